/*
 * Pulls image records from the sync service page by page into a local Realm queue of DATA_Images
 * rows, then downloads the file each row points to into a folder chosen by the row's type. doSync
 * posts a SyncPull request in a loop while the server reports more pages, inserts each page
 * through insertList, saves the SyncMaster and SyncHistory stats, and then starts a download pass.
 * doDownloadImages takes queued rows, fetches each URL over HttpURLConnection, writes the file,
 * and removes the row once it is handled. Every method opens the default Realm on its own, and
 * rows are keyed by localId, which is the record id followed by its type. The remaining static
 * methods count, list or delete queued rows by module key or by id.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_Images;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Images;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import lombok.SneakyThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Only doSync and insertList need an instance; every other member is static and works on the
 * default Realm directly.
 */
public class Helper_Images implements Helper_Base {
    /**
     * Log tag for both L.i and Log.i calls in this class.
     */
    public static String TAG = Helper_Images.class.getSimpleName();
    /**
     * Both timeouts are applied to each image download connection in doDownloadImages, so a
     * stalled server can hold one file for up to three minutes to connect plus three minutes per
     * read.
     */
    public static final int READ_TIMEOUT = 1000 * 180; // 180 seconds
    public static final int CONNECTION_TIMEOUT = 1000 * 180; //180 seconds

    /**
     * Holds no state, so a new instance per sync is enough.
     */
    public Helper_Images() {
    }

