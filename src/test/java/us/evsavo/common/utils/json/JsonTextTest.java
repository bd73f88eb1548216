package us.evsavo.common.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: JSON text of maps and lists, nested and escaped, read back with org.json. */
@RunWith(RobolectricTestRunner.class)
public class JsonTextTest {

	@Test
	public void mapsAndListsWriteValidNestedEscapedJson() throws Exception {
		String text = "say \"hi\" \\ / \n\t\r\b\f\u0001 \u00fc";
		JSONArray list = new JSONArray();
		list.addAll(Arrays.asList(1, 2.5, null, true, text, Collections.singletonMap("k", "v")));
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("list", list);
		inner.put("empty", new JSONArray());
		JSONObject o = new JSONObject();
		o.put("text", text);
		o.put("inner", inner);
		o.put("none", null);
		o.put("key \"q\"", 7L);

		String json = o.toString();
		assertTrue(json, json.contains("\\u0001") && !json.contains("\n"));
		org.json.JSONObject read = new org.json.JSONObject(json);
		assertEquals(text, read.getString("text"));
		assertTrue(read.isNull("none"));
		assertEquals(7, read.getInt("key \"q\""));
		org.json.JSONArray readList = read.getJSONObject("inner").getJSONArray("list");
		assertEquals(6, readList.length());
		assertEquals(1, readList.getInt(0));
		assertEquals(2.5, readList.getDouble(1), 0);
		assertTrue(readList.isNull(2) && readList.getBoolean(3));
		assertEquals(text, readList.getString(4));
		assertEquals("v", readList.getJSONObject(5).getString("k"));
		assertEquals(0, read.getJSONObject("inner").getJSONArray("empty").length());
		assertEquals(list.toString(), JSONArray.serialize(list));
		assertEquals("{}", new JSONObject().toString());
		assertEquals("null", JSONObject.serialize(null));
		assertEquals("null", JSONArray.serialize(null));
	}
}
