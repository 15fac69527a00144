/*
 * Builds one shared list adapter over the active cards whose status is '2', ordered by employee,
 * along with the project and status choices a menu can offer for narrowing that list. The private
 * constructor, reached only through the synchronized getter, does all the setup: it opens the
 * initial cursor, reads each row's project id to build the project map, fills the status set and
 * wraps the cursor in a CardAdapter. Filtering happens in two steps. A public filter method writes
 * the mode into the static mFilter and then asks the adapter's Filter to run, and the query
 * provider reads that mode back to choose its SQL. finishMe closes the initial cursor and drops
 * the shared instance, so the next getter call builds a new one.
 */
package com.tormevel.flexsummary.flexid.ui.cursormanager;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexid.ui.listadapter.CardAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Cards;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

// --------------------------------------------------------------
// [===[ Cursor Manager ]===]

// --------------------------------------------------------------
// <<IDENTIFICATION ADAPTER>>
public class ConnectionCursorManager {

    /**
     * Chooses which SQL the query provider builds; FILTER_JOBTITLE has no case in that switch, so
     * a query run in that mode returns a null cursor.
     */
    private enum filter { FILTER_STANDARD, FILTER_STATUS, FILTER_PROJECT, FILTER_JOBTITLE }

    /**
     * Localized status labels offered to the menu; being a set, two equal labels collapse to one
     * entry.
     */
    private Set<String> mSetStatus;

    /**
     * Maps a project id, as a string, to its display label, in the order the project helper
     * returned the projects.
     */
    private LinkedHashMap<String, String> mSetProjects;
    /**
     * Holds only the cursor opened by initDetails; cursors produced by later filter queries go to
     * the adapter and are not stored here.
     */
    private Cursor mCursor = null;

    /**
     * Last non-null constraint seen by the query provider, stored before its quotes are escaped
     * and regardless of the mode.
     */
    private String mCriteria;

    /**
     * Maps the current mode to a number: standard 0, project 1, status 3; FILTER_JOBTITLE falls
     * through to 0, and 2 is never returned.
     */
    public int getFilterType()
    {
        switch(mFilter)
        {
            case FILTER_STANDARD:   return 0;
            case FILTER_PROJECT:    return 1;
            case FILTER_STATUS:     return 3;
        }
        return 0;
    }

    public String getCriteria()
    {
        return mCriteria;
    }

    // ===========================================================
    // -- Members --
    private static ConnectionCursorManager ref = null;
    /**
     * Context from the first getter call; later calls with a different context still get this
     * instance and keep this context.
     */
    Context mContext;

    /**
     * Static, so it survives finishMe; a rebuilt instance starts in whatever mode the last filter
     * call left.
     */
    private static filter mFilter = filter.FILTER_STANDARD;

    // ===========================================================
    // -- Constants --
    private static final boolean DEBUG = false;
    /**
     * Single entry shown when there are no status labels.
     */
    private static final String NO_ELEMENTS = "...";

    private ConnectionCursorManager(Context c) {
        mContext = c;
        // Setup runs inside the constructor and catches its own failures, so the singleton can
        // exist with a null adapter, cursor or project map.
        initDetails(c);
    }

    // ===========================================================
    // -- Instance --
    public static synchronized ConnectionCursorManager getConnectionCursorManager(Context c) {
        // The first context wins; ref is only replaced after finishMe clears it.
        if(ref == null) {
            ref = new ConnectionCursorManager(c);
        }
        return ref;
    }

