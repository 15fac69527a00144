package com.tormevel.flexsummary.flexlibrary.content.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.Provider_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPullZip;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Stores and reads project locations in the STD_PP_projectlocations table. It fills them from the
 * server sync or an initial file, and builds the location trees and paths shown for a project.
 */
public class Helper_ProjectLocations implements Helper_Base{
	/**
	 * Shared by all static queries. Each constructor call replaces it with a fresh builder on the
	 * project locations table.
	 */
	private static SQLiteQueryBuilder sqlBuilder;
    public static String TAG = Helper_ProjectLocations.class.getSimpleName();
    public Helper_ProjectLocations() {
    }

    public Helper_ProjectLocations(Context mContext) {
        super();
        initBuilder();
    }


    /**
     * Initialises the QueryBuilder and sets the project locations table.
     */

    private static void initBuilder() {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_PP_projectlocations");
    }

    /**
     * Pull project locations from the server
     * @param context
     * @param connectionState
     * @param master
     * @param history
     * @param forceClean
     * @throws Exception
     */
    public void doSync(Context context,
                       ConnectionState connectionState,
                       SyncMaster master,
                       SyncHistory history,
                       Boolean forceClean) throws Exception{
        boolean more = true;
        boolean updating = false;
        boolean error = false;
        // Set up request
        SyncPull objSync = new SyncPull();
        SyncPull.Request req = objSync.new Request();
        req.setAction("download");
        req.setType("projectlocations");
        req.setRecordCount(req.getDefaultRecordCount(context));
        // The last sync is stored in milliseconds but sent in seconds, so 1700000000000 ms goes
        // out as 1700000000.
        req.setUpdatedate(master.getLastsync() / 1000);
        req.setNewSync(true);

        // Forced clean requested by the sync master
        if(master.getForceClean() > 0){
            // The sync master's own flag overrides the caller's forceClean. It is only reset to 0
            // below, after a clean that received data.
            forceClean = true;
        }

        // Check if we need to CLEAN
        if(forceClean || req.getUpdatedate() == 0){
            // A forced clean and a first sync (last sync 0) both send 1 as the update date. Only a
            // forced clean also sets the force-clean flag on the request.
            req.setUpdatedate((long)1);
            if(forceClean){
                req.setForceClean(1);
            }
        }

        // Init vars for sync
        long tsLong = System.currentTimeMillis();
        SyncPull.SyncResponse response;
        int count = 0;
        // Collects the ids from every page of this pull. After a forced clean, every local row
        // whose id is not in this list is deleted.
        ArrayList<String> items = new ArrayList<String>();

        try
        {
            // Loop sent by server
            while(more) {
                response = util_Network.postSync(connectionState, new Gson().toJson(req), req.getQueueid());
                // Connected to server but did not receive a return.
                if(response == null){
                    more = false;
                }
                else{
                    switch(response.getResult()){
                        case 1:
                            if(response != null){
                                if (response.getResult() == 1){
                                    more = response.isMore();
                                    SyncPull.Files[] files = response.getFiles();
                                    ArrayList<ProjectLocations> arr = new ArrayList<>();
                                    for (SyncPull.Files file : files) {
                                        ProjectLocations item = new Gson().fromJson(file.getData(), ProjectLocations.class);
                                        items.add("" + item.getProjectlocationsId());
                                        arr.add(item);
                                        count = count + 1;
                                    }
                                    // Mass insert of the received page
                                    if(arr.size() > 0){
                                        insertList(context, arr);
                                    }
                                    arr.clear();
                                    // Later pages are requests that continue the same pull from
                                    // the server's update time, not new syncs.
                                    req.setNewSync(false);
                                    req.setUpdatedate((long)response.getUpdateTime());
                                }
                            }
                            updating = !more;
                            break;
                        case 99053:
                            // Server asks to wipe the local data
                            SharedPreferences prefs = context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("delete", true);
                            editor.apply();
                            deleteAllRows(context);
                            more = false;
                            break;
                        case 99059:
                            // Server returned an error code
                            error = true;
                            // Ends the loop without advancing the last sync. A result-2 history
                            // and a retry in one hour follow below.
                            more = false;
                            break;
                        default:
                            // Any other result code ends the loop and leaves result, last sync and
                            // next sync untouched.
                            more = false;
                    }
                }
            }

            // Did we need a forced clean? And did we get data?
            if(forceClean && updating && items.size() > 0) {
                deleteExceptIDS(context, items);
                master.setForceClean(0);
            }
        }
        catch (Exception ex){
            // Log what was synced before the failure
            history.setRecords(count);
            master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));
            Helper_Sync.saveSync(context, master);
            Helper_SyncHistory.insert(context, history);
            throw ex;
        }

        // Log Sync History
        history.setRecords(count);

        // Replace dynamic data with proper values
        master.setSearchname(util_Customer.replaceVariables(context, master.getDisplayname()));

        // Check if we get an error value from server
        if(!more){
            if(updating){
                history.setResult(1);
                master.setLastsync(tsLong);
                master.setNextsync(tsLong + master.getFrequency());
            }
            // If pages arrived before the error, last sync stays; result 2 and the one-hour retry
            // apply.
            if(error) {
                history.setResult(2);
                master.setNextsync(tsLong + util_Constants.F_HOUR);
            }

            // Log how many syncs have done since it was cleared.
            // After 100 clear the history.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100){
                master.setReset(0);
                // Clear History
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }

        // Set Status of Sync
        Helper_Sync.saveSync(context, master);

        // Enter log of how many records imported
        Helper_SyncHistory.insert(context, history);

    }


    /**
     * Initial Load of Sync
     * @param context
     * @param connectionState
     * @param master
     * @param fileData
     * @throws Exception
     */
    public void initalSync(Context context,
                           ConnectionState connectionState,
                           SyncMaster master,
                           String fileData)
            throws Exception
    {
        Boolean updating = false;
        int count = 0;
        try {
            ArrayList<String> items = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            // The same mapper parses both the outer array and each record's data, so unknown
            // fields are ignored at both levels.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            /*
             * Parse the records of the initial file
             */
            SyncPullZip[]   zip =  mapper.readValue(fileData, SyncPullZip[].class);
            // An empty array still counts as a file: the sync is marked successful with 0 records
            // and the last sync advances.
            if(zip != null){
                // file Exist
                updating = true;
                ProjectLocations item;
                ArrayList<ProjectLocations> arr = new ArrayList<>();
                for(SyncPullZip e : zip){
                    item = mapper.readValue(e.getData(), ProjectLocations.class);
                    items.add("" + item.getProjectlocationsId());
                    arr.add(item);
                    count = count + 1;
                }

                // Mass insert of the records
                if(arr.size() > 0){
                    insertList(context, arr);
                }
                arr.clear();
            }
        }
        catch (Exception ex){
            // Unlike doSync, a failure here rethrows without saving the master or writing history.
            throw ex;
        }

        // Replace dynamic data with proper values
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));
        master.setSearchname(util_Customer.replaceVariables(context,master.getDisplayname()));

        // Set Status of Sync
        SyncHistory history = new SyncHistory();
        history.setName(master.getName());
        history.setRecords(count);
        // Without a parsed file, the history is still written with 0 records and no result set,
        // and the master keeps its previous sync times.
        if(updating){
            history.setResult(1);
            master.setLastsync(System.currentTimeMillis());
            master.setNextsync(System.currentTimeMillis() + master.getFrequency());

            // Log how many syncs have done since it was cleared.
            // After 100 clear the history.
            master.setReset(master.getReset()+1);
            if(master.getReset() > 100){
                master.setReset(0);
                // Clear History
                Helper_SyncHistory.cleanHistory(context, master.getName());
            }
        }
        Helper_Sync.saveSync(context, master);

        // Add history
        history.setDate(System.currentTimeMillis());
        Helper_SyncHistory.insert(context, history);

    }

    @Override
    public boolean insertList(Context context, ArrayList list) {
        // The list must hold only ProjectLocations; toArray with a typed array throws
        // ArrayStoreException for any other element.
        insertEmployeeGroupList(context, (ProjectLocations[]) list.toArray(new ProjectLocations[list.size()]));
        return true;
    }

    /**
     * Insert an array of locations
     * @param employeeGroupArray
     */
    public static void insertEmployeeGroupList(Context context, ProjectLocations[] employeeGroupArray) {
        if (employeeGroupArray.length == 0) {
            return;
        }

        ArrayList<ContentValues> groupArray = new ArrayList<>();
        for (ProjectLocations e : employeeGroupArray) {
            groupArray.add(getContentValue(e));
        }

        try {

            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            // Insert failures are printed and passed on to the caller, so the sync does not count
            // the records.
            if (Provider_ProjectLocations.bulkInsert(db,groupArray.toArray(new ContentValues[groupArray.size()])) < 0) throw new RuntimeException("bulkInsert failed");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }



    /**
     * DELETE all inactive locations
     *
     * @return int number of deleted rows, 0 when fail
     */
    public static int deleteInactive(Context context) {
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_PP_projectlocations", "active='0'",  null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * count all rows of the table
     *
     * @return int Locations Count, 0 when error
     *
     */
    public static int totalCount(Context context) {
        int count=0;
        try
        {
            new Helper_ProjectLocations(context);
            // count(*) always returns exactly one row, so moving to the first row is enough.
            String[] projection = {"count(*) AS count"};
            SQLiteDatabase db = CGAApp.getInstance().getConnect();

            Cursor queryResult;
            queryResult = sqlBuilder.query(db, projection, null, null, null, null, null);
            queryResult.moveToFirst();
            count = queryResult.getInt(0);
            queryResult.close();
        }
        catch(Exception e)
        {
            Log.i(TAG, "EXCEPTION totalCount" + e.toString());
        }
        return count;
    }


    /**
     * Create location objects from cursor
     *
     * @param cursor DB.Cursor with proper table seleted.
     * @return ProjectLocations object, null when the cursor is empty
     */
    private static ProjectLocations getFromCursor(Cursor cursor)  {

        // Otherwise it reads the row the cursor is on, so callers must position the cursor first.
        if (cursor.getCount() == 0)
            return null;

        ProjectLocations item = new ProjectLocations();
        // The _id column maps to projectlocationsId here and in getContentValue; both mappings
        // must keep the same columns.
        item.setProjectlocationsId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setProjectid(cursor.getInt(cursor.getColumnIndex("projectid")));
        item.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        item.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
        item.setDisplayorder(cursor.getInt(cursor.getColumnIndex("displayorder")));
        item.setActive(cursor.getInt(cursor.getColumnIndex("active")));
        item.setTagid(cursor.getString(cursor.getColumnIndex("tagid")));
        return item;
    }
    /**
     * Sets the values which will be stored in the database, keyed by column
     *
     * @param projectlocations
     * @return ContentValues of the location
     */
    private static ContentValues getContentValue(ProjectLocations projectlocations) {

        ContentValues values = new ContentValues();
        values.put("_id", projectlocations.getProjectlocationsId());
        values.put("name", projectlocations.getName());
        values.put("parent", projectlocations.getParent());
        values.put("projectid", projectlocations.getProjectid());
        values.put("category", projectlocations.getCategory());
        values.put("displayorder", projectlocations.getDisplayorder());
        values.put("active", projectlocations.getActive());
        values.put("tagid", projectlocations.getTagid());
        return values;
    }



    /**
     * DELETE all project locations
     *
     * @return int number of deleted rows, 0 when fail
     */
    public static int deleteAllRows(Context context) {

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_PP_projectlocations", null, null);
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }
    }

    /**
     * Delete Project Locations except the given Location
     *
     * @param IDS //a List of Ids
     * @return number of deleted rows, 0 when fail
     */


    public static int deleteExceptIDS(Context context, ArrayList<String> IDS) {

        String strID = "";
        String[] stringArray = IDS.toArray(new String[IDS.size()]); // Convert to Array of Ids

        // The ids ["3","7"] give "_id NOT IN (3, 7)". doSync only calls this with at least one id.
        strID = util_String.implode(", ", stringArray); // Create String

        String where = "_id NOT IN (" + strID + ")";

        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            return db.delete("STD_PP_projectlocations", where, null);

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return 0;
        }

    }

    /**
     * get all the active Locations of the selected Project
     *
     * @param pID Project ID
     * @return ProjectLocations[] //return an Array of the Locations
     */
    public static ProjectLocations[] getProject(Context context, int pID) {
        String where = "projectid='" + pID + "' AND active ='1'";
        ProjectLocations[] groupArray;
        // The instance is discarded; the call only (re)initialises the static query builder before
        // it is used.
        new Helper_ProjectLocations(context);
        try {
            // The cast makes display order sort numerically, so "10" comes after "9" rather than
            // before "2".
            String orderBy = "CAST (displayorder AS INTEGER)"
                    + " ASC ";
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor queryResult;
            queryResult = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (queryResult != null) {

                // The array is sized to the row count. Since the count is then above 0 inside the
                // loop, getFromCursor never returns null here.
                groupArray = new ProjectLocations[queryResult.getCount()];

                int i = 0;

                queryResult.moveToFirst();

                while (!queryResult.isAfterLast()) {

                    groupArray[i] = getFromCursor(queryResult);
                    i++;
                    queryResult.moveToNext();
                }

                queryResult.close();

                return groupArray;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return null;

    }


    /**
     * Create a hashmap with an entry for every Project Location of the tree
     *
     * @param pID project ID
     * @return LinkedHashMap<String,String> <id,name>
     */
    public static LinkedHashMap<String, String> createLocation(Context context,int pID) {

        LinkedHashMap<String, String> optionLocation = new LinkedHashMap<>();

        ProjectLocations[] locations = getProjectTree(context,pID,0);
        String parentStr = "0";
        // LinkedHashMap keeps insertion order, so the "0" placeholder is always the first option.
        // The ordered tree entries follow.
        optionLocation.put(parentStr, "SELECT LOCATION");

        // Depth first: each location is followed by its children. The prefix gains "-> " per
        // level, so a grandchild of a top-level location shows as "-> -> Name".
        buildChildren(optionLocation, locations, "", context,pID);
        return optionLocation;
    }

    /**
     * Create the Project Location display path
     *
     * @param locationID
     * @return String with the names of the Locations on the path
     */
    public static String createPath( Context context, int locationID) {

        ArrayList<String> path = new ArrayList<>();
        buildChildrenForId(context, locationID, path);
        // Names are collected from the location up to the root; reversing puts the root first.
        // Each name, the last included, is followed by "-> ", for example "Site-> Floor-> ".
        Collections.reverse(path);
        String out = "";
        for(String item : path){
            out = out + item + "-> ";
        }

        return out;
    }




    /**
     * Get the Name of the  Location and the parents Locations creating a path.
     *
     * @param ID Project Location ID
     * @param path ArrayList<String> List of the locations names
     */
    public static void buildChildrenForId(  Context context,int ID, ArrayList<String> path) {
        ProjectLocations item = getProjectLocationsForId( context, ID);
        if(item != null){
            path.add(item.getName());
            // Adds the location and its parent, then recurses on the grandparent. A parent of 0
            // ends the path.
            if (item.getParent() > 0) {
                ProjectLocations parent = getProjectLocationsForId(context, item.getParent());
                if (parent == null) {
                    return;
                }
                path.add(parent.getName());
                if (parent.getParent() > 0) {
                    buildChildrenForId(context, parent.getParent(), path);
                }
            }
        }
    }

    /**
     * Add the names of the Locations and of their children to the hash map
     *
     * @param optionLocation hashmap of location id to display name
     * @param locations list of the location
     * @param prefix pref to put for every leave
     * @param pID Project ID
     * @param context
     */
    public static void buildChildren(LinkedHashMap<String, String> optionLocation, ProjectLocations[] locations,
                                     String prefix, Context context,int pID) {
        if ( (locations != null ) && (locations.length > 0) ) {

            for (ProjectLocations item : locations) {
                optionLocation.put(item.getProjectlocationsId() + "", prefix + item.getName());
                // One query per location, so building the options costs one query per tree node.
                ProjectLocations[] tree = getProjectTree(context,pID, item.getProjectlocationsId());
                buildChildren(optionLocation, tree, "-> " + prefix, context, pID);
            }

        }

    }


    public static ProjectLocations getProjectLocationsForId(Context context, int id) {
        String where = "_id='" + id + "'";

        new Helper_ProjectLocations(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor queryResult;
            queryResult = sqlBuilder.query(db, null, where, null, null, null, null);

            if (queryResult != null) {

                queryResult.moveToFirst();

                ProjectLocations item = getFromCursor(queryResult);

                queryResult.close();

                return item;

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return null;

    }

    /**
     * Get the Location tree under the Project selected
     *
     * @param pID
     * @param parent
     * @param context
     * @return
     */
    public static ProjectLocations[] getProjectTree(Context context,int pID, int parent) {
        // A parent of 0 selects the top-level locations of the project.
        String where = "projectid='" + pID + "' AND active ='1' AND parent ='" + parent + "'";

        // Ties in display order are broken by name, ignoring case. The other tree queries sort by
        // display order only.
        String orderBy = "CAST (displayorder AS INTEGER) ASC  , " +
                "name COLLATE NOCASE ASC ";

        new Helper_ProjectLocations(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor queryResult;
            queryResult = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (queryResult != null) {

                ArrayList<ProjectLocations> list = new ArrayList<>();

                queryResult.moveToFirst();

                while (!queryResult.isAfterLast()) {
                    list.add(getFromCursor(queryResult));
                    queryResult.moveToNext();
                }
                queryResult.close();
                return list.toArray(new ProjectLocations[list.size()]);

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return null;

    }



    /**
     * Get the Location tree under the Project selected
     *
     * @param pID
     * @param parent
     * @param category
     * @param context
     * @return
     */
    public static ProjectLocations[] getProjectTreeFilterCategory(Context context, int pID, int parent, int category  ) {
        String where = "projectid='" + pID + "' AND active ='1' AND parent ='" + parent
                + "' AND category ='" + category + "'";

        String orderBy = "CAST (displayorder AS INTEGER)"+
                " ASC ";

        new Helper_ProjectLocations(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor queryResult;
            queryResult = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (queryResult != null) {

                ArrayList<ProjectLocations> list = new ArrayList<>();

                queryResult.moveToFirst();

                while (!queryResult.isAfterLast()) {
                    list.add(getFromCursor(queryResult));
                    queryResult.moveToNext();
                }
                queryResult.close();
                return list.toArray(new ProjectLocations[list.size()]);

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return null;

    }


    /**
     * Get the Locations under the Project selected whose name contains the text
     *
     * @param pID project ID
     * @param parentLocation
     * @param text
     * @param context
     * @return ProjectLocations[] Location list
     */
    public static ProjectLocations[] getProjectTreeFiltred(Context context, int pID, int parentLocation, String text) {
        String where = "projectid='" + pID + "' AND active ='1' AND parent ='" + parentLocation + "'";

            // The search text is bound as an argument
            where = where + " AND ( name LIKE ?  )";
            String[] whereArgs = {"%" + text + "%"};


        String orderBy = "CAST (displayorder AS INTEGER)"+
                " ASC ";

        new Helper_ProjectLocations(context);
        try {
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor queryResult;
            queryResult = sqlBuilder.query(db, null, where, whereArgs, null, null, orderBy);

            if (queryResult != null) {

                ArrayList<ProjectLocations> list = new ArrayList<>();

                queryResult.moveToFirst();

                while (!queryResult.isAfterLast()) {
                    list.add(getFromCursor(queryResult));
                    queryResult.moveToNext();
                }
                queryResult.close();
                return list.toArray(new ProjectLocations[list.size()]);

            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }

        return null;

    }




    /**
     * get Locations name and the parents path  under the Project selected
     *
     * @param PID Project ID
     * @param withPath not used, distinguishes this overload
     * @param context
     * @return String[] with the locations
     */
    public static String[] getProject(Context context,  int PID, boolean withPath) {
        String where = "projectid='" + PID + "' AND active ='1'";
        new Helper_ProjectLocations(context);
        try

        {
            String orderBy = "CAST (displayorder AS INTEGER)"
                    + " ASC ";
            SQLiteDatabase db = CGAApp.getInstance().getConnect();
            Cursor c = sqlBuilder.query(db, null, where, null, null, null, orderBy);

            if (c != null) {
                // One entry per active location of the project at any depth, not only the top
                // level.
                String[] reportNames = new String[c.getCount()];
                int i = 0;
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    ProjectLocations tmp = getFromCursor(c);
                    if(tmp != null){
                        ProjectLocations item = tmp;
                        String name = tmp.getName();
                        // Walks up the parents until one has parent 0, prefixing each parent's
                        // name: "Site -> Floor -> Room". The separator has spaces on both sides,
                        // unlike createPath.
                        do{
                            if(item.getParent() > 0){
                                item = getProjectLocationsForId(context, item.getParent());
                                // The separator is only added after a non-empty name, so an empty
                                // leaf name produces no trailing arrow.
                                if((name != null) && (name.equalsIgnoreCase("")==false)){
                                    name = " -> " + name;
                                }
                                name = item.getName()+name;
                            }
                        }while(item.getParent() != 0);
                        reportNames[i] = name;
                        i++;
                    }
                    c.moveToNext();
                }

                c.close();

                return reportNames;

            }

        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
            return null;
        }
        return null;

    }


}
