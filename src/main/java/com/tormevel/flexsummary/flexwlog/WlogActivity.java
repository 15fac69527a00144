/*
 * Screen for logging one quantity against a chosen project and category, then queuing it for
 * upload. onCreate enables the module's sync items, restores saved selections, builds the project
 * list, quantity field and submit button, then calls setCategory, which reruns whenever a
 * SyncCompleted broadcast arrives. The two list adapters report choices through onProjectSelected
 * and onTypeSelected, which fill projectid and typeid, while a text watcher fills value.
 * Submitting, by the button or by confirming on back, needs all three nonzero; it saves an upload
 * record, broadcasts a push request and closes. The menu's refresh forces a sync of the log items
 * and uploads.
 */
package com.tormevel.flexsummary.flexwlog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.ui.SyncListAsync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.wlog.Helper_Wlog_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wlog.Helper_UP_Wlog;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.wlog.WLOG_category_m;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wlog.UP_WLOG_item__m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.WlogCategoryRecycleViewAdapter;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.receiver.SyncCompleted;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.NetworkUtil;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for both list adapters and both dialog callbacks, so every selection and
 * dialog button lands back in this one object.
 */
public class WlogActivity extends BaseActivity implements WlogCategoryRecycleViewAdapter.woCategoryAdapterListener, ProjectRecycleViewAdapter.ProjectsAdapterListener, util_Dialog.onDialogSelected, util_Dialog.onDialogDeletedSelected {



    /**
     * Application context set in onCreate; used for helpers, toasts and adapters.
     */
    Context context;

    /**
     * 0 means no category chosen yet; submit and back both require it nonzero.
     */
    int typeid=0;
    /**
     * 0 means no project chosen yet; filled only by onProjectSelected or restored state.
     */
    int projectid = 0;
    /**
     * Holds the quantity the field shows, or 0 when its text doesn't parse.
     */
    float value=0;
    /**
     * Read from persistence in onCreate; supplies the submit button colours and is handed to
     * SyncListAsync on refresh.
     */
    ConnectionState cState=null;
    /**
     * Supplies the company and employee ids stamped on each submitted item.
     */
    Session sess=null;
    /**
     * Shows the unit of the chosen category; onTypeSelected writes to it, so it must be found
     * before any category can be picked.
     */
    TextView quanityUnit;

    /**
     * Null until a non-empty category list arrives, so every filter call checks it first.
     */
    WlogCategoryRecycleViewAdapter catAdapter;
    ProjectRecycleViewAdapter projectAdapter;



    // reloads the categories once a sync has completed
    private final SyncCompleted changeStatus = new SyncCompleted() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tormevel.flexsummary.SyncCompleted".equals(intent.getAction())) {
                try {


                    // Rebuilds the category list and passes the current typeid to the new adapter.
                    setCategory();





                } catch (Exception ex) {
                    // Exceptions are only printed, so a failed reload doesn't crash the receiver.
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waste_log_layout);

