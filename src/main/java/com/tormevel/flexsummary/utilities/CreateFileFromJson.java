/*
 * Reads lang1.json from the Flex/Init folder on external storage, parses it with Gson into
 * LanguageObject2 entries, and formats each entry's keyword and English text as an Android
 * string-resource element.
 */
package com.tormevel.flexsummary.utilities;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;

public class CreateFileFromJson {

    public void createXmlFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "//Flex/Init/";
        File file = new File(path, "lang1.json");
        try {
            String jsonString = util_FileSystem.readFileToString(file.getPath());
            final Gson gson = new Gson();
            LanguageObject2[] object = gson.fromJson(jsonString, LanguageObject2[].class);
            // A null parse result, which Gson gives for empty input, skips the loop; read and
            // parse errors are printed and swallowed.
            if(object!= null) {
                for(int i = 0; i < object.length; i++) {
                    String name = "<string name=\"" + object[i].getKeyword() + "\">" + object[i].getEnglish()+ "</string>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
