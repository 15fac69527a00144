/*
 * Shows a filterable list of assets for the project held in the persisted session, with a sliding
 * side menu of filters and an action-bar search box. The filter state lives in the fields
 * FILTER__TYPE, FILTER_TEXT and lastTopScroll. Each time that state changes, setEquipmentList
 * packs it into a Bundle and replaces the list fragment with a new one. The list fragment reports
 * back its scroll offset and item count through callbacks, and the count is shown in every title.
 * onResume checks the session first: it sends the user to login, or to project selection when no
 * project id is set, and otherwise rebuilds the menu and the list. The filter state survives
 * recreation through onSaveInstanceState and onCreate.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.AssetsInListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.AssetsInSlidingMenu;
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
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;
import com.tormevel.flexsummary.utilities.util_String;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import io.realm.Realm;

/**
 * Receives filter and tag choices from the sliding menu (filterClick, onChildClick) and item taps,
 * scroll offsets and counts from the list fragment (onItemClick, updateScroll, updateCount).
 */
public class AssetsIn extends SlidingFragmentActivity
        implements AssetsInListFragment.Callbacks, AssetsInSlidingMenu.Callbacks,
        AssetsInSlidingMenu.CallbacksClick, AssetsInListFragment.scrollUpdate, AssetsInListFragment.updateCount {
    /**
     * When true, showActivityOverlay shows the help overlay whatever Helper_Overlay.showScreen
     * returns.
     */
    Boolean OVER_DEBUG = false;
    private static final boolean DEBUG = false;
    private MenuItem mActionBarSearchMenuItem;
    private Menu  mActionBarMenu;
    public static final String ARG_STRING_ITEM_ID = "item_string";
    /**
     * Opened with the default configuration in onCreate and closed in onDestroy if it is still
     * open.
     */
    public static Realm realm;
    Context context;
    Dialog dialog;
    ConnectionState cState;
    Session sess = null;
    /**
     * 2 is the value that reset, project switch and text search all set back to; other values
     * arrive only through filterClick.
     */
    int FILTER__TYPE = 2;
    String FILTER_TEXT = "";
    int lastTopScroll=0;
    /**
     * count is the last item count reported through updateCount and is read by every title string;
     * resume is saved, restored and zeroed on reset.
     */
    int count=0,resume = 0;
    AssetsInListFragment mContent = null;


    /**
     * Click handler for the open/close image in the custom action-bar title; it opens the sliding
     * menu only when sliding is enabled and the menu is not already showing.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();

            }

            // A missing menu_frame means onCreate chose sliding mode, and showMenu is called again
            // 50 ms later.
            if(findViewById(R.id.menu_frame) == null) {
                Handler updateScreenHander = new Handler();
                updateScreenHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    int savedFilter =0;
    String savedText = "";
    /**
     * Holds the current non-empty search text, or null once the box is cleared.
     */
    private String grid_currentQuery = null;

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the box only restores the subtitle with the count; FILTER_TEXT is kept, so
            // the list stays filtered until reset.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(getResources().getString(R.string.PX_ASSETLABELPLURAL) + " [ " + count + " ]");
                grid_currentQuery = null;
            } else {
                grid_currentQuery = newText;
                if(newText!=null) {
                    // Every keystroke replaces the list fragment with one filtered on the typed
                    // text under filter type 2.
                    FILTER_TEXT=newText;
                    FILTER__TYPE=2;
                    setEquipmentList();
                    lastTopScroll =0;
                    fDisplay = newText;
                }else{
                    lastTopScroll =0;
                    FILTER__TYPE=2;
                    FILTER_TEXT="";
                    resume = 0;
                    setEquipmentList();

                fDisplay = newText;
                }

                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            // Returning false leaves SearchView's default handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The list is already filtered by onQueryTextChange, so submit only closes the search
            // and shows the query in the title.
            final SearchView search = (SearchView)  mActionBarMenu.findItem(R.id.menu_search).getActionView();

            mActionBarSearchMenuItem.collapseActionView();
            search.clearFocus();

            // Clear the text from the search view
            search.setQuery("", false);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);

            // setCustomView inflates a fresh title layout, so the menu-open listener has to be
            // attached again.
            findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

            String s = getResources().getString(R.string.PX_filtered)+" "+query;

            TextView yourTextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (yourTextView != null) {
                yourTextView.setText(s);
                // A title longer than 15 characters, for example a 20-character one, is dropped to
                // 15sp.
                if (s.length() > 15) {
                    yourTextView.setTextSize(15);
                }
            }

            MenuController.setMenuResetVisible(mActionBarMenu, true);
            return false;
        }
    };
    String fDisplay = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_no_nav);
        // The cast on the next line needs this context to be this activity.
        context = getSlidingMenu().getContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        // Loaded once here and reused by the session check in every onResume.
        cState = util_Persist.retrieveConnectionState(this.context);
        this.sess = util_Persist.retrieveSession(this.context);
        realm = Realm.getDefaultInstance();
        // If the content layout already contains menu_frame, the menu is shown inline, so sliding
        // is turned off and an empty view goes behind. Otherwise the menu_frame layout goes behind
        // and opens with a full-screen swipe.
        if(findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else{
            setBehindContentView(new View(this));
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        SlidingMenu sm = getSlidingMenu();

        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();
        // The help overlay is built 500 ms after creation, not inside onCreate.
        Handler updateScreenHander = new Handler();
        updateScreenHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);

        // The keys match those written in onSaveInstanceState; a missing key keeps the current
        // field value or an empty string.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", FILTER__TYPE);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT","");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            count = savedInstanceState.getInt("count", count);
            resume = savedInstanceState.getInt("resume", resume);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the sliding menu before the state is saved.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("FILTER__TYPE", FILTER__TYPE);
            outState.putString("FILTER_TEXT", FILTER_TEXT);
            outState.putString("filterDisplay", fDisplay);
            outState.putInt("LAST_SCROLL", lastTopScroll);
            outState.putInt("count",count);
            outState.putInt("resume",resume);
        }catch (Exception e ){ }
    }

    public void onResume() {

        super.onResume();

        // Reloaded on every resume so that a project id stored elsewhere, such as the 0 written by
        // the switch-project item, takes effect.
        this.sess = util_Persist.retrieveSession(this.context);

        try {
            // A failed session check ends the session, goes to login and finishes this screen; an
            // exception is only printed, and flow falls through to the project id check.
            if (!CheckSession.startSession(sess, this.context, cState)) {
                util_Session.killSession(this.context, LoginActivity.class);
                finish();
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a project id set, the menu and list fragments are rebuilt and the title is restored
        // from fDisplay. With an id of 0, ProjectSelect is started and this activity stays
        // underneath.
        if (this.sess.getSession_pid() > 0) {

         setMenu();
           setEquipmentList();

            onChildClick(fDisplay);
        } else {

            Intent intent = new Intent(this, ProjectSelect.class);
            startActivity(intent);

        }

    }

    /**
     * Puts a new sliding menu fragment into menu_frame on every resume; a failing commit is
     * printed and skipped.
     */
    public void setMenu(){
        AssetsInSlidingMenu sml = new AssetsInSlidingMenu();
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, sml).commit();
        }catch (Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Builds a new list fragment on each call, so the filter and the scroll position reach it only
     * through these arguments; a failed commit is only logged.
     */
    private void setEquipmentList() {
        Bundle b = new Bundle();
        b.putInt("FILTER__TYPE", FILTER__TYPE);
        b.putString("FILTER_TEXT", FILTER_TEXT);
        b.putInt("LAST_SCROLL", lastTopScroll);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mContent = new AssetsInListFragment();
        mContent.setArguments(b);
        try {
            fragmentManager.beginTransaction().replace(R.id.content_frame, mContent).commit();
        } catch (Exception e) {
            Log.i("MY_EQUIPMENT","EXCEPTION" + e.toString());
        }

    }
    /**
     * Inflates the search/filter/switch menu with the reset item hidden, sets the custom title
     * with the count, gives the items white 25-size font icons and wires up the search listeners.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        mActionBarMenu = menu;
        int menuid = MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SEARCH_FILTER_SWITCH);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuid, mActionBarMenu);
        MenuController.getMenuSelector().setMenu(mActionBarMenu);
        MenuController.setMenuResetVisible(mActionBarMenu, false);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        TextView yourTextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (yourTextView != null) {

            // Reads the count as it stands now; a later updateCount does not change this text by
            // itself.
            yourTextView.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            yourTextView.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_checked_out)+" [ " + count + " ]");

        }
        MenuItem item = mActionBarMenu.findItem(R.id.action_switch_project);

        AwsomeFontDrawable font = new AwsomeFontDrawable(this,R.string.fa_random_solid, true, false);
        font.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        font.setTextSize(25);
        item.setIcon(font);

        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

        // menu and mActionBarMenu are the same object here, so sv is the action view of
        // mActionBarSearchMenuItem.
        final SearchView sv = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable font2 = new AwsomeFontDrawable(this,R.string.fa_search_solid, true, false);
        font2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        font2.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(font2);

        sv.setOnQueryTextListener(queryListener);
        // Losing focus collapses the search item and clears its text.
        sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mActionBarSearchMenuItem.collapseActionView();
                    sv.setQuery("", false);
                }
            }
        });

        // A non-empty savedText puts the fDisplay title back once the menu is built.
        if(!savedText.equalsIgnoreCase("")){
            onChildClick(fDisplay);
        }
        MenuItem resetMenuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);

        AwsomeFontDrawable font3 = new AwsomeFontDrawable(this,R.string.fa_filter_solid, true, false);
        font3.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        font3.setTextSize(25);
        resetMenuItem.setIcon(font3);

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset returns every filter field to its default and reloads the list. The search item
        // only makes its action view visible.
        switch (item.getItemId()) {
            case R.id.menu_reset_search_filters:
                lastTopScroll =0;
                FILTER__TYPE = 2;
                FILTER_TEXT = "";
                fDisplay="";
                resume = 0;
                setEquipmentList();
                updateTitle();
                break;
            case R.id.menu_search:
                MenuItem _b = mActionBarMenu.findItem(R.id.menu_search);
                View actionView = _b.getActionView();
                actionView.setVisibility(View.VISIBLE);
                break;
            // Stores project id 0 and clears the filter before starting ProjectSelect. When the
            // user comes back, onResume reads the persisted id and rebuilds the list for the new
            // project, or starts ProjectSelect again if the id is still 0.
            case R.id.action_switch_project:

                sess.setSession_pid(0);
                util_Persist.storeSession(this.context, sess);
                sess = util_Persist.retrieveSession(this.context);

                lastTopScroll =0;
                FILTER__TYPE = 2;
                FILTER_TEXT = "";
                fDisplay="";

                Intent intent = new Intent(this, ProjectSelect.class);
                startActivity(intent);

                break;

        }
        // super is still called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the asset detail screen with the tapped id and a LIST_TYPE of 1001.
     */
    @Override
    public void onItemClick(int eqId) {
        Intent intent = new Intent(this, EQActivity.class);
        Bundle b = new Bundle();
        b.putInt("eqid", eqId);
        b.putInt("LIST_TYPE",1001);
        intent.putExtras(b); //Put your id to your next Intent
        startActivity(intent);
    }

    /**
     * Stores the tag as the display text and shows an interim title, then updateTitle replaces it
     * 100 ms later; the list is not reloaded. With an empty tag and a count of 12, the interim
     * text is the plural asset label, a space, then "[ 12 ]".
     */
    @Override
    public void onChildClick(String tag) {
        fDisplay = tag;
        lastTopScroll =0;
        String s = getResources().getString(R.string.PX_ASSETLABELPLURAL) + " " + tag + "[ " + count + " ]";

        TextView yourTextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
        // Closing the menu and showing the reset item depend on the title view existing.
        if(yourTextView !=null){
            yourTextView.setText(s);
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }
        updateTitle();
    }

    /**
     * Reads count when the delayed task runs, so a count reported within the next 100 ms is shown.
     * If a project id is set but no project is found, the text is left as it was.
     */
    private void updateTitle() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                TextView yourTextView = (TextView) findViewById(R.id.sel_prev_jobtitle);
                if (yourTextView != null) {
                    yourTextView.setTextSize(12);
                    if (sess != null && sess.getSession_pid() > 0) {
                        Project p = Helper_Project.getProjectForId(context, sess.getSession_pid());
                        if (p != null) {
                            String t = util_String.cleanName(p.getSitename());
                            yourTextView.setText(t + " - " + getResources().getString(R.string.PX_ASSETLABELPLURAL_in_stock) + " [ " + count + " ]");
                        }
                    } else {
                        String s = getResources().getString(R.string.PX_ASSETLABELPLURAL_in_stock);
                        yourTextView.setText(s + " [ " + count + " ]");
                    }
                }

            }
        }, 100);
        }


    /**
     * MenuController.finish runs before the realm is closed; any exception from either is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MenuController.finish();
            if (realm !=null && !realm.isClosed()) {
                realm.close();
            }
        }catch (Exception e){

        }
    }
    /**
     * Shows the help overlay for this screen key when Helper_Overlay.showScreen allows it for the
     * session's company and employee. Done dismisses it and saves a HelpOverlay record with the
     * same key, company, employee id and the current time.
     */
    private void showActivityOverlay(){

        if (Helper_Overlay.showScreen(context,"flexeq.equipment.flex_nfc_equipment",sess.getCompany(),sess.getSession_eid()) || OVER_DEBUG) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);


            dialog.setContentView(R.layout.overlay_equipment_flex_nfc_equipment);
            TextView filtermenu = (TextView) dialog.findViewById(R.id.filtermenu);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);

            TextView textView4 = (TextView) dialog.findViewById(R.id.textView4);

            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);


            // The font is loaded from assets each time the overlay is built.
            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/Chantelli_Antiqua.ttf");
            filtermenu.setTypeface(typeface);
            // Two lines: the swipe hint, then the project label with %PROJECT% replaced, followed
            // by the category label.
            filtermenu.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options)+"\n"+
                    util_Customer.replaceVariables(context, "%PROJECT%")+", "+getResources().getString(R.string.PX_category));
            textView2.setTypeface(typeface);
            textView3.setTypeface(typeface);

            textView4.setTypeface(typeface);

            doneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Dismisses only a dialog that is showing on a live activity, then drops the
                    // reference.
                    if(dialog != null  && dialog.isShowing() && !AssetsIn.this.isFinishing()){
                        try {
                            dialog.dismiss();
                            dialog = null;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    HelpOverlay help = new HelpOverlay();
                    help.setScreen("flexeq.equipment.flex_nfc_equipment");
                    help.setCompany(sess.getCompany());
                    help.setEmployeeid(sess.getSession_eid());
                    help.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, help);
                }
            });
            // This runs 500 ms after onCreate, so the activity may already be finishing; in that
            // case nothing is shown.
            if(!this.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

        }
    }

    /**
     * Applies a filter chosen in the sliding menu, reloads the list from the top and closes the
     * menu; the title is not changed.
     */
    @Override
    public void filterClick(int filterType, String filterText) {
        FILTER__TYPE = filterType;
        FILTER_TEXT = filterText;
        lastTopScroll =0;
        setEquipmentList();
        getSlidingMenu().showContent();
    }

    @Override
    public void updateScroll(int y) {
        // Only positive offsets are kept, so a report of 0 does not overwrite a saved position;
        // the reset paths set 0 directly.
        if(y >0){
            lastTopScroll = y;
        }
    }

    /**
     * Only stores the count; titles pick it up the next time they are built.
     */
    @Override
    public void updateCount(int c) {
        count = c;
    }

    /**
     * Created once on first use and returned by every later getDelegate call.
     */
    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            // Wraps AppCompat's delegate so that views it inflates get a context passed through
            // Restring.wrapContext.
            appCompatDelegate = new ViewPumpAppCompatDelegate(
                    super.getDelegate(),
                    this,
                    Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
