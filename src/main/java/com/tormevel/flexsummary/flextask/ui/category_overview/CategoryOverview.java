/*
 * Fragment that lists the work-order categories for the session's user group, or shows a
 * no-records message when there are none. onAttach must run first, because it stores the host
 * activity as the three callback types. onCreateView then uses them to set the title with the
 * category count, and the scroll listener and row taps use them to report back. Row taps arrive
 * through onViewClick from CategoryLayoutRecycleView and are forwarded unchanged to
 * onCategoryClick.
 */
package com.tormevel.flexsummary.flextask.ui.category_overview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/*
CategoryOverview EXTENDS BaseFragment.
View for Work Order Categories.
 */
public class CategoryOverview extends BaseFragment implements CategoryLayoutRecycleView.OnViewClickListener {
    private Activity context;
    CategoryLayoutRecycleView mAdapterDetails;
    View view;
    clickCategory mCallbacks;
    scrollUpdate mScroll;
    Session sess = null;
    /**
     * This field is static, so all instances share the list. When no session is found, it keeps
     * whatever an earlier instance loaded.
     */
    static ArrayList<WorkOrderCatgeory> woCategory;
    updateTitle tCallback;
    /**
     * Position restored from the LAST_SCROLL argument. It stays 0 when no arguments are passed.
     */
    int _scroll;

    /*
    Controls Fragment (CategoryOverview implements OnViewClickListener).
     */
    @Override
    public void onViewClick(int id) {
        mCallbacks.onCategoryClick(id);
    }

    /*
    Create view, init some variables and pass data to CategoryLayoutRecycleView view for creating recycle view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.sess = util_Persist.retrieveSession(context);

        //Read arguments passed to the fragment.
        Bundle b = this.getArguments();
        if (b != null) {
            _scroll = b.getInt("LAST_SCROLL", 0);
        }

        if (sess != null) {
            woCategory = Helper_WorkorderCategory.getAllforEmployeeList(context, sess.getSession_usergroup(), true);
        }

        // A null or empty list falls through to the error layout, so the title is only set when at
        // least one category exists. Example: 5 categories give the category-overview string
        // followed by "  [ 5 ]".
        if (woCategory != null && woCategory.size() > 0) {
            tCallback.doTitle(context.getResources().getString(R.string.PX_category_overview) + "  [ " + woCategory.size() + " ]");

            view = inflater.inflate(R.layout.folding_activity_main_constrain, null);
            LinearLayoutManager mainListLayoutManager = new LinearLayoutManager(context);
            RecyclerView recyclerView = view.findViewById(R.id.mainListView);
            recyclerView.setLayoutManager(mainListLayoutManager);

            /*
            Create rows/list items.
             */
            mAdapterDetails = new CategoryLayoutRecycleView(context, woCategory, sess, this);
            recyclerView.setAdapter(mAdapterDetails);

            /*
            Report horizontal scroll to the parent Activity.
            */
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only positive horizontal deltas are forwarded, so vertical movement and
                    // scrolling back never reach the activity.
                    if (dx > 0) {
                        mScroll.updateScroll(dx);
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            // The stored value is used as an adapter position. 0 means nothing is restored, since
            // the list already starts there.
            if (_scroll > 0) {
                recyclerView.scrollToPosition(_scroll);
            }
        } else {
            // This layout is inflated against the container so its layout params apply, but it is
            // not attached.
            view = inflater.inflate(R.layout.list_error_background, container, false);
            TextView vError = view.findViewById(R.id.error_box);
            vError.setText(context.getResources().getString(R.string.PX_no_records) + " ");
        }

        return view;
    }

    /*
    Pass Activity to Fragment.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all three interfaces, and each one is kept under its
        // own role.
        mCallbacks = (clickCategory) activity;
        mScroll = (scrollUpdate) activity;
        tCallback = (updateTitle) activity;

        if (!(activity instanceof clickCategory)) {
            throw new IllegalStateException("List Activity must implement fragment's callbacks.");
        }
    }

    /*
    Controls communication to parent/calling Activity.
     */
    public interface clickCategory {
        /**
         * Receives the category id of the tapped row.
         */
        void onCategoryClick(int id);
    }

    public interface scrollUpdate {
        /**
         * Receives each positive horizontal scroll delta from the list.
         */
        void updateScroll(int id);
    }

    public interface updateTitle {
        /**
         * Receives the full title text built in onCreateView.
         */
        void doTitle(String title);
    }
}
