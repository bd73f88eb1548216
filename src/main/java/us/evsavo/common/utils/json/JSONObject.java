/*
 * A map that writes itself as JSON text. toString and toJsonString call the static serialize,
 * which walks the entries and hands each to writeEntry. writeEntry appends a quoted, escaped key
 * and the value rendered by JsonUtil.toJson.
 */
package us.evsavo.common.utils.json;

import app.ads.JsonAware;
import app.ads.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONObject extends HashMap implements JsonAware, Map {


    /**
     * Encode a map into JSON text.
     *
     * @param map the map to encode
     * @return JSON text, or "null" if map is null.
     */
    public static String serialize(Map map){
        if(map==null) {
            return "null";
        }

        boolean first=true;
        Iterator iter = map.entrySet().iterator();
        StringBuffer result = new StringBuffer();

        result.append('{');
        // Entries appear in the map's iteration order, which for a HashMap is unspecified, and an
        // empty map yields "{}".
        while(iter.hasNext()){
            if(first)
                first=false;
            else
                result.append(',');

            Map.Entry entry=(Map.Entry)iter.next();

            // String.valueOf turns a null key into the text null, so every key reaching writeEntry
            // is a string.
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();

            writeEntry(key, value, result);
        }
        result.append('}');
        return result.toString();
    }

    private static String writeEntry(String key, Object value, StringBuffer result) {
        result.append('"');
        if(key==null)
            result.append("null");
        else{
            JsonUtil.escape(key, result);
        }
        result.append('"').append(':');

        // Values, null included, go to JsonUtil.toJson.
        result.append(JsonUtil.toJson(value));

        return result.toString();
    }

    @Override
    public String toJsonString() {
        return serialize(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
