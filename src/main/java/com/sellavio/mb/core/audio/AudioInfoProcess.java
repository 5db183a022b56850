/*
 * Parses the 28-byte header at the front of an audio packet and, for the three Speex encodings,
 * hands the payload after it to the Speex singleton. ProcessAudio calls DecodeAudioPacket, checks
 * the declared frame size against the bytes left in the array, then switches on the encoding type;
 * every other type is accepted and ignored. Forwarding also depends on the shared StaticString
 * flags isListen and isCall, and each Speex case writes StaticString.audioEncode, which
 * MyAudioRecord reads to pick its capture rate.
 */
package com.sellavio.mb.core.audio;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.VideoHandler;

public class AudioInfoProcess {
	
	private static AudioInfoProcess mInstance = null;
	public final static byte STREAM_ENCTYPE_VIDEO_MJPEG = 0x00;
	public final static byte STREAM_ENCTYPE_VIDEO_MPEG4 = 0x01;
	public final static byte STREAM_ENCTYPE_VIDEO_h264 = 0x02;
	
	public final static byte STREAM_ENCTYPE_AUDIO_ADPCM16X8K = 0x07;
	public final static byte STREAM_ENCTYPE_AUDIO_AMR16X8K = 0x08;
	public final static byte STREAM_ENCTYPE_AUDIO_G711PCM16X8K = 0x09;//PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_G722PCM16X8K = 0x0a;//PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_G711A_PCM16X8K = 0x0b;//PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_AAC_PCM16X8K = 0x0c;//PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_G726L_PCM16X8K = 0x0d; //PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_PCM16X8K = 0x0e;//PCM16位，8K，单声道
	public final static byte STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K = 0x0f;//speex pcm16位8K
	public final static byte STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET = 0x10;//speex 10包 pcm16位8K
	public final static byte STREAM_ENCTYPE_AUDIO_SPEEXPCM16X16K_10PACKET = 0x11;//speex 10包 pcm16位16K	
	public final static byte STREAM_ENCTYPE_AUDIO_PCM8X8K = 0x06;//PCM8位，8K，单声道	
	public final static byte STREAM_ENCTYPE_MSG = 100;	
	private AudioInfoProcess(){
		
	}
	
	/**
	 * Lazily creates the single instance; CloseAudio clears it, so the next call builds a new one.
	 */
	public static AudioInfoProcess getInstance(){
		if(mInstance== null){
			mInstance = new AudioInfoProcess();
		}
		return mInstance;
	}
	
	/**解释音频数据头**/
	public AudioInfo DecodeAudioPacket(byte[] data, int offset){
		if(data == null){
			return null;
		}
		AudioInfo audioHeadInfo = new AudioInfo();
		// Rejects a negative offset or fewer than 28 bytes after it, so every fixed-size copy
		// below stays in bounds; a 30-byte array, for example, allows offsets 0 to 2.
		if (offset < 0 || data.length - offset < audioHeadInfo.getHeadsize()) {
			return null;
		}
		
		int pos = offset;//实际下标
		System.arraycopy(data, pos, audioHeadInfo.sign, 0, 4);
		// The first four bytes must convert to 2 through bytesToInt; otherwise the packet is
		// logged and dropped with null.
		if(VideoHandler.bytesToInt(audioHeadInfo.sign) != 2){
			VideoHandler.LOG("is not audio data");
			return null;
		}
		
		byte[] intdata = new byte[4];
		// Each later field is read as four bytes with bytesToIntL_H, advancing pos by 4, so the
		// read order here defines the field layout.
		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.bzEncType = (int) VideoHandler.bytesToIntL_H(intdata);
		
		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.dwBufferType = VideoHandler.bytesToIntL_H(intdata);

		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.dwFameSize = VideoHandler.bytesToIntL_H(intdata);	
		
		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.dwFrameNumber = VideoHandler.bytesToIntL_H(intdata);	
		
		
		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.dwSec = VideoHandler.bytesToIntL_H(intdata);

		pos = pos + 4;
		System.arraycopy(data, pos, intdata, 0, 4);
		audioHeadInfo.dwUsec = VideoHandler.bytesToIntL_H(intdata);
		return audioHeadInfo;
		
	}
	
	
	public void ProcessAudio(byte[] AudioData, int offset, int len){
		AudioInfo info = DecodeAudioPacket(AudioData,offset);
		// Drops packets whose frame size is negative or runs past the array end: with offset 10
		// and a 100-byte array the payload starts at 38, so dwFameSize may be at most 100 - 28 -
		// 10 = 62.
		if (info != null && (info.dwFameSize < 0
				|| info.dwFameSize > (long) AudioData.length - info.getHeadsize() - offset)) {
			VideoHandler.LOG("audio frame size out of range");
			return;
		}
		if (info != null) {
			switch (info.bzEncType) {
			case STREAM_ENCTYPE_AUDIO_ADPCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_AMR16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_G711PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_G722PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_G711A_PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_AAC_PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_G726L_PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_PCM16X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_PCM8X8K:
				break;
			case STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K:
				// Records the encoding for MyAudioRecord.startRecode, where this value selects an
				// 8000 Hz capture rate.
				StaticString.audioEncode = STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET;
				// Payload goes to Speex only when listening is on and no call is active.
				if (StaticString.isListen == 1 && StaticString.isCall == 0) {
					// The payload begins right after the header, at offset + 28; the last
					// argument, 0, 1 or 2, tells sendSpeexData which of the three Speex variants
					// it got.
					Speex.getInstance().sendSpeexData(AudioData, info.getHeadsize()+offset,
							(int) info.dwFameSize, 0);
				}
				break;
			case STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET:
				StaticString.audioEncode = STREAM_ENCTYPE_AUDIO_SPEEXPCM16X8K_10PACKET;
				if (StaticString.isListen == 1&& StaticString.isCall == 0) {
					Speex.getInstance().sendSpeexData(AudioData, info.getHeadsize()+offset,
							(int) info.dwFameSize, 1);

				}
				break;
			case STREAM_ENCTYPE_AUDIO_SPEEXPCM16X16K_10PACKET:
				// This value makes MyAudioRecord.startRecode capture at 16000 Hz.
				StaticString.audioEncode = STREAM_ENCTYPE_AUDIO_SPEEXPCM16X16K_10PACKET;
				if (StaticString.isListen == 1
						&& StaticString.isCall == 0) {// 是监听或者通话并且不再对讲中

					Speex.getInstance().sendSpeexData(AudioData, info.getHeadsize()+offset,
							(int) info.dwFameSize, 2);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void CloseAudio() {
		// Closes Speex first, then drops the singleton so a later getInstance starts fresh.
		Speex.getInstance().closeSpeex();
		mInstance = null;
	}
}
