/*
 * Shows an NFC waiting screen with an animation, then switches to a list of the equipment at a
 * project location once a matching location tag is scanned. On resume it checks the stored
 * session, extends it and starts a 500 ms timer that advances the animation. When a restored state
 * exists, it skips the wait screen and goes straight to the list. The location id (FILTER_TEXT),
 * the chosen category (FILTER_CATEGORY) and the last scroll offset are kept in fields. They are
 * saved with the instance state and handed to both the list fragment and the sliding category menu
 * fragment as arguments. Category picks from the menu and the reset action rebuild both fragments.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.EquipmentInLocation;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.EquipmentLocationSlidingMenu;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.MenuController;
import com.thekhaeng.slidingmenu.lib.SlidingMenu;
import com.thekhaeng.slidingmenu.lib.app.SlidingFragmentActivity;

import dev.b3nedikt.restring.Restring;

import java.util.Timer;
import java.util.TimerTask;

public class EquipmentLocationActivity extends SlidingFragmentActivity implements EquipmentInLocation.clickBack, EquipmentInLocation.scrollUpdate, EquipmentLocationSlidingMenu.Callbacks {
    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Static, so it is shared by all instances; onResume cancels any earlier timer before making a
     * new one, so only one schedule ticks at a time.
     */
    private static Timer timer;

    private Menu mActionBarMenu;
    MediaPlayer mPlayer;
    MediaPlayer gPlayer;
    /**
     * Set only while the NFC layout is shown; the timer task checks it, so clearing it to null
     * stops the animation even while the timer still runs.
     */
    NFCAnimation _mainView = null;
    ProjectLocations projectLocation;

    private NfcAdapter mAdapter;
    TextView text;
    Button closeButton;
    String tag;

    /**
     * Opens the sliding menu when it is closed and sliding is enabled. When the content layout has
     * no menu_frame, a second showMenu call is also posted 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getSlidingMenu().isMenuShowing() == false && getSlidingMenu().isSlidingEnabled()) {
                getSlidingMenu().showMenu();
            }

            if (findViewById(R.id.menu_frame) == null) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    /**
     * Only positive offsets from updateScroll are stored here. FILTER_TEXT holds a project
     * location id as a decimal string, and empty means no location is chosen.
     */
    int lastTopScroll = 0;
    String FILTER_CATEGORY = "";
    String FILTER_TEXT ="";
    Fragment currentFragement = null;
    Fragment menuFragement = null;

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This context is used for persistence and lookups, and setEQList casts it to
        // AppCompatActivity.
        context = getSlidingMenu().getContext();
        sess = util_Persist.retrieveSession(context);
        // permitAll switches off StrictMode thread checks, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Without a menu_frame in the current layout, the menu is placed behind the content and
        // can be swiped from anywhere. Otherwise an empty view goes behind and sliding is turned
        // off.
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

        // Restore state
        if (savedInstanceState != null) {
            // Fragments
            menuFragement = getSupportFragmentManager().getFragment(savedInstanceState, "menuFragment");

            // A restored instance reopens the list with its saved filters and scroll position; a
            // fresh start shows the NFC wait screen instead.
            FILTER_TEXT = savedInstanceState.getString("FILTER_TEXT", "");
            FILTER_CATEGORY = savedInstanceState.getString("FILTER_CATEGORY", "");
            lastTopScroll = savedInstanceState.getInt("LAST_SCROLL", 0);

            setEQList();
        } else {
            setNfcLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The menu fragment exists only after updateEquipment has run, so it is saved only then.
        if (menuFragement != null) {
            getSupportFragmentManager().putFragment(outState, "menuFragment", menuFragement);
        }

        outState.putString("FILTER_TEXT", FILTER_TEXT);
        outState.putString("FILTER_CATEGORY", FILTER_CATEGORY);
        outState.putInt("LAST_SCROLL", lastTopScroll);
    }

    @Override
    public void onResume() {

        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        mAdapter = NfcAdapter.getDefaultAdapter(this);

        // The session counts as valid when the eid is positive and the device is personal or the
        // timeout has not passed. The timeout is then set to one hour ahead, but the second
        // assignment cuts it to 20 minutes on a shared device. For example, at time T a shared
        // device gets T + 1,200,000 ms.
        if (sess.getSession_eid() > 0 && (cState.getPersonalDevice() || sess.getSession_timeout() > System.currentTimeMillis())) {
            // bump the session timeout
            sess.setSession_timeout(System.currentTimeMillis() + 3600000L);

            if (cState.getPersonalDevice() == false) {
                sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
            }

            util_Persist.storeSession(context, sess);

            util_NFC.setNfcAdapter(mAdapter, this);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The players are created once and reused across resumes until onDestroy releases
            // them.
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(context, R.raw.fail);
            }
            if (gPlayer == null) {
                gPlayer = MediaPlayer.create(context, R.raw.good);
            }
            if (timer != null) {
                timer.cancel();
            }
            // Starts at once and repeats every 500 ms.
            timer = new Timer();
            timer.schedule(new timerTask(), 0, 500);
        } else {
            // An invalid session sends the user to login and closes this screen.
            startActivity(
                    new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Runs on the Timer thread; updateImage moves the view change onto the UI thread.
     */
    class timerTask extends TimerTask {

        @Override
        public void run() {
            updateImage();
        }

    }

    @Override
    public void onItemClick(int eqid) {
        Intent i = new Intent(this, EQActivity.class);
        Bundle b = new Bundle();
        b.putInt("eqid", eqid);
        // Opens the equipment profile for the tapped item, with LIST_TYPE fixed at 1001.
        b.putInt("LIST_TYPE", 1001);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void updateScroll(int scrollTop) {
        if (scrollTop > 0) {
            lastTopScroll = scrollTop;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tag = util_NFC.readTag(context, intent);
        // Tags whose read string is not 34 characters long are ignored without feedback. A tag for
        // another customer plays the fail sound and shows a toast. A tag of type "07" is looked up
        // as a location, and any other type shows a toast.
        if (tag.length() == 34) {
            if (!util_NFC.getCustomerFromTag(tag).equalsIgnoreCase(cState.getCustomerid())) {
                mPlayer.start();
                Toast.makeText(this, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            } else {
                if (util_NFC.getTypeFromTag(tag).equalsIgnoreCase("07")) {
                    projectLocation = Helper_ProjectLocations.getProjectLocationsForId(context, util_NFC.getIDFromTag(tag));
                    if (projectLocation != null) {
                        // For example, a location id of 42 becomes FILTER_TEXT "42", and the
                        // category is cleared. The animation is stopped before the layout is
                        // swapped. If the lookup finds no location, nothing changes.
                        long pjid = projectLocation.getProjectlocationsId();
                        FILTER_TEXT = "" + pjid;
                        FILTER_CATEGORY = "";

                        timer.cancel();
                        _mainView = null;

                        setEQList();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_not_an_location_iD), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Runs each time the panel menu is built. It inflates the reset menu and puts in the
        // custom title view, which shows "Equipment - name" when FILTER_TEXT names a known
        // location. It also gives the reset item a white filter icon at size 25.
        mActionBarMenu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_RESET_NEW), menu);

        MenuController.getMenuSelector().setMenu(menu);

        MenuController.setMenuResetVisible(menu, true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_title);
        TextView tv = (TextView) this.findViewById(R.id.sel_prev_jobtitle);
        if (tv != null) {
            if (FILTER_TEXT != null && !FILTER_TEXT.equalsIgnoreCase("")) {
                int pid = Integer.parseInt(FILTER_TEXT);
                ProjectLocations pl  = Helper_ProjectLocations.getProjectLocationsForId(context, pid);

                if (pl!= null) {
                    tv.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
                    tv.setText("Equipment - " + pl.getName());
                }
            }
        }
        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

        final MenuItem menuItem = mActionBarMenu.findItem(R.id.menu_reset_search_filters);

        AwsomeFontDrawable iconR = new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        iconR.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconR.setTextSize(25);
        menuItem.setIcon(iconR);

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reset_search_filters:
                // Reset clears only the category; the location filter stays, so the list reloads
                // for the same location.
                FILTER_CATEGORY = "";
                updateEquipment();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setEQList() {
        // Swaps in the list layout and sets its toolbar as the action bar. It then sets up the
        // look of the sliding menu, shows the content side and loads the fragments.
        setContentView(R.layout.content_layout_no_nav);
        ((AppCompatActivity) context).setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();

        updateEquipment();

    }

    public void updateEquipment() {
        // Each call builds new list and menu fragments. Both get the same argument bundle, so they
        // see the same filters and scroll offset.
        currentFragement = new EquipmentInLocation();

        Bundle args = new Bundle();
        args.putString("FILTER_TEXT", FILTER_TEXT);
        args.putString("FILTER_CATEGORY", FILTER_CATEGORY);
        args.putInt("LAST_SCROLL", lastTopScroll);
        currentFragement.setArguments(args);

        try {
            // Any exception from the commit is caught and dropped, and the frame then keeps what
            // it held before.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragement).commit();
        } catch (Exception ex) {

        }

        // Replaces the title text with the "filtered" string plus the location name when the title
        // view is present.
        if (FILTER_TEXT != null && !FILTER_TEXT.equalsIgnoreCase("")) {
            int pid = Integer.parseInt(FILTER_TEXT);
            ProjectLocations pl  = Helper_ProjectLocations.getProjectLocationsForId(context, pid);
            TextView tv = this.findViewById(R.id.sel_prev_jobtitle);
            if (pl != null && tv != null) {
                tv.setText(getResources().getString(R.string.PX_filtered)  + " " + pl.getName());
            }
        }

        menuFragement = new EquipmentLocationSlidingMenu();
        FrameLayout menuFrame = (FrameLayout)findViewById(R.id.menu_frame);

        menuFragement.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragement).commit();
        } catch (Exception ex) {

        }
    }

    public void setNfcLayout() {
        setContentView(R.layout.dialog_check_nfc);

        // The animation view is stored so the timer ticks can advance its pages.
        _mainView = (NFCAnimation) this.findViewById(R.id.anim_view2);
        // Stretches the window to fill the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setTitle(getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
        text = (TextView) this.findViewById(R.id.nfcdialogTextView);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setTextColor(this.getResources().getColor(R.color.md_grey_800));
        text.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

        closeButton = (Button) this.findViewById(R.id.nfcClose);
    }

    @Override
    public void onChildClick(String groupCategory, String itemCategory) {
        // A category picked in the sliding menu rebuilds both fragments with that filter and shows
        // the reset item.
        FILTER_CATEGORY = itemCategory;
        updateEquipment();
        MenuController.setMenuResetVisible(mActionBarMenu, true);
    }

    private void updateImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_mainView != null) {
                    // Each tick moves the animation forward one page, on the UI thread.
                    _mainView.changePage(true);
                }
            }
        });
    }

    public void onClick(View v) {
        // The close button on the NFC screen leaves for the personal home activity.
        if (v.getId() == R.id.nfcClose) {
            startActivity(new Intent(context, EquipmentPersonalHomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Frees the players created in onResume.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (gPlayer != null) {
            gPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Built once and reused; the wrapper applies Restring::wrapContext to the delegate's
        // contexts.
        if (appCompatDelegate == null) {
            appCompatDelegate =
                    new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
