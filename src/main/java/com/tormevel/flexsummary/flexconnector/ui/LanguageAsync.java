/*
 * Builds a "createTranslation" request from the app's XML strings, sends it, and loads the
 * returned English strings into Restring. doInBackground converts the XML to JSON, parses it into
 * Root, turns each Lang into a SyncPush.Files item, and posts the request through
 * util_Network.postSyncLang. It returns "SUCCESS" only when the reply has result 1 and a non-empty
 * lang array, and "FAILED" otherwise. onPreExecute shows the dialog with its close control hidden,
 * turns off automatic sync and locks the orientation; onPostExecute undoes all three and shows the
 * outcome.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadProcessDialog;
import com.tormevel.flexsummary.language.SampleStringsGenerator;
import com.tormevel.flexsummary.utilities.CreateJsonFromXml;
import com.tormevel.flexsummary.utilities.lang.Lang;
import com.tormevel.flexsummary.utilities.lang.LangResponse;
import com.tormevel.flexsummary.utilities.lang.Root;
import com.tormevel.flexsummary.utilities.lang.Words;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.google.gson.Gson;

import dev.b3nedikt.restring.Restring;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageAsync extends AsyncTask<Void, Integer, String> {
    private static final String TAG = LanguageAsync.class.getSimpleName();
    TextView closeButton;
    Activity activity;
    DownloadProcessDialog mProgressDialog;
    ConnectionState cState;


    /**
     * The dialog and its close button are prepared here, on the calling thread, so the same
     * instance is shown in onPreExecute and updated in onPostExecute.
     */
    public LanguageAsync(Activity activity, ConnectionState cState, String title) {
        this.activity = activity;
        this.cState = cState;

        mProgressDialog = new DownloadProcessDialog(this.activity, title);
        mProgressDialog.setCancelable(false);
        closeButton = (TextView) mProgressDialog.findViewById(R.id.textClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is skipped while the activity is finishing, since its window may
                // already be going away.
                if (!activity.isFinishing()) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public String doInBackground(Void... params) {
        // Stays "FAILED" unless every check below passes, so any exception or bad reply returns
        // failure.
        String ret = "FAILED";
        SyncPush.Request json = (new SyncPush()).new Request();
        json.setAction("createTranslation");
        CreateJsonFromXml cjsx = new CreateJsonFromXml();

        try {
            String _data = cjsx.convertXmlToJson(activity);
            Root root = new Gson().fromJson(_data, Root.class);
            Words wRoot = root.getWords();
            List<Lang> list = wRoot.getLang();

            int i = 0;
            // The array is sized from the list before the null check, so a null list throws here
            // and the catch returns "FAILED".
            SyncPush.Files[] files = new SyncPush.Files[wRoot.getLang().size()];
            if (list != null && list.size() > 0) {
                for (Lang l : list) {
                    // Each language becomes one Files item whose data is the Lang's toString text,
                    // in list order.
                    String data = l.toString();
                    SyncPush.Files file = (new SyncPush()).new Files();
                    file.setData(data);
                    l.getKeyword().length();
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    json.setItems(files);
                    LangResponse lreturn = util_Network.postSyncLang(cState, new Gson().toJson(json));
                    // All four conditions must hold. A null reply, a result other than 1, or an
                    // empty lang array leaves the result at "FAILED" and no strings are replaced.
                    if (lreturn != null && lreturn.getResult() == 1 && lreturn.getLang() != null && lreturn.getLang().length > 0) {
                        SampleStringsGenerator samples = new SampleStringsGenerator();
                        Map<String, CharSequence> strings = samples.getStrings(Locale.ENGLISH, lreturn.getLang());
                        // Strings are always stored under Locale.ENGLISH, whatever the device
                        // locale is.
                        Restring.putStrings(Locale.ENGLISH, strings);
                        ret = "SUCCESS";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!activity.isFinishing()) {
            //show dialog
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                    // The close control stays hidden while the request runs, so the dialog cannot
                    // be closed until onPostExecute shows the result.
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Automatic sync is turned off for the whole device account set during the request.
        // onPostExecute always turns it back on, whatever its earlier state was.
        ContentResolver.setMasterSyncAutomatically(false);
        //Locking the screen orientation
        util_Screen.lockScreenOrientation(this.activity);
    }

    // onPostExecute displays the results of the AsyncTask
    @Override
    public void onPostExecute(String result) {
        try {
            //Re-Enable synchronization
            ContentResolver.setMasterSyncAutomatically(true);
            // doInBackground never returns null, so this null check only guards direct callers;
            // the match ignores case.
            if (result != null && result.equalsIgnoreCase("SUCCESS")) {
                mProgressDialog.updateDownload(this.activity.getString(R.string.PX_download_completed), DownloadProcessDialog.SUCCESS);
            } else {
                mProgressDialog.updateDownload(this.activity.getString(R.string.PX_something_has_gone_wrong), DownloadProcessDialog.FAILED);
            }
            closeButton.setVisibility(View.VISIBLE);
            // Released last, after the close control is visible again. An exception in the steps
            // above skips this unlock.
            util_Screen.unlockScreenOrientation(this.activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
