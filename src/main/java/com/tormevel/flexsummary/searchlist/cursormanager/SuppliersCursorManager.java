/*
 * Holds one shared manager that queries supplier rows with a positive status and active flag 1,
 * sorted by trimmed, upper-cased name, and wraps the cursor in a SuppliersAdapter for a list view.
 * The constructor reads the session, then initDetails builds the base query, adds a type
 * restriction when the user's group has subtype 1, fills the project and status choice lists and
 * installs a filter provider on the adapter. filter, filterProject and filterStatus set a static
 * mode and pass their text to the adapter's filter, whose provider picks the query by that mode.
 * finish closes the base cursor and clears the shared instance, so the next getter call builds a
 * new one.
 */
package com.tormevel.flexsummary.searchlist.cursormanager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.FilterQueryProvider;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Permissions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Permissions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.searchlist.listadapters.SuppliersAdapter;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

public class SuppliersCursorManager {

    private static final String TAG = SuppliersCursorManager.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String NO_ELEMENTS = "...";

    private int[] mTo;
    private String[] mFrom;
    private String mCriteria;
    private Cursor mCursor = null;

    /**
     * Type values allowed for the user's group, parsed from the permission's extra JSON array;
     * queries read them only when restricted is true.
     */
    String[] _FILTER = null;
    boolean restricted = false;

    private SuppliersAdapter mAdapterDetails;

    private static SuppliersCursorManager ref;
    /**
     * The mode is static, so it outlives finish clearing the singleton: a rebuilt manager starts
     * in the mode last chosen.
     */
    private static filter mFilter = filter.FILTER_STANDARD;
    private LinkedHashMap<String , String> mSetProjects;
    private Set<String> mSetStatus;
    /**
     * Row count of the latest cursor from initDetails or the provider; getSize reports the
     * adapter's count instead.
     */
    int size = 0;
    /**
     * Appended verbatim to each query built here.
     */
    private String filterString = "";

    /**
     * Maps the current mode to a number: project 1, status 2, standard 3; FILTER_COMPANY has no
     * case and gives 0.
     */
    public int getFilterType()
    {
        int returnValue = 0;
        switch(mFilter)
        {
            case FILTER_PROJECT:
            {
                returnValue = 1;
                break;
            }
            case FILTER_STATUS:
            {
                returnValue = 2;
                break;
            }
            case FILTER_STANDARD:
            {
                returnValue = 3;
                break;
            }
            default: returnValue = 0; break;
        }
        return returnValue;
    }
    public String getCriteria(){return mCriteria;}

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * The session must be read before initDetails, which uses it to find the user's group.
     */
    private SuppliersCursorManager(Context context) {
        mContext = context;
        sess = util_Persist.retrieveSession(context);
        initDetails(mContext);
    }

    /**
     * Synchronized on the class so concurrent first calls create one manager; later calls return
     * it and ignore the context they pass.
     */
    public static synchronized SuppliersCursorManager getSuppliersCursorManager(Context context) {
        if (ref == null) {
            ref = new SuppliersCursorManager(context);
        }
        return ref;
    }


    /**
     * Column names handed to the adapter with the ids from getToDetails; SuppliersAdapter.bindView
     * fills its views itself and does not call the parent's binding.
     */
    private String[] getFromDetails() {
        return new String[]{"name",
                "region",
                "type",
                "status", "active"};
    }

    private int[] getToDetails() {
        return new int[]{R.id.suppliers_listview_element_table_companyname,
                R.id.suppliers_listview_element_table_region, R.id.suppliers_listview_element_table_region};
    }

    Context mContext;
    Session sess;

    String order = null;

    /**
     * Walks every row to collect supplier ids, maps them to project ids, loads those projects and
     * stores each as project id to "cleaned site name (reference)"; for project 12 with reference
     * P-7 the key is "12" and the value ends in " (P-7)". The map is reset first, so it stays
     * empty when no project ids or projects are found.
     */
    private void extractAllUniqueProjects(Context ctx, Cursor c)
    {
        mSetProjects = new LinkedHashMap<String, String>();
        ArrayList<String> sids = new ArrayList<String>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            sids.add(c.getString(c.getColumnIndex("_id")));
            c.moveToNext();
        }

        String[] pids = Helper_SubProjects.getPIDforSID(ctx, sids.toArray(new String[sids.size()]));
        Project[] temp = null;

