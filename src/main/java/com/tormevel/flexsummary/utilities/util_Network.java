package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.model.data.fe.FireEvacuation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataControl;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncWoSource;
import com.tormevel.flexsummary.utilities.lang.LangResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * All calls to the servers. Every call answers null (or false) on any failure: no connection, an
 * HTTP status other than 200, or a body that does not parse.
 */
public class util_Network {
    public static String TAG = util_Network.class.getSimpleName();

    /**
     * Setting: when the Java system property flex.server is set (e.g. http://127.0.0.1:8089/), it
     * takes the place of the fixed control hosts below.
     */
    public static final String SERVER_PROPERTY = "flex.server";
    private static final String[] CONTROL_HOSTS = {"https://control.server.example/", util_Constants.CONTROL_SERVER};

    private static final int CONNECT_TIMEOUT = 30000, READ_TIMEOUT = 120000;

    static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url != null && server != null && !server.isEmpty()) {
            if (!server.endsWith("/")) server += "/";
            for (String host : CONTROL_HOSTS) {
                if (url.startsWith(host)) return server + url.substring(host.length());
            }
        }
        return url;
    }

    private static String base(ConnectionState cs) {
        return cs == null || cs.getBaseURL() == null || cs.getBaseURL().isEmpty() ? null : resolve(cs.getBaseURL());
    }

    private static String post(ConnectionState cs, String suffix, String json, String queueid) {
        String base = base(cs);
        return base == null ? null : send(cs, base + suffix, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), queueid);
    }

    /**
     * POSTs body to url with the device's connection code and key, and returns the body of a 200
     * answer.
     */
    private static String send(ConnectionState cs, String url, String contentType, byte[] body, String queueid) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (cs != null && cs.getConnectionCode() != null) conn.setRequestProperty("X-Flex-Connection", cs.getConnectionCode());
            if (cs != null && cs.getEncryptionKey() != null) conn.setRequestProperty("X-Flex-Key", cs.getEncryptionKey());
            if (queueid != null) conn.setRequestProperty("X-Flex-Queue", queueid);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.i(TAG, "HTTP " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.i(TAG, "Exception " + url + " " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    }

    private static <T> T parse(String body, Class<T> type) {
        try {
            return body == null ? null : new Gson().fromJson(body, type);
        } catch (Exception e) {
            L.i(TAG, "Unreadable answer " + e);
            return null;
        }
    }

    public static SyncPull.SyncResponse postSync(ConnectionState cs, String json, String queueid) {
        return parse(post(cs, util_Constants.URL_SYNC_SUFFIX, json, queueid), SyncPull.SyncResponse.class);
    }

    public static SyncPull.SyncResponse postSync_PACKED(ConnectionState cs, String json, String queueid) {
        return postSync(cs, json, queueid);
    }

    public static SyncWoSource.SyncResponse postSyncWoSource(ConnectionState cs, String json, String queueid) {
        return parse(post(cs, util_Constants.URL_SYNC_SUFFIX, json, queueid), SyncWoSource.SyncResponse.class);
    }

    public static SyncPull.SyncZipStatus postSyncZip(ConnectionState cs, String json, String queueid) {
        return parse(post(cs, util_Constants.URL_SYNC_SUFFIX, json, queueid), SyncPull.SyncZipStatus.class);
    }

    public static FireEvacuation postSyncEvac(ConnectionState cs, String json, String queueid) {
        return parse(post(cs, util_Constants.URL_SYNC_SUFFIX, json, queueid), FireEvacuation.class);
    }

    public static SyncPush.Response pushSync(ConnectionState cs, String json) {
        return parse(post(cs, util_Constants.URL_SYNC_POST, json, null), SyncPush.Response.class);
    }

    public static SyncPush.Response pushRegister(ConnectionState cs, String json) {
        return parse(post(cs, util_Constants.URL_REGISTER_POST, json, null), SyncPush.Response.class);
    }

    /**
     * Sends the zip file as the body of a push.
     */
    public static SyncPush.Response uploadFile(String path, ConnectionState cs) {
        String base = base(cs);
        if (base == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(path);
            copy(in, bytes);
            in.close();
            return parse(send(cs, base + util_Constants.URL_SYNC_POST, "application/zip", bytes.toByteArray(), null), SyncPush.Response.class);
        } catch (Exception e) {
            L.i(TAG, "Exception " + path + " " + e);
            return null;
        }
    }

    public static String registerSync(ConnectionState cs, String json) {
        return post(cs, util_Constants.URL_REGISTER_SUFFIX, json, null);
    }

    public static LangResponse postSyncLang(ConnectionState cs, String json) {
        return parse(post(cs, util_Constants.URL_SYNC_LANG, json, null), LangResponse.class);
    }

    public static String postControl(ConnectionState cs, String json) {
        return post(cs, util_Constants.URL_CONTROL_SUFFIX, json, null);
    }

    /**
     * monitor: send to the control server's monitor endpoint instead of the customer's server.
     */
    public static String postControl(ConnectionState cs, String json, boolean monitor) {
        if (!monitor) return postControl(cs, json);
        return send(cs, resolve(util_Constants.CONTROL_SERVER) + util_Constants.URL_FLEX_ERROR_SUFFIX, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * POSTs json to the base URL plus url, trying up to attempts times.
     */
    public static String postData(ConnectionState cs, String url, String json, int attempts) {
        String ret = null;
        for (int i = 0; i < attempts && ret == null; i++) {
            ret = post(cs, url, json, null);
        }
        return ret;
    }

    /**
     * Stores the file at url as dirPath/fileName.
     */
    public static boolean downloadFile(String url, String dirPath, String fileName) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            File dir = new File(dirPath);
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            copy(in, out);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            L.i(TAG, "Exception " + url + " " + e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adds this app's traffic since the last check to today's usage. The counters' last values
     * are kept in the DataControl row of the app; counters lower than those (reset at boot) count
     * from zero.
     */
    public static void checkDataUsage(Context context) {
        int uid = context.getApplicationInfo().uid;
        long send = TrafficStats.getUidTxBytes(uid), recived = TrafficStats.getUidRxBytes(uid);
        if (send < 0 || recived < 0) return;
        String app = context.getPackageName();
        DataControl control = Helper_DataControl.getControl(context, app);
        long dSend = send, dRecived = recived;
        if (control != null) {
            if (send >= control.getSend()) dSend = send - control.getSend();
            if (recived >= control.getRecived()) dRecived = recived - control.getRecived();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;

        DataUsage day = Helper_DataUsage.getDay(context);
        boolean isNew = day == null;
        if (isNew) {
            Calendar c = Calendar.getInstance();
            day = new DataUsage();
            day.setDate(System.currentTimeMillis());
            day.setDay(c.get(Calendar.DAY_OF_MONTH));
            day.setMonth(c.get(Calendar.MONTH) + 1);
            day.setYear(c.get(Calendar.YEAR));
        }
        day.setSend(day.getSend() + dSend);
        day.setRecived(day.getRecived() + dRecived);
        day.setTotal(day.getSend() + day.getRecived());
        if (wifi) {
            day.setSendWIFI(day.getSendWIFI() + dSend);
            day.setRecivedWIFI(day.getRecivedWIFI() + dRecived);
        }
        if (isNew) Helper_DataUsage.Save(context, day);
        else Helper_DataUsage.Update(context, day);

        boolean newControl = control == null;
        if (newControl) {
            control = new DataControl();
            control.setApp(app);
        }
        control.setDate(System.currentTimeMillis());
        control.setSend(send);
        control.setRecived(recived);
        if (newControl) Helper_DataControl.Save(context, control);
        else Helper_DataControl.Update(context, control);
    }
}
