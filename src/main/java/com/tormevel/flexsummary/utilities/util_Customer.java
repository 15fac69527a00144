/*
 * Substitutes the %PROJECT%, %PROJECTS% and %WOLABEL% placeholders in a string with texts from the
 * stored connection state, returning the string unchanged when no state or text is available.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

public class util_Customer {
    public static String TAG                                = util_Customer.class.getSimpleName();


    public static String replaceVariables(Context context, String OriginalString) {

        ConnectionState connectionState = util_Persist.retrieveConnectionState(context);
        if (connectionState!=null) {
            if (connectionState.getProjectText()!=null) {
                OriginalString = OriginalString.replace("%PROJECT%", connectionState.getProjectText());
            }
            // When no multi text is set, %PROJECTS% falls back to the single project text, so both
            // placeholders then become the same word.
            if (connectionState.getProjectTextMulti()!=null) {
                OriginalString = OriginalString.replace("%PROJECTS%", connectionState.getProjectTextMulti());
            } else if (connectionState.getProjectText()!=null) {
                OriginalString = OriginalString.replace("%PROJECTS%", connectionState.getProjectText());
            }
            if (connectionState.getWoLabel()!=null) {
                OriginalString = OriginalString.replace("%WOLABEL%", connectionState.getWoLabel());
            }
        }
        return OriginalString;
    }
}
