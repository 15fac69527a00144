/*
 * An activity that lists equipment with a sliding side menu for choosing filters and a search box
 * in the action bar. The filter state lives in plain fields: type, text, display label, scroll
 * position and item count. setEquipmentList turns that state into arguments for a new
 * EquipmentListFragment, which replaces the one in content_frame. Search text, sliding menu
 * callbacks and the reset menu item each change the fields and then rebuild the list or retitle
 * the action bar. The list fragment reports its item count and scroll position back through
 * updateCount and updateScroll, and the filter fields are saved and restored with the instance
 * state.
 */
package com.tormevel.flexsummary.flexeq.ui;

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

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.EquipmentListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.EquipmentSlidingMenu;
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
 * Receives callbacks from both the list fragment (item clicks, scroll, count) and the sliding menu
 * fragment (filter choice, label), so those fragments can only be hosted by an activity
 * implementing all five interfaces.
 */
public class FlexNFCEquipment extends SlidingFragmentActivity
        implements EquipmentListFragment.Callbacks, EquipmentListFragment.scrollUpdate, EquipmentListFragment.updateCount,
        EquipmentSlidingMenu.Callbacks, EquipmentSlidingMenu.CallbacksClick {
    public static final String ARG_STRING_ITEM_ID = "item_string";
    /**
     * Opened in onCreate with the default configuration and closed in onDestroy; being static, it
     * holds whichever instance's Realm was opened most recently.
     */
    public static Realm realm;

    Context context;
    ConnectionState cState;
    Session sess = null;
    Dialog dialog;

    /**
     * When true, the help overlay is shown even if Helper_Overlay reports that it should not be.
     */
    Boolean OVER_DEBUG = false;

    private Menu mActionBarMenu;
    private MenuItem mActionBarSearchMenuItem;

    /**
     * Bound to the menu image in the custom action bar title; it must be bound again whenever
     * setCustomView inflates a fresh title view.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            // With no menu_frame in the content layout, the menu sits behind the content, and a
            // second showMenu is posted 50 ms later in addition to the immediate call.
            if (findViewById(R.id.menu_frame) == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    String savedText = "";
    /**
     * Filter type sent to the list fragment; every text search and the reset item set it back to
     * 2, while filterClick can set other values.
     */
    int FILTER__TYPE = 2;
    String FILTER_TEXT = "";
    /**
     * Scroll offset handed to the next list fragment as LAST_SCROLL; filter changes set it to 0 so
     * the new list opens at the top.
     */
    int lastTopScroll = 0;
    /**
     * Item count last reported by the list fragment through updateCount, shown in square brackets
     * in the title.
     */
    int count = 0;
    EquipmentListFragment mContent = null;

    private String grid_currentQuery = null;
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String text) {
            // Clearing the box only restores the subtitle and forgets the query; the list keeps
            // its current filter until the reset item is used.
            if (TextUtils.isEmpty(text)) {
                getSupportActionBar().setSubtitle(getResources().getString(R.string.PX_ASSETLABELPLURAL) + " [ " + count + " ]");
                grid_currentQuery = null;
            } else {
                grid_currentQuery = text;
                if (text != null) {
                    FILTER_TEXT = text;
                    FILTER__TYPE = 2;
                    // Each keystroke of non-empty text builds and commits a whole new list
                    // fragment filtered by that text.
                    setEquipmentList();
                    lastTopScroll = 0;
                    fDisplay = text;
                } else {
                    lastTopScroll = 0;
                    FILTER__TYPE = 2;
                    FILTER_TEXT = "";
                    setEquipmentList();
                    fDisplay = text;
                }
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            // Returning false leaves the SearchView to carry out its default handling as well.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String text) {
            SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("", false);
            // setCustomView inflates a new title layout, so the menu opener listener on the next
            // line has to be attached again.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);
            findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);
            String fdis = getResources().getString(R.string.PX_filtered) + " : " + text;

            TextView sel = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (sel != null) {
                sel.setText(fdis);
            }
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            return false;
        }
    };

    /**
     * Label of the active filter shown in the title; empty means no label, and updateCount uses
     * that to pick between the plain and the filtered title.
     */
    String fDisplay = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_layout_no_nav);

        // The next statement casts this context to AppCompatActivity, so the code relies on the
        // sliding menu having been built with this activity as its context.
        context = getSlidingMenu().getContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // With no menu_frame in the content layout, the menu is put behind the content and opened
        // by swiping. Otherwise the layout already shows menu_frame, so an empty placeholder goes
        // behind and sliding is turned off.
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

        // set the Behind View Fragment
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);

        // The activity starts with the menu closed.
        sm.showContent();

        //check to see if there is an tutorial for this type of screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

        // Keys here must match those written in onSaveInstanceState; a missing count keeps the
        // current value of 0.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", FILTER__TYPE);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", count);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the menu before the state is saved.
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
            // If no session can be started, the session is ended and the activity finishes; any
            // exception from the check is printed and otherwise ignored.
            boolean sessionStarted = CheckSession.startSession(sess, context, cState);

            if (!sessionStarted) {
                util_Session.killSession(context, LoginActivity.class);
                FlexNFCEquipment.this.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //populate the sliding menu
        EquipmentSlidingMenu slidingMenu = new EquipmentSlidingMenu();

        try {
            // A new sliding menu fragment replaces whatever is in menu_frame on every resume.
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, slidingMenu).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is rebuilt from the current filter fields on each resume. onChildClick then
        // rewrites the title, so with an empty fDisplay and a count of 5 it reads the filtered
        // label followed by "  [ 5 ]".
        setEquipmentList();

        onChildClick(fDisplay);

    }

    /**
     * Every call creates a new fragment rather than updating mContent; the arguments carry the
     * current filter type, text and scroll offset, together with list type 1001.
     */
    private void setEquipmentList() {
        Bundle args = new Bundle();
        args.putInt("FILTER__TYPE", FILTER__TYPE);
        args.putString("FILTER_TEXT", FILTER_TEXT);
        args.putInt("LAST_SCROLL", lastTopScroll);
        args.putInt("type", 1001);
        mContent = new EquipmentListFragment();
        mContent.setArguments(args);

        try {
            // A failed commit, such as one attempted after the state has been saved, is logged and
            // the previous list stays in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        } catch (Exception e) {
            Log.i("MY_EQUIPMENT", "EXCEPTION" + e.toString());
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // This reference is what the search listeners, onChildClick and the reset item later use
        // to change menu items.
        mActionBarMenu = menu;

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW), menu);
        MenuController.getMenuSelector().setMenu(menu);
        // The reset item starts hidden and becomes visible once a search or filter label is
        // applied.
        MenuController.setMenuResetVisible(menu, false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        final TextView sel = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (sel != null) {
            sel.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            String fdis = getResources().getString(R.string.PX_ASSETLABEL_list) + " [ " + count + " ]";
            sel.setText(fdis);
        }
        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

        // Get the SearchView
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // This item is collapsed both on submit and when the search box loses focus.
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable searchIcon = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        searchIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        searchIcon.setTextSize(25.0f);
        mActionBarSearchMenuItem.setIcon(searchIcon);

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

        if (!savedText.equalsIgnoreCase("")) {
            onChildClick(fDisplay);
        }

        MenuItem resetFilter = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable filterIcon = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        filterIcon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        filterIcon.setTextSize(25.0f);
        resetFilter.setIcon(filterIcon);

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning super's result after the switch lets the base class also handle every item.
        switch (item.getItemId()) {

            case R.id.menu_search:
                lastTopScroll = 0;
                mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);
                break;

            // Reset restores the default filter (type 2, no text, no label), rebuilds the list,
            // hides the reset item and puts back the unfiltered title with the current count.
            case R.id.menu_reset_search_filters:
                lastTopScroll = 0;
                FILTER__TYPE = 2;
                FILTER_TEXT = "";
                fDisplay = "";

                setEquipmentList();
                MenuController.setMenuResetVisible(mActionBarMenu, false);
                final TextView sel = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (sel != null) {
                    String fdis = getResources().getString(R.string.PX_ASSETLABEL_list) + " [ " + count + " ]";
                    sel.setText(fdis);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Callbacks Implementation
    //  EquipmentListFragment
    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long itemId) {
        // The equipment id is carried as a String tag on a child view of the row; a tag that is
        // not a decimal integer makes Integer.valueOf throw NumberFormatException.
        String id = (String) itemView.findViewById(R.id.equipment_listview_element_table_id_tag).getTag();

        int eqid = Integer.valueOf(id);

        Intent intent = new Intent(this, EQActivity.class);
        Bundle b = new Bundle();
        b.putInt("eqid", eqid);
        // Uses the same list type 1001 that setEquipmentList passes to the list fragment.
        b.putInt("LIST_TYPE", 1001);
        intent.putExtras(b);
        startActivity(intent);
    }

    // EquipmentSlidingMenu
    @Override
    public void onChildClick(String text) {
        // Only the label and title change here; the list itself is rebuilt by filterClick, not by
        // this method.
        this.fDisplay = text;
        lastTopScroll = 0;
        String display = getResources().getString(R.string.PX_filtered) + " " + text + " [ " + count + " ]";
        TextView sel = (TextView) findViewById(R.id.sel_prev_jobtitle);
        // The menu is closed and the reset item shown only when the title view exists.
        if (sel != null) {
            sel.setText(display);
            // close the menu
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while releasing the menu controller or closing Realm are swallowed so that
        // destruction carries on.
        try {
            MenuController.finish();
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        } catch (Exception e) {
        }
    }

    private void showActivityOverlay() {
        // Whether to show the overlay is decided per screen key, company and employee of the
        // current session.
        Boolean showScreen = Helper_Overlay.showScreen(context, "flexeq.equipment.flex_nfc_equipment", sess.getCompany(), sess.getSession_eid());
        if (showScreen || OVER_DEBUG) {
            // A dialog that is still showing is cancelled before a new one replaces it, so at most
            // one overlay is shown at a time.
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_equipment_flex_nfc_equipment);

            TextView filterText = (TextView) dialog.findViewById(R.id.filtermenu);
            TextView cassie1 = (TextView) dialog.findViewById(R.id.textView2);
            TextView cassie2 = (TextView) dialog.findViewById(R.id.textView3);
            TextView cassie3 = (TextView) dialog.findViewById(R.id.textView4);
            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);

            Typeface cusfont = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");

            filterText.setTypeface(cusfont);
            // The hint text is built from a string resource, the project name from util_Customer
            // and a fixed English suffix.
            filterText.setText(this.getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context, "%PROJECT%") + " and category");

            cassie1.setTypeface(cusfont);
            cassie2.setTypeface(cusfont);
            cassie3.setTypeface(cusfont);
            // Record that this overlay has been seen
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && !FlexNFCEquipment.this.isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // The record uses the same screen key, company and employee as the showScreen
                    // check above, plus the current time in milliseconds.
                    HelpOverlay hoverlay = new HelpOverlay();
                    hoverlay.setScreen("flexeq.equipment.flex_nfc_equipment");
                    hoverlay.setCompany(sess.getCompany());
                    hoverlay.setEmployeeid(sess.getSession_eid());
                    hoverlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, hoverlay);
                }
            });

            // Showing a dialog for an activity that is finishing is skipped.
            if (!FlexNFCEquipment.this.isFinishing() && dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void updateScroll(int mLastScroll) {
        // Only positive offsets are kept, so a report of 0 after 340 leaves lastTopScroll at 340.
        if (mLastScroll > 0) {
            lastTopScroll = mLastScroll;
        }
    }

    @Override
    public void filterClick(int type, String text) {
        FILTER__TYPE = type;
        FILTER_TEXT = text;
        lastTopScroll = 0;
        setEquipmentList();
        getSlidingMenu().showContent();
    }

    @Override
    public void updateCount(int num) {
        // With no label the title becomes the list label and count. With a label it goes through
        // onChildClick, so a count of 12 with label "Pumps" shows the filtered label, then "Pumps
        // [ 12 ]", and also resets lastTopScroll to 0.
        count = num;
        if (TextUtils.isEmpty(fDisplay)) {
            TextView sel = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (sel != null) {
                sel.setText(getResources().getString(R.string.PX_ASSETLABEL_list) + " [ " + count + " ]");
            }
        } else {
            onChildClick(fDisplay);
        }
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate(){
        // Built on first use and cached, so every caller gets the same delegate, which wraps the
        // default one and passes contexts through Restring::wrapContext.
        if (appCompatDelegate == null){
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }

        return appCompatDelegate;
    }


}// END ACTIVITY
