/*
 * Lists work orders with status 1 or 5 that have already started and whose IDs are linked to the
 * session's user and company, in a RecyclerView. The fragment arguments carry the filter type and
 * text that InterestedMenu sends, and these narrow or reorder the list. The Realm results feed
 * TaskRealmRecycleViewAdapter and a change listener that turns Realm change sets into adapter
 * notifications; finish removes the listener and drops the results and adapter. The host activity,
 * cast in onAttach, gets the row count and, when a row is chosen, its work order ID. When nothing
 * matches, an error layout with a no-records message replaces the list, and a stored company logo
 * is loaded into the current layout if it has a place for one.
 */
package com.tormevel.flexsummary.flextask.ui.interested;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_WO_workorder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRealmRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.InterestedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;

public class InterestedTasks extends BaseFragment implements TaskRealmRecycleViewAdapter.TaskAdapterListener {
    View view;
    private Activity context;
    Session sess;

    RecyclerView recycleview;
    TaskRealmRecycleViewAdapter mAdapterDetails2;

    /**
     * Filter state from the arguments: 0 none, 1 project ID, 2 category ID, 3 sort label.
     */
    int FILTER_TYPE = 0;
    String FILTER_TEXT = "";

    RealmQuery<DATA_WO_workorder> query = null;
    RealmResults<DATA_WO_workorder> results = null;
    /**
     * Read from the LAST_SCROLL argument, defaulting to 0.
     */
    int _scroll;

    /**
     * All three are assigned from the host activity in onAttach and must be set before
     * onCreateView reports the count.
     */
    clickBack mCallbacks;
    scrollUpdate mScroll;
    updateCount mCallback;

    public interface clickBack {
        void onWOClick(int woid);

    }
    public interface scrollUpdate {
        void updateScroll(int xLoc);
    }
    public interface updateCount {
        void updateCount(int count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with false gives the view proper layout params without attaching
        // it yet.
        view = inflater.inflate(R.layout.recycle_view_empty, container, false);

        recycleview = view.findViewById(R.id.recycle_list);
        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys fall back to type 0 and empty text, which means unfiltered and sorted
            // by due date.
            FILTER_TYPE = bundle.getInt("FILTER_TYPE", 0);
            FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
            _scroll = bundle.getInt("LAST_SCROLL", 0);
        }

        Integer[] taskState = {1, 5};

        if (InterestedActivity.getRealmInstance() != null) {
            query = InterestedActivity.getRealmInstance().where(DATA_WO_workorder.class).in("status", taskState).lessThan("startdate", System.currentTimeMillis()/1000);
            Integer[] wo_ids = Helper_WOCC.getWOIDsForCC(context, sess.getSession_eid() , sess.getCompany());
            if (wo_ids != null && wo_ids.length > 0) {
                query.in("workorderId", wo_ids);
                //LOGIC FILTER CHECK
                switch (FILTER_TYPE) {
                    case 0:  // none set
                        results = query.findAll();
                        results = results.sort("duedate");
                        break;
                    case 1:
                        // The text is the tag sent by the menu, e.g. "42" becomes 42; text that is
                        // not an integer throws NumberFormatException.
                        Integer project_id = Integer.parseInt(FILTER_TEXT);
                        query.equalTo("projectid", project_id);
                        results = query.findAll();
                        results = results.sort("duedate");
                        break;
                    case 2:
                        Integer category = Integer.parseInt(FILTER_TEXT);
                        query.equalTo("category", category);
                        results = query.findAll();
                        results = results.sort("duedate");
                        break;
                    case 3:
                        // parse filter text into usable values
                        String [] parts = FILTER_TEXT.split(" - ");
                        results = query.findAll();
                        // Start-date labels with no suffix keep the unsorted findAll order; any
                        // other text falls to the due-date branch, which defaults to ascending.
                        if (parts[0].equalsIgnoreCase(context.getResources().getString(R.string.PX_start_date))) { // -- start date
                            String _sort = parts.length > 1 ? parts[1] : null;
                            if (_sort != null) {
                                if (_sort.equalsIgnoreCase("ASC")) {
                                    results = results.sort("startdate", Sort.ASCENDING);
                                } else {
                                    // Any suffix other than ASC, ignoring case, gives a descending
                                    // sort.
                                    results = results.sort("startdate", Sort.DESCENDING);
                                }
                            }
                        } else {
                            String _sort = parts.length > 1 ? parts[1] : "ASC";  // due date -- default
                            if (_sort.equalsIgnoreCase("ASC")) {
                                results = results.sort("duedate", Sort.ASCENDING);
                            } else {
                                results = results.sort("duedate", Sort.DESCENDING);
                            }
                        }
                        break;
                }
            }
        }

