/*
 * Runs the stock-take history screen. onCreate loads the saved connection state and session and
 * titles the toolbar from the "STK" module. Each onResume registers the sync-completed receiver,
 * reloads the session and calls setHome, which swaps in a fresh StockTakeHistoryFragment and
 * rebuilds the bottom navigation. The navigation can go back, start a sync, open a new take, or
 * clear the project and open project selection. onClick handles the edit and delete tag views;
 * delete asks for confirmation, and the answer comes back through onDialogDeleteLocalSelected,
 * which removes the take and its items and reloads the list.
 */
package com.tormevel.flexsummary.flexstock.ui.take;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * Implements the delete-dialog callback so util_Dialog can report the user's choice back to this
 * activity.
 */
public class StockTakeHistoryActivity extends BaseActivity implements util_Dialog.onDialogDeleteLocalSelected {

    /**
     * Application context set in onCreate; it is used for persistence and helper calls, while
     * dialogs and intents use the activity itself.
     */
    Context context;
    BottomNavigationView bottomNavigationView;
    /**
     * Reloaded on every resume, so a project chosen on another screen is seen here; project id 0
     * means no project is selected.
     */
    Session sess;
    /**
     * Read once in onCreate and written back to storage on every setHome; it is also handed to the
     * sync task.
     */
    ConnectionState cState;



    /// region Registered Receiver
    /*
     *
     * Receiver fired when a SyncCompleted broadcast is received;
     * it refreshes this screen.
     *
     */
    private final SyncCompleted syncCompleted = new SyncCompleted(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Rebuilds the list and the pending-count badge so they reflect what the sync
                // changed; exceptions are only printed so the receiver cannot crash the screen.
                setHome();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /// end region

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        cState= util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        setContentView(R.layout.home_responsive_full_nav);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if (tv != null) {
            // The title is set only when the toolbar has the text view and the "STK" module
            // exists; otherwise the layout's default text stays.
            Modules mod= Helper_Modules.getModule(context, "STK");
            if (mod!=null) {
                tv.setText("" + mod.getDisplayname());
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        /*
         *
         * Hook and register Broadcast receiver of SyncCompleted.
         *
         * */
        IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // This registration is paired with the unregisterReceiver call in onPause.
        registerReceiver(syncCompleted,intentFilter);

        sess = util_Persist.retrieveSession(context);
        // Refreshes the screen on every return, so takes added or edited in Take_Stock show up
        // without a manual reload.
        setHome();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncCompleted);
        super.onPause();
    }

    public void setHome() {

        util_Persist.storeConnectionState(context,cState);


        boolean isLarge=false;
        isLarge=(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        setHistory();
        setBottomNavigation();

    }
    public void setHistory(){
        try {
            // A new fragment on each call makes the pending list be queried again.
            // commitAllowingStateLoss lets this run from the receiver or the dialog callback even
            // after state is saved, but then the change can be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new StockTakeHistoryFragment())
                    .commitAllowingStateLoss();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /// Update Async variable
    SyncListAsync updateAsync = null;


    /// region onDestroy

    @Override
    protected void onDestroy() {

        /* Destroy our update Async */
        if (updateAsync!=null) {
            // Stops a running sync so it does not keep working for a destroyed activity; true
            // allows the running thread to be interrupted.
            updateAsync.cancel(true);
        }

        super.onDestroy();
    }

    //endregion
    private void setBottomNavigation(){
        bottomNavigationView = findViewById(R.id.nav_view);

        AwsomeFontDrawable iconFlag = new AwsomeFontDrawable(this, R.string.fa_arrow_left_solid, true, false);
        iconFlag.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconFlag.setTextSize(25);
        // setBottomNavigation runs on every setHome, so the menu is cleared before inflating;
        // otherwise each refresh would append a second set of items.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu_stock_take_history);
        bottomNavigationView.getMenu().findItem(R.id.mnu_dashboard).setIcon(iconFlag).setTitle(getResources().getString(R.string.PX_back));

        AwsomeFontDrawable iconSync = new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid, true, false);
        iconSync.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconSync.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_update).setIcon(iconSync).setTitle(getResources().getString(R.string.PX_update));

        // Number of stock takes still waiting to be pushed; the badge is shown only when this is
        // above zero.
        int count= Helper_UP_Stock_Takes.totalCountPush(context);

        if (count > 0) {
            // The badge goes on the menu item at position 1 of menu_stock_take_history, chosen by
            // position and not by id, so reordering the menu moves the badge.
            int itemId = bottomNavigationView.getMenu().getItem(1).getItemId();
            BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(itemId);
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber(count);
            badgeDrawable.setBadgeTextColor(context.getResources().getColor(R.color.white));
        }

        AwsomeFontDrawable iconPlus = new AwsomeFontDrawable(this, R.string.fa_plus_solid, true, false);
        iconPlus.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconPlus.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.mnu_new).setIcon(iconPlus).setTitle(getResources().getString(R.string.PX_new));
        AwsomeFontDrawable iconLevels = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        iconLevels.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        iconLevels.setTextSize(25);
        bottomNavigationView.getMenu().findItem(R.id.action_switch_project).setIcon(iconLevels).setTitle(getResources().getString(R.string.PX_change_PROJECTTEXT));
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnu_update:
                        updateData();
                        break;
                    case R.id.action_switch_project:

                        // Clears the project and stores the session before opening ProjectSelect,
                        // so the next screen and this one both see no project chosen.
                        sess.setSession_pid(0);
                        util_Persist.storeSession(context,sess);
                        Intent intent=new Intent(StockTakeHistoryActivity.this, ProjectSelect.class);
                        startActivity(intent);
                        break;

                    case R.id.mnu_new:
                        // A new take needs a session with a project; without one the user is sent
                        // to project selection first, and with one the "STK" permission check at
                        // level 2 decides.
                        if (sess != null && sess.getSession_pid() != 0) {
                            boolean allowed = util_Permissions.checkP(context, "STK", 2);
                            if (allowed) {
                                Context appcontext = getApplicationContext();
                                Intent intent1 = new Intent(appcontext, Take_Stock.class);
                                startActivity(intent1);

                            } else {
                                util_Permissions.permissionsWarning(StockTakeHistoryActivity.this, getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_create_new)).show();
                            }
                        } else {
                            Intent i= new Intent(StockTakeHistoryActivity.this, ProjectSelect.class);
                            startActivity(i);
                        }
                        break;
                    case R.id.mnu_dashboard:
                        finish();
                        break;
                    default:
                        break;
                }

