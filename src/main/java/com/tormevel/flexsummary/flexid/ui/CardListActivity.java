/*
 * Shows a searchable list of cards with a sliding side menu for filters and a bottom bar for going
 * back or syncing, and opens CardWriteActivity for the tapped card. onCreate restores the saved
 * filter state, binds to a sync-check service and sets up the sliding menu. Each onResume checks
 * the session, restarts a once-per-second poll of that service, reapplies the saved filter to the
 * ConnectionCursorManager and replaces both the list fragment and the menu fragment. The search
 * view, the menu's onChildClick and the reset item all change the cursor manager's filter and the
 * title, which reads moduleName plus the filter text. The serviceCheck flag is cleared when the
 * service reports 0, and it decides whether a manual sync starts or is refused.
 */
package com.tormevel.flexsummary.flexid.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

import com.tormevel.flexconnector.SyncCheckService;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexid.ui.cursormanager.ConnectionCursorManager;
import com.tormevel.flexsummary.flexid.ui.listview.ConnectionListFragment;
import com.tormevel.flexsummary.flexid.ui.slidingMenu.ConnectionSlidingMenu;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utils.MenuController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

public class CardListActivity extends SlidingFragmentActivity implements ConnectionListFragment.Callbacks, ConnectionSlidingMenu.Callbacks {

    private static filter mFilter = filter.FILTER_STANDARD;
    /**
     * Opens the sliding menu when it is closed and sliding is enabled. If the layout has no inline
     * menu_frame (the single-pane case), it also posts a second showMenu 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled())
                getSlidingMenu().showMenu();
            if (findViewById(R.id.menu_frame) == null)
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
        }
    };
    public static final String ARG_STRING_ITEM_ID = "item_string";
    Session sess;
    ConnectionState cState;
    BottomNavigationView bottomNavigationView;
    Context context;
    int savedFilter = 0;
    String savedText = "";
    private Fragment mContent;
    private Menu mActionBarMenu;
    private ConnectionCursorManager mCursorManager;
    /**
     * Saved in onSaveInstanceState under "filterType" and "filterText", and read back into
     * savedFilter and savedText in onCreate.
     */
    private String mCriteria;
    /**
     * The current search query value to filter grid.
     */
    private String grid_currentQuery = null;