        try{
            // Marks the module's sync items with status 1; any failure is swallowed so the screen
            // still opens.
            Helper_Sync.bulkUpdateStatus(getApplicationContext(), WlogConnectControl.CONNECT_ENABLE,1);
        }catch (Exception ex){}
        context = getApplicationContext();
        cState= util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);

        // After recreation, restores the three selections; each default is the field's current
        // value, 0.
        if(savedInstanceState!=null){
             typeid = savedInstanceState.getInt("typeid", typeid);
            projectid = savedInstanceState.getInt("projectid", projectid);
            value = savedInstanceState.getFloat("value", value);
        }

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(mToolbar);


        // Title comes from the module's display name; with no module found the default title
        // stays.
        Modules wlogModule=Helper_Modules.getModule(context, "WLOG");
        if(wlogModule!=null) {
            setTitle(""+wlogModule.getDisplayname());
        }



        List<Project> projects = Helper_Project.getSessionProjects(context);
        final RecyclerView projectView=(RecyclerView) findViewById(R.id.projectView);

        final EditText searchProject=(EditText)findViewById(R.id.search_project);
        final TextView countTextProject=(TextView)findViewById(R.id.textNumberProject);
        final ImageView resetTextProject=(ImageView)findViewById(R.id.imageResetFilterProject);
        // Clears the filter and the search text; setText("") also fires the search watcher, which
        // filters with "" again.
        resetTextProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(projectAdapter!=null){
                    projectAdapter.getFilter().filter( "");}
                searchProject.setText("");
            }
        });


        projectView.setHasFixedSize(true);
        projectView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Shows the count, e.g. "[ 4 ]"; with no projects the list is hidden and projectAdapter
        // stays null.
        if(projects!=null && projects.size()>0) {
            countTextProject.setText("[ "+projects.size()+" ]");
            projectView.setVisibility(View.VISIBLE);
            // Hands over projectid so a restored selection reaches the adapter.
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this, projectid, false);
            projectView.setAdapter(projectAdapter);

        }else{
            countTextProject.setText("[ 0 ]");
            projectView.setVisibility(View.GONE);
        }
        searchProject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(projectAdapter!=null) {
                    // Refilters on every keystroke using the whole current text.
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        final EditText editQuanity=(EditText)findViewById(R.id.edittextQuanity);


        // Prefills only a nonzero restored value; a restored 2.5 shows "2.5", and 5 shows "5.0".
        try{if(value!=0) {editQuanity.setText(value + "");}}catch (Exception ex){}

        editQuanity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that doesn't parse, including an empty field, sets value to 0;
                // clearing "5" leaves value at 0.
                try{value=Float.parseFloat(editQuanity.getText().toString().trim());}catch (NumberFormatException nfe){value=0;}
            }
        });
        // While a finger is down, stops the parent from intercepting the touch so the field can
        // handle its own scrolling; ACTION_MASK strips pointer-index bits, and ACTION_UP hands
        // control back.
        editQuanity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() ==R.id.edittextQuanity) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction()&MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText still process the touch normally.
                return false;
            }
        });


         quanityUnit=(TextView)findViewById(R.id.textViewQuanity);


        LinearLayout submitButton = (LinearLayout)findViewById(R.id.submit_wrapper);
        TextView textSubmit = (TextView)findViewById(R.id.finish);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(12);
        // Button fill and text colours come from the stored connection state's light and dark
        // colours.
        gd.setColor(Color.parseColor(cState.getColour_light()));
        textSubmit.setTextColor(Color.parseColor(cState.getColour_dark()));
        submitButton.setBackground(gd);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // All three selections must be nonzero; any nonzero quantity, negative included,
                // passes.
                if(projectid!=0 && typeid!=0 && value!=0) {
                    submitItem();
                }else{
                    Toast.makeText(context, getResources().getString(R.string.PX_missing_information), Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Runs after quanityUnit is found, since a category pick writes to it.
        setCategory();

        final IntentFilter intentFilter = new IntentFilter("com.tormevel.flexsummary.SyncCompleted");
        // Registered last; onDestroy unregisters it.
        registerReceiver(changeStatus, intentFilter);
    }



    /**
     * Builds the upload record from the session and the three selections, saves it locally, then
     * broadcasts a push request for "up_wlog" and closes the screen. It checks nothing itself, so
     * callers must ensure projectid, typeid and value are set.
     */
    public void submitItem(){
        UP_WLOG_item__m _item=new UP_WLOG_item__m();
        _item.setCompanyid(sess.getCompany());
        _item.setEmployeeid(sess.getSession_eid());
        _item.setProjectid(projectid);
        _item.setTypeid(typeid);
        _item.setValue(value);
        // Epoch milliseconds divided by 1000 and truncated to int seconds.
        _item.setDate((int) (System.currentTimeMillis() / 1000));
        _item.setSubmit(1);
        Helper_UP_Wlog.Save(context, _item);

        // Explicit intent aimed at Receiver_SyncItem, with the action and syncTYPE extra telling
        // it which queue to push.
        Intent i = new Intent(new Intent(WlogActivity.this, Receiver_SyncItem.class));
        i.setAction("com.tormevel.flexmanager.pushItem");
        i.putExtra("syncTYPE", "up_wlog");
        sendBroadcast(i);

        Toast.makeText(context,getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();

        // Closes once queued; the user returns to the previous screen.
        finish();

    }

    /**
     * Re-finds the category views, rebuilds the adapter from the stored categories with the
     * current typeid, and wires the reset button and search field; called from onCreate and on
     * each completed sync.
     */
    public void setCategory(){

        List<WLOG_category_m> categoryList = Helper_Wlog_Category.getCategories(context);
        final TextView countTextCategory=(TextView)findViewById(R.id.textNumberCategory);
        final ImageView resetTextCategory=(ImageView)findViewById(R.id.imageResetFilterCategory);
        final RecyclerView categoryView=(RecyclerView) findViewById(R.id.categoryView);
        final EditText searchCategory=(EditText)findViewById(R.id.search_category);

        resetTextCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(catAdapter!=null){
                    catAdapter.getFilter().filter( "");}
                searchCategory.setText("");
            }
        });


        categoryView.setHasFixedSize(true);
        categoryView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Same pattern as projects: count shown, list hidden and adapter left as before when the
        // list is empty.
        if(categoryList!=null && categoryList.size()>0) {
            countTextCategory.setText("[ "+categoryList.size()+" ]");
            categoryView.setVisibility(View.VISIBLE);
            catAdapter = new WlogCategoryRecycleViewAdapter(context, categoryList, this, typeid);
            categoryView.setAdapter(catAdapter);
        }else{
            countTextCategory.setText("[ 0 ]");
            categoryView.setVisibility(View.GONE);
        }

        searchCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the catAdapter field, so after a reload it filters the newest adapter.
                if(catAdapter!=null){
                    catAdapter.getFilter().filter(s.toString());}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the three selections so they survive recreation such as rotation.
        savedInstanceState.putInt("typeid", typeid);
        savedInstanceState.putInt("projectid", projectid);
        savedInstanceState.putFloat("value", value);
    }


