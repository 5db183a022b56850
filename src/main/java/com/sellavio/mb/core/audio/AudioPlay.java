/*
 * Plays PCM audio through an Android AudioTrack held by a singleton. setInfo must run first: it
 * builds the track in streaming mode and starts playback, after which Play writes 16-bit samples
 * into it; before that, Play does nothing.
 */
package com.sellavio.mb.core.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sellavio.mb.eye.util.VideoHandler;

public class AudioPlay {
	
	private AudioTrack track; 
	private static AudioPlay mAudioPlay;
	private static int AudioPlayOpen = 0;//正忙碌
	
	private AudioPlay(){
		
	}

	/**
	 * Returns null while AudioPlayOpen is nonzero, so callers must check the result.
	 */
	public static AudioPlay getInstance() {
		if (AudioPlayOpen != 0) {
			return null;
		}
		if (mAudioPlay == null) {
			mAudioPlay = new AudioPlay();
		}
		return mAudioPlay;
	}
	
	//设置音频参数
	public void setInfo(int channels, int sample_rate, int sample_fmt){ 
		
		int AudioChel,AudioSample,maxjitter; 
		
		// Any channel count other than 2 falls back to mono.
		switch (channels) {
		case 1:
		
			AudioChel = AudioFormat.CHANNEL_OUT_MONO;
			break;
		case 2:
			
			AudioChel = AudioFormat.CHANNEL_OUT_STEREO;
		break;
		default:
			AudioChel = AudioFormat.CHANNEL_OUT_MONO;
			break;
		}
		
		// Only format 0 gives 8-bit PCM; 1, 2 and any other value give 16-bit.
		switch (sample_fmt) {
		case 0:
		
			AudioSample = AudioFormat.ENCODING_PCM_8BIT;
			break;
		case 1:
		
			AudioSample = AudioFormat.ENCODING_PCM_16BIT;
		break;
		case 2:
			//16 位有符号整数编码
				AudioSample = AudioFormat.ENCODING_PCM_16BIT;
		break;
		default:
			AudioSample = AudioFormat.ENCODING_PCM_16BIT;
			break;
		}				
		
			VideoHandler.LOG("sample_rate = " + sample_rate + "channels = " + AudioChel + "sample_fmt = "+AudioSample);
			
			// The track buffer is only the platform minimum for this rate, channel mask and
			// encoding.
			maxjitter = AudioTrack.getMinBufferSize(sample_rate, AudioChel,AudioSample);
			//1.int streamType, 2.int sampleRateInHz, 3.int channelConfig,4.int audioFormat, 5.int bufferSizeInBytes, 6.int mode
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate,AudioChel , AudioSample, maxjitter,  
										AudioTrack.MODE_STREAM);  
			
			if(track != null){  			
				//播放
				track.play();  
			}  		
	}
	
	
	public void Play(short[] buffer, int offsetInShorts, int sizeInShorts){
		//音频数据数组
		//3.int offsetInShorts, 4.int sizeInShorts
		if(track != null){
			track.write(buffer, offsetInShorts, sizeInShorts);			
		}
	}
	
	/**查看播放是否忙碌**/
	public boolean isbusy(){
		if(AudioPlayOpen != 0 ){
			return true;
		}
		return false;
	}
	
	/**播放结束**/
	public void DcodeFinish(){
		// Clearing the flag lets getInstance return the instance again.
		AudioPlayOpen = 0;
	}
}
