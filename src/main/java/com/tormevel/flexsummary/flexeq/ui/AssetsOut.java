/*
 * Shows a filterable list of equipment for the project in the session, with a sliding filter menu,
 * a search box and a one-time help overlay. onCreate sets up the sliding menu and restores filter
 * state, and onResume checks the session and then rebuilds both the menu fragment and the list
 * fragment. The filter fields (type, text, display label, scroll position) live here and are
 * passed as arguments to a new AssetsOutListFragment each time the list is rebuilt. The fragment
 * reports scroll position and item count back through updateScroll and updateCount, and the count
 * appears in the action bar title.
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

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.searchlist.listviews.AssetsOutListFragment;
import com.tormevel.flexsummary.flexeq.ui.searchlist.slidingmenu.AssetsOutSlidingMenu;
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

public class AssetsOut extends SlidingFragmentActivity implements AssetsOutListFragment.Callbacks, AssetsOutSlidingMenu.Callbacks , AssetsOutSlidingMenu.CallbacksClick , AssetsOutListFragment.scrollUpdate, AssetsOutListFragment.updateCount{

    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen refuses it.
     */
    Boolean OVER_DEBUG=false;
    private static final boolean DEBUG = false;

    ConnectionState cState;
    Context context;
    /**
     * Static, so every instance of this activity shares one field: each onCreate replaces it with
     * a new default instance, and onDestroy closes whatever instance it holds at that moment.
     */
    public static Realm realm;

    Session sess=null;

    Dialog dialog;


    public static final String ARG_STRING_ITEM_ID="item_string";



    /**
     * Filter type passed to the list fragment; 2 is the default restored by the reset action, by a
     * project switch and by a fresh start.
     */
    int FILTER__TYPE=2;
    String FILTER_TEXT="";
    /**
     * Last scroll offset reported by the fragment, handed to the next fragment as LAST_SCROLL so
     * it can restore its position; zeroed whenever the filter changes.
     */
    int lastTopScroll=0;
    /**
     * Item count reported by the fragment through updateCount, shown in brackets in every title
     * variant.
     */
    int count=0;
    /**
     * Incremented on each onResume, kept across recreation and zeroed by the reset paths.
     */
    int resume=0;


    /**
     * Holds the most recently created list fragment; each setEquipmentList call replaces it.
     */
    AssetsOutListFragment mContent=null;

    Handler handlerTimer;


    private Menu mActionBarMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout_no_nav);

        // The cast on the next lines needs this context to be an AppCompatActivity, so it must
        // resolve to this activity.
        context=this.getSlidingMenu().getContext();

        // Connection state and session come from persisted storage; onResume reads the session
        // again before it checks it.
        cState=util_Persist.retrieveConnectionState(context);

        sess= util_Persist.retrieveSession(context);

        realm     = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppCompatActivity) context).setSupportActionBar(toolbar);


        // set the Behind View
        if(findViewById(R.id.menu_frame)==null) {
            setBehindContentView(com.tormevel.flexsummary.R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else{
            View view=new View(this);
            setBehindContentView(view);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }


        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(com.tormevel.flexsummary.R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(com.tormevel.flexsummary.R.dimen.shadow_width);
        sm.setShadowDrawable(com.tormevel.flexsummary.R.drawable.shadow);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.showContent();

        // The help overlay is posted to run 500 ms after creation; it reads sess, which is loaded
        // just above.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                showActivityOverlay();
            }
        }, 500);

        // Restores the filter state saved in onSaveInstanceState; missing keys keep the field
        // defaults.
        if(savedInstanceState!=null){

            FILTER__TYPE=savedInstanceState.getInt("FILTER__TYPE",FILTER__TYPE);
            FILTER_TEXT=savedInstanceState.getString("FILTER_TEXT","");
            fDisplay=savedInstanceState.getString("filterDisplay", "");
            lastTopScroll=savedInstanceState.getInt("LAST_SCROLL", 0);
            count=savedInstanceState.getInt("count", count);
            resume=savedInstanceState.getInt("resume", resume);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the menu back to the content before saving, then writes the same keys that
        // onCreate reads back.
        getSlidingMenu().showContent();
        super.onSaveInstanceState(outState);
        try{
            outState.putInt("FILTER__TYPE", FILTER__TYPE);
            outState.putString("FILTER_TEXT", FILTER_TEXT);
            outState.putString("filterDisplay", fDisplay);
            outState.putInt("LAST_SCROLL",lastTopScroll);
            outState.putInt("count", count);
            outState.putInt("resume", resume);
        }catch(Exception e){

        }

    }

    @Override
    public  void onResume(){
        super.onResume();
        resume=this.resume+1;

        // Reads the session again on every resume, so a project choice or logout persisted while
        // this screen was hidden is picked up here.
        sess= util_Persist.retrieveSession(context);

        try {
            // A failed check kills the session, routes to LoginActivity and ends this activity; an
            // exception from the check is only printed, and execution goes on with sess.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A positive project id means a project is chosen: rebuild the menu and list and reapply
        // the saved label. Otherwise ProjectSelect starts on top without finishing this activity,
        // so coming back runs this check again.
        if(sess.getSession_pid() >0) {
            setMenu();
            setEquipmentList();
            onChildClick(fDisplay);
        }else{
            AssetsOut.this.startActivity(new Intent(this, ProjectSelect.class));
        }
    }

    /**
     * Puts a new AssetsOutSlidingMenu fragment into menu_frame on each call; a failing commit,
     * such as one after state has been saved, is only printed.
     */
    public void setMenu(){


        AssetsOutSlidingMenu amenu = new AssetsOutSlidingMenu();
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, amenu).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the whole list by replacing content_frame with a new fragment whose arguments carry
     * the current filter type, text and scroll offset; these keys must match the ones the fragment
     * reads.
     */
    private void setEquipmentList(){

        Bundle bundle=new Bundle();
        bundle.putInt("FILTER__TYPE", FILTER__TYPE);
        bundle.putString("FILTER_TEXT", FILTER_TEXT);
        bundle.putInt("LAST_SCROLL", lastTopScroll);


        mContent=new AssetsOutListFragment();
        mContent.setArguments(bundle);


        try{
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        }catch(Exception e){
            Log.i("MY_EQUIPMENT", "EXCEPTION" +e.toString());
        }

    }

    /**
     * Opens the menu when sliding is enabled and the menu is closed; when findViewById finds no
     * menu_frame, it also posts a second showMenu call 50 ms later.
     */
    private View.OnClickListener mActionMenuOnClickListerner = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (! getSlidingMenu().isMenuShowing() && getSlidingMenu().isSlidingEnabled()){
                getSlidingMenu().showMenu();
            }
            if(AssetsOut.this.findViewById(R.id.menu_frame)==null){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSlidingMenu().showMenu();
                    }
                }, 50);
            }
        }
    };

    /**
     * Inflates the standard search/filter/switch menu, registers it with MenuController with the
     * reset item hidden, and swaps the action bar title for a custom view. The title TextView
     * belongs to that custom view, so earlier lookups of sel_prev_jobtitle return null.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {

        mActionBarMenu = menu;
        this.getMenuInflater().inflate(MenuController.getMenuId(MenuController.menuConfigurations.STANDARD_SEARCH_FILTER_SWITCH), menu);
        MenuController.getMenuSelector().setMenu(menu);
        MenuController.setMenuResetVisible(menu, false);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar_title);
        TextView textview=(TextView)findViewById(R.id.sel_prev_jobtitle);

        if(textview !=null){
            textview.setTextColor(context.getResources().getColor(R.color.action_bar_text_color));
            // The first title uses the in-stock label with the current count, such as the label
            // followed by " [ 7 ]" when count is 7.
            textview.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_in_stock) + " [ "+count+" ]");
        }

        MenuItem item=mActionBarMenu.findItem(R.id.action_switch_project);
        AwsomeFontDrawable drawable=new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
        drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable.setTextSize(25);
        item.setIcon(drawable);

        findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mActionBarSearchMenuItem = mActionBarMenu.findItem(R.id.menu_search);

        AwsomeFontDrawable drawable2=new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        drawable2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable2.setTextSize(25);
        mActionBarSearchMenuItem.setIcon(drawable2);
        searchView.setOnQueryTextListener(queryListener);
        // When the search box loses focus, the search item collapses and its query is cleared
        // without being submitted.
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

        MenuItem item2=mActionBarMenu.findItem(R.id.menu_reset_search_filters);
        AwsomeFontDrawable drawable3=new AwsomeFontDrawable(this, R.string.fa_filter_solid, true, false);
        drawable3.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable3.setTextSize(25);
        item2.setIcon(drawable3);


        return super.onCreatePanelMenu(featureId, menu);
    }

    private MenuItem mActionBarSearchMenuItem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Switching project persists project id 0 and resets every filter field; on returning,
        // onResume sees the id chosen in ProjectSelect, or opens ProjectSelect again if it is
        // still 0.
        if(item.getItemId() == R.id.action_switch_project) {
            sess.setSession_pid(0);
            util_Persist.storeSession(context, sess);
            sess= util_Persist.retrieveSession(context);
            lastTopScroll = 0;
            FILTER__TYPE = 2;
            FILTER_TEXT = "";
            fDisplay = "";
            AssetsOut.this.startActivity(new Intent(this,ProjectSelect.class));

        }else if (item.getItemId() == R.id.menu_search) {
            mActionBarMenu.findItem(R.id.menu_search).getActionView().setVisibility(View.VISIBLE);
        }else if(item.getItemId() == R.id.menu_reset_search_filters) {
            lastTopScroll=0;
            FILTER__TYPE=2;
            FILTER_TEXT="";
            fDisplay="";
            resume=0;
            setEquipmentList();
            updateTitle();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Opens the detail screen for the tapped item, passing its id as eqid and 1001 as LIST_TYPE.
     */
    @Override
    public void onItemClick(int id) {

        Intent eqDetailIntent = new Intent(this, EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",id);
        bundle.putInt("LIST_TYPE", 1001);
        eqDetailIntent.putExtras(bundle);
        startActivity(eqDetailIntent);

    }




    String fDisplay="";



    /**
     * Called by the sliding menu, and also by onResume with the saved label, so the label survives
     * recreation. It sets an interim title, such as the plural label then " Tools[ 5 ]" for label
     * "Tools" and count 5, and updateTitle overwrites that title 100 ms later.
     */
    @Override
    public void onChildClick(String childString) {
        fDisplay=childString;

        lastTopScroll=0;

        String title=getResources().getString(R.string.PX_ASSETLABELPLURAL)+" "+fDisplay+  "[ "+count+" ]";

        TextView textview=(TextView)findViewById(R.id.sel_prev_jobtitle);
        if(textview !=null){
            textview.setText(title);
            getSlidingMenu().showContent();
            // The reset filter item is shown only when the title view exists.
            MenuController.setMenuResetVisible(mActionBarMenu, true);
        }

        updateTitle();

}

    /**
     * After 100 ms, shrinks the title to 12 and shows the cleaned site name of the session's
     * project, the checked-out label and the count. With no project id, it shows only the label
     * and count. If the project lookup returns null, the text stays as it was. count is read when
     * the runnable runs, not when it is posted.
     */
    private void updateTitle(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textview=(TextView)findViewById(R.id.sel_prev_jobtitle);

                if(textview !=null){
                    textview.setTextSize(12);
                    if ((sess != null) && (sess.getSession_pid() > 0)) {
                        Project project=Helper_Project.getProjectForId(context,sess.getSession_pid());
                        if(project !=null) {
                            textview.setText(util_String.cleanName(project.getSitename()) + " - "  + getResources().getString(R.string.PX_ASSETLABELPLURAL_checked_out)+" [ "+count+" ]");
                        }
                    }else{
                        textview.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL_checked_out)+" [ "+count+" ]");
                    }
                }
            }
        }, 100);
    }

    /**
     * Releases MenuController and closes the shared Realm if it is open; any exception here is
     * ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{

            MenuController.finish();
            if (realm != null && !realm.isClosed()) realm.close();

        }catch(Exception e){}
    }

    int savedFilter=0;
    String savedText = "";
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {


            // An empty or null query only updates the subtitle with the count and clears the
            // stored query; it does not rebuild the list.
            if (TextUtils.isEmpty(newText)) {
                getSupportActionBar().setSubtitle(getResources().getString(R.string.PX_ASSETLABELPLURAL) + " [ " + count + " ]");
                grid_currentQuery = null;
            } else {
                // Each non-empty keystroke stores the text as the filter text and label and
                // rebuilds the whole list fragment, keeping the current filter type.
                grid_currentQuery = newText;

                if(newText !=null){
                    FILTER_TEXT =newText;
                    setEquipmentList();
                    lastTopScroll = 0;

                    fDisplay = newText;

                }else{
                    lastTopScroll = 0;
                    FILTER__TYPE=2;
                    FILTER_TEXT="";
                    resume=0;
                    setEquipmentList();
                    fDisplay = newText;
                }

                MenuController.setMenuResetVisible(mActionBarMenu, true);
            }
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting collapses and clears the search view. It then installs the custom title
            // view again and rebinds the open/close listener, because setCustomView inflates a new
            // view that has no listener.
            SearchView searchView = (SearchView) mActionBarMenu.findItem(R.id.menu_search).getActionView();

            mActionBarSearchMenuItem.collapseActionView();
            searchView.clearFocus();
            searchView.setQuery("", false);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_title);
            findViewById(R.id.actionbar_openclose_menu_image).setOnClickListener(mActionMenuOnClickListerner);

            // The title becomes the filtered label plus the query; for example, a 5-letter query
            // after an 11-character label gives 17 characters, which is more than 15, so the text
            // size is set to 15.
            String new_query=getResources().getString(R.string.PX_filtered)+" "+query;


            TextView textview=(TextView)findViewById(R.id.sel_prev_jobtitle);

            if(textview !=null){
                textview.setText(new_query);

                if(new_query.length() >15){
                    textview.setTextSize(15);
                }
            }
            MenuController.setMenuResetVisible(mActionBarMenu, true);

            return false;
        }

    };

    private String grid_currentQuery = null;
    private AppCompatDelegate appCompatDelegate = null;



    /**
     * Asks Helper_Overlay whether this screen's overlay should appear for the session's company
     * and employee, then shows a translucent full-screen dialog with captions in a font loaded
     * from the assets.
     */
    private void showActivityOverlay(){
        boolean allowed = Helper_Overlay.showScreen(context, "flexeq.equipment.flex_nfc_equipment", sess.getCompany(), sess.getSession_eid());
        if(allowed || OVER_DEBUG) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_equipment_flex_nfc_equipment);
            TextView filtermenu = (TextView) dialog.findViewById(R.id.filtermenu);
            TextView options = (TextView) dialog.findViewById(R.id.textView2);
            TextView tap = (TextView) dialog.findViewById(R.id.textView3);
            TextView options2 = (TextView) dialog.findViewById(R.id.textView4);
            TextView button = (TextView) dialog.findViewById(R.id.doneButton);
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            filtermenu.setTypeface(face);
            // The filter caption has the project placeholder replaced through util_Customer.
            filtermenu.setText(getResources().getString(R.string.PX_swipe_to_choose_filter_options) + "\n" + util_Customer.replaceVariables(context, "%PROJECT%") + ", " + getResources().getString(R.string.PX_category));
            options.setTypeface(face);
            tap.setTypeface(face);
            options2.setTypeface(face);
            // Done dismisses the dialog if it is still showing, then saves a HelpOverlay record of
            // this screen, company, employee and the current time, whether or not the dismiss
            // succeeded.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing() && !(isFinishing())) {

                        try {
                            dialog.dismiss();
                            dialog = null;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    HelpOverlay helpProject = new HelpOverlay();
                    helpProject.setScreen("flexeq.equipment.flex_nfc_equipment");
                    helpProject.setCompany(sess.getCompany());
                    helpProject.setEmployeeid(sess.getSession_eid());
                    helpProject.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, helpProject);


                }
            });
            // Shows the dialog only while the activity is not finishing and the dialog is not
            // already visible.
            if(!isFinishing() && dialog !=null && !dialog.isShowing()) {
                dialog.show();
            }

        }
    }


    /**
     * Filter choice from the sliding menu: store type and text, restart from the top, rebuild the
     * list and close the menu. The display label fDisplay is left unchanged.
     */
    @Override
    public void filterClick(int filter_type,
                            String filter_text) {
        FILTER__TYPE=filter_type;
        FILTER_TEXT=filter_text;
        lastTopScroll=0;
        setEquipmentList();
        getSlidingMenu().showContent();

    }

    /**
     * Only positive offsets are kept, so a report of 340 followed by 0 leaves 340 stored.
     */
    @Override
    public void updateScroll(int top){
        if(top >0)this.lastTopScroll=top;
    }

    /**
     * Only stores the count; the title shows it at its next rebuild.
     */
    @Override
    public void updateCount(int count){
        this.count=count;
    }

    /**
     * Wraps the default delegate once so inflated views get their context through
     * Restring::wrapContext; the cached wrapper means every call returns the same delegate.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if(appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
