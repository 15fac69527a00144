/*
 * Lists active employee records from the shared Realm in a RecyclerView, using the filter type and
 * text passed in the fragment arguments. When the "EP_searchPermission" option is "1", the list is
 * limited to the projects stored in the session. onCreateView builds a RealmResults sorted by
 * surname, registers a change listener on it, hands it to EmployeeRecycleViewRelm and reports the
 * row count to the host activity. onAttach must run before that, because it takes the three
 * callback interfaces from the activity. Taps go to the host, and long presses download the
 * employee's photo on a background thread and then rebind that row.
 */
package com.tormevel.flexsummary.ui.searchlist.listviews;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.hr.Helper_EP_membergroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.FlexNFCEmployee;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Array;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements both adapter listener interfaces, so row taps and long presses from
 * EmployeeRecycleViewRelm arrive here.
 */
public class EmployeeListFragment extends BaseFragment implements EmployeeRecycleViewRelm.OStartClickListener, EmployeeRecycleViewRelm.OLongStartClickListener {

    /**
     * Created only when a query produced results, and set back to null by finish; refreshString
     * and the change listener both call into it.
     */
    EmployeeRecycleViewRelm mAdapterDetails;
    private Activity context;

    /**
     * Selects the query built in onCreateView: 0 by project id, 1 by group id, 2 by job title
     * pattern, 3 by free text (the default). FILTER_TEXT holds the id or text used by that query.
     */
    int FILTER__TYPE = 3;
    String FILTER_TEXT = "";
    /**
     * Adapter position restored from the "LAST_SCROLL" argument; only values above 0 cause a
     * scroll.
     */
    int _scroll = 0;

    /**
     * Both timeouts are in milliseconds for the photo download connection: 180000 ms is three
     * minutes.
     */
    public static final int CONNECTION_TIMEOUT =  180000;
    public static final int READ_TIMEOUT =  180000;

    /**
     * These three are all taken from the same activity in onAttach.
     */
    private Callbacks mCallbacks;
    scrollUpdate mScroll;
    updateCount mCallback;
    Session sess;

    RecyclerView recyclerView;
    /**
     * Stays null when no branch of the switch assigns it, for example when FILTER_TEXT is not a
     * number in case 0 or when FILTER__TYPE is outside 0 to 3.
     */
    RealmResults<DATA_EP_employee> results = null;
    boolean projectSpecific = false;

