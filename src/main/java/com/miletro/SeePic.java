/*
 * Shows one alarm snapshot, picked by an "id%time" extra. onCreate looks up the alarm row through
 * AlarmListSQL, builds a file path from the row's seventh entry, and decodes the file into the
 * ImageView with pan and pinch-zoom handling. If the file cannot be opened, it broadcasts a
 * download request, shows a progress dialog and starts a thread that checks isgetpic once a second
 * for 15 seconds. The receiver, active only between onResume and onPause, reloads the picture on a
 * "true" reply and sets isgetpic so the thread stops quietly. If no success arrives in time, the
 * thread's message 0 makes the handler close the dialog and show a failure toast.
 */
package com.miletro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.Data.AlarmListSQL;
import com.Data.StaticString;
import com.Data.sdcard;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SeePic extends Activity
{
	private ImageView imageviewpic;
	/**
	 * Unsplit "gsIndex" extra, kept so the receiver can split it again and send it back unchanged
	 * in the download request.
	 */
	private String getpicIdTime;
	private AlarmListSQL AlarmListDB;
	/**
	 * Flag kept as a String. The receiver sets it to "true" after loading a downloaded picture,
	 * and the waiting thread puts it back to "false" when it sees it.
	 */
	private String isgetpic="false";
	/**
	 * Created only on the download path and stays null when the file opened at once; the receiver
	 * checks for null before dismissing it.
	 */
	private Dialog myDialog;
    /**
     * Built when the activity object is created, so it uses whatever StaticString.Username holds
     * at that moment.
     */
    private String picpath = "/sdcard/Miletro/" + StaticString.Username + "/";
	
	private View.OnClickListener listener1 = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.seepic_back_btn:
				{
					finish();
				}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread.
	 * Message 0 means the 15-second wait ran out without a successful reply.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The isFinishing check skips dismissing and toasting once the screen is closing.
			if (msg.what == 0 && !isFinishing())
			{
				myDialog.dismiss();
				Toast.makeText(
					SeePic.this,
					SeePic.this.getResources().getString(R.string.dialoginfo6),
					Toast.LENGTH_SHORT).show();
			}
			else
			{
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seepic);

		ImageButton btn_back = (ImageButton) findViewById(R.id.seepic_back_btn);
		btn_back.setOnClickListener(listener1);

	    
		imageviewpic = (ImageView) findViewById(R.id.imageviewpic);
        Intent intent = getIntent();
        getpicIdTime = intent.getStringExtra("gsIndex");
        
        String getID = null, getTime = null;
        String newsplitstr[] = getpicIdTime.split("%");
        // Only the first two pieces are kept: "A%B%C" gives getID "A" and getTime "B", and input
        // with no '%' leaves getTime null.
        for (int i = 0; i < newsplitstr.length; i++)
        {
            if (i == 0)
            {
                getID = newsplitstr[i];
            }
            else if (i == 1)
            {
                getTime = newsplitstr[i];
            }
        }
        AlarmListDB = new AlarmListSQL(this);
        ArrayList<String> decInfo = AlarmListDB.getDevInfoFromIDTime(getID, getTime);
        // The database helper is closed right after the single lookup; only decInfo is used
        // afterwards, and its index 6 gives the file name.
        AlarmListDB.close();
        
        sdcard.setPicVideoFlie(getID);
        // Example: id "A" and a stored name "x.jpg" give picpath + "A/alarm/x.jpg".
        String path = picpath + getID + "/" + "alarm/" + decInfo.get(6);
        FileInputStream f;
        try
        {
            f = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution, with no downscaling.
			options.inSampleSize = 1;
			BufferedInputStream bis = new BufferedInputStream(f);
			Bitmap bm = BitmapFactory.decodeStream(bis, null, options);
			// Closing the buffered stream also closes the FileInputStream under it.
			bis.close();
            imageviewpic.setImageBitmap(bm);
            // The touch listener is attached only once a bitmap has been set.
            imageviewpic.setOnTouchListener(new TounchListener());
        }
        catch (FileNotFoundException e1)
        {
            // picture not on the card yet: request its download and wait up to 15 s
            e1.printStackTrace();
            Intent intent2 = new Intent();
            intent2.setAction("AlarmPicDownLoad_Req");
            // The responder gets the same "id%time" string this screen was opened with.
            intent2.putExtra("Key_AlarmPicDownLoad", getpicIdTime);
            sendBroadcast(intent2);

            myDialog = MyProgressDialog.show(SeePic.this,
                getResources().getString(R.string.dialoginfo5), false, true);
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        for (int i = 0; i < 15; i++)
                        {
                            Thread.sleep(1000);
                            if ("true".equals(isgetpic))
                            {
                                isgetpic = "false";
                                return;
                            }
                        }
                        // Reached only when none of the 15 checks saw "true".
                        handler.sendEmptyMessage(0);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }
	
	/**
	 * Handles the reply to the download request; a result other than "true" or "false" is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("AlarmPicDownLoad_Resp"))
			{
				String result = intent.getStringExtra("Key_AlarmPicDownLoad");
				if (result.equals("true"))
				{
					String getID = null, getTime = null;
					// Repeats onCreate's split, lookup and path building with the saved
					// getpicIdTime.
					String newsplitstr[] = getpicIdTime.split("%");
					for (int i = 0; i < newsplitstr.length; i++)
					{
						if (i == 0)
						{
							getID = newsplitstr[i];
						}
						else if (i == 1)
						{
							getTime = newsplitstr[i];
						}
					}
					AlarmListDB = new AlarmListSQL(SeePic.this);
					ArrayList<String> decInfo = AlarmListDB.getDevInfoFromIDTime(getID, getTime);
					AlarmListDB.close();
					
					sdcard.setPicVideoFlie(getID);
					String path = picpath + getID + "/" + "alarm/" + decInfo.get(6);
					FileInputStream f;
					try
					{
						f = new FileInputStream(path);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						BufferedInputStream bis = new BufferedInputStream(f);
						Bitmap bm = BitmapFactory.decodeStream(bis, null, options);
						bis.close();
						imageviewpic.setImageBitmap(bm);
						imageviewpic.setOnTouchListener(new TounchListener());
						if (myDialog != null)
						{
							// isgetpic is set only when a download wait was started, which lets
							// the polling thread end within about a second without sending message
							// 0.
							isgetpic = "true";
							myDialog.dismiss();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else if (result.equals("false"))
				{
					// The dialog stays open here; it closes when the polling thread's timeout
					// message arrives.
					Toast.makeText(
						SeePic.this,
						SeePic.this.getResources().getString(
							R.string.dialoginfo6), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	
	/**
	 * Every gesture starts from a snapshot of the view's image matrix in currentMaritx. Each move
	 * rebuilds matrix from that snapshot plus the gesture's total offset or scale, so moves do not
	 * add up on one another.
	 */
	private class TounchListener implements View.OnTouchListener{
		private static final int DRAG = 1;//拖拽
		private static final int ZOOM = 2;//缩放
		/**
		 * 0 means no gesture; moves are ignored until the next ACTION_DOWN.
		 */
		private int mode = 0;
		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMaritx = new Matrix();
		private float startDis = 0;
		private PointF midPoint;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Masking removes the pointer index bits, so a second finger going down or up matches
			// whichever pointer it is.
			switch(event.getAction()&MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				currentMaritx.set(imageviewpic.getImageMatrix());
				startPoint.set(event.getX(),event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// A second finger within 10 px is ignored and the drag goes on; this also keeps
				// the later division away from a near-zero startDis.
				if(startDis>10f){
					mode = ZOOM;
					midPoint = mid(event);
					currentMaritx.set(imageviewpic.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == DRAG){
					float dx = event.getX()-startPoint.x;
					float dy = event.getY()-startPoint.y;
					matrix.set(currentMaritx);
					matrix.postTranslate(dx, dy);
				}else if(mode == ZOOM){
					float endDis = distance(event);
					if(endDis>10f){
						// Example: fingers 100 px apart at the start and 150 px now give a scale
						// of 1.5 around the starting midpoint.
						float scale = endDis/startDis;
						matrix.set(currentMaritx);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and later moves do nothing until a new
				// first touch.
				mode = 0;
				break;
			}
			// Runs for every event type; matrix holds the last move result and is the identity
			// before the first move.
			imageviewpic.setImageMatrix(matrix);
			return true;
		}
		
	}
	
	/**两个手指间的距离*/
	private static float distance(MotionEvent event){
		// Reads pointers 0 and 1, so it needs two fingers down. Example: dx 30 and dy 40 give 50.
		float dx = event.getX(1)-event.getX(0);
		float dy = event.getY(1)-event.getY(0);
		return FloatMath.sqrt(dx*dx+dy*dy);
	}
	/**两个手指的中间点**/
	private static PointF mid(MotionEvent event){
		// Averages the two pointers: (0,0) and (100,50) give (50,25).
		float midx = event.getX(1)+event.getX(0);
		float midy = event.getY(1)+event.getY(0);
		return new PointF(midx/2,midy/2);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		// Analytics session start, matched by the call in onPause.
		MobclickAgent.onResume(this);
		intentFilter.addAction("AlarmPicDownLoad_Resp");
		// Registered on every resume, so download replies are received only while this screen is
		// in the foreground.
		SendBroadcast.registerReceiver(this, receiver, intentFilter);
	}
	@Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
    }


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
