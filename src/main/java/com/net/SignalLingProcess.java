/*
 * Drives a device session over one signalling socket. A login, a channel request, a network-info
 * query, a port query and a play-mode request are sent in turn, and each one after the login is
 * started from the reply callback of the one before. Replies are XML read by SignallingDataParser,
 * and only a zero error code lets a step continue; other codes set mState to 0 and end the chain.
 * The steps share the instance fields PUC_ID, PUC_GIP, playProto, playIP and playPort, so a later
 * step reads what an earlier reply wrote. Static DevNetInfo.getState chooses between the client's
 * sendData and sendDataAsy, and decides whether the port step ends by closing the socket or by
 * going on to start video; a static timer task turns StaticString frame and byte counters into a
 * rate broadcast every three seconds.
 */
package com.net;

import android.os.Process;
import android.util.Log;

import com.Data.Constant;
import com.Data.StaticString;
import com.miletro.SendBroadcast;
import com.sellavio.mb.eye.util.SignallingDataParser;
import com.sellavio.mb.eye.util.Util;
import com.sellavio.mb.eye.util.VideoHandler;
import com.video.GLVideoView;
import com.brasaNor.UtilYF;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SignalLingProcess {

    protected static final String TAG = "SignalLingProcess";
    private String mUserName;
    private String mHost;
    private int mPort;
    private String mStreamHost;
    private int mStreamPort;
    private SocketClient client;
    /**
     * Set to 1 when Login starts; set to 0 on any rejected reply and after every play-mode reply,
     * so a caller polling getState sees 0 both when a step failed and when the play-mode step
     * finished.
     */
    private int mState = 0;
    public boolean isPlayModo = false;
    /**
     * PUC_ID and PUC_GIP are written only by a login reply with ErrorCode "0". PUC_ID is passed on
     * to the net-info, play-mode and device-connect steps, and PUC_GIP is compared with the
     * device's public IP in tcpOrFwd.
     */
    private String PUC_ID;
    private String PUC_GIP;
    /**
     * Becomes "TCP" or "FWD" once the net-info reply is handled; getDevicePortInfo reads it to
     * choose the port, and startConnectDevice hands playProto, playIP and playPort to the new
     * ConnectDevClient.
     */
    private String playProto;

    private String playIP;

    private int playPort;


    private static SignalLingProcess singnalLing = null;
    private GLVideoView mView = null;
    /**
     * Gate for PTZ commands: cleared before a PTZ request is sent and set again in its reply
     * callback, so sendPtzCtrl sends nothing while one is still awaiting a reply. A reconnect sets
     * it back to true so the gate opens on the fresh client.
     */
    private boolean ptzCtrFinish = true;

    public int getState() {
        return mState;
    }

    /**
     * Builds a fresh SocketClient on each call; sendCtrl and sendPtzCtrl call it again with the
     * stored mHost and mPort to reconnect when the current client reports it is not connected.
     */
    public void setHostInfo(String host, int port) {
        this.mHost = host;
        this.mPort = port;
        client = new SocketClient(mHost, mPort);

    }

    /**
     * Target used when the net-info reply selects forwarding (FWD or ILL): mStreamHost becomes
     * playIP and mStreamPort becomes playPort.
     */
    public void setStreamHostInfo(String host, int port) {
        this.mStreamHost = host;
        this.mStreamPort = port;

    }

    /**
     * Sends the unbind request; the reply is ignored.
     */
    private void delDevBindServer(String tidString) {
        client.sendData(Constant.delBindServer(tidString),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                    }
                });
    }

    public void sendPushSeting(byte[] head, String xml, String state) {

    }

    /**
     * Login sent through sendData. On ErrorCode "0" the reply's PUC_ID and PUC_GIP are stored,
     * another code drops mState to 0, and a reply the parser returns no map for is only logged.
     */
    private void sendDataUnBlock(String username) {
        if (client != null) {
            client.sendData(Constant.getLoginXml(username), new SocketCallback() {
                @Override
                public void callBack(String data) {
                    VideoHandler.LOGConectProtoc(TAG, "\ufffd\ufffd\u00bd\ufffd\ufffd\ufffd\ufffd: " + data);

                    Map map = SignallingDataParser.getInstance().ParaseXml(data,
                            "ErrorCode", "PUC_ID", "PUC_GIP");

                    if (map == null) {

                        Log.e(TAG, Util.getLineInfo() + "map   is null  null");

                    } else {

                        if ("0".equals(map.get("ErrorCode"))) {

                            PUC_ID = (String) map.get("PUC_ID");

                            PUC_GIP = (String) map.get("PUC_GIP");

                        } else {
                            mState = 0;
                        }

                    }

                }
            });
        }

    }

    /**
     * Same login exchange as sendDataUnBlock, but sent through sendDataAsy and logging success
     * instead of the raw reply; Login picks between the two.
     */
    private void sendDataBlock(String username) {
        if (client != null) {
            client.sendDataAsy(Constant.getLoginXml(username), new SocketCallback() {
                @Override
                public void callBack(String data) {

                    Map map = SignallingDataParser.getInstance().ParaseXml(data,
                            "ErrorCode", "PUC_ID", "PUC_GIP");

                    if (map == null) {

                        Log.e(TAG, Util.getLineInfo() + "map   is null  null");

                    } else {

                        if ("0".equals(map.get("ErrorCode"))) {

                            PUC_ID = (String) map.get("PUC_ID");

                            PUC_GIP = (String) map.get("PUC_GIP");

                            UtilYF.Log(UtilYF.KeyProcess, TAG, UtilYF.getLineInfo() + "  login succesful....");

                        } else {
                            mState = 0;
                        }

                    }

                }
            });
        }


    }


    /**
     * Marks the session busy, remembers the user and sends the login. The returned value is
     * whatever PUC_ID holds when the send call returns, because PUC_ID is written only inside the
     * reply callback; if that callback has not run yet, the caller gets the ID from an earlier
     * login, or null on the first.
     */
    public String Login(String username) {
        mState = 1;
        mUserName = username;


        // sendDataAsy is used only when DevNetInfo.getState is set and no push-triggered playback
        // is pending; every other combination uses sendData.
        if (DevNetInfo.getState && !StaticString.pushPlayVideo) {

            sendDataBlock(username);

            return PUC_ID;

        } else {

            sendDataUnBlock(username);

            return PUC_ID;

        }


    }

    //发送布防/撤防指令

    public void sendCtrl(int bufang, String pua_id) {

        // A disconnected client is replaced by a new one on the same host and port before logging
        // in, and the PTZ gate is reopened with it.
        if (!client.getConnectState()) {
            setHostInfo(mHost, mPort);
            ptzCtrFinish = true;
        }

        // Each control command resets the current user to the stored username and sends a fresh
        // login ahead of the command itself.
        StaticString.currentUser = StaticString.Username;

        Login(StaticString.currentUser);

        client.sendData(Constant.getCtrlBufang(pua_id, bufang), new SocketCallback() {

            public void callBack(String data) {

                VideoHandler.ProtoLog(TAG, "\ufffd\ufffd\ufffd\ufffd\udb9f\udd7b\u0623\ufffd " + data);

                Map map = SignallingDataParser.getInstance().ParaseXml(data,
                        "Errcode");

                // Errcode "0" is broadcast as "YES"; any other code is broadcast as "NO" and
                // resets mState.
                if ("0".equals(map.get("Errcode"))) {
                    VideoHandler.LOG(TAG, "set successuful....");
                    SendBroadcast.getInstance().sendgetdiarmBroadcast("YES");

                } else {
                    mState = 0;
                    SendBroadcast.getInstance().sendgetdiarmBroadcast("NO");

                }

            }

        });

    }


    /**
     * Reconnects and logs in as sendCtrl does, then sends one pan/tilt step only if no earlier PTZ
     * command is awaiting its reply; calls made while ptzCtrFinish is false send nothing.
     */
    public void sendPtzCtrl(String pua_id, int direction) {

        if (client != null) {

            if (!client.getConnectState()) {

                setHostInfo(mHost, mPort);
                ptzCtrFinish = true;
            }

            StaticString.currentUser = StaticString.Username;

            Login(StaticString.currentUser);

            if (ptzCtrFinish) {

                String mdirec = "";

                // Directions 0 to 3 map to up, down, left and right; any other value still sends
                // the request, with mdirec left at its initial value.
                switch (direction) {
                    //上下左右
                    case 0:
                        mdirec = VideoHandler.Cmd_Ptz(VideoHandler.UP);
                        break;
                    case 1:
                        mdirec = VideoHandler.Cmd_Ptz(VideoHandler.DOWN);

                        break;
                    case 2:
                        mdirec = VideoHandler.Cmd_Ptz(VideoHandler.LEFT);

                        break;
                    case 3:
                        mdirec = VideoHandler.Cmd_Ptz(VideoHandler.RIGHT);

                        break;

                }

                // Cleared before the send; only the reply callback sets it again.
                ptzCtrFinish = false;

                if (client != null) {

                    client.sendData(Constant.getPtzCtrl(pua_id, mdirec), new SocketCallback() {

                        public void callBack(String data) {

                            VideoHandler.LOG(TAG + "data  " + data);

                            Map map = SignallingDataParser.getInstance().ParaseXml(data, "Errcode");

                            if ("0".equals(map.get("Errcode"))) {

                            } else {

                                // A rejected PTZ reply closes the signalling socket and resets
                                // mState; the gate is reopened below in both outcomes.
                                if (client != null) {

                                    client.CloseSocket();

                                }

                                mState = 0;

                            }

                            ptzCtrFinish = true;

                        }

                    });

                }

            }

        }

    }

    /**
     * Requests a signalling channel for device pua_id and channel chn through sendData, logging
     * the round trip measured from last.
     */
    private void sendDataSingnal(String pua_id, final int chn) {

        final long last = System.currentTimeMillis();

        client.sendData(Constant.getSignallingConnectXml(pua_id, chn), new SocketCallback() {

            @Override
            public void callBack(String data) {

                VideoHandler.LOGConectProtoc(TAG, "time jjj  " + (System.currentTimeMillis() - last) + " come back   " + data);

                Map map = SignallingDataParser.getInstance().ParaseXml(data, "ErrorCode");

                if ("0".equals(map.get("ErrorCode"))) {

                    //如果不外播放，则不需要再调用此方法了。。。。。。。。。。。。。。

                    if (isPlayModo) {

                        // getPlayMode sets isPlayModo before opening the channel; with the flag
                        // false the chain ends here once the channel is created.
                        getDevNetInfo(PUC_ID, pua_id, chn);

                    }

                } else {

                    mState = 0;

                }


            }

        });

    }


    /**
     * Same channel request and continuation as sendDataSingnal, sent through sendDataAsy and
     * without timing.
     */
    private void sendDataSingnalAsy(String pua_id, final int chn) {

        client.sendDataAsy(Constant.getSignallingConnectXml(pua_id, chn), new SocketCallback() {

            @Override
            public void callBack(String data) {

                Map map = SignallingDataParser.getInstance().ParaseXml(data, "ErrorCode");

                if ("0".equals(map.get("ErrorCode"))) {

                    //如果不外播放，则不需要再调用此方法了。。。。。。。。。。。。。。

                    if (isPlayModo) {

                        getDevNetInfo(PUC_ID, pua_id, chn);

                    }

                } else {

                    mState = 0;

                }


            }

        });

    }

    //创建信道，需要播放时再调用getDevNetInfo选择连接方式是 TCP 还是转发。
    public void createSingnallingChannel(String pua_id, final int chn) {

        // DevNetInfo.getState selects the sendDataAsy variant; otherwise sendData is used.
        if (DevNetInfo.getState) {

            sendDataSingnalAsy(pua_id, chn);

        } else {

            sendDataSingnal(pua_id, chn);

        }

    }

    //查询当前设备是采用的何种播放模式，内网，外网，外网转发

    private void sendDevNetInfoUnBlock(String puc_id, final String pua_id, final int chn) {

        final long last = System.currentTimeMillis();


        // Asks which network the device is on and picks the playback route: tcpOrFwd compares the
        // device's addresses with the phone's local IP, and the chosen route fills playProto and
        // playIP before the port query is sent.
        client.sendData(Constant.getDevNetInfoXml(puc_id, pua_id, chn),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.LOGConectProtoc(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u02b1\ufffd\ufffd " + (System.currentTimeMillis() - last) + " \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd " + data);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode", "DSW_NET_TYPE", "DSW_GIP",
                                "DSW_LIP", "DSW_P2PSVR");

                        if ("0".equals(map.get("ErrorCode"))) {

                            ConType reType = tcpOrFwd(map, VideoHandler.getLocIP());

                            // DSW_GIP and DSW_LIP give direct TCP to the device's public or local
                            // address; FWD and ILL both forward through mStreamHost. For example,
                            // DSW_NET_TYPE 2 with a public IP different from PUC_GIP yields FWD,
                            // so playProto becomes "FWD" and playIP the stream host.
                            switch (reType) {

                                case DSW_GIP:

                                    playProto = "TCP";

                                    playIP = (String) map.get("DSW_GIP");

                                    break;
                                case DSW_LIP:

                                    playProto = "TCP";

                                    playIP = (String) map.get("DSW_LIP");

                                    break;
                                case FWD:

                                    playProto = "FWD";

                                    playIP = mStreamHost;

                                    break;
                                case ILL:

                                    playProto = "FWD";

                                    playIP = mStreamHost;

                                    break;
                            }

                            if (playProto.equals("TCP")) {

                            } else if (playProto.equals("FWD")) {

                            }

                            // This variant always continues with getDevicePortInfo, whatever
                            // DevNetInfo.getState is.
                            getDevicePortInfo(pua_id, chn);

                        } else {
                            mState = 0;
                        }

                    }
                });
    }


    private void sendDevNetInfoBlock(String puc_id, final String pua_id, final int chn) {

        final long last = System.currentTimeMillis();

        // Same route selection as sendDevNetInfoUnBlock, sent through sendDataAsy; the port query
        // that follows also uses sendDataAsy when DevNetInfo.getState is set.
        client.sendDataAsy(Constant.getDevNetInfoXml(puc_id, pua_id, chn),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.LOGConectProtoc(TAG, UtilYF.getLineInfo() + "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u02b1\ufffd\ufffd " + (System.currentTimeMillis() - last) + " \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd " + data);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode", "DSW_NET_TYPE", "DSW_GIP",
                                "DSW_LIP", "DSW_P2PSVR");

                        if ("0".equals(map.get("ErrorCode"))) {

                            ConType reType = tcpOrFwd(map, VideoHandler.getLocIP());

                            switch (reType) {

                                case DSW_GIP:

                                    playProto = "TCP";

                                    playIP = (String) map.get("DSW_GIP");

                                    break;
                                case DSW_LIP:

                                    playProto = "TCP";

                                    playIP = (String) map.get("DSW_LIP");

                                    break;
                                case FWD:

                                    playProto = "FWD";

                                    playIP = mStreamHost;

                                    break;
                                case ILL:

                                    playProto = "FWD";

                                    playIP = mStreamHost;

                                    break;
                            }

                            if (playProto.equals("TCP")) {

                            } else if (playProto.equals("FWD")) {

                            }

                            if (DevNetInfo.getState) {

                                getDevicePortInfoBlock(pua_id, chn);

                            } else {
                                getDevicePortInfo(pua_id, chn);
                            }

                        } else {
                            mState = 0;
                        }

                    }
                });
    }


    //获取当前设备的网络状态
    private void getDevNetInfo(String puc_id, String pua_id, int chn) {

        // With DevNetInfo.getState false the query goes through sendData, otherwise through
        // sendDataAsy.
        if (!DevNetInfo.getState) {

            sendDevNetInfoUnBlock(puc_id, pua_id, chn);

        } else {

            sendDevNetInfoBlock(puc_id, pua_id, chn);


        }

    }


    /**
     * Queries the device's video ports and sets playPort to VTCPPORT for a TCP route or to
     * mStreamPort for forwarding, so playProto must already have been set by the net-info step.
     * VUDPPORT is requested but not read.
     */
    public void getDevicePortInfo(final String pua_id, final int chn) {

        final long last = System.currentTimeMillis();

        client.sendData(Constant.getDevPortInfoXml(pua_id, chn),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.LOGConectProtoc(TAG, "\ufffd\ufffd\u0221\ufffd\u02ff\ufffd\ufffd\ufffd\u03e2 \ufffd\u0137\ufffd\ufffd\u063a\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + (System.currentTimeMillis() - last) + " content : " + data);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode", "VTCPPORT", "VUDPPORT");

                        if ("0".equals(map.get("ErrorCode"))) {

                            if ("TCP".equals(playProto)) {

                                playPort = VideoHandler.StringToInt((String) map.get("VTCPPORT"));

                            } else if ("FWD".equals(playProto)) {

                                playPort = mStreamPort;
                            }

                            //记住端口
                            for (int i = 0; i < DevNetInfo.devNetInfoList.size(); i++) {

                                // Every cached entry whose device ID equals pua_id gets the chosen
                                // play port, and its global and local ports are both set to
                                // VTCPPORT whatever the route.
                                if (DevNetInfo.devNetInfoList.get(i).getDevID().equals(pua_id)) {

                                    DevNetInfo.devNetInfoList.get(i).setPlayPort(playPort);

                                    DevNetInfo.devNetInfoList.get(i).setPlayGPort(VideoHandler.StringToInt(((String) map.get("VTCPPORT"))));

                                    DevNetInfo.devNetInfoList.get(i).setPlayLPort(VideoHandler.StringToInt(((String) map.get("VTCPPORT"))));


                                }

                            }


                            Log.e(TAG, "xxxxxxxxxxxxxxxxxxlljkdjlsafjldsajflsa;jfdl;asf;");

                            // Without DevNetInfo.getState the chain goes straight on to the
                            // play-mode request with the route just found. With it, the signalling
                            // socket is closed and the sequence stops after caching the ports; the
                            // four-argument snedPlayMode instead takes its route from a DevNetInfo
                            // record.
                            if (!DevNetInfo.getState) {


                                snedPlayMode(PUC_ID, pua_id, chn);

                                Log.e(TAG, "llljjjj");


                            } else {

                                Log.e(TAG, "llljjjjrrrdd");

                                Close();

                            }

                        } else {
                            mState = 0;
                        }
                    }
                });

    }

    /**
     * Same port query and caching as getDevicePortInfo, sent through sendDataAsy.
     */
    public void getDevicePortInfoBlock(final String pua_id, final int chn) {

        final long last = System.currentTimeMillis();

        client.sendDataAsy(Constant.getDevPortInfoXml(pua_id, chn),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.ProtoLog(TAG + "\ufffd\ufffd\u0221\ufffd\u02ff\ufffd\ufffd\ufffd\u03e2 \ufffd\u0137\ufffd\ufffd\u063a\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + (System.currentTimeMillis() - last) + " content : " + data);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode", "VTCPPORT", "VUDPPORT");

                        if ("0".equals(map.get("ErrorCode"))) {

                            if ("TCP".equals(playProto)) {

                                playPort = VideoHandler.StringToInt((String) map.get("VTCPPORT"));

                            } else if ("FWD".equals(playProto)) {

                                playPort = mStreamPort;
                            }

                            //记住端口
                            for (int i = 0; i < DevNetInfo.devNetInfoList.size(); i++) {

                                if (DevNetInfo.devNetInfoList.get(i).getDevID().equals(pua_id)) {

                                    DevNetInfo.devNetInfoList.get(i).setPlayPort(playPort);

                                    DevNetInfo.devNetInfoList.get(i).setPlayGPort(VideoHandler.StringToInt(((String) map.get("VTCPPORT"))));

                                    DevNetInfo.devNetInfoList.get(i).setPlayLPort(VideoHandler.StringToInt(((String) map.get("VTCPPORT"))));


                                }

                            }


                            Log.e(TAG, "xxxxxxxxxxxxxxxxxxlljkdjlsafjldsajflsa;jfdl;asf;");

                            if (!DevNetInfo.getState) {


                                snedPlayMode(PUC_ID, pua_id, chn);

                                Log.e(TAG, "llljjjj");


                            } else {

                                Log.e(TAG, "llljjjjrrrdd");

                                Close();

                            }

                        } else {
                            mState = 0;
                        }
                    }
                });

    }


    /**
     * The view is passed to each new ConnectDevClient and tagged with it in startConnectDevice; if
     * it is null, the tagging is skipped.
     */
    public void setVideoView(GLVideoView view) {

        this.mView = view;

    }

    /**
     * Creates a daemon Timer, so it does not keep the process alive, that runs YFStreamtask every
     * 3000 ms after a first 3000 ms delay; each call creates another Timer and overwrites
     * myTimerTask.
     */
    public static void startStreamCount() {

        myTimerTask = new Timer(true);

        // A TimerTask is scheduled only once, so each start schedules a new one that runs it.
        myTimerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                YFStreamtask.run();
            }
        }, 3000, 3000);
    }

    /**
     * Latest timer created by startStreamCount; YFStreamtask sets it to null when playback exits.
     */
    public static Timer myTimerTask = null;

    // 每 3 秒统计一次码率和帧率并广播
    public static TimerTask YFStreamtask = new TimerTask() {

        @Override
        public void run() {

            synchronized ("") {

                //退出视频
                if (StaticString.exitPlayState) {

                    // On exit all counters and derived values are zeroed, and the statistics below
                    // are still computed from those zeros and broadcast.
                    StaticString.countFrame = 0;

                    StaticString.countStream = 0;

                    StaticString.allSizeRate = 0;

                    StaticString.allSizefps = 0;

                    VideoHandler.LOG(TAG + " start count stream hd sd exit play.... ");

                    myTimerTask = null;

                }


                // Both counters cover one 3-second period; 3072 is 3 × 1024, so countStream 307200
                // gives allSizeRate 100 per second in units of 1024, and countFrame 45 gives
                // allSizefps 15.
                StaticString.allSizeRate = StaticString.countStream / 3072;

                StaticString.allSizefps = StaticString.countFrame / 3;

                // The frame rate is rounded up to 5, 10, 15 or 25, and values above 25 are left as
                // computed; 20 frames give 6, reported as 10. After an exit the zeroed counters
                // give rate 0 and frame rate 5, so the broadcast reads "0%5".
                if (StaticString.allSizefps >= 0 && StaticString.allSizefps <= 5) {
                    StaticString.allSizefps = 5;
                } else if (StaticString.allSizefps >= 6 && StaticString.allSizefps <= 10) {
                    StaticString.allSizefps = 10;
                } else if (StaticString.allSizefps > 10 && StaticString.allSizefps <= 15) {
                    StaticString.allSizefps = 15;
                } else if (StaticString.allSizefps > 15 && StaticString.allSizefps <= 25) {
                    StaticString.allSizefps = 25;
                }

                // The counters restart so the next run measures only the next 3 seconds.
                StaticString.countFrame = 0;
                StaticString.countStream = 0;

                SendBroadcast gBroadcast = SendBroadcast.getInstance();
                // The broadcast text is the byte rate and the frame rate joined by "%", for
                // example "100%15".
                gBroadcast.updateVideoInfo(StaticString.allSizeRate + "%" + StaticString.allSizefps);

            }


        }
    };


    /**
     * Opens video for the route chosen earlier. The signalling socket is closed first; every
     * earlier video client is closed, flagged to exit and removed; the new client is then
     * registered, configured and connected on its own thread so the caller does not wait for the
     * connect.
     */
    private void startConnectDevice(final String pua_id, final int chn, int stream) {

        Close();

        final ConnectDevClient conClient = new ConnectDevClient(playIP, playPort, mView);

        Log.e(TAG, "start connect device .....");

        if (VideoHandler.socketdatalist.size() >= 1) {

            // Walks from the last index down, so removing entry i never shifts an entry still to
            // be visited; the map list is cleared after each removal.
            for (int i = VideoHandler.socketdatalist.size() - 1; i >= 0; i--) {

                VideoHandler.socketdatalist.get(i).CloseSocket();

                //顺便把标志位复位

                VideoHandler.socketdatalist.get(i).exitVideoReiceve = true;

                VideoHandler.socketdatalist.remove(i);

                VideoHandler.clearMapList();

            }

        }

        // The new client's exit flag is cleared before it is registered, while the old ones were
        // set, so only the new one is marked to keep receiving.
        conClient.exitVideoReiceve = false;

        VideoHandler.addSocketList(conClient);


        if (conClient != null) {

            conClient.ConnectTime = 0;

            // Device info, including the PUC_ID from login and the protocol, is set before Connect
            // runs on the new thread.
            conClient.setDevInfo(PUC_ID, pua_id, chn, stream, playProto);

            new Thread() {

                @Override
                public void run() {

                    if (!conClient.Connect(playProto)) {

                        Log.e(TAG, "connect video device failer...");


                    }

                }

            }.start();

        } else {

            VideoHandler.TempLog(TAG, "CONECTY DEV FAILER ..");

        }

        // The view is tagged with the new client and told the protocol, so view code can reach the
        // active connection.
        if (mView != null) {

            mView.setTag(conClient);

            mView.setmPROTO(playProto);
        }

    }


    /**
     * Starts playback from a cached DevNetInfo record instead of the network queries: its play
     * mode selects the address and port, then the play-mode request is sent and a successful reply
     * opens the video connection. The puc_id passed in replaces the stored PUC_ID.
     */
    public void snedPlayMode(final String puc_id, final String pua_id, int chn, DevNetInfo devNetInfo) {

        VideoHandler.LOGConectProtoc(TAG, "\ufffd\ufffd\ufffd\u8c78 " + puc_id + "\ufffd\ufffd\ufffd\u0372\ufffd\ufffd\ufffd\u0123\u02bd");

        playProto = devNetInfo.getPlayMode();


        // "LTCP" takes the local address and port and "GTCP" the global ones, and both are sent as
        // "TCP". "FWD" uses the camera stream address with its port parsed from text, so a
        // non-numeric port throws NumberFormatException before anything is sent; any other mode
        // keeps the previous playIP and playPort and is sent as given.
        if ("LTCP".equals(playProto)) {

            playIP = devNetInfo.getDevLIP();

            playPort = devNetInfo.getPlayLPort();

            playProto = "TCP";

            Log.e(TAG, "xxx1  svr : " + playIP + " port:  " + playPort);

        } else if ("GTCP".equals(playProto)) {


            playIP = devNetInfo.getDevGIP();

            playPort = devNetInfo.getPlayGPort();

            playProto = "TCP";

            Log.e(TAG, "xxx 2 svr : " + playIP + " port:  " + playPort);

        } else if ("FWD".equals(playProto)) {

            playIP = StaticString.camera_StreamAddr;

            playPort = Integer.parseInt(StaticString.camera_StreamPort);


            Log.e(TAG, "xxx3  svr : " + playIP + " port:  " + playPort);

        }

        if ("TCP".equals(playProto)) {


        }

        Log.e(TAG, "xxx xxxxxxxxxxxxxxx" + playProto + "xxxxxxxxxxxxx  svr : " + playIP + " ddddddddddd port:  " + playPort);


        this.PUC_ID = puc_id;

        final long last = System.currentTimeMillis();

        client.sendData(Constant.getPlayModeXml(puc_id, pua_id, chn, playProto),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.LOGConectProtoc(TAG, "\ufffd\ufffd\ufffd\u8c78 \ufffd\ufffd\u02b1 \ufffd\ufffd" + (System.currentTimeMillis() - last) + "\ufffd\ufffd\ufffd\u0372\ufffd\ufffd\ufffd\u0123\u02bd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd " + data);

                        // The reply callback's thread is set back to the default Android priority
                        // before the video connection is started from it.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode");

                        // The connection is skipped if playback was exited while the request was
                        // in flight; mState returns to 0 whether or not the reply succeeded.
                        if ("0".equals(map.get("ErrorCode"))) {

                            if (!StaticString.exitPlayState) {


                                Log.e(TAG, "xxxxxxxxStaticString.currentStream  " + StaticString.currentStream);

                                startConnectDevice(pua_id, chn, StaticString.currentStream);


                            }

                        }
                        mState = 0;
                    }
                });
    }


    /**
     * Sends the play-mode request with the playProto, playIP and playPort left by the net-info and
     * port steps; ErrorCode "0" opens the video connection unless playback was exited meanwhile.
     */
    public void snedPlayMode(final String puc_id, final String pua_id, int chn) {

        VideoHandler.ProtoLog(TAG + "\ufffd\ufffd\ufffd\u8c78 " + puc_id + "\ufffd\ufffd\ufffd\u0372\ufffd\ufffd\ufffd\u0123\u02bd");

        final long last = System.currentTimeMillis();

        client.sendData(Constant.getPlayModeXml(puc_id, pua_id, chn, playProto),
                new SocketCallback() {

                    @Override
                    public void callBack(String data) {

                        VideoHandler.ProtoLog(TAG + "\ufffd\ufffd\ufffd\u8c78 rrxx \ufffd\ufffd\u02b1 \ufffd\ufffd" + (System.currentTimeMillis() - last) + "\ufffd\ufffd\ufffd\u0372\ufffd\ufffd\ufffd\u0123\u02bd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd " + data);

                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

                        Map map = SignallingDataParser.getInstance().ParaseXml(
                                data, "ErrorCode");

                        if ("0".equals(map.get("ErrorCode"))) {

                            if (!StaticString.exitPlayState) {

                                startConnectDevice(pua_id, chn, StaticString.currentStream);

                            }

                        }
                        mState = 0;
                    }
                });
    }


    /**
     * Route kinds: public IP over TCP, local IP over TCP, forwarding, and ILL for a reply without
     * a public IP, which callers handle like forwarding.
     */
    private enum ConType {
        DSW_GIP, DSW_LIP, FWD, ILL;
    }

    /**
     * Picks the route from the net-info reply and the phone's local IP. The local address is
     * chosen only when the device's public IP equals PUC_GIP and its local IP shares a segment
     * with locip; every other case with a public IP defers to the NAT type.
     */
    private ConType tcpOrFwd(Map map, String locip) {
        ConType reType = null;

        int DSW_NET_TYPE = VideoHandler.StringToInt((String) map.get("DSW_NET_TYPE"));

        String DEV_GIP = (String) map.get("DSW_GIP");

        String DEV_LIP = (String) map.get("DSW_LIP");

        // A missing DSW_GIP returns ILL without looking at the NAT type.
        if (DEV_GIP == null) {

            Log.e(TAG, "internet IP  is null..");

            return ConType.ILL;

        } else {


            if (locip == null || locip == "") {

                reType = FromNatGetType(DSW_NET_TYPE);

                //若dev 的网关和本地手机跟手机的网关相同表示是内网。

            } else if (DEV_GIP.equals(PUC_GIP)) {

                if (VideoHandler.isSameNetworkSegment(DEV_LIP, locip)) {

                    reType = ConType.DSW_LIP;

                } else {

                    reType = FromNatGetType(DSW_NET_TYPE);
                }

            } else {

                reType = FromNatGetType(DSW_NET_TYPE);
            }


        }

        return reType;
    }

    /**
     * NAT types 0 and 1 allow direct TCP to the device's public IP; every other value means
     * forwarding.
     */
    private ConType FromNatGetType(int DSW_NET_TYPE) {

        ConType reType;
        switch (DSW_NET_TYPE) {

            case 0:
                reType = ConType.DSW_GIP;
                break;
            case 1:
                reType = ConType.DSW_GIP;
                break;
            default:
                reType = ConType.FWD;

        }
        return reType;

    }


    /**
     * 获取当前设备的连接模式
     */

    public void getPlayMode(String pua_id, int chn) {

        // The flag makes a successful channel reply continue into getDevNetInfo and the rest of
        // the playback chain.
        isPlayModo = true;

        createSingnallingChannel(pua_id, chn);
    }

    /**
     * Closes only the signalling socket; video clients are closed in startConnectDevice.
     */
    public void Close() {
        if (client != null) {
            client.CloseSocket();
        } else {
            VideoHandler.LOG(TAG + "client is null.....");
        }
    }


}
