/*
 * Activity that shows a filtered list fragment in the content frame and a filter fragment in the
 * sliding menu frame, with the list size shown in the action bar title. The menu fragment reports
 * a chosen filter through filterClick and its display text through onChildClick. Each filter
 * change builds a new list fragment from the filter type, filter text and scroll position held in
 * fields here. The list reports back through updateScroll and updateCount, and these fields are
 * saved in onSaveInstanceState and restored in onCreate. onResume rechecks the session and
 * replaces both fragments every time it runs.
 */
package com.tormevel.flexsummary.flexeq.ui.personal;

import android.app.Dialog;
import android.content.Context;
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
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.MyMaintenanceListFragment2;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.MyMaintenanceSlidingMenu2;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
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

public class MyMaintenance2 extends SlidingFragmentActivity implements
        MyMaintenanceSlidingMenu2.Callbacks, MyMaintenanceSlidingMenu2.CallbacksClick,
        MyMaintenanceListFragment2.scrollUpdate, MyMaintenanceListFragment2.updateCount {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    static MyMaintenance2 instance;
    /**
     * Opened in onCreate and closed in onDestroy; being static, it is shared by every instance of
     * this activity, so a later instance's onCreate replaces it.
     */
    public static Realm realm;
    private final static boolean DEBUG = false;
    public static final String ARG_STRING_ITEM_ID = "item_string";
    ConnectionState cState = null;
    Session sess = null;
    private Menu mActionBarMenu;
    boolean menuAdded = false;
    int savedFilter = 0;
    String savedText = "";
    Fragment menuFragement = null;
    /**
     * Filter type 3 is the unfiltered default; onCreate's restore and the reset menu item both
     * fall back to it.
     */
    int FILTER__TYPE = 3;
    String FILTER_TEXT = "";
    /**
     * Scroll position passed to each new list fragment so a rebuilt list returns to where the user
     * was; zeroed whenever the filter changes.
     */
    int lastTopScroll = 0;
    TextView title;
    MyMaintenanceListFragment2 mContent = null;
    /**
     * Item count reported by the list fragment and appended in brackets to the title text.
     */
    int count = 0;
    /**
     * Display text of the current filter; empty means no filter, which makes updateCount show the
     * plain title instead of the filtered one.
     */
    String fDisplay = "";
    Context context;
    Dialog dialog;
    Boolean OVER_DEBUG = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast to AppCompatActivity two lines below requires this context to be an
        // AppCompatActivity instance, otherwise it throws ClassCastException.
        context = getSlidingMenu().getContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        realm = Realm.getDefaultInstance();
        MyMaintenance2.instance = this;
        setContentView(R.layout.content_layout_no_nav);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // When the inflated layout has no menu_frame, the menu layout is put behind the content
        // and swiping opens it. When the layout already contains menu_frame, the menu is shown
        // inline, so an empty view goes behind and sliding is turned off.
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
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // show the help overlay after 500ms
                showActivityOverlay();
            }
        }, 500);
        // Restored values use the same keys written in onSaveInstanceState, and count falls back
        // to its current value of 0. The restored filter only takes effect when onResume rebuilds
        // the list.
        if (savedInstanceState != null) {
            FILTER__TYPE = savedInstanceState.getInt("FILTER__TYPE", 3);
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            fDisplay = savedInstanceState.getString("filterDisplay", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);
            this.count = savedInstanceState.getInt("count", count);
        }

    }

    /**
     * Builds a fresh list fragment on every call instead of updating the existing one, so any
     * filter or scroll change must be stored in the fields before calling. The fragment reads its
     * filter and starting scroll from these arguments.
     */
    private void setMyMaintenanceList() {
        // place the maintenance list
        Bundle arguments = new Bundle();
        arguments.putInt("FILTER__TYPE", FILTER__TYPE);
        arguments.putString("FILTER_TEXT", FILTER_TEXT);
        arguments.putInt("LAST_SCROLL", lastTopScroll);
        this.mContent = new MyMaintenanceListFragment2();
        this.mContent.setArguments(arguments);
        try {
            // A commit after the activity's state was saved throws IllegalStateException; here
            // such an exception is only logged and the old list stays in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        } catch (Exception e) {
            Log.i("MY_MAINT", "EXCEPTION" + e.toString());
        }
    }

    private void showActivityOverlay() {
        String screen = "flexeq.equipment.my_maintrance_new";
        // The overlay appears when Helper_Overlay.showScreen allows it for this screen key,
        // company and employee, or always when OVER_DEBUG is set. The key must match the one saved
        // by the done button.
        if (Helper_Overlay.showScreen(context, screen, sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {

            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            // This local dialog shadows the field, and the done button's listener dismisses this
            // local one.
            final Dialog dialog = new Dialog(MyMaintenance2.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_my_maintenance);

            TextView filtermenu = (TextView) dialog.findViewById(R.id.filtermenu);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
            TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);

            ImageView arrow_button = (ImageView) dialog.findViewById(R.id.start_button);
            ImageView reassign_button = (ImageView) dialog.findViewById(R.id.reassign);

            int newColor = context.getResources().getColor(R.color.flex_grey);
            arrow_button.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
            reassign_button.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);

            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Chantelli_Antiqua.ttf");
            filtermenu.setTypeface(tf);
            // The label joins three parts: the swipe hint, the customer-specific replacement of
            // %PROJECT%, and the type-and-category text, separated by a space and a comma.
            filtermenu.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) + " " + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + getResources().getString(R.string.PX_maintenance_type_and_category));
            textView2.setTypeface(tf);
            textView3.setTypeface(tf);

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves a record for this screen key, company, employee and the current time,
                    // marking the overlay as acknowledged by this user; the key is the same string
                    // checked above.
                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexeq.equipment.my_maintrance_new");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);

                    if (dialog != null && !isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            // A dialog cannot be shown for a finishing activity, so this check covers the delayed
            // call arriving after finish.
            if (!isFinishing() && !dialog.isShowing())
                dialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // save
        this.getSlidingMenu().showContent();
        super.onSaveInstanceState(out);
        // These keys must match those read in onCreate.
        out.putInt("FILTER__TYPE", FILTER__TYPE);
        out.putString("FILTER_TEXT", FILTER_TEXT);
        out.putString("filterDisplay", fDisplay);
        out.putInt("LAST_SCROLL", lastTopScroll);
        out.putInt("count", count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from either call are ignored, and a failure in MenuController.finish also skips
        // closing the Realm.
        try {
            MenuController.finish();
            realm.close();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        try {
            // If the session check fails, the session is ended with LoginActivity as the target
            // and this activity finishes, though the rest of onResume still runs. Exceptions from
            // the check are printed and the screen continues.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                this.finish();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        SlidingMenu menu = getSlidingMenu();
        // customize the SlidingMenu
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindScrollScale(0.25f);
        menu.setFadeDegree(0.25f);
        getSlidingMenu().showContent();
        // A new menu fragment and list fragment are installed on every resume, so the list is
        // rebuilt from the saved filter fields each time the activity returns to the foreground.
        menuFragement = new MyMaintenanceSlidingMenu2();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMyMaintenanceList();
        // Redraws the title in filtered form with the stored display text, even when that text is
        // empty; updateCount later switches to the plain title when no filter text is set.
        onChildClick(fDisplay);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        this.mActionBarMenu = menu;
        // The M_MEQI configuration chooses which menu resource is inflated. MenuController is
        // handed the menu so it can toggle the reset item, which starts hidden.
        getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.M_MEQI), menu); // adds the action bar menu items to the menu being created
        MenuController.getMenuSelector().setMenu(this.mActionBarMenu);
        MenuController.setMenuResetVisible(this.mActionBarMenu, false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);

        Employee_m user = Helper_Employee.getEmployee(context, sess.getSession_eid());
        Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());

        TextView prevJobTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);

        // Large and larger screens count as tablets; only phones in portrait get the smaller text
        // size of 14.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Boolean tabletSize = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        final Boolean isLanscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Whenever the title view exists, the block that follows also runs and sets the plain
        // label, replacing this counted text.
        if (null != user && null != prevJobTitle) {
            prevJobTitle = ((TextView) findViewById(R.id.sel_prev_jobtitle));
            prevJobTitle.setText(getResources().getString(R.string.PX_ASSETLABEL_maintenance) + " [ " + this.count + " ]");
            if (!tabletSize && !isLanscape)
                prevJobTitle.setTextSize(14);
        }

        if (null != prevJobTitle) {
            prevJobTitle.setText(getResources().getString(R.string.PX_ASSETLABEL_maintenance));
            if (!tabletSize && !isLanscape)
                prevJobTitle.setTextSize(14);
        }


        // The reset item gets a white filter glyph drawn from the icon font at size 25.
        MenuItem resetItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        //PUSHES CORRECT ICON (FONT AWSOME FILTER) INTO MENU
        AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable.setTextSize(25);

        resetItem.setIcon(drawable);

        // The custom action bar view has an image that opens the sliding menu through the listener
        // defined below.
        ImageView actionBarIcon = (ImageView) findViewById(R.id.actionbar_openclose_menu_image);
        if (actionBarIcon != null) {
            actionBarIcon.setOnClickListener(mActionMenuOnClickListerner);
        }
        menuAdded = true;
        if (!this.savedText.equalsIgnoreCase("")) {
            MenuController.setMenuResetVisible(this.mActionBarMenu, true);
            onChildClick(fDisplay);
        }

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_reset_search_filters) {
            // Resetting restores the same defaults as a fresh start: no scroll offset, filter type
            // 3, no filter text or display. It then rebuilds the list and hides the reset item.
            this.lastTopScroll = 0;
            FILTER__TYPE = 3;
            FILTER_TEXT = "";
            this.fDisplay = "";
            setMyMaintenanceList();
            MenuController.setMenuResetVisible(mActionBarMenu, false);
            Helper_Employee.getEmployee(context, sess.getSession_eid());
            Helper_SubEmployee.getSubemployee(context, sess.getSession_eid());
            TextView prevJobTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
            if (null != prevJobTitle) {
                // The count shown is the one from the previous list; the rebuilt list updates it
                // through updateCount.
                prevJobTitle.setText(getResources().getString(R.string.PX_ASSETLABEL_maintenance) + " [ " + this.count + " ]");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            // open the sliding menu
            if (!getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }
            // When no menu_frame view is found, showMenu is repeated 50ms later.
            if (findViewById(R.id.menu_frame) == null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }

        }
    };

    @Override
    public void onChildClick(String fDisplay) {
        this.fDisplay = fDisplay;
        String FILTER_DISPLAY = getResources().getString(R.string.PX_filtered) +
                " : " + fDisplay + " [ " + this.count + " ]";
        title = (TextView) findViewById(R.id.sel_prev_jobtitle);

        if (null != title) {
            title.setText(FILTER_DISPLAY);
            if (FILTER_DISPLAY.length() > 15)
                title.setTextSize(15);
            getSlidingMenu().showContent();
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }

    }

    @Override
    public void updateScroll(int aLastTopScoll) {
        // Non-positive positions are ignored, so reporting the top of the list does not overwrite
        // the last stored scroll. Only filterClick and the reset item set it back to 0.
        if (aLastTopScoll > 0) {
            lastTopScroll = aLastTopScoll;
        }
    }

    @Override
    public void filterClick(int aFilterType, String aFilterText) {
        FILTER__TYPE = aFilterType;
        FILTER_TEXT = aFilterText;
        this.lastTopScroll = 0;
        setMyMaintenanceList();
        getSlidingMenu().showContent();
    }

    @Override
    public void updateCount(int count) {
        // The count is shown in the title, so it is redrawn with the current filter text, or
        // unfiltered when there is none.
        this.count = count;
        TextView prevJobTitle = (TextView) findViewById(R.id.sel_prev_jobtitle);
        if (!"".equals(fDisplay)) {
            onChildClick(fDisplay);
        } else if (null != prevJobTitle) {
            prevJobTitle.setText(getResources().getString(R.string.PX_ASSETLABEL_maintenance) + " [ " + this.count + " ]");
        }
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and cached, because AppCompatActivity asks for its delegate many times. It
        // wraps the base delegate so contexts pass through Restring.wrapContext.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
