/*
 * Stores and reads daily data-usage records in the DATA_USAGE SQLite table, using the database
 * returned by CGAApp.getInstance().getConnect(). Records become ContentValues through
 * getContentValue for writes, and rows become DataUsage objects through getFromCursor for reads.
 * Every read first calls the Context constructor, because that is what builds the shared static
 * query builder the query then uses. Most methods catch exceptions, log them, and return 0 or
 * null. The list insert goes through Provider_DataUsage instead.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.utilities.Provider_DataUsage;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.DataUsage;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Calendar;

public class Helper_DataUsage implements Helper_Base{
    public static String TAG = Helper_DataUsage.class.getSimpleName();
    /**
     * Shared by every static read method and rebuilt each time a Helper_DataUsage(Context) is
     * constructed, so it stays null until that constructor has run at least once.
     */
    private static SQLiteQueryBuilder sqlBuilder;


    public Helper_DataUsage() {

    }

    /**
     * Replaces the shared builder with a fresh one limited to the DATA_USAGE table.
     */
    public Helper_DataUsage(Context context){
        sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("DATA_USAGE");
    }


    //*******************************
    // MASTER INSERT
    //******************************
    @Override
    public boolean insertList(Context context, ArrayList listToInsert)  {

        // The raw list is copied into a DataUsage array, so an element of another type makes
        // toArray throw ArrayStoreException. The method returns true even when the bulk insert
        // fails, because insertDateList swallows its errors.
        DataUsage[] dates = (DataUsage[]) listToInsert.toArray(new DataUsage[listToInsert.size()]);
        insertDateList(context,dates);
        return true;
    }

    //*******************************
    // Bulk Insert All items to Table
    //******************************
    public  static void insertDateList(Context context,  DataUsage[] dates){

        // An empty array returns before the provider is touched. A null array throws a
        // NullPointerException here.
        if(dates.length==0){
            return;
        }

        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
        for (DataUsage user : dates) {
            // forCreate is true, so each record's own _id is written and rows keep the ids they
            // arrived with.
            valueList.add(getContentValue(user,true));
        }
        try {
            // Any failure is only printed, so the caller cannot tell that the rows were not
            // stored.
            Provider_DataUsage.bulkInsert(CGAApp.getInstance().getConnect(), valueList.toArray(new ContentValues[valueList.size()]));
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }



    public static int totalCount(Context context){
        int totalProjects =0;
        try{

            // Built only for its side effect of initialising the static sqlBuilder before the
            // query below.
            new Helper_DataUsage(context);
            // count(*) yields a single row whose first column is read with getInt(0). Any
            // exception leaves the result at 0.
            Cursor cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), new String[] { "count(*) AS count" }, null, null,null,null,null);
            cursor.moveToFirst();
            totalProjects = cursor.getInt(0);
            cursor.close();

        }
        catch(Exception ex){

            Log.i(TAG, "EXCEPTION"+ ex.toString());
        }

        return totalProjects;
    }


    //*******************************
    // Convert Cursor to Object
    //******************************
    private static DataUsage getFromCursor(Cursor cursor){

        // Reads whatever row the cursor is positioned on, so callers must move it first. An empty
        // cursor yields null instead of a record.
        if(cursor.getCount()==0){

            return null;
        }

        DataUsage contact = new DataUsage();
        contact.setUsageId(cursor.getInt(cursor.getColumnIndex("_id")));

        contact.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        contact.setDay(cursor.getInt(cursor.getColumnIndex("day")));
        contact.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
        contact.setYear(cursor.getInt(cursor.getColumnIndex("year")));

        // 3G DATA
        contact.setRecived(cursor.getLong(cursor.getColumnIndex("recived")));
        contact.setSend(cursor.getLong(cursor.getColumnIndex("send")));
        // WIFI
        contact.setRecivedWIFI(cursor.getLong(cursor.getColumnIndex("recived_WIFI")));
        contact.setSendWIFI(cursor.getLong(cursor.getColumnIndex("send_WIFI")));
        // TOTALS
        contact.setTotal(cursor.getLong(cursor.getColumnIndex("total")));



        return contact;
    }

    //*******************************
    //Convert Object to ContentValue
    //******************************
    private static ContentValues getContentValue(DataUsage date, boolean forCreate){

        ContentValues values       = new ContentValues();

        // Only the bulk insert passes true. Save and both Update methods leave _id out of the
        // values.
        if(forCreate==true){
            values.put("_id", date.getUsageId());
        }

        values.put("date", date.getDate());
        values.put("day", date.getDay());
        values.put("month", date.getMonth());
        values.put("year", date.getYear());
        // 3G DATA
        values.put("recived", date.getRecived());
        values.put("send", date.getSend());
        // TOTALS
        values.put("total", date.getTotal());
        // WIFI
        values.put("recived_WIFI", date.getRecivedWIFI());
        values.put("send_WIFI", date.getSendWIFI());

        return values;
    }

    //DELETE all rows
    public static int  deleteAllRows(Context context){
        int rowsdeleted =0;
        try{
            // A null where clause deletes every row. The deleted count is returned, or 0 if the
            // delete throws.
            rowsdeleted = CGAApp.getInstance().getConnect().delete("DATA_USAGE", null, null);
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION"+ ex.toString());
        }

        return rowsdeleted;
    }
    //DELETE all rows except the given ids
    public static int  deleteExceptIDS(Context context, ArrayList<String>  idList){

        int rowsdeleted =0;
        // The ids are joined with ", " and placed unquoted in the clause, so ["3","7"] becomes _id
        // NOT IN (3, 7).
        String incmlist = util_String.implode(", ",idList.toArray(new String[idList.size()]));
        String selection ="_id NOT IN ("+incmlist+")";
        try{
            rowsdeleted = CGAApp.getInstance().getConnect().delete("DATA_USAGE", selection, null);
        }
        catch(Exception ex){
            Log.i(TAG, "EXCEPTION"+ ex.toString());
        }

        return rowsdeleted;

    }

    // UPDATE
    public static int Update(Context context, DataUsage date){

        ContentValues values   = getContentValue(date,false);
        // The return value is the number of rows changed: 0 when no row has this usage id or when
        // the update throws.
        String selection       = "_id='"+date.getUsageId()+"'";
        int insertID           = 0;

        try{
            insertID =  CGAApp.getInstance().getConnect().update("DATA_USAGE",values,selection,null);
        }
        catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());
        }

        return insertID;
    }

    // SAVE
    public static long Save(Context context, DataUsage date){

        long newid = 0;
        try {
            ContentValues values = getContentValue(date, false);
            // SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row. The
            // result stays 0 if building the values throws.
            newid = CGAApp.getInstance().getConnect().insert("DATA_USAGE", null, values);
        }catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());
        }
        return newid;
    }


    //*******************************
    // GET USAGE FOR ID
    //******************************
    public static DataUsage getUsage(Context context, int id){

        String selection = "_id='"+id+"'";

        DataUsage contact     = null;

        Cursor cursor   = null;
        try{
            new Helper_DataUsage(context);
            // A null projection returns all columns. Only the first matching row is turned into a
            // record.
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,  null, null, null, null);

            if(cursor!=null){
                cursor.moveToFirst();
                contact = getFromCursor(cursor);
                cursor.close();
            }

        } catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());
        }
        return contact;
    }



    //*******************************
    // GET USAGE FOR TODAY
    //******************************
    public static DataUsage getDay(Context context){

        Calendar c = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1. For example, month index 2 and day 5 give
        // day='5' AND month='3' together with the current year.
        String selection ="day='"+c.get(Calendar.DAY_OF_MONTH)+"' AND month='"+(c.get(Calendar.MONTH)+1)+"' AND year='"+c.get(Calendar.YEAR)+"' ";


        DataUsage contact     = null;

        Cursor cursor   = null;
        try{
            new Helper_DataUsage(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,  null, null, null, null);

            if(cursor!=null){
                cursor.moveToFirst();
                // If several rows share today's day, month and year, only the first is returned.
                contact = getFromCursor(cursor);
                cursor.close();
            }

        } catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());
        }
        return contact;
    }



    // FILTER BY MONTH
    public static DataUsage[] filterByMonth(Context context, int monthNo){

        // The month is bound through the ? placeholder and compared against the stored 1-based
        // month, with no year condition, so rows of that month from every year match.
        String selection =  "  ( month = ?  )";

        Cursor cursor;

        Log.i("SESSION_PID", "filterAllProjects "+selection);
        DataUsage[] locations = null;

        try{
            new Helper_DataUsage(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, new String[]{String.valueOf(monthNo)},  null, null, null);
            if(cursor!=null){
                // The array is sized to the row count, so no rows gives an empty array. The result
                // is null only when the query throws or the cursor is null.
                locations = new DataUsage[cursor.getCount()];
                int locationlistPosition =0;
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    locations[locationlistPosition] = (getFromCursor(cursor));
                    locationlistPosition++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());

        }
        return locations;
    }



    // 7 DAYS DATA USAGE
    public static DataUsage[] filterLastWeek(Context context){

        // 24 * 60 * 60 * 1000 * 7 is 604,800,000 ms, which still fits in an int. Rows are kept
        // whose date is later than the current time minus seven days.
        String selection =  "date > '"+(System.currentTimeMillis() - (24 * 60 * 60 * 1000)* 7 )+"' ";



        Cursor cursor;
        L.i("DAU",selection);
        DataUsage[] locations = null;

        try{
            new Helper_DataUsage(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection, null,  null, null, null);
            if(cursor!=null){
                locations = new DataUsage[cursor.getCount()];
                int locationlistPosition =0;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    locations[locationlistPosition] = (getFromCursor(cursor));
                    locationlistPosition++;
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());

        }
        return locations;
    }

    public static long[] countLastWeek(Context context){

        DataUsage[] dates = filterLastWeek(context);

        if(dates!=null&&dates.length>0){

                for (DataUsage d: dates) {

                     d.getRecived();
                     d.getSend();

                }

        }
        return null;

    }


    /**
     * Selects one day's row by date range instead of by day/month/year. The range runs from
     * 09:00:00 dayAd days ago up to 09:00:00 one calendar day later, so dayAd 0 covers today 09:00
     * to tomorrow 09:00, and dayAd 1 covers yesterday 09:00 to today 09:00. Milliseconds are not
     * cleared, but both bounds keep the same millisecond value.
     */
    public static DataUsage getForDayOfTheWeek(Context context, int dayAd){


        Calendar c = Calendar.getInstance();

        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -dayAd);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY,9);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.add(Calendar.DAY_OF_MONTH, -dayAd+1);


        String selection ="date >= '"+c.getTimeInMillis()+"' AND date < '"+c2.getTimeInMillis()+"'";

        L.i("Usa",selection);


        DataUsage contact     = null;

        Cursor cursor   = null;
        try{
            new Helper_DataUsage(context);
            cursor = sqlBuilder.query(CGAApp.getInstance().getConnect(), null, selection,  null, null, null, null);

            if(cursor!=null){
                cursor.moveToFirst();
                // Only the first row in the range is returned, or null if the range holds none.
                contact = getFromCursor(cursor);
                cursor.close();
            }

        } catch(Exception ext){
            Log.i(TAG, "EXCEPTION"+ ext.toString());
        }
        return contact;
    }



}