    /**
     * Runs one sync of the image queue. Any exception inside the paging loop saves the partial
     * record count and history and is then rethrown, so callers still see the failure. On normal
     * return the stats are saved and a download pass runs.
     */
    public void doSync(Context context, ConnectionState conn_state, SyncMaster syncMaster, SyncHistory history, Boolean forceDownload) throws Exception {
        SyncPull syncPull = new SyncPull();
        SyncPull.Request m_request = syncPull.new Request();

        m_request.setAction("download");
        m_request.setType("imageMonitor");
        // lastsync is kept in milliseconds but the request carries whole seconds, so integer
        // division drops the remainder: 90,500 ms becomes 90.
        m_request.setUpdatedate(syncMaster.getLastsync() / 1000);
        m_request.setNewSync(true);
        // Asks the server for up to 100 records per page.
        m_request.setRecordCount(100);

        Boolean forceClean = false;
        Boolean doSync = false;
        Boolean periodicSync = false;
        // Captured before any network call, so lastsync and nextsync below are based on when the
        // sync started, not when it finished.
        Long currenttime = System.currentTimeMillis();
        // Counts parsed records across all pages, not just the last one.
        int records = 0;
        Boolean more = true;

        SyncPull.SyncResponse response;
        String json;
        ArrayList<Images> items = new ArrayList<Images>();

        // Handle force download
        if (syncMaster.getForceClean() > 0 || forceDownload)
            forceClean = true;

        // A first sync (updatedate 0) and a forced clean both restart from 1, so the request never
        // carries 0; only the forced case also sets the forceClean flag for the server.
        if (forceClean || m_request.getUpdatedate() == 0) {
            m_request.setUpdatedate(1L);
            if (forceClean)
                m_request.setForceClean(1);
        }

        try {
            while (more) {

                json = new Gson().toJson(m_request);
                // A null response ends paging with no change to the stats, so the history row is
                // saved without a result set here.
                response = util_Network.postSync(conn_state, json, m_request.getQueueid());

                if (response != null) {
                    int conflict = response.getResult();
                    // Result 99053 sets the private "Delete" preference flag and wipes the whole
                    // local queue; since it is not result 1, no items from that response are
                    // stored.
                    if (conflict == 99053) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("Delete", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("delete", true);
                        editor.apply();
                        Helper_Images.deleteAllRows(context);
                        // Delete everything in the local DB
                    } else if (conflict == 99059) {
                        // Periodic Sync
                        periodicSync = true;
                    }
                    // Every non-null response first stops the loop; only a result of 1 below can
                    // turn paging back on through isMore, so any other code ends the sync after
                    // this page.
                    more = false;
                } else {
                    more = false;
                }

                // Add received items to the list
                items = new ArrayList<Images>();
                // doSync becomes true only on the page where the server says there is nothing
                // more, which is also what allows the forced-clean flag to be reset after the
                // loop, and then only if at least one record arrived.
                if (response != null && response.getResult() == 1) {
                    doSync = !response.isMore();
                    more = response.isMore();
                    for (SyncPull.Files one : response.getFiles()) {
                        json = one.getData();
                        // Each file's data field is itself a JSON object for one Images record,
                        // parsed one at a time.
                        items.add(new Gson().fromJson(json, Images.class));
                        records++;
                    }

                    // Insert records
                    if (items.size() > 0) {
                        // The whole page is written in one Realm transaction; a failure there
                        // throws a RuntimeException that reaches the catch below.
                        insertList(context, items);
                    }
                    items.clear();
                    // After the first page the request is no longer a new sync and carries the
                    // server's updateTime, so the next page continues from where this one stopped.
                    m_request.setNewSync(false);
                    m_request.setUpdatedate((long) response.getUpdateTime());
                }
            }

            // Reset forceClean
            if (forceClean && doSync && records > 0)
                syncMaster.setForceClean(0);

        } catch (Exception ex) {
            // Save failure counters
            history.setRecords(records);
            // On failure lastsync and nextsync are left as they were, so the next run asks again
            // from the previous timestamp; the records counted so far are still written to
            // history.
            syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));
            Helper_Sync.saveSync(context, syncMaster);
            Helper_SyncHistory.insert(context, history);
            throw ex;

        }

        history.setRecords(records);
        syncMaster.setSearchname(util_Customer.replaceVariables(context, syncMaster.getDisplayname()));

        // Save stats
        if (doSync) {
            // A complete sync stamps the start time: with a start time T and a frequency of
            // 3,600,000 ms, nextsync becomes T + 3,600,000.
            history.setResult(1);
            syncMaster.setLastsync(currenttime);
            syncMaster.setNextsync(currenttime + syncMaster.getFrequency());
        }

        // A 99059 page leaves doSync false, so result 2 and the next sync one hour ahead are set;
        // lastsync stays.
        if (periodicSync) {
            history.setResult(2);
            syncMaster.setNextsync(currenttime + util_Constants.F_HOUR);
        }

        // Cleanup old records to prevent too many records in the history table for logging
        syncMaster.setReset(syncMaster.getReset() + 1);
        // The counter rises by one per completed sync; the 101st call pushes it past 100, resets
        // it to 0 and trims this sync's history rows.
        if (syncMaster.getReset() > 100) {
            syncMaster.setReset(0);
            Helper_SyncHistory.cleanHistory(context, syncMaster.getName());
        }

        // Saved on every normal return, including when paging stopped on a null response or
        // another result code.
        Helper_Sync.saveSync(context, syncMaster);
        Helper_SyncHistory.insert(context, history);

        // After a normal exit from the loop more is false, so the download pass runs after every
        // completed sync; passing null makes it read its own batch from the queue.
        if (!more) {

            doDownloadImages(context, null);

        }
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave without a throws clause. Returns a net
     * count: plus one for each file fetched (even an empty one), minus one for each row dropped
     * for an unknown type or a malformed URL, unchanged for rows with no URL or a failed download.
     * So with one file fetched, one unknown type and one timeout the result is 1 - 1 + 0 = 0, and
     * it can be negative.
     */
    @SneakyThrows
    public static int doDownloadImages(Context context, ArrayList<Images> imagesArray) {
        ArrayList<Images> items = null;

        // With no list given, the batch is the up to 100 oldest queued rows; getImagesToDownload
        // returns null when the queue is empty, which the size check below absorbs.
        if (imagesArray == null) {
            items = Helper_Images.getImagesToDownload(context);
        } else {
            items = imagesArray;
        }

        int cnt = 0;

        if (items != null && items.size() > 0) {
            // Both values carry over between iterations; every known type sets both before they
            // are used.
            String storagePath = "";
            String fileName = "";

            for (Images image : items) {
                // The filename field holds the download URL, as used further down; a null or empty
                // one means there is nothing to fetch.
                if (image.getFilename() != null && !image.getFilename().equalsIgnoreCase("")) {
                    boolean discardCount = false;
                    // Each case passes its own folder code to getPhotoPath, creates the folder if
                    // missing, and names the file after the record id, so id 42 of type employee
                    // is saved as 42.jpg.
                    switch (image.getType()) {
                        case "employee":
                            storagePath = util_FileSystem.getPhotoPath(context, 2);

                            File fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";

                            break;
                        case "project":
                            storagePath = util_FileSystem.getPhotoPath(context, 4);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "equipmentlist":
                            storagePath = util_FileSystem.getPhotoPath(context, 1);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "subemployee":
                            storagePath = util_FileSystem.getPhotoPath(context, 3);


                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "subcontractor":
                            storagePath = util_FileSystem.getPhotoPath(context, 6);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "stockcategory":
                            storagePath = util_FileSystem.getPhotoPath(context, 5);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "equipmentcategory":
                            storagePath = util_FileSystem.getPhotoPath(context, 7);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "ppeconfig":
                            storagePath = util_FileSystem.getPhotoPath(context, 11);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "reportppe":
                            storagePath = util_FileSystem.getPhotoPath(context, 31);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            // Report PPE images are always saved with a .png extension rather than
                            // .jpg.
                            fileName = image.getId() + ".png";
                            break;
                        case "jrmitem":
                            storagePath = util_FileSystem.getPhotoPath(context, 14);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "jrmcrew":
                            storagePath = util_FileSystem.getPhotoPath(context, 16);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "jrmfile":

                            storagePath = util_FileSystem.getPhotoPath(context, 17);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            // The extension comes from the matching JRM_Files record's filename
                            // when one exists and is non-empty; otherwise the .jpg name set above
                            // stays.
                            JRM_Files jrmFile = Helper_JRM_Files.getId(context, image.getId());
                            if (jrmFile != null && !jrmFile.getFilename().equalsIgnoreCase("")) {
                                fileName = image.getId() + "." + util_FileSystem.getExtensionByApacheCommonLib(jrmFile.getFilename());
                            }

                            break;
                        case "masterhazard":
                            storagePath = util_FileSystem.getPhotoPath(context, 24);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "projectmapicons":
                            storagePath = util_FileSystem.getPhotoPath(context, 15);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            // Starts from .png and switches to the extension the util returns for
                            // the URL itself; if that call throws, the .png name is kept and the
                            // download still goes ahead.
                            fileName = image.getId() + ".png";
                            try {
                                fileName = image.getId() + "." + util_FileSystem.getExtensionByApacheCommonLib(image.getFilename());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            break;
                        case "IR_SetupRoads":
                            storagePath = util_FileSystem.getPhotoPath(context, 18);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "IR_SetupPPE":
                            storagePath = util_FileSystem.getPhotoPath(context, 19);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "appquestions":
                            storagePath = util_FileSystem.getPhotoPath(context, 22);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        case "eqicustomanswer":
                            storagePath = util_FileSystem.getPhotoPath(context, 23);

                            fp = new File(storagePath);
                            if (!fp.exists())
                                fp.mkdirs();

                            fileName = image.getId() + ".jpg";
                            break;
                        // An unrecognised type is removed from the queue without a download and
                        // lowers the returned count by one.
                        default:
                            discardCount = true;
                            deleteID(context, "" + image.getLocalId());
                            cnt--;
                            break;
                    }
                    if (discardCount == false) {
                        String filePath = image.getFilename();
                        String imgName = fileName;
                        HttpURLConnection conn = null;
                        File file = null;
                        try {
                            // Only spaces are escaped before the URL is built; every other
                            // character is passed through as given.
                            filePath = filePath.replace(" ", "%20");
                            URL url = new URL(filePath);
                            conn = (HttpURLConnection) url.openConnection();
                            // Sent as a POST with a form content type, though no request body is
                            // written before connecting.
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("Content-Language", "en-US");
                            conn.setRequestProperty("Cache-Control", "no-cache");
                            conn.setUseCaches(false);
                            conn.setDoInput(true);
                            conn.setDoOutput(true);

                            // Set connection and read timeouts
                            conn.setConnectTimeout(CONNECTION_TIMEOUT);
                            conn.setReadTimeout(READ_TIMEOUT);

                            conn.connect();

                            int contentLength = conn.getContentLength();
                            if (!imgName.equalsIgnoreCase("")) {
                                // The path is joined by plain concatenation, so storagePath must
                                // end with a separator for the file to be created inside that
                                // folder.
                                file = new File(storagePath + imgName);
                                // Any earlier copy is deleted and recreated, so a repeated
                                // download replaces the old file instead of appending to it.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();

                                // HttpURLConnection throws an IOException here for an HTTP error
                                // status, which the general catch below handles by deleting the
                                // new empty file and leaving the row queued.
                                InputStream raw = conn.getInputStream();
                                // Output stream to write file
                                OutputStream output = new FileOutputStream(file);

                                byte data[] = new byte[1024];
                                int count = 0;

                                // Copies the body in 1 KB chunks until read signals the end of the
                                // stream with -1.
                                while ((count = raw.read(data)) != -1) {
                                    output.write(data, 0, count);
                                }
                                output.flush();
                                output.close();
                                raw.close();

                                // Either way the queue row is removed: a non-empty file is kept,
                                // while a zero-length file is also deleted, so that image is not
                                // retried.
                                if (file.length() > 0) {
                                    deleteID(context, "" + image.getLocalId());
                                } else {
                                    if (file.exists()) {
                                        file.delete();
                                        if (image != null) {
                                            deleteID(context, "" + image.getLocalId());
                                        }
                                    }
                                }
                                cnt++;
                            }
                        } catch (MalformedURLException ex) {
                            // A malformed URL can never succeed, so the row is dropped for good
                            // and the count lowered.
                            L.i(TAG, "EXCEPTION MalformedURLException");
                            deleteID(context, "" + image.getLocalId());
                            cnt--;
                        } catch (Exception ex) {
                            // Any other failure removes the partly written file but keeps the
                            // queue row, so the next download pass tries that image again.
                            if (file != null) {
                                if (file.exists())
                                    file.delete();
                            }
                            L.i(TAG, "EXCEPTION OCCURS" + ex);
                        } finally {
                            if (conn != null) {
                                // Runs on success and failure alike, closing the connection before
                                // the next image.
                                conn.disconnect();
                            }
                        }
                    }
                } else {
                    // No file to download, drop the entry
                    deleteID(context, "" + image.getLocalId());
                }
            }
        }

        // The net count described above, or 0 when there was nothing to download.
        return cnt;
    }

    /**
     * Removes every queue row whose localId equals the given string, the id-plus-type key built in
     * insertAlertList, in one transaction. No match deletes nothing; any error cancels the open
     * transaction, closes the Realm and is only logged, never rethrown.
     */
    public static void deleteID(Context context, String id) {
        Realm realm = null;
        try {
            // Open the realm
            realm = Realm.getDefaultInstance();
            // Get the images by local id.
            RealmResults<DATA_Images> result = realm.where(DATA_Images.class)
                    .equalTo("localId", id)
                    .findAll();
            realm.beginTransaction();
            result.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }

            Log.i(TAG, "Exception deleteID " + e.toString());
        }
    }

    /**
     * Every element must be an Images, or toArray throws ArrayStoreException. Always returns true;
     * a failed write surfaces as the RuntimeException from insertAlertList instead.
     */
    @Override
    public boolean insertList(Context context, ArrayList list) {
        insertAlertList(context, (Images[]) list.toArray(new Images[list.size()]));
        return true;
    }

    /**
     * An empty array returns before Realm is opened. All records are written in one transaction,
     * and copyToRealmOrUpdate overwrites an object with the same primary key instead of adding a
     * second one.
     */
    public static void insertAlertList(Context context, Images[] task) {
        if (task.length == 0)
            return;
        Realm realm = null;
        try {
            // Open the realm
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (Images obj : task) {
                DATA_Images data = new DATA_Images();

                // The key joins id and type without a separator, so id 42 of type employee gives
                // 42employee, and the same id under two types gives two separate rows.
                data.setLocalId(obj.getId() + obj.getType());
                data.setType(obj.getType());
                data.setId(obj.getId());
                data.setFilename(obj.getFilename());
                // This value decides download order, because getImagesToDownload sorts on it.
                data.setLastupdate(obj.getLastupdate());
                realm.copyToRealmOrUpdate(data);

            }

            // Persist your data in a transaction

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "Exception add new " + e.toString());
            // After rolling back, the error is rethrown so doSync's catch records the failed sync.
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts every queued row regardless of type or filename; returns 0 if the query fails.
     */
    public static int totalCount(Context context) {
        int count = 0;
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmResults<DATA_Images> resultList = realm.where(DATA_Images.class).findAll();
            count = resultList.size();
            realm.close();

        } catch (Exception e) {

            Log.i(TAG, "Exception totalCount " + e.toString());
            e.printStackTrace();


        }
        return count;
    }

    /**
     * Clears the whole image queue in one transaction; doSync calls it when the server answers
     * 99053. Errors cancel the transaction and are only logged.
     */
    public static void deleteAllRows(Context context) {
        Realm realm = null;
        try {
            // Open the realm
            realm = Realm.getDefaultInstance();
            // Get all images.
            RealmResults<DATA_Images> result = realm.where(DATA_Images.class)
                    .findAll();
            realm.beginTransaction();
            result.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "deleteAllRows exc " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Each notEqualTo is joined with AND, so only rows whose localId matches none of the given ids
     * are deleted: with ids [42employee] and rows 42employee and 7project, only 7project goes. A
     * null or empty list deletes nothing. Only IllegalArgumentException is caught; other errors
     * propagate.
     */
    public static void deleteExceptIDS(Context context, ArrayList<String> localId) {
        Realm realm = null;
        try {
            // Open the realm
            realm = Realm.getDefaultInstance();
            // Query all images except the given local ids.
            RealmQuery<DATA_Images> result = realm.where(DATA_Images.class);
            if (localId != null && localId.size() != 0) {
                for (String one : localId) {
                    String id = one;
                    result.notEqualTo("localId", id);
                }

                RealmResults<DATA_Images> resultList = result.findAll();
                realm.beginTransaction();
                resultList.deleteAllFromRealm();
                realm.commitTransaction();
            }
            realm.close();
            Log.i(TAG, "deleteExceptIDS  ");
        } catch (IllegalArgumentException e) {
            if (realm != null && !realm.isClosed()) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                realm.close();
            }
            Log.i(TAG, "EXCEPTION deleteExceptIDS" + e.toString());
        }
    }

    /**
     * Returns up to 100 rows ordered by ascending lastupdate, each copied into a plain Images
     * through init so the list stays usable after the Realm is closed. An empty queue or any error
     * returns null, not an empty list.
     */
    public static ArrayList<Images> getImagesToDownload(Context context) {
        try {
            ArrayList<Images> images = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DATA_Images> resultsList = realm.where(DATA_Images.class)
                    .sort("lastupdate")
                    .limit(100)
                    .findAll();

            if (resultsList != null && resultsList.size() > 0) {
                Images image = null;
                for (DATA_Images one : resultsList) {
                    image = new Images();
                    image.init(one);
                    images.add(image);
                }

                realm.close();
                return images;

            } else realm.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Counts queued rows with a non-empty filename whose type belongs to the module key. The key
     * is a module code, not the folder code used by doDownloadImages: key 25 covers ppeconfig,
     * whose files go under folder code 11.
     */
    public static int getImagesToDownloadCount(Context context, int key) {
        Realm realm = null;

        ArrayList<String> moduleNames = new ArrayList<>();

        // This key-to-type table is repeated in getModuleImagesToDownload, so both must change
        // together; an unknown key leaves the type list empty, and projectmapicons belongs to no
        // key.
        switch (key) {
            case 1:
                moduleNames.add("equipmentlist");
                moduleNames.add("equipmentcategory");
                moduleNames.add("eqicustomanswer");
                break;
            case 2:
                moduleNames.add("employee");
                break;
            case 3:
                moduleNames.add("subemployee");
                break;
            case 4:
                moduleNames.add("project");
                break;
            case 5:
                moduleNames.add("stockcategory");
                break;
            case 6:
                moduleNames.add("subcontractor");
                break;
            case 25:
                moduleNames.add("ppeconfig");
                moduleNames.add("jrmitem");
                moduleNames.add("jrmcrew");
                moduleNames.add("jrmfile");
                moduleNames.add("masterhazard");
                break;
            case 24:
                moduleNames.add("IR_SetupRoads");
                moduleNames.add("IR_SetupPPE");
                break;
            case 31:
                moduleNames.add("reportppe");
                break;
            case 22:
                moduleNames.add("appquestions");
                break;
            default:

                break;
        }

        try {
            realm = Realm.getDefaultInstance();

            RealmResults<DATA_Images> resultsList = realm.where(DATA_Images.class)
                    .in("type", util_Array.toArray(moduleNames))
                    .isNotEmpty("filename")
                    .findAll();

            // Returning here still runs the finally block, so the Realm is closed before the count
            // reaches the caller.
            return resultsList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            realm.close();
        }

        return 0;
    }

    /**
     * Uses the same type filter and key table as getImagesToDownloadCount but returns the rows
     * themselves, with no limit and no sort order. No match or a failed query gives an empty list,
     * never null, and the result can be passed to doDownloadImages to fetch just that module.
     */
    public static ArrayList<Images> getModuleImagesToDownload(Context context, int key) {
        Realm realm = null;

        ArrayList<String> moduleNames = new ArrayList<>();

        // Must match the table in getImagesToDownloadCount, or the count shown for a module would
        // differ from the rows downloaded for it.
        switch (key) {
            case 1:
                moduleNames.add("equipmentlist");
                moduleNames.add("equipmentcategory");
                moduleNames.add("eqicustomanswer");
                break;
            case 2:
                moduleNames.add("employee");
                break;
            case 3:
                moduleNames.add("subemployee");
                break;
            case 4:
                moduleNames.add("project");
                break;
            case 5:
                moduleNames.add("stockcategory");
                break;
            case 6:
                moduleNames.add("subcontractor");
                break;
            case 25:
                moduleNames.add("ppeconfig");
                moduleNames.add("jrmitem");
                moduleNames.add("jrmcrew");
                moduleNames.add("jrmfile");
                moduleNames.add("masterhazard");
                break;
            case 24:
                moduleNames.add("IR_SetupRoads");
                moduleNames.add("IR_SetupPPE");
                break;
            case 31:
                moduleNames.add("reportppe");
                break;
            case 22:
                moduleNames.add("appquestions");
                break;
            default:

                break;
        }

        ArrayList<Images> images = new ArrayList<>();

        try {
            realm = Realm.getDefaultInstance();

            RealmResults<DATA_Images> resultsList = realm.where(DATA_Images.class)
                    .in("type", util_Array.toArray(moduleNames))
                    .isNotEmpty("filename")
                    .findAll();

            if (resultsList != null && resultsList.size() > 0) {


                // Each row is copied into a plain Images through init before the finally block
                // closes the Realm.
                for (DATA_Images one : resultsList) {
                    Images images1 = new Images();
                    images1.init(one);
                    images.add(images1);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            realm.close();
        }

        // Holds whatever rows were copied before any error, since failures are only printed.
        return images;
    }

}
