/*
 * Implements a sync helper that reports the device and the app's state to the server and applies
 * the returned customer branding and connection settings. doSync fills a SyncSpecial with the
 * action name, SDK level, make, model, app version, last update time in seconds and combined
 * database size in MB, then posts it as JSON through util_Network.registerSync. When the response
 * result is 1, it copies the response fields into the ConnectionState, writes the logo and
 * background images as PNG files, and persists the state. It then records the outcome on the
 * SyncMaster and in a SyncHistory row, and when the request throws it saves both before
 * rethrowing. zipSync applies the same fields from a JSON array of file payloads.
 */
package com.tormevel.flexsummary.flexconnector.content.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterDevice;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncSpecial;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Helper_CustomerDetails implements Helper_Base {
    public static String TAG = "Helper_CustomerDetails";

    public static int totalCount(Context context) {
        return 1;
    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        return false;
    }

    /**
     * The signature must stay exactly as it is, including the boxed Boolean, because
     * SyncPullItemsAsyncTask finds this method by reflection with those parameter types.
     */
    public void doSync(Context context, ConnectionState cState, SyncMaster oSync, SyncHistory oHistory, Boolean fullSync) throws Exception {
        String response;
        Boolean bSyncPass = false;
        SyncSpecial oSyncSpecial = new SyncSpecial();
        oSyncSpecial.setAction("updateCustomerDetails");
        oSyncSpecial.setOs(Build.VERSION.SDK_INT + "");
        oSyncSpecial.setMake(Build.MANUFACTURER);
        oSyncSpecial.setModel(Build.MODEL + " (" + Build.PRODUCT + ")");
        // updatedate is held in milliseconds (see the setUpdatedate call after a pass) and is sent
        // in seconds, so 5000 ms goes out as 5.
        oSyncSpecial.setUpdatedate((cState.getUpdatedate() / 1000));
        oSyncSpecial.setBackground(1); // running in background
        try {
            // If the package lookup fails, the error is only printed and the version is left
            // unset.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            oSyncSpecial.setVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            //code to get database sizes in MB
            File innerDbFile = context.getDatabasePath("connect.db");
            // Each file's size is converted to MB and rounded to two places before the two are
            // added. For example, 3,145,728 bytes gives 3.0, 1,572,864 bytes gives 1.5, and the
            // total is 4.5. File.length returns 0 for a file that does not exist, so a missing
            // file adds nothing.
            double dbsize = 0;
            if (innerDbFile != null) {
                dbsize = dbsize + round((double) (innerDbFile.length()) / (1024 * 1024), 2);
            }
            File innerRealmFile = new File(context.getApplicationContext().getFilesDir().toString() + "/connect.realm");
            if (innerRealmFile != null) {
                dbsize = dbsize + round((double) (innerRealmFile.length()) / (1024 * 1024), 2);
            }

            // The size is sent as a string. Any failure while measuring leaves it unset and does
            // not stop the sync.
            oSyncSpecial.setDbsize(dbsize + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception from the request or from parsing, including a null resp, goes to the
            // catch below, which records the attempt and rethrows.
            response = util_Network.registerSync(cState, new Gson().toJson(oSyncSpecial));
            RegisterDevice.Response resp = new Gson().fromJson(response, RegisterDevice.Response.class);
            bSyncPass = resp.getResult() == 1 ? true : false;

            if (bSyncPass) {
                // The colours map as follows: colour1 becomes dark, colour3 becomes light, and
                // colour_mid becomes light fade.
                cState.setCname(resp.getCname());
                cState.setCnameshort(resp.getCnameshort());
                cState.setColour_dark(resp.getColour1());
                cState.setColour_light(resp.getColour3());
                cState.setColour_light_fade(resp.getColour_mid());
                cState.setProjectText(resp.getProjecttext());
                cState.setProjectTextMulti(resp.getProjecttext_mutli());
                cState.setWoLabel(resp.getWolabel());
                // Storing the current time here means the next run reports it, divided by 1000.
                cState.setUpdatedate(System.currentTimeMillis());
                // The logo string is turned into a bitmap by util_Photo.decodeImage, and if that
                // gives null, nothing is written.
                if (bSyncPass && resp.getClogo() != null && !resp.getClogo().equalsIgnoreCase("")) {
                    //Get the selected bitmap image
                    Bitmap bitmap = util_Photo.decodeImage(resp.getClogo());
                    try {
                        if (bitmap != null) {
                            //get new directory
                            String filePath = util_FileSystem.getPhotoPath(context, 9);
                            File mFolder = new File(filePath);
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }
                            File imageFile = new File(mFolder, "cslogo.png");
                            // Any existing logo is removed first, so that cslogo.png always holds
                            // the latest image.
                            if (imageFile.exists()) {
                                imageFile.delete();
                            } else {
                                Log.i(TAG, "file dont  exits delete");
                            }
                            FileOutputStream out = new FileOutputStream(imageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();

                            //clean up
                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                        }
                    } catch (IOException e) {
                        // A write failure is only logged, and the state is still updated and
                        // persisted below.
                        Log.i(TAG, "error " + e.getStackTrace());
                    }
                }
                // Handles the background image the same way as the logo, but writes it under photo
                // path 12 as csbackground.png.
                if (bSyncPass && resp.getBackgroundUrl() != null && !resp.getBackgroundUrl().equalsIgnoreCase("")) {
                    //Get the selected bitmap image
                    Bitmap bitmap = util_Photo.decodeImage(resp.getBackgroundUrl());
                    try {
                        if (bitmap != null) {
                            //get new directory
                            String filePath = util_FileSystem.getPhotoPath(context, 12);
                            File mFolder = new File(filePath);
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }
                            File imageFile = new File(mFolder, "csbackground.png");
                            if (imageFile.exists()) {
                                imageFile.delete();
                            } else {
                                Log.i(TAG, "file dont  exits delete");
                            }
                            FileOutputStream out = new FileOutputStream(imageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();

                            //clean up
                            if (bitmap != null) {
                                bitmap.recycle();
                            }

                        }
                    } catch (IOException e) {
                        Log.i(TAG, "error " + e.getStackTrace());
                    }
                }

                // The logo string is not kept in the stored state; when it decodes, the image
                // lives only in cslogo.png.
                cState.setClogo("");
                cState.setSYSTEM(resp.getSYSTEM());
                cState.setCUSTOMER_SU(resp.getCUSTOMER_SU());
                // The base URL and passcode are replaced only when the response supplies a
                // non-empty value; otherwise the earlier ones are kept.
                if (resp.getBaseURL() != null && !resp.getBaseURL().equalsIgnoreCase(""))
                    cState.setBaseURL(resp.getBaseURL());
                if (resp.getPascode() != null && !resp.getPascode().equalsIgnoreCase(""))
                    cState.setPasscode(resp.getPascode());
                // The state is persisted only for a passing response.
                util_Persist.storeConnectionState(context, cState);
            }

        } catch (Exception ei) {
            // On failure, the history row keeps records 0 and the caller's result 0, and the
            // SyncMaster is saved without advancing lastsync before the exception is rethrown.
            oHistory.setRecords(0);
            oSync.setSearchname(util_Customer.replaceVariables(context, oSync.getDisplayname()));
            Helper_Sync.saveSync(context, oSync);
            Helper_SyncHistory.insert(context, oHistory);

            throw (ei);
        }

        //mark the record as processed
        oHistory.setRecords(1);
        oSync.setSearchname(util_Customer.replaceVariables(context, oSync.getDisplayname()));
        //set the result to the history
        if (bSyncPass) {
            oHistory.setResult(1);
            oSync.setLastsync(System.currentTimeMillis());
            oSync.setNextsync(System.currentTimeMillis() + oSync.getFrequency());
            oSync.setReset(oSync.getReset() + 1);
            if (oSync.getReset() > 100) {
                oSync.setReset(0);

                //clean history
                Helper_SyncHistory.cleanHistory(context, oSync.getName());
            }
        }

        //register the sync
        Helper_Sync.saveSync(context, oSync);

        //register the result
        Helper_SyncHistory.insert(context, oHistory);
    }

    /**
     * Scales by 10^places, rounds half up to a long, and scales back. For example, 1.23456 with 2
     * places becomes 123.456, then 123, then 1.23. A negative places value is rejected.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Returns a list with one "1" for each payload whose result is 1. A null array from zipdata
     * gives an empty list.
     */
    public ArrayList zipSync(Context context, ConnectionState cState, SyncMaster oSync, String zipdata, ArrayList<String> records, Boolean fullSync) throws Exception {
        ArrayList lRecords = new ArrayList();
        try {
            SyncPull.Files[] oFiles = new Gson().fromJson(zipdata, SyncPull.Files[].class);
            if (oFiles != null) {
                for (SyncPull.Files oFile : oFiles) {

                    // Each file's data field is itself a JSON response of the same shape that
                    // doSync parses.
                    RegisterDevice.Response resp = new Gson().fromJson(oFile.getData(), RegisterDevice.Response.class);
                    boolean bSyncPass = resp.getResult() == 1 ? true : false;

                    if (bSyncPass) {
                        cState.setCname(resp.getCname());
                        cState.setCnameshort(resp.getCnameshort());
                        cState.setColour_dark(resp.getColour1());
                        cState.setColour_light(resp.getColour3());
                        cState.setColour_light_fade(resp.getColour_mid());
                        cState.setProjectText(resp.getProjecttext());
                        cState.setProjectTextMulti(resp.getProjecttext_mutli());
                        cState.setWoLabel(resp.getWolabel());
                        // Unlike doSync, this keeps the raw logo string in the state and writes no
                        // image file.
                        cState.setClogo(resp.getClogo());
                        cState.setSYSTEM(resp.getSYSTEM());
                        cState.setCUSTOMER_SU(resp.getCUSTOMER_SU());
                        // The state is persisted after every passing payload, so the last passing
                        // one decides the stored values.
                        util_Persist.storeConnectionState(context, cState);
                        lRecords.add("1");
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or persist error is logged and rethrown to the caller.
            Log.i(TAG, "EXCEPTION" + e.toString());
            throw e;
        }
        return lRecords;
    }

}