                // Returning false means the tapped item is not shown as selected, so the bar never
                // marks an action as the current page.
                return false;
            }
        });

    }

    public void updateData() {

        if (NetworkUtil.getConnectivityStatusString(context)) {
            // Marks the listed sync tables using the current time minus 300000 ms (five minutes)
            // before starting the sync. The task reference is kept so onDestroy can cancel it.
            // With no connection only a toast is shown.
            Helper_Sync.bulkSetNext(context, new String[]{"stockgroups","stockitem","stocklevels","STK_quickitems","STK_quicklist","up_profilePicture","up_stk_assign","up_stk_add","projects","SUB_stocksupplier","up_stk_transfer","Stock_Takes","customer_details","up_stk_order"},System.currentTimeMillis()-300000, true);
            updateAsync = (SyncListAsync) new SyncListAsync(this,cState).execute();
        } else {
            Toast.makeText(context,getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again),Toast.LENGTH_SHORT).show();
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_delete_tag:
                /*
                 *
                 * Handle deleting of Stock Take
                 *
                 *
                 * Pass onDialogDeleteLocalSelected(this) as object context
                 * to call back the results of the clicked dialog.
                 *
                 * */
                TextView tvDelete = (TextView) view.findViewById(R.id.history_delete_tag);

                // The tag must hold an Integer take id; any other tag makes this cast fail.
                int stockTakeID = (int) tvDelete.getTag();
                // Passes this activity as the listener; the chosen button and the id come back in
                // onDialogDeleteLocalSelected, with type 0.
                util_Dialog.DeleteLocalDialog(StockTakeHistoryActivity.this, this, stockTakeID, 0);
                break;
            case R.id.history_edit_tag:
                /*
                 *
                 * Open the Stock Take for editing.
                 *
                 * */

                TextView tvEdit = (TextView) view.findViewById(R.id.history_edit_tag);

                int listid = (int) tvEdit.getTag();

                Intent intent = new Intent(this, Take_Stock.class);
                Bundle bundle = new Bundle();
                // The take id goes in under "aid"; mnu_new opens the same Take_Stock screen with
                // no extras.
                bundle.putInt("aid", listid);


                intent.putExtras(bundle);
                startActivity(intent);



                break;
            default:
                break;
        }
    }

    /*
     * Method to determine what to do for OK dialog selection.
     *  */
    @Override
    public void onDialogDeleteLocalSelected(int which, int aid, int type) {
        // Only the positive button deletes; any other choice leaves the take untouched.
        if (which == util_Dialog.APP_BUTTON_POSITIVE) {
            Helper_UP_Stock_Takes.deleteID(getBaseContext(), aid);

            // Items are looked up by the take id, and their delete runs only when at least one
            // item is found.
            ArrayList<UP_STK_TakeItem> listItems=Helper_UP_STK_TakeItem.getCurrentList(context,aid);
            if (listItems!=null && listItems.size() > 0) {
                for(UP_STK_TakeItem consi : listItems) {
                    Helper_UP_STK_TakeItem.deleteTransactionsID(context,aid);
                }
            }

            // Reloads the fragment so the deleted take disappears from the list.
            setHistory();
        }

    }


}