// on refresh icon button

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_update, menu);

        // Replaces the refresh item's icon with a white font glyph of text size 25.
        MenuItem ai = menu.findItem(R.id.action_update);

        AwsomeFontDrawable useRefresh=new AwsomeFontDrawable(this, R.string.fa_sync_alt_solid,true,false);
        useRefresh.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        useRefresh.setTextSize(25);
        ai.setIcon(useRefresh);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_update:
                // Refresh starts a forced sync; the call to super still runs afterward.
                updateData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only with a connection: moves the next-run time of the two log sync items back so they count
     * as due, collects up to two active entries whose names match case-insensitively, and runs
     * them through SyncListAsync. With no active entries nothing runs and no message shows.
     */
    public void updateData(){
        if(NetworkUtil.getConnectivityStatusString(context)) {
            ArrayList<SyncMaster> getSyncItems;
            String[] setTypeConnect=new String[]{"WLOG_quickitems", "up_wlog"};
            // 300000 ms is 5 minutes before now.
            Helper_Sync.bulkSetNext(context, setTypeConnect,(System.currentTimeMillis()-(300000)),true);
            getSyncItems=new ArrayList<>();
            ArrayList<SyncMaster> getData = Helper_Sync.getSyncActive(context);

            if(getData!=null && getData.size()>0){

                for(SyncMaster thisSync:getData){

                    if(thisSync.getName().equalsIgnoreCase("WLOG_quickitems") || thisSync.getName().equalsIgnoreCase("up_wlog")){
                        getSyncItems.add(thisSync);
                    }
                    // Stops scanning once two matches are collected.
                    if(getSyncItems.size()==2){break;}
                }
            SyncListAsync updatesc = new SyncListAsync(this, cState, getSyncItems);
            updatesc.execute();

            }

        }else{
            Toast.makeText(context, getResources().getString(R.string.PX_please_check_your_network_connection_and_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    //on detect back pressed

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press (repeat count 0) with all three selections set, asks whether to
        // submit; otherwise it closes without saving. Returning false means the event never
        // reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if(projectid!=0 && typeid!=0 && value!=0) {
                // Positive leads to submitItem, negative to a second exit-without-saving dialog,
                // both via onDialogSelected.
                util_Dialog.onKeyDownDialogAll(this, getResources().getString(R.string.PX_pressing_back_will_submit_and_exit_this_processed), this, getResources().getString(R.string.PX_submit));
            }else{
            finish();}
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTypeSelected(WLOG_category_m category) {
        // Stores the category id and shows its unit with a leading space, e.g. uom "kg" displays "
        // kg".
        typeid = category.getCategoryId();
        quanityUnit.setText(" "+category.getUom());
    }

    @Override
    public void onProjectSelected(Project project, boolean defaultProject) {
        projectid = project.getProjectid();

    }

    //dialog click listener
    @Override
    public void onDialogSelected(int buttonid) {
        // Positive submits and closes; negative asks again before leaving without saving.
        if(buttonid== util_Dialog.APP_BUTTON_POSITIVE){
            submitItem();
        }else if(buttonid== util_Dialog.APP_BUTTON_NEGATIVE){
            util_Dialog.DeleteDialog(this, getResources().getString(R.string.PX_are_you_sure_you_want_exit_without_saving), this);
        }
    }

    @Override
    public void onDialogDeletedSelected(int buttonid) {
        // Closes whatever button was pressed.
        finish();

    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws if the receiver isn't registered, so failures are only logged.
        try{unregisterReceiver(changeStatus);}catch (Exception ex){L.i("HOME", "EXCEPTION "+ex);}

        super.onDestroy();
    }

}
