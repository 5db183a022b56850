/*
 * Lists the .mp4 files in the current account's and camera's videos folder, newest name first, and
 * shows the folder path and file count. The rows are built by pic.FileAdapter with type "video".
 */
package com.miletro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.Data.StaticString;

import java.io.File;

/** 录像浏览: the recordings of the current camera, newest first, each with its thumbnail. */
public class SDvideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		// With user "u1" and uid "X1" this is "/sdcard/Miletro/u1/X1/videos/".
		String dir = "/sdcard/Miletro/" + StaticString.Username + "/" + StaticString.info_uid + "/videos/";
		// listFiles never returns null, so files.length is safe even when the folder is missing.
		File[] files = pic.listFiles(dir, ".mp4");
		((TextView) findViewById(R.id.sdcardViedopath)).setText(dir);
		((TextView) findViewById(R.id.sdcardViedostatistics)).setText(String.valueOf(files.length));
		((ListView) findViewById(R.id.SDvideo_list)).setAdapter(new pic.FileAdapter(this, files,
				R.layout.videoitem, R.id.videoFileIcon, R.id.videoname, "video"));
	}
}
