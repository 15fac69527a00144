/*
 * Shows the unassigned tasks in a RecyclerView. onCreateView reads the filter type, filter text
 * and scroll position from the arguments, then builds the same Realm query as UnassignedMenu. It
 * narrows or sorts that query by the filter and binds the live results to a
 * TaskRealmRecycleViewAdapter. A Realm change listener forwards deletions, insertions and edits to
 * the adapter until finish() detaches it. The host activity, captured in onAttach, gets the task
 * count after the load and the work order id when a task is picked. With no results, an error
 * layout showing the "no records" text replaces the list.
 */
package com.tormevel.flexsummary.flextask.ui.unassigned;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Usergroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Usergroup;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.TaskRealmRecycleViewAdapter;
import com.tormevel.flexsummary.flextask.ui.UnassignedActivity;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

public class UnassignedTasks  extends BaseFragment implements TaskRealmRecycleViewAdapter.TaskAdapterListener {

    View view;
    RecyclerView recycleview;

    TaskRealmRecycleViewAdapter mAdapterDetails;
    private Activity context;

    Session sess;

    boolean taskLimited;

    //THe filter type
    int FILTER_TYPE = 0;
    /**
     * Holds the value for FILTER_TYPE: a project id for 1, a category id for 2, or a sort label
     * such as "<due date label> - DESC" for 3.
     */
    String FILTER_TEXT = "";

    //Last scroll position passed in the arguments
    int _scroll = 0;

    RealmQuery<DATA_WO_workorder> query = null;
    RealmResults<DATA_WO_workorder> results = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Generate recycle view
        view = inflater.inflate(R.layout.recycle_view_empty, container, false);
        recycleview = (RecyclerView) view.findViewById(R.id.recycle_list);
        context = getActivity();

        sess = util_Persist.retrieveSession(context);

        //Get the passed Params
        Bundle getArgs = getArguments();
        if(getArgs != null){
            // Missing arguments leave the defaults: no filter, empty text and scroll 0.
            FILTER_TYPE = getArgs.getInt("FILTER_TYPE",0);
            FILTER_TEXT = getArgs.getString("FILTER_TEXT","");
            _scroll = getArgs.getInt("LAST_SCROLL",0);
        }

        ArrayList<Integer> workorder_categories = new ArrayList<>();

        Usergroup myGroup = Helper_Usergroups.getGroupForId(context,sess.getSession_usergroup());

        Integer[] projectIds = null;; //Project Ids

        taskLimited = false;

        if(sess.getSession_projectsAvailable() != null && sess.getSession_projectsAvailable().length > 0){
            projectIds = new Integer[sess.getSession_projectsAvailable().length];
            int counter = 0;
            //Loop through the projectids
            for(int i: sess.getSession_projectsAvailable()){
                projectIds[counter] = i;
                counter++;
            }
        }

        if(myGroup != null && myGroup.getWo() == 1){
            //Is Task Limited  - Get the categories to filter with
            taskLimited = true;
            ArrayList<WorkOrderCatgeory> catgeories = Helper_WorkorderCategory.getAllAllowedCategories(context,sess.getSession_usergroup(),false);
            if(catgeories != null){
                if(catgeories != null && catgeories.size() == 0){
                    L.i("TAG_OVER","WO Category Filter null");
                }else{
                    //Record the category data together
                    for(WorkOrderCatgeory catgeory : catgeories){
                        if(!workorder_categories.contains(catgeory.getWocategoryId())){
                            workorder_categories.add(catgeory.getWocategoryId());
                        }
                    }
                }
            }
        }else{
            taskLimited = false;
        }

        // This query matches the one in UnassignedMenu. Keep the two in step so the menu only
        // offers projects and categories that can appear here. No available project, or no allowed
        // category when task limited, leaves results null.
        if (UnassignedActivity.getRealmInstance() != null && projectIds != null && !(taskLimited && workorder_categories.isEmpty())) {
            //Get all unowned tasks with status 1 whose start date has passed
            query = UnassignedActivity.getRealmInstance()
                    .where(DATA_WO_workorder.class)
                    .in("projectid",projectIds)
                    .equalTo("companyid",0)
                    .equalTo("owner",0)
                    .equalTo("status", 1)
                    .lessThan("startdate",(System.currentTimeMillis()/1000));

            if(taskLimited) {
                //Filter on category if task limited
                query.in("category", workorder_categories.toArray(new Integer[workorder_categories.size()]));
            }

            // Any FILTER_TYPE other than 0 to 3 leaves results null, so the error layout is shown.
            switch (FILTER_TYPE){
                case 0 :
                    //No filter
                    results = query.findAll();
                    results = results.sort("duedate");
                    break;
                case 1 :
                    //Filter on the project
                    int id = Integer.parseInt(FILTER_TEXT);
                    // This equalTo applies on top of the in() over the session projects, so a
                    // project outside that set gives no rows.
                    query.equalTo("projectid",id);

                    results = query.findAll();
                    results = results.sort("duedate");
                    break;
                case 2 :
                    //Category
                    id = Integer.parseInt(FILTER_TEXT);
                    query.equalTo("category",id);

                    results = query.findAll();
                    results = results.sort("duedate");
                    break;
                case 3 :
                    //Sort order
                    String[] params = FILTER_TEXT.split(" - ");

                    results = query.findAll();

                    if(params[0].equalsIgnoreCase(context.getResources().getString(R.string.PX_start_date))){
                        // A start-date label with no direction leaves results in findAll order,
                        // unsorted.
                        if(params.length > 1){
                            if(params[1].equalsIgnoreCase("ASC")){
                                results = results.sort("startdate",Sort.ASCENDING);
                            }else{
                                results = results.sort("startdate",Sort.DESCENDING);
                            }
                        }
                    }else{
                        // Any label other than the start-date one, even an unknown label, sorts on
                        // duedate. A missing direction defaults to ascending, and any direction
                        // other than ASC sorts descending.
                        String direction = "ASC";
                        if(params.length > 1){
                            direction = params[1];
                        }
                        if(direction.equalsIgnoreCase("ASC")){
                            results = results.sort("duedate",Sort.ASCENDING);
                        }else{
                            results = results.sort("duedate",Sort.DESCENDING);
                        }
                    }
                    break;
            }
        }

