package com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.data.jrm.Provider_JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterType;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncPull;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper_JRM_MasterType is used to handle all the DB transactions related to Master category
 */
public class Helper_JRM_MasterType implements Helper_Base {

    /**
     * Tag for the log lines written from the catch blocks of this class.
     */
    public static String TAG = Helper_JRM_MasterType.class.getSimpleName();

    /**
     * Shared by every instance and static method. It is only set by the Context constructor, so
     * static queries create an instance first to make sure it is not null.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_JRM_MasterType() {
    }

    /**
     * Rebuilds the shared query builder on every call. The Context argument is not read.
     */
    public Helper_JRM_MasterType(Context _context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("STD_JRM_Type");
    }

    /**
     * Pulls master types page by page until the server reports no more data or returns a
     * non-success result. The sync row and a history row are saved whether the pull ends normally
     * or throws.
     */
    public void doSync(Context _context, ConnectionState _connect, SyncMaster _sync, SyncHistory _history,
                       Boolean _forceClean) throws Exception {

        // Create request object and set update date to last updated date
        SyncPull.Request _request = new SyncPull().new Request();
        _request.setAction("download");
        _request.setType("JRM_MasterType");
        // Last sync time is kept in milliseconds but sent in seconds. For example, 5000 ms is sent
        // as 5.
        _request.setUpdatedate((_sync.getLastsync() / 1000));
        _request.setRecordCount(_request.getDefaultRecordCount(_context));
        _request.setNewSync(true);

        // Check for clean flags
        if (_sync.getForceClean() > 0 || _forceClean) _forceClean = true;

        // An update date of 1 asks for everything. This is used on a forced clean or when no sync
        // has run yet.
        if (_forceClean || _request.getUpdatedate() == 0) {
            _request.setUpdatedate((long) 1);
            if (_forceClean) _request.setForceClean(1);
        }

        // Time taken just before each request. After the loop it holds the start time of the last
        // request and becomes the new last-sync time.
        long _dateTime = 0;
        boolean _fetch = true;
        boolean _dataSet = false;
        boolean _overLimit = false;
        int _records = 0;
        // Collects ids from every page, so a forced clean keeps all rows downloaded in this run.
        ArrayList<String> _ids = new ArrayList<>();
        try {
            while (_fetch) {
                _dataSet = false;
                // Pull data from server
                _dateTime = System.currentTimeMillis();
                // A null response ends the loop without marking any data as received.
                SyncPull.SyncResponse _response = util_Network.postSync(_connect, new Gson().toJson(_request),
                        _request.getQueueid());
                if (_response == null) {
                    _fetch = false;
                    break;
                }
                switch (_response.getResult()) {
                    case 1:
                        break;
                    // Sets the "delete" flag in the "Delete" preferences and empties the table
                    // before the loop stops.
                    case 99053:
                        SharedPreferences settings = _context.getSharedPreferences("Delete", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("delete", true);
                        editor.apply();

                        deleteAllRows(_context);
                        _fetch = false;
                        break;
                    // Stops the loop and later schedules the next sync one hour ahead instead of
                    // after the normal frequency.
                    case 99059:
                        _fetch = false;
                        _overLimit = true;
                        break;
                    default:
                        _fetch = false;
                        break;
                }

                // Create empty data list and skip processing if the result is not successful
                ArrayList<JRM_MasterType> _dataList = new ArrayList<>();
                // On any non-success result _fetch is already false, so this continue ends the
                // loop.
                if (_response == null || _response.getResult() != 1) {
                    continue;
                }

                // Assign more data flag
                boolean _more = _response.isMore();
                for (SyncPull.Files _file : _response.getFiles()) {
                    JRM_MasterType _dataObj = new Gson().fromJson(_file.getData(), JRM_MasterType.class);
                    _ids.add("" + _dataObj.getMastertypeId());
                    _dataList.add(_dataObj);
                    _records++;
                }

                // Insert or update changed records
                if (_dataList.size() > 0) this.insertList(_context, _dataList);
                _dataList.clear();

                // Set flags for pull all data if more is true
                _fetch = _more;
                // The next page starts from the server's update time. Pages after the first are
                // not sent as a new sync.
                _request.setUpdatedate((long) _response.getUpdateTime());
                _request.setNewSync(false);
                _dataSet = true;
            }

            // Delete records that no longer exist on server
            if (_forceClean && _dataSet && _ids.size() > 0) {
                deleteExceptIDS(_context, _ids);
                _sync.setForceClean(0);
            }
        } catch (Exception e) {
            // Save the records counted so far before rethrowing
            _history.setRecords(_records);
            _sync.setSearchname(util_Customer.replaceVariables(_context, _sync.getDisplayname()));
            Helper_Sync.saveSync(_context, _sync);
            Helper_SyncHistory.insert(_context, _history);
            throw e;
        }

        // Update sync statistics
        _history.setRecords(_records);
        _sync.setSearchname(util_Customer.replaceVariables(_context, _sync.getDisplayname()));
        if (!_fetch) {
            if (_dataSet) {
                _history.setResult(1);
                _sync.setLastsync(_dateTime);
                _sync.setNextsync(_dateTime + _sync.getFrequency());
            }
            // An over-limit stop on a later page sets result 2 and the next-sync time one hour
            // ahead. The last-sync time does not move.
            if (_overLimit) {
                _history.setResult(2);
                _sync.setNextsync(_dateTime + util_Constants.F_HOUR);
            }
            // History is trimmed once every 101 completed syncs: the counter runs from 1 to 101,
            // then goes back to 0.
            _sync.setReset(_sync.getReset() + 1);
            if (_sync.getReset() > 100) {
                _sync.setReset(0);
                Helper_SyncHistory.cleanHistory(_context, _sync.getName());
            }
        }

        // Update sync history and master
        Helper_Sync.saveSync(_context, _sync);
        Helper_SyncHistory.insert(_context, _history);
    }

    /**
     * Stores records from a JSON array of files given by the caller. If the parse yields no array,
     * nothing is stored and the sync row is not saved.
     */
    public void initalSync(Context _context, ConnectionState _connect, SyncMaster _sync, String _etags) throws Exception {
        boolean _dataSet = false;
        try {
            ArrayList<String> _ids = new ArrayList<>();
            SyncPull.Files[] _fileList = new Gson().fromJson(_etags, SyncPull.Files[].class);
            if (_fileList != null) {
                _dataSet = true;

                // Insert data
                ArrayList<JRM_MasterType> _dataList = new ArrayList<>();
                for (SyncPull.Files _file : _fileList) {
                    JRM_MasterType _object = new Gson().fromJson(_file.getData(), JRM_MasterType.class);
                    _ids.add("" + _object.getMastertypeId());
                    _dataList.add(_object);
                }
                if (_dataList.size() > 0) this.insertList(_context, _dataList);
                _dataList.clear();
            }
        } catch (Exception e) {
            throw e;
        }
        _sync.setSearchname(util_Customer.replaceVariables(_context, _sync.getDisplayname()));
        // Unlike doSync, this path writes no history row.
        if (_dataSet) {
            _sync.setLastsync(System.currentTimeMillis());
            _sync.setNextsync(System.currentTimeMillis() + _sync.getFrequency());
            _sync.setReset(_sync.getReset() + 1);
            if (_sync.getReset() > 100) {
                _sync.setReset(0);
                Helper_SyncHistory.cleanHistory(_context, _sync.getName());
            }
            Helper_Sync.saveSync(_context, _sync);
        }
    }

    /**
     * Insert failures are printed and rethrown below. The raw list must hold only JRM_MasterType
     * objects, or toArray throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean insertList(Context _context, ArrayList _mastertype) {
        insertEmployeeGroupList(_context, (JRM_MasterType[]) _mastertype.toArray(new JRM_MasterType[_mastertype.size()]));
        return true;
    }

    /**
     * Insert a list of objects into database.
     *
     * @param _context       application context
     * @param _mastertypenew array of all master types
     */
    public static void insertEmployeeGroupList(Context _context, JRM_MasterType[] _mastertypenew) {

        // An empty array skips the provider call entirely.
        if (_mastertypenew.length == 0)
            return;
        ArrayList<ContentValues> _list = new ArrayList<>();
        for (JRM_MasterType _groupx : _mastertypenew) {
            _list.add(getContentValue(_groupx));
        }
        try {
            // Each row is keyed on the server's master type id. How an existing row with the same
            // _id is treated is left to the provider's bulkInsert.
            if (Provider_JRM_MasterType.bulkInsert(CGAApp.getInstance().getConnect(), _list.toArray(new ContentValues[_list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception _e) {
            _e.printStackTrace();
            throw new RuntimeException(_e);
        }
    }

    /**
     * Delete master types which are inactive.
     *
     * @param _context application context
     * @return number of rows deleted
     */
    public static int deleteInactive(Context _context) {
        int deleted = 0;
        try {
            // active is compared as the text '0'. getAll uses '1' for active rows.
            deleted = CGAApp.getInstance().getConnect().
                    delete("STD_JRM_Type", "active='0'",
                            null);
        } catch (Exception _e) {
            Log.i(TAG, "EXCEPTION" + _e.toString());
        }
        return deleted;
    }

    /**
     * Get the total master type count present in db.
     *
     * @param _context application context.
     * @return total master type count.
     */
    public static int totalCount(Context _context) {
        int _count = 0;
        try {
            new Helper_JRM_MasterType(_context);
            // Returns 0 if the query fails.
            Cursor cursor = Helper_JRM_MasterType.sqlBuilder.query(
                    CGAApp.getInstance().getConnect(),
                    new String[]{"count(*) AS count"},
                    null, null, null, null, null);
            cursor.moveToFirst();
            _count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return _count;
    }


    /**
     * Returns a single master type
     * from the current cursor row.
     *
     * @param _cursor master type cursor
     * @return the complete object of the master type, or null if the cursor is empty
     */
    private static JRM_MasterType getFromCursor(Cursor _cursor) {
        // Reads whatever row the cursor is on, so the caller must position it first. It returns
        // null only when the cursor has no rows at all.
        if (_cursor.getCount() == 0)
            return null;

        JRM_MasterType _object = new JRM_MasterType();
        _object.setMastertypeId(_cursor.getInt(_cursor.getColumnIndex("_id")));
        _object.setPermit(_cursor.getString(_cursor.getColumnIndex("permit")));
        _object.setName(_cursor.getString(_cursor.getColumnIndex("name")));
        _object.setBackground(_cursor.getString(_cursor.getColumnIndex("background")));
        _object.setFont(_cursor.getString(_cursor.getColumnIndex("font")));
        _object.setDisplayorder(_cursor.getInt(_cursor.getColumnIndex("displayorder")));
        _object.setActive(_cursor.getInt(_cursor.getColumnIndex("active")));
        _object.setDisclaimer(_cursor.getString(_cursor.getColumnIndex("disclaimer")));
        return _object;
    }

    // get Content Value of master type object
    private static ContentValues getContentValue(JRM_MasterType _group) {
        ContentValues _value = new ContentValues();
        _value.put("_id", _group.getMastertypeId());
        _value.put("permit", _group.getPermit());
        _value.put("name", _group.getName());
        _value.put("background", _group.getBackground());
        _value.put("font", _group.getFont());
        _value.put("displayorder", _group.getDisplayorder());
        _value.put("active", _group.getActive());
        _value.put("disclaimer", _group.getDisclaimer());
        return _value;
    }

    /**
     * Delete all the master type rows.
     *
     * @param _context application context
     * @return number of rows deleted
     */
    public static int deleteAllRows(Context _context) {

        int deleted = 0;
        try {
            deleted = CGAApp.getInstance().getConnect().
                    delete("STD_JRM_Type", null, null);
        } catch (Exception _e) {
            Log.i(TAG, "EXCEPTION" + _e.toString());
        }
        return deleted;
    }

    /**
     * Deletes all master types whose id is not in the given list.
     *
     * @param _context    application context
     * @param _valuesList ids to keep
     * @return number of rows deleted
     */
    public static int deleteExceptIDS(Context _context, ArrayList<String> _valuesList) {
        // The ids are placed straight into the SQL text, joined with ", ". In doSync this is only
        // called with a non-empty list.
        String _removeValues = "_id NOT IN (" + util_String.implode(", ", _valuesList.toArray(new String[_valuesList.size()])) + ")";
        new Helper_JRM_MasterType(_context);
        int _deleted = 0;
        try {
            _deleted = CGAApp.getInstance().getConnect().delete("STD_JRM_Type", _removeValues, null);
        } catch (Exception _e) {
            Log.i(TAG, "EXCEPTION" + _e.toString());
        }
        return _deleted;
    }

    /**
     * Get all active master types ordered by display order.
     *
     * @param _context application context
     * @return list of active master types, or null on failure
     */
    public static List<JRM_MasterType> getAll(Context _context) {
        new Helper_JRM_MasterType(_context);
        List<JRM_MasterType> _mastertypes = null;
        try {
            // The cast makes the order numeric even when displayorder is stored as text. Compared
            // as text, "10" would sort before "9".
            Cursor _groupcursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null,
                    "active ='1' ", null, null, null,
                    "CAST (displayorder AS INTEGER)" + " ASC ");
            // Gives an empty list when no rows are active and null only when the query fails.
            if (_groupcursor != null) {
                List<JRM_MasterType> _list = new ArrayList<>();
                for (_groupcursor.moveToFirst(); !_groupcursor.isAfterLast(); _groupcursor.moveToNext()) {
                    _list.add(getFromCursor(_groupcursor));
                }
                _groupcursor.close();
                _mastertypes = _list;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return _mastertypes;
    }

    /**
     * Returns a single master type
     * from the master type table.
     *
     * @param _context application context
     * @param _single  _id of the master type
     * @return the complete object of the master type
     */
    public static JRM_MasterType getId(Context _context, int _single) {
        // _single is an int, so only digits and an optional minus sign can appear inside the
        // quotes.
        String _where = "_id=\"" + _single + "\"";
        new Helper_JRM_MasterType(_context);
        JRM_MasterType _group = null;
        try {
            Cursor _erpcursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, _where, null, null, null, null);
            if (_erpcursor != null) {
                _erpcursor.moveToFirst();
                // Null when no row has this id.
                JRM_MasterType _object = getFromCursor(_erpcursor);
                _erpcursor.close();
                _group = _object;
            }
        } catch (Exception e) {
            Log.i(TAG, "EXCEPTION" + e.toString());
        }
        return _group;
    }
}
