/*
 * Shows the active inspections for the session's current project as a list fragment, with a
 * sliding filter menu beside it. onCreate picks the layout mode and restores the filter state;
 * onResume checks the stored session and either sends the user to ProjectSelect or rebuilds the
 * menu and list fragments. The filter fields (type, text, display label, scroll position and row
 * count) are shared by every method, passed to the list fragment as arguments and saved across
 * recreation. The two fragments call back through the implemented interfaces: filterClick rebuilds
 * the list, onChildClick and updateCount rewrite the action bar title, and updateScroll records
 * the list position.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.AllActiveInspectionListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.AllActiveInspectionSlidingMenu;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

public class AllActiveInspections extends SlidingFragmentActivity implements AllActiveInspectionSlidingMenu.Callbacks, AllActiveInspectionListFragment.scrollUpdate, AllActiveInspectionSlidingMenu.CallbacksClick, AllActiveInspectionListFragment.updateCount {

    private static final boolean DEBUG = false;

    public static final String ARG_STRING_ITEM_ID = "item_string";

    /**
     * The list fragment currently shown; setAllInspectionsList replaces it with a new instance
     * each time, and onDestroy asks it to clean its data.
     */
    private AllActiveInspectionListFragment mContent = null;
    private Menu mActionBarMenu;
    Context context;
    Dialog dialog;

    Boolean OVER_DEBUG = false;

    /**
     * Opens the sliding menu when it is closed and sliding is enabled. When the layout has no
     * inline menu_frame, a second showMenu is posted 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            if (findViewById(R.id.menu_frame) == null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    ConnectionState cState = null;
    Session sess = null;
    boolean menuAdded = false;
    String savedText = "";
    int lastTopScroll = 0;
    /**
     * Filter type sent to the list fragment; 1 is the default, restored on reset, project switch
     * and missing saved state.
     */
    int FILTER__TYPE = 1;
    Fragment menuFragement = null;
    String FILTER_TEXT = "";

    /**
     * Row count reported by the list fragment through updateCount; every title variant shows it in
     * brackets.
     */
    int count = 0;
    String fDisplay = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later cast to AppCompatActivity for setSupportActionBar, so this must resolve to this
        // activity.
        context = getSlidingMenu().getContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        setContentView(R.layout.content_layout_no_nav);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        // If the content layout already contains menu_frame, the menu is shown inline, so only a
        // dummy view goes behind and sliding is turned off. Otherwise the menu_frame layout goes
        // behind the content and opens with a full-screen swipe.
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

        // Keys match those written in onSaveInstanceState, and the defaults match the field
        // initializers, so a fresh start and a restore with missing keys behave alike.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", 1);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", 0);
        }

        // The help overlay is posted 500 ms after creation, not shown inline in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showActivityOverlay();
            }
        }, 500);
    }

    private void showActivityOverlay() {
        // The overlay appears only when Helper_Overlay.showScreen returns true for this screen
        // key, the session company and employee id, or when OVER_DEBUG is set. Any dialog still
        // showing is cancelled first, so only one overlay is ever open.
        if (Helper_Overlay.showScreen(context, "flexeq.equipment.all_project_inspections", sess.getCompany(), sess.getSession_eid())
                || OVER_DEBUG) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.cancel();
                this.dialog = null;
            }


            this.dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            this.dialog.setContentView(R.layout.overlay_equipment_active_project_inspections);

            TextView t1 = (TextView) dialog.findViewById(R.id.textView1);
            TextView t2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView t3 = (TextView) dialog.findViewById(R.id.textView3);
            TextView t4 = (TextView) dialog.findViewById(R.id.textView4);
            ImageView image = (ImageView) dialog.findViewById(R.id.start_button);
            image.setColorFilter(context.getResources().getColor(R.color.flex_grey), PorterDuff.Mode.MULTIPLY);

            TextView done = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface pf =  Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            t1.setTypeface(pf);
            t2.setTypeface(pf);
            t3.setTypeface(pf);
            t4.setTypeface(pf);

            done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissal is skipped while the activity is finishing, but the seen record
                    // below is saved in either case.
                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    //Save that the overlay has been seen
                    HelpOverlay o = new HelpOverlay();
                    o.setScreen("flexeq.equipment.all_project_inspections");
                    o.setCompany(sess.getCompany());
                    o.setEmployeeid(sess.getSession_eid());
                    o.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, o);
                }
            });

            // Showing is skipped once the activity is finishing.
            if (!this.isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The sliding menu is closed before the state is saved; the keys written here are the ones
        // onCreate reads back.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        outState.putInt("FILTER__TYPE", FILTER__TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putInt("count", count);
    }

    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Redirects when there is no connection state or session, when the project id is not
        // positive, or, on a non-personal device, when the employee id is not positive or the
        // timeout has passed. For example, a personal device with project id 5 skips the employee
        // and timeout checks. This branch does not finish the activity.
        if ((cState == null) || (sess == null) || (!(sess.getSession_pid() > 0)) ||
                ((!cState.getPersonalDevice()
                ) && (!((sess.getSession_eid() > 0) && (sess.getSession_timeout() > System.currentTimeMillis()))))
        ) {
            Intent ns = new Intent(this, ProjectSelect.class);
            startActivity(ns);
        } else {
            try {
                // A false result kills the session, opens the login screen and finishes the
                // activity. An exception is only printed, and the UI below is still built.
                if (!CheckSession.startSession(sess, context, cState)) {
                    util_Session.killSession(context, LoginActivity.class);
                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SlidingMenu sm = getSlidingMenu();
            sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            sm.setShadowWidthRes(R.dimen.shadow_width);
            sm.setShadowDrawable(R.drawable.shadow);
            sm.setBehindScrollScale(0.25f);
            sm.setFadeDegree(0.25f);
            sm.showContent();

            // A new menu fragment replaces the previous one on every resume.
            menuFragement = new AllActiveInspectionSlidingMenu();
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is rebuilt first because onChildClick resets lastTopScroll to 0. Swapping
            // these two calls would send a scroll of 0 to the fragment and lose the restored
            // position.
            setAllInspectionsList();
            onChildClick(fDisplay);
        }

    }

    /**
     * Packs the filter type, filter text and scroll position into the new list fragment's
     * arguments. A failing commit, such as one made after the state is saved, is only logged.
     */
    public void setAllInspectionsList() {
        Bundle b = new Bundle();
        b.putInt("FILTER__TYPE", FILTER__TYPE);
        b.putString("FILTER_TEXT", FILTER_TEXT);
        b.putInt("LAST_SCROLL", lastTopScroll);
        mContent = new AllActiveInspectionListFragment();
        mContent.setArguments(b);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        } catch (Exception e) {
            Log.i("ALL_INSP", "EXCEPTION" + e.toString());
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The menu is kept so that later callbacks can toggle the reset item's visibility; the
        // reset item starts hidden.
        mActionBarMenu = menu;
        this.getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_EQI), menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.actionbar_title);
        // Sets the title to the cleaned site name, the inspections label and the count, e.g. "Site
        // Inspections [ 12 ]", when a project is selected and found.
        if ((sess != null) && (sess.getSession_pid() > 0)) {
            Project proj = Helper_Project.getProjectForId(context, sess.getSession_pid());
            TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if ((proj != null) && (tv != null)) {
                tv.setText(util_String.cleanName(proj.getSitename()) + " " +
                        getResources().getString(R.string.PX_inspections) + " [ " + count + " ]");

                // shrink the title on smaller screens in portrait
                boolean isHuge = ((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE);
                boolean isLandscape = (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE);
                if (!isHuge && !isLandscape) {
                    tv.setTextSize(14);
                }
            }
        }

        MenuItem reset = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        // The action icons are drawn from font glyphs, in white at size 25.
        AwsomeFontDrawable iconFilter = new AwsomeFontDrawable(this,
                R.string.fa_filter_solid, true, false);
        iconFilter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconFilter.setTextSize(25);
        reset.setIcon(iconFilter);

        MenuItem pswitch = mActionBarMenu.findItem(R.id.menu_pswitch);
        AwsomeFontDrawable iconProjectSwitch = new AwsomeFontDrawable(this,
                R.string.fa_random_solid, true, false);
        iconProjectSwitch.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconProjectSwitch.setTextSize(25);
        pswitch.setIcon(iconProjectSwitch);

        // The action bar image opens the sliding menu
        ImageView menuOptionSelector = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if (menuOptionSelector != null) {
            menuOptionSelector.setOnClickListener(mActionMenuOnClickListerner);
        }
        menuAdded = true;
        // A non-empty savedText makes the reset item visible and reapplies the filtered title.
        if (!savedText.equalsIgnoreCase(""))
        {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }
        return super.onCreatePanelMenu(featureId, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Clears the project id in the stored session and resets the scroll and filter fields
            // before opening ProjectSelect. fDisplay is left as it is.
            case R.id.menu_pswitch: {
                sess.setSession_pid(0);
                util_Persist.storeSession(context, sess);
                lastTopScroll = 0;
                FILTER__TYPE = 1;
                FILTER_TEXT = "";
                Intent pselect = new Intent(this, ProjectSelect.class);
                startActivity(pselect);
                break;
            }
            // Clears every filter field, rebuilds the unfiltered list, hides the reset item and
            // restores the unfiltered title.
            case R.id.menu_reset_search_filters: {
                lastTopScroll = 0;
                FILTER__TYPE = 1;
                FILTER_TEXT = "";
                fDisplay = "";
                setAllInspectionsList();
                MenuController.setMenuResetVisible(mActionBarMenu, false);

                String t = "";
                if ((sess != null) && (sess.getSession_pid() > 0)) {
                    Project proj = Helper_Project.getProjectForId(context, sess.getSession_pid());
                    if (proj != null) {
                        t = util_String.cleanName(proj.getSitename()) + " " +
                                getResources().getString(R.string.PX_inspections) + " [ " + count + " ]";
                    }

                } else {
                    t = getResources().getString(R.string.PX_inspections) + " [ " + count + " ]";
                }
                TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (tv != null) {
                    tv.setText(t);
                    // Long titles get 15sp. For example, "Inspections [ 3 ]" has 17 characters, so
                    // it shrinks.
                    if (t.length() > 15) {
                        tv.setTextSize(15);
                    }
                }

                break;
            }

            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the filtered title, e.g. label, two spaces, display and " [ 4 ]", and resets the
     * stored scroll. The menu is closed and the reset item shown only when the title view exists.
     * With an empty fDisplay, updateCount later replaces this title with the project title.
     */
    @Override
    public void onChildClick(String display) {
        lastTopScroll = 0;
        fDisplay = display;
        String t = getResources().getString(R.string.PX_filtered) + "  " + display + " [ " + count + " ]";

        TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (tv != null) {
            tv.setText(t);
            if (t.length() > 15) {
                tv.setTextSize(15);
            }
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }

    }

    /**
     * Exceptions from MenuController.finish or cleanData are swallowed so that teardown always
     * completes; the fragment reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MenuController.finish();
            if (mContent != null) {
                mContent.cleanData();
                mContent = null;
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void updateScroll(int position) {
        // Only positive positions are stored, so a report of 0 keeps the previous value.
        if (position > 0) {
            lastTopScroll = position;
        }
    }

    @Override
    public void filterClick(int type, String filter) {
        FILTER__TYPE = type;
        FILTER_TEXT = filter;
        lastTopScroll = 0;
        setAllInspectionsList();
        getSlidingMenu().showContent();
    }

    @Override
    public void updateCount(int rc) {
        count = rc;
        if ("".equals(fDisplay)) {
            TextView tv = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if ((tv != null) && (sess != null) && (sess.getSession_pid() > 0)) {
                Project proj = Helper_Project.getProjectForId(context, sess.getSession_pid());
                if (proj != null) {
                    tv.setText(util_String.cleanName(proj.getSitename()) + " " +
                            getResources().getString(R.string.PX_inspections) + " [ " + count + " ]");
                }
            }
        } else {
            onChildClick(fDisplay);
        }
    }

    ////////AppCompat delegate wrapped with ViewPump and Restring's context
    private AppCompatDelegate appCompatDelegate = null;
    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
    ////////
}
