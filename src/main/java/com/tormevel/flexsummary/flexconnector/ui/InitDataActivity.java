/*
 * Downloads an initial data archive, unpacks it and imports each file, then switches the app to
 * regular sync and opens the login screen. Three AsyncTasks run as a chain: DownloadFileAsync
 * saves the archive under fullPath, its onPostExecute starts UnzipFilesAsync, that fills
 * processList and calls doImport, and ProcessFilesAsync hands each file to a helper class found by
 * reflection before calling doneImport. A failed or incomplete download skips straight to
 * doneImport. All three phases share one mProgressDialog field, which onCreateDialog replaces at
 * the start of each phase, and newTitle, which background threads set before posting changeMessage
 * to the UI thread.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

public class InitDataActivity extends AccountAuthenticatorActivity {
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    public static final int DIALOG_UNZIPPING_PROGRESS = 2;
    public static final int DIALOG_IMPORTING_PROGRESS = 3;
    /**
     * Both timeouts are in milliseconds, so 180000 allows three minutes to connect and three
     * minutes for each read.
     */
    public static final int READ_TIMEOUT = 180000;
    public static final int CONNECTION_TIMEOUT = 180000;
    public static String SUCCESS = "SUCCESS";
    public static String TAG = InitDataActivity.class.getSimpleName();
    /**
     * Holds the dialog of whichever phase is running, because each onCreateDialog call overwrites
     * it; the progress callbacks, changeMessage and onDestroy act on that current instance.
     */
    private ProgressDialog mProgressDialog;
    Context context;
    ConnectionState cState;
    /**
     * Set in onCreate to the app's private files directory plus the Flex/Init folder; used as the
     * download folder, the unzip root and the containment base checked by isInsideBase.
     */
    String fullPath = "";
    String fileName = "connect.zip";
    /**
     * Absolute paths of the extracted files. UnzipFilesAsync creates and fills it, and
     * ProcessFilesAsync reads it, so an import must always follow an unzip.
     */
    ArrayList<String> processList;
    DownloadFileAsync downloadTask;
    /**
     * Written on background threads and read by changeMessage on the UI thread to relabel the
     * current dialog.
     */
    String newTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(getApplicationContext());

        setContentView(R.layout.connection_setup);
        // Uses the sensor variant of the current orientation, so the screen can flip within
        // landscape or within portrait but not switch between them, which keeps the activity from
        // being recreated while the chained tasks run.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        Runtime.getRuntime().freeMemory();
        Runtime.getRuntime().totalMemory();
        fullPath = context.getApplicationContext().getFilesDir().toString() + "//Flex/Init/";

        // The download starts only when setup is finished and both a connection code and an
        // encryption key exist; otherwise no task starts and the activity stays on the setup
        // layout.
        if (cState.getSetupComplete() && cState.getConnectionCode() != null && cState.getEncryptionKey() != null) {
            downloadTask = new DownloadFileAsync(cState.getInitUrl());
            downloadTask.execute();
            //reset
            cState.setInitUrl("");
            util_Persist.storeConnectionState(context, cState);
        }

    }

    // Async task to download the init file
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        /**
         * Last percentage sent to onProgressUpdate; onPostExecute unzips only when it ends at
         * exactly 100.
         */
        int complete = 0;
        String targetURL;

        public DownloadFileAsync(String url) {
            targetURL = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Calling onCreateDialog directly builds and shows a new dialog and stores it in
            // mProgressDialog, before doInBackground starts publishing progress to it.
            InitDataActivity.this.onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        // File Downloading
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            if (targetURL.regionMatches(true, 0, "https", 0, 5)) {
                L.i("HTTPS", "Secure Server");
                HttpsURLConnection conn = null;
                try {
                    URL url = new URL(targetURL);
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Language", "en-US");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(CONNECTION_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.connect();

                    // this will be useful so that you can show a tipical 0-100%
                    // progress bar
                    int lenghtOfFile = conn.getContentLength();

                    // Make sure folders exists
                    File folder = new File(fullPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    File file = new File(fullPath, fileName);
                    // Deleting and recreating the file means each download starts from an empty
                    // file and never appends to an older archive.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    // download the file
                    InputStream input = conn.getInputStream();
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 100));
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning null tells onPostExecute that the download failed, which leads to
                    // the failure toast and doneImport.
                    return null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();

                    }
                }

            } else {
                // Plain HTTP path, the same as the HTTPS branch except for the connection type and
                // the logged file path.
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(targetURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Language", "en-US");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(CONNECTION_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.connect();

                    // this will be useful so that you can show a tipical 0-100%
                    // progress bar
                    int lenghtOfFile = conn.getContentLength();

                    // Make sure folders exists
                    File folder = new File(fullPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    File file = new File(fullPath, fileName);
                    L.i("FILE", fullPath + "" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    // download the file
                    InputStream input = conn.getInputStream();
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 100));
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // shutdown connection
                    if (conn != null) {
                        conn.disconnect();

                    }
                }

            }
            // A non-null result signals success to onPostExecute. The text itself is never used
            // there.
            return context.getResources().getString(R.string.PX_done);

        }

        // Progress bar
        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
            // Kept so onPostExecute can tell a finished transfer from one that never reached 100
            // percent.
            complete = Integer.parseInt(progress[0]);

        }

        @Override
        protected void onPostExecute(String unused) {
            // dismiss the dialog after the file was downloaded
            mProgressDialog.dismiss();

            // Unzip only when the download completed
            if (unused != null && complete == 100) {
                doUnzip();
            } else {
                // The toast appears only on a null result. A download that returned normally but
                // never reached 100, for example an empty body that left complete at 0, goes to
                // login silently.
                if (unused == null)
                    Toast.makeText(context, context.getResources().getString(R.string.PX_failed_to_sync), Toast.LENGTH_LONG).show();
                doneImport();
            }
        }
    }

    /**
     * Extracts every entry of the downloaded archive into fullPath, records each written file in
     * processList, and when done deletes the archive and starts the import.
     */
    class UnzipFilesAsync extends AsyncTask<String, String, String> {
        int FileCount = 0;
        FileInputStream inputStream;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InitDataActivity.this.onCreateDialog(DIALOG_UNZIPPING_PROGRESS);

            // Created on the UI thread before doInBackground runs, so every unzip starts with an
            // empty list.
            processList = new ArrayList<String>();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                FileInputStream fis = new FileInputStream(fullPath + fileName);

                ZipInputStream zis = new ZipInputStream(fis);

                ZipEntry ze = null;
                final int BUFFER = 1024;
                // Directory entries only create folders. File entries are written out and added to
                // processList, so only files that were actually written get imported.
                while ((ze = zis.getNextEntry()) != null) {
                    if (ze.isDirectory()) {
                        _dirChecker(ze.getName());
                    } else {
                        try {
                            File newFile = new File(fullPath, ze.getName());
                            // An entry whose resolved path leaves fullPath, for example "../x",
                            // throws here. The catch below skips it, so it is neither written nor
                            // imported.
                            if (!isInsideBase(newFile)) {
                                throw new IOException("Entry outside target folder: " + ze.getName());
                            }
                            if (newFile.exists()) {
                                newFile.delete();
                            }
                            FileOutputStream fout = new FileOutputStream(newFile);
                            // Put together here and shown through changeMessage on the UI thread,
                            // because the dialog must not be touched from this background thread.
                            newTitle = context.getResources().getString(R.string.PX_unzipping) + " " + newFile.getName();
                            InitDataActivity.this.runOnUiThread(changeMessage);
                            int count;
                            byte data[] = new byte[BUFFER];
                            while ((count = zis.read(data)) != -1) {
                                fout.write(data, 0, count);
                            }
                            fout.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed entry is skipped without closeEntry. The next getNextEntry
                            // call moves past the rest of it.
                            continue;
                        }

                        // Add to the array of files to import

                        processList.add(fullPath + ze.getName());
                        zis.closeEntry();

                        // Publishes once per extracted file; onProgressUpdate turns each call into
                        // a one-step advance of the bar.
                        publishProgress();
                    }

                }

                zis.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null, even after an exception; onPostExecute ignores the value and
            // continues to the import either way.
            return null;
        }

        /**
         * Creates directories for directory entries, resolved under fullPath, and silently ignores
         * any entry that would resolve outside it.
         */
        private void _dirChecker(String dir) {
            File f = new File(fullPath + dir);
            if (!isInsideBase(f)) {
                return;
            }
            if (!f.isDirectory()) {
                f.mkdirs();
            }

        }

        private boolean isInsideBase(File f) {
            try {
                // Adding the separator stops a sibling such as ".../Flex/Init2" from passing the
                // prefix test for ".../Flex/Init". Canonical paths resolve ".." and links before
                // the comparison.
                String base = new File(fullPath).getCanonicalPath() + File.separator;
                return f.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // The number of files is unknown, so the bar only advances one step per file and
            // wraps. From 99 the next step gives 100, which is reset to 0.
            int status = InitDataActivity.this.mProgressDialog.getProgress() + 1;

            if (status >= 100) {
                status = 0;
            }

            mProgressDialog.setProgress(status);
        }

        @Override
        protected void onPostExecute(String unused) {
            mProgressDialog.dismiss();

            // Delete the original downloaded file so that space is saved
            File file = new File(fullPath, fileName);
            // The archive is removed before the import starts, since only the extracted files are
            // needed from here on.
            if (file.exists()) {
                file.delete();
            }
            doImport();

        }

    }

    /**
     * Imports each extracted file through the sync helper registered for its name, deleting every
     * file after its turn whether or not the import worked.
     */
    class ProcessFilesAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog(DIALOG_IMPORTING_PROGRESS);
            // Max is the file count, so the bar is in files rather than percent.
            mProgressDialog.setMax(processList.size());
        }

        @Override
        protected String doInBackground(String... aurl) {
            int files = 0;
            for (String file : processList) {
                try {
                    // Strip the extension to find the sync definition
                    String fn = file;

                    File fileObject = new File(fn);

                    String baseName = fileObject.getName();
                    // Splits only at the last dot: "orders.json" gives "orders", "a.b.json" gives
                    // "a.b", and a name with no dot is used as it is.
                    String[] split = baseName.split("\\.(?=[^\\.]+$)");
                    // A file with no matching sync definition is only logged. It is still deleted
                    // below and still counted in the progress.
                    SyncMaster syncDetail = Helper_Sync.getSyncAPI(context, split[0]);
                    if (syncDetail == null) {
                        L.i("Import_Helper", split[0] + " not found");
                    } else {

                        newTitle = context.getResources().getString(R.string.PX_importing) + " " + util_Customer.replaceVariables(context, syncDetail.getDisplayname());
                        InitDataActivity.this.runOnUiThread(changeMessage);

                        String data = util_FileSystem.readFileToString(fn);
                        Class<?> c;

                        try {
                            // The helper class named by the sync definition is loaded by name and
                            // created with its no-argument constructor. If construction fails, t
                            // stays null, and invoking an instance method on null throws
                            // NullPointerException, which reaches the outer catch.
                            c = Class.forName(syncDetail.getHelper());
                            Object t = null;
                            try {
                                t = c.newInstance();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                                L.i("SYNC", "InstantiationException: " + syncDetail.getDisplayname());
                            }

                            // The helper must declare a public initalSync method taking exactly
                            // these four parameter types, or NoSuchMethodException is logged and
                            // the file is skipped.
                            Method initSync = c.getMethod("initalSync", Context.class, ConnectionState.class, SyncMaster.class, String.class);

                            initSync.invoke(t, context, cState, syncDetail, data);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            L.i("Import", "ClassNotFoundException: " + syncDetail.getDisplayname());
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            L.i("SYNC", "NoSuchMethodException: " + syncDetail.getDisplayname());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            L.i("SYNC", "IllegalArgumentException: " + syncDetail.getDisplayname());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            L.i("SYNC", "IllegalAccessException: " + syncDetail.getDisplayname());
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            L.i("SYNC", "InvocationTargetException: " + syncDetail.getDisplayname());
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Delete the file after it has been processed
                File fileT = new File(file);
                // Runs after both success and failure, so no extracted file stays on disk after
                // the loop.
                if (fileT.exists()) {
                    fileT.delete();
                }

                System.gc();
                Runtime.getRuntime().gc();
                // The index is published before it is incremented: with three files the bar shows
                // 0, 1 and 2 against a max of 3.
                publishProgress("" + files);
                files++;

            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

            mProgressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String unused) {
            mProgressDialog.dismiss();

            // Reached only after the loop ends, so sync is switched on once, after all files are
            // processed.
            doneImport();
        }
    }

    public void doUnzip() {
        UnzipFilesAsync tsk = new UnzipFilesAsync();
        tsk.execute();

    }

    public void doImport() {
        ProcessFilesAsync task = new ProcessFilesAsync();
        task.execute();
    }

    /**
     * The shared final step for both the success chain and a failed download: it turns on regular
     * sync, clears and stores the init URL, opens LoginActivity and finishes this activity.
     */
    public void doneImport() {
        // Turn on regular sync
        SyncUtils.enableSyncAccount(context);

        // Clear the init URL
        cState.setInitUrl("");
        util_Persist.storeConnectionState(context, cState);

        // Take the user to the login page
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);

        // Close the current one
        finish();
    }


    /**
     * Each known id builds a fresh non-cancelable horizontal dialog, shows it at once and stores
     * it in mProgressDialog. An unknown id returns null and leaves the current dialog in place.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(context.getResources().getString(R.string.PX_downloading_file));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            case DIALOG_UNZIPPING_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(context.getResources().getString(R.string.PX_unzipping_file));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;

            case DIALOG_IMPORTING_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(context.getResources().getString(R.string.PX_importing_data));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing belongs to this activity's window, so it is dismissed here rather
        // than left attached after the activity is destroyed.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    public void updateMax(int max) {
        mProgressDialog.setMax(max);
    }

    /**
     * Posted from background tasks through runOnUiThread so the dialog text is changed on the UI
     * thread. It shows whatever newTitle holds when it runs.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            InitDataActivity.this.mProgressDialog.setMessage(newTitle);
        }
    };


}
