/*
 * Runs an Android screen that lists checkpoints, with a sliding side menu, a search and filter
 * action bar and a bottom navigation bar. onCreate loads the stored session and connection state,
 * puts the list fragment and the side-menu fragment in place, and 500 ms later may show a help
 * overlay. All filtering goes through a CheckpointCursorManager got from a static getter: typed
 * search text calls filterStandard, the reset item calls filterReset. The filter type and text are
 * saved in instance state and applied again on the next valid resume. onResume extends a valid
 * session by one hour, and the two fragments call back into onChildClick and onWriteClick.
 */
package com.tormevel.flexsummary.flexsecurity.checkpoint_setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.nfc.NFCWriteDialog;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

/**
 * Acts as the callback target of both the side-menu fragment and the list fragment, whose clicks
 * arrive in onChildClick and onWriteClick.
 */
public class Checkpoints_Setup extends SlidingFragmentActivity implements
        CP_SlidingMenu.Callbacks, CheckpointListFragment.Callbacks {

    private static final boolean DEBUG = false;
    public static final String ARG_STRING_ITEM_ID = "item_string";
    Context context;
    Session sess;
    /**
     * When true, showActivityOverlay shows the overlay whatever Helper_Overlay.showScreen returns.
     */
    Boolean OVER_DEBUG=false;
    Dialog dialog;
    /**
     * Loaded in onCreate and loaded again in each onResume; updateData passes it to the sync task
     * and onWriteClick reads the customer id from it.
     */
    ConnectionState cState=null;


    /**
     * Opens the side menu from the action-bar image when sliding is enabled and the menu is
     * closed.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (getSlidingMenu().isMenuShowing() == false) {
                if (getSlidingMenu().isSlidingEnabled()) {
                    getSlidingMenu().showMenu();
                }
            }
            // When the layout has no menu_frame, onCreate has enabled sliding, and a second
            // showMenu is posted 50 ms later; this posted call does not check whether the menu is
            // already showing.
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


    private MenuItem mActionBarSearchMenuItem;
    /**
     * Filter type from the saved instance state; onResume applies it after a valid session check
     * and then sets it back to 0.
     */
    int savedFilter = 0;
    /**
     * Saved filter text; when it is not empty, onCreatePanelMenu puts the saved title back through
     * onChildClick.
     */
    String savedText = "";
    /**
     * Text shown in the title for the current filter; saved under "filterDisplay" and passed to
     * onChildClick on restore.
     */
    String fDisplay;
    private Menu mActionBarMenu;
    SyncListAsync updateAsync=null;
    private String grid_currentQuery = null;
    /**
     * Fragment now in content_frame; onCreate sets it and switchContent replaces it.
     */
    private Fragment mContent;
    private CheckpointCursorManager mCursorManager;
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {

            // Empty text, such as after the field is cleared on submit or loss of focus, only
            // resets the subtitle and grid_currentQuery and does not call the cursor manager. The
            // last filter stays in effect until the reset item is used.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(
                        getResources().getString(R.string.PX_filtered));
                grid_currentQuery = null;
            } else {
                grid_currentQuery = newText;
                // Each change of text filters again at once, so the list follows typing and the
                // reset item becomes visible.
                mCursorManager.filterStandard(newText);
                fDisplay = newText;
                MenuController.setMenuResetVisible(mActionBarMenu, true);


            }
            // Returning false leaves the SearchView to do its default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {


            // Submit does not filter: filtering already took place in onQueryTextChange. Here the
            // search view is only collapsed and emptied, and the query is shown in the title.
            SearchView sw = (SearchView) mActionBarMenu.findItem(
                    R.id.menu_search).getActionView();

            mActionBarSearchMenuItem.collapseActionView();
            sw.clearFocus();
            sw.setQuery("", false);


            // setCustomView with a layout id inflates a new title view, so the click listener on
            // the open/close image has to be attached again.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(
                    R.layout.actionbar_title);

            findViewById(R.id.actionbar_openclose_menu_image)
                    .setOnClickListener(mActionMenuOnClickListerner);
            // For example, the query "gate" makes the title the PX_filtered string followed by ":
            // gate".
            String jobTitle = getResources().getString(R.string.PX_filtered) + ": " + query;
            TextView text = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (text != null) {
                text.setText(jobTitle);
            }

            MenuController.setMenuResetVisible(mActionBarMenu, true);
            return false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_nav);

        // The context comes from the sliding menu's view and is cast to AppCompatActivity just
        // below, so it has to be this activity.
        context = getSlidingMenu().getContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);


       // onResume later fetches the manager again, using the application context.
       mCursorManager = CheckpointCursorManager.getCheckpointCursorManager(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // Each creation starts unfiltered; a saved filter is applied again in onResume through
        // savedFilter.
        mCursorManager.filterReset();

        // With no menu_frame in the content layout, the menu_frame layout goes behind the content
        // and can be slid open. Otherwise the menu is already on screen, so a dummy view fills the
        // behind slot and sliding is turned off.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(1);
        } else {
            // add a dummy view
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(2);
        }

        // Only the fields are restored here; the manager gets the filter in onResume and the title
        // gets it in onCreatePanelMenu.
        if (savedInstanceState != null) {
            savedFilter = savedInstanceState.getInt("filterType", 0);
            savedText = savedInstanceState.getString("filterText", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");

        }

        if (mContent == null) {
            mContent = new CheckpointListFragment();
        }
        // After recreation a new list fragment replaces any restored one in content_frame, since
        // mContent is a field of this new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();
        // menu_frame exists either in the behind view set above or in the content layout, so this
        // replace has a container in both cases.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new CP_SlidingMenu()).commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();
        // The overlay is posted 500 ms later instead of being shown while onCreate is still
        // running.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                showActivityOverlay();
            }
        }, 500);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's own filter type and criteria, not savedFilter, so a filter set while
        // typing survives recreation.
        if (mCursorManager != null) {
            outState.putInt("filterType", mCursorManager.getFilterType());
            outState.putString("filterText", mCursorManager.getCriteria());
            outState.putString("filterDisplay", fDisplay);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // The session counts as valid when pid > 0 and either the device is personal, or it is
        // shared with eid > 0 and a timeout still in the future. In that case the timeout is set
        // to now + 3,600,000 ms (one hour) and stored; otherwise nothing here runs and savedFilter
        // keeps its value.
        if (cState != null && sess != null && sess.getSession_pid() > 0 && (cState.getPersonalDevice() || (!cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis())) ) {
            sess.setSession_timeout(System.currentTimeMillis() + (60 * 60 * 1000));
            util_Persist.storeSession(context, sess);

            mCursorManager = CheckpointCursorManager.getCheckpointCursorManager(getApplicationContext());
            // savedFilter comes only from the saved instance state: 1 is a text filter, 2 a
            // category filter, 3 a reset. It is applied on the first resume only; 0 or any other
            // value leaves the manager's filter as it is.
            switch (savedFilter) {

                case 1:
                    mCursorManager.filterStandard(savedText);
                    break;
                case 2:
                    mCursorManager.filterCategory(savedText);
                    break;
                case 3:
                    mCursorManager.filterReset();
                    break;

            }
            // Cleared so that later resumes do not apply the saved filter again over the user's
            // current one.
            savedFilter = 0;
        }

        // Sets the same sliding-menu options as onCreate on each resume; showContent closes the
        // menu if it was open.
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();

        setBottomNavigation();

    }

    /**
     * Clears the bottom menu before inflating it, so calling this on each resume does not add the
     * items twice; each of the three items gets a white size-25 icon font drawable and a label.
     */
    public void setBottomNavigation(){

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // clear menu
        navView.getMenu().clear();
        // inflate new menu
        navView.inflateMenu(R.menu.menu_navigation_checkpoint);

        AwsomeFontDrawable leftArrow = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid,true,false) ;
        leftArrow.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        leftArrow.setTextSize(25.0f);
        navView.getMenu().findItem(R.id.mnu_dashboard).setIcon(leftArrow).setTitle(getResources().getString(R.string.PX_back));


        AwsomeFontDrawable sync = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid,true,false) ;
        sync.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        sync.setTextSize(25.0f);
        navView.getMenu().findItem(R.id.menu_sync).setIcon(sync).setTitle(getResources().getString(R.string.PX_update));

        AwsomeFontDrawable user = new AwsomeFontDrawable(this, R.string.fa_user_tie_solid,true,false) ;
        user.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        user.setTextSize(25.0f);
        navView.getMenu().findItem(R.id.menu_personal).setIcon(user).setTitle(getResources().getString(R.string.PX_personal));

       //navigation listener

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

           @Override
           public boolean onNavigationItemSelected(MenuItem item) {

               int id=item.getItemId();

              // Both the personal and the dashboard item close this screen; sync starts
              // updateData. Returning false marks no item as selected.
              switch (id){
                   case R.id.menu_personal:
                       finish();
                       break;
                   case R.id.menu_sync:
                       updateData();
                       break;
                   case R.id.mnu_dashboard:
                       finish();
                       break;
                   default:break;
               }
               return false;
           }
       });
    }
    /**
     * Works only when NetworkUtil reports a connection. Otherwise only a toast is shown.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {

            // Passes the listed sync names with a time 5000 * 60 = 300,000 ms (five minutes)
            // before now and TRUE, then starts the sync task with this activity and the connection
            // state.
            Helper_Sync.bulkSetNext(context, new String[]{"pull_sec_checkpoint",
                            "pull_sec_patrolCP",
                            "pull_sec_patrol",
                            "pull_sec_question",
                            "up_sec_patrol",
                            "customer_details",
                            "options",
                            "projects"},
                    System.currentTimeMillis() - (5000 * 60), Boolean.TRUE);
            updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();

        } else {


            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Records the fragment before the transaction, so mContent changes even if the commit throws;
     * the exception is only printed. The menu is closed 50 ms later.
     */
    public void switchContent(Fragment fragment) {

        mContent = fragment;

        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        // Keeps the menu that the query listener, onChildClick and the reset item use later; those
        // fail until this has run.
        mActionBarMenu=menu;
        getMenuInflater().inflate(
                MenuController
                        .getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_SEARCH_NEW),
                mActionBarMenu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);

        // The reset item starts hidden and becomes visible only once a filter is set.
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        TextView text = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (text != null) {
            text.setTextColor(context.getResources().getColor(
                    R.color.action_bar_text_color));
            text.setText(getResources().getString(R.string.PX_checkpoint_list));
        }
        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(
                mActionMenuOnClickListerner);


        final SearchView sw = (SearchView) mActionBarMenu.findItem(
                R.id.menu_search).getActionView();

        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable search = new AwsomeFontDrawable(this, R.string.fa_search_solid,true,false) ;
        search.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        search.setTextSize(25.0f);

        mActionBarSearchMenuItem.setIcon(search);

        sw.setOnQueryTextListener(queryListener);

        final MenuItem reset = mActionBarMenu
                .findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable filter = new AwsomeFontDrawable(this, R.string.fa_filter_solid,true,false) ;
        filter.setTextColor(ContextCompat.getColor(this,android.R.color.white));
        filter.setTextSize(25.0f);
        reset.setIcon(filter);

        // When the search field loses focus, it is collapsed and emptied; the filter already set
        // stays in effect.
        sw.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    sw.setQuery("", false);
                }
            }
        });

        // savedText is non-empty only after a restore with a filter, so the title and reset item
        // then show that filter again.
        if (!savedText.equalsIgnoreCase("")) {

            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();

        // Clears the filter, hides the reset item, and sets the title back to the list label at
        // size 18, undoing the size 15 that onChildClick may have set.
        if (id==R.id.menu_reset_search_filters) {
            mCursorManager.filterReset();
            MenuController.setMenuResetVisible(mActionBarMenu, false);

            TextView text = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (text != null) {
                text.setTextSize(18);
                text.setText(getResources().getString(R.string.PX_checkpoint_list));


            }

        }else if (id == R.id.menu_search) {
            // Makes the search action view visible so the field can show when the item is chosen.
            mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates only the title and reset item and closes the menu; this method itself calls the
     * manager for no filtering.
     */
    @Override
    public void onChildClick(String filter) {
        fDisplay = filter;
        String jobTitle = getResources().getString(R.string.PX_checkpoint) + " : "
                + filter;
        TextView text = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (text != null) {
            text.setText(jobTitle);
            // Titles longer than 15 characters shrink the text; for example, a label "Checkpoint"
            // with filter "Gate" gives "Checkpoint : Gate", 17 characters, so size 15 is used.
            if(jobTitle.length()>15){
                text.setTextSize(15);
            }
        }
        getSlidingMenu().showContent();
        MenuController.setMenuResetVisible(mActionBarMenu, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {

        switch (keyCode) {
            // Back calls onBackPressed here, and the event still goes on to super.onKeyDown
            // afterwards.
            case KeyEvent.KEYCODE_BACK: {

                onBackPressed();

                break;
            }

        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from the manager's finish is caught and ignored, so it cannot stop the
            // activity from being destroyed.
            mCursorManager.finish();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the help overlay when Helper_Overlay.showScreen returns true for this screen, company
     * and employee id, or when OVER_DEBUG is set. A dialog that is still showing is cancelled
     * first, so only one is on screen.
     */
    private void showActivityOverlay(){

        if(Helper_Overlay.showScreen(this, "flexsecurity.checkpoint", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }

            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_flexsecurity_checkpoint);

            TextView text5 = (TextView) dialog.findViewById(R.id.textView3);
            TextView text4 = (TextView) dialog.findViewById(R.id.textView2);
            TextView text3 = (TextView) dialog.findViewById(R.id.textView1);
            TextView text6 = (TextView) dialog.findViewById(R.id.textView4);
            TextView text7 = (TextView) dialog.findViewById(R.id.textView5);
            TextView text8 = (TextView) dialog.findViewById(R.id.textView6);
            final TextView btn = (TextView) dialog.findViewById(R.id.doneButton);

            final Typeface chanteliAntiqua = Typeface.createFromAsset(getAssets(),
                    "fonts/Chantelli_Antiqua.ttf");

            text3.setTypeface(chanteliAntiqua);
            text4.setTypeface(chanteliAntiqua);
            text5.setTypeface(chanteliAntiqua);
            text6.setTypeface(chanteliAntiqua);
            text7.setTypeface(chanteliAntiqua);
            text8.setTypeface(chanteliAntiqua);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismisses only while the activity is not finishing. A HelpOverlay record
                    // with the screen, company, employee id and current time is saved on every
                    // click.
                    if (dialog != null && dialog.isShowing() && !Checkpoints_Setup.this.isFinishing()) {
                        dialog.dismiss();
                    }

                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexsecurity.checkpoint");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);

                }
            });

            // Shown only while the activity is still alive, since this runs from a delayed post.
            if (!Checkpoints_Setup.this.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onWriteClick(int id) {
        // Builds the tag data from "06", the customer id in the connection state and the clicked
        // checkpoint id, and hands it as the "tagInfo" extra to NFCWriteDialog.
        String tagInfo= util_NFC.generateUID("06", cState.getCustomerid(), id);
        //start write mode with this id
        Intent nfcintent = new Intent(getApplicationContext(), NFCWriteDialog.class);
        nfcintent.putExtra("tagInfo", tagInfo);
        startActivity(nfcintent);
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // Made once on first use and then reused, wrapping the default delegate so that contexts
        // go through Restring.wrapContext.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
