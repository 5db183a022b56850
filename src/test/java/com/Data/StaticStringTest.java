package com.Data;

import static org.junit.Assert.assertEquals;

import com.sellavio.mb.eye.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StaticStringTest {

	@Test
	public void loginQueryIsBase64OfRc4BothWays() {
		assertEquals("SqkL5Q==", Util.getEncodeString("demo"));
		assertEquals("H/5VvgYw", Util.getEncodeString("123456"));
		assertEquals("T6gL410=", Util.getEncodeString("admin"));
		assertEquals("admin", Util.getDcodeString("T6gL410="));
	}

	@Test
	public void languageCarriesTheRegionOnlyForChinese() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertEquals("zh-TW", StaticString.getLanguageEnv());
			Locale.setDefault(Locale.UK);
			assertEquals("en", StaticString.getLanguageEnv());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void bindingListGivesOneMapPerRecordWithTargetAlwaysPresent() {
		String xml = "<?xml version=\"1.0\"?><Binds><Bind><DevId>CAM0001</DevId><Tid>7</Tid><Target>abc</Target>"
				+ "<Type>35</Type></Bind><Bind><DevId>CAM0004</DevId><Tid>8</Tid></Bind></Binds>\0\0";
		List<Map> records = StaticString.getInstance().ParaseAlarmXml(xml, "DevId", "Tid", "Target", "Type", "State");
		assertEquals(2, records.size());
		assertEquals("abc", records.get(0).get("Target"));
		assertEquals("35", records.get(0).get("Type"));
		assertEquals("CAM0004", records.get(1).get("DevId"));
		assertEquals("", records.get(1).get("Target"));
	}

	@Test
	public void deviceStateAndLocationReplies() throws Exception {
		List<DeveceInfo> state = StaticString.getInstance().XMLParserDisarm(
				"<DevState><DevId>CAM0001</DevId><State>1073741824</State><Online>1</Online></DevState>\0");
		assertEquals("CAM0001", state.get(0).getDevID());
		assertEquals("1073741824", state.get(0).getAreaName());
		assertEquals("1", state.get(0).getTime());
		List<DeveceInfo> loc = StaticString.getInstance().XMLParserLoc(
				"<DevInfo><DevId>CAM0004</DevId><Location>Hall</Location></DevInfo>");
		assertEquals("Hall", loc.get(0).getDevLoc());
	}
}