        if (results != null && results.size()>0) {
            // The listener is added only when there are rows, so finish has something to detach
            // only in that case.
            results.addChangeListener(changeListener);
            mAdapterDetails2 = new TaskRealmRecycleViewAdapter(context, results, this, 0);

            recycleview.setHasFixedSize(true);
            RecyclerView.LayoutManager layout = new LinearLayoutManager(context);
            recycleview.setLayoutManager(layout);
            // Separator lines use the content divider colour at a thickness of 3f.
            RecyclerView.ItemDecoration itemDecoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
            recycleview.addItemDecoration(itemDecoration);
            recycleview.setAdapter(mAdapterDetails2);

            mCallback.updateCount(results.size());

        } else {
            mCallback.updateCount(0);
            // The error layout replaces the inflated recycler layout, so the view returned is this
            // one.
            view  = inflater.inflate(R.layout.list_error_background, container, false);
            TextView txtResultsFound = view.findViewById(R.id.error_box);
            txtResultsFound.setText(context.getResources().getString(R.string.PX_no_records));
        }

        // company logo, if one has been stored
        ImageView companyLogo = view.findViewById(R.id.home_companylogo);
        // The logo view is looked up in whichever layout is now current and is skipped if that
        // layout lacks it.
        if (companyLogo != null) {
            String ccfolder = util_FileSystem.getPhotoPath(context, 9);
            File fileCC = new File(ccfolder, "cslogo.png");
            if (fileCC.exists()) {
                // The file is exposed through the FileProvider authority given here, so that
                // authority must match the provider the app declares.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", fileCC);
                // Disk and memory caches are skipped so that a replaced logo file is read again.
                Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(companyLogo);
            }
        }

        return view;
    }

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>>() {
        @Override
        public void onChange(RealmResults<DATA_WO_workorder> collection, OrderedCollectionChangeSet changeSet) {
            // A null change set means a first or full delivery, so the whole list is refreshed.
            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                mAdapterDetails2.notifyDataSetChanged();
            } else {
                // Called on every update.
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                // Deletions run from last range to first so earlier removals do not shift later
                // start indexes, e.g. with ranges at 2 and 7, removing 7 first keeps 2 valid.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    mAdapterDetails2.notifyItemRangeRemoved(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    mAdapterDetails2.notifyItemRangeInserted(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    mAdapterDetails2.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    // Callback method passed to the adapter to handle data selection
    @Override
    public void onTaskSelected(DATA_WO_workorder task) {
        // Only the work order ID leaves the fragment; the activity loads any further details
        // itself.
        mCallbacks.onWOClick(task.getWorkorderId()); // callback activated to pass wo id to view more details
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        mCallbacks = (clickBack) activity;
        mScroll = (scrollUpdate) activity;
        mCallback = (updateCount) activity;

        if (!(activity instanceof clickBack)) {
            throw new IllegalStateException("List Activity must implement fragment's callbacks.");
        }
    }

    /**
     * Detaches the Realm listeners and clears the results and adapter so no further change
     * notifications reach the list; any exception is only printed.
     */
    public void finish() {
        try {
            if (results != null) {
                results.removeAllChangeListeners();
                results = null;
                mAdapterDetails2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
