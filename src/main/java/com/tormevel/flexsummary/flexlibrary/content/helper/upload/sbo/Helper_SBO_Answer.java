/*
 * Reads and writes rows of the UP_SBO_answer table, turning each row into a UP_SBO_Answer through
 * getFromCursor and each object back into column values through getContentValue. Every query
 * method first constructs a helper, whose constructor points the shared static sqlBuilder at this
 * table, so that construction must come before sqlBuilder.query. The queries build their WHERE
 * text from int arguments, copy the cursor rows into an array sized by the row count, and return
 * null if anything throws. Bulk inserts go through Push_SBO_Answer and keep each _id, while Save
 * lets the database assign _id; Save, Update and the deletes run directly on the connection from
 * CGAApp.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.sbo.Push_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.home.CGAApp;

import java.util.ArrayList;

public class Helper_SBO_Answer implements Helper_Base {

    public static String TAG = Helper_SBO_Answer.class.getSimpleName();
    /**
     * Shared by every static query in this class and replaced each time the Context constructor
     * runs; the no-argument constructor leaves it as it was.
     */
    private static SQLiteQueryBuilder sqlBuilder;

    /**
     * Does not set sqlBuilder, which is why the static queries build their own helper with the
     * Context constructor instead.
     */
    public Helper_SBO_Answer() {
    }

    public Helper_SBO_Answer(Context _context) {
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("UP_SBO_answer");
    }

    @Override
    public boolean insertList(Context context, ArrayList _object) {
        // The list must hold only UP_SBO_Answer objects; any other element makes toArray throw
        // ArrayStoreException, which nothing here catches.
        UP_SBO_Answer[] common_Answers = (UP_SBO_Answer[]) _object.toArray(new UP_SBO_Answer[_object.size()]);
        // False when the bulk insert failed.
        return insertTransferList(context, common_Answers);
    }

    /**
     * Keeps each object's local _id. An empty array returns true without touching the database,
     * and a failed bulk insert returns false.
     */
    public static boolean insertTransferList(Context context, UP_SBO_Answer[] _results) {
        if (_results.length == 0)
            return true;

        ArrayList<ContentValues> _list = new ArrayList<>();
        for (UP_SBO_Answer result : _results) {
            // Passing true writes each object's local id into the _id column.
            ContentValues _initialValues = getContentValue(result, true);
            _list.add(_initialValues);
        }
        try {
            // A negative count from bulkInsert is turned into an exception, so that it and any
            // error thrown by the insert both reach the single false path below.
            if (Push_SBO_Answer.bulkInsert(CGAApp.getInstance().getConnect(), _list.toArray(new ContentValues[_list.size()])) < 0) throw new RuntimeException("bulkInsert failed");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static UP_SBO_Answer[] getPush(Context context, int aid, int sid, int parent) {
        // The ints are written into the text as quoted values, e.g. aid 5, sid 2 and parent 9 give
        // aid='5' AND sid='2' AND parentid='9'; rows come back sorted by the do column.
        String where = "aid='" + aid + "' AND sid='" + sid + "' AND parentid='" + parent + "'";
        // Constructing the helper is what points the static sqlBuilder at UP_SBO_answer before the
        // query on the next lines.
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (_cursor != null) {
                // The array is sized from the row count, so the loop fills it exactly; an empty
                // result gives an empty array because isAfterLast is true on a cursor with no
                // rows, and null means the query threw.
                UP_SBO_Answer[] _results = new UP_SBO_Answer[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Answer Content = getFromCursor(_cursor);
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
     * Same as the three-argument getPush without the parentid filter, so it returns every answer
     * of section sid in audit aid, ordered by do; Helper_UP_SBO_Section.getPush uses it to fill
     * each section's answers.
     */
    public static UP_SBO_Answer[] getPush(Context context, int aid, int sid) {
        String where = "aid='" + aid + "' AND sid='" + sid + "'";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (_cursor != null) {
                UP_SBO_Answer[] _results = new UP_SBO_Answer[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Answer Content = getFromCursor(_cursor);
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
     * Returns the row whose local _id is id, or null when none matches, because getFromCursor
     * returns null for a cursor with no rows.
     */
    public static UP_SBO_Answer getID(Context context, int id) {
        String where = "_id='" + id + "'";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                _cursor.moveToFirst();
                UP_SBO_Answer Content = getFromCursor(_cursor);
                _cursor.close();
                return Content;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Several rows may share one aid and qid; only the first by ascending do is returned, or null
     * when none match.
     */
    public static UP_SBO_Answer getAuditQuestion(Context context, int aid, int qid) {
        String where = "aid='" + aid + "' AND qid='" + qid + "'";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, "do ASC");
            if (_cursor != null) {
                _cursor.moveToFirst();
                UP_SBO_Answer Content = getFromCursor(_cursor);
                _cursor.close();
                return Content;
            }
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return null;
    }

    /**
     * Every answer of audit id, in whatever order the database returns them, since no sort order
     * is passed.
     */
    public static UP_SBO_Answer[] getAll(Context context, int id) {
        String where = "aid='" + id + "' ";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Answer[] _results = new UP_SBO_Answer[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Answer Content = getFromCursor(_cursor);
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
     * Collects the sid of each answer in audit aid whose answer is the empty string and whose _na
     * is 0; a NULL answer does not match answer=''. A section with several such answers appears
     * once per answer, e.g. two blank answers in sid 4 give {"4","4"}.
     */
    public static String[] getInspectionValidated(Context context, int aid) {
        String where = "aid='" + aid + "' AND answer =''" + " AND _na='0'";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                String[] _results = new String[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    // The sid is read as text, the form that Helper_UP_SBO_Section.getSections
                    // takes for its sids.
                    String Content = _cursor.getString(_cursor.getColumnIndex("sid"));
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

    public static UP_SBO_Answer[] getCorrectiveAction(Context context, int id) {
        // Any non-NULL correctiveaction matches, an empty string included.
        String where = "aid='" + id + "' AND correctiveaction is not null";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, null, null, null, null);
            if (_cursor != null) {
                UP_SBO_Answer[] _results = new UP_SBO_Answer[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Answer Content = getFromCursor(_cursor);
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
     * Answers of one audit whose parentid equals id.
     */
    public static UP_SBO_Answer[] getParent(Context context, int aid, int id) {
        // aid is bound through the ? placeholder from the selection arguments, while parentid is
        // written into the text as a quoted value.
        String where = "aid=? AND parentid='" + id + "'";
        Helper_SBO_Answer Helper = new Helper_SBO_Answer(context);
        try {
            Cursor _cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, where, new String[]{Integer.toString(aid)}, null, null, null);
            if (_cursor != null) {
                UP_SBO_Answer[] _results = new UP_SBO_Answer[_cursor.getCount()];

                int index = 0;
                _cursor.moveToFirst();
                while (_cursor.isAfterLast() == false) {
                    UP_SBO_Answer Content = getFromCursor(_cursor);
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
     * Reads the row at the cursor's current position, so callers must have moved onto a row first.
     * It returns null only when the cursor has no rows at all, which is how getID and
     * getAuditQuestion yield null on no match.
     */
    private static UP_SBO_Answer getFromCursor(Cursor cursor) {
        if (cursor.getCount() == 0)
            return null;
        UP_SBO_Answer Content = new UP_SBO_Answer();
        Content.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        Content.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
        Content.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
        Content.setQid(cursor.getInt(cursor.getColumnIndex("qid")));
        Content.setDisplayorder(cursor.getInt(cursor.getColumnIndex("do")));
        Content.setSpecial(cursor.getString(cursor.getColumnIndex("special")));
        Content.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
        Content.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        Content.setCorrectiveaction(cursor.getString(cursor.getColumnIndex("correctiveaction")));
        Content.setRc(cursor.getInt(cursor.getColumnIndex("rc")));
        Content.setRl(cursor.getInt(cursor.getColumnIndex("rl")));
        Content.setRr(cursor.getInt(cursor.getColumnIndex("rr")));
        Content.setWo_owner(cursor.getInt(cursor.getColumnIndex("wo_owner")));
        Content.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
        Content.setHasChildren(cursor.getInt(cursor.getColumnIndex("hasChildren")));
        // The schildTrigger column fills childTrigger, matching the key written in
        // getContentValue.
        Content.setChildTrigger(cursor.getInt(cursor.getColumnIndex("schildTrigger")));
        Content.set_na(cursor.getInt(cursor.getColumnIndex("_na")));
        return Content;
    }

    /**
     * withId true copies the local id into _id and is used by the bulk insert; Save and Update
     * pass false, so Save lets the database assign _id and Update never rewrites the key it
     * matches on.
     */
    private static ContentValues getContentValue(UP_SBO_Answer value, boolean withId) {
        ContentValues _initialValues = new ContentValues();
        if (withId)
            _initialValues.put("_id", value.getLocalId());
        _initialValues.put("aid", value.getAid());
        _initialValues.put("sid", value.getSid());
        _initialValues.put("qid", value.getQid());
        _initialValues.put("do", value.getDisplayorder());
        _initialValues.put("special", value.getSpecial());
        _initialValues.put("answer", value.getAnswer());
        _initialValues.put("comment", value.getComment());
        _initialValues.put("correctiveaction", value.getCorrectiveaction());
        _initialValues.put("rc", value.getRc());
        _initialValues.put("rl", value.getRl());
        _initialValues.put("rr", value.getRr());
        _initialValues.put("wo_owner", value.getWo_owner());
        _initialValues.put("parentid", value.getParentid());
        _initialValues.put("hasChildren", value.getHasChildren());
        _initialValues.put("schildTrigger", value.getChildTrigger());
        _initialValues.put("_na", value.get_na());
        return _initialValues;
    }

    /**
     * Passing no WHERE clause removes every row of the table; on an exception it logs and returns
     * 0.
     */
    public static int deleteAllRows(Context context) {
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_answer", null, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    public static int deleteID(Context context, int id) {
        // Unquoted integer match on the local id, so at most the one row with that _id is removed.
        String where = "_id=" + id;
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_answer", where, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    public static int deleteAID(Context context, int id) {
        // Removes every answer of audit id across all of its sections and parents.
        String where = "aid=" + id;
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_answer", where, null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    /**
     * Deletes one audit's rows under one parent. The parent row itself stays.
     */
    public static int deleteParent(Context context, int aid, int id) {
        // aid is bound through ?, while parentid is concatenated into the clause unquoted.
        String where = "aid=? AND parentid=" + id;
        int count = 0;
        try {
            count = CGAApp.getInstance().getConnect().delete("UP_SBO_answer", where, new String[]{Integer.toString(aid)});
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

    /**
     * Returns the new row id from insert, which gives -1 when the insert fails, or stays 0 when an
     * exception is caught.
     */
    public static long Save(Context context, UP_SBO_Answer Content) {
        long Id = 0;
        try {
            ContentValues _initialValues = getContentValue(Content, false);
            Id = CGAApp.getInstance().getConnect().insert("UP_SBO_answer", null, _initialValues);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return Id;
    }

    /**
     * Matches the row by Content's local id and overwrites every other column with Content's
     * values; the count is 0 when no row has that id or the update threw.
     */
    public static int Update(Context context, UP_SBO_Answer Content) {
        int count = 0;
        ContentValues _initialValues = getContentValue(Content, false);
        try {
            count = CGAApp.getInstance().getConnect().update("UP_SBO_answer", _initialValues, "_id=" + Content.getLocalId(), null);
        } catch (Exception exception) {
            Log.i(TAG, "EXCEPTION" + exception.toString());
        }
        return count;
    }

}