    /**
     * Boxed, because Realm's in() condition takes an Integer array rather than an int array.
     */
    Integer[] projectIds = null;

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemClick(int id);
    }

    public interface scrollUpdate {
        public void updateScroll(int scroll);
    }

    public interface updateCount {
        public void updateCount(int count);
    }

    @Override
    public void onStartClick(int resID) {
        // Forwards the tapped employee's id to the host activity.
        mCallbacks.onItemClick(resID);
    }

    @Override
    public void OLongStartClick(int resID, int position) {
        onLongItemClick(resID, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the Realm helpers, for the adapter and for the download thread in
        // onLongItemClick.
        context = (Activity) getActivity();
        sess = util_Persist.retrieveSession(context);

        Bundle extras = getArguments();

        View rootView = inflater.inflate(R.layout.folding_activity_main_constrain, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mainListView);

        // Without arguments, the defaults apply: a free-text search with empty text, and no scroll
        // restore.
        if (extras != null) {
            FILTER__TYPE = extras.getInt("FILTER__TYPE", 3);
            FILTER_TEXT = extras.getString("FILTER_TEXT", "");
            _scroll = extras.getInt("LAST_SCROLL", 0);
        }


        // A null option leaves projectSpecific at its initial false; any value other than "1"
        // (case ignored) also sets it false.
        String access = Helper_FlexOption.getID(context,"EP_searchPermission");

        if(access!=null) {
            if (access.equalsIgnoreCase("1")) {
                projectSpecific = true;
                // Copies the session's project ids into a boxed array; for example, {4, 9} becomes
                // Integer[]{4, 9}. If the session lists no projects, projectIds stays null while
                // projectSpecific is true.
                if (sess.getSession_projectsAvailable() != null && sess.getSession_projectsAvailable().length > 0) {
                    projectIds = new Integer[sess.getSession_projectsAvailable().length];

                    int i = 0;
                    for (int projectid : sess.getSession_projectsAvailable()) {
                        Integer val = new Integer(projectid);
                        projectIds[i] = val;
                        i++;
                    }
                }
            } else {
                projectSpecific = false;
            }
        }



        switch (FILTER__TYPE){

            case 0:  // filter by project
                try {
                    if(projectSpecific) {
                        // Each branch keeps only status 1 and sorts by surname. sort returns a new
                        // RealmResults instead of reordering in place, so the result is assigned
                        // back.
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1)
                                .in("projectid", projectIds).equalTo("projectid", Integer.parseInt(FILTER_TEXT))
                                .findAll();
                        results = results.sort("surname");
                    }else{
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1).equalTo("projectid", Integer.parseInt(FILTER_TEXT))
                                .findAll();
                        results = results.sort("surname");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 1:  // filter by group



                // Gets the string ids of the group's members, which are converted to an Integer
                // array for in(). This parse sits outside the try below, so a non-numeric
                // FILTER_TEXT throws out of onCreateView here.
                ArrayList<String> eidsToSearch = Helper_EP_membergroups.getEidsForGid(context,Integer.parseInt(FILTER_TEXT));

                try {
                    if(projectSpecific) {

                        if(eidsToSearch!=null && eidsToSearch.size()>0) {
                            Integer[] iDS = util_Array.convertStringArrayListtoIntArray(eidsToSearch);
                            // Two alternatives are joined by or(): members listed for the group,
                            // or records whose groupid equals the filter id. The status and
                            // project conditions are repeated on each side, so each alternative
                            // carries them.
                            results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                    .equalTo("status", 1)
                                    .in("projectid", projectIds).in("employeeId", iDS).or().equalTo("status", 1).equalTo("groupid", Integer.parseInt(FILTER_TEXT))
                                    .in( "projectid", projectIds).findAll();
                            results = results.sort("surname");
                        }else{
                            // No member list was found, so only the groupid column is matched.
                            results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                    .equalTo("status", 1)
                                    .in("projectid", projectIds).equalTo("groupid", Integer.parseInt(FILTER_TEXT))
                                    .findAll();
                            results = results.sort("surname");
                        }
                    }else{

                        if(eidsToSearch!=null && eidsToSearch.size()>0) {
                            Integer[] iDS = util_Array.convertStringArrayListtoIntArray(eidsToSearch);
                            results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                    .equalTo("status", 1)
                                    .in("employeeId", iDS).or().equalTo("status", 1).equalTo("groupid", Integer.parseInt(FILTER_TEXT))
                                   .findAll();
                            results = results.sort("surname");
                        }else{

                            results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                    .equalTo("status", 1).equalTo("groupid", Integer.parseInt(FILTER_TEXT))
                                    .findAll();
                            results = results.sort("surname");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 2: // filter by category

                try {
                    if(projectSpecific) {
                        // FILTER_TEXT is used as a like() pattern on the job title, not as a
                        // substring search.
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1)
                                .in("projectid", projectIds).like("jobtitle", FILTER_TEXT)
                                .findAll();
                        results = results.sort("surname");
                    }else{
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1).like("jobtitle", FILTER_TEXT)
                                .findAll();
                        results = results.sort("surname");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case 3: // filter by text
                try {
                    if(projectSpecific) {
                        // A case-insensitive substring match on surname, firstname or companyid;
                        // for example, "smi" matches "Smith". Each alternative repeats the status
                        // and project conditions.
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1).contains("surname", FILTER_TEXT, Case.INSENSITIVE)
                                .in("projectid", projectIds).or().equalTo("status", 1).contains("firstname", FILTER_TEXT, Case.INSENSITIVE)
                                .in("projectid", projectIds).or().equalTo("status", 1).contains("companyid", FILTER_TEXT, Case.INSENSITIVE)
                                .in("projectid", projectIds)
                                .findAll();
                        results = results.sort("surname");
                    }else{
                        results = FlexNFCEmployee.realm.where(DATA_EP_employee.class)
                                .equalTo("status", 1).contains("surname", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .equalTo("status", 1).contains("firstname", FILTER_TEXT, Case.INSENSITIVE)
                                .or().equalTo("status", 1).contains("companyid", FILTER_TEXT, Case.INSENSITIVE)
                                .findAll();
                        results = results.sort("surname");
                    }
                }catch(Exception e){
                    Log.i("EMP", "EXCEPTION ");
                    e.printStackTrace();
                }
                break;

        }

        // The listener lets later database writes update the visible rows through the adapter.
        if (results != null) {
            results.addChangeListener(changeListener);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets projectSpecific and projectIds so that its own filter queries can
            // apply the same project restriction.
            mAdapterDetails = new EmployeeRecycleViewRelm(context, results,this,this,projectSpecific,projectIds);

            recyclerView.setAdapter(mAdapterDetails);
            // mCallback comes from onAttach; the host receives 0 when no query succeeded.
            mCallback.updateCount(results.size());
        } else {

            mCallback.updateCount(0);
        }
        // Only positive horizontal deltas are forwarded to the host.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0) {
                    mScroll.updateScroll(dx);
                }
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        if(_scroll>0){
            recyclerView.scrollToPosition(_scroll);
        }

        return rootView;
    }

    /**
     * A public no-argument constructor is required for the framework to recreate the fragment.
     */
    public EmployeeListFragment() {
    }

    public void refreshString(String text) {
        try {
            // The adapter filter swaps the adapter's data for its own async query. The count sent
            // below is the size of the results built in onCreateView, not of the filtered list.
            mAdapterDetails.getFilter().filter(text);

            if (results != null) {
                mCallback.updateCount(results.size());
            } else {
                mCallback.updateCount(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // Only Callbacks is checked here; if the activity lacks the other two interfaces, the
        // casts below throw ClassCastException.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
        mScroll = (scrollUpdate) activity;
        mCallback = (updateCount) activity;


    }

    public void onLongItemClick(int id, int position) {

        // Looks up the employee by id; the download runs only when a base URL starting with "http"
        // is present.
        Employee_m employee = Helper_Employee.getEmployee(context,id);

        if(employee!=null && employee.getBaseurl() != null && employee.getBaseurl().startsWith("http")) {
            // Off the main thread, where network access throws; the row is rebound back on it.
            new Thread(new Runnable() {
            @Override
            public void run() {
            String url = employee.getBaseurl();
            HttpURLConnection connection = null;

            try {

                // Spaces are encoded as %20 so that URL parsing and the request accept addresses
                // that contain spaces.
                URL imgUrl = new URL(url.replace(" ","%20"));
                connection =(HttpURLConnection) imgUrl.openConnection();

                // set HTTP method
                connection.setRequestMethod("POST");

                // set HTTP headers
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Language", "en-US");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);

                connection.connect();

                connection.getContentLength();

                // The file is named after the employee id with ".jpg", the same name the adapter
                // looks for when it binds the row.
                String photoPath_base = util_FileSystem.getPhotoPath(context,2);
                File dir = new File(photoPath_base);

                if (! dir.exists()){
                    dir.mkdirs();
                }

                String filename = employee.getEmployeeId() + ".jpg";

                File f = new File(photoPath_base + filename);

                // Deletes any earlier photo so the new download replaces it completely.
                if (f.exists()) {
                    f.delete();
                }

                f.createNewFile();

                InputStream imageStream = connection.getInputStream();

                OutputStream fileOutputStream = new FileOutputStream(f);
                byte dataBuffer[] = new byte[1024];
                int bytesRead;

                // Copies the response in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((bytesRead = imageStream.read(dataBuffer)) != -1) {
                    fileOutputStream.write(dataBuffer, 0, bytesRead);
                }

                fileOutputStream.flush();
                fileOutputStream.close();
                imageStream.close();

                // getActivity is null if the fragment was detached during the download; the row is
                // then not rebound.
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                try {
                    // Uses the position captured at the long press. Rebinding makes the adapter
                    // load the new file, because its image loads skip Glide's caches.
                    mAdapterDetails.notifyItemChanged(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
                }
                });



            } catch (MalformedURLException e) {

            } catch (Exception e) {

            }
            finally {
                // Runs whether or not the download succeeded, so the connection is always
                // released.
                if (connection != null) connection.disconnect();
            }
            }
            }).start();

        }
    }


    /**
     * Detaches the change listener and drops the results and the adapter, so database changes no
     * longer reach this list. After this, refreshString fails inside its own catch.
     */
    public void finish() {

        try {

            if (results != null) {
                results.removeAllChangeListeners();
                results = null;
                mAdapterDetails = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns Realm's fine-grained change sets into matching RecyclerView notifications, so rows
     * animate instead of reloading.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                mAdapterDetails.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Removals are applied from the last range to the first, so earlier removals do not
            // shift later start indices. For example, with ranges starting at 2 and at 5, removing
            // 5 first keeps index 2 valid.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                mAdapterDetails.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertion and change ranges refer to positions in the updated collection, so they
            // are applied after the removals in ascending order.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                mAdapterDetails.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                mAdapterDetails.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

}
