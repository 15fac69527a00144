/*
 * Runs an equipment inventory check for the children of the equipment whose id arrives in the
 * launching intent's "eqid" extra. onCreate creates a local inventory transaction, or reuses the
 * one saved before a recreate, and seeds one inventory row per child through setCollection. Scans
 * then mark children present: NFC tags through onNewIntent and barcodes through onActivityResult
 * both funnel into setEquipment, which writes the row and rebuilds the list fragment. Leaving goes
 * through doSubbmit and SubmitTask to mark the transaction submitted and request a sync, or
 * through a discard path that deletes the transaction and its items before finishing.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexeq.ui.in.views.Equipment_InventoryList;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_UP_EQ_InventoryItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_Inventory;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQ_InventoryItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.util.ArrayList;
import java.util.Locale;

public class InventoryCheck extends BaseActivity implements util_Dialog.onDialogSelected {
    Context context;
    Employee_m aEmployee = null;
    Project aProject = null;
    ConnectionState cState = null;
    Session sess = null;
    /**
     * Id of the parent equipment whose children are being inventoried; it comes from the intent
     * extras and is written onto the transaction at submit time.
     */
    int eqid;
    EquipmentList[] collection;
    private NfcAdapter mAdapter;
    /**
     * Saved into the instance state under "control" so it survives a configuration change.
     */
    public ArrayList<Integer> controlIDS = new ArrayList<>();
    public ArrayList<String> controlEQ = new ArrayList<>();
    /**
     * Local id of the open inventory transaction, kept separately from activeItem so a recreated
     * activity can reload the same record by id.
     */
    int _activeTransaction =  0;
    UP_EQ_Inventory activeItem;
    UP_EQ_InventoryItem _itemChild;
    /**
     * Stays true unless onCreate manages to reload a saved transaction, in which case no new
     * transaction or child rows are created.
     */
    boolean __CREATENEW = true;
    Boolean _New = false;
    EquipmentList item = null;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the active id lets onCreate reattach to the same saved transaction after
        // rotation instead of opening a second one.
        outState.putIntegerArrayList("control", controlIDS);
        outState.putInt("activeID", _activeTransaction);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        setContentView(R.layout.action_bar_layout_no_buttom_navigation);

        Toolbar mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        mtoolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        
        setSupportActionBar(mtoolbar);


        setTitle(getResources().getString(R.string.PX_ASSETLABEL_inventory_check));

        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras with "eqid": b is dereferenced without a null
        // check.
        eqid = b.getInt("eqid");

        if (savedInstanceState != null)
        {
            // A stored id of 0, or an id whose record can no longer be loaded, leaves __CREATENEW
            // true, so a fresh transaction is started below.
            _activeTransaction = savedInstanceState.getInt("activeID", 0);


            controlEQ = savedInstanceState.getStringArrayList("controlEQ");
            if (_activeTransaction > 0) {
                activeItem = Helper_UP_EQ_Inventory.getID(context, _activeTransaction);

                if (activeItem != null){
                    __CREATENEW = false;
                }
            }


        }

        if (__CREATENEW) {
            newTransaction();
        }

        Helper_Sync.bulkUpdateStatus(context, new String[]{"up_eq_inventory"}, 1);
    }

    /**
     * Inserts an empty transaction, adopts the id returned by Save as both its local id and
     * _activeTransaction, then seeds the child rows. Save returns a long that is cast to int here.
     */
    public void newTransaction() {

        activeItem = new UP_EQ_Inventory();
        long id = Helper_UP_EQ_Inventory.Save(context, activeItem);
        activeItem.setLocalId((int)id);
        _activeTransaction = activeItem.getLocalId();

        // Must run after the local id is set, because setCollection stamps that id onto every
        // seeded row.
        setCollection();

    }

    @Override
    public void onResume() {

        super.onResume();
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        if ((cState != null) && (sess != null)) {

            // The screen is only set up if the device is personal, or if a shared device has a
            // logged-in employee (eid above 0) whose session has not yet expired.
            if((cState.getPersonalDevice() || (!cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis())) ){

                aProject = Helper_Project.getProject(context, sess.getSession_pid());

                // Each resume extends the session: one hour (3,600,000 ms) on a personal device,
                // overwritten by twenty minutes (1,200,000 ms) on a shared one. For example, a
                // resume at time T on a shared device stores T + 1,200,000.
                sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
                if (!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + 1200000L);
                }

                util_Persist.storeSession(context, sess);

                util_NFC.setNfcAdapter(mAdapter, this);
                updateEquipment();

                // A large screen or a landscape orientation leaves room for the project reference
                // in brackets after the site name; otherwise only the site name is appended.
                boolean isLargeDevice = (getResources ().getConfiguration ().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                if(isLargeDevice || isLandscape){
                    if (this.aProject != null) {
                        setTitle(getResources().getString(R.string.PX_ASSETLABEL_inventory_check) + " - " + util_String.cleanName(this.aProject.getSitename()) + " [ " + this.aProject.getProjectReference() +" ]");
                    }
                }else{
                    if (this.aProject != null) {
                        setTitle(getResources().getString(R.string.PX_ASSETLABEL_inventory_check) + " - " +  util_String.cleanName(this.aProject.getSitename()));
                    }
                }
            }
        }
    }

    protected void onPause() {

        super.onPause();
        // Android requires foreground dispatch to be turned off before the activity leaves the
        // foreground; mAdapter is null on devices without NFC.
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }



    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_remove:

                Intent intents = new Intent(this, EQActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("eqid",eqid);
                bundle.putInt("LIST_TYPE", 1001);
                intents.putExtras(bundle);
                startActivity(intents);
                break;

            case R.id.list_button_delete:

                // The delete button carries the ids to remove as its String tag; the list is
                // rebuilt afterwards so the removed rows disappear.
                String ids = (String) v.getTag();

               Helper_UP_EQ_InventoryItem.deleteIDs(context,ids);

                updateEquipment();

                break;

            case R.id.button_submit:

                doSubbmit();

                break;
        }
    }

    /**
     * Seeds the transaction with one row per child of eqid, each marked not present (0) and dated
     * in epoch seconds. It runs only while _itemChild is null. With eqid of 0 or below, no
     * children are loaded and nothing is saved.
     */
    public void setCollection(){

        if (_itemChild == null){
            _itemChild = new UP_EQ_InventoryItem();

            if(eqid > 0) {

                collection = Helper_EquipmentListRealm.getChilderns(context, eqid, true);
            }

            if(collection != null && collection.length > 0){

                for (EquipmentList equipmentList : collection) {
                    // A single _itemChild object is reused: its fields are overwritten with each
                    // child's id before Save is called.
                    _itemChild.setTransid(activeItem.getLocalId());
                    _itemChild.setChildid(equipmentList.getEquipmentlistId());
                    _itemChild.setPresent(0);
                    _itemChild.setDate((System.currentTimeMillis()/1000));

                    Helper_UP_EQ_InventoryItem.Save(context,_itemChild);
                }
            }
        }
    }

    /**
     * Marks the child contID present (1) in the active transaction. It updates the row if one
     * already exists for this transaction and child; otherwise it saves a new one. Both paths
     * refresh the date to the current epoch seconds and then redraw the list. A scanned item that
     * was not among the seeded children therefore gets a new row.
     */
    public void setEquipment(int contID){

        _itemChild = Helper_UP_EQ_InventoryItem.getCurrentItem(context, activeItem.getLocalId(), contID);

        if (_itemChild == null){
            _itemChild = new UP_EQ_InventoryItem();
            _itemChild.setTransid(activeItem.getLocalId());
            _itemChild.setChildid(contID);
            _itemChild.setPresent(1);
            _itemChild.setDate((System.currentTimeMillis()/1000));
            _New = true;
        }else{
            _New = false;
            _itemChild.setPresent(1);
            _itemChild.setDate((System.currentTimeMillis()/1000));
        }

        if (_New){
            Helper_UP_EQ_InventoryItem.Save(context,_itemChild);
        }else{
            Helper_UP_EQ_InventoryItem.Update(context,_itemChild);
        }

        updateEquipment();

    }

    /**
     * Replaces the content frame with a fresh list fragment each time, passing only the
     * transaction id as "TRANSID". Any commit failure is caught and printed, so the screen keeps
     * its old list instead of crashing.
     */
    public void updateEquipment(){

        Bundle bundle = new Bundle();
        bundle.putInt("TRANSID", activeItem.getLocalId());

        Fragment fragments;
        fragments= new Equipment_InventoryList();
        fragments.setArguments(bundle);
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragments).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog opens only on the first back event, not on key repeats. That event is
        // consumed here, and the dialog's answer comes back through onDialogSelected.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            util_Dialog.onKeyDownDialogAll(this,getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit),this ,"");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only payloads of exactly 34 characters are handled; any other read is ignored without
        // feedback.
        String payLoad = util_NFC.readTag(context, intent);

        if(payLoad.length() == 34){

            String type = util_NFC.getTypeFromTag(payLoad);
            // Both customer ids are upper-cased before comparing, and a tag belonging to another
            // customer is rejected before its type is looked at.
            String dbCustomerID = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String tagcustomerID = util_NFC.getCustomerFromTag(payLoad).toUpperCase(Locale.getDefault());

            if(!tagcustomerID.equalsIgnoreCase(dbCustomerID)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only type "02" records anything: its id is passed to setEquipment. Types "03" and
            // "01" only show a message, and other types are ignored.
            if(type.equals("03")){
                Toast.makeText(context, getResources().getString(R.string.PX_assignment_to_supplier_EMPLOYEETITLEPLURAL_not_supported_at_this_time), Toast.LENGTH_SHORT).show();
            }else if(type.equals("01")){
                Toast.makeText(context, getResources().getString(R.string.PX_scan_ASSETLABEL_card), Toast.LENGTH_SHORT).show();
            }else if (type.equals("02")) {
                setEquipment(util_NFC.getIDFromTag(payLoad));
            }
        }
    }

    /**
     * Submits straight away when the transaction has at least one item row. An empty or null list
     * asks for confirmation first: Yes submits anyway, and No deletes the transaction and its
     * items and then closes the screen.
     */
    public void doSubbmit(){

        ArrayList<UP_EQ_InventoryItem> list = Helper_UP_EQ_InventoryItem.getCurrentList(context, activeItem.getLocalId());

        if(list != null && list.size() > 0){

            new SubmitTask(context, activeItem,aEmployee,0,false).execute();

        }else{

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getResources().getString(R.string.PX_submit_with_no_items_in_inventory));
            alertDialog.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_submit_inventory_with_no_items));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    new SubmitTask(context, activeItem,aEmployee,0,false).execute();

                }
            });


            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (activeItem != null) {

                        Helper_UP_EQ_Inventory.deleteID(context, activeItem.getLocalId());
                        Helper_UP_EQ_InventoryItem.deleteTrans(context, activeItem.getLocalId());
                    }

                    doFinish();

                }
            });


            Drawable icon = new AwsomeFontDrawable(this, R.string.fa_info_solid, true, false);
            ((AwsomeFontDrawable) icon).setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
            ((AwsomeFontDrawable) icon).setTextSize(25.0F);

            alertDialog.setIcon(icon);
            alertDialog.show();

        }
    }

    /**
     * Finalises the transaction off the main thread and, on success, triggers a sync and closes
     * the activity. Of the constructor arguments, only the context and the transaction are stored.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {

        Context mContext;

        UP_EQ_Inventory _active;
        SubmitTask(Context context, UP_EQ_Inventory transaction, Employee_m _aEmployee, int status, boolean closed) {
            mContext = context;
            _active = transaction;

        }

        /**
         * Stamps the submitting employee (when a session exists), submitted = 1, the parent eqid
         * and the date in epoch seconds, then persists the record. An exception's message is
         * returned in place of "SUCCESS", which sends onPostExecute down its error toast path.
         */
        public String doInBackground(Void... params) {

            String returnString = "FAIL";

            try {

                if (sess != null){
                    _active.setBy(sess.getSession_eid());
                }

                _active.setSubmitted(1);
                _active.setEqid(eqid);
                _active.setDate((System.currentTimeMillis() / 1000));
                Helper_UP_EQ_Inventory.Update(context, _active);

                returnString = "SUCCESS";

            } catch (Exception e) {
                return e.getMessage();
            }

            return returnString;
        }

        public void onPostExecute(String result) {

            if(result != null && result == "SUCCESS"){

                Toast.makeText(mContext, getResources().getString(R.string.PX_submitted), Toast.LENGTH_SHORT).show();
                // Passes the inventory and equipment tables with a time 5000 ms in the past to
                // bulkSetNext, then broadcasts the doSync action to RequestSync before finishing.
                Helper_Sync.bulkSetNext(context, new String[]{"up_eq_inventory", "equipmentlist"}, System.currentTimeMillis() - 5000, true);

                Intent download = new Intent(new Intent(mContext, RequestSync.class));
                download.setAction("com.tormevel.flexconnect.doSync");
                context.sendBroadcast(download);

                doFinish();

            } else {

                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting), Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Receives the answer from the back-key dialog. Positive runs the normal submit flow, and
     * negative discards the transaction with all its items and closes the screen. Any other value
     * leaves the activity open.
     */
    @Override
    public void onDialogSelected(int selection){
        if (selection == util_Dialog.APP_BUTTON_POSITIVE) {
            doSubbmit();
        } else if (selection == util_Dialog.APP_BUTTON_NEGATIVE) {

            if (activeItem != null) {

                Helper_UP_EQ_Inventory.deleteID(context, activeItem.getLocalId());
                Helper_UP_EQ_InventoryItem.deleteTrans(context, activeItem.getLocalId());
            }

            doFinish();
        }

    }

    public void doFinish(){

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_eq_inventory, menu);

        MenuItem sendItem = menu.findItem(R.id.action_send);
        Drawable icon = new AwsomeFontDrawable(this, R.string.fa_flag_checkered_solid, true, false);
        ((AwsomeFontDrawable) icon).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((AwsomeFontDrawable) icon).setTextSize(25.0F);
        sendItem.setIcon(icon);

        MenuItem scanItem = menu.findItem(R.id.action_scan_barcode);
        icon = new AwsomeFontDrawable(this, R.string.fa_barcode_solid, true, false);
        ((AwsomeFontDrawable) icon).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((AwsomeFontDrawable) icon).setTextSize(25.0F);
        scanItem.setIcon(icon);

        return true;
    }

    /**
     * Every selection is reported as handled by returning true, including ids that neither case
     * matches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id)
        {

            case R.id.action_scan_barcode:

                launchScanner();

                break;

            case R.id.action_send:

               doSubbmit();

                break;
        }

        return true;
    }

    public void launchScanner(){

        app_Permissions.launchScanner(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle returning from Barcode Scan Task.
        if ( requestCode == util_Constants.RC_BARCODE_CAPTURE ) {
            if ( resultCode == Activity.RESULT_OK )  {

                String _barcode = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);

                if ( _barcode != null ) {

                    item = Helper_EquipmentListRealm.getAssetNo(context, _barcode);

                    if(item != null){
                        setEquipment(item.getEquipmentlistId());
                    }else{
                        item = Helper_EquipmentListRealm.getSerialNo(context, _barcode);

                        if(item != null){
                            setEquipment(item.getEquipmentlistId());
                        }else{
                            item = Helper_EquipmentListRealm.getBarcodeNo(context, _barcode);

                            if(item != null){
                                setEquipment(item.getEquipmentlistId());
                            }else{

                                Toast.makeText(context, getResources().getString(R.string.PX_scaned_item_does_not_exist_in_database_or_its_number_is_missing), Toast.LENGTH_LONG).show();

                            }
                        }
                    }

                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

}
