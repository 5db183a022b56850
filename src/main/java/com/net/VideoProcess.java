/*
 * Turns received video packets into calls on a GLVideoView and can also write them to a file. A
 * packet at offset holds a 32-byte TcpStreamHead, a 4-byte payload length and the payload.
 * ProcessVideo reads the length and hands that range to DecodeH264Video. DecodeH264Video passes it
 * to the view's SaveH264Video2 and, once setFileName has succeeded, to SaveH264Video. The first
 * packet configures the view from the header and hides its progress indicator; when
 * DecodeH264Video handles that packet itself, it also clears VideoHandler's map list.
 */
package com.net;

import com.Data.StaticString;
import com.sellavio.mb.eye.util.VideoHandler;
import com.video.GLVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoProcess
{

	private static final String TAG = "VideoProcess";
	private GLVideoView mView = null;
	/**
	 * True until the first packet has set the view's video size; ProcessVideo and DecodeH264Video
	 * both test and clear it.
	 */
	private boolean isFirst = false;
	private static String path = "/sdcard/\ufffd\ufffd\ufffd\ufffd/video/";
	private OutputStream outputs;
	private String mFileName = null;
	File mFile;
	private boolean isRecord = false;

	public VideoProcess(GLVideoView view)
	{
		mView = view;
		isFirst = true;
	}

	public void setRecord(boolean record)
	{
	}

	/**
	 * mFileName is set only after the stream opens, so a failed call does not turn on saving.
	 */
	public void setFileName(String filename)
	{
		try
		{
			mFile = new File(path);
			if (!mFile.exists())
			{
				mFile.mkdirs();
			}
			mFile = new File(path + filename);
			if (!mFile.exists())
			{
				mFile.createNewFile();
			}
			outputs = new FileOutputStream(mFile);
			mFileName = filename;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private boolean SaveH264Video(byte[] data, int start, int end)
	{
		boolean isSaveOk = false;
		// Writes happen only while isRecord is true, each block preceded by a 4-byte length from
		// int4Byte1.
		if (isRecord)
		{

			int len = end - start;
			byte[] blen;

			if (outputs == null)
			{
				VideoHandler.LOG("outputStream is null");
			} else
			{
				try
				{
					blen = VideoHandler.int4Byte1(len);
					outputs.write(blen, 0, 4);
					outputs.write(data, start, end);
					isSaveOk = true;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return isSaveOk;
	}

	public long getVideoDataSize(byte[] mData, int offset)
	{
		long mPictuerSize;
		if (mData==null)
		{
			VideoHandler.LOG("getVideoData------  data is null");
			mPictuerSize=0;
		}
		else
		{
			byte[] temp = new byte[4];

			// The payload length sits in the 4 bytes right after the 32-byte header: bytes 32 to
			// 35 for offset 0.
			System.arraycopy(mData,TcpStreamHead.getHeadsize()+offset,
					temp, 0, 4);
			mPictuerSize = VideoHandler.bytesToIntL_H(temp);
		}

		return mPictuerSize;
	}
	
	public long getVideoDataSize2(byte[] mData, int offset)
	{
		long mPictuerSize;
		if (mData==null)
		{
			VideoHandler.LOG("getVideoData------  data is null");
			mPictuerSize=0;
		}
		else
		{
			mPictuerSize=VideoHandler.bytesToIntL_H2(mData, TcpStreamHead.getHeadsize()+offset);

		}

		return mPictuerSize;
	}


	/**
	 * Layout from offset: sign 0–3, which must decode to 12, serial 4–7, time 8–11, width 12–13,
	 * height 14–15, fps 16–17, tail 28–31; bytes 18–27 are not read. Returns null for null data or
	 * a wrong sign, and also records fps in StaticString.fpsTcp.
	 */
	public TcpStreamHead DecodeTcpStreamHead(byte[] data, int offset)
	{
		TcpStreamHead mTcpStreamHead;
		if (data==null)
		{
			mTcpStreamHead = null;
		}
		else
		{
			byte[] temp = new byte[4];

			mTcpStreamHead = new TcpStreamHead();
			
			System.arraycopy(data, offset,
					mTcpStreamHead.sign, 0, 4);

			if (VideoHandler.bytesToInt(mTcpStreamHead.sign) != 12)
			{
				VideoHandler.LOG("is not TcpStreamHead data");
				mTcpStreamHead = null;
				return null;
			}

			System.arraycopy(data, offset+4,
					temp, 0, 4);
			mTcpStreamHead.serial = VideoHandler
					.bytesToIntL_H(temp);

			System.arraycopy(data, offset+8,
					temp, 0, 4);
			mTcpStreamHead.time = VideoHandler
					.bytesToIntL_H(temp);

			System.arraycopy(data, offset+28,
					temp, 0, 4);
			mTcpStreamHead.tail = VideoHandler
					.bytesToIntL_H(temp);

			temp = new byte[2];

			System.arraycopy(data, offset+12,
					temp, 0, 2);
			mTcpStreamHead.width = VideoHandler
					.bytesToShortL_H(temp);

			System.arraycopy(data, offset+14,
					temp, 0, 2);
			mTcpStreamHead.height = VideoHandler
					.bytesToShortL_H(temp);

			System.arraycopy(data, offset+16,
					temp, 0, 2);
			mTcpStreamHead.fps = VideoHandler
					.bytesToShortL_H(temp);
			StaticString.fpsTcp = mTcpStreamHead.fps;
		}
		return mTcpStreamHead;

	}

	public void DecodeH264Video(byte[] mData, int offset, int len)
	{
		// Null returns here, and arrays of 8 bytes or fewer are dropped.
		if (mData == null)
		{
			return;
		} else if (mData.length > 8)
		{
			if (isFirst)
			{
				VideoHandler.clearMapList();
				TcpStreamHead videoInfo = DecodeTcpStreamHead(mData,offset);
				if (mView != null)
				{
					// A missing header or non-positive width falls back to 1280x720 at 15 fps.
					if (videoInfo!=null&&videoInfo.width>0)
					mView.setVideoInfo(videoInfo.width,
							videoInfo.height, videoInfo.fps);
					else
					mView.setVideoInfo(1280, 720, 15);
					mView.showProgress(false);
				}
				isFirst = false;
			}

			if (mView != null)
			{
					mView.SaveH264Video2(mData, offset,len);
			}

			if (mFileName != null)
				SaveH264Video(mData, offset, len);

		}
	}

	public void ProcessVideo(byte[] mData, int offset, int len)
	{
		if (isFirst)
		{
			TcpStreamHead videoInfo = DecodeTcpStreamHead(mData, offset);
			if (mView != null)
			{
				if (videoInfo!=null&&videoInfo.width>0)
				mView.setVideoInfo(videoInfo.width, videoInfo.height,
						videoInfo.fps);
				else
				mView.setVideoInfo(1280, 720, 15);
				mView.showProgress(false);
			}
			isFirst = false;

		}
		
		// Example: offset 0 with a length field of 1000 passes the payload from byte 36 with
		// length 1000; zero or negative lengths skip decoding.
		int videolen = (int)getVideoDataSize2(mData,offset);
		if (videolen > 0)
		{
			DecodeH264Video(mData,
					offset+TcpStreamHead.getHeadsize()+4, videolen);
		}
	}

	public boolean getisfirst()
	{
		return isFirst;
	}

}
