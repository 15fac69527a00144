/*
 * Lists subcontractor employees from the Realm database held in FlexNFCSubEmployee3.realm, picking
 * one of three queries by the FILTER__TYPE argument: by project, by a company search, or by name
 * text. The result is sorted by surname and handed, still live, to SubEmployeeRecycleView3. A
 * Realm change listener turns each change set into adapter notifications. The host activity is
 * cast in onAttach to Callbacks, updateCount and scrollUpdate, and all three are used from
 * onCreateView onward. refreshString re-filters through the adapter and finish detaches the
 * listener. A long press downloads the employee's photo on a background thread and rebinds that
 * row.
 */
package com.tormevel.flexsummary.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubProjects;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.FlexNFCSubEmployee3;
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
 * Implements both adapter click interfaces, so onCreateView can pass this fragment as both of the
 * adapter's listeners.
 */
public class SubEmployeeListFragment3 extends BaseFragment implements SubEmployeeRecycleView3.OStartClickListener, SubEmployeeRecycleView3.OLongStartClickListener{
    /**
     * Created only when the query returns at least one row, so it stays null for an empty or
     * failed query; refreshString, changeListener and the photo rebind all dereference it.
     */
    SubEmployeeRecycleView3 mAdapterDetails;
    private Callbacks mCallbacks;
    /**
     * Receives the row count after each query or filter; set in onAttach from the host activity.
     */
    updateCount mCallback;
    /**
     * Receives positive horizontal scroll deltas from the list.
     */
    scrollUpdate mScroll;
    RecyclerView recyclerView;
    Context context;
    Session sess;

    /**
     * Selects the query in onCreateView: 0 treats FILTER_TEXT as a project id, 1 as a company
     * search term, 2 as text matched against names and company id. With arguments present but no
     * FILTER__TYPE key the value becomes 3, no case matches, results stays null and the count
     * reported is 0.
     */
    int FILTER__TYPE = 2;
    String FILTER_TEXT = "";

    /**
     * Adapter position to jump to after the list is built, taken from the LAST_SCROLL argument; 0
     * means no jump.
     */
    int _scroll = 0;

    /**
     * Live query result shared with the adapter; it carries changeListener until finish removes
     * it.
     */
    RealmResults<DATA_SUB_employee> results = null;
    ArrayList<SubEmployee_m> list = new ArrayList<>();
    /**
     * IDs of all active subcontractors, used to limit queries when the session has no company.
     */
    Integer[] subid = null;

    /**
     * Both timeouts are in milliseconds, so 180000 is three minutes for connecting and for each
     * read during the photo download.
     */
    public static final int CONNECTION_TIMEOUT = 180000;
    public static final int READ_TIMEOUT = 180000;

    /**
     * Maps a Realm change set to RecyclerView range notifications so rows animate individually
     * instead of the whole list redrawing.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object collection, OrderedCollectionChangeSet set) {
            if (set == null) {
                // Without a change set the whole list is refreshed.
                mAdapterDetails.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = set.getDeletionRanges();
            // Going from the last range to the first keeps earlier start indices valid: with
            // ranges at 2 (length 1) and 5 (length 2), removing index 2 first would shift the
            // second range to start at 4.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                mAdapterDetails.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertions come after deletions because their start indices refer to positions in
            // the new list.
            OrderedCollectionChangeSet.Range[] insertions = set.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                mAdapterDetails.notifyItemRangeInserted(range.startIndex, range.length);
            }

            // Change ranges are also in new-list positions, so they are applied last.
            OrderedCollectionChangeSet.Range[] modifications = set.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                mAdapterDetails.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }

    };

    /**
     * Forwards the tapped employee's id to the host activity.
     */
    @Override
    public void onStartClick(int taskId) {
        mCallbacks.onItemClick(taskId);
    }