        if(results != null && results.size() > 0){

            // The listener keeps the adapter in step with the live results. finish() must remove
            // it.
            results.addChangeListener(changeListener);

            mAdapterDetails = new TaskRealmRecycleViewAdapter(context, results, this, 0);
            recycleview.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recycleview.setLayoutManager(mLayoutManager);

            //Set Dividing lines
            final SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
            recycleview.addItemDecoration(decoration);

            recycleview.setAdapter(mAdapterDetails);

            //Update activity with the number of tasks found
            mCallback.updateCount(results.size());

        }else{
            mCallback.updateCount(0);
            // The list layout is replaced, so the logo lookup below searches the error layout
            // instead.
            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView errorBox = (TextView)view.findViewById(R.id.error_box);
            errorBox.setText(context.getResources().getString(R.string.PX_no_records));
        }

        //Load the company logo if it exists
        ImageView notificationImg = (ImageView)view.findViewById(R.id.home_companylogo);
        if(notificationImg != null){
            // The logo is the file cslogo.png under this photo path. It is loaded only when the
            // current layout has home_companylogo and the file exists.
            String file_root = util_FileSystem.getPhotoPath(context, 9);
            String filename = "cslogo.png";

            File mFile = new File(file_root,filename);
            if(mFile.exists()){

                // FileProvider throws IllegalArgumentException unless this authority and the
                // file's folder match a provider configured for the app.
                Uri mURI = FileProvider.getUriForFile(context,
                        "com.tormevel.flexsummary",
                        mFile);

                // Both caches are skipped so that a replaced logo file shows on the next load
                // rather than a cached copy.
                Glide.with(context)
                        .load(mURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)).into(notificationImg);
            }
        }

        return view;
    }

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_WO_workorder>>() {
        @Override
        public void onChange(RealmResults<DATA_WO_workorder> element, OrderedCollectionChangeSet set) {
            if (set == null) {
                // With no change set there are no ranges to apply, so the whole list is redrawn.
                mAdapterDetails.notifyDataSetChanged();
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = set.getDeletionRanges();
            // Deletions run from the last range back, so removing a later range never shifts the
            // start index of an earlier one.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                mAdapterDetails.notifyItemRangeRemoved(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] insertions = set.getInsertionRanges();
            // Insertions follow deletions, because their start indices refer to positions in the
            // updated collection.
            for (OrderedCollectionChangeSet.Range range : insertions) {
                mAdapterDetails.notifyItemRangeInserted(range.startIndex, range.length);
            }

            OrderedCollectionChangeSet.Range[] modifications = set.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                mAdapterDetails.notifyItemRangeChanged(range.startIndex, range.length);
            }
        }
    };


    @Override
    public void onTaskSelected(DATA_WO_workorder TaskData) {
        //open and show the task
        mCallbacks.onItemClick(TaskData.getWorkorderId());
    }

    public interface clickBack {
        public void onItemClick(int ItemId);
    }

    clickBack mCallbacks;


    public interface updateCount {
        public void updateCount(int count);
    }

    updateCount mCallback;


    public interface scrollUpdate {
        public void updateScroll(int position);
    }

    scrollUpdate mScroll;


    /**
     * Detaches the change listener and drops the results and adapter, so later Realm changes no
     * longer reach this adapter. It does nothing when no results were loaded, and any exception is
     * printed, not thrown.
     */
    public void finish(){

        try{
            if(results != null){
                results.removeAllChangeListeners();
                results = null;
                mAdapterDetails = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.i("CURRENT","ATTACH");
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        mCallbacks = (clickBack) activity;
        mCallback = (updateCount) activity;
        mScroll = (scrollUpdate) activity;

        if (activity instanceof clickBack) {
            mCallbacks = (clickBack) activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }
}
