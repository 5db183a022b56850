/*
 * Wraps a native Speex codec for two-way voice. Outgoing 1600-sample recordings are encoded into
 * one 380-byte packet, given a header and sent either to the shared outputStream or through the
 * video socket. Incoming 380-byte packets are queued and decoded on a background thread, and the
 * PCM goes to AudioPlay. getInstance hands out one shared object, and the native codec is opened
 * both in the constructor and in startPlay. The static queue audioRevelist and its monitor
 * audioLock are shared by saveEndeData (producer) and the playback thread (consumer).
 */
package com.sellavio.mb.core.audio;

import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.VideoHandler;
import com.lorlanix.ConstarData;
import com.lorlanix.VideoNetLink;
import com.brasaNor.UtilYF;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Speex {
    private static final String LOG_TAG = "Speex";
    /**
     * Received packets, each a 380-byte copy. saveEndeData appends under audioLock and the
     * playback thread takes the head under the same lock.
     */
    public  static List<byte[]> audioRevelist = new ArrayList();
    /**
     * Set to false while an encode-and-send method builds a packet. sendRecordData drops new
     * recordings while it is false. YFProcessAudioRecordData leaves it false when the socket send
     * reports failure.
     */
    public static boolean isFinishDecode = true;
    /**
     * Within this class the string serves only as the monitor guarding audioRevelist and the
     * native close.
     */
    public static final String audioLock = "audioLock";
    private static Speex mSpeex;
    private AudioPlay mAudioPlay;
    public static OutputStream outputStream;
    private Thread mThread;    //播放解码线程
    private Handler mHandler ;
    /**
     * Output of one decoded packet, sized for ten 160-sample frames written back to back.
     */
    private short[] DecodeData = new short[1600];
    private byte[] encodeData = new byte[1024];
    private short[] recordData = new short[1600];
    private byte[][] encodeDataList = new byte[10][1024];
    int encodestart = 0,encodesend = 0,sizeencode = 0;
    private boolean isFinish = true,decodeData = false, recvData = false, isSpeek = false, isVoice = false;
    int mOffset,mSize, mType;
    private String PROTO;

    static {
        // Runs when the class loads, so the native methods below are bound before the constructor
        // calls open.
        System.loadLibrary("speex");
    }
    private int frameNum = 0;
    /** Volatile so the playback thread sees closeSpeex clear it. */
    private volatile boolean isrun= true;
    boolean isdecode = true;
    /**
     * Resets the frame counters and opens the native codec with the same argument that startPlay
     * passes.
     */
    public Speex() {
        encodestart = 0;
        encodesend = 0;
        sizeencode = 0;
        open(8);
    }
    /**
     * Picks an AudioPlay sample rate of 8000 or 16000 from StaticString.audioEncode. Any other
     * value leaves AudioPlay's earlier setting in place. isrun must be set before the thread
     * starts, or its loop exits at once after a closeSpeex.
     */
    public void startPlay(){
        mAudioPlay = AudioPlay.getInstance();
        Log.e("Speex","StaticString.audioEncode "+StaticString.audioEncode);
        if(StaticString.audioEncode == AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET){
            mAudioPlay.setInfo(1, 8000, 1);
        }
        if(StaticString.audioEncode == AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X16K_10PACKET){
            mAudioPlay.setInfo(1, 16000, 1);
        }
        isrun = true;
        open(8);

        ProcessSpeexThread();
    }
    public void setProto(String str){
        PROTO = str;
    }

    /**
     * Builds the object on the first call and returns the same one until closeSpeex clears mSpeex.
     */
    public static Speex getInstance() {
        if (mSpeex == null) {
            mSpeex = new Speex();
        }
        return mSpeex;
    }


    /**
     * 语音解码线程
     */

    public void ProcessSpeexThread() {


        mThread = new Thread() {
            @Override
            public void run() {

                // Stays 0, so packets are always taken from the head and played in arrival order.
                int listi = 0;
                // Drops packets left from an earlier session so playback starts with fresh audio.
                if(audioRevelist.size()>0)   //清空以前可能存在的数据
                {
                    audioRevelist.clear();

                }
                while (isrun) {
                // Raises the thread's priority on every pass; on Android, negative values mean
                // higher priority.
                Process.setThreadPriority(-9);

                synchronized (audioLock)
                {


                    // isrun is checked again inside the lock, so no packet is decoded after
                    // closeSpeex has closed the codec under the same lock.
                    if(isrun && audioRevelist.size()>0)
                    {
                        ProcessSpeex(audioRevelist.get(listi),0);
                        audioRevelist.remove(listi);
                    }
                }

                    try
                    {
                        // The short sleep keeps the loop from spinning at full speed while the
                        // queue is empty.
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                VideoHandler.LOG("Speexlisten play thread is exit ...");
            }
        };
        mThread.start();
    }

    public void setOutPutStream(OutputStream stream) {
        outputStream = stream;
    }

    /**
     * 降低录音的噪音
     *
     *
     */
    public void RecordDataless() {
        // Squeezes each recorded sample. A magnitude above 900 is halved, for example 1000 becomes
        // 500 and -2000 becomes -1000. A magnitude below 150 is zeroed, for example 120 becomes 0.
        // A halved sample is always above 450, so the second test never zeroes it.
        int m;
        for (m = 0; m < 1600; m++) {
            if (recordData[m] > 900 || recordData[m] < -900) {
                recordData[m] = (short) (recordData[m] >> 1);
            }
            if (recordData[m] < 150 && recordData[m] > -150)
                recordData[m] = (short) 0;
        }
    }





    /**
     * 实时语音对讲进行语音录制、编码，并把数据发送出去。
     * @param arrRecord
     *            录制的语音的数据
     * @param sizeRecord
     *            录制的语音的数据大小
     */
    public void processAudioRecordData(short [] arrRecord,int sizeRecord)
    {
        isFinishDecode = false;
        byte encodeSpeexAudiodata[]= new byte[380];
        byte cmdheader[] = new byte[500];
        // Encodes 1600 samples from offset 0. Any result other than 380 bytes drops the frame and
        // restores isFinishDecode.
        int nlen = encode(arrRecord, 0,encodeSpeexAudiodata, 1600);
        if(nlen!=380){
            isFinishDecode =true;
        }else {

            // StaticString.pushPlayVideo overrides any value given to setProto.
            if (StaticString.pushPlayVideo) {
                PROTO = "FWD";
            } else {
                PROTO = "TCP";
            }


            // The header is either a FWD prefix (two 4-byte fields) or a TCP prefix (one 2-byte
            // field), followed by six 4-byte fields: encoding type, zero, payload length, frame
            // number, seconds and milliseconds. The payload comes last. That makes 8+24+380 = 412
            // bytes for FWD or 2+24+380 = 406 for TCP, within the 500-byte buffer.
            int pos = 0;
            if ("FWD".equals(PROTO)) {
                byte[] temp = VideoHandler.int4Byte(0x198);
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos += 4;
                temp = new byte[4];
                temp[3] = 0x2;
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos += 4;
            } else {
                byte[] temp = VideoHandler.int2Byte(0x194);
                System.arraycopy(temp, 0, cmdheader, pos, 2);
                pos += 2;
            }
            byte[] cmdtempv = VideoHandler.int4Byte(AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET);
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;
            cmdtempv = VideoHandler.int4Byte(0x00);//声音数据（编码，采样位宽，采样长度）
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            cmdtempv = VideoHandler.int4Byte(nlen);
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            // frameNum advances for every encoded packet, even when no stream is set and nothing
            // is written.
            cmdtempv = VideoHandler.int4Byte(frameNum++);
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            long time = System.currentTimeMillis();
            // The capture time is split into whole seconds, cast to int, and the 0–999 millisecond
            // remainder.
            cmdtempv =VideoHandler.int4Byte((int) (time / 1000));
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;
            cmdtempv =VideoHandler.int4Byte((int) (time % 1000));
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            //记录下声音数据
            System.arraycopy(encodeSpeexAudiodata,0,cmdheader,pos,nlen);
            pos +=nlen;
            // Without a stream the packet is built and discarded.
            if (outputStream != null) {
                try {
                    // A FWD packet is preceded by one 0x10 byte. A TCP packet is wrapped between
                    // two zero bytes.
                    if ("FWD".equals(PROTO)) {
                        byte[] str = new byte[]{0x10};
                        outputStream.write(str);
                    } else {
                        outputStream.write(new byte[1]);
                    }

                    outputStream.write(cmdheader, 0, pos);

                    if (!"FWD".equals(PROTO)) {
                        outputStream.write(new byte[1]);
                    }
                    outputStream.flush();
                }catch (Exception e) {
                     e.printStackTrace();
                }

            }
            isFinishDecode =true;

        }

    }


    /**
     * 实时语音对讲进行语音录制、编码，并把数据通过视频连接发送。
     * @param arrRecord
     *            录制的语音的数据
     * @param sizeRecord
     *            录制的语音的数据大小
     */
    public void YFProcessAudioRecordData(short [] arrRecord,int sizeRecord)
    {
        isFinishDecode = false;
        byte encodeSpeexAudiodata[]= new byte[380];
        byte cmdheader[] = new byte[500];
        int nlen = encode(arrRecord, 0,encodeSpeexAudiodata, 1600);
        if(nlen!=380){
            isFinishDecode =true;
        }else {

            if (StaticString.pushPlayVideo) {
                PROTO = "FWD";
            }
            else {
                // Only GTCP and LTCP select TCP here. Every other connect mode, including an
                // unknown one, uses FWD.
                if (ConstarData.connectMode.equals("GTCP") || ConstarData.connectMode.equals("LTCP")) {
                    PROTO = "TCP";
                } else if (ConstarData.connectMode.equals("GPRS") || ConstarData.connectMode.equals("LAN")) {
                    PROTO = "FWD";
                } else {
                    PROTO = "FWD";
                }

            }


            int pos = 0;
            UtilYF.Log(UtilYF.KeyProcess,"Speex",UtilYF.getLineInfo() + " protocol: " + PROTO);
            if ("FWD".equals(PROTO)) {
                byte[] temp = VideoHandler.int4Byte(0x198);
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos += 4;
                temp = new byte[4];
                temp[3] = 0x2;
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos += 4;
            } else {
                byte[] temp = VideoHandler.int2Byte(0x194);
                System.arraycopy(temp, 0, cmdheader, pos, 2);
                pos += 2;
            }
        // The header layout matches processAudioRecordData.
        byte[] cmdtempv = VideoHandler.int4Byte(AudioInfoProcess.STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET);
        System.arraycopy(cmdtempv,0,cmdheader,pos,4);
        pos+=4;

            cmdtempv = VideoHandler.int4Byte(0x00);//声音数据（编码，采样位宽，采样长度）
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            cmdtempv = VideoHandler.int4Byte(nlen);
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            cmdtempv = VideoHandler.int4Byte(frameNum++);
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            long time = System.currentTimeMillis();
            cmdtempv =VideoHandler.int4Byte((int) (time / 1000));
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;
            cmdtempv =VideoHandler.int4Byte((int) (time % 1000));
            System.arraycopy(cmdtempv,0,cmdheader,pos,4);
            pos+=4;

            //记录下声音数据
            System.arraycopy(encodeSpeexAudiodata,0,cmdheader,pos,nlen);
            pos +=nlen;

            // Starts as true, so a null videoSocket counts as success and recording continues.
            Boolean YFSendAudioState = true;
            if (VideoNetLink.videoSocket != null) {
                try {
                    // At this point cmdtempv holds the milliseconds field; the full packet is
                    // cmdheader[0..pos).
                    YFSendAudioState = VideoNetLink.videoSocket.YFSendData(cmdtempv, cmdheader, PROTO, pos);
                } catch (IOException e) {
                    YFSendAudioState = false;
                    e.printStackTrace();
                }
            }
            // On failure isFinishDecode stays false, so sendRecordData drops every later recording
            // until something sets the flag again.
            if (!YFSendAudioState) {
                UtilYF.Log(UtilYF.SeriousError,"Speex",UtilYF.getLineInfo() + " audio send is error.start recconect video socket.");
            } else{
                isFinishDecode = true;
            }

        }
    }

    /**
     * Encodes the samples that sendRecordData copied into recordData. It writes only the protocol
     * prefix into a local header, choosing it from the PROTO set by setProto rather than from
     * StaticString.
     */
    public void processRecordDatatest()
    {
        isFinishDecode = false;
        byte encodeSpeexAudiodata[]= new byte[380];
        byte cmdheader[] = new byte[500];
        int nlen = encode(recordData, 0,encodeSpeexAudiodata, 1600);
        if(nlen!=380){
            isFinishDecode =true;
        }else {

            int pos = 0;
            if ("FWD".equals(PROTO)) {
                byte[] temp = VideoHandler.int4Byte(0x198);
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos += 4;
                temp = new byte[4];
                temp[3] = 0x2;
                System.arraycopy(temp, 0, cmdheader, pos, 4);
                pos+= 4;
            } else {
                byte[] temp = VideoHandler.int2Byte(0x194);
                System.arraycopy(temp, 0, cmdheader, pos, 2);
                pos+= 2;
            }

            isFinishDecode =true;
        }

    }

    /**
     * 设置语音是否说话
     *
     * @param speek
     */
    public void setSpeek(boolean speek) {
        isSpeek = speek;
    }
    /**
     * Flips the talk state that sendRecordData checks.
     */
    public void setSpeekstate() {
        isSpeek = !isSpeek;
    }
    public boolean getSpeek() {
       return isSpeek;
    }

    /**
     * 保存录音数据，编码未完成或未在说话时丢弃
     *
     * @param arrRecord
     * @param sizeRecord
     */
    public void sendRecordData(short[] arrRecord, int sizeRecord) {
        // Samples are copied only when no encode is running and talk is on. sizeRecord must not
        // exceed 1600 or the length of arrRecord, or arraycopy throws.
        if (isFinishDecode && isSpeek) {
            System.arraycopy(arrRecord, 0, recordData, 0, sizeRecord);
            decodeData = true;
        } else {
            VideoHandler.LOG("Audio drop ***************************************packet");
        }

    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    /**
     * 接收数据结束后
     *
     * @param encodedData
     *            encode data
     * @param offset
     *            offset
     * @param size
     *            size
     * @param type
     *            类型
     */
    public void sendSpeexData(byte[] encodedData, int offset, int size, int type) {
        // Queues the packet for the playback thread and keeps offset, size and type for
        // ProcessSpeex1.
        saveEndeData(encodedData,offset,size);
        mOffset = offset;
        mSize = size;
        mType = type;

        recvData = true;
    }

    public void saveEndeData(byte[] encodedData, int offset, int size){
        synchronized (audioLock)
        {
            // Caps the queue at 100 packets. Later arrivals are dropped silently until the
            // playback thread drains it.
            if(audioRevelist.size()<100) {

                byte[] tenp = new byte[380];
                // Always copies 380 bytes whatever size says, so encodedData needs at least
                // offset+380 bytes.
                System.arraycopy(encodedData,offset, tenp, 0, 380);
                audioRevelist.add(tenp);
            }
        }
    }

    /**
     * 语音解码
     *
     *
     */
    private void ProcessSpeex1() {
        isFinish = false;

        byte[] decodetempData = new byte[38];
        short decodetemp[] = new short[160];
        int decodeLen = 0,all_decodelen = 0, loop = 0;
        int temp = 0;
        // Type 1 splits mSize into ten equal chunks; type 0 decodes it as one chunk.
        if (mType == 1)
            temp = mSize / 10;

        else if (mType == 0)
            temp = mSize;
        loop = 0;

        while (loop < mSize) {
            // Reads from encodeData, not from the queue, and copies a fixed 38 bytes per step.
            System.arraycopy(encodeData, loop, decodetempData, 0, 38);
            loop = loop + temp;
            decodeLen = decode(decodetempData, decodetemp, temp);
            System.arraycopy(decodetemp, 0, DecodeData, all_decodelen,
                    decodeLen);
            all_decodelen = all_decodelen + decodeLen;
        }
        isFinish = true;
        mAudioPlay.Play(DecodeData, 0, all_decodelen);
    }

    /**
     * 语音解码
     *
     *
     */
    public void ProcessSpeex() {

        isFinish = false;
        byte[] decodetempData = new byte[38];
        short decodetemp[] = new short[160];
        int decodeLen = 0,all_decodelen = 0, loop = 0;
        int temp = 0;
        // Fixes the packet size at 380 and the type at 1, so each packet is decoded as ten 38-byte
        // chunks.
        mSize = 380;
        // The count is taken once, so packets added during the loop wait for a later call.
        int length = audioRevelist.size();
        mType =1;
        if (mType == 1)
            temp = mSize / 10;

        else if (mType == 0)
            temp = mSize;
        for(int listi = 0;listi<length;listi++)
        {
            Log.d("ProcessSpeex","##########++++++ProcessSpeex_play   start");
            all_decodelen = 0;
            loop = 0;
            // encodesend cycles through 0..9.
            if(encodesend==10)encodesend = 0;
            while (loop < mSize) {


                System.arraycopy(audioRevelist.get(listi), loop, decodetempData, 0, temp);
                loop = loop + temp;

                decodeLen = decode(decodetempData, decodetemp, temp);
                System.arraycopy(decodetemp, 0, DecodeData, all_decodelen,
                        decodeLen);
                all_decodelen = all_decodelen + decodeLen;
            }
            encodesend++;
            sizeencode--;
            isFinish = true;
            Log.d("ProcessSpeex","##########++++++ProcessSpeex_play   "+sizeencode+"all_decodelen "+all_decodelen);
            mAudioPlay.Play(DecodeData, 0, all_decodelen);

        }
    }

    /**
     * 语音解码
     *
     *
     */
    public void ProcessSpeex(byte[] data,int datasize) {
        // Called by the playback thread while it holds audioLock. data must hold at least 380
        // bytes.
        isFinish = false;
        mSize = 380;
        byte[] decodetempData = new byte[38];
        short decodetemp[] = new short[160];
        int decodeLen = 0,all_decodelen = 0, loop = 0;
        int temp = 0;
        mSize = 380;
        mType =1;
        // 380/10 = 38 bytes per chunk. loop takes the values 0, 38, …, 342, so decode runs ten
        // times and each output is appended at all_decodelen.
        if (mType == 1)
            temp = mSize / 10;

        else if (mType == 0)
            temp = mSize;
        loop = 0;


        all_decodelen = 0;
        loop = 0;


        while (loop < mSize) {
            System.arraycopy(data, loop, decodetempData, 0, temp);
            loop = loop + temp;

            decodeLen = decode(decodetempData, decodetemp, temp);
            System.arraycopy(decodetemp, 0, DecodeData, all_decodelen,
                    decodeLen);
            all_decodelen = all_decodelen + decodeLen;
        }

        isFinish = true;
        // Plays only the samples that decode reported, not the whole 1600-sample buffer.
        mAudioPlay.Play(DecodeData, 0, all_decodelen);
    }



    /**
     * 关闭语音
     *
     *
     */
    public void closeSpeex() {
        // Recording and playback are stopped before the codec is closed.
        MyAudioRecord.getInstance().stopRecode();
        if (mAudioPlay != null) {
            mAudioPlay.DcodeFinish();   //停止播放线程
        }
        // Clearing isrun ends the playback thread's loop. The codec is closed under the queue's
        // lock, so never while that thread decodes a packet. Nulling mSpeex makes the next
        // getInstance build a new object, which reopens the native codec.
        synchronized (audioLock)
        {
            isrun = false;
            close();
        }
        // After this, the static queue still holds any packets that were not played; startPlay's
        // thread clears them.
        mSpeex = null;
    }

    private native int open(int compression);

    private native int getFrameSize();

    /**
     * Returns the number of samples written to lin, which the callers use as the copy length.
     */
    private native int decode(byte encoded[], short lin[], int size);

    /**
     * Returns the number of encoded bytes, which the callers compare with 380.
     */
    private native int encode(short lin[], int offset, byte encoded[], int size);

    private native int echoCancel(short rec[], short play[], short out[]);

    /**
     * Called only inside closeSpeex under audioLock.
     */
    private native void close();
}