    // ===========================================================
    // -- Enforcement Protection --
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Blocks cloning so the singleton cannot be duplicated.
        throw new CloneNotSupportedException();
    }

    // ===========================================================
    // -- Extraction --
    private void extractStatus() {

        mSetStatus = new HashSet<String>();

        mSetStatus.add(mContext.getString(R.string.PX_to_write));
        mSetStatus.add(mContext.getString(R.string.PX_complete));

        // Drops a label that resolved to an empty string; if both are empty the set ends up empty
        // and getArrayStatus returns the placeholder.
        mSetStatus.remove("");
    }


    // ===========================================================
    // -- Retrievals --
    private SimpleCursorAdapter mAdapterDetails;

    // ===========================================================
    // -- Data Extraction --
    private String[] mFrom;
    private int[] mTo;
    /**
     * Any exception in these steps is caught and printed, and whatever was assigned before it
     * stays in place.
     */
    private void initDetails(final Context context)
    {
        try
        {
            // 1. Obtain From and Tos
            mFrom = getFromDetails();
            // Both arrays are empty, so SimpleCursorAdapter maps no columns itself;
            // CardAdapter.bindView fills the row views.
            mTo = getToDetails();

            // 2. Create Cursors
            mCursor = Helper_Cards._executeCursor(context,
                    "status='2' AND active='1'",
                    "employee ASC");

            // 3. Load the data
            extractAllUniqueProjects(context);

            // ; extract Status
            extractStatus();

            // 4. Adapter
            mAdapterDetails = new CardAdapter(context, R.layout.list_cards, mCursor, mFrom, mTo, 0);

            //  -- Note: this is the filtering, the query depends on the current filter type --
            mAdapterDetails.setFilterQueryProvider(new FilterQueryProvider() {
                // Called through the adapter's Filter, which runs the query off the main thread;
                // the cursor returned here replaces the adapter's current cursor.
                @Override
                public Cursor runQuery(CharSequence charSequence) {

                    // 1. Handle being empty
                    Cursor c = null;
                    // A null constraint skips every query and returns a null cursor.
                    if (charSequence != null) {
                        mCriteria = charSequence.toString();

                        // ; escape quotes so the value stays inside the SQL literal
                        String value = charSequence.toString().replace("'", "''");

                        // mFilter has to be set before getFilter().filter is called, because this
                        // switch reads it only when the query actually runs.
                        switch (mFilter) {

                            case FILTER_STANDARD:
                                // Substring match on employee or project id within active status
                                // '2' cards; value 7 gives employee LIKE '%7%' OR projectid LIKE
                                // '%7%'. An empty value gives LIKE '%%', which matches every
                                // non-null value, so the result mirrors the initial cursor.
                                String selection = "(employee LIKE '%" + value + "%' OR "
                                        + "projectid LIKE '%" + value + "%') AND "
                                        + "status='2' AND "
                                        + "active='1'";

                                try {
                                    c = Helper_Cards._executeCursor(context, selection, "employee ASC");
                                    // If the helper returns null, this call throws, the catch
                                    // prints the error and c stays null.
                                    c.moveToFirst();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;

                            case FILTER_PROJECT:
                                // Exact project id match, e.g. value 12 gives projectid='12' AND
                                // active='1' AND status='2'.
                                selection = "projectid='"
                                        + value + "' AND "
                                        + "active='1' AND "
                                        + "status='2'";

                                try {
                                    c = Helper_Cards._executeCursor(context, selection, "employee ASC");
                                    c.moveToFirst();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;

                            case FILTER_STATUS:
                                // Leaves out the status '2' restriction so that other statuses can
                                // be listed; value 4 gives status='4' AND active='1'.
                                selection = "status='"
                                        + value + "' AND "
                                        + "active='1'";


                                try {
                                    c = Helper_Cards._executeCursor(context, selection, "employee ASC");
                                    c.moveToFirst();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                        }
                    }

                    // A null cursor, whether from a null constraint, an unhandled mode or a failed
                    // query, is passed back to the adapter as the result.
                    return c;
                }
            });
        }
        catch(Exception ex) { ex.printStackTrace(); }
    }


    // ===========================================================
    // -- Extraction --
    private void extractAllUniqueProjects(final Context context) {

        // 1. Project Array
        ArrayList<String> arrProjects = new ArrayList<String>();

        // 2. Process
        if(mCursor != null) {

            // 3. Iterations
            mCursor.moveToFirst();
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs; otherwise every row's project id is added, duplicates included.
            while(!mCursor.isAfterLast()) {
                String pid = mCursor.getString(mCursor.getColumnIndex("projectid"));
                arrProjects.add(pid);
                mCursor.moveToNext();
            }
        }

        // 4. Filter Returns
        Project[] projects;
        // With no card rows, every project is offered instead of none.
        if(arrProjects.size() > 0)
            projects = Helper_Project.getAllProjects_Filtered(context, arrProjects.toArray(new String[arrProjects.size()]));
        else
            projects = Helper_Project.getAllProjects(context);

        // 5. Assign the results to our map
        mSetProjects = new LinkedHashMap<String, String>();
        // An empty project array still leaves the menu an empty, non-null map.
        if(projects.length == 0)
            return;

        // 6. Iterate
        for(Project proj : projects)
        {
            // Label is the cleaned site name plus the reference in brackets; a site 'North Yard'
            // with reference 'NY-01' gives 'North Yard [NY-01]' if cleanName leaves the name
            // unchanged.
            String value = util_String.cleanName(proj.getSitename())
                            + " [" + proj.getProjectReference() + "]";
            // The int id becomes a string key by concatenation; a repeated id overwrites the label
            // but keeps its first position in the map.
            mSetProjects.put(""+proj.getProjectid(), value);
        }
    }

    // ===========================================================
    // -- Getters --
    public LinkedHashMap<String, String> getArrayListProject() { return mSetProjects; }

    // ===========================================================
    public SimpleCursorAdapter getAdapterDetails() {
        // Null if initDetails failed before the adapter was created.
        return mAdapterDetails;
    }

    // ===========================================================
    // -- Status Retrieval --
    public ArrayList<String> getArrayStatus() {

        // 1. Allocate
        ArrayList<String> arrList = new ArrayList<String>();

        // 2. Check if nullable
        if(mSetStatus == null || mSetStatus.isEmpty())
            arrList.add(NO_ELEMENTS);
        else
        {
            // 3. Transfer
            for(String uniqueStatus : mSetStatus)
                arrList.add(uniqueStatus);

            // 4. Sort
            Collections.sort(arrList, new Comparator<String>() {
                // Nulls sort after every string; other values use String's natural, case-sensitive
                // order.
                @Override
                public int compare(String lhs, String rhs) {

                    if(lhs == null)
                        return 1;
                    if(rhs == null)
                        return -1;

                    return lhs.compareTo(rhs);
                }
            });
        }

        // 5. Return
        return arrList;
    }


    // ===========================================================
    // -- Filtering --
    public void filter(String value) {
        // A null value or a missing adapter is ignored, and the mode stays unchanged.
        if(mAdapterDetails == null)
            return;
        if(value == null)
            return;

        // The mode is written before the filter request, which is the order the query provider
        // depends on.
        mFilter = filter.FILTER_STANDARD;
        mAdapterDetails.getFilter().filter(value);
    }

    /**
     * Same guards as filter, followed by an exact project id query.
     */
    public void filterProject(String value) {
        if(mAdapterDetails == null)
            return;
        if(value == null)
            return;

        mFilter = filter.FILTER_PROJECT;
        mAdapterDetails.getFilter().filter(value);
    }

    /**
     * Same guards, followed by a status-code query without the status '2' restriction.
     */
    public void filterStatus(String value) {
        if(mAdapterDetails == null)
            return;
        if(value == null)
            return;

        mFilter = filter.FILTER_STATUS;
        mAdapterDetails.getFilter().filter(value);
    }

    /**
     * Finishes the object and the associated objects.
     */
    public void finishMe() {
        // Closes only the initial cursor; cursors produced by filtering belong to the adapter.
        if(mCursor != null)
            mCursor.close();

        synchronized (ConnectionCursorManager.class) {
            // Clears the singleton only while it still points to this instance, so finishing an
            // older instance cannot drop a newer one.
            if(ref == this)
                ref = null;
        }
    }


    @Override
    protected void finalize() throws Throwable {
        // Runs the same cleanup when the garbage collector finalizes the object.
        finishMe();
        super.finalize();
    }

    // ===========================================================
    // -- Presentation Options --
    private String[] getFromDetails()
    {
        return new String[] { };
    }

    private int[] getToDetails()
    {
        return new int[] { };
    }

    // ===========================================================
    // -- Notification --
    public void notifyDataSetChanged() {
        // Returns to standard mode and runs the empty constraint, which the LIKE '%%' query turns
        // into the same rows as the initial cursor.
        mFilter = filter.FILTER_STANDARD;
        mAdapterDetails.getFilter().filter("");
    }
}
