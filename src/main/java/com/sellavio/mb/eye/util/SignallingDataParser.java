/*
 * Pulls the text of chosen XML elements out of a server reply into a map keyed by element name.
 * ParaseXml wraps the string in a byte stream and hands it to Parase, which walks pull-parser
 * events and, at each start tag matching a requested name, stores the text that follows. Parse or
 * read errors are printed and make ParaseXml return null. Callers reach it through a lazily
 * created shared instance.
 */
package com.sellavio.mb.eye.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 信令返回数据解析工具
 */
public class SignallingDataParser {
	private static SignallingDataParser parser;
	
	private SignallingDataParser(){}
	
	public static  SignallingDataParser getInstance(){
		if(parser == null){
			parser = new SignallingDataParser();
		}
		return parser;
	}

	/**
	 * 解析服务器返回的通信数据
	 * @param result	需要解析的内容
	 * @param p 	需要获取的值
	 * @return
	 */
	public Map ParaseXml(String result, String... p) {
		Map map = null;
		InputStream is = new ByteArrayInputStream(result.getBytes());
		try {
			map = Parase(is, p);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 具体解析逻辑
	 * @param is	字节流对象
	 * @param p		需要获取的节点
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private Map Parase(InputStream is, String... p) throws XmlPullParserException, IOException {  
		int i;
		String value =null;
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();  
		xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);  
		xmlPullParser.setInput(is, "UTF-8");
		// Steps past the initial START_DOCUMENT event before the loop begins.
		xmlPullParser.next();  
		int eventType = xmlPullParser.getEventType();  
		Map mapData = new HashMap();
		while (eventType != XmlPullParser.END_DOCUMENT) {  
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
			{
					for( i=0;i<p.length;i++){
						// next() runs only on a name match. If the event after the tag is not
						// text, such as an empty element's END_TAG or a child START_TAG, nothing
						// is stored, and the loop's own next() then moves past it, so that child
						// tag is never checked. A later element with the same name overwrites the
						// earlier value.
						if(xmlPullParser.getName().equals(p[i]) && xmlPullParser.next()==XmlPullParser.TEXT){
							value = xmlPullParser.getText();
							mapData.put(p[i],value);
							break;
						}
					}
					
					break;
			}
			default:
				break;
			}
			eventType=xmlPullParser.next();
		}
		return mapData;
	}
}
