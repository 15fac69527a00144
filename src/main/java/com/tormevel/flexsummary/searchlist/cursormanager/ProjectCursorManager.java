/*
 * Keeps one shared instance that loads active projects, limited to the session's available project
 * ids, into a ProjectSummaryAdapter and filters that list by search text or category id. The
 * constructor reads the session, runs the base query, collects the names of categories found in
 * the result, and installs a FilterQueryProvider that builds SQL for the current mode. The filter
 * methods set the static mode and pass the constraint to the adapter's Filter, which calls
 * runQuery. notifyDataSetChanged reruns the unfiltered query and swaps it in, and finish closes
 * the first cursor and clears the instance.
 */
package com.tormevel.flexsummary.searchlist.cursormanager;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ProjectSummaryAdapter;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * ProjectCursorManager will be responsible to display the data and allow the
 * user to interact using cursor.
 */
public class ProjectCursorManager {

    private static final boolean DEBUG = false;
    /**
     * The single placeholder entry that getArrayListCompanyId returns when there are no companies.
     */
    private static final String NO_ELEMENTS = "...";
    /**
     * The shared instance; the getter sets it and finish clears it.
     */
    private static ProjectCursorManager ref;

    public int getFilterType() {// 0 undefined, 1 standard, 2 category, 3
        // company, 4 project.
        switch (mFilter) {
            case FILTER_STANDARD:
                return 1;
            case FILTER_CATEGORY:
                return 2;
            case FILTER_COMPANY:
                return 3;
            case FILTER_PROJECT:
                return 4;
            default:
                return 0;
        }
    }

    private enum filter {
        FILTER_STANDARD, FILTER_CATEGORY, FILTER_COMPANY, FILTER_PROJECT
    }

    /**
     * runQuery reads this mode, so each filter method assigns it before starting the adapter's
     * filter; being static, it also carries over to any later instance.
     */
    private static filter mFilter = filter.FILTER_STANDARD;

    public String getCriteria() {
        return mCriteria;
    }

    private Session sess;
    private ProjectSummaryAdapter mAdapterDetails;
    private String mCriteria; // last user search string
    private LinkedHashMap<String, String> mSetCategory;
    private Set<String> mSetCompanys;
    private Cursor mCursor = null;
    /**
     * Row count of the latest cursor from initDetails or a text or category query; getSize reports
     * the adapter's count instead.
     */
    int size = 0;
    /**
     * The " AND _id IN (...)" clause appended to every query so that results stay within the
     * session's available projects.
     */
    String controlQuery = "";
    Context mContext;

