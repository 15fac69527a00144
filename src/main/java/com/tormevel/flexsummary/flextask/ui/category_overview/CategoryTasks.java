/*
 * Fragment that lists the work orders of one category, whose id arrives as the FILTER_TEXT string
 * argument, and shows the category name and order count in the host's title. onAttach must run
 * before onCreateView, because it stores the host activity as the title, scroll and click
 * callbacks that the view code calls. Rows come from TasksCategoryLayout, whose taps reach
 * onViewClick and are passed on as onWOClick. Whichever layout is inflated, a stored company logo
 * is then loaded into it if that layout has a logo view.
 */
package com.tormevel.flexsummary.flextask.ui.category_overview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.io.File;
import java.util.ArrayList;

/*
CategoryTasks EXTENDS BaseFragment.
View for Tasks in a Category.
 */
public class CategoryTasks extends BaseFragment implements TasksCategoryLayout.OnViewClickListener {
    private Activity context;
    Session sess;
    TasksCategoryLayout mAdapterDetails;
    View view;
    clickBack mCallbacks;
    scrollUpdate mScroll;
    boolean projectLimited, categoryLimited, taskLimited;
    /**
     * Category id as text. An empty value means no category name is looked up.
     */
    String FILTER_TEXT = "";
    int _scroll;
    updateTitle tCallback;

    /*
    Controls Fragment (CategoryTasks implements OnViewClickListener).
     */
    @Override
    public void onViewClick(int id) {
        mCallbacks.onWOClick(id);
    }

    /*
    Create view, init some variables and pass data to TasksCategoryLayout view for creating recycle view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.sess = util_Persist.retrieveSession(context);

        //Read arguments passed to the fragment.
        Bundle b = this.getArguments();
        if (b != null) {
            FILTER_TEXT = b.getString("FILTER_TEXT", "");
            _scroll = b.getInt("LAST_SCROLL", 0);
        }

        // A missing or non-numeric FILTER_TEXT is logged and leaves CAT_ID at 0, which is still
        // passed to the work-order query. Example: "12" gives 12, while "abc" gives 0.
        int CAT_ID = 0;
        try {
            CAT_ID = Integer.parseInt(FILTER_TEXT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ArrayList<WorkOrder> wolist = Helper_WorkOrder._executeConfidential(context, CAT_ID);
        String selectedCategory = "";
        // The name is used in both branches below: in the title when orders exist, and in the
        // message when they do not. It stays empty when the category is not found.
        if (!FILTER_TEXT.equalsIgnoreCase("")) {
            WorkOrderCatgeory woCategory = Helper_WorkorderCategory.getCategory(context, CAT_ID);
            if (woCategory != null) {
                selectedCategory = woCategory.getName();
            }
        }

        if (wolist != null && wolist.size() > 0) {
            // Example: a category named Plumbing with 4 orders gives the tasks string followed by
            // " Plumbing [ 4 ]".
            tCallback.doTitle(context.getResources().getString(R.string.PX_tasks) + " " + selectedCategory + " [ " + wolist.size() + " ]");

            view = inflater.inflate(R.layout.folding_activity_main_constrain_white, null);
            LinearLayoutManager mainListLayoutManager = new LinearLayoutManager(context);

            RecyclerView recyclerView = view.findViewById(R.id.mainListView);
            recyclerView.setLayoutManager(mainListLayoutManager);

            //Add Line.
            recyclerView.addItemDecoration(new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f));

            /*
            Create rows/list items.
              */
            mAdapterDetails = new TasksCategoryLayout(context, wolist, this);
            recyclerView.setAdapter(mAdapterDetails);

            /*
            Report horizontal scroll to the parent Activity.
             */
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only positive horizontal deltas are reported to the activity.
                    if (dx > 0) {
                        mScroll.updateScroll(dx);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // LAST_SCROLL is treated as an adapter position, and 0 leaves the list at its top.
            if (_scroll > 0) {
                recyclerView.scrollToPosition(_scroll);
            }
        } else {
            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView vError = view.findViewById(R.id.error_box);
            // With no orders, the message names the category, or ends in a bare space when none
            // was found.
            vError.setText(context.getResources().getString(R.string.PX_no_tasks_in) + " " + selectedCategory);
        }


        // The inflated layout may lack a logo view. In that case findViewById returns null and no
        // load is attempted.
        ImageView _logo = view.findViewById(R.id.home_companylogo);
        if (_logo != null) {
            String path = util_FileSystem.getPhotoPath(context, 9);
            File Logo = new File(path, "cslogo.png");
            if (Logo.exists()) {
                // The file is exposed through a FileProvider content URI, and the given authority
                // must match a provider declared by the app. Glide skips both caches so that a
                // replaced logo file is loaded again rather than shown from an earlier load.
                Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", Logo);
                Glide.with(context).load(contentUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(_logo);
            }
        }

        return view;
    }

    /*
    Pass Activity to Fragment.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host must implement all three interfaces, and each one is kept under its own role.
        mCallbacks = (clickBack) activity;
        mScroll = (scrollUpdate) activity;
        tCallback = (updateTitle) activity;
        if (!(activity instanceof clickBack)) {
            throw new IllegalStateException("List Activity must implement fragment's callbacks.");
        }
    }

    /*
    Controls communication to parent/calling Activity.
     */
    public interface clickBack {
        /**
         * Receives the id of the tapped work order.
         */
        void onWOClick(int id);
    }

    public interface scrollUpdate {
        /**
         * Receives each positive horizontal scroll delta.
         */
        void updateScroll(int id);
    }

    public interface updateTitle {
        /**
         * Receives the title built in onCreateView.
         */
        void doTitle(String title);
    }
}
