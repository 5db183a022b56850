/*
 * Parses an XML device reply into a list of DeveceInfo objects using an XmlPullParser.
 * ParserString turns text into bytes and hands them to ParserStream, which runs Parase and returns
 * null if parsing throws. Parase walks the events once and uses boolean flags to track which
 * container is open (Signal, Stream, Channel, Channels). This lets the same element name, such as
 * ID, Addr, Port or Location, go to the device, the channel, the signal address or the stream
 * address. Some elements are written to StaticString globals instead of to the device. A non-zero
 * ErrorCode stops parsing early.
 */
package com.Data;

import com.sellavio.mb.eye.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DevInfoParser {

	/**
	 * Returns null when the parser throws, but an empty list when the XML simply contains no Dev
	 * element. Callers have to handle both cases.
	 */
	public List ParserStream(InputStream is) {
		List list = null;

		try {
			list = Parase(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	public List ParserString(String str) {

		// getBytes uses the platform default charset, while Parase tells the parser the bytes are
		// UTF-8. Non-ASCII text survives only when the two charsets match.
		InputStream is = new ByteArrayInputStream(str.getBytes());

		return ParserStream(is);

	}

	private List Parase(InputStream is) throws XmlPullParserException,
			IOException {
		// 创建一个xml解析的工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 获得xml解析类的引用
		XmlPullParser parser = factory.newPullParser();
		// With namespace processing on, getName returns the local name, so a prefixed tag still
		// matches the plain names compared below.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);

		parser.setInput(is, "UTF-8");

		// 触发第一个事件
		parser.next();
		int eventType = parser.getEventType();
		List DeviceList = new ArrayList();
		// Refers to the device currently being filled. A new one is created at each Dev start tag,
		// and the list receives that object at the Dev end tag.
		DeveceInfo decInfo = null;
		// Replaced with a new ChannelInfo each time an ID appears inside a Channel.
		ChannelInfo chInfo = null;
		boolean isInSignalTag = false;
		boolean isInStreamTag = false;
		boolean isInCHTag = false;
		boolean isInCHsTag = false;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			// a missing parent element only skips the current event
			try {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					// Reads the error text. Any value other than "0" returns at once with only the
					// devices already completed: <ErrorCode>3</ErrorCode> before any Dev returns
					// an empty list. On "0", the parser advances to the closing tag, whose name
					// matches none of the checks that follow.
					if (parser.getName().equals("ErrorCode")) {
						if(parser.next()==XmlPullParser.TEXT){
							String str = parser.getText();
							if (!"0".equals(str)) {
								return DeviceList;} else {
								parser.next();
							}
						}
						
					}

					if (parser.getName().equals("Dev")) {
						decInfo = new DeveceInfo();

					} else if (parser.getName().equals("ID")) {
						// Text-reading branches call next() to step onto the text. The loop's own
						// next() then lands on the END_TAG, so closing tags still reach the
						// END_TAG case.
						if(!isInCHTag){
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								decInfo.setDevID(str);
							}
						}else{
							chInfo = new ChannelInfo();
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								chInfo.setChID(Util.StringToInt(str));
							}
						}
						

					} else if (parser.getName().equals("AdsV")) {
						// The AdsV, times, URL and Auth values go into shared static fields rather
						// than the device. If the tag appears more than once, the last value wins.
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							StaticString.Ads_V = str;
						}

					} else if (parser.getName().equals("times")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							StaticString.Ads_times = str;
						}

					} else if (parser.getName().equals("URL")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							StaticString.Ads_URL = str;
						}

					} else if (parser.getName().equals("Auth")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							StaticString.Auth = str;
						}
					} else if (parser.getName().equals("Location")) {
						if(!isInCHTag){
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								decInfo.setDevLoc(str);
							}
						}else if(chInfo!=null){
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								chInfo.setChLoc(str);
							}
						}
						

					}else if (parser.getName().equals("Signal")) {
						isInSignalTag = true;
					} else if (parser.getName().equals("Stream")) {
						isInStreamTag = true;
					}

					else if (parser.getName().equals("Addr")) {
						// Signal is tested before Stream. An Addr or Port outside both blocks is
						// skipped, and its text is not consumed here.
						if (isInSignalTag) {
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								decInfo.setSignalAddr(str);
							}
						} else {
							if (isInStreamTag) {
								if (parser.next() == XmlPullParser.TEXT) {
									String str = parser.getText();
									decInfo.setStreamAddr(str);
								}
							}
						}

					} else if (parser.getName().equals("Port")) {
						if (isInSignalTag) {
							if (parser.next() == XmlPullParser.TEXT) {
								String str = parser.getText();
								decInfo.setSignalPort(Util.StringToInt(str));
							}
						} else {
							if (isInStreamTag) {
								if (parser.next() == XmlPullParser.TEXT) {
									String str = parser.getText();
									decInfo.setStreamPort(Util.StringToInt(str));
								}
							}
						}

					} else if (parser.getName().equals("Online")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							decInfo.setOnline(Util.StringToBool(str));
						}
					} else if (parser.getName().equals("State")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							decInfo.setState(Util.StringToBool(str));
						}
					} else if (parser.getName().equals("Ptz")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							decInfo.setPtz(Util.StringToBool(str));
						}
					} else if (parser.getName().equals("Audio")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String str = parser.getText();
							decInfo.setAudio(Util.StringToBool(str));
						}
					} else if (parser.getName().equals("Channel")) {
						isInCHTag = true;
					}else if (parser.getName().equals("Channels")) {
						isInCHsTag = true;
					}else if (parser.getName().equals("Count")) {
						// next() is called even outside Channels, so the text is consumed there
						// too. The value is stored as the channel count only inside Channels.
						int next = parser.next();
						if (isInCHsTag&&next== XmlPullParser.TEXT) {
							String str = parser.getText();
							decInfo.setCHCount(Util.StringToInt(str));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equals("Dev")) {

						// The same decInfo reference is added once for each Dev end tag.
						DeviceList.add(decInfo);

					} else if (parser.getName().equals("Signal")) {
						isInSignalTag = false;

					}else if (parser.getName().equals("Channel")) {
						isInCHTag = false;
						// chInfo is not reset here. A later Channel without an ID therefore hands
						// over the previous channel's object, or null if no channel has been seen
						// yet.
						decInfo.setCHInfo(chInfo);
					} else if (parser.getName().equals("Stream")) {
						isInStreamTag = false;

					}else if (parser.getName().equals("Channels")) {
						isInCHsTag = false;

					}

					break;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			eventType = parser.next();
		}

		// Contains every completed Dev in document order, and is empty if none closed.
		return DeviceList;

	}

}
