/*
 * Holds one process-wide stock item list. It consists of a cursor over active items ordered by
 * display order then name, the StockListViewAdapter bound to that cursor, and a map from group ids
 * to group names. Callers get the instance, take the adapter, and narrow it with filter (substring
 * of name, part number or group id) or filterGroup (exact group id). Both calls set the shared
 * mode first, and the adapter's query provider reads that mode to build its WHERE clause. finish
 * closes the cursor and drops the instance, so the next call builds a fresh one.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;

import java.util.LinkedHashMap;

public class StockCursorManager {

    private static final String NO_ELEMENTS = "...";
    private static final boolean DEBUG = false;

    private LinkedHashMap<String,String> mSetGroups;
    private static StockCursorManager ref;
    private String mCriteria;
    Cursor mCursor = null;
    Context mContext;


    private StockListViewAdapter mAdapterDetails;
    private String[] mFrom;
    private int[] mTo;

    /**
     * This field is static, so it is shared by every instance and keeps whatever mode the last
     * filter or filterGroup call set.
     */
    private static StockCursorManager.filter mFilter = StockCursorManager.filter.FILTER_STANDARD;

    private enum filter {

        /**
         * Filtering matches the filter string against name, part number and group id.
         */
        FILTER_STANDARD,

        /**
         * Filtering matches the group id exactly against the filter string.
         */
        FILTER_GROUP

    }

    /**
     * Maps the current mode to a number: FILTER_STANDARD gives 1 and FILTER_GROUP gives 2.
     */
    public int getFilterType(){

        int fType = 0;

        switch ( mFilter ){

            case FILTER_STANDARD:
                fType = 1;
                break;
            case FILTER_GROUP:
                fType = 2;
                break;

        }

        return fType;
    }


    private StockCursorManager(Context context) {


        initDetails(context);
        mContext = context;

    }

    /**
     * The Context from the first call is kept for the instance's lifetime. Later calls return the
     * same object and ignore their argument until finish clears it.
     */
    public static synchronized StockCursorManager getStockCursorManager(Context context){

        if(ref == null){
            ref = new StockCursorManager(context);

        }

        return ref;

    }






    public String getCriteria(){

        return mCriteria;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }



    private void extractAllUniqueGroups(Context context){

        // Keys are group ids as strings and values are group names, in the order getAll returns
        // them. A repeated id keeps its first position but takes the last name. An empty result
        // leaves an empty map rather than null.
        mSetGroups = new LinkedHashMap<String,String>( );

        Stock_Groups aStockItems[] = Helper_StockGroups.getAll(context);
        if( aStockItems.length == 0 ){

            return;
        }

        for( Stock_Groups aStockItem : aStockItems ){
            mSetGroups.put(aStockItem.getStockgroupId() + "",aStockItem.getName());

        }

    }



    private void initDetails(Context context) {
        // Both mappings are empty, so SimpleCursorAdapter binds no columns itself and
        // StockListViewAdapter.bindView fills every row.
        mFrom = getFromDetails();
        mTo = getToDetails();

        try{

            extractAllUniqueGroups(context);

            // Casting displayorder to INTEGER sorts it numerically, so "10" follows "9" rather
            // than "1". Ties fall back to case-insensitive name order.
            mCursor = Helper_StockItems._executeCursor(context,"active='1'", "CAST (displayorder AS INTEGER) ASC " + " , " + "name COLLATE NOCASE ASC ");


            mAdapterDetails = new StockListViewAdapter(context, R.layout.stock_item, mCursor, mFrom, mTo, 0);

            // The adapter's filter runs this provider on a worker thread for each constraint, and
            // the returned cursor replaces the adapter's current one.
            mAdapterDetails.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {

                    mCriteria = constraint.toString();

                    Cursor aReturnCursor = null;

                    if (constraint != null) {

                        // Quotes are doubled so the text stays inside the SQL string literal
                        String escaped = constraint.toString().replace("'", "''");
                        String where = "";
                        switch ( mFilter ){

                            case FILTER_STANDARD:

                                where = "(name LIKE '%" + escaped + "%'" +
                                        " OR partno LIKE '%" + escaped + "%'" +
                                        " OR groupid LIKE '%" + escaped + "%'" + ") AND " +
                                        "active" + "=" + "'1'";



                                try {
                                    aReturnCursor = Helper_StockItems._executeCursor(context,where, null);
                                    aReturnCursor.moveToFirst();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case FILTER_GROUP:

                                where = "groupid" + " = '" + escaped + "'" + " AND " +
                                        "active" + "=" + "'1'";



                                try {
                                    aReturnCursor = Helper_StockItems._executeCursor(context,where, null);
                                    aReturnCursor.moveToFirst();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }



                                break;
                        }




                    }


                    return aReturnCursor;
                }

            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }






    public LinkedHashMap<String,String> getArrayListGroups(){

        return mSetGroups;
    }

    public StockListViewAdapter getAdapterDetails(){
        return mAdapterDetails;
    }



    @Override
    protected void finalize() throws Throwable {
        finish();
        super.finalize();
    }

    public void finish(){

        if (mCursor != null){
            mCursor.close();
        }
        // Clearing ref only while it still points to this object keeps a newer instance registered
        // when an older one is finished late.
        synchronized (StockCursorManager.class) {
            if (ref == this)
                ref = null;
        }

    }


    public void notifyDataSetChanged() {
        try {
            // changeCursor closes the previous cursor, so nothing else may keep using the old
            // mCursor after this runs.
            mCursor = Helper_StockItems._executeCursor(mContext,"active='1'", "CAST (displayorder AS INTEGER) ASC " + " , " + "name COLLATE NOCASE ASC ");
            mAdapterDetails.changeCursor(mCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void filterGroup(String val_cGroup){

        if( mAdapterDetails == null ){

            return;
        }

        if( val_cGroup == null  ){

            return;
        }

        // The mode must be set before filter() because the query provider reads it when it
        // processes the constraint.
        StockCursorManager.mFilter = StockCursorManager.filter.FILTER_GROUP;
        mAdapterDetails.getFilter().filter(val_cGroup);
    }



    public void filter(String val_cFilterText){

        if( mAdapterDetails == null ){

            return;
        }
        if( val_cFilterText == null  ){
            return;
        }

        StockCursorManager.mFilter = StockCursorManager.filter.FILTER_STANDARD;
        mAdapterDetails.getFilter().filter(val_cFilterText);

    }

    private String[] getFromDetails(){
        return new String[]{
        };
    }
    private int[] getToDetails(){
        return new int[]{
        };
    }



}
