/*
 * Shows an equipment list fragment in the content frame and a filter menu fragment beside or
 * behind it, using a sliding menu when the layout has no menu frame. Filter state (type, text,
 * display label, scroll position and item count) lives in fields shared by the search listeners,
 * the menu callbacks and the list callbacks, and is kept across recreation through the
 * instance-state bundle. Each filter change rebuilds the list through setEquipmentList, and the
 * list reports its count and scroll back through updateCount and updateScroll. onResume checks the
 * session and places both fragments again each time; a help overlay may appear 500 ms after
 * creation.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.EquipmentListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.PersonalAssetsSlidingMenu2;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import io.realm.Realm;

/**
 * Receives item clicks, scroll and count updates from EquipmentListFragment, and filter and label
 * choices from PersonalAssetsSlidingMenu2.
 */
public class AssetsAssigned2 extends SlidingFragmentActivity implements EquipmentListFragment.Callbacks, EquipmentListFragment.scrollUpdate, EquipmentListFragment.updateCount, PersonalAssetsSlidingMenu2.Callbacks, PersonalAssetsSlidingMenu2.CallbacksClick {
    public static final String ARG_STRING_ITEM_ID = "item_string";
    private static final boolean DEBUG = false;
    /**
     * If we are not in the Dual-Pane display mode, then bring up the Sliding Menu
     */
    private final View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Opens the menu only when it is hidden and sliding is enabled; with sliding disabled
            // in the dual-pane layout this does nothing.
            if (!getSlidingMenu().isMenuShowing()
                    && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            // show the menu again after a short delay
            if (findViewById(R.id.menu_frame) == null) {
                // This delayed showMenu runs in single-pane mode whether or not the call above
                // ran.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }

        }
    };
    /**
     * Static, so shared by all instances: each onCreate reassigns it and onDestroy closes
     * whichever instance is current.
     */
    public static Realm realm;
    String savedText = "";
    ConnectionState cState = null;
    Session sess;

