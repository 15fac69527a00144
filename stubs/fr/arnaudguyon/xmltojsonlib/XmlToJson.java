/*
 * Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib:xmltojson): converts an XML document to JSON.
 * The root element becomes the only key; attributes and child elements become keys of their
 * element's object, repeated child names become arrays; an element with only text becomes that
 * text, and text beside attributes or children goes under "content".
 */
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public static class Builder {
        private final InputStream input;
        private final String encoding;

        public Builder(InputStream inputStream, String inputEncoding) {
            this.input = inputStream;
            this.encoding = inputEncoding != null ? inputEncoding : "utf-8";
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(input, encoding);
                parser.nextTag();
                JSONObject root = new JSONObject();
                root.put(parser.getName(), element(parser));
                return new XmlToJson(root);
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(null);
            }
        }

        private static Object element(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Object child = element(parser);
                    Object existing = object.opt(name);
                    if (existing == null) {
                        object.put(name, child);
                    } else if (existing instanceof JSONArray) {
                        ((JSONArray) existing).put(child);
                    } else {
                        object.put(name, new JSONArray().put(existing).put(child));
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            String content = text.toString().trim();
            if (object.length() == 0) return content;
            if (!content.isEmpty()) object.put("content", content);
            return object;
        }
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }
}
