/*
 * Lists the .jpg snapshots in the current account's and camera's images folder, newest name first.
 * SDvideo reuses this class's listFiles and FileAdapter for recordings. Each row shows the file
 * name and asks AsyncImageLoader for a thumbnail, passing the file's path and the adapter's type.
 */
package com.miletro;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Data.AsyncImageLoader;
import com.Data.StaticString;

import java.io.File;
import java.util.Arrays;

/** 图片浏览: the snapshots of the current camera, newest first, each with its thumbnail. */
public class pic extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piclist);
		String dir = "/sdcard/Miletro/" + StaticString.Username + "/" + StaticString.info_uid + "/images/";
		// The suffix must be lowercase, because names are lowercased before the comparison:
		// "A.JPG" matches ".jpg", but an uppercase suffix would match nothing.
		File[] files = listFiles(dir, ".jpg");
		((TextView) findViewById(R.id.sdcardpath)).setText(dir);
		((TextView) findViewById(R.id.sdcardPicstatistics)).setText(String.valueOf(files.length));
		setListAdapter(new FileAdapter(this, files, R.layout.item, R.id.ivFileIcon, R.id.tvFileName, "pic"));
	}

	/** The files of the folder that end in suffix (any case), newest name first. */
	static File[] listFiles(String dir, final String suffix) {
		// Only regular files pass the filter; subfolders are left out even if their names end in
		// the suffix.
		File[] files = new File(dir).listFiles(new java.io.FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && f.getName().toLowerCase().endsWith(suffix);
			}
		});
		// listFiles gives null when the folder is missing or unreadable; the empty array then
		// gives a count of "0" and an empty list.
		if (files == null) {
			return new File[0];
		}
		// Files compare by path string, so reverse order puts "b.jpg" before "a.jpg". This is
		// newest first only when names sort by time.
		Arrays.sort(files, java.util.Collections.reverseOrder());
		return files;
	}

	/** Rows of a file's thumbnail and name. */
	static class FileAdapter extends ArrayAdapter<File> {
		private final int layout, icon, name;
		private final String type;

		FileAdapter(Context context, File[] files, int layout, int icon, int name, String type) {
			super(context, layout, files);
			this.layout = layout;
			this.icon = icon;
			this.name = name;
			this.type = type;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused. Its name and icon are set again below, so nothing from the
			// previous file remains.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
			}
			File file = getItem(position);
			((TextView) view.findViewById(name)).setText(file.getName());
			// The file's path is passed as both of the first two string arguments, together with
			// the adapter's type, "pic" or "video".
			AsyncImageLoader.getInstance(getContext()).displayBitmap((ImageView) view.findViewById(icon),
					file.getPath(), file.getPath(), type);
			return view;
		}
	}
}
