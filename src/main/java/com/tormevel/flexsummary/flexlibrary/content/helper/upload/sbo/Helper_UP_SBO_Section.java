/*
 * Stores the UP_SBO_section rows of each audit, turning each row into a UP_SBO_Section and each
 * object back into column values, in the same pattern as Helper_SBO_Answer. Every query constructs
 * a helper first so the constructor points this class's own static sqlBuilder at the section
 * table, then copies the cursor rows into an array and returns null if anything throws. getPush
 * joins the two tables: for each section of an audit it asks Helper_SBO_Answer.getPush for that
 * section's answers and attaches them. Bulk inserts keep local ids through Push_SBO_Section, while
 * Save, Update and the deletes work on the connection from CGAApp directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo.Push_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;

public class Helper_UP_SBO_Section implements Helper_Base {

    public static String TAG = Helper_UP_SBO_Section.class.getSimpleName();
    /**
     * Separate from Helper_SBO_Answer's static builder, so the answer queries that getPush runs
     * inside its loop do not redirect this one.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    public Helper_UP_SBO_Section() {
    }

    public Helper_UP_SBO_Section(Context _context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SBO_section");
    }

    @Override
    public boolean insertList(Context context, ArrayList _object) {
        // The list must hold only UP_SBO_Section objects, or toArray throws ArrayStoreException,
        // which is not caught here.
        UP_SBO_Section[] common_Sections = (UP_SBO_Section[]) _object.toArray(new UP_SBO_Section[_object.size()]);
        return insertTransferList(context, common_Sections);
    }

    /**
     * Keeps local _ids. An empty array returns true early, and a failed bulk insert returns
     * false.
     */
    public static boolean insertTransferList(Context context, UP_SBO_Section[] _results) {
        if (_results.length == 0)
            return true;

        ArrayList<ContentValues> _list = new ArrayList<>();
        for (UP_SBO_Section result : _results) {
            ContentValues _initialValues = getContentValue(result, true);
            _list.add(_initialValues);
        }
        try {
            // A negative count from bulkInsert is raised as an exception so that it takes the same
            // false return as a thrown error.
            if (Push_SBO_Section.bulkInsert(CGAApp.getInstance().getConnect(), _list.toArray(new ContentValues[_list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sections of audit aid come in no set order, each carrying its answers ordered by do; a
     * section's answers are null if that inner query failed, and the outer result is still
     * returned.
     */
    public static UP_SBO_Section[] getPush(Context context, int aid) {
        String where = "aid='" + aid + "'";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Section[] _results = new UP_SBO_Section[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Section Content = getFromCursor(_cursor);
                    // Content is never null here, because the loop only runs when the cursor has
                    // rows, so getFromCursor always builds an object.
                    UP_SBO_Answer[] Answers = Helper_SBO_Answer.getPush(context, aid, Content.getSid());
                    Content.setAnswers(Answers);
                    _results[index] = Content;
                    index++;
                    _cursor.moveToNext();
                }
                _cursor.close();
                return _results;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Returns the section whose local _id is id, or null when none matches, since getFromCursor
     * returns null for a cursor with no rows.
     */
    public static UP_SBO_Section getID(Context context, int id) {
        String where = "_id='" + id + "'";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                _cursor.moveToFirst();
                UP_SBO_Section Content = getFromCursor(_cursor);
                _cursor.close();
                return Content;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Every section of audit id, without their answers and in no set order.
     */
    public static UP_SBO_Section[] getAll(Context context, int id) {
        String where = "aid='" + id + "' ";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Section[] _results = new UP_SBO_Section[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Section Content = getFromCursor(_cursor);
                    _results[index] = Content;
                    index++;
                    _cursor.moveToNext();
                }
                _cursor.close();
                return _results;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    public static UP_SBO_Section[] getIncluded(Context context, int id) {
        // Keeps only the rows of audit id whose included value compares greater than '0';
        // getIncluded_First applies the same filter but keeps one row.
        String where = "aid='" + id + "' AND included>'0'";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Section[] _results = new UP_SBO_Section[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Section Content = getFromCursor(_cursor);
                    _results[index] = Content;
                    index++;
                    _cursor.moveToNext();
                }
                _cursor.close();
                return _results;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    public static UP_SBO_Section[] getSections(Context context, int id, String[] sids) {
        // The IN list is the text that implode builds from sids with ", " between them, e.g. sids
        // {"3","7"} with id 2 gives aid='2' AND sid in (3, 7); repeated sids, like those from
        // getInspectionValidated, still match each row only once.
        String where = "aid='" + id + "' AND sid in (" + util_String.implode(", ", sids) + ")";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Section[] _results = new UP_SBO_Section[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Section Content = getFromCursor(_cursor);
                    _results[index] = Content;
                    index++;
                    _cursor.moveToNext();
                }
                _cursor.close();
                return _results;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Returns the first row of the unordered result, or null when the audit has no section passing
     * the included filter.
     */
    public static UP_SBO_Section getIncluded_First(Context context, int id) {
        String where = "aid='" + id + "' AND included>'0'";
        Helper_UP_SBO_Section Helper = new Helper_UP_SBO_Section(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                _cursor.moveToFirst();
                UP_SBO_Section Content = getFromCursor(_cursor);
                _cursor.close();
                return Content;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Reads the current row, so the caller must have moved onto one first; a cursor with no rows
     * gives null.
     */
    private static UP_SBO_Section getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        UP_SBO_Section Content = new UP_SBO_Section();
        Content.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        Content.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
        Content.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
        Content.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        Content.setIncluded(cursor.getInt(cursor.getColumnIndex("included")));
        return Content;
    }

    /**
     * withId true carries the local id into _id for bulk inserts; Save and Update pass false, so
     * Save gets a new _id and Update leaves the key it matches on alone.
     */
    private static ContentValues getContentValue(UP_SBO_Section value, boolean withId) {
        ContentValues _initialValues = new ContentValues();
        if (withId)
            _initialValues.put("_id", value.getLocalId());
        _initialValues.put("aid", value.getAid());
        _initialValues.put("sid", value.getSid());
        _initialValues.put("do", value.getDisplayorder());
        _initialValues.put("included", value.getIncluded());
        return _initialValues;
    }

    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_section", null, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    public static int deleteExceptIDS(Context context, ArrayList<String> IDs) {
        // Deletes every section row in every audit whose _id is not in IDs, e.g. IDs {"1","2"}
        // leaves only rows 1 and 2; no aid filter narrows it.
        String where = "_id NOT IN (" + util_String.implode(", ", IDs.toArray(new String[IDs.size()])) + ")";
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_section", where, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    public static int deleteID(Context context, int id) {
        String where = "_id=" + id;
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_section", where, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    public static int deleteAID(Context context, int id) {
        // Removes only the sections of audit id; its rows in UP_SBO_answer stay until
        // Helper_SBO_Answer.deleteAID removes them.
        String where = "aid=" + id;
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_section", where, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    /**
     * Returns the new row id from insert, -1 when insert reports failure, or 0 when an exception
     * is caught.
     */
    public static long Save(Context context, UP_SBO_Section Content) {
        long Id = 0;
        try {
            ContentValues _initialValues = getContentValue(Content, false);
            Id = CGAApp.getInstance().getConnect().insert("UP_SBO_section", null, _initialValues);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return Id;
    }

    /**
     * Matches by Content's local id and overwrites aid, sid, do and included; 0 means no row had
     * that id or the update threw.
     */
    public static int Update(Context context, UP_SBO_Section Content) {
        int count = 0;
        ContentValues _initialValues = getContentValue(Content, false);
        try {
            count = CGAApp.getInstance().getConnect().update("UP_SBO_section", _initialValues, "_id=" + Content.getLocalId(), null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

}