    /**
     * 2 is the value that the reset item and every text search put back; it is passed to the list
     * as FILTER__TYPE.
     */
    int FILTER__TYPE = 2;
    String FILTER_TEXT = "";
    /**
     * Label of the current filter for the title; when non-empty, updateCount redraws the title
     * through onChildClick.
     */
    String fDisplay = "";
    /**
     * Passed to each new list as LAST_SCROLL and zeroed on every filter change so a new result
     * starts at the top.
     */
    int lastTopScroll = 0;
    /**
     * Last item count reported by the list, shown in brackets in the title.
     */
    int count = 0;
    EquipmentListFragment mContent = null;
    Context context;
    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;
    private String grid_currentQuery = null;
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {

            SearchView searchView = (SearchView) mActionBarMenu.findItem(
                    R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            // The false argument stops a second submit; if this empty text reaches
            // onQueryTextChange, its empty branch leaves FILTER_TEXT and the loaded list as they
            // are.
            searchView.setQuery("", false);

            // Setting the custom view by layout id inflates a new title view, so the menu button
            // listener must be bound again below.
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            findViewById(R.id.actionbar_openclose_menu_image)
                    .setOnClickListener(mActionMenuOnClickListerner);

            String filteredText = getResources().getString(R.string.PX_filtered) + " : " + query;
            TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (tv != null)
                tv.setText(filteredText);

            MenuController.setMenuResetVisible(mActionBarMenu, true);

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Empty text only rewrites the subtitle with the count; any other text rebuilds the
            // list on every keystroke, so typing "pu" loads the list twice, for "p" and then "pu".
            if (TextUtils.isEmpty(newText)) {
                AssetsAssigned2.this.getSupportActionBar().setSubtitle(getResources().getString(R.string.PX_ASSETLABELPLURAL_assigned) + " [ " + count + " ]");
                grid_currentQuery = null;
            } else {
                grid_currentQuery = newText;

                if (newText != null) {
                    FILTER_TEXT = newText;
                    FILTER__TYPE = 2;
                    lastTopScroll = 0;
                    fDisplay = newText;
                    setEquipmentList();
                } else {
                    lastTopScroll = 0;
                    FILTER__TYPE = 2;
                    FILTER_TEXT = "";
                    setEquipmentList();
                    fDisplay = newText;
                }

                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            return false;
        }
    };
    /**
     * When true, the help overlay appears even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_no_nav);
        // The cast to AppCompatActivity below requires this context to be an AppCompatActivity.
        context = getSlidingMenu().getContext();

        sess = util_Persist.retrieveSession(context);
        realm = Realm.getDefaultInstance();
        cState = util_Persist.retrieveConnectionState(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // No menu_frame in the content layout means single-pane: the menu frame goes behind the
        // content and slides in. Otherwise the menu sits in the content layout, so an empty view
        // fills the behind slot and sliding is off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            // add a dummy view
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();

        Handler handler = new Handler();
        // The overlay is delayed 500 ms after creation.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

        // Keys must match those written in onSaveInstanceState; the restored values reach the list
        // when onResume calls setEquipmentList.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE",
                    FILTER__TYPE);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", count);
        }

    }

    /**
     * Shows the overlay only when Helper_Overlay.showScreen allows it for this screen name,
     * company and employee. The done button saves a HelpOverlay record under the same three values
     * with the current time.
     */
    private void showActivityOverlay() {

        final String name = "flexeq.equipment.assets_assigned";
        Boolean show_screen = com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay.showScreen(context, name, sess.getCompany(), sess.getSession_eid());
        if (show_screen || OVER_DEBUG) {
            if ((this.dialog != null)
                    && this.dialog.isShowing()) {

                this.dialog.cancel();
                this.dialog = null;
            }
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_assets_assign);
            TextView heading1 = (TextView) dialog.findViewById(R.id.filtermenu);
            TextView heading2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView heading3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");
            heading1.setTypeface(tf);
            // The message joins the swipe hint, the %PROJECT% text as
            // util_Customer.replaceVariables returns it, and the category-and-status string.
            String message = getResources().getString(R.string.PX_swipe_to_choose_filter_options)
                    + " " + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + getResources().getString(R.string.PX_category_and_status);
            heading1.setText(message);
            heading2.setTypeface(tf);
            heading3.setTypeface(tf);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null
                            && !isFinishing()
                            && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen(name);
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);
                }
            });

            // Runs after the 500 ms delay, so the activity may already be finishing.
            if (!isFinishing()
                    && !dialog.isShowing()) {
                dialog.show();

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the sliding menu before state is saved.
        getSlidingMenu().showContent();

        super.onSaveInstanceState(outState);

        outState.putInt("FILTER__TYPE", FILTER__TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putInt("count", count);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // A failed session check ends the session, opens the login screen and finishes, but
            // the fragment setup below still runs; exceptions from the check are only printed.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /** place the menu fragment on the screen */

        Fragment mFrag = new PersonalAssetsSlidingMenu2();

        Bundle args2 = new Bundle();
        // The same list type 1003 goes to the menu, the list and the detail screen opened by
        // onItemClick.
        args2.putInt("type", 1003);
        mFrag.setArguments(args2);

        try {
            // Replaces the menu fragment on every resume; if the commit throws, the exception is
            // printed and the previous fragment stays.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, mFrag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is built before onChildClick zeroes lastTopScroll, so a restored LAST_SCROLL
        // still reaches the new fragment.
        setEquipmentList();
        onChildClick(fDisplay);
    }

    /**
     * Builds a new list fragment from the current filter fields and replaces the content frame; a
     * failed commit is only logged, leaving the previous list.
     */
    private void setEquipmentList() {
        Bundle args = new Bundle();
        args.putInt("FILTER__TYPE", FILTER__TYPE);
        args.putString("FILTER_TEXT", FILTER_TEXT);
        args.putInt("LAST_SCROLL", lastTopScroll);
        args.putInt("type", 1003);

        mContent = new EquipmentListFragment();
        mContent.setArguments(args);

        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mContent).commit();
        } catch (Exception ex) {
            Log.i("MY_EQUIPMENT", "EXCEPTION" + ex.toString());
        }

    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        mActionBarMenu = menu;

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(
                MenuController
                        .getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW),
                menu);

        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        // The title view exists only once the custom view is set; before that, lookups for it
        // elsewhere return null and the text is skipped.
        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (tv != null)
            tv.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_assigned) + " [ " + count + " ]");

        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(
                mActionMenuOnClickListerner);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
        AwsomeFontDrawable draw = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        draw.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        draw.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(draw);
        searchView.setOnQueryTextListener(queryListener);
        // Losing focus collapses the search item and clears its text.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        if (!savedText.equalsIgnoreCase(""))
            onChildClick(fDisplay);

        MenuItem btn1 = mActionBarMenu
                .findItem(R.id.menu_reset_search_filters);

        AwsomeFontDrawable draw1 = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        draw1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        draw1.setTextSize(25);
        btn1.setIcon(draw1);

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Restores the default filter, rebuilds the list, hides the reset item and writes the
        // unfiltered title.
        if (itemId == R.id.menu_reset_search_filters) {
            lastTopScroll = 0;

            FILTER__TYPE = 2;
            FILTER_TEXT = "";

            fDisplay = "";
            setEquipmentList();

            MenuController.setMenuResetVisible(mActionBarMenu, false);

            TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (tv != null)
                tv.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_assigned) + " [ " + count + " ]");

        } else if (itemId == R.id.menu_search) {

            // Opening the search zeroes the scroll so the first search result starts at the top.
            lastTopScroll = 0;
            View v = this.mActionBarMenu.findItem(R.id.menu_search).getActionView();
            v.setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row's tag view holds the equipment id as text; a missing or non-numeric tag makes
        // Integer.valueOf throw.
        View onTouchLayout = view.findViewById(R.id.equipment_listview_element_table_id_tag);
        String currentviewTag = (String) onTouchLayout.getTag();
        int eq_id = Integer.valueOf(currentviewTag);

        // Opens the detail screen with the equipment id, the list type and PERMISSIONS_BYPASS set
        // to true.
        Intent mIntent = new Intent(AssetsAssigned2.this, EQActivity.class);
        Bundle args = new Bundle();
        args.putInt("eqid", eq_id);
        args.putInt("LIST_TYPE", 1003);
        args.putBoolean("PERMISSIONS_BYPASS", true);
        mIntent.putExtras(args);
        startActivity(mIntent);

    }

    @Override
    public void onChildClick(String selServCode) {

        fDisplay = selServCode;

        lastTopScroll = 0;
        // add number count on lst
        String count_str = getResources().getString(R.string.PX_filtered) + " " + selServCode + " [ " + count + " ]";

        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);

        // If the title view is not inflated yet, only fDisplay and lastTopScroll change; the menu
        // stays as it is and the reset item stays hidden.
        if (tv != null) {

            tv.setText(count_str);
            getSlidingMenu().showContent();

            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from MenuController.finish or closing Realm is swallowed.
        super.onDestroy();
        try {
            MenuController.finish();

            if (realm != null && !realm.isClosed()) {
                realm.close();

            }

        } catch (Exception e) {
        }
    }

    @Override
    public void updateScroll(int top) {
        // Only positive offsets are kept, so after scrolling to 40 and back to 0 the saved value
        // stays 40.
        if (top > 0)
            lastTopScroll = top;
    }

    @Override
    public void updateCount(int count) {
        // With a filter, redrawing through onChildClick also resets lastTopScroll to 0 and closes
        // the sliding menu; with none the unfiltered title is kept.
        this.count = count;

        // With fDisplay empty and count 7, the title becomes the plural asset label followed by "
        // [ 7 ]".
        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (!TextUtils.isEmpty(fDisplay))
            onChildClick(fDisplay);
        else if (tv != null)
            tv.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_assigned) + " [ " + count + " ]");
    }

    @Override
    public void filterClick(int FILTER__TYPE, String FILTER_TEXT) {
        this.FILTER__TYPE = FILTER__TYPE;
        this.FILTER_TEXT = FILTER_TEXT;
        this.lastTopScroll = 0;
        setEquipmentList();

        getSlidingMenu().showContent();
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and reused, so AppCompat always gets the same delegate whose contexts
        // Restring wraps.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