    private MenuItem mActionBarSearchMenuItem;
    final Handler handler = new Handler();
    SyncCheckService service;
    /**
     * True while the start-up sync check is still running. checksyncstatus sets it to false, it is
     * saved across recreation, and updateData reads it to refuse a manual sync.
     */
    Boolean serviceCheck = true;
    /**
     * The counter passed to doCheck on each poll. onCreate resets it to 1, and each completed poll
     * adds 1, so successive calls pass 1, 2, 3 and so on.
     */
    int control = 1;
    Boolean serviceConnected = false;
    /* Filter text shown in the action bar title */
    private String fDisplay;
    // Searchview query listener
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // An empty query resets the subtitle and forgets the query, but it does not change the
            // cursor manager's filter.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(getResources().getString(R.string.PX_iD_cards));
                grid_currentQuery = null;
            } else {
                grid_currentQuery = newText;
                if (newText != null && mCursorManager != null) {
                    mCursorManager.filter(newText);
                    fDisplay = newText;
                } else {
                    mCursorManager = ConnectionCursorManager.getConnectionCursorManager(context);
                    mCursorManager.filter("");
                    fDisplay = newText;
                }
                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            // Returning false lets the SearchView go on with its own default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            SearchView search = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();
            mActionBarSearchMenuItem.collapseActionView();
            search.clearFocus();
            search.setQuery("", false);
            // Setting the custom view again creates fresh title views, so the open/close image
            // listener has to be attached again on the next line.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);
            TextView mActionBartextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
            String title = moduleName + " : " + query;
            mActionBartextView.setText(title);
            // Titles longer than 15 characters are drawn at text size 15 so they fit in the action
            // bar.
            if (title.length() > 15)
                mActionBartextView.setTextSize(15);
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            return false;
        }
    };
    SyncListAsync updateAsync = null;
    /**
     * Polls the bound service once a second. While the service is null it only waits, as the
     * service may still be starting. Once doCheck returns 0, serviceCheck becomes false and the
     * runnable is not posted again. A RemoteException skips both the repost and the increment,
     * which also ends the polling.
     */
    Runnable checksyncstatus = new Runnable() {
        public void run() {
            try {
                if (service != null) {
                    if (service.doCheck(control) == 0) {
                        serviceCheck = false;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                } else { // add a delay for process service to start
                    handler.postDelayed(this, 1000);
                }
                control++;
            } catch (RemoteException e) {
            }
        }
    };
    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without an inline menu_frame, the menu is placed behind the content and opened by a
        // full-screen swipe. With an inline menu_frame, the menu is already visible, so a
        // placeholder view fills the behind slot and sliding is turned off.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_nav);
        context = this.getSlidingMenu().getContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        final Modules module = Helper_Modules.getModule(context, "ID");

        if (module != null) {
            moduleName = module.getDisplayname();
        }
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
        // getBoolean with no default gives false when the key is missing, so a restored state
        // without "serviceControl" skips binding the service.
        if (savedInstanceState != null) {
            savedFilter = savedInstanceState.getInt("filterType", 0);
            savedText = savedInstanceState.getString("filterText", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            serviceCheck = savedInstanceState.getBoolean("serviceControl");
        }
        if (serviceCheck) {
            connection = new AdditionServiceConnection();
            Intent intent = new Intent();
            // Binds by explicit package and class name. BIND_AUTO_CREATE starts the service if it
            // is not running yet.
            intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.service.SyncCheck");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        control = 1;
        // customize the SlidingMenu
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
     * The menu is cleared before it is inflated, so calling this again does not duplicate items.
     * The dashboard item is relabelled as a back arrow that finishes the activity, and the sync
     * item calls updateData.
     */
    public void setBottomNavigation() {
        bottomNavigationView = findViewById(R.id.nav_view);

        bottomNavigationView.getMenu().clear();
        AwsomeFontDrawable leftArrow = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        leftArrow.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        leftArrow.setTextSize(25f);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_navigation_doc);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(leftArrow).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable synch_arrow = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        synch_arrow.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        synch_arrow.setTextSize(25f);
        bottomNavigationView.getMenu().findItem(R.id.menu_sync).setIcon(synch_arrow).setTitle(getResources().getString(R.string.PX_update));


        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        int id = item.getItemId();

                        if (id == R.id.menu_sync) {
                            updateData();
                        } else if (id == R.id.mnu_dashboard) {
                            finish();
                        }

                        // Returning false leaves the tapped item unselected in the bar.
                        return false;
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Closes the sliding menu before the state is saved. This reads from mCursorManager, which
        // is only assigned in onResume, so the method relies on onResume having run first.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        outState.putInt("filterType", mCursorManager.getFilterType());
        outState.putString("filterText", mCursorManager.getCriteria());
        outState.putString("filterDisplay", fDisplay);
        outState.putBoolean("serviceControl", serviceCheck);
    }

    public void switchContent(final Fragment fragment) {
        mContent = fragment;
        // Replaces the list fragment, then closes the menu 50 ms later so the new content is
        // shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // When the session check fails, the session is killed and LoginActivity is started
            // before this screen finishes. Any exception from the check is only printed.
            if (!CheckSession.startSession(sess, context, cState)) {
                // session has timed out - return to login
                util_Session.killSession(context, LoginActivity.class);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serviceCheck) {
            // Removing the callback first keeps at most one pending poll, even after repeated
            // resumes.
            handler.removeCallbacks(checksyncstatus);
            handler.postDelayed(checksyncstatus, 1000);
        }
        mCursorManager = ConnectionCursorManager.getConnectionCursorManager(context);

        // The saved filter type picks the filter to reapply: 1 is text, 2 is project and 3 is
        // status. Any other value leaves the manager as it is. Case 3 falls through into default,
        // which does nothing.
        switch (savedFilter) {
            case 1:
                mCursorManager.filter(savedText);
                break;
            case 2:
                mCursorManager.filterProject(savedText);
                break;
            case 3:
                mCursorManager.filterStatus(savedText);
            default:
                break;

        }

        // Fresh list and menu fragments replace whatever is in both frames on every resume, so
        // they read the filter that was just reapplied.
        mContent = new ConnectionListFragment();

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectionSlidingMenu mFrag = new ConnectionSlidingMenu();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mFrag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Keeps the menu for later calls from the search listener, onChildClick and
        // onOptionsItemSelected. The reset item starts hidden.
        mActionBarMenu = menu;
        int menuResId = MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SCREEN_IDCARD);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuResId, menu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);

        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        // The title view belongs to the custom action bar layout set just above, so it exists only
        // after setCustomView.
        final TextView textView = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            textView.setText(moduleName);
        }
        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);
        AwsomeFontDrawable search_img = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        search_img.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        search_img.setTextSize(25f);
        mActionBarSearchMenuItem.setIcon(search_img);
        searchView.setOnQueryTextListener(queryListener);

        MenuItem mnu_RestFilters = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable filter_img = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        filter_img.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        filter_img.setTextSize(25f);
        mnu_RestFilters.setIcon(filter_img);

        searchView.setOnQueryTextListener(queryListener);
        // Losing focus collapses the search item and clears its text.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focus) {
                if (!focus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });

        //if filters were saved reset now
        if (!savedText.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(mActionBarMenu, true);
            onChildClick(fDisplay);
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        // The card_master view's tag holds the card id as a string. CardWriteActivity reads it
        // from the TAGTEXT extra and parses it as an int.
        View item = view.findViewById(R.id.card_master);
        String code = (String) item.getTag();

        Intent i = new Intent(this, CardWriteActivity.class);
        i.putExtra(CardWriteActivity.TAGTEXT, code);
        startActivity(i);
    }

    /**
     * Receives the binder for the sync-check service. After connecting it makes one doCheck(1)
     * call 500 ms later, apart from the polling runnable.
     */
    class AdditionServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = SyncCheckService.Stub.asInterface(boundService);
            serviceConnected = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (service != null)
                            service.doCheck(1);
                    } catch (RemoteException e) {
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the service is null, so checksyncstatus keeps waiting and
            // reposting until a new connection arrives.
            service = null;
        }

    }

    AdditionServiceConnection connection;

    @Override
    protected void onDestroy() {
        // The poll is stopped before teardown so it cannot run against a destroyed activity. A
        // running sync task is cancelled, and the service is unbound only if a connection was
        // made.
        handler.removeCallbacks(checksyncstatus);
        mCursorManager.finishMe();
        if (updateAsync != null)
            updateAsync.cancel(true);
        if (serviceConnected)
            releaseService();

        super.onDestroy();
    }

    /**
     * Clears serviceConnected so a second call from onDestroy cannot unbind twice.
     */
    private void releaseService() {
        unbindService(connection);
        connection = null;
        serviceConnected = false;
    }

    String moduleName = "";

    @Override
    public void onChildClick(String fDisplay) {

        /* Change the title to show the search query */

        this.fDisplay = fDisplay;
        // For example, moduleName "Cards" and fDisplay "Smith" give "Cards : Smith", which is 13
        // characters and keeps the normal text size.
        String title = moduleName + " : " + fDisplay;
        TextView mActionBartextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
        mActionBartextView.setText(title);
        if (title.length() > 15) {
            mActionBartextView.setTextSize(15);
        }
        getSlidingMenu().showContent();
        MenuController.setMenuResetVisible(mActionBarMenu, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);

                break;
            // Clearing the filter with an empty criteria hides the reset item and puts the plain
            // module name back as the title.
            case R.id.menu_reset_search_filters:
                mCursorManager.filter("");
                MenuController.setMenuResetVisible(mActionBarMenu, false);
                ((TextView) findViewById(R.id.sel_prev_jobtitle)).setText(moduleName);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With connectivity, it first passes the "ID_Write" type to Helper_Sync.bulkSetNext with a
     * time 300 seconds (300000 ms) before now. If the start-up check is still running, it only
     * shows a toast; otherwise it starts SyncListAsync and keeps it so onDestroy can cancel it.
     */
    public void updateData() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            Helper_Sync.bulkSetNext(this, new String[]{"ID_Write"}, (System.currentTimeMillis() - (300 * 1000)), true);
            if (serviceCheck)
                Toast.makeText(context, getResources().getString(R.string.PX_already_in_sync), Toast.LENGTH_SHORT).show();
            else {


                updateAsync = (SyncListAsync) new SyncListAsync(this, cState).execute();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and cached, so every caller gets the same delegate. Views are inflated
        // through ViewPump with a context wrapped by Restring.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }

    private enum filter {
        FILTER_PROJECT,
        FILTER_STANDARD,
        FILTER_CATEGORY,
        FILTER_STATUS
    }
}
