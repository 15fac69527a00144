/*
 * Shows the session user's work orders with status 1 and a start date before now in a
 * RecyclerView, narrowed or ordered by a filter passed in the fragment arguments. onCreateView
 * reads FILTER_TYPE and FILTER_TEXT and runs the matching Realm query through the host activity's
 * Realm. It then binds the live results to a TaskRealmRecycleViewAdapter, and changeListener turns
 * later Realm change sets into adapter range notifications. The host activity must implement
 * clickBack, updateCount and scrollUpdate; it receives the row count and the work order id of each
 * tapped task. finish() detaches the listener and drops the results and the adapter.
 */
package com.tormevel.flexsummary.flextask.ui.mytasks;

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
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRealmRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.MyTaskHomeActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;

public class MyCurrentTasks extends BaseFragment implements TaskRealmRecycleViewAdapter.TaskAdapterListener {

    View view;
    private Activity context;
    clickBack mCallbacks;
    updateCount mCallback;
    scrollUpdate mScroll;
    Session sess;

    int FILTER_TYPE = 0;
    /**
     * For types 1 and 2 this holds a decimal id; for type 3 it holds text of the form "<label> -
     * ASC" or "<label> - DESC", as built by MyFilterMenu.getArraySort.
     */
    String FILTER_TEXT = "";
    int _scroll = 0;

