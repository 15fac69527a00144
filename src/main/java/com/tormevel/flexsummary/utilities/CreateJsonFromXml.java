/*
 * Converts the flex_strings.xml asset into JSON text with the XmlToJson library; an IOException
 * from opening the asset reaches the caller.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.IOException;
import java.io.InputStream;

public class CreateJsonFromXml {
    public String convertXmlToJson(Context ctx) throws IOException {

        InputStream inputStream = ctx.getAssets().open ("flex_strings.xml");

        // Build from an InputStream. Optional Json Object Tag
        XmlToJson xmlToJson = new XmlToJson.Builder(inputStream, null).build();
        inputStream.close();

        return xmlToJson.toString();
    }

}
