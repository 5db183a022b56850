/*
 * Live view for one camera channel. onCreate reads the connection settings held in StaticString
 * and starts playback on the single bound GLVideoView, through one of two paths chosen by
 * UtilYF.netStreamVersion. Older versions use LoadNewVideo with SignalLingProcess lookups on
 * worker threads; newer ones use YFStartPlayThread with connect broadcasts. A broadcast receiver
 * registered in onCreate turns network and player events into screen updates, and two Handlers
 * apply UI changes that worker threads post as numeric codes. Toolbar buttons toggle snapshot,
 * recording, listening, talking and HD/SD, and a horizontal swipe moves to another channel or to a
 * device from the CamerSQL list. Most playback state is shared through static fields of
 * StaticString, GLVideoView and other classes, so the order in which flags such as exitPlayState,
 * hdsdLock and lastnextVideoLock are set and cleared matters.
 */
package com.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Data.CamerSQL;
import com.Data.DeveceInfo;
import com.Data.StaticString;
import com.miletro.R;
import com.miletro.SendBroadcast;
import com.sellavio.mb.core.audio.MyAudioRecord;
import com.sellavio.mb.core.audio.Speex;
import com.sellavio.mb.eye.util.VideoHandler;
import com.net.DevNetInfo;
import com.net.SignalLingProcess;
import com.lorlanix.ConstarData;
import com.lorlanix.NetBufferList;
import com.lorlanix.VideoNetLink;
import com.lorlanix.YFAVInfo;
import com.melvirex.client.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.brasaNor.UtilYF;
import com.rensaVan.Mp4V2Lib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoShowActivity extends Activity
{
    protected static final String TAG = "VideoShowActivity";

    /**
     * Count of control texts still on screen. Each sendVideoContrlInfoText broadcast adds one and
     * posts message 1 two seconds later; message 1 takes one away and restores the channel label
     * through setCHinfo only when the count reaches zero. Example: texts at 0 s and 1 s raise it
     * to 2. The delayed message at 2 s leaves 1, so the second text stays, and the one at 3 s
     * brings it to 0, when the channel label returns.
     */
    private int contrl = 0;

    /**
     * Toolbar rows. onCreate assigns view_take_pic, view_record, view_listen and view_call;
     * view_changeHD is handled there through a local variable of the same name.
     */
    private LinearLayout view_listen, view_call, view_changeHD, view_take_pic,
            view_record;

    /**
     * Touch-down position, kept from ACTION_DOWN to ACTION_UP so onTouchEvent can measure the
     * swipe.
     */
    private float last_x, last_y;

    /**
     * Four slots, but findViewAndSetListener fills only slot 0 (R.id.video_1) and ClickView_loc is
     * set to 0, so every playback call works on vView[0]; any other slot holds null.
     */
    private GLVideoView vView[] = new GLVideoView[4];
    private FrameLayout fram[] = new FrameLayout[4];

    /**
     * Slot 0 is bound in findViewAndSetListener and handed to vView[0]; the handler below hides
     * it.
     */
    private ProgressBar[] progressBar = new ProgressBar[4];

    /**
     * Assigned in findViewAndSetListener and shown again when an enlarged video view is tapped;
     * onCreate and onConfigurationChanged use locals of the same name for their layout work.
     */
    private LinearLayout layout_up = null;

    /**
     * Selected view slot: -1 until onCreate sets 0. LoadNewVideo and YFStartPlayThread skip all
     * view and connect work while it is -1.
     */
    private int ClickView_loc = -1;

    /**
     * Device list last read from mBooksDB. chooseVideo reloads it on each swipe and reads its size
     * at the end to decide whether the labels are reset.
     */
    private List<DeveceInfo> IdPswdlis = null;

    /**
     * Database helper that gives the saved devices with their channel counts; in this class only
     * chooseVideo queries it.
     */
    private CamerSQL mBooksDB = new CamerSQL(this);

    /**
     * Set by chooseVideo when the stored list holds exactly one device without four channels. The
     * swipe handler then shows the no-other-device toast instead of reconnecting, and while
     * lastnextVideoLock is still held the next swipe is refused early with the same toast.
     */
    private boolean isonly = false;
    /**
     * True once the device reports in, through sendVideoContrlInfoText or VideoComeReq;
     * showFrameLayout(true) clears it. Snapshot, record, listen, talk and HD/SD clicks do nothing
     * while it is false, and orientation changes use it to decide whether the connecting overlay
     * is shown.
     */
    private boolean isconnectOk = false;
    boolean isdownclick = false;
    /**
     * True from onCreate until the first control text arrives. While it is true and the link is
     * not up, orientation changes leave the connecting overlay as it is.
     */
    private boolean fristshow = false;
    /**
     * Whether btn_lock has fixed the screen to landscape; each click flips it.
     */
    private boolean lockshow = false;
    /**
     * Keeps one lock-button hide timer at a time: the Videolockshow_Req branch starts a thread
     * only while this is false, and the thread clears it when done.
     */
    private boolean lockshowthread = false;
    /**
     * The receiver's handle on the mode text; onCreate writes the same view through a local.
     */
    private TextView infotxt ;
    private boolean isVertical = true;
    /**
     * Labels for address, frame rate, bitrate, resolution and connect mode; UpdateVideoInfo and
     * chooseVideo rewrite them.
     */
    private TextView viedoaddress, getfps, getbps, HVGA, getp2pState;

    /**
     * Swipe debounce: set on a horizontal swipe and cleared by a thread 3 s later, so a second
     * swipe inside that window only shows the switching toast.
     */
    private boolean islocknextvideo = false;
    /**
     * Prompt selector read by message 13: 1 shows lastdev, 2 nextdev, 3 setSD and 4 setHD; other
     * values leave the prompt unchanged.
     */
    private int checkstatic;
    int mStream = 1;

    public static TextView txt;
    public static String YFAVInfoCountSynth = "";

    /**
     * Given to vView[0] through setHandler. Any message it receives, whatever its what code, hides
     * progressBar[0].
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            progressBar[0].setVisibility(View.GONE);
        }
    };

    /**
     * Turns app broadcasts into actions on this screen, dispatching on the action string. A branch
     * can only run if its action is also added to the IntentFilter in onCreate; filtered actions
     * without a branch, such as GetReportIDResp, fall through and do nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Looked up on every broadcast, but only the Videolockshow_Req branch uses it.
            ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
            if (action.equals("StopVideoReq"))
            {
                // 视频播放线程释放资源
                int chn = 0;
                // CloseVideo only raises StaticString.exitPlayState. The one-second sleep then
                // blocks the receiving thread before finish(), which gives threads polling that
                // flag time to see it.
                CloseVideo(chn);
                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finish();
            } else if (action.equals("sendVideoContrlInfoText"))
            {
                // A control text means the device answered: mark the link up, end the first-show
                // state, show the text and count it in contrl.
                isconnectOk = true;
                fristshow = false;
                String author = intent.getStringExtra("VideoContrlInfoText");

                infotxt = (TextView) findViewById(R.id.modetxt);
                infotxt.setText(author);
                contrl++;


                // Two seconds later message 1 lowers contrl; the field comment explains how
                // overlapping texts are handled.
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(2000);
                            videohandler.sendEmptyMessage(1);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else if (action.equals("sendVideoscreenshotText"))
            {
                // Shows the screenshot just written to saveScreenshotpath in the preview
                // ImageView. BitmapFactory gives null for a missing or unreadable file, which
                // leaves the view empty. crateCpatureThread hides the preview again after 500 ms.
                Bitmap bitmap = BitmapFactory.decodeFile(
                        StaticString.saveScreenshotpath, null);
                ((ImageView) findViewById(R.id.imageview))
                        .setImageBitmap(bitmap);
                ((ImageView) findViewById(R.id.imageview))
                        .setVisibility(View.VISIBLE);
                crateCpatureThread();

            } else if (action.equals("NotifyStopRec"))
            {
                // Recording was asked to stop from elsewhere; saveRecordFile closes the temp file
                // and converts it.
                saveRecordFile();
            } else if (action.equals("UpdateVideoInfo"))
            {
                // The payload is "rate%fps" as built by the timer tasks. For example, "120%15"
                // gives rate "120" and frame "15"; only the first two parts are read.
                String frame = null, rate = null, value;
                value = intent.getStringExtra("Key_UpdateVideoInfo");
                String[] newsplitstr = value.split("%");

                for (int i = 0; i < newsplitstr.length; i++)
                {
                    if (i == 0)
                    {
                        rate = newsplitstr[i];
                    } else if (i == 1)
                    {
                        frame = newsplitstr[i];
                    }
                }

                // Maps the stream size code to a label and to StaticString.videowidth/videoheight
                // for other code. Code 100 is the placeholder set while (re)connecting and shows
                // dots; codes outside the table leave everything as it was.
                if (StaticString.nvideoSize == 0)
                {
                    HVGA.setText("320X240");
                    StaticString.videowidth = 320;
                    StaticString.videoheight = 240;
                } else if (StaticString.nvideoSize == 1)
                {
                    HVGA.setText("640X480");
                    StaticString.videowidth = 640;
                    StaticString.videoheight = 480;
                } else if (StaticString.nvideoSize == 2)
                {
                    HVGA.setText("1280X720");
                    StaticString.videowidth = 1280;
                    StaticString.videoheight = 720;
                } else if (StaticString.nvideoSize == 3)
                {
                    HVGA.setText("176X144");
                    StaticString.videowidth = 176;
                    StaticString.videoheight = 144;
                } else if (StaticString.nvideoSize == 4)
                {
                    HVGA.setText("704X576");
                    StaticString.videowidth = 704;
                    StaticString.videoheight = 576;
                } else if (StaticString.nvideoSize == 5)
                {
                    HVGA.setText("352X288");
                    StaticString.videowidth = 352;
                    StaticString.videoheight = 288;
                } else if (StaticString.nvideoSize == 6)
                {
                    HVGA.setText("160X112");
                    StaticString.videowidth = 160;
                    StaticString.videoheight = 120;
                } else if (StaticString.nvideoSize == 100)
                {
                    HVGA.setText("......");
                    getp2pState.setText("...");
                }

                // While the size is still the placeholder, bitrate and fps show 0 and fpsTcp is
                // left alone.
                if (StaticString.nvideoSize == 100)
                {
                    getbps.setText(String.valueOf(0));
                    getfps.setText(String.valueOf(0));
                } else
                {
                    getbps.setText(String.valueOf(rate));
                    getfps.setText(String.valueOf(frame));

                    // fpsTcp is the frame rate that saveRecordFile later passes to the MP4 writer
                    // for the older stream version, so it follows the latest three-second bucket.
                    StaticString.fpsTcp = Integer.valueOf(frame);
                    UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                            UtilYF.getLineInfo()
                                    + " StaticString.fpsTcp:  "
                                    + StaticString.fpsTcp);

                    // playModeString "1" labels the link as forwarded; any other value labels it
                    // P2P.
                    if (StaticString.playModeString.equals("1"))
                    {
                        getp2pState.setText(getResources().getString(
                                R.string.connectModeFWD));
                    } else
                    {
                        getp2pState.setText(getResources().getString(
                                R.string.connectModeP2P));
                    }
                }

                // Clears the shared averages once they are shown; the timer task writes fresh ones
                // every three seconds.
                StaticString.allSizefps = 0;
                StaticString.allSizeRate = 0;
            } else if (action.equals("UpdatePlayMode"))
            {
            } else if (action.equals("VideoFWD_Req"))
            {
                // Falls back to forwarded playback. Any running recording is saved first and the
                // HD/SD label refreshed; then the device's DevNetInfo entry is found and playback
                // is restarted through the stream server on a worker thread.
                Log.e(TAG, "kais  video  FWD...");
                Log.e(TAG, "connect info_uid id :  " + StaticString.info_uid);

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.tryFWD),
                        Toast.LENGTH_SHORT).show();
                // The channel is read here, before the thread starts, so the thread uses the
                // channel current at the time of the request.
                final int ch = StaticString.currentChn;
                if (GLVideoView.brecordEnable == true)
                {
                    Log.e(TAG, "brecordEnable  saveRecordFile");
                    saveRecordFile();
                }
                updateHDSD();

                // Filled from the current StaticString settings, and only its device id is used
                // below. The port strings must hold decimal integers or parseInt throws.
                final DeveceInfo info = new DeveceInfo();
                info.setDevID(StaticString.info_uid);
                info.setPassword(StaticString.info_passward);
                info.setSignalAddr(StaticString.camera_ServiceAddr);
                info.setSignalPort(Integer
                        .parseInt(StaticString.camera_ServicePort));
                info.setStreamAddr(StaticString.camera_StreamAddr);
                info.setStreamPort(Integer
                        .parseInt(StaticString.camera_StreamPort));

                Log.e(TAG, " current  chnell ... " + ch);

                Log.e(TAG, "DevNetInfo.devNetInfoList.size()  "
                        + DevNetInfo.devNetInfoList.size());
                // Linear search by device id. When nothing matches, nIndex ends equal to the list
                // size, for example 3 for a three-entry list, and the thread below treats that as
                // not found.
                int nIndex = 0;
                for (; nIndex < DevNetInfo.devNetInfoList.size(); nIndex++)
                {
                    String nDEVID = info.getDevID();
                    String nDEVID_DevNetInfo = DevNetInfo.devNetInfoList
                            .get(nIndex).getDevID();
                    if (nDEVID.equals(nDEVID_DevNetInfo))
                    {
                        break;
                    }
                }

                // A final copy so the anonymous thread can read the index.
                final int foundIndex = nIndex;
                // Network calls run off the receiver's thread. A found entry is switched to FWD
                // with the stream address and port and played through PlayUnGetNetInfo; without
                // one, Play asks the signal server for a play mode.
                new Thread()
                {
                    public void run()
                    {
                        if (foundIndex < DevNetInfo.devNetInfoList.size())
                        {
                            Log.e(TAG, "xxxxxx uuuuuuuuuuuuuu ");
                            DevNetInfo.devNetInfoList.get(foundIndex).setPlayMode(
                                    "FWD");
                            DevNetInfo.devNetInfoList.get(foundIndex).setDevGIP(
                                    StaticString.camera_StreamAddr);
                            DevNetInfo.devNetInfoList.get(foundIndex).setPlayGPort(
                                    Integer.parseInt(StaticString.camera_StreamPort));

                            PlayUnGetNetInfo(
                                    ClickView_loc,
                                    DevNetInfo.devNetInfoList.get(foundIndex), ch);
                        } else
                        {
                            Play(ClickView_loc, null, 0);
                        }
                    }
                }.start();

            }else if (action.equals("VideoComeReq"))
            {
            	// The stream has arrived: hide the connecting overlay and enable the toolbar
            	// actions.
            	showFrameLayout(false);
            	isconnectOk=true;
            } else if (action.equals("Videolockshow_Req"))
            {
                // Shows the lock button and starts a hide timer unless one is already running. The
                // timer counts 30 ticks of 100 ms, about 3 s. If StaticString.islockshow turns
                // true meanwhile, i is set to 0 and the loop's i++ makes it 1, so the button stays
                // 29 more ticks, about 2.9 s, from that point. At the end, message 1 hides the
                // button.
                Log.e(TAG, " xxx  "
                        + (System.currentTimeMillis() - StaticString.testTime));
                videohandler2.sendEmptyMessage(2);
                btn_lock.setVisibility(View.VISIBLE);

                if (lockshowthread == false)
                {
                    lockshowthread = true;
                    // Cleared before the thread starts, so an earlier request does not count as a
                    // fresh one.
                    StaticString.islockshow = false;
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                for (int i = 0; i < 30; i++)
                                {
                                    if (StaticString.islockshow)
                                    {
                                        i = 0;
                                        StaticString.islockshow = false;
                                    }
                                    Thread.sleep(100);
                                }

                                videohandler2.sendEmptyMessage(1);
                                StaticString.islockshow = false;
                                lockshowthread = false;
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            } else if (action.equals("MiletroYFStartDebugSignReq"))
            {
                // Debug request: only logs the protocol string from the extras.
                Bundle bundle = intent.getExtras();
                String protocString = bundle
                        .getString("Key_MiletroYFStartDebugSign");

                UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                        UtilYF.getLineInfo() + " B_StartLinkVideo_REQ "
                                + protocString);

            } else if (action.equals("MiletroYFReStartVideoPlayReq"))
            {
                // Restarts decoding on the current view without reconnecting.
                UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                        UtilYF.getLineInfo() + "startH264DecodeRunable.");
                startH264DecodeRunable();
            }
        }
    };

    /**
     * Waits 500 ms on a new thread, then posts message 8, which hides the screenshot preview on
     * the main thread.
     */
    public void crateCpatureThread()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(500);
                    videohandler.sendEmptyMessage(8);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Once started, this thread waits until no MP4 conversion is running; saveRecordFile sets
     * isCoding for the length of one. It checks after 100 ms and then about every 400 ms. When
     * free, it opens tmpH264 as the new recording file if the path passes StringValidity, and
     * ends. It is built at field initialization and does not start by itself.
     */
    Thread CreateRecordFile = new Thread()
    {
        public void run()
        {
            TestSaveVideo testSaveVideo = TestSaveVideo.getIntance();
            while (true)
            {

                try
                {
                    sleep(100);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                if (!StaticString.isCoding)
                {
                    String funcName2 = "CreateRecordFile";
                    if (UtilYF.StringValidity("VideoShowActivity",funcName2,StaticString.tmpH264))
                    {
                        testSaveVideo.openSDFile(StaticString.tmpH264);
                    }
                    break;
                }

                try
                {
                    sleep(300);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs every three seconds once startStreamCount schedules it. It turns the counts gathered
     * since the last run into per-second figures with integer division and rounds fps up into
     * buckets of 5, 10, 15 or 25. It then zeroes the counters and broadcasts "rate%fps" for the
     * UpdateVideoInfo branch. Example: 368640 bytes and 37 frames give 368640/3/1024 = 120 KB/s
     * and 37/3 = 12 fps, bucketed to 15 and sent as "120%15".
     */
    public TimerTask task = new TimerTask()
    {
        public void run()
        {
            // String literals are interned, so this locks the same object as every other
            // synchronized block on "", including the one in YFCountAVinfoTask.
            synchronized ("")
            {
                String sRate = "";
                String sFps = "";
                StaticString.allSizeRate = StaticString.countStream / 3 / 1024;
                StaticString.allSizefps = StaticString.countFrame / 3;

                // Values above 25 pass unchanged; for example, 30 fps stays 30.
                if (StaticString.allSizefps >= 0
                        && StaticString.allSizefps <= 5)
                {
                    StaticString.allSizefps = 5;
                } else if (StaticString.allSizefps >= 6
                        && StaticString.allSizefps <= 10)
                {
                    StaticString.allSizefps = 10;
                } else if (StaticString.allSizefps > 10
                        && StaticString.allSizefps <= 15)
                {
                    StaticString.allSizefps = 15;
                } else if (StaticString.allSizefps > 15
                        && StaticString.allSizefps <= 25)
                {
                    StaticString.allSizefps = 25;
                }
                // Zeroed so the next three-second window counts from scratch.
                StaticString.countFrame = 0;
                StaticString.countStream = 0;
                SendBroadcast gBroadcast = SendBroadcast.getInstance();
                sRate = Long.toString(StaticString.allSizeRate);
                sFps = sRate + "%" + StaticString.allSizefps;
                gBroadcast.updateVideoInfo(sFps);
            }
        }
    };



    /**
     * Same three-second computation as task, but it first waits for the
     * YFAVInfo.AVInfoCountSythFlage lock to be free.
     */
    public TimerTask YFCountAVinfoTask = new TimerTask()
    {
        public void run()
        {
            // The empty block only waits until no other thread holds that lock.
            synchronized (YFAVInfo.AVInfoCountSythFlage)
            {

            }

            synchronized ("")
            {
                String sRate = "";
                String sFps = "";
                StaticString.allSizeRate = StaticString.countStream / 3 / 1024;
                StaticString.allSizefps = StaticString.countFrame / 3;

                if (StaticString.allSizefps >= 0
                        && StaticString.allSizefps <= 5)
                {
                    StaticString.allSizefps = 5;
                } else if (StaticString.allSizefps >= 6
                        && StaticString.allSizefps <= 10)
                {
                    StaticString.allSizefps = 10;
                } else if (StaticString.allSizefps > 10
                        && StaticString.allSizefps <= 15)
                {
                    StaticString.allSizefps = 15;
                } else if (StaticString.allSizefps > 15
                        && StaticString.allSizefps <= 25)
                {
                    StaticString.allSizefps = 25;
                }

                StaticString.countFrame = 0;
                StaticString.countStream = 0;
                SendBroadcast gBroadcast = SendBroadcast.getInstance();
                sRate = Long.toString(StaticString.allSizeRate);
                sFps = sRate + "%" + StaticString.allSizefps;
                gBroadcast.updateVideoInfo(sFps);
            }
        }
    };

    /**
     * First run after 3 s, then every 3 s. java.util.Timer throws IllegalStateException if the
     * task was already scheduled or the timer cancelled, so this can succeed once per activity;
     * onCreate calls it only for stream versions below 10.
     */
    public void startStreamCount()
    {
        myTimerTask.schedule(task, 3000, 3000);
    }

    /**
     * Timer thread that runs task; the exit dialog and onDestroy cancel it.
     */
    public Timer myTimerTask = new Timer();

    /**
     * Stops the timer and its task, unregisters the receiver registered in onCreate and clears the
     * enterVideoShow flag that onStart set. Cancelling an already cancelled Timer has no effect,
     * so a cancel from the exit dialog beforehand does no harm.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (myTimerTask != null)
        {
            myTimerTask.cancel();
        }

        if (task != null)
        {
            task.cancel();
        }
        unregisterReceiver(receiver);
        StaticString.enterVideoShow = false;
    }

    /**
     * enterVideoShow goes true here and false only in onDestroy, so it stays true while the
     * activity is stopped in the background.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        StaticString.enterVideoShow = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * FrameVideoshow2 is the overlay shown while a stream is being (re)started. Showing it also
     * clears isconnectOk, so toolbar actions stay off until VideoComeReq or a control text marks
     * the link up again; hiding it leaves the flag alone.
     */
    private void showFrameLayout(boolean show)
    {
        FrameLayout FrameVideoshow2 = (FrameLayout) findViewById(R.id.FrameVideoshow2);
        if (show == false)
            FrameVideoshow2.setVisibility(View.INVISIBLE);
        else
        {
            FrameVideoshow2.setVisibility(View.VISIBLE);
            isconnectOk=false;
        }
    }

    public void updateHDSD()
    {
        // SD for currentStream 0 and HD for 1; other values leave the button unchanged. Message 17
        // does the same through the handler.
        if (StaticString.currentStream == 0)
        {
            ((ImageView) findViewById(R.id.image_changeHD))
                    .setImageResource(R.drawable.sd1);
            ((TextView) findViewById(R.id.text_changeHD))
                    .setText(getResources().getString(
                            R.string.StandardDefinition));

        } else if (StaticString.currentStream == 1)
        {
            ((ImageView) findViewById(R.id.image_changeHD))
                    .setImageResource(R.drawable.cv_btn_h);
            ((TextView) findViewById(R.id.text_changeHD))
                    .setText(getResources().getString(R.string.HDefinition));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Builds the screen and starts playback at once. The order matters: statics are reset, the
        // receiver is registered, views are bound by findViewAndSetListener, and only then does
        // playback start on vView[0].
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the video is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.videoplay2);



        ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
        // Fresh session: link down, no exit requested, standard-definition stream.
        isconnectOk = false;
        StaticString.exitPlayState = false;
        StaticString.currentStream = 0;
        StaticString.nvideoSizeChang = 0;

        fristshow = true;

        // Each action here needs a matching branch in the receiver to have any effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GetReportIDResp");
        intentFilter.addAction("sendVideoContrlInfoText");
        intentFilter.addAction("sendVideoscreenshotText");
        intentFilter.addAction("NotifyStopRec");
        intentFilter.addAction("UpdateVideoInfo");
        intentFilter.addAction("UpdatePlayMode");
        intentFilter.addAction("VideoFWD_Req");
        intentFilter.addAction("VideoComeReq");
        intentFilter.addAction("Videolockshow_Req");

        intentFilter.addAction("MiletroYFStartDebugSignReq");
        intentFilter.addAction("MiletroYFReStartVideoPlayReq");

        // Only older stream versions use the three-second Timer for bitrate and fps.
        if(UtilYF.netStreamVersion<10){
            startStreamCount();
        }

        // Registered before playback starts below, so events sent while connecting reach the
        // receiver; onDestroy unregisters it.
        SendBroadcast.registerReceiver(this, receiver, intentFilter);
        showFrameLayout(false);

        viedoaddress = (TextView) findViewById(R.id.viedoaddress);
        RelativeLayout infovideo = (RelativeLayout) findViewById(R.id.infovideo);
        LinearLayout txt_lay = (LinearLayout) findViewById(R.id.txt_lay);
        getp2pState = (TextView) findViewById(R.id.textp2p);
        // Hidden until a Videolockshow_Req broadcast or a turn to landscape shows it.
        btn_lock.setVisibility(View.INVISIBLE);
        setvideosize();
        // Created in landscape: hide the title and control bars, let the video frames fill the
        // screen with no margins and go fullscreen, as onConfigurationChanged does on rotation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            FrameLayout Framevideoinfotitle = (FrameLayout) findViewById(R.id.Framevideoinfotitle);
            Framevideoinfotitle.setVisibility(View.INVISIBLE);
            FrameLayout FrameVideoshow2 = (FrameLayout) findViewById(R.id.FrameVideoshow2);

            FrameLayout Framecontrl = (FrameLayout) findViewById(R.id.Framecontrl);
            LinearLayout layout_up = (LinearLayout) findViewById(R.id.layout_up);

            Framecontrl.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            RelativeLayout.LayoutParams linearlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            linearlp.setMargins(0, 0, 0, 0);

            FrameLayout FrameVideoshow1 = (FrameLayout) findViewById(R.id.FrameVideoshow);
            FrameVideoshow1.setLayoutParams(lp);

            layout_up.setLayoutParams(linearlp);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, 0, 0, 0);
            FrameVideoshow2.setLayoutParams(lp2);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        HVGA = (TextView) findViewById(R.id.HVGA);
        getfps = (TextView) findViewById(R.id.getfps);
        getbps = (TextView) findViewById(R.id.getbps);


        // The title shows the host address, or the device id when no address is set.
        if (StaticString.info_host_address.equals(""))
        {
            viedoaddress.setText(StaticString.info_uid);
        } else
        {
            viedoaddress.setText(StaticString.info_host_address);
        }
        updateHDSD();
        txt_lay.setClickable(true);

        RelativeLayout btn_videoshow_title = (RelativeLayout) findViewById(R.id.btn_videoshow_title);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.view_changeHD);
        LinearLayout layout_up = (LinearLayout) findViewById(R.id.layout_up);
        FrameLayout layout2 = (FrameLayout) findViewById(R.id.FrameVideoshow);
        btn_videoshow_title.setClickable(true);
        layout_up.setClickable(true);

        setvideosize();
        int ch = StaticString.currentChn;
        Log.e(TAG, " current  chnell ... " + ch);

        // Must come before the playback block, because it fills vView[0], which LoadNewVideo and
        // YFStartPlayThread use.
        findViewAndSetListener();
        {
            // Selects slot 0, the only bound view.
            ClickView_loc = 0;

            // Connection target built from the current StaticString settings; the port strings
            // must parse as integers or parseInt throws.
            final DeveceInfo info = new DeveceInfo();
            info.setDevID(StaticString.info_uid);
            info.setPassword(StaticString.info_passward);
            info.setSignalAddr(StaticString.camera_ServiceAddr);
            info.setSignalPort(Integer
                    .parseInt(StaticString.camera_ServicePort));
            info.setStreamAddr(StaticString.camera_StreamAddr);
            info.setStreamPort(Integer
                    .parseInt(StaticString.camera_StreamPort));

            // LoadNewVideo waits while both flags are false; setting them here lets it go on at
            // once on the main thread.
            StaticString.reiceveExitSucces = true;
            StaticString.startVideoThread = true;

            // Older stream versions run the lookup-and-play path in LoadNewVideo; version 10 and
            // up broadcast a connect request through YFStartPlayThread.
            if (UtilYF.netStreamVersion < 10)
            {
                LoadNewVideo(info, ch);
            } else
            {
                YFStartPlayThread(info, ch);
            }
            StaticString.exitPlayState = false;
        }

        // OpenSpeaker uses this context to reach the AudioManager.
        mContext = this;
        ImageButton btn_videoshow_back = (ImageButton) findViewById(R.id.btn_videoshow_back);
        view_take_pic = (LinearLayout) findViewById(R.id.view_take_pic);
        view_record = (LinearLayout) findViewById(R.id.view_record);
        view_listen = (LinearLayout) findViewById(R.id.view_listen);
        view_call = (LinearLayout) findViewById(R.id.view_call);
        LinearLayout view_changeHD = (LinearLayout) findViewById(R.id.view_changeHD);

        // Every toolbar button, plus back and lock, goes through listener1, which switches on the
        // view id.
        btn_lock.setOnClickListener(listener1);
        view_take_pic.setOnClickListener(listener1);
        view_record.setOnClickListener(listener1);
        view_listen.setOnClickListener(listener1);
        view_call.setOnClickListener(listener1);
        view_changeHD.setOnClickListener(listener1);

        btn_videoshow_back.setOnClickListener(listener1);

        // Until a control text arrives, the mode line shows the connecting text.
        TextView infotxt = (TextView) findViewById(R.id.modetxt);
        infotxt.setText(getResources().getString(R.string.videoconnection));

        StaticString.isvideoplay = 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Detects a horizontal swipe between finger down and up to switch channel or device. The
        // move must exceed 20 px in |dx|+|dy| and be more horizontal than vertical. Example: down
        // at (100,200) and up at (40,210) give dx -60 and dy 10, sum 70, so it is a left swipe and
        // chooseVideo("向左") moves forward.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                last_x = event.getX();
                last_y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distance_x = event.getX() - last_x;
                float distance_y = event.getY() - last_y;
                // A longer move that is mostly vertical is still consumed (returns true) but
                // switches nothing.
                if (Math.abs(distance_x) + Math.abs(distance_y) > 20)
                {
                    if (Math.abs(distance_x) > Math.abs(distance_y))
                    {

                        // Inside the 3 s debounce: toast and leave the switch, so the event falls
                        // through to the default handling.
                        if (islocknextvideo == true)
                        {
                            Toast.makeText(
                                    VideoShowActivity.this,
                                    getResources().getString(
                                            R.string.Videoswitching),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // The flag clears 3 s later on a separate thread.
                        islocknextvideo = true;
                        new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(3000);
                                    islocknextvideo = false;
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                        // lastnextVideoLock stays set from the previous switch until
                        // lastnextVideoLOCK's thread finishes reconnecting, and swipes are refused
                        // in that time. isonly still holds its value from the previous swipe here.
                        if (StaticString.lastnextVideoLock == true)
                        {
                            if (isonly == true)
                            {
                                Toast.makeText(
                                        VideoShowActivity.this,
                                        getResources().getString(
                                                R.string.NOotherdev),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            Toast.makeText(
                                    VideoShowActivity.this,
                                    getResources().getString(
                                            R.string.Videoswitching),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Held until the reconnect thread releases it.
                        StaticString.lastnextVideoLock = true;

                        // Finger moved right (dx > 0): go back in the list; moved left: go
                        // forward.
                        if (distance_x > 0)
                        {
                            chooseVideo("向右");
                            setCHinfo();
                        } else
                        {
                            chooseVideo("向左");
                            setCHinfo();
                        }
                        // Tears down the old channel's stream, recording and audio before the
                        // labels are reset below.
                        videoAllControl();
                        GLVideoView.brecordEnable = false;
                        StaticString.isCall = 0;
                        StaticString.isListen = 0;

                        // 3 resets the record label, 5 and 7 the listen and talk labels, and 17
                        // the HD/SD button from currentStream.
                        videohandler.sendEmptyMessage(3);
                        videohandler.sendEmptyMessage(5);
                        videohandler.sendEmptyMessage(7);
                        videohandler.sendEmptyMessage(17);
                        if (isonly == true)
                        {
                            Toast.makeText(
                                    VideoShowActivity.this,
                                    getResources().getString(
                                            R.string.NOotherdev),
                                    Toast.LENGTH_SHORT).show();
                        } else
                        {
                            // Raise the exit flag so the running stream stops before the new one
                            // loads.
                            StaticString.exitPlayState = true;

                            if (UtilYF.netStreamVersion < 10)
                            {
                                // Older versions reconnect on a worker thread after 100 ms.
                                lastnextVideoLOCK();
                            } else
                            {

                                // Newer versions mark the exit as a channel switch (netExitMode 3)
                                // and put the size back to the placeholder. They then hand the new
                                // target to ConstarData and broadcast either a P2P try through the
                                // signal server or a reconnect to the video server, depending on
                                // pushPlayVideo.
                                DemoApplication.netExitMode = 3;
                                StaticString.isvideoplay = 1;
                                DevNetInfo.getState = false;
                                StaticString.nvideoSize = 100;
                                StaticString.exitPlayState = true;
                                UtilYF.Log(
                                        UtilYF.KeyProcess,
                                        "VideoShowActivity",
                                        UtilYF.getLineInfo()
                                                + "StaticString.currentChn: "
                                                + StaticString.currentChn
                                                + " StaticString.info_uid "
                                                + StaticString.info_uid
                                                + " StaticString.nvideoSizeChang: "
                                                + StaticString.nvideoSizeChang
                                                + "StaticString.camera_StreamAddr: "
                                                + StaticString.camera_StreamAddr);

                                ConstarData.connectPUAID = StaticString.info_uid;
                                ConstarData.connectForwardIP = StaticString.camera_StreamAddr;
                                ConstarData.connectForwardPort = StaticString.camera_StreamPort;
                                ConstarData.connectPUACHN = String
                                        .valueOf(StaticString.currentChn);
                                // The new stream keeps the HD/SD choice.
                                StaticString.currentStream = StaticString.nvideoSizeChang;

                                DemoApplication.swithcFlage = true;

                                if (StaticString.pushPlayVideo == false)
                                {
                                    SendBroadcast
                                            .YFSendTryP2PConnect(UtilYF
                                                    .createMsgPercent(
                                                            StaticString.camera_ServiceAddr,
                                                            StaticString.camera_ServicePort));
                                } else
                                {
                                    SendBroadcast.YFSendReconnectVideoSvr(
                                            UtilYF.getLineInfo(), "reconnect");
                                }
                            }
                        }
                    }
                    // Any swipe over the threshold that got this far is consumed.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setvideosize()
    {
        // Sizes video_1 to a 4:3 box. In landscape it takes the full screen height with width =
        // height*320/240; in portrait it takes the full width with height = width*240/320.
        // Example: a portrait screen 1080 px wide gives 1080x810, and a landscape one 1080 px high
        // gives 1440x1080. The display metrics reflect the current orientation.
        GLVideoView video_1 = (GLVideoView) findViewById(R.id.video_1);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        ViewGroup.LayoutParams linearParams = video_1.getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            linearParams.height = height;
            linearParams.width = height * 320 / 240;
            video_1.setLayoutParams(linearParams);
        } else
        {
            linearParams.width = width;
            linearParams.height = width * 240 / 320;
            video_1.setLayoutParams(linearParams);
        }

    }

    private void chooseVideo(String choose)
    {
        // Moves the current target one step through the saved devices: "向左" goes forward and "向右"
        // goes back. A device with getmyCHCount() == 4 is stepped through channels 0 to 3 before
        // moving on, other devices use channel 0, and the ends wrap around. The result lands in
        // StaticString through changeDevInfo. havegetid becomes "YES" once the current device is
        // found with no further channel, so the next entry in the loop becomes the target at
        // channel 0.
        String havegetid = "NO";
        if (choose.equals("向左"))
        {
            // Reloaded on each swipe, so devices added or removed since the last one are seen.
            IdPswdlis = mBooksDB.getIdPswdData();

            // With several devices, or none, walk the list. An empty list matches nothing, so the
            // target stays and only the labels below are reset.
            if (IdPswdlis.size() != 1)
            {
                isonly = false;
                for (int i = 0; i < IdPswdlis.size(); i++)
                {
                    DeveceInfo p = IdPswdlis.get(i);
                    if (havegetid.equals("YES"))
                    {
                        changeDevInfo(p, R.string.nextdev);
                        break;
                    }

                    // Entries are matched to the current target by device id.
                    if (StaticString.info_uid.equals(p.getDevID()))
                    {
                        // The current device is the last entry: use its next channel if it has
                        // four and one is left, otherwise wrap to the first device. Example: in
                        // the list [A(4 ch), B(1 ch)] with B current, B has no next channel and A
                        // has four, so A channel 0 is chosen.
                        if (i == IdPswdlis.size() - 1)
                        {

                            p = IdPswdlis.get(IdPswdlis.size() - 1);
                            if (p.getmyCHCount() == 4)
                            {
                                if (StaticString.currentChn < 3)
                                {
                                    // Next channel on the same device; the break ends the walk.
                                    StaticString.currentChn++;
                                    i--;
                                    changeDevInfo(p, R.string.nextdev);
                                    break;
                                } else
                                {
                                    // Channel 3 was the last one: wrap to the first entry at
                                    // channel 0.
                                    p = IdPswdlis.get(0);
                                    StaticString.currentChn = 0;
                                    changeDevInfo(p, R.string.nextdev);
                                }
                            } else
                            {
                                DeveceInfo first = IdPswdlis.get(0);
                                if (first.getmyCHCount() != 4)
                                {
                                    StaticString.currentChn = 0;
                                    changeDevInfo(first, R.string.nextdev);
                                    break;
                                } else
                                {
                                    // This device has no further channel: on to the first
                                    // device's first channel.
                                    if (StaticString.currentChn < 3)
                                    {
                                        StaticString.currentChn = 0;
                                        changeDevInfo(first, R.string.nextdev);
                                        break;
                                    } else
                                    {
                                        havegetid = "YES";
                                        StaticString.currentChn = 0;
                                    }
                                }
                            }
                        } else
                        {
                            // A device in the middle of the list: next channel if it has four and
                            // one is left, otherwise mark havegetid so the following iteration
                            // switches to entry i+1. Example: in [A(4 ch), B] with A on channel 3
                            // current, B channel 0 is chosen.
                            if (p.getmyCHCount() == 4)
                            {
                                if (StaticString.currentChn < 3)
                                {
                                    StaticString.currentChn++;
                                    i--;
                                    changeDevInfo(p, R.string.nextdev);
                                    break;
                                } else
                                {
                                    havegetid = "YES";
                                    StaticString.currentChn = 0;
                                }
                            } else
                            {
                                havegetid = "YES";
                                StaticString.currentChn = 0;
                            }
                        }
                    }
                }
            } else
            {
                DeveceInfo p = IdPswdlis.get(0);
                if (p.getmyCHCount() == 4)
                {
                    // 单台四通道设备：通道循环前进
                    if (StaticString.currentChn < 3)
                    {
                        StaticString.currentChn++;
                    } else
                    {
                        StaticString.currentChn = 0;
                    }

                    changeDevInfo(p, R.string.lastdev);
                } else
                {
                    // Only one single-channel device: nothing to switch to, so isonly is set for
                    // the swipe handler to stop on.
                    Toast.makeText(this,
                            getResources().getString(R.string.NOotherdev),
                            Toast.LENGTH_SHORT).show();
                    isonly = true;
                }
            }

        } else if (choose.equals("向右"))
        {
            IdPswdlis = mBooksDB.getIdPswdData();

            if (IdPswdlis.size() != 1)
            {
                isonly = false;
                // Walks backwards; entry i-1 is checked, so i runs from the list size down to 1.
                for (int i = IdPswdlis.size(); i > 0; i--)
                {
                    DeveceInfo p = IdPswdlis.get(i - 1);

                    if (StaticString.info_uid.equals(p.getDevID()))
                    {
                        // The current device is the first entry: previous channel if there is one,
                        // otherwise wrap to the last entry at its last channel (3 for four
                        // channels, else 0). Example: in [A(4 ch), B(4 ch)] with A on channel 0
                        // current, B channel 3 is chosen.
                        if (i == 1)
                        {
                            if (StaticString.currentChn > 0)
                            {
                                StaticString.currentChn--;
                                changeDevInfo(p, R.string.lastdev);
                                break;
                            } else
                            {
                                p = IdPswdlis.get(IdPswdlis.size() - 1);
                                if (p.getmyCHCount() == 4)
                                    StaticString.currentChn = 3;
                                else
                                    StaticString.currentChn = 0;

                                changeDevInfo(p, R.string.lastdev);
                                break;
                            }
                        } else
                        {

                            // Anywhere else in the list: previous channel, or the previous entry
                            // (index i-2) at its last channel.
                            if (StaticString.currentChn > 0)
                            {
                                StaticString.currentChn--;
                                changeDevInfo(p, R.string.lastdev);
                                break;
                            } else
                            {
                                p = IdPswdlis.get(i - 2);

                                if (p.getmyCHCount() == 4)
                                    StaticString.currentChn = 3;
                                else
                                    StaticString.currentChn = 0;

                                changeDevInfo(p, R.string.lastdev);
                                break;
                            }
                        }
                    }
                }
            } else
            {
                DeveceInfo p = IdPswdlis.get(0);
                if (p.getmyCHCount() == 4)
                {
                    // 单台四通道设备：通道循环后退
                    if (StaticString.currentChn > 0)
                    {
                        StaticString.currentChn--;
                    } else
                    {
                        StaticString.currentChn = 3;
                    }

                    changeDevInfo(p, R.string.lastdev);
                } else
                {
                    // No other channel or device: toast and set isonly, which the swipe handler
                    // checks.
                    Toast.makeText(this,
                            getResources().getString(R.string.NOotherdev),
                            Toast.LENGTH_SHORT).show();
                    isonly = true;
                }
            }

        }

        // Skipped for a single device. Otherwise the address label shows the new location or
        // device id, and the stream labels go back to placeholders until the next UpdateVideoInfo.
        if (IdPswdlis.size() != 1)
        {
            if (StaticString.getnextAddress.equals(""))
            {
                viedoaddress.setText(StaticString.info_uid);
            } else
            {
                viedoaddress.setText(StaticString.getnextAddress);
            }

            HVGA.setText("......");
            getbps.setText("0");
            getfps.setText("0");
            getp2pState.setText("...");
        }
    }

    private void changeDevInfo(DeveceInfo p, int toastinfo)
    {
        // Makes p the current target. Its id, location and both server addresses go into
        // StaticString, where every connect path reads them. The per-device image and record
        // folders are rebuilt and the connecting overlay is shown, which clears isconnectOk.
        // Message 13 is then posted with checkstatic 2 for R.string.lastdev, or 1 for anything
        // else.
        StaticString.info_uid = p.getDevID();
        StaticString.getnextAddress = p.getDevLoc();
        StaticString.camera_StreamAddr = p.getStreamAddr();
        // Ports are kept as strings; the connect code parses them back with Integer.parseInt.
        StaticString.camera_StreamPort = String.valueOf(p.getStreamPort());
        StaticString.camera_ServiceAddr = p.getSignalAddr();
        StaticString.camera_ServicePort = String.valueOf(p.getSignalPort());
        // The folders are per user and per device, for example /sdcard/Miletro/<user>/<device
        // id>/images/.
        StaticString.currentDevImageDir = "/sdcard/Miletro/"
                + StaticString.Username + "/" + StaticString.info_uid
                + "/images/";
        StaticString.currentDevRecordDir = "/sdcard/Miletro/"
                + StaticString.Username + "/" + StaticString.info_uid
                + "/videos/";
        StaticString.getnextAddress.equals("");

        showFrameLayout(true);
        if (toastinfo == R.string.lastdev)
        {
            checkstatic = 2;
            videohandler.sendEmptyMessage(13);
        } else
        {
            checkstatic = 1;
            videohandler.sendEmptyMessage(13);
        }
    }

    // 录像闪烁动画
    private void setFlickerAnimation(ImageView iv_chat_head, TextView rec)
    {
        // Fades the record icon from opaque to clear in 500 ms and back, repeating without end, so
        // it blinks once a second while recording.
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(mAnimation);
    }

    // 录像闪烁停止
    private void stopFlickerAnimation(ImageView iv_chat_head, TextView rec)
    {
        // Replaces any running blink on the icon with a new animation and cancels it at once,
        // which stops the blinking.
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(1000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(mAnimation);
        mAnimation.cancel();
    }

    private void setCHinfo()
    {
        // Writes "<device id>-CHn" to the mode line and adds the channel name from
        // StaticString.items when it differs from the default "CHn". Example: channel 2 with
        // items[2] = "Door" gives "<id>-CH3 Door". A channel outside 0 to 3 leaves the text empty.
        TextView modetxt = (TextView) findViewById(R.id.modetxt);
        String CHtxt = "";
        switch (StaticString.currentChn)
        {
            case 0:
                if (StaticString.items[0].equals("CH1"))
                {
                    CHtxt = StaticString.info_uid + "-CH1 ";
                } else
                {
                    CHtxt = StaticString.info_uid + "-CH1 "
                            + StaticString.items[0];
                }
                break;
            case 1:
                if (StaticString.items[1].equals("CH2"))
                {
                    CHtxt = StaticString.info_uid + "-CH2 ";
                } else
                {
                    CHtxt = StaticString.info_uid + "-CH2 "
                            + StaticString.items[1];
                }
                break;
            case 2:
                if (StaticString.items[2].equals("CH3"))
                {
                    CHtxt = StaticString.info_uid + "-CH3 ";
                } else
                {
                    CHtxt = StaticString.info_uid + "-CH3 "
                            + StaticString.items[2];
                }
                break;
            case 3:
                if (StaticString.items[3].equals("CH4"))
                {
                    CHtxt = StaticString.info_uid + "-CH4 ";
                } else
                {
                    CHtxt = StaticString.info_uid + "-CH4 "
                            + StaticString.items[3];
                }
                break;
        }
        modetxt.setText(CHtxt);
    }

    private Handler videohandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Applies UI changes posted by worker threads, on the main thread where the activity
            // is created. Codes: 1 is the control-text countdown; 2 and 3 turn recording on and
            // off; 4 and 5 listening; 6 and 7 talking. 8 hides the screenshot, 9 and 10 set the SD
            // and HD button, 11 hides the overlay, 13 sets the prompt from checkstatic, and 17
            // sets the HD/SD button from currentStream.
            Resources resource = getBaseContext().getResources();
            // Shared status line. Recording, listening and talking each rewrite it, so each branch
            // rebuilds the whole text from the other flags.
            TextView msgt = (TextView) findViewById(R.id.line);
            if (msg.what == 1)
            {
                contrl--;
                if (contrl == 0)
                    setCHinfo();
            } else if (msg.what == 2)
            {
                // Recording started: the status line shows REC plus talking or listening in red,
                // with talking taking precedence. The record icon blinks and its button is
                // highlighted.
                if (StaticString.isCall == 1)
                {
                    msgt.setText(".REC "
                            + "+ "
                            + getResources().getString(R.string.propaganda));
                } else if (StaticString.isListen == 1)
                {
                    msgt.setText(".REC "
                            + "+ "
                            + getResources().getString(R.string.Listening));
                } else
                {
                    msgt.setText(".REC   " +     "");
                }

                setFlickerAnimation(
                        (ImageView) findViewById(R.id.image_record), msgt);
                ((ImageView) findViewById(R.id.image_record))
                        .setImageResource(R.drawable.record_h2);
                msgt.setTextColor(resource.getColorStateList(R.color.red));
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.detail_1);
                ((LinearLayout) findViewById(R.id.view_record))
                        .setBackgroundDrawable(btnDrawable);

            } else if (msg.what == 3)
            {
                // Recording stopped: the line keeps only the talk or listen state, in green; the
                // blink stops and the record button is reset.
                if (StaticString.isCall == 1)
                {
                    msgt.setText(getResources()
                            .getString(R.string.propaganda)
                    );
                } else if (StaticString.isListen == 1)
                {
                    msgt.setText(getResources()
                            .getString(R.string.Listening)
                    );
                } else
                {
                    msgt.setText("" );
                }
                msgt.setTextColor(resource.getColorStateList(R.color.green));

                stopFlickerAnimation(
                        (ImageView) findViewById(R.id.image_record), msgt);
                ((ImageView) findViewById(R.id.image_record))
                        .setImageResource(R.drawable.record);
                ((TextView) findViewById(R.id.text_record)).setText(getResources().getString(R.string.video)
                );
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.titlebar_background);
                ((LinearLayout) findViewById(R.id.view_record))
                        .setBackgroundDrawable(btnDrawable);
                ((TextView) findViewById(R.id.text_record))
                        .setTextColor(resource
                                .getColorStateList(R.color.white));
            } else if (msg.what == 4)
            {
                // Listening on: prefixed with REC and red while recording, green otherwise.
                if (GLVideoView.brecordEnable == true)
                {
                    msgt.setText(".REC " + "+ "
                            + getResources().getString(R.string.Listening)
                    );
                    msgt.setTextColor(resource.getColorStateList(R.color.red));
                } else
                {
                    msgt.setText(getResources().getString(R.string.Listening)
                    );
                    msgt.setTextColor(resource.getColorStateList(R.color.green));
                }
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.detail_1);
                ((LinearLayout) findViewById(R.id.view_listen))
                        .setBackgroundDrawable(btnDrawable);
            } else if (msg.what == 5)
            {
                // Listening off: the line keeps only REC, if recording.
                if (GLVideoView.brecordEnable == true)
                {
                    msgt.setText(".REC");
                    msgt.setTextColor(resource.getColorStateList(R.color.red));
                } else
                {
                    msgt.setText("");
                }
                ((TextView) findViewById(R.id.text_listen))
                        .setText(getResources().getString(R.string.Listen)
                        );
                LinearLayout btn_listen = (LinearLayout) findViewById(R.id.view_listen);
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.titlebar_background);
                btn_listen.setBackgroundDrawable(btnDrawable);
            } else if (msg.what == 6)
            {
                // Talking on, shown the way code 4 shows listening.
                if (GLVideoView.brecordEnable == true)
                {
                    msgt.setText(".REC " + "+ "
                            + getResources()
                            .getString(R.string.propaganda));
                    msgt.setTextColor(resource.getColorStateList(R.color.red));
                } else
                {
                    msgt.setText(getResources().getString(R.string.propaganda));
                    msgt.setTextColor(resource.getColorStateList(R.color.green));
                }

                LinearLayout btn_listen = (LinearLayout) findViewById(R.id.view_call);
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.detail_1);
                btn_listen.setBackgroundDrawable(btnDrawable);
            } else if (msg.what == 7)
            {
                // Talking off, mirroring code 5.
                if (GLVideoView.brecordEnable == true)
                {
                    msgt.setText(".REC");
                    msgt.setTextColor(resource.getColorStateList(R.color.red));
                } else
                {
                    msgt.setText("");
                }

                ((TextView) findViewById(R.id.text_call)).setText(getResources()
                                .getString(R.string.sea)
                );
                LinearLayout btn_listen = (LinearLayout) findViewById(R.id.view_call);
                Drawable btnDrawable = resource
                        .getDrawable(R.drawable.titlebar_background);
                btn_listen.setBackgroundDrawable(btnDrawable);
            } else if (msg.what == 8)
            {
                (findViewById(R.id.imageview)).setVisibility(View.GONE);
            } else if (msg.what == 9)
            {
                ((ImageView) findViewById(R.id.image_changeHD))
                        .setImageResource(R.drawable.sd1);
                ((TextView) findViewById(R.id.text_changeHD))
                        .setText(getResources().getString(
                                R.string.StandardDefinition));
            } else if (msg.what == 10)
            {
                ((ImageView) findViewById(R.id.image_changeHD))
                        .setImageResource(R.drawable.cv_btn_h);
                ((TextView) findViewById(R.id.text_changeHD))
                        .setText(getResources().getString(
                                R.string.HDefinition));
            } else if (msg.what == StaticString.VideoPlayModeUpdateFWD
                    || msg.what == StaticString.VideoPlayModeUpdate)
            {

            } else if (msg.what == 11)
            {
                showFrameLayout(false);
            } else if (msg.what == 13)
            {
                // The prompt text is chosen by checkstatic; values other than 1 to 4 leave it as
                // it was.
                TextView msgshow = (TextView) findViewById(R.id.msgshow);
                switch (checkstatic)
                {
                    case 1:
                        msgshow.setText(getResources().getString(
                                R.string.lastdev));
                        break;
                    case 2:
                        msgshow.setText(getResources().getString(
                                R.string.nextdev));
                        break;
                    case 3:
                        msgshow.setText(getResources().getString(
                                R.string.setSD));
                        break;
                    case 4:
                        msgshow.setText(getResources().getString(
                                R.string.setHD));
                        break;
                }
            } else if (msg.what == StaticString.VideoHDSDSwitch)
            {

            } else if (msg.what == 17)
            {
                if (StaticString.currentStream == 0)
                {
                    ((ImageView) findViewById(R.id.image_changeHD))
                            .setImageResource(R.drawable.sd1);
                    ((TextView) findViewById(R.id.text_changeHD))
                            .setText(getResources().getString(
                                    R.string.StandardDefinition));

                } else if (StaticString.currentStream == 1)
                {
                    ((ImageView) findViewById(R.id.image_changeHD))
                            .setImageResource(R.drawable.cv_btn_h);
                    ((TextView) findViewById(R.id.text_changeHD))
                            .setText(getResources().getString(
                                    R.string.HDefinition));
                }
            }
        }
    };

    private Handler videohandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Shows (2) or hides (1) the lock button; the 3 s timer threads post 1.
            ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
            if (msg.what == 1)
            {
                btn_lock.setVisibility(View.INVISIBLE);
            } else if (msg.what == 2)
            {
                btn_lock.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Signal session of the latest Play or PlayUnGetNetInfo call; LoadNewVideo and
     * lastnextVideoLOCK drop it before reconnecting.
     */
    public SignalLingProcess process = null;

    Context mContext;

    private View.OnClickListener btn_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

        }
    };

    private RadioGroup.OnCheckedChangeListener rg_listener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {

        }
    };

    private View.OnClickListener listener1 = new View.OnClickListener()
    {
        // Handles the toolbar, back and lock buttons. myAudioRecord is kept between clicks: a talk
        // click assigns it, and a later listen click uses it to stop talking. The Speex instance
        // is fetched once, when the listener is created.
        MyAudioRecord myAudioRecord = null;
        Speex spexinstaSpeex = Speex.getInstance();

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.view_changeHD:
                {
                    // HD/SD toggle, active only while the link is up. StaticString.hdsdLock
                    // refuses a second toggle while one is in progress.
                    if (UtilYF.netStreamVersion < 10)
                    {
                        // Finds the device's DevNetInfo entry by id; nIndex ends at the list size
                        // when there is none.
                        int nIndex = 0;
                        for (; nIndex < DevNetInfo.devNetInfoList.size(); nIndex++)
                        {
                            String nDEVID = StaticString.info_uid;
                            String nDEVID_DevNetInfo = DevNetInfo.devNetInfoList
                                    .get(nIndex).getDevID();
                            if (nDEVID.equals(nDEVID_DevNetInfo))
                            {
                                break;
                            }
                        }

                        if (isconnectOk == true)
                        {
                            if (StaticString.hdsdLock)
                            {
                                Log.i(TAG, "hd sd switch is locked.");
                                // break leaves the switch and ends the click.
                                break;
                            } else
                            {
                                StaticString.hdsdLock = true;
                            }

                            // Flip between size 0 and 1, set the button (10 for HD, 9 for SD) and
                            // the prompt (4 setHD, 3 setSD), and ask the old stream to exit.
                            if (StaticString.nvideoSizeChang == 0)
                            {
                                StaticString.nvideoSizeChang = 1;
                                StaticString.exitPlayState = true;
                                videohandler.sendEmptyMessage(10);
                                checkstatic = 4;
                                videohandler.sendEmptyMessage(13);

                            } else if (StaticString.nvideoSizeChang == 1)
                            {
                                StaticString.nvideoSizeChang = 0;
                                StaticString.exitPlayState = true;
                                videohandler.sendEmptyMessage(9);
                                checkstatic = 3;
                                videohandler.sendEmptyMessage(13);
                            }

                            // Reset the record label, close and convert any recording, and show
                            // the overlay; releseHDSDSwitchLOCK then reconnects after 800 ms and
                            // releases the lock when done.
                            videohandler.sendEmptyMessage(3);

                            saveRecordFile();
                            showFrameLayout(true);

                            StaticString.currentStream = StaticString.nvideoSizeChang;
                            releseHDSDSwitchLOCK();

                        }
                    } else
                    {
                        // Newer versions make the same toggle, then put the size back to the
                        // placeholder and broadcast a reconnect with netExitMode 2, the value this
                        // file uses for an HD/SD switch.
                        if (isconnectOk == true)
                        {
                            if (StaticString.hdsdLock)
                            {
                                Log.i(TAG,
                                        UtilYF.getLineInfo()
                                                + "hd sd switch is locked.");
                                break;
                            }
                            StaticString.hdsdLock = true;

                            DemoApplication.swithcFlage = true;
                            if (StaticString.nvideoSizeChang == 0)
                            {
                                StaticString.nvideoSizeChang = 1;
                                videohandler.sendEmptyMessage(10);
                                checkstatic = 4;
                                videohandler.sendEmptyMessage(13);

                            } else if (StaticString.nvideoSizeChang == 1)
                            {
                                StaticString.nvideoSizeChang = 0;
                                videohandler.sendEmptyMessage(9);
                                checkstatic = 3;
                                videohandler.sendEmptyMessage(13);
                            }

                            StaticString.isvideoplay = 1;

                            DevNetInfo.getState = false;
                            StaticString.nvideoSize = 100;
                            StaticString.exitPlayState = true;

                            saveRecordFile();
                            showFrameLayout(true);

                            StaticString.currentStream = StaticString.nvideoSizeChang;
                            DemoApplication.netExitMode = 2;
                            SendBroadcast.YFSendReconnectVideoSvr(
                                    UtilYF.getLineInfo(), "reconnect");
                        }

                    }
                    break;
                }
                case R.id.view_take_pic:
                {
                    if (isconnectOk == true)
                    {
                        // The snapshot is taken by the video view, which reads the static
                        // mSaveBitmap flag; the receiver shows a saved screenshot when
                        // sendVideoscreenshotText arrives.
                        GLVideoView vView = (GLVideoView) findViewById(R.id.video_1);
                        GLVideoView.mSaveBitmap = true;
                    }
                    break;
                }

                case R.id.view_record:
                {
                    if (isconnectOk == true)
                    {
                        TestSaveVideo testSaveVideo = TestSaveVideo.getIntance();

                        GLVideoView.nSpsPpsFlag = 0;
                        if (GLVideoView.brecordEnable == false)
                        {
                            GLVideoView.brecordEnable = true;
                        } else
                            GLVideoView.brecordEnable = false;
                        if (GLVideoView.brecordEnable == true)
                        {
                            // brecordEnable is true at this point. It is saved here and written
                            // back after the file is opened, so recording stays enabled whatever
                            // the calls in between do to it.
                            Boolean tmpBoolean = GLVideoView.brecordEnable;
                            VideoHandler.LOG("VideoShowActivity", "开始录像。。。。。。");
                            Toast.makeText(
                                    VideoShowActivity.this,
                                    getResources().getString(
                                            R.string.Startvideo),
                                    Toast.LENGTH_SHORT).show();
                            videohandler.sendEmptyMessage(2);

                            String funcName2 = " R.id.view_record";
                            // The temporary H264 file is opened only when its path passes
                            // UtilYF.StringValidity.
                            if (UtilYF.StringValidity("VideoShowActivity",
                                    funcName2, StaticString.tmpH264))
                            {
                                testSaveVideo
                                        .openSDFile(StaticString.tmpH264);
                            }

                            YFAVInfo.startAddFrame = true;

                            GLVideoView.brecordEnable = tmpBoolean;
                        } else
                        {
                            videohandler.sendEmptyMessage(3);
                            // false means the temp file was 100 KB (102400 bytes) or less and
                            // nothing was converted, for example a 60,000-byte clip; the
                            // VideoNotify toast then replaces the stop toast.
                            if (saveRecordFile() == false)
                            {
                                Toast.makeText(VideoShowActivity.this,
                                        getResources().getString(R.string.VideoNotify),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }

                            Toast.makeText(
                                    VideoShowActivity.this,
                                    getResources().getString(R.string.Stopvideo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case R.id.view_listen:
                {
                    // Listening and talking exclude each other: turning listening on stops talking
                    // first, so at most one of isListen and isCall is 1.
                    if (isconnectOk == true)
                    {
                        if (StaticString.isListen == 1)
                        {
                            if (spexinstaSpeex != null)
                            {
                                spexinstaSpeex.closeSpeex();
                            }
                            videohandler.sendEmptyMessage(5);
                            StaticString.isListen = 0;
                        } else
                        {

                            StaticString.isListen = 1;

                            if (StaticString.isCall == 1)
                            {
                                // myAudioRecord stays null until the talk button has been pressed
                                // once.
                                if (myAudioRecord != null)
                                {
                                    myAudioRecord.stopRecode();
                                }
                                videohandler.sendEmptyMessage(7);
                            }

                            StaticString.isCall = 0;
                            videohandler.sendEmptyMessage(4);

                            if (spexinstaSpeex != null)
                            {
                                spexinstaSpeex.startPlay();
                            }
                        }
                    }

                    break;
                }
                case R.id.view_call:
                {
                    // Toggles talking; starting it closes listening first.
                    if (isconnectOk == true)
                    {
                        myAudioRecord = MyAudioRecord.getInstance();

                        if (StaticString.isCall == 0)
                        {
                            StaticString.isCall = 1;
                            if (StaticString.isListen == 1)
                            {
                                if (spexinstaSpeex != null)
                                {
                                    spexinstaSpeex.closeSpeex();
                                }
                                videohandler.sendEmptyMessage(5);
                            }
                            StaticString.isListen = 0;
                            videohandler.sendEmptyMessage(6);

                            if (myAudioRecord != null)
                            {
                                Log.e(TAG, UtilYF.getLineInfo()
                                        + "start   call  XXXXXXXXXXXXXX ");
                                myAudioRecord.startRecode();
                            }
                        } else
                        {
                            StaticString.isCall = 0;
                            videohandler.sendEmptyMessage(7);
                            if (myAudioRecord != null)
                            {
                                myAudioRecord.stopRecode();
                            }
                        }
                    }
                    break;
                }
                case R.id.btn_videoshow_back:

                {
                    // The back button opens the same confirm dialog as the hardware back key.
                    showCustomMessage(
                            getResources().getString(R.string.prompt),
                            getResources().getString(R.string.askinfo6)
                    );
                    break;
                }

                case R.id.btn_lock:
                {
                    // Toggles between a fixed landscape orientation and following the sensor,
                    // swaps the icon, and hides the button 3 s later.
                    ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
                    if (!lockshow)
                    {
                        lockshow = true;
                        btn_lock.setImageDrawable(getResources().getDrawable(
                                R.drawable.title_lock_icon2));
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else
                    {
                        lockshow = false;
                        btn_lock.setImageDrawable(getResources().getDrawable(
                                R.drawable.title_lock_icon));
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(3000);
                                videohandler2.sendEmptyMessage(1);

                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                }
            }
        }
    };

    public void OpenSpeaker()
    {
        // Switches audio to in-call mode and, if the speakerphone is off, turns it on at the
        // maximum voice-call volume. Any exception is printed and ignored. It needs mContext,
        // which onCreate sets.
        try
        {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn())
            {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        // Analytics session end, paired with onResume.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    public static void getDevNetInfo(DeveceInfo mInfo)
    {
        // Opens a new signal session to mInfo's server and logs in as StaticString.Username. It
        // then asks for the play mode of the device on StaticString.currentChn; the method takes
        // no channel argument.
        SignalLingProcess process = new SignalLingProcess();
        process.setHostInfo(mInfo.getSignalAddr(), mInfo.getSignalPort());
        process.Login(StaticString.Username);

        process.getPlayMode(mInfo.getDevID(), StaticString.currentChn);
        Log.e(TAG, "over over over ........................");
    }

    public void PlayUnGetNetInfo(int loc, DevNetInfo mInfo, int chn)
    {
        // Starts playback for a DevNetInfo entry that is already known. It opens a signal session
        // with the server addresses from StaticString, logs in, binds vView[loc] and shows its
        // progress, then sends the play mode. In push mode the login reply is passed as the first
        // argument, otherwise the entry's PucID. loc must index a bound view, which here means 0.
        Log.e(TAG, "play  un get ");
        process = new SignalLingProcess();
        process.setHostInfo(StaticString.camera_ServiceAddr,
                Integer.parseInt(StaticString.camera_ServicePort));
        process.setStreamHostInfo(StaticString.camera_StreamAddr,
                Integer.parseInt(StaticString.camera_StreamPort));

        String retString = process.Login(StaticString.Username);

        process.setVideoView(vView[loc]);
        vView[loc].showProgress(true);

        if (StaticString.pushPlayVideo == true)
        {
            process.snedPlayMode(retString, mInfo.getDevID(), chn, mInfo);
        } else
        {
            process.snedPlayMode(mInfo.getPucID(), mInfo.getDevID(), chn, mInfo);
        }
    }

    private void Play(int loc, DeveceInfo mInfo, int chn)
    {
        // Fallback when no DevNetInfo entry exists: the same session setup, then a request for the
        // play mode of StaticString.info_uid on StaticString.currentChn. The device and channel
        // come from StaticString rather than from mInfo and chn.
        process = new SignalLingProcess();// 创建信令交互任务实例
        // 设置服务器IP地址和端口
        process.setHostInfo(StaticString.camera_ServiceAddr,
                Integer.parseInt(StaticString.camera_ServicePort));
        process.setStreamHostInfo(StaticString.camera_StreamAddr,
                Integer.parseInt(StaticString.camera_StreamPort));

        process.Login(StaticString.Username);
        StaticString.currentUser = StaticString.Username;
        process.setVideoView(vView[loc]);
        // 显示进度条
        vView[loc].showProgress(true);
        StaticString.devID = StaticString.info_uid;
        process.getPlayMode(StaticString.info_uid, StaticString.currentChn);

    }

    private void startVideoHandler()
    {
        // Starts the decoder thread of the selected view; ClickView_loc must already be set.
        UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity", UtilYF.getLineInfo()
                + "  start   runn  decoe.");
        vView[ClickView_loc].startThread();
    }

    private void normalPlay(final DeveceInfo mInfo, final int chn)
    {
        // Chooses how to start the stream on a worker thread. With a known DevNetInfo entry for
        // the device it plays that entry, then posts the mode message: VideoPlayModeUpdate for
        // GTCP or LTCP, VideoPlayModeUpdateFWD for any other mode. Otherwise it falls back to
        // Play.
        Thread netThread = new Thread()
        {
            @Override
            public void run()
            {

                UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                        UtilYF.getLineInfo() + " ch   " + chn
                                + " ClickView_loc " + ClickView_loc
                );
                // Without the device's info there is only the plain lookup to do.
                if (mInfo == null)
                {
                    Play(ClickView_loc, null, 0);
                    return;
                }

                int nIndex = 0;
                Log.e(TAG,
                        UtilYF.getLineInfo() + "DevNetInfo.devNetInfoList.size()  "
                                + DevNetInfo.devNetInfoList.size()
                );
                for (; nIndex < DevNetInfo.devNetInfoList.size(); nIndex++)
                {
                    String nDEVID = mInfo.getDevID();
                    String nDEVID_DevNetInfo = DevNetInfo.devNetInfoList
                            .get(nIndex).getDevID();
                    if (nDEVID.equals(nDEVID_DevNetInfo))
                    {
                        break;
                    }
                }

                if (nIndex < DevNetInfo.devNetInfoList.size())
                {

                    PlayUnGetNetInfo(ClickView_loc,
                            DevNetInfo.devNetInfoList.get(nIndex), chn
                    );

                    if (DevNetInfo.devNetInfoList.get(nIndex).getPlayMode()
                            .equals("GTCP")
                            || DevNetInfo.devNetInfoList.get(nIndex)
                            .getPlayMode().equals("LTCP"))
                    {
                        videohandler
                                .sendEmptyMessage(StaticString.VideoPlayModeUpdate);
                    } else
                    {
                        videohandler
                                .sendEmptyMessage(StaticString.VideoPlayModeUpdateFWD);
                    }
                } else
                {
                    Play(ClickView_loc, null, 0);
                }

            }
        };
        netThread.start();
    }



    private void pushPlay(final DevNetInfo mInfo, final int chn)
    {
        // Push mode: plays the given entry on a worker thread and posts the forwarded-mode
        // message.
        Thread netThread = new Thread()
        {
            @Override
            public void run()
            {
                PlayUnGetNetInfo(ClickView_loc, mInfo, chn);
                videohandler.sendEmptyMessage(StaticString.VideoPlayModeUpdateFWD
                );
            }
        };
        netThread.start();
    }

    private void LoadNewVideo(final DeveceInfo mInfo, final int chn)
    {
        // Older-version start sequence. It waits while both exit flags are false, clears the frame
        // buffers, drops the old session and sets the size back to the placeholder. It then
        // prepares vView[ClickView_loc], starts the network thread (normalPlay, or pushPlay with a
        // forwarded entry) and starts the decoder at once, without waiting for the network thread.
        // onCreate calls it on the main thread; channel and HD/SD switches call it on worker
        // threads. The wait polls every 100 ms and ends once either flag is true; onCreate sets
        // both first, so there it is skipped.
        while (StaticString.reiceveExitSucces == false
                && StaticString.startVideoThread == false)
        {
            try
            {
                Log.e(TAG, "waiwai net exit exit net ....");
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        VideoHandler.ncountFrame = 0;
        VideoHandler.clearMapList();
        Log.e(TAG, "rec thread ..  exit  datalist .. "
                + VideoHandler.datalist.size());

        process = null;
        StaticString.isvideoplay = 1;

        // getState goes false before reconnecting; the exit dialog sets it true.
        DevNetInfo.getState = false;

        StaticString.nvideoSize = 100;
        Log.e(TAG, UtilYF.getLineInfo() + "connect info_uid id :  "
                + StaticString.info_uid + "current ch "
                + StaticString.currentChn + " ch   " + chn);

        if (ClickView_loc != -1)
        {
            vView[ClickView_loc].showProgress(true);
            vView[ClickView_loc].setPlay(true);
            vView[ClickView_loc].setWitchNal(ClickView_loc);

            if (StaticString.pushPlayVideo == false)
            {
                normalPlay(mInfo, chn);
            } else
            {
                // Push mode plays through the stream server, using a DevNetInfo built from the
                // current stream address and port with mode FWD.
                DevNetInfo netinfo = new DevNetInfo();
                netinfo.setDevGIP(StaticString.camera_StreamAddr);
                netinfo.setDevID(StaticString.info_uid);
                netinfo.setPlayPort(Integer
                        .parseInt(StaticString.camera_StreamPort));
                netinfo.setPlayMode("FWD");
                pushPlay(netinfo, chn);
            }

            startVideoHandler();
        }
    }

    private void playEnvInit(DeveceInfo mInfo, int chn)
    {
        // Resets counters, buffers and the forward target for the newer stream version.
        // netExitMode 0 and swithcFlage false mark a fresh start; this file sets netExitMode to 2
        // for an HD/SD switch, 3 for a channel swipe and 4 when leaving.
        VideoHandler.ncountFrame = 0;
        NetBufferList.clearMapList();
        StaticString.nvideoSize = 100;

        ConstarData.connectPUAID = mInfo.getDevID();
        ConstarData.connectPUACHN = String.valueOf(chn);
        ConstarData.connectForwardIP = StaticString.camera_StreamAddr;
        ConstarData.connectForwardPort = StaticString.camera_StreamPort;

        VideoNetLink.VideoThreadState = false;
        YFAVInfo.videoInfoCountThreadExitState = false;
        YFAVInfo.YFVideoStreamCount = 0;
        YFAVInfo.YFVideoFrameCount = 0;

        DemoApplication.netExitMode = 0;
        DemoApplication.swithcFlage = false;

    }

    private void YFStartPlayThread(final DeveceInfo mInfo, final int chn)
    {
        // Newer-version start, run on the caller's thread. It resets state, broadcasts a connect
        // request with the signal server's address and port (a sign-in try, or a forward connect
        // in push mode) and starts decoding at once. The connection then goes on through
        // broadcasts.
        UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity", UtilYF.getLineInfo()
                + "connect info_uid id :  " + StaticString.info_uid
                + "current ch " + StaticString.currentChn + " ch   " + chn
                + " signal ip  : " + mInfo.getSignalAddr()
                + " signal port: " + mInfo.getSignalPort()
                + " connect mode: " + StaticString.pushPlayVideo);

        playEnvInit(mInfo, chn);
        // Address and port combined into one message string by UtilYF.createMsgPercent.
        String connet = UtilYF.createMsgPercent(mInfo.getSignalAddr(),
                String.valueOf(mInfo.getSignalPort()));

        if (ClickView_loc != -1)
        {
            vView[ClickView_loc].showProgress(true);
            vView[ClickView_loc].setPlay(true);
            vView[ClickView_loc].setWitchNal(ClickView_loc);

            if (StaticString.pushPlayVideo == false)
            {
                SendBroadcast.YFSendTrySignConnect(connet);

            } else
            {
                UtilYF.Log(
                        UtilYF.KeyProcess,
                        "VideoShowActivity",
                        UtilYF.getLineInfo() + "forward ip: "
                                + mInfo.getSignalAddr() + "port : "
                                + String.valueOf(mInfo.getSignalPort()));

                SendBroadcast.YFSendForwradSignConnect(connet);
            }

            UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                    UtilYF.getLineInfo() + "  start  h264 decode  ruanbll.");
            startH264DecodeRunable();
        }

    }

    private void startH264DecodeRunable()
    {
        // Resets the record label, clears exitPlayState (which exits and switches raise) and
        // starts the decoder of the selected view; a null view is only logged.
        if (vView[ClickView_loc] != null)
        {
            videohandler.sendEmptyMessage(3);
            StaticString.exitPlayState = false;
            UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                    UtilYF.getLineInfo() + "  start   runn  decoe.");
            vView[ClickView_loc].startThread();
        } else
        {
            UtilYF.Log(UtilYF.SeriousError, "VideoShowActivity",
                    UtilYF.getLineInfo()
                            + " vView[ClickView_loc]  is null  nulll error.");
        }
    }

    private void findViewAndSetListener()
    {
        // Binds slot 0's frame, progress bar and video view, wires the bar and handler into the
        // view, and installs the tap behaviour.
        layout_up = (LinearLayout) findViewById(R.id.layout_up);
        int[] frame_Ids =
                {R.id.frame_1};
        int[] pb_Ids =
                {R.id.pb_1};
        for (int i = 0; i < 1; i++)
        {
            fram[i] = (FrameLayout) findViewById(frame_Ids[i]);
            progressBar[i] = (ProgressBar) findViewById(pb_Ids[i]);

        }

        setProgressGone();
        final int[] ids =
                {R.id.video_1};

        for (int i = 0; i < 1; i++)
        {
            // temp is final so that the listener keeps this slot's index.
            final int temp = i;
            vView[i] = (GLVideoView) findViewById(ids[i]);
            vView[i].setProgressBar(progressBar[i]);
            vView[i].setHandler(handler);
            // Taps act only while playing. An enlarged view goes back to normal size and the
            // toolbar and frames reappear; an unselected view is selected; a selected slot 0 is
            // enlarged.
            vView[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (vView[temp].isPlay())
                    {
                        if (vView[temp].getSizeState())
                        {
                            layout_up.setVisibility(View.VISIBLE);
                            for (int i = 0; i < 1; i++)
                            {
                                fram[i].setVisibility(View.VISIBLE);
                            }
                            vView[temp].setSizeState(false);
                        } else if (!vView[temp].isSelect())
                        {
                            setSelect(temp);
                        } else if (temp == 0)
                        {
                            vView[0].setSizeState(true);
                        }
                    }
                }
            });
        }
    }

    private void setSelect(int id)
    {
        for (int i = 0; i < 1; i++)
        {

        }
    }

    private void setProgressGone()
    {
        for (int i = 0; i < 1; i++)
        {
        }
    }

    private void CloseVideo(int j)
    {
        // Only raises the exit flag; the channel argument plays no part.
        StaticString.exitPlayState = true;
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the exit confirmation instead of closing; repeated events from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getRepeatCount() == 0)
            {
                showCustomMessage(
                        getResources().getString(R.string.prompt),
                        getResources().getString(R.string.askinfo6)
                );
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCustomMessage(String pTitle, String pMsg)
    {
        // Confirm dialog shared by both back paths; Cancel only dismisses it.
        final Dialog lDialog = new Dialog(this, R.style.dialog);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        lDialog.setCanceledOnTouchOutside(true);

        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText(pTitle);

        TextView Msg = (TextView) lDialog.findViewById(R.id.dialog_message);
        Msg.setText(pMsg);

        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setText(getResources().getString(R.string.isok));

        Button cancel = (Button) lDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // OK tears the session down in this order: cancel the rate timer, mark the exit
                // (netExitMode 4 for newer versions), raise exitPlayState and getState, and ask
                // for a running recording to stop. It then disconnects the video, closes audio,
                // dismisses the dialog and finishes.
                SendBroadcast sBroadcast = SendBroadcast.getInstance();

                if (StaticString.nvideoSize == 0)
                {
                } else if (StaticString.nvideoSize == 1)
                {
                }

                if (myTimerTask != null)
                {
                    myTimerTask.cancel();
                }

                if (UtilYF.netStreamVersion >= 10)
                {
                    DemoApplication.netExitMode = 4;
                }

                UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                        UtilYF.getCurrentDateTime()
                                + " DemoApplication.netExitMode = "
                                + DemoApplication.netExitMode);

                StaticString.exitPlayState = true;
                DevNetInfo.getState = true;
                if (GLVideoView.brecordEnable == true)
                {
                    // A running recording is stopped through a broadcast rather than directly
                    // here.
                    SendBroadcast.sendStopRec();
                }

                sBroadcast.disconnectVideo("");

                if (UtilYF.netStreamVersion >= 10)
                {
                    SendBroadcast.sendDisconnectVideo("stop");
                }

                closeAudio();

                lDialog.dismiss();

                VideoShowActivity.this.finish();
                finish();

            }
        });
        lDialog.show();
    }

    public boolean saveRecordFile()
    {
        // Closes the temporary H264 file and, if it is larger than 100 KB (102400 bytes), converts
        // it to a timestamped MP4 on a worker thread. isCoding stays true until that conversion
        // ends, which holds back CreateRecordFile from opening a new file. Returns true when
        // conversion has started, not finished. Returns false when the file was too small, for
        // example 80,000 bytes, and clears isCoding at once.
        StaticString.isCoding = true;

        final TestSaveVideo testSaveVideo = TestSaveVideo.getIntance();

        testSaveVideo.closeSDFile();
        File file = new File(StaticString.H264FileString);
        // File.length() gives 0 for a missing file, so a missing file counts as too small.
        final long size = file.length();

        if (size > 1024 * 100)
        {
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(2);
                    } catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }

                    // The file name is mp4FileHead, then yyyyMMdd_HHmmss, then .mp4, in a folder
                    // per user and per device.
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);

                    String recordPath = StaticString.mp4FileString
                            + StaticString.Username + "/"
                            + StaticString.info_uid
                            + StaticString.mp4Videos
                            + StaticString.mp4FileHead + str + ".mp4";
                    UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                            UtilYF.getLineInfo() + " recoce  " + recordPath);

                    if (size > 1024 * 100)
                    {
                        Log.e(TAG, "XXXXXXXXX StaticString.fpsTcp  StaticString.fpsTcp  "
                                + StaticString.fpsTcp + "  size " + size
                        );
                        // Frame rate for the MP4: older versions use fpsTcp from the last
                        // UpdateVideoInfo; newer ones use YFAVInfo's average, which is then
                        // cleared for the next recording.
                        if (UtilYF.netStreamVersion < 10)
                        {
                            Mp4V2Lib.getMP4V1(StaticString.H264FileString,
                                    recordPath, StaticString.fpsTcp);
                        } else
                        {
                            YFAVInfo.RecordFrameMax = YFAVInfo._avagerFrame();
                            YFAVInfo.clearAvager();

                            UtilYF.Log(UtilYF.KeyProcess, "VideoShowActivity",
                                    UtilYF.getLineInfo() + " YFAVInfo.RecordFrameMax "
                                            + YFAVInfo.RecordFrameMax);

                            Mp4V2Lib.getMP4V1(StaticString.H264FileString,
                                    recordPath, YFAVInfo.RecordFrameMax);
                        }

                    }

                    testSaveVideo.fileIsExists(StaticString.tmpRecord);

                    // isCoding is cleared last, after the MP4 step, which releases
                    // CreateRecordFile.
                    StaticString.isCoding = false;

                }
            }.start();

            return true;
        } else
        {
            StaticString.isCoding = false;
        }

        return false;
    }

    private void videoAllControl()
    {
        // Stops everything tied to the current channel before a switch: clears buffered frames,
        // disconnects the video, saves a running recording, and stops listening and talking.
        Speex spexinstaSpeex = Speex.getInstance();
        VideoHandler.clearMapList();
        SendBroadcast.getInstance().disconnectVideo("");
        MyAudioRecord myAudioRecord = MyAudioRecord.getInstance();
        if (GLVideoView.brecordEnable == true)
        {
            GLVideoView.brecordEnable = false;
            saveRecordFile();
        }

        if (StaticString.isListen == 1)
        {
            if (spexinstaSpeex != null)
            {
                spexinstaSpeex.closeSpeex();
            }
            StaticString.isListen = 0;
        }

        if (StaticString.isCall == 1)
        {
            StaticString.isCall = 0;
            if (myAudioRecord != null)
            {
                myAudioRecord.stopRecode();
            }
        }
    }

    public String getVideoConnectionFlag()
    {
        // Reads the saved connection flag from a private preferences file (mode 0 is
        // MODE_PRIVATE); returns "false" when it was never saved.
        String pref_name = "save_Videoconnection_info";
        SharedPreferences settings = getSharedPreferences(pref_name, 0);
        return settings.getString("VideoconnectionFlag", "false");
    }

    public void closeAudio()
    {
        // Stops talking and listening if they are active and clears their flags; the exit dialog
        // calls it.
        Speex spexinstaSpeex = Speex.getInstance();
        MyAudioRecord myAudioRecord = MyAudioRecord.getInstance();

        if (StaticString.isCall == 1)
        {
            StaticString.isCall = 0;
            if (myAudioRecord != null)
            {
                myAudioRecord.stopRecode();
            }
        }

        if (StaticString.isListen == 1)
        {
            if (spexinstaSpeex != null)
            {
                spexinstaSpeex.closeSpeex();
            }
            StaticString.isListen = 0;
        }

    }

    public void releseHDSDSwitchLOCK()
    {
        // Reconnect after an HD/SD toggle, on a worker thread: wait 800 ms, rebuild the target
        // from StaticString, run LoadNewVideo and clear exitPlayState. hdsdLock is released after
        // the try, so it is also released when the sleep is interrupted.
        Thread sdhdThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    sleep(800);
                    final DeveceInfo info = new DeveceInfo();
                    info.setDevID(StaticString.info_uid);
                    info.setPassword(StaticString.info_passward);
                    info.setSignalAddr(StaticString.camera_ServiceAddr);
                    info.setSignalPort(Integer
                            .parseInt(StaticString.camera_ServicePort));
                    info.setStreamAddr(StaticString.camera_StreamAddr);
                    info.setStreamPort(Integer
                            .parseInt(StaticString.camera_StreamPort));

                    final int ch = StaticString.currentChn;

                    LoadNewVideo(info, ch);
                    StaticString.exitPlayState = false;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                StaticString.hdsdLock = false;
            }
        };
        sdhdThread.start();
    }

    public void lastnextVideoLOCK()
    {
        // Reconnect after a swipe. It drops the session, waits 100 ms on a worker thread, rebuilds
        // the target, picks the connect mode from the saved flag and runs LoadNewVideo.
        // lastnextVideoLock is released at the end in every case, which lets the next swipe
        // through.
        process = null;

        Thread sdhdThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    sleep(100);
                    final DeveceInfo info = new DeveceInfo();
                    info.setDevID(StaticString.info_uid);
                    info.setPassword(StaticString.info_passward);
                    info.setSignalAddr(StaticString.camera_ServiceAddr);
                    info.setSignalPort(Integer
                            .parseInt(StaticString.camera_ServicePort));
                    info.setStreamAddr(StaticString.camera_StreamAddr);
                    info.setStreamPort(Integer
                            .parseInt(StaticString.camera_StreamPort));

                    final int ch = StaticString.currentChn;

                    // A saved "true" means normal play; anything else, including the default
                    // "false", means push play.
                    if (getVideoConnectionFlag().equals("true"))
                    {
                        StaticString.pushPlayVideo = false;
                    } else
                    {
                        StaticString.pushPlayVideo = true;
                    }

                    LoadNewVideo(info, ch);
                    StaticString.exitPlayState = false;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                StaticString.lastnextVideoLock = false;
            }
        };
        sdhdThread.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Called only for configuration changes the activity handles itself. Landscape hides the
        // bars, fills the screen and goes fullscreen; portrait restores the bars with margins.
        // Both resize the video with setvideosize and set the overlay from the link state.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.d("sssssssssssss", "ORIENTATION_LANDSCAPE=2");
            FrameLayout Framevideoinfotitle = (FrameLayout) findViewById(R.id.Framevideoinfotitle);
            FrameLayout FrameVideoshow = (FrameLayout) findViewById(R.id.FrameVideoshow);
            FrameLayout FrameVideoshow2 = (FrameLayout) findViewById(R.id.FrameVideoshow2);
            LinearLayout layout_up = (LinearLayout) findViewById(R.id.layout_up);

            // Link up: hide the overlay. After the first control text but not connected: show it.
            // During the first connect: leave it as it is.
            if (isconnectOk == true)
            {
                showFrameLayout(false);
            } else if (fristshow == false)
            {
                showFrameLayout(true);
            }

            FrameLayout Framecontrl = (FrameLayout) findViewById(R.id.Framecontrl);
            Framevideoinfotitle.setVisibility(View.INVISIBLE);

            Framecontrl.setVisibility(View.INVISIBLE);
            // The lock button appears on each turn to landscape and is hidden again 3 s later.
            ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
            btn_lock.setVisibility(View.VISIBLE);
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(3000);
                        videohandler2.sendEmptyMessage(1);

                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams linearlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            linearlp.setMargins(0, 0, 0, 0);
            layout_up.setLayoutParams(linearlp);
            FrameVideoshow.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            FrameVideoshow2.setLayoutParams(lp2);
            setvideosize();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            Log.d("sssssssssssss", "ORIENTATION_PORTRAIT=1");

            FrameLayout Framevideoinfotitle = (FrameLayout) findViewById(R.id.Framevideoinfotitle);
            FrameLayout Framecontrl = (FrameLayout) findViewById(R.id.Framecontrl);
            FrameLayout layout = (FrameLayout) findViewById(R.id.FrameVideoshow);
            FrameLayout FrameVideoshow2 = (FrameLayout) findViewById(R.id.FrameVideoshow2);
            LinearLayout layout_up = (LinearLayout) findViewById(R.id.layout_up);

            Framevideoinfotitle.setVisibility(View.VISIBLE);
            Framecontrl.setVisibility(View.VISIBLE);
            if (isconnectOk == true)
            {
                showFrameLayout(false);
            } else if (fristshow == false)
            {
                showFrameLayout(true);
            }

            isVertical = true;

            ImageButton btn_lock = (ImageButton) findViewById(R.id.btn_lock);
            btn_lock.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins of 120 dp at the top and 72 dp at the bottom, converted to pixels; at
            // density 2.0 they come to 240 and 144 px.
            int top = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
                            .getDisplayMetrics());
            int bottom = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 72, getResources()
                            .getDisplayMetrics());
            RelativeLayout.LayoutParams linearlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, top, 0, bottom);
            linearlp.setMargins(0, top, 0, bottom);
            layout_up.setLayoutParams(linearlp);

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp2.setMargins(0, top, 0, bottom);
            FrameVideoshow2.setLayoutParams(lp2);

            setvideosize();
            // Clears the fullscreen flag that landscape set.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The platform requires this super call; here it comes after the layout work.
        super.onConfigurationChanged(newConfig);
    }

}