    RecyclerView recycleview;
    RealmResults<DATA_WO_workorder> results = null;
    TaskRealmRecycleViewAdapter mAdapterDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycle_view_empty, container, false);

        recycleview = (RecyclerView) view.findViewById(R.id.recycle_list);

        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        Bundle mArgs = getArguments();
        if (mArgs != null) {
            FILTER_TYPE = mArgs.getInt("FILTER_TYPE", 0);
            FILTER_TEXT = mArgs.getString("FILTER_TEXT", "");
            _scroll = mArgs.getInt("LAST_SCROLL", 0);
        }

        if (MyTaskHomeActivity.getRealmInstance() != null) {

            // This is the current time in Unix seconds, so every query keeps only work orders
            // whose startdate is strictly below it, compared as seconds.
            long _today = System.currentTimeMillis() / 1000L;
            // 0 = all, 1 = project, 2 = category, 3 = sort order
            switch (FILTER_TYPE) {

                case 0:
                    results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
                    results = results.sort("duedate");
                    break;
                case 1:
                    // A non-numeric FILTER_TEXT throws NumberFormatException here. The menu's "0"
                    // placeholder key queries projectid 0, which gives an empty list.
                    int projectid = Integer.parseInt(FILTER_TEXT);
                    results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("projectid", projectid).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
                    results = results.sort("duedate");
                    break;
                case 2:
                    int woCategoryid = Integer.parseInt(FILTER_TEXT);
                    results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("category", woCategoryid).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
                    results = results.sort("duedate");
                    break;
                case 3:
                    // For example, "<label> - DESC" splits into the label and "DESC". Text without
                    // " - " gives one element, so dsplit.length is 1 and no direction is read.
                    String[] dsplit = FILTER_TEXT.split(" - ");
                    String sortTypes = "ASC";
                    if (dsplit[0].equalsIgnoreCase(context.getResources().getString(R.string.PX_start_date))) {
                        results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
                        String direction = dsplit.length > 1 ? dsplit[1] : null;
                        // If no direction follows the label, the results keep Realm's query order
                        // and no sort is applied.
                        if (direction != null) {
                            if (direction.equalsIgnoreCase("ASC")) {
                                results = results.sort("startdate", Sort.ASCENDING);
                            } else {
                                results = results.sort("startdate", Sort.DESCENDING);
                            }
                        }

                    } else {

                        // The direction defaults to ASC. Any other word sorts descending, matched
                        // ignoring case, so "desc" and "DESC" behave the same.
                        if (dsplit.length > 1) {
                            sortTypes = dsplit[1];
                        }
                        // This branch filters on startdate before now, like the other filters,
                        // and only orders by duedate.
                        results = MyTaskHomeActivity.getRealmInstance().where(DATA_WO_workorder.class).equalTo("companyid", sess.getCompany()).equalTo("owner", sess.getSession_eid()).equalTo("status", 1).lessThan("startdate", _today).findAll();
                        if (sortTypes.equalsIgnoreCase("ASC")) {
                            results = results.sort("duedate", Sort.ASCENDING);
                        } else {
                            results = results.sort("duedate", Sort.DESCENDING);
                        }
                    }

                    break;
            }

            // For an empty result no adapter or layout manager is set and updateCount is not
            // called, so the host keeps its previous count and the empty layout stays.
            if (results != null && results.size() > 0) {
                // The listener keeps the list in step with later Realm writes until finish()
                // removes it.
                results.addChangeListener(changeListener);
                mAdapterDetails = new TaskRealmRecycleViewAdapter(context, results, this, 0);
                recycleview.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(context);
                recycleview.setLayoutManager(llm);
                recycleview.addItemDecoration(new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3.f));

                recycleview.setAdapter(mAdapterDetails);
                mCallback.updateCount(results.size());
            }
        } else {
            mCallback.updateCount(0);

            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView errorBox = (TextView) view.findViewById(R.id.error_box);
            errorBox.setText(context.getResources().getString(R.string.PX_no_records));

            ImageView mCompanyLogo = (ImageView) view.findViewById(R.id.home_companylogo);
            if (mCompanyLogo != null) {
                // Only the file named cslogo.png in this directory is shown; if it is absent the
                // ImageView keeps its layout default.
                String cachePath = util_FileSystem.getPhotoPath(context, 9);
                File file = new File(cachePath, "cslogo.png");
                if (file.exists()) {
                    Uri imageUri = FileProvider.getUriForFile(context,
                            "com.tormevel.flexsummary",
                            file);

                    // Skipping both the disk and memory caches makes Glide read the file each
                    // time, so a replaced logo shows at once.
                    Glide.with(context).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(mCompanyLogo);
                }
            }
        }

        return view;
    }

    @Override
    public void onTaskSelected(DATA_WO_workorder leadData) {
        // Only the work order id is passed to the activity, not the object.
        mCallbacks.onItemClick(leadData.getWorkorderId());
    }

    public void finish() {
        try {

            // The null check makes a second call a no-op, because results is cleared after the
            // listeners are removed.
            if (results != null) {
                results.removeAllChangeListeners();
                results = null;
                mAdapterDetails = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>>() {
        @Override
        public void onChange(RealmResults<DATA_WO_workorder> results, OrderedCollectionChangeSet changeSet) {
            // `null`  means the async query returns the first time.
            if (changeSet == null) {
                mAdapterDetails.notifyDataSetChanged();
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Removing from the highest range first keeps the start indexes of lower ranges valid.
            // For example, with ranges starting at 2 (length 1) and 5 (length 2), items 5–6 go
            // first and index 2 still points to the right row.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                mAdapterDetails.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            // Insertion indexes refer to the new list, so they are applied after all deletions, in
            // ascending order.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                mAdapterDetails.notifyItemRangeInserted(range.startIndex, range.length);
            }

            // Change ranges only rebind the rows in place; the item count is unchanged.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                mAdapterDetails.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };

    public interface clickBack {
        void onItemClick(int _id);
    }

    public interface updateCount {
        void updateCount(int _count);
    }

    public interface scrollUpdate {
        void updateScroll(int _scroll);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each cast throws ClassCastException if the activity lacks that interface, so the later
        // instanceof check only runs once all three casts have passed.
        mCallbacks = (clickBack) activity;
        mCallback = (updateCount) activity;
        mScroll = (scrollUpdate) activity;

        if (!(activity instanceof clickBack)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }
}
