/*
 * Fetches a URL with a GET on a new thread and gives the body, decoded as GBK, to the callback, or
 * "error" on any exception. The URL comes from the constructor or setURL and must be set before
 * doGet.
 */
package com.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest
{

	private static final String LOG_TAG = "HttpRequest";

	private HttpCallback m_Callback;
	private String m_Url;

	public HttpRequest(HttpCallback callback)
	{
		m_Callback = callback;
	}

	public HttpRequest(HttpCallback callback, String url)
	{
		m_Callback = callback;
		m_Url = url;
	}

	public void setURL(String url)
	{
		m_Url = url;
	}

	public String getURL()
	{
		return m_Url;
	}

	public void doGet()
	{
		Thread getThread = new Thread()
		{
			public void run()
			{
				getUrlData();
			}
		};
		getThread.start();
	}

	private void getUrlData()
	{
		long start_time = 0;

		try
		{
			if (m_Url.indexOf("http://") == -1)
				m_Url = "http://" + m_Url;

			URL myURL = new URL(m_Url);
			URLConnection ucon = myURL.openConnection();
			start_time = System.currentTimeMillis();
			// Only connecting is limited to 8 s; no read timeout is set here.
			ucon.setConnectTimeout(8000);

			InputStream is = ucon.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;

			while ((i = is.read()) != -1)
				baos.write(i);

			String urldata = new String(baos.toByteArray(), "GBk");
			m_Callback.CallBack(urldata);
			is.close();
			baos.close();
		} catch (Exception e)
		{
			// start_time is still 0 when the failure comes before the connection opens, so the
			// logged span is then the whole epoch time.
			long current_time = System.currentTimeMillis();
			Log.i(LOG_TAG, "timeout ...   " + (current_time - start_time));
			m_Callback.CallBack("error");
			e.printStackTrace();
		}
	}
}
