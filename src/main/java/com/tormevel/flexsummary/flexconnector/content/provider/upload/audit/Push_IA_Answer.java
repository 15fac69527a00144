/*
 * Stores eighteen-field rows in the local UP_IA_answer table, with integer ids aid, sid and qid
 * and text fields answer and comment. Constants names the table and columns and holds the create
 * and drop scripts plus one ALTER script. bulkInsert compiles a single eighteen-column insert and
 * binds each ContentValues entry to it inside one transaction. Either every entry is written and
 * the array length is returned, or any exception rolls them all back and -1 is returned.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.audit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_IA_Answer {
    /**
     * These constants feed both TABLE_CREATE and the insert list, so renaming one changes the
     * schema and the insert together. A table that already exists keeps its old column name,
     * because the create script uses IF NOT EXISTS.
     */
    public class Constants
    {
        public static final String TABLE = "UP_IA_answer";

        public static final String C_AID = "aid";
        public static final String C_SID = "sid";
        public static final String C_QID = "qid";
        public static final String C_DO = "do";
        public static final String C_ANSWER = "answer";
        public static final String C_COMMENT = "comment";
        public static final String C_WO =  "correctiveaction";
        public static final String C_WOASSIGNED = "wo_owner";
        public static final String C_RC = "rc";
        public static final String C_RL = "rl";
        public static final String C_RR = "rr";
        public static final String C_SPEICAL = "special";
        public static final String C_PARENTID = "parentid";
        public static final String C_HASCHILDREN = "hasChildren";
        public static final String C_CHILDTRIGGER = "schildTrigger";
        public static final String C_NA = "_na";
        public static final String C_MANDATORY = "mandatory";
        public static final String C_MOVE = "movId";

        /**
         * Adds the movId column to a table that lacks it. TABLE_CREATE already includes this
         * column and SQLite rejects adding a column that already exists, so run this only on a
         * table created without it.
         */
        public static final String UPGRADE_133 = "ALTER TABLE " + TABLE + " ADD "+ C_MOVE +" int ";

        //DB Create table script
        public static final String TABLE_CREATE =   "create table IF NOT EXISTS " + TABLE + " ("
                + "_id"              + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + C_AID              + " int, "
                + C_SID              + " int, "
                + C_QID              + " int, "
                + C_DO               + " int, "
                + C_ANSWER           + " string, "
                + C_COMMENT          + " string, "
                + C_WO               + " string, "
                + C_WOASSIGNED       + " int, "
                + C_RL               + " int, "
                + C_RC               + " int, "
                + C_RR               + " int, "
                + C_SPEICAL          + " string, "
                + C_PARENTID         + " int, "
                + C_HASCHILDREN      + " int, "
                + C_CHILDTRIGGER     + " int, "
                + C_NA               + " int, "
                + C_MANDATORY        + " int, "
                + C_MOVE             + " int "
                + ")"
                ;
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }


    /**
     * Expects Integer values for every int column and String for answer, comment, correctiveaction
     * and special. Any other type aborts the batch with -1, and an empty array commits nothing and
     * returns 0.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues)
    {
        db.beginTransaction();
        try
        {
            // column order follows the bind indexes below
            String f = "insert or replace into " + Constants.TABLE +" ("
                    + Constants.C_AID           + ","
                    + Constants.C_SID           + ","
                    + Constants.C_QID           + ","
                    + Constants.C_DO            + ","
                    + Constants.C_ANSWER        + ","
                    + Constants.C_COMMENT       + ","
                    + Constants.C_WO            + ","
                    + Constants.C_WOASSIGNED    + ","
                    + Constants.C_RC            + ","
                    + Constants.C_RL            + ","
                    + Constants.C_RR            + ","
                    + Constants.C_SPEICAL       + ","
                    + Constants.C_PARENTID      + ","
                    + Constants.C_HASCHILDREN   + ","
                    + Constants.C_CHILDTRIGGER  + ","
                    + Constants.C_NA            + ","
                    + Constants.C_MANDATORY     + ","
                    + Constants.C_MOVE
                    + ") values ("
                    + util_String.implode(",", util_String.repeat("?", 18)) +")"
                    ;

            // Compiled once and reused for every entry, so the eighteen-column SQL is not parsed
            // again for each row.
            SQLiteStatement sqLiteStatement = db.compileStatement(f) ;
            for( ContentValues cv : contentValues )
            {
                // Each key is bound only when present and non-null, and an absent key leaves its
                // parameter NULL for this row.
                if(cv.get(Constants.C_AID)!=null)
                {sqLiteStatement.bindLong(1, (Integer) cv.get(Constants.C_AID));};
                if(cv.get(Constants.C_SID)!=null)
                {sqLiteStatement.bindLong(2, (Integer) cv.get(Constants.C_SID));};
                if(cv.get(Constants.C_QID)!=null)
                {sqLiteStatement.bindLong(3, (Integer) cv.get(Constants.C_QID));};
                if(cv.get(Constants.C_DO)!=null)
                {sqLiteStatement.bindLong(4, (Integer) cv.get(Constants.C_DO));};
                if(cv.get(Constants.C_ANSWER)!=null)
                {sqLiteStatement.bindString(5, (String) cv.get(Constants.C_ANSWER));};
                if(cv.get(Constants.C_COMMENT)!=null)
                {sqLiteStatement.bindString(6, (String) cv.get(Constants.C_COMMENT));};
                if(cv.get(Constants.C_WO)!=null)
                {sqLiteStatement.bindString(7, (String) cv.get(Constants.C_WO));};
                if(cv.get(Constants.C_WOASSIGNED)!=null)
                {sqLiteStatement.bindLong(8, (Integer) cv.get(Constants.C_WOASSIGNED));};
                // rc binds at 9 and rl at 10 because that is their order in the insert list.
                // TABLE_CREATE declares rl before rc, which does not matter because the insert
                // names its columns.
                if(cv.get(Constants.C_RC)!=null)
                {sqLiteStatement.bindLong(9, (Integer) cv.get(Constants.C_RC));};
                if(cv.get(Constants.C_RL)!=null)
                {sqLiteStatement.bindLong(10, (Integer) cv.get(Constants.C_RL));};
                if(cv.get(Constants.C_RR)!=null)
                {sqLiteStatement.bindLong(11, (Integer) cv.get(Constants.C_RR));};
                if(cv.get(Constants.C_SPEICAL)!=null)
                {sqLiteStatement.bindString(12, (String) cv.get(Constants.C_SPEICAL));};
                if(cv.get(Constants.C_PARENTID)!=null)
                {sqLiteStatement.bindLong(13, (Integer) cv.get(Constants.C_PARENTID));};
                if(cv.get(Constants.C_HASCHILDREN)!=null)
                {sqLiteStatement.bindLong(14, (Integer) cv.get(Constants.C_HASCHILDREN));};
                if(cv.get(Constants.C_CHILDTRIGGER)!=null)
                {sqLiteStatement.bindLong(15, (Integer) cv.get(Constants.C_CHILDTRIGGER));};
                if(cv.get(Constants.C_NA)!=null)
                {sqLiteStatement.bindLong(16, (Integer) cv.get(Constants.C_NA));};
                if(cv.get(Constants.C_MANDATORY)!=null)
                {sqLiteStatement.bindLong(17, (Integer) cv.get(Constants.C_MANDATORY));};
                // movId binds last at 18. A new column must be appended to the insert list, the
                // placeholder count raised to 19 and the value bound at 19.
                if(cv.get(Constants.C_MOVE)!=null)
                {sqLiteStatement.bindLong(18, (Integer) cv.get(Constants.C_MOVE));};

                sqLiteStatement.executeInsert();
                // Resets all eighteen parameters, so a key missing from the next entry inserts
                // NULL instead of this entry's value.
                sqLiteStatement.clearBindings();
            }

            // Reached only when every entry has been inserted, so endTransaction in finally then
            // commits.
            db.setTransactionSuccessful();

        }
        catch (Exception e)
        {if(e.getMessage()==null){return -1;}else{e.getMessage();return -1;} }
        finally
        {db.endTransaction();}

        // Reports the input length; for example, 12 committed entries return 12.
        return contentValues.length;
    }
}
