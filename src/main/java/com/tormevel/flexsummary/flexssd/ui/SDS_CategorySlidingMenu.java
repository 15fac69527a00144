/*
 * Builds a side-menu fragment with one expandable group listing the SDS categories used by the
 * current session's project. onCreateView reads the session, collects the project's document ids,
 * then their category ids, then the category records, and turns them into an id-to-name map held
 * by a single MenuParent. Child taps resolve an item and report it through two host callbacks,
 * filterClick and onChildClick. onAttach casts the host activity to both callback interfaces, so
 * the fragment must be attached to an activity implementing them before any child click.
 */
package com.tormevel.flexsummary.flexssd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Projects;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_category;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.MenuListAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.models.MenuParent;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SDS_CategorySlidingMenu extends BaseFragment {

    /**
     * Receives the list item found at the tapped child's computed position.
     */
    public interface Callbacks {
        public void onChildClick(String itemClic);
    }

    /**
     * Receives a filter type and a value; the shown code passes 0 with the child's tag for group
     * 0, and 1 otherwise.
     */
    public interface CallbacksClick {
        public void filterClick(int TYPE, String itemClic);
    }

    private static final String TAG = SDS_CategorySlidingMenu.class.getSimpleName();

    ExpandableListView mExpandableList = null;

    Session sess;
    private CallbacksClick mCallBackClick;
    /**
     * Starts as the no-op sDummyCallbacks so the field is non-null until onAttach replaces it.
     */
    private Callbacks mCallBacks = sDummyCallbacks;

    private Activity context;
    private LinkedHashMap<String, String> mSetGroups;

    ArrayList<SDS_category> categories = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        sess = util_Persist.retrieveSession(context);

        View v;

        inflater.inflate(R.layout.menu_list, null);
        v = inflater.inflate(R.layout.menu_list, null);

        this.mExpandableList = (ExpandableListView) v.findViewById(R.id.expandableListViewMenu);
        this.mExpandableList.setIndicatorBounds(mExpandableList.getRight() - 50, mExpandableList.getWidth());

        // Only a positive project id loads categories; otherwise categories stays null and the
        // menu group is empty.
        if (sess.getSession_pid() > 0) {
            ArrayList<String> documents = Helper_SDS_Projects.getProjectDocumentsIds(context, sess.getSession_pid());
            ArrayList<String> categoryIds = Helper_SDS_Documents.getCategoriesIds(context, documents);
            if (categoryIds != null) {
                categories = Helper_SDS_Category.getForIds(context, categoryIds);
            }

        }
        ArrayList<MenuParent> mCategories = new ArrayList<>();
        MenuParent menuParent = new MenuParent();
        menuParent.setTitle(getString(R.string.PX_category));
        // The map from getArrayCategory keeps category order and maps each id string to its name.
        menuParent.setMapArrayChildren(getArrayCategory());
        menuParent.setType(1);
        mCategories.add(menuParent);


        MenuListAdapter mMenuAdapter = new MenuListAdapter(getActivity(), mCategories);

        // attaching data adapter to expandable list view
        mExpandableList.setAdapter(mMenuAdapter);

        mExpandableList.setOnChildClickListener(this.mChildClickListener);

        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.smoothScrollToPosition(groupPosition);
                // Scrolls to the tapped group; returning false lets the list still expand or
                // collapse it normally.
                return false;
            }
        });

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {


            @Override
            public void onGroupExpand(int groupPosition) {
                // Walks indices up to the list's current child-view count and collapses any
                // expanded group other than the one just expanded.
                for (int i = 0; i < mExpandableList.getChildCount(); i++) {
                    if (i != groupPosition) {
                        if (mExpandableList.isGroupExpanded(i))
                            mExpandableList.collapseGroup(i);
                    }
                }
            }
        });
        return v;
    }


    /**
     * Being static, it exists before any instance field initializer reads it.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onChildClick(String itemClic) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both interfaces, since both casts below run on attach.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallBackClick = (CallbacksClick) activity;
        mCallBacks = (Callbacks) activity;
    }


    private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent_view, View v, int groupPosition, int childPosition, long id) {

            String id1 = "";
            String lastChild2 = "";
            int filterType = 1;
            // Flat list position, assuming each earlier group contributes one header row: with the
            // single group 0, child 2 maps to position 3, just past the header at 0.
            int position = childPosition + groupPosition + 1;

            id1 = (String) parent_view.getItemAtPosition(position);
            lastChild2 = (String) parent_view.getItemAtPosition(position);

            // For the category group, the id comes from the child text view's tag and the filter
            // type becomes 0; any failure reading the tag leaves the position-based value.
            if (groupPosition == 0) {
                try {
                    TextView mTextView = (TextView) v.findViewById(R.id.menu_list_item_text_child);
                    if (mTextView != null)
                        id1 = mTextView.getTag().toString();
                } catch (Exception e) {
                }
                filterType = 0;
            }

            // filterClick runs before onChildClick; returning false leaves the event unconsumed.
            mCallBackClick.filterClick(filterType, id1);
            mCallBacks.onChildClick(lastChild2);

            return false;
        }
    };

    /**
     * Rebuilds mSetGroups on each call, keyed by category id as text in the order of the
     * categories list; returns an empty map when no categories were loaded.
     */
    public LinkedHashMap<String, String> getArrayCategory() {
        mSetGroups = new LinkedHashMap<String, String>();
        if (categories != null && categories.size() > 0) {

            for (SDS_category category : categories) {
                mSetGroups.put(category.getSdscategoryId() + "", category.getName());
            }
        }
        return mSetGroups;
    }
}