        if (pids != null && pids.length > 0) {
            temp = Helper_Project.getAllProjects_Filtered(ctx, pids);
        }

        if (temp == null || temp.length == 0) return;
        for (Project p : temp) {
            String s = util_String.cleanName(p.getSitename()) + " (" + p.getProjectReference() + ")";
            mSetProjects.put("" + p.getProjectid(), s);
        }
    }


    /**
     * The TreeSet keeps the four labels unique and sorted by their localized text, not by status
     * code.
     */
    private void extractStatus(Context ctx){
        mSetStatus = new TreeSet<String>();
        mSetStatus.add(ctx.getResources().getString(R.string.PX_approved));
        mSetStatus.add(ctx.getResources().getString(R.string.PX_declined));
        mSetStatus.add(ctx.getResources().getString(R.string.PX_pending));
        mSetStatus.add(ctx.getResources().getString(R.string.PX_approved_with_exception));
    }


    private void initDetails(Context context) {
        mFrom = getFromDetails();
        mTo = getToDetails();

        try {
            // Base query: positive status, non-empty name, active flag 1, then filterString.
            String query = "status>'0' AND name!=''" + " AND " + "active='1' " + this.filterString;

            Usergroup ug = Helper_Usergroups.getEmployeeGroup(context, sess.getSession_usergroup());

            if (ug != null) {
                // Subtype 1 marks a restricted group; its "SUB" permission's extra is parsed as a
                // JSON array of allowed types.
                if (ug.getSubtype() == 1) {
                    restricted = true;
                    Permissions ps = Helper_Permissions.getPermissionForGroup(context, ug.getUsergroupsId(), "SUB");
                    if (ps != null) {
                        Gson gson = new Gson();
                        Log.i("ABC","extraaa"+ps.getExtra());
                        _FILTER = gson.fromJson(ps.getExtra(), String[].class);
                    }
                }
            }
            if (restricted)
            {
                // The allowed types are joined with ", " into an IN list on the type column.
                query += " AND type in (" + util_String.implode(", ", _FILTER) + ")";
            }

            // Sort key trims leading spaces, removes double spaces and upper-cases the name, so "
            // acme" and "Acme" compare equal.
            order = "UPPER(" + "REPLACE(LTRIM(name), '  ', '')" + ") COLLATE NOCASE ASC ";

            // This cursor is counted, scanned for projects and then given to the adapter.
            mCursor = Helper_Subcontractor._executeCursor(context, query, order);
            size = mCursor.getCount();
            L.i("Supplier", "query " + query);

            // Project choices come from the unfiltered base result.
            extractAllUniqueProjects(context, mCursor);
            extractStatus(context);

            mAdapterDetails = new SuppliersAdapter(context, R.layout.suppliers_layout, mCursor, mFrom, mTo, 0);
            // The adapter runs this provider when its filter is triggered and swaps in the cursor
            // it returns; CursorAdapter.changeCursor closes the cursor it replaces.
            mAdapterDetails.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence str) {

                    mCriteria = str.toString();
                    Cursor c = null;

                    if (str != null) {
                        // The mode set by the last filter method picks the query; FILTER_COMPANY
                        // has no case, so c stays null.
                        switch (mFilter) {
                            case FILTER_STANDARD: {
                                // quotes are doubled so the search text stays a plain SQL literal
                                String term = str.toString().replace("'", "''");
                                // Matches the term as a substring of name or type; "ab" matches a
                                // name "Slab Co".
                                String query1 = "(name LIKE '%"
                                        + term + "%' OR name LIKE '%"
                                        + term + "%' OR type LIKE '%"
                                        + term + "%' ) ";

                                // Unlike the base query, the standard search does not require a
                                // non-empty name.
                                query1 += " AND active='1' AND status>'0' " + filterString;
                                if (restricted) {
                                    query1 += " AND type in (" + util_String.implode(", ", _FILTER) + ")";
                                }
                                L.i("Supplier", "query standard " + query1);
                                try {
                                    c = Helper_Subcontractor._executeCursor(context, query1, order);
                                    // If the query throws, c stays null and null is returned.
                                    c.moveToFirst();
                                    size = c.getCount();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case FILTER_PROJECT: {
                                // Here str is a project id; the supplier ids linked to it form an
                                // IN list on _id.
                                String query1 = "_id in (" + util_String.implode(", ", Helper_SubProjects.getSIDforPID(context, str.toString())) + ")" + " AND status>'0' ";
                                query1 += " AND active='1' ";
                                if (restricted) {
                                    query1 += " AND type in (" + util_String.implode(", ", _FILTER) + ")";
                                }
                                L.i("Supplier", "query project " + query1);
                                try {
                                    // filterString is appended after the type restriction here,
                                    // while the standard search adds it before.
                                    Cursor projectCursor = Helper_Subcontractor._executeCursor(context, query1 + filterString, order);
                                    projectCursor.moveToFirst();
                                    size = projectCursor.getCount();
                                    return projectCursor;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case FILTER_STATUS: {
                                // Status mode compares the text directly with the status column,
                                // with quotes doubled.
                                String query1 = "status = '" + str.toString().replace("'", "''") + "' ";
                                query1 += " AND active='1'";
                                if (restricted) {
                                    query1 += " AND type in (" + util_String.implode(", ", _FILTER) + ")";
                                }
                                L.i("Supplier", "query statud " + query1);
                                try {
                                    Cursor statusCursor = Helper_Subcontractor._executeCursor(context, query1 + filterString, order);
                                    statusCursor.moveToFirst();
                                    size = statusCursor.getCount();
                                    return statusCursor;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    return c;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public SuppliersAdapter getAdapterDetails() {
        return mAdapterDetails;
    }

    /**
     * Keyed by project id as text, in the order the projects were returned; null if initDetails
     * failed before extraction.
     */
    public LinkedHashMap<String , String> getArrayListProject() {
        return mSetProjects;
    }

    /**
     * Labels come out in sorted order, or as a single "..." entry when none are set, so callers
     * never get an empty list.
     */
    public ArrayList<String> getArrayListStatus() {

        ArrayList<String> al = new ArrayList<String>();

        if (mSetStatus == null || mSetStatus.isEmpty()) {
            al.add(NO_ELEMENTS);
        } else {
             for(String st : mSetStatus) {
                al.add( st );
            }
        }

        return al;
    }

    /**
     * Counts the adapter's current cursor, which after a filter is the filtered result.
     */
    public int getSize() {
        if(mAdapterDetails != null){
            return mAdapterDetails.getCount();
        } else{
            return 0;
        }
    }

    /**
     * No adapter or null text does nothing; the mode is set before filtering because the provider
     * reads it when it runs.
     */
    public void filter(String filter) {
        if (mAdapterDetails == null) {
            return;
        }

        if (filter == null) {
            return;
        }

        mFilter = SuppliersCursorManager.filter.FILTER_STANDARD;
        mAdapterDetails.getFilter().filter(filter);
    }

    /**
     * Same steps as filter, but the provider treats the text as a project id.
     */
    public void filterProject(String selectedProject) {
        if (mAdapterDetails == null) {
            return;
        }

        if (selectedProject == null) {
            return;
        }

        mFilter = SuppliersCursorManager.filter.FILTER_PROJECT;
        mAdapterDetails.getFilter().filter(selectedProject);
    }

    /**
     * Same steps as filter, with the text compared to the status column.
     */
    public void filterStatus(String selectedStatus) {
        if (mAdapterDetails == null) {
            return;
        }

        if (selectedStatus == null) {
            return;
        }

        mFilter = SuppliersCursorManager.filter.FILTER_STATUS;
        mAdapterDetails.getFilter().filter(selectedStatus);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        finish();
    }

    public void finish() {
        if (mCursor != null) {
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
        }

        // Locking on the class, as the getter does, keeps clearing ref from racing a creation.
        synchronized (SuppliersCursorManager.class) {
            if (ref == this) {
                ref = null;
            }
        }
    }

    /**
     * Rebuilds mCursor with the status, active and type limits, without the non-empty name rule.
     * The adapter is given the new cursor in place of the one it held.
     */
    public void notifyDataSetChanged() {
        // Runs the base query regardless of the current mode, so any applied filter text no longer
        // shows in the list.
        try {
            String query = "status>'0'  AND active='1' " + this.filterString;
            if (restricted) {
                query += " AND type in (" + util_String.implode(", ", _FILTER) + ")";
            }
            mCursor = Helper_Subcontractor._executeCursor(mContext, query, order);
            if (mAdapterDetails != null) {
                mAdapterDetails.changeCursor(mCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes the provider switches on; FILTER_COMPANY has no query of its own.
     */
    private enum filter {
        FILTER_PROJECT,
        FILTER_STANDARD,
        FILTER_COMPANY,
        FILTER_STATUS
    }
}