    /**
     * Constructor for the Product Summary Cursor Manager
     *
     * @param context This needs the context in order to initialize.
     */
    private ProjectCursorManager(Context context) {
        // initDetails runs before mContext is assigned, so it relies only on its context argument.
        sess = util_Persist.retrieveSession(context);
        initDetails(context); // initialize cursor with all active available projects
        this.mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the first caller's
     * context is kept, and later contexts are ignored until finish clears ref.
     */
    public static synchronized ProjectCursorManager getProjectSummaryCursorManager(Context _mcontext) {

        if (ref == null) {
            ref = new ProjectCursorManager(_mcontext);
        }
        return ref;
    }

    /**
     * Prevents cloning of the singleton.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Get the columns that will be included in the cursors cursor.
     *
     * @return string array containing the column names.
     */
    private String[] getFromDetails() {
        return new String[]{"name", "region", "country", "catid"};
    }

    /**
     * Get the column id's that will be included in the list view.
     *
     * @return View IDs
     */
    private int[] getToDetails() {
        return new int[]{};
    }

    /**
     * Allows to extract all unique categories from project.
     */
    private void extractAllUniqueCategories(Context context, Cursor details) {
        mSetCategory = new LinkedHashMap<>();
        ArrayList<String> collectedCats = new ArrayList<>();
        // Walks every row and collects catid as a string, duplicates included, which leaves the
        // cursor after the last row.
        details.moveToFirst();

        // while not at the last row:
        while (!details.isAfterLast()) {
            collectedCats.add(details.getString(details.getColumnIndex("catid")));
            details.moveToNext();
        }

        ProjectCategory[] allCats = Helper_ProjectCategory.getAll_IDS(context, collectedCats.toArray(new String[collectedCats.size()]));

        if (allCats.length == 0) {
            return;
        }

        // Keeps categories with a non-empty name whose id occurs among the collected ids; keying
        // by id collapses duplicates, so catids "3", "3", "5" give two entries.
        for (ProjectCategory pc : allCats) {
            if (!pc.getName().equalsIgnoreCase("")) {
                if (collectedCats.indexOf(pc.getProjectcategoryId() + "") > -1)
                    mSetCategory.put(pc.getProjectcategoryId() + "", pc.getName());
            }
        }
    }

    private void initDetails(Context context) {
        // Any exception during setup is printed and leaves mAdapterDetails null; the filter
        // methods then return early and getSize reports 0.
        try {
            int[] availableProjects = sess.getSession_projectsAvailable();

            String[] availableIDS = null;
            // Ids become strings, so [4, 9] turns into {"4", "9"}; with no available projects the
            // array stays null.
            if (availableProjects != null && availableProjects.length > 0) {
                int count = 0;
                availableIDS = new String[availableProjects.length];
                for (int avail : availableProjects) {
                    availableIDS[count++] = avail + "" ;
                }
            }
            controlQuery = " AND _id IN (" + util_String.implode(", ", availableIDS) + ")";

            // Base query: projects whose active value is above '0' within controlQuery, in the
            // order Helper_Project.getProjectOrder gives.
            mCursor = Helper_Project._executeCursor(context, "active" + " >'0'" + controlQuery, Helper_Project.getProjectOrder(context));

            size = mCursor.getCount();
            //extract unique categories
            extractAllUniqueCategories(context, mCursor);

            //initialize the cursors adapter.
            mAdapterDetails = new ProjectSummaryAdapter(context, (R.layout.project_main_layout), mCursor, getFromDetails(), getToDetails(), 0);
            //set the query provider used when filtering.
            mAdapterDetails.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    Cursor model = null;
                    String customQuery = "";
                    if (constraint != null) {
                        mCriteria = constraint.toString(); // keep track of last search
                        // escape quotes so the search text stays inside the SQL literals
                        String escaped = constraint.toString().replace("'", "''");
                        // Doubling quotes turns O'Neil into O''Neil, which keeps the text inside
                        // the SQL literal; a null constraint skips all of this and returns null.
                        switch (mFilter) {
                            case FILTER_STANDARD:
                                // Matches the text anywhere in name, reference, region or country,
                                // so "ab" gives (name LIKE '%ab%' OR ... country LIKE '%ab%' )
                                // followed by the id clause and AND active >'0'.
                                customQuery = "(" + "name"
                                        + " LIKE '%" + escaped + "%' OR "
                                        + "reference" + " LIKE '%" + escaped
                                        + "%' OR " + "region" + " LIKE '%"
                                        + escaped + "%' OR " + "country"
                                        + " LIKE '%" + escaped + "%' ) " + controlQuery;
                                customQuery = customQuery + " AND " + "active" + " >'0'";

                                try {
                                    model = Helper_Project._executeCursor(context, customQuery, Helper_Project.getProjectOrder(context));
                                    size = model.getCount();
                                    model.moveToFirst();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case FILTER_CATEGORY:
                                // Here the constraint is used as a category id and matched exactly
                                // against catid.
                                customQuery = "catid" + "='" + escaped + "'" + controlQuery;
                                customQuery = customQuery + " AND " + "active" + " >'0'";
                                try {
                                    model = Helper_Project._executeCursor(context, customQuery, Helper_Project.getProjectOrder(context));
                                    model.moveToFirst();
                                    size = model.getCount();
                                    return model;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    return model;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProjectSummaryAdapter getAdapterDetails() {
        return mAdapterDetails;
    }

    public LinkedHashMap<String, String> getArrayListCategory() {
        return mSetCategory;
    }

    public int getSize() {
        // Counts the adapter's current cursor, so the result reflects the latest filter.
        if (mAdapterDetails != null)
            return mAdapterDetails.getCount();
        else
            return 0;
    }

    public ArrayList<String> getArrayListCompanyId() {
        // Returns a sorted copy of the company set, or only NO_ELEMENTS when the set is null or
        // empty.
        ArrayList<String> arrayListCategory = new ArrayList<>();
        if (mSetCompanys == null || mSetCompanys.isEmpty()) {
            arrayListCategory.add(NO_ELEMENTS);
            return arrayListCategory;
        }
        Iterator<String> itDetails = mSetCompanys.iterator();
        while (itDetails.hasNext()) {
            final String item = itDetails.next();
            arrayListCategory.add(item);
        }
        Collections.sort(arrayListCategory);
        return arrayListCategory;
    }

    public void filter(String constraint) {
        // Ignored when setup failed and there is no adapter, or when the text is null.
        if (mAdapterDetails == null) {
            return;
        }
        if (constraint == null) {
            return;
        }
        mFilter = filter.FILTER_STANDARD;
        mAdapterDetails.getFilter().filter(constraint);
    }

    public void filterCategory(String constraint) {
        if (mAdapterDetails == null) {
            return;
        }
        if (constraint == null) {
            return;
        }
        // Same as filter, except that runQuery then treats the text as a category id.
        mFilter = filter.FILTER_CATEGORY;
        mAdapterDetails.getFilter().filter(constraint);
    }

    public void filterCompany(String constraint) {
        if (mAdapterDetails == null) {
            return;
        }
        if (constraint == null) {
            return;
        }
        mFilter = filter.FILTER_COMPANY;
        mAdapterDetails.getFilter().filter(constraint);
    }

    /**
     * Allows to clear up the reference to this class.
     */
    @Override
    protected void finalize() throws Throwable {
        // Closes the cursor and releases the singleton when the garbage collector finalizes this
        // object.
        super.finalize();
        finish();
    }

    public void finish() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // Takes the same class lock as the getter and clears ref only while it still points here,
        // so an older instance cannot drop a newer one.
        synchronized (ProjectCursorManager.class) {
            if (ref == this) {
                ref = null;
            }
        }
    }

    public void notifyDataSetChanged() {

        try {
            // Reruns the unfiltered base query with the stored context, swaps the result into the
            // adapter and closes the cursor that swapCursor hands back; if the adapter is null,
            // the exception is caught and printed.
            Cursor old = mAdapterDetails.swapCursor(Helper_Project._executeCursor(mContext, "active" + " >'0'" + controlQuery, Helper_Project.getProjectOrder(mContext)));
            if (old != null && !old.isClosed()) {
                old.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
