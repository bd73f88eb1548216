/*
 * A list that writes itself as JSON text: toString and toJsonString both delegate to the static
 * serialize, which also accepts any other List.
 */
package us.evsavo.common.utils.json;

import app.ads.JsonAware;
import app.ads.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONArray extends ArrayList implements JsonAware, List {


    /** Encode an array as JSON text.
     *
     * @param list A array implements <tt>List<tt>
     * @return JSON text, or "null" if list is null.
     */
    public static String serialize(List list){
        if(list==null) return "null";

        boolean first = true;
        StringBuffer sb = new StringBuffer();
        Iterator iter=list.iterator();

        sb.append('[');
        while (iter.hasNext()){
            // A comma goes before every element but the first, so an empty list yields "[]".
            if(first)
                first=false;
            else
                sb.append(',');

            Object value=iter.next();
            // Null elements are written as the literal null, and every other value is rendered by
            // JsonUtil.toJson.
            if(value==null){
                sb.append("null");
                continue;
            }
            sb.append(JsonUtil.toJson(value));
        }
        sb.append(']');
        return sb.toString();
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
