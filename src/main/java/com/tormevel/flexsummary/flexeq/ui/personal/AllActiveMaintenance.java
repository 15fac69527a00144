/*
 * Hosts a project's active maintenance list in a sliding-menu screen, with a filter menu fragment
 * behind or beside a list fragment. onCreate loads the persisted connection state and session,
 * opens the Realm and chooses whether the menu slides or sits in the layout. onResume checks the
 * session, then rebuilds both fragments on every resume. The menu and list fragments report back
 * through the callback methods, which write to one shared set of fields: filter type, filter text,
 * display label, scroll offset and item count. Those fields feed the list fragment's arguments and
 * the action bar title, and they survive recreation through the saved instance state.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.AllMaintenanceListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.AllMaintenanceSlidingMenu;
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

import io.realm.Realm;

/**
 * The four interfaces let the sliding menu fragment report filter choices and label clicks, and
 * let the list fragment report its scroll offset and item count, so both fragments stay in step
 * with this activity's fields.
 */
public class AllActiveMaintenance extends SlidingFragmentActivity implements
        AllMaintenanceSlidingMenu.Callbacks,
        AllMaintenanceSlidingMenu.CallbacksClick,
        AllMaintenanceListFragment.scrollUpdate,
        AllMaintenanceListFragment.updateCount {

    private static final boolean DEBUG = false;

    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;

    public static final String ARG_STRING_ITEM_ID = "item_string";

    /**
     * Taken from the sliding menu in onCreate and cast to AppCompatActivity to install the
     * toolbar, so it must be this activity; it is also used for persistence lookups and resources.
     */
    Context context;

    /* screen overlay */
    Dialog dialog;

    /**
     * Stays null until onCreatePanelMenu runs; later calls pass it to MenuController as it stands.
     */
    private Menu mActionBarMenu;

    /**
     * Opens the sliding menu only if it is closed and sliding is enabled. When the content layout
     * has no menu_frame, showMenu is also posted again after 50 ms, whatever the first check
     * decided.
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

    /**
     * Both values are reloaded from persistence in onCreate and again on every onResume.
     */
    ConnectionState cState = null;
    Session sess = null;
    /**
     * A static field, so it is shared by every instance of this activity; opened in onCreate and
     * closed in onDestroy.
     */
    public static Realm realm;
    boolean menuAdded = false;

    int savedFilter = 0;
    String savedText = "";

    Fragment menuFragement = null;


    /**
     * Starts at 3 and returns to 3 on a project switch or a filter reset; passed to the list
     * fragment with FILTER_TEXT and lastTopScroll.
     */
    int FILTER__TYPE = 3;
    String FILTER_TEXT = "";
    /**
     * Changed only by updateScroll for positive offsets; a new filter, a reset or a project switch
     * sets it back to 0.
     */
    int lastTopScroll = 0;
    AllMaintenanceListFragment mContent = null;

    /**
     * The last total reported by the list fragment; it fills the bracketed number in every title
     * variant.
     */
    int count = 0;
    /**
     * The label of the active filter; an empty value makes updateCount write the unfiltered
     * project title instead.
     */
    String fDisplay = "";
    static AllActiveMaintenance instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sliding menu's context is used here, before setContentView, as the activity context
        // for the rest of the class.
        context = getSlidingMenu().getContext();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        realm = Realm.getDefaultInstance();
        instance = this;

        setContentView(R.layout.content_layout_no_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // set the Behind View
        if (findViewById(R.id.menu_frame) == null) {
            // With no menu_frame in the content layout, the menu frame goes behind the content and
            // sliding opens from anywhere on screen. Otherwise the layout already holds
            // menu_frame, so an empty placeholder goes behind and sliding is switched off.
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            // touch mode 1: full screen
            getSlidingMenu().setTouchModeAbove(1);
        } else {
            // add a dummy view
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            // touch mode 2: none
            getSlidingMenu().setTouchModeAbove(2);
        }

        /* *** CHECK IF OVERLAY HAS BEEN SHOWN *** */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs on the main thread 500 ms after creation, once the session fields above
                // have been loaded.
                showActivityOverlay();
            }
        }, 500);

        // The keys match onSaveInstanceState. A missing FILTER__TYPE or count keeps the current
        // field value, so a first start stays at type 3 and count 0.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", FILTER__TYPE);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", count);
        }

    }

    /**
     * Builds a fresh list fragment from the current filter fields and replaces content_frame with
     * it. Any exception from the commit, such as FragmentManager refusing a commit after state is
     * saved, is only logged.
     */
    private void setAllMaintenanceList() {
        mContent = null;

        Bundle bundle = new Bundle();
        bundle.putInt("FILTER__TYPE", FILTER__TYPE);
        bundle.putString("FILTER_TEXT", FILTER_TEXT);
        bundle.putInt("LAST_SCROLL", lastTopScroll);

        mContent = new AllMaintenanceListFragment();
        mContent.setArguments(bundle);

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        } catch (Exception ex) {
            Log.i("ALL_MAINT", "EXCEPTION" + ex.toString());
        }

    }

    /*
     * SHOW ACTIVITY OVERLAY
     */
    private void showActivityOverlay() {
        // The decision is keyed on this screen name, the company and the employee id; the done
        // button below saves a HelpOverlay record with the same three values.
        Boolean show = Helper_Overlay.showScreen(context, "flexeq.equipment.all_project_main", sess.getCompany(), sess.getSession_eid());
        if (show || OVER_DEBUG) {

            // Cancels an overlay that is still open before a new one is created, so only one
            // dialog is referenced at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            // show imageview overlay 1-4
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_equipment_active_project_maintenances);
            TextView text_1 = dialog.findViewById(R.id.textView1);
            TextView text_2 = dialog.findViewById(R.id.textView2);
            TextView text_3 = dialog.findViewById(R.id.textView3);
            TextView text_4 = dialog.findViewById(R.id.textView4);

            ImageView v4 = dialog.findViewById(R.id.start_button);
            ImageView v1 = dialog.findViewById(R.id.reassign);

            // MULTIPLY blends the flex_grey colour into both icons, greying them in the overlay.
            v4.setColorFilter(context.getResources().getColor(R.color.flex_grey), PorterDuff.Mode.MULTIPLY);
            v1.setColorFilter(context.getResources().getColor(R.color.flex_grey), PorterDuff.Mode.MULTIPLY);

            TextView btn_done = dialog.findViewById(R.id.doneButton);
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            text_1.setTypeface(font);
            text_2.setTypeface(font);
            text_3.setTypeface(font);
            text_4.setTypeface(font);

            btn_done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Dismisses only while the activity is not finishing and the dialog is
                    // visible; the overlay record is saved in either case.
                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    HelpOverlay hp = new HelpOverlay();
                    hp.setScreen("flexeq.equipment.all_project_main");
                    hp.setCompany(sess.getCompany());
                    hp.setEmployeeid(sess.getSession_eid());
                    hp.setDate(System.currentTimeMillis());

                    // Save help overlay
                    Helper_Overlay.Save(context, hp);

                }
            });

            // Showing a dialog for a finishing activity fails on its window token, so the dialog
            // is shown only while the activity is alive.
            if (!isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the sliding menu before the state is saved.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);

        outState.putInt("FILTER__TYPE", FILTER__TYPE);
        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("filterDisplay", fDisplay);
        outState.putInt("LAST_SCROLL", lastTopScroll);
        outState.putInt("count", count);
    }

    @Override
    protected void onDestroy() {
        // Any exception during cleanup is swallowed. The list fragment releases its data first,
        // then the shared static Realm is closed if it is still open.
        super.onDestroy();
        try {
            MenuController.finish();

            if (mContent != null) {
                mContent.cleanData();
                mContent = null;
            }

            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Sends the user to ProjectSelect if the state or session is missing or the project id is
        // 0 or less. On a shared device, an employee id of 0 or less or a past timeout also
        // redirects; for example, a timeout one second ago triggers it. A personal device skips
        // both checks. The return means no fragments are built.
        if (cState == null || sess == null || sess.getSession_pid() <= 0 || (!cState.getPersonalDevice() && (sess.getSession_eid() <= 0 || sess.getSession_timeout() <= System.currentTimeMillis()))) {
            startActivity(new Intent(this, ProjectSelect.class));
            return;
        }

        boolean inSession;
        try {
            // If CheckSession reports no active session, the session is killed with LoginActivity
            // as the target and this activity finishes; exceptions are only printed.
            inSession = CheckSession.startSession(sess, context, cState);
            if (!inSession) {

                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();

        // The offset, shadow, scroll scale and fade are set again on every resume, and the content
        // is brought to the front.
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();

        // A new menu fragment and a new list fragment are created on every resume, then the stored
        // label is written back into the title.
        menuFragement = new AllMaintenanceSlidingMenu();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setAllMaintenanceList();
        onChildClick(fDisplay);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Saves the menu so the callbacks can toggle the reset item, and hides that item at first.
        mActionBarMenu = menu;
        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_EQI), menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        Project p = Helper_Project.getProjectForId(context, sess.getSession_pid());
        int configuration = this.getResources().getConfiguration().screenLayout;
        // Masking with 0xf keeps the screen size class, so large and xlarge screens count as
        // large.
        Boolean isLarge = (configuration & 0xf) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        TextView tv = findViewById(R.id.sel_prev_jobtitle);
        if (p != null && tv != null) {
            // For a site named North and a count of 12, the title reads North, the maintenance
            // string, then [ 12 ]. Small screens in portrait get 14sp text.
            tv.setText(util_String.cleanName(p.getSitename()) + " " + this.getResources().getString(R.string.PX_maintenance) + " [ " + count + " ]");
            if (!(isLarge || isLandscape))
                tv.setTextSize(14);
        }

        ImageView imageBtn = findViewById(R.id.actionbar_openclose_menu_image);
        if (imageBtn != null) {
            imageBtn.setOnClickListener(mActionMenuOnClickListerner);
        }

        MenuItem mRefreshMenuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        // Both menu icons are font glyphs drawn in white at size 25 rather than image resources.
        AwsomeFontDrawable myrefresh = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        myrefresh.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        myrefresh.setTextSize(25);
        mRefreshMenuItem.setIcon(myrefresh);

        MenuItem pmRefreshMenuItem = mActionBarMenu.findItem(R.id.menu_pswitch);
        AwsomeFontDrawable mypRefresh = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        mypRefresh.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mypRefresh.setTextSize(25);
        pmRefreshMenuItem.setIcon(mypRefresh);


        menuAdded = true;
        if (!savedText.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemMenu = item.getItemId();
        String title = "";

        switch (itemMenu) {
            case R.id.menu_pswitch:

                // Clearing the persisted project id makes the next onResume check redirect to
                // ProjectSelect. The filter fields are reset before leaving, but this activity is
                // not finished.
                sess.setSession_pid(0);
                util_Persist.storeSession(context, sess);
                // reset list
                lastTopScroll = 0;
                FILTER__TYPE = 3;
                FILTER_TEXT = "";
                startActivity(new Intent(this, ProjectSelect.class));
                break;

            case R.id.menu_reset_search_filters:


                // reset list
                lastTopScroll = 0;
                // Clears every filter field, including the label, and rebuilds the list. The title
                // then uses the count held at this point, until the new fragment calls
                // updateCount.
                FILTER__TYPE = 3;
                FILTER_TEXT = "";
                fDisplay = "";
                setAllMaintenanceList();
                MenuController.setMenuResetVisible(mActionBarMenu, false);


                // With a project selected, the title includes the cleaned site name; without one,
                // it shows only the maintenance string and the count.
                if (sess != null && sess.getSession_pid() > 0) {

                    // get active project
                    Project p = Helper_Project.getProjectForId(context, sess.getSession_pid());
                    if (p != null) {
                        title = util_String.cleanName(p.getSitename()) + " " + this.getResources().getString(R.string.PX_maintenance) + " [ " + count + " ]";
                    }
                } else {
                    title = this.getResources().getString(R.string.PX_maintenance) + " [ " + count + " ]";
                }

                TextView jobtitle = findViewById(R.id.sel_prev_jobtitle);
                if (jobtitle != null) {
                    jobtitle.setText(title);
                    // Titles longer than 15 characters drop to 15sp, so the text size is only ever
                    // reduced here.
                    if (title.length() > 15) {
                        jobtitle.setTextSize(15);
                    }
                }

                MenuController.setMenuResetVisible(mActionBarMenu, false);


                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Holds the last title view looked up by onChildClick.
     */
    TextView title;

    @Override
    public void onChildClick(String serial_filter) {
        fDisplay = serial_filter;
        // For the label AB12 and a count of 4, this builds the filtered string, two spaces, AB12,
        // then [ 4 ].
        String filterTitle = this.getResources().getString(R.string.PX_filtered) + "  " + serial_filter + " [ " + count + " ]";
        title = findViewById(R.id.sel_prev_jobtitle);

        // If the title view is missing, the label is still stored, but the menu stays open and the
        // reset item is left as it was.
        if (title != null) {
            title.setText(filterTitle);
            if (filterTitle.length() > 15) {
                title.setTextSize(15);
            }
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }

    }


    @Override
    public void updateScroll(int lastTopScroll) {

        // A report of 0 or less keeps the previous offset, so only positive scroll positions are
        // stored.
        if (lastTopScroll > 0) {
            this.lastTopScroll = lastTopScroll;
        }

    }

    @Override
    public void filterClick(int _FILTER__TYPE, String SERIALFILTER) {

        // Stores the new filter and starts the list at the top. The display label is not changed
        // here; it arrives through onChildClick.
        this.FILTER__TYPE = _FILTER__TYPE;
        this.FILTER_TEXT = SERIALFILTER;
        lastTopScroll = 0;

        setAllMaintenanceList();
        getSlidingMenu().showContent();
    }

    @Override
    public void updateCount(int _count) {
        // Each count change rewrites the title; with no filter it stays the unfiltered title.
        count = _count;
        // Without a label, the project title is rewritten with the new count; if the session or
        // project is missing, the title is left unchanged.
        if ("".equals(fDisplay)) {
            TextView tv = findViewById(R.id.sel_prev_jobtitle);
            Project p = (sess != null) ? Helper_Project.getProjectForId(context, sess.getSession_pid()) : null;
            if (p != null && tv != null) {
                tv.setText(util_String.cleanName(p.getSitename()) + " " + this.getResources().getString(R.string.PX_maintenance) + " [ " + count + " ]");
            }
        } else {
            // With a label set, the filtered title is rebuilt with the new count.
            onChildClick(fDisplay);
        }
    }

    /* LANGUAGE RESTRING */

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // The Restring-wrapping delegate is created once and cached, so every call returns the
        // same delegate and views resolve strings through Restring.
        if (appCompatDelegate == null)
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        return appCompatDelegate;
    }

}