    /**
     * Passes the adapter position along with the id so the row can be rebound once the photo
     * download finishes.
     */
    @Override
    public void OLongStartClick(int taskId, int position) {
        onLongItemClick(taskId, position);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments are read again after inflation; the second read also sets the filter type and
        // text, overriding the field defaults.
        Bundle b = getArguments();

        if (b != null) {
            _scroll = b.getInt("LAST_SCROLL", 0);
        }
        // The host activity serves as context for the session, the helpers, the adapter and the
        // background download.
        context = getActivity();

        // A company above 0 in the session limits every query to that one subcontractor.
        sess = util_Persist.retrieveSession(context);

        View rootView = inflater.inflate(R.layout.folding_activity_main_constrain, container, false);
        recyclerView = rootView.findViewById(R.id.mainListView);

        if (b != null) {
            FILTER__TYPE = b.getInt("FILTER__TYPE", 3);
            FILTER_TEXT = b.getString("FILTER_TEXT", "");
            _scroll = b.getInt("LAST_SCROLL", 0);
        }

        // Fetched before the switch because types 0 and 2 use it when the session has no company.
        subid = Helper_Subcontractor.getAllActiveSubcontractorsIDS(context);

        switch (FILTER__TYPE) {
            case 0:

                try {
                    // With a company in the session, only its employees on the project are listed;
                    // otherwise employees of any active subcontractor on the project are.
                    if (sess.getCompany() > 0) {
                        util_Array.convertStringArraytoIntArray(Helper_SubProjects.getSIDforPID(context, FILTER_TEXT));

                        // FILTER_TEXT must be numeric here; text such as "abc" makes parseInt
                        // throw, the catch below leaves results null and the count becomes 0.
                        results = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class)
                                .equalTo("subid", sess.getCompany())
                                .equalTo("projectid", Integer.parseInt(FILTER_TEXT))
                                .equalTo("status", 1)
                                .findAll();

                        // sort returns a new live RealmResults ordered by surname, which replaces
                        // the unsorted one.
                        results = results.sort("surname");
                    } else {
                        results = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class)
                                .equalTo("projectid", Integer.parseInt(FILTER_TEXT))
                                .in("subid", subid)
                                .equalTo("status", 1)
                                .findAll();

                        results = results.sort("surname");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Companies matching FILTER_TEXT are found first, and their subcontractor ids
                    // are copied into compid to filter employees.
                    Subcontractor[] companies = Helper_Subcontractor.searchByID(context, FILTER_TEXT);

                    Integer[] compid = new Integer[companies.length];
                    // Running index into compid; it ends equal to companies.length.
                    Integer _xy = 0;

                    if (compid.length > 0) {
                        for (Subcontractor c : companies) {
                            compid[_xy] = c.getSubcontractorId();
                            _xy++;
                        }
                    }

                    results = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class)
                            .in("subid", compid)
                            .equalTo("status", 1)
                            .findAll();

                    results = results.sort("surname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:

                try {
                    // Realm ANDs consecutive conditions and or() splits the groups, so each branch
                    // repeats subid and status. The query reads (company, active, surname contains
                    // text) OR (company, active, firstname contains text) OR (company, active,
                    // companyid contains text). Text "mi" matches surname "Smith" or firstname
                    // "Mila", in any case.
                    if (sess.getCompany() > 0) {
                        results = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class)
                                .equalTo("subid", sess.getCompany())
                                .equalTo("status", 1)
                                .contains("surname", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .equalTo("subid", sess.getCompany())
                                .equalTo("status", 1)
                                .contains("firstname", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .equalTo("subid", sess.getCompany())
                                .equalTo("status", 1)
                                .contains("companyid", FILTER_TEXT, Case.INSENSITIVE)
                                .findAll();


                        results = results.sort("surname");


                    } else {

                        // Without a session company, each OR branch requires a positive subid that
                        // is also among the active subcontractor ids.
                        results = FlexNFCSubEmployee3.realm.where(DATA_SUB_employee.class)
                                .greaterThan("subid", 0)
                                .equalTo("status", 1)
                                .contains("surname", FILTER_TEXT, Case.INSENSITIVE)
                                .in("subid", subid)
                                .or()
                                .greaterThan("subid", 0)
                                .equalTo("status", 1)
                                .contains("firstname", FILTER_TEXT, Case.INSENSITIVE)
                                .in("subid", subid)
                                .or()
                                .greaterThan("subid", 0)
                                .equalTo("status", 1)
                                .contains("companyid", FILTER_TEXT, Case.INSENSITIVE)
                                .in("subid", subid)
                                .findAll();

                        results = results.sort("surname");
                    }

                } catch (Exception e) {
                    Log.i("EMP", "EXCEPTION " + e.getStackTrace());
                    e.printStackTrace();
                }

                break;
        }

        // An empty or null result leaves the RecyclerView with no layout manager or adapter and
        // only reports a count of 0.
        if (results != null && results.size() > 0) {

            results.addChangeListener(changeListener);

            LinearLayoutManager linearlayout = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearlayout);

            // The fragment is passed twice, as the click listener and as the long-click listener.
            mAdapterDetails = new SubEmployeeRecycleView3(context, results, this, this);
            recyclerView.setAdapter(mAdapterDetails);

            mCallback.updateCount(results.size());

        } else {
            mCallback.updateCount(0);
        }


        // Only rightward scrolls (dx > 0) are reported to the host.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, final int dx, int dy) {
                if (dx > 0) {
                    mScroll.updateScroll(dx);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // LAST_SCROLL is used as an adapter position, not a pixel offset.
        if (_scroll > 0) {
            recyclerView.scrollToPosition(_scroll);
        }


        return (rootView);
    }

    /**
     * Hands the text to the adapter's Filter, which runs asynchronously and replaces the adapter's
     * data. The count sent here is the size of this fragment's own results, which the filter does
     * not replace. A null adapter throws, and the exception is caught and printed.
     */
    public void refreshString(String filter) {
        try {

            mAdapterDetails.getFilter().filter(filter);

            if (results != null) {
                mCallback.updateCount(results.size());
            } else {
                mCallback.updateCount(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host calls this to detach the change listener and drop the shared results and adapter.
     * After it runs, refreshString and changeListener have no adapter to use.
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
     * Implemented by the host activity to open an employee by id.
     */
    public interface Callbacks {
        void onItemClick(int taskId);
    }

    /**
     * Implemented by the host activity to show how many employees are listed.
     */
    public interface updateCount {
        void updateCount(int count);
    }

    /**
     * Implemented by the host activity to follow horizontal scrolling.
     */
    public interface scrollUpdate {
        void updateScroll(int scrollX);
    }

    /**
     * Only Callbacks is checked. The other two casts throw ClassCastException if the activity does
     * not implement scrollUpdate and updateCount.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
        mScroll = (scrollUpdate) activity;
        mCallback = (updateCount) activity;
    }

    /**
     * The employee is looked up on the calling thread; only the network transfer and file write
     * run on the new thread.
     */
    public void onLongItemClick(int taskId, int position) {
        SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context, taskId);

        // Off the main thread, where network access throws; the row is rebound back on it.
        new Thread(new Runnable() {
        @Override
        public void run() {
        HttpURLConnection urlConnection = null;


        try {
            if (sub != null) {

                // Only base URLs beginning with "http" are fetched, which covers https as well;
                // anything else does nothing.
                if (sub.getBaseurl() != null && sub.getBaseurl().startsWith("http")) {


                    String baseurl = sub.getBaseurl().replace(" ", "%20");
                    URL url = new URL(baseurl);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    // The response body of this POST is saved as the photo; nothing is written to
                    // the request.
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Content-Language", "en-US");
                    urlConnection.setRequestProperty("Cache-Control", "no-cache");


                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                    urlConnection.setReadTimeout(READ_TIMEOUT);

                    urlConnection.connect();

                    urlConnection.getContentLength();

                    String path;

                    // Same photo directory (index 3) that the adapter reads from. The path is
                    // joined to the file name without a separator, so it has to end with one.
                    path = util_FileSystem.getPhotoPath(context, 3);

                    File pp = new File(path);

                    if (!pp.exists()) {
                        pp.mkdirs();
                    }

                    // Named by employee id, e.g. "42.jpg", which is the name the adapter looks for
                    // when binding.
                    String fileName = sub.getSubemployeeId() + ".jpg";

                    File file = new File(path + fileName);


                    // Any earlier photo is removed and an empty file created before the new bytes
                    // are streamed in.
                    if (file.exists()) {
                        file.delete();
                    }

                    file.createNewFile();

                    InputStream input = urlConnection.getInputStream();
                    OutputStream output = new FileOutputStream(file);

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte data[] = new byte[1024];
                    int count;

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }


                    output.flush();
                    output.close();
                    input.close();

                    // getActivity is null if the fragment was detached during the download, and
                    // the row is then not rebound.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        // Rebinding makes the adapter find the new file and load it with Glide.
                        // The position is the one captured at the long press.
                        mAdapterDetails.notifyItemChanged(position);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    }
                    });

                }
            }

        } catch (MalformedURLException e) {


        } catch (Exception e) {


        } finally {
            // Runs on success and failure alike, releasing the connection if one was opened.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        }
        }).start();
    }


}
