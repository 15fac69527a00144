/*
 * Shows the supplier list in a ListView fed by the adapter from SuppliersCursorManager, and passes
 * row clicks and the first visible row to the host activity. The host must implement both
 * Callbacks and scrollUpdate, because onAttach stores it as both and the listeners set up in
 * onCreateView call it. A LAST_SCROLL argument above zero becomes the initial selection, so the
 * activity can reopen the list where it was.
 */
package com.tormevel.flexsummary.ui.searchlist.listviews;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.searchlist.cursormanager.SuppliersCursorManager;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class SuppliersListFragment extends BaseFragment {
    /**
     * The fragment's ListView.
     */
    private ListView mListView;

    /**
     * The Fragment's Callbacks.
     */
    private Callbacks mCallbacks;

    scrollUpdate mScroll;

    /**
     * Row index restored from the LAST_SCROLL argument; 0 means start at the top, and the
     * selection is then left untouched.
     */
    int _scroll = 0;

    public SuppliersListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        if (args != null) {
            _scroll = args.getInt("LAST_SCROLL", 0);
        }

        // Inflated without a parent, so the ListView itself is the fragment's root view returned
        // below.
        mListView = (ListView) inflater.inflate(R.layout.list_no_divider, null);
        mListView.setAdapter(SuppliersCursorManager.getSuppliersCursorManager(this.getActivity()).getAdapterDetails());
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                mCallbacks.onItemClick(parent, view, position, id);
            }
        });

        if (mListView != null) {
            // Report the first visible row so the activity can restore the scroll position later
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Row 0 is never reported, so updateScroll only ever receives positions of 1
                    // or more.
                    if (firstVisibleItem > 0) {
                        mScroll.updateScroll(firstVisibleItem);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });

            if (_scroll > 0)
                mListView.setSelection(_scroll);
        }

        return mListView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        // The same activity receives the scroll positions that onScroll reports.
        mScroll = (scrollUpdate) activity;
    }

    /**
     * A callback interface that all activities containing this fragment must implement.
     */
    public interface Callbacks {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface scrollUpdate {
        /**
         * Receives the index of the first visible row whenever the list is scrolled past its top
         * row.
         */
        void updateScroll(int value);
    }
}
