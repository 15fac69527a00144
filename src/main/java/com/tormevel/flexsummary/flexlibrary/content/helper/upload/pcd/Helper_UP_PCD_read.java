/*
 * Keeps UP_PCD_Read rows in the default Realm database and moves the ones marked submitted off the
 * device. Save and Update write rows from UP_PCD_read_m models. getPush collects every row whose
 * submitted field is 1 as detached model copies. doSync pushes those copies to the server through
 * util_Network.pushSync and deletes each row the server reports as accepted, while doExport writes
 * the same copies one per line to a file on external storage. Every method opens and closes its
 * own Realm instance, so calls share no state beyond the database itself, and doSync also updates
 * the SyncMaster schedule and stores a SyncHistory entry.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.pcd.UP_PCD_Read;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.pcd.UP_PCD_read_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPush;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.UUID;

public class Helper_UP_PCD_read implements Helper_Base {

    public static String TAG = Helper_UP_PCD_read.class.getSimpleName();

    /**
     * Returns true without storing anything; the list argument is ignored.
     */
    @Override
    public boolean insertList(Context c, ArrayList list) {
        return true;
    }

    /**
     * Builds one upload request from the submitted rows and sends it. It counts the returned
     * results, deletes the accepted rows, and then saves the sync schedule and a history entry.
     * When there is nothing to send, syncResult stays true, so the schedule still advances with 0
     * records.
     */
    public void doSync(Context c, ConnectionState cs, SyncMaster sync, SyncHistory syncH, Boolean allData) throws Exception {
        // Variable declaration
        int records = 0;
        boolean syncResult = true;

        // Collect the required data.
        UP_PCD_read_m[] pData = Helper_UP_PCD_read.getPush(c);
        // getPush returns null both when no rows match and when the query fails, so both cases
        // count as nothing to upload.
        boolean doUpload = (pData != null) && (pData.length != 0);

        // Create the request. This holds the required data.
        SyncPush.Request requestData = (new SyncPush()).new Request();
        requestData.setAction("upload");
        requestData.setType("UP_PCD_read");
        try {
            if (doUpload) {
                // Add data.
                SyncPush.Files[] files = new SyncPush.Files[pData.length];
                int i = 0;
                for (UP_PCD_read_m data : pData) {
                    // Files is an inner class of SyncPush, so each one needs a SyncPush instance
                    // to be created.
                    SyncPush.Files file = (new SyncPush()).new Files();
                    file.setData(data.toString());
                    files[i] = file;
                    i++;
                }
                if (files.length > 0) {
                    // Add data to request.
                    requestData.setItems(files);

                    // Push the data to the server.
                    SyncPush.Response response = util_Network.pushSync(cs, requestData.toString());
                    // A null response or a result other than 1 counts as failure. The sync and
                    // history are still saved below, but lastsync and nextsync are left unchanged,
                    // so the next run is not pushed back.
                    if ((response != null) && (response.getResult() == 1)) {
                        // Process returned data.
                        SyncPush.PushResult[] results = response.getFiles();
                        for (SyncPush.PushResult result : results) {
                            // Rows are matched by the local id the server sends back. Rows the
                            // server rejects stay in the database and go into the next push.
                            if (result.getResult() == 1) {
                                // Succesful upload. Delete local database record
                                deleteID(c, result.getLocalid());
                            }
                            // Counted for every returned result, accepted or not, so records
                            // reports what the server answered rather than what was deleted.
                            records++;
                        }
                    }
                    else {
                        // Something bad happened. Failed! Do not continue processing.
                        syncResult = false;
                    }
                }
                else {
                    // Something bad happened. Failed! Do not continue processing.
                    syncResult = false;
                }
            }
            else {
                records = 0;
            }

            syncH.setRecords(records);
            // The search name is refreshed from the display name whatever the outcome.
            sync.setSearchname(util_Customer.replaceVariables(c, sync.getDisplayname()));
            if (syncResult) {
                syncH.setResult(1);
                sync.setLastsync(System.currentTimeMillis());
                // For example, with frequency 3600000 the next sync is due one hour after this
                // one.
                sync.setNextsync(System.currentTimeMillis() + sync.getFrequency());
                sync.setReset(sync.getReset() + 1);
                // The counter goes up once per successful run. Starting from 0, the 101st success
                // makes it 101, which resets it to 0 and clears the old history for this sync
                // name.
                if (sync.getReset() > 100) {
                    sync.setReset(0);
                    Helper_SyncHistory.cleanHistory(c, sync.getName());
                }
            }
            Helper_Sync.saveSync(c, sync);
            Helper_SyncHistory.insert(c, syncH);
        }
        catch (Exception ex) {
            // Any exception is passed to the caller, and it skips saveSync and the history insert
            // if it is raised before them.
            throw ex;
        }
    }

    /**
     * Writes the submitted rows to a file named PCD_read in the Flex/Export folder of external
     * storage, one toString line per row. Nothing is written when there are no rows.
     */
    public void doExport(Context c, ConnectionState cs, SyncMaster sync) throws Exception {
        // Collect the required data.
        UP_PCD_read_m[] pData = Helper_UP_PCD_read.getPush(c);
        boolean doUpload = (pData != null) && (pData.length != 0);

        try {
            if (doUpload) {
                String exportPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//Flex/Export/";
                ArrayList<String> outputList = new ArrayList<>();

                // Add data.
                SyncPush.Files[] files = new SyncPush.Files[pData.length];
                int i = 0;
                for (UP_PCD_read_m data : pData) {
                    SyncPush.Files file = (new SyncPush()).new Files();
                    file.setData(data.toString());
                    files[i] = file;
                    i++;
                    outputList.add(data.toString());
                }
                if (outputList.size() > 0) {
                    File dirs = new File(exportPath);
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }

                    File pcd = new File(exportPath, "PCD_read");

                    if (pcd.exists()) {
                        // The old export is removed so that the file holds only the rows present
                        // now.
                        pcd.delete();
                    }

                    FileWriter pcdOutputFW = new FileWriter(pcd);
                    BufferedWriter pcdOutputBW = new BufferedWriter(pcdOutputFW);

                    for (String item : outputList) {
                        pcdOutputBW.write(item);
                        pcdOutputBW.newLine();
                    }
                    // Closing the writer flushes the buffered lines to the file.
                    pcdOutputBW.close();
                }
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Counts all rows whatever their submitted state, and returns 0 if the query throws.
     */
    public static int totalCount(Context context) {
        int count = 0;

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<UP_PCD_Read> data = realm.where(UP_PCD_Read.class).findAll();
            count = data.size();
        } catch (Exception ex) {
            Log.i(TAG, "Exception totalCount" + ex.toString());
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns a detached copy of the row with the given localId, or null when there is no such row
     * or the lookup throws.
     */
    public static UP_PCD_read_m getProcedure(Context context, int localId) {
        try {
            Realm realm = Realm.getDefaultInstance();

            UP_PCD_Read item = realm.where(UP_PCD_Read.class)
                    .equalTo("localId", localId)
                    .findFirst();

            UP_PCD_read_m upload = new UP_PCD_read_m();
            if (item != null) {
                // The data is copied out before close because a managed Realm object cannot be
                // read once its Realm is closed.
                upload.init(item);
                realm.close();
                return upload;
            } else {
                realm.close();
                return null;
            }
        }
        catch (Exception e) {
            Log.i(TAG, "EXCEPTION  getOrientation" + e.getMessage());
        }
        return null;
    }

    /**
     * Counts the same set of rows that getPush returns, those with submitted equal to 1.
     */
    public static int totalCountPush(Context c) {
        int count = 0;

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<UP_PCD_Read> data = realm.where(UP_PCD_Read.class)
                    .equalTo("submitted", 1)
                    .findAll();

            count = data.size();
        } catch (Exception ex) {
            Log.i(TAG, "Exception totalCount" + ex.toString());
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Copies each matching row into a plain model inside the try block, so the array stays usable
     * after the Realm is closed at the end of the block.
     */
    public static UP_PCD_read_m[] getPush(Context context) {
        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<UP_PCD_Read> items = realm.where(UP_PCD_Read.class)
                    .equalTo("submitted", 1)
                    .findAll();

            if ((items != null) && (items.size() > 0)) {
                UP_PCD_read_m[] uploads = new UP_PCD_read_m[items.size()];
                int count = 0;
                for (UP_PCD_Read item : items) {

                    UP_PCD_read_m upload = new UP_PCD_read_m();
                    upload.init(item);
                    uploads[count] = upload;
                    count++;
                }
                return uploads;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, "Exception" + ex.toString());
            return null;
        }
        return null;
    }

    public static int Save(Context context, UP_PCD_read_m upload) {
        try (Realm realm = Realm.getDefaultInstance()) {
            UP_PCD_Read item = new UP_PCD_Read();

            realm.beginTransaction();
            // The key is the most significant 64 bits of a random UUID cast to int, so only their
            // low 32 bits are kept.
            int key = (int) UUID.randomUUID().getMostSignificantBits();
            item.setLocalId(key);
            item.setCompanyid(upload.getCompanyid());
            item.setEmployeeid(upload.getEmployeeid());
            item.setDocid(upload.getDocid());
            item.setVersion(upload.getVersion());
            item.setDate(upload.getDate());
            item.setSignature(upload.getSignature());
            item.setSubmitted(upload.getSubmitted());
            item.setRead(upload.getRead());
            // Inserts the unmanaged item, or replaces a stored row that has the same key.
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();

            // Returns the generated key. A failure returns 0 instead, and the exception is only
            // printed.
            return item.getLocalId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Same as Save, except that it keeps the model's own localId. The stored row with that id is
     * overwritten, or a new row is created if none has it.
     */
    public static int Update(Context context, UP_PCD_read_m upload) {
        try (Realm realm = Realm.getDefaultInstance()) {
            UP_PCD_Read item = new UP_PCD_Read();

            realm.beginTransaction();
            item.setLocalId(upload.getLocalId());
            item.setCompanyid(upload.getCompanyid());
            item.setEmployeeid(upload.getEmployeeid());
            item.setDocid(upload.getDocid());
            item.setVersion(upload.getVersion());
            item.setDate(upload.getDate());
            item.setSignature(upload.getSignature());
            item.setSubmitted(upload.getSubmitted());
            item.setRead(upload.getRead());
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();

            return item.getLocalId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes the row with the given localId. Errors are logged and not rethrown, including the
     * null row when no row has that id, so a loop in doSync goes on to the remaining results.
     */
    public static void deleteID(Context context, int id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            UP_PCD_Read face = realm.where(UP_PCD_Read.class)
                    .equalTo("localId", id)
                    .findFirst();
            realm.beginTransaction();
            face.deleteFromRealm();
            realm.commitTransaction();
        } catch (Exception ex) {
            Log.i(TAG, "EXCEPTION deleteID" + ex.toString());
        }
    }
}
