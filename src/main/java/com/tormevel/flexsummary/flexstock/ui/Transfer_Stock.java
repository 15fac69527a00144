/*
 * Builds one stock transfer and submits it: a header row holds the source and destination project
 * ids, and item rows hold quantities, all stored locally through the upload helpers. onCreate
 * reloads the transfer whose local id survived in the saved state, or else inserts a new empty
 * header. onResume checks the session before it extends the timeout, turns on NFC dispatch and
 * rebuilds the project pickers and item list. NFC tags and barcode scans reach setStock, which
 * adds one unit per scan; list rows can be edited through a quantity dialog or deleted. Submitting
 * marks the header submitted, broadcasts a sync request and starts a fresh transfer; activeItem,
 * scanBaracode, showSearch and typeUnits are shared across these callbacks.
 */
package com.tormevel.flexsummary.flexstock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransfer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKTransferItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Transfer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TransferItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
import com.tormevel.flexsummary.flexstock.transfer.view.StockTransferListAdapter;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.ProjectRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class Transfer_Stock extends BaseActivity implements Stock_Search.doUpdateStockTake, Stock_Search.doStockUpdate, ProjectRecycleViewAdapter.ProjectsAdapterListener, StockTransferListAdapter.OnShareClickedListener, TypeRecycleViewAdapter.TypeAdapterListener {
	/**
	 * Stays null until onResume passes its session check; onPause disables foreground dispatch
	 * only when it has been set.
	 */
	private NfcAdapter mAdapter = null;
    ConnectionState cState = null;
    Session sess = null;
    Context context;
    /**
     * Saved in onSaveInstanceState and restored in onCreate under the key "control".
     */
    public ArrayList<Integer> controlIDS = new ArrayList<>();
    RecyclerView recyclerViewProjectFrom;
    boolean from = false;
    LinearLayoutManager linearLayoutManagerProject;
    private EditText projectSearchFrom;
    private EditText projectSearchTo;
    /**
     * A value of 0 means no project is chosen. Both ids are seeded from the header in onResume and
     * passed to the picker adapters as the preselected project.
     */
    int projectidFrom, projectidTo;
    RecyclerView recyclerViewProjectTo;
    private ProjectRecycleViewAdapter projectAdapterFrom;
    private ProjectRecycleViewAdapter projectAdapterTo;

    /**
     * Stays true unless onCreate reloads an existing header; when true, a new header row is
     * inserted.
     */
    boolean  __CREATENEW = true;
    /**
     * Local row id of activeItem, with 0 for none. It is kept across recreation so the same draft
     * is reloaded rather than replaced.
     */
    int _activeTransaction =0;
    UP_STK_Transfer  activeItem;
    /**
     * Row last read or created by setStock; it is reassigned on each scan.
     */
    UP_STK_TransferItem _rec;
    /**
     * Set once the search menu is used. After a submit or a delete, the search fragment is rebuilt
     * only when this is true, so it binds to the current transfer.
     */
    boolean showSearch = false;
    /**
     * Barcode results set this to true and NFC intents set it to false; setStock reads it to
     * choose how to turn the tag string into an item id.
     */
    boolean  scanBaracode = false;
    /**
     * At most one alternate-unit dialog exists: one that is still showing is cancelled before a
     * new one is built.
     */
    Dialog quantityDialog;
    TypeRecycleViewAdapter typeAdapter;
    /**
     * Latest unit list reported by the type adapter through onTypeSelected. It is reset when the
     * dialog opens and after a successful save, so OK sums only choices made in the current
     * dialog.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle out) {
        // These three values are enough for onCreate to reattach to the same draft transfer.
        out.putIntegerArrayList("control", controlIDS);
        out.putInt("activeID",_activeTransaction);
        out.putBoolean("showSearch",showSearch);
        super.onSaveInstanceState(out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transfer_stock_list_new);

        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.PX_stock_items_transfer));
        if (savedInstanceState!= null){
            // Restores the draft's id so the stored header can be reloaded instead of a new one
            // being inserted.
            controlIDS = savedInstanceState.getIntegerArrayList("control");

            showSearch = savedInstanceState.getBoolean("showSearch");
            _activeTransaction = savedInstanceState.getInt("activeID", 0);
            // If the saved id is positive but no row comes back, __CREATENEW stays true and a new
            // transaction is started instead.
            if (_activeTransaction > 0){
                activeItem = Helper_UP_STKTransfer.getID(context, _activeTransaction);
                if (activeItem != null)
                    __CREATENEW = false;
            }
        }

        // activeItem must be set before onResume, because updateStock and the submit and back
        // paths read its local id.
        if (__CREATENEW){
            newTransaction();
        }


    }

    /**
     * Inserts an empty header and adopts the returned row id, narrowed from long to int, as its
     * local id. Every item row points at this id through setTransid, so it must exist before any
     * item is saved.
     */
    public void newTransaction(){
        activeItem = new UP_STK_Transfer();

        long rowId = Helper_UP_STKTransfer.Save(context, activeItem);
        activeItem.setLocalId((int) rowId);
        _activeTransaction = activeItem.getLocalId();
    }

    @Override
    public void onResume(){
        super.onResume();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Personal devices pass whenever the state and session both exist; other devices also need
        // a positive employee id and an unexpired timeout. When this fails, nothing below runs, so
        // NFC, the pickers and the list are not set up.
        if (cState != null && sess != null && (cState.getPersonalDevice() || (!cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis())))    {


            long cTime = System.currentTimeMillis();
            // Pushes the timeout out by 60 minutes (60 × 60000 = 3,600,000 ms). For shared devices
            // the next line overwrites this with 20 minutes (1,200,000 ms).
            sess.setSession_timeout(cTime + (60 * 60000));
            if (!cState.getPersonalDevice()){
                sess.setSession_timeout(cTime + (20 * 60000));
            }
            util_Persist.storeSession(context, sess);
            // Foreground NFC dispatch sends scanned tags to onNewIntent while the activity is in
            // front.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter, this);

            try {
                // The control fragment is replaced on every resume; a failed commit is only
                // printed.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.control_frame, new Stock_Control()).commit();

            }catch (Exception e){e.printStackTrace();}

            // Reselects the projects already stored on the header, for example after a recreation.
            if (activeItem != null && activeItem.getFromid() > 0){
                projectidFrom = activeItem.getFromid();
            }
            if (activeItem != null && activeItem.getToid() > 0){
                projectidTo = activeItem.getToid();
            }

            setProjectFROM();
            setProjectTO();

            // Redraws the item list for the current transaction.
            updateStock(false);

        }

    }


    @Override
    protected void onPause(){
        super.onPause();
        // Paired with the dispatch set up in onResume.
        if (mAdapter != null) mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Handles the remove and submit buttons by view id. Remove finishes the activity, and this
     * method deletes nothing.
     */
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_remove : {
                finish();
                break;
            }
            case R.id.button_submit : {
                // Submits only when the transaction has at least one item row; otherwise it shows
                // a toast.
                ArrayList<UP_STK_TransferItem> currentList = Helper_UP_STKTransferItem.getCurrentList(context, activeItem.getLocalId());

                if (currentList != null && currentList.size() > 0){
                    SubmitTask gt = new SubmitTask(context, activeItem, false);
                    gt.execute(new Void[0]);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_select_items_before_submit), Toast.LENGTH_SHORT).show();
                }
                break;
            }


        }
    }

    /**
     * Marks the header submitted on a background thread and returns "SUCCESS" or the exception
     * message. On the UI thread it then either finishes (exit true, used from the back dialog) or
     * pushes the sync and starts a new transfer.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        Context mContext;
        UP_STK_Transfer  __active;
        boolean exit = false;
        SubmitTask(Context context, UP_STK_Transfer  active,boolean ex) {
            mContext = context;
            __active = active;
            exit = ex;

        }

        @Override
        public String doInBackground(Void... params) {


            try {

                long cTime = System.currentTimeMillis();
                // The date is stored in whole seconds: 12,345,678 ms becomes 12,345.
                __active.setDate(cTime /1000);
                __active.setSubmitted(1);
                // The submitter is the employee id from the session that onResume checked.
                __active.setBy(sess.getSession_eid());

                Helper_UP_STKTransfer.Update(context, __active);



            } catch (Exception e) {
                // The exception message becomes the result shown in the error toast. When the
                // message is null, the toast text ends with "null".
                return e.getMessage();
            }
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(final String errorMessage) {


            // On success the header row is already stored as submitted.
            if (errorMessage != null && errorMessage == "SUCCESS"){
                if (exit){
                    finish();
                } else {
                    // An explicit broadcast to the sync receiver, with the extra syncTYPE
                    // "up_stk_transfer" selecting which upload table to push.
                    Intent msgIntent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    msgIntent.setAction("com.tormevel.flexmanager.pushItem");
                    msgIntent.putExtra("syncTYPE", "up_stk_transfer");
                    sendBroadcast(msgIntent);



                    Toast.makeText(mContext, getResources().getString(R.string.PX_submitted), Toast.LENGTH_SHORT).show();
                    // Starts a new empty header, so the list redraws empty and a visible search
                    // fragment is rebuilt with the new id.
                    newTransaction();
                    updateStock(false);
                    if (showSearch){
                        setSearchStock();
                    }

                }



            } else {
                // On failure the header stays in its current state and the activity stays open.
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting)+ " : " +errorMessage , Toast.LENGTH_SHORT).show();
            }



        }



    }


    /**
     * Recycle view
     */
    private void setProjectFROM(){
        // Builds the horizontal source-project picker from the session projects, preselects
        // projectidFrom and passes true as the from flag, so choices arrive in onProjectSelected
        // as the source. It runs on every resume.
        projectSearchFrom = (EditText) findViewById(R.id.search_project_from);

        recyclerViewProjectFrom = (RecyclerView) findViewById(R.id.projectViewFrom);
        projectSearchFrom.setHint(context.getResources().getString(R.string.PX_from) + " " + util_Customer.replaceVariables(context,"%PROJECT%"));
        recyclerViewProjectFrom.setHasFixedSize(true);
        linearLayoutManagerProject = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProjectFrom.setLayoutManager(linearLayoutManagerProject);
        List<Project> projects = Helper_Project.getSessionProjects(context);

        // With no projects the list is hidden; the text watcher null-checks the adapter, so typing
        // then does nothing.
        if (projects != null) {
            recyclerViewProjectFrom.setVisibility(View.VISIBLE);

            projectAdapterFrom = new ProjectRecycleViewAdapter(context, projects, this, projectidFrom, true);
            recyclerViewProjectFrom.setAdapter(projectAdapterFrom);

        } else {
            recyclerViewProjectFrom.setVisibility(View.INVISIBLE);
        }

        // Each keystroke filters the adapter by the full current text.
        projectSearchFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapterFrom != null) {
                    projectAdapterFrom.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setProjectTO(){
        // Mirror of setProjectFROM for the destination: it uses its own layout manager, preselects
        // projectidTo and passes false as the from flag.
        projectSearchTo = (EditText) findViewById(R.id.search_project_to);

        recyclerViewProjectTo = (RecyclerView) findViewById(R.id.projectViewTo);
        projectSearchTo.setHint(context.getResources().getString(R.string.PX_to) + " " + util_Customer.replaceVariables(context,"%PROJECT%"));
        recyclerViewProjectTo.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewProjectTo.setLayoutManager(linearLayoutManager);
        List<Project> projects = Helper_Project.getSessionProjects(context);

        if (projects != null) {
            recyclerViewProjectTo.setVisibility(View.VISIBLE);

            projectAdapterTo = new ProjectRecycleViewAdapter(context, projects, this, projectidTo, false);
            recyclerViewProjectTo.setAdapter(projectAdapterTo);

        } else {
            recyclerViewProjectTo.setVisibility(View.INVISIBLE);
        }

        projectSearchTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapterTo != null) {
                    projectAdapterTo.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adds one unit of an item to the current transfer. The tag is parsed as an integer id after a
     * barcode scan or when asFlexId is set; otherwise the id is decoded from the NFC payload. An
     * existing row has its quantity raised by one (3 becomes 4); a missing row is created with
     * quantity 1.
     */
    @Override
    public void setStock(String stockTag,boolean asFlexId) {
        if (scanBaracode || asFlexId) {
            _rec = Helper_UP_STKTransferItem.getCurrentItem(context, activeItem.getLocalId(), Integer.parseInt(stockTag));
        } else {
            _rec = Helper_UP_STKTransferItem.getCurrentItem(context, activeItem.getLocalId(), util_NFC.getIDFromTag(stockTag));
        }
        Boolean _new = false;
        // No row yet for this item in this transaction, so a new row is built and tied to the
        // header's local id.
        if (_rec == null) {
            _rec = new UP_STK_TransferItem();
            _rec.setTransid(activeItem.getLocalId());

            if (scanBaracode || asFlexId) {
                _rec.setItemid(Integer.parseInt(stockTag));
            } else {
                _rec.setItemid(util_NFC.getIDFromTag(stockTag));
            }

            _rec.setQuantity(1);

            _new = true;
        }else{
            int quantityToUpdate = _rec.getQuantity();
            quantityToUpdate = quantityToUpdate + 1;
            _rec.setQuantity(quantityToUpdate);

        }
        // New rows are inserted and existing ones updated, which keeps one row per item within a
        // transaction.
        if (_new){
            Helper_UP_STKTransferItem.Save(context, _rec);
        } else {
            Helper_UP_STKTransferItem.Update(context, _rec);
        }

        updateStock(false);
    }

    /**
     * Rebinds the list to a cursor over the current transaction's rows, newest first by _id. The
     * selection is built from the local id, for example "trancationId ='12' ". The list is hidden
     * when there are no rows or the query throws.
     */
    @Override
    public void updateStock(boolean nouse) {
        ListView listView = (ListView) findViewById(R.id.stock_frame);
        String selection = null;
        Cursor cursorItems = null;
        selection = "trancationId ='" + activeItem.getLocalId() + "' ";
        try {
            cursorItems = Helper_UP_STKTransferItem._executeCursor(context , selection,"_id DESC ");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursorItems != null && cursorItems.getCount() >0) {
            listView.setVisibility(View.VISIBLE);
            // The adapter maps no columns itself, and this activity receives its edit and delete
            // callbacks through ShareClicked.
            StockTransferListAdapter adapter = new StockTransferListAdapter(
                    context, R.layout.stock_item_new, cursorItems,
                    new String[] {}, new int[] {}, 0);
            listView.setAdapter(adapter);
            adapter.setOnShareClickedListener(this);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event is handled here, not key repeats, and only while item rows
        // exist.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            ArrayList<UP_STK_TransferItem> currentList = Helper_UP_STKTransferItem.getCurrentList(context, activeItem.getLocalId());

            if (currentList != null && currentList.size() > 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getResources().getString(R.string.PX_back_button));
                alertDialog.setMessage(getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit));

                // Yes submits with exit true, so the activity finishes only after the header has
                // been updated.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SubmitTask gt = new SubmitTask(context, activeItem, true);
                        gt.execute(new Void[0]);


                    }
                });
                // No finishes at once; the draft rows are not deleted here.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AwsomeFontDrawable drawable1 = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
                drawable1.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                drawable1.setTextSize(25);
                alertDialog.setIcon(drawable1);
                alertDialog.show();
                // Returning true consumes the back key so the dialog decides what happens; without
                // rows, the default back behaviour runs.
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    // Get the ID from the tag
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only 34-character payloads are handled, and others are ignored without a message.
        // Setting scanBaracode to false makes setStock decode the id from the payload.
        String records = util_NFC.readTag(context, intent);
        scanBaracode = false;
        if (records.length() ==34) {
            String type = util_NFC.getTypeFromTag(records);
            // Payloads whose type code is not "04" get a wrong-tag toast and add nothing.
            if (type.equals("04")){
                setStock(records, false);
            }else{
                Toast.makeText(context,  getResources().getString(R.string.PX_wrong_tag_plsease_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
            }

        }
    }



    @Override
    public void onProjectSelected(Project project, boolean from) {
        // The choice is written to the header at once, so it survives recreation and onResume can
        // reselect it.
        if (from){
            projectidFrom = project.getProjectid();
            activeItem.setFromid(projectidFrom);
            Helper_UP_STKTransfer.Update(context, activeItem);
        } else {
            projectidTo = project.getProjectid();
            activeItem.setToid(projectidTo);
            Helper_UP_STKTransfer.Update(context, activeItem);
        }
    }

    @Override
    public void ShareClicked(int id, String action) {

        // "edit" opens the alternate-unit dialog when the item has alternate units, or else the
        // plain quantity dialog. Any other action deletes the row, refreshes the list and rebuilds
        // a visible search fragment.
        if (action.equalsIgnoreCase("edit")){
            UP_STK_TransferItem rec = Helper_UP_STKTransferItem.getItem(context,id);
            if (rec != null) {



                boolean hasAlt = Helper_StockItems.hasAltUnits(context, rec.getItemid());
                if (hasAlt){
                    showAltQuantityDialog(id);
                } else {
                    showSingleQuantityDialog(id);

                }
            }
        } else{
            Helper_UP_STKTransferItem.deleteID(context, id);
            updateStock(false);
            if (showSearch){
                setSearchStock();
            }
        }

    }



    /**
     * Sets a row's quantity directly from typed digits, replacing the counted total.
     */
    private void showSingleQuantityDialog(final int id){
        final EditText input = new EditText(this);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.PX_update_quantity))
                .setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_calculator), context.getResources().getColor(R.color.md_grey_700)))
                .setMessage(getResources().getString(R.string.PX_enter_quantity))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String quantity = input.getText().toString();
                        // Empty input becomes "0", which the positive check below rejects with a
                        // toast.
                        if (quantity.equalsIgnoreCase("")){
                            quantity = "0";
                        }
                        try {
                            // Non-numeric or too-large input, such as "99999999999", throws
                            // NumberFormatException and shows the same toast.
                            int qty = Integer.parseInt(quantity);
                            if (qty > 0){
                                Helper_UP_STKTransferItem.setQuantity(context, id, qty);
                                updateStock(false);
                            } else {
                                Toast.makeText(context,getResources().getString(R.string.PX_not_a_valid_number),Toast.LENGTH_SHORT).show();
                            }

                        }catch (NumberFormatException e){
                            Toast.makeText(context,getResources().getString(R.string.PX_not_a_valid_number),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    /**
     * Builds a dialog listing the units for a row. If the row has saved unit JSON, those entries
     * are used with their earlier counts. Otherwise a synthetic "single" unit with quantity "1"
     * comes first, followed by any alternate units from the stock item's own JSON.
     */
    private void showAltQuantityDialog(final int id){
        final UP_STK_TransferItem rec = Helper_UP_STKTransferItem.getItem( context, id);
        if (quantityDialog != null && quantityDialog.isShowing()) {
            quantityDialog.cancel();
            quantityDialog = null;
        }
        quantityDialog = new Dialog(this, R.style.Theme_Dialog);
        // Clears choices from any earlier dialog so they are not counted for this row.
        typeUnits = new ArrayList<>();
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);
        Button buttonOK = (Button) quantityDialog.findViewById(R.id.button_ok);
        Button buttonCancel = (Button) quantityDialog.findViewById(R.id.button_cancel);


        RecyclerView recyclerView = (RecyclerView) quantityDialog.findViewById(R.id.recycle_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<STK_alt_unit_up> goodsTypes = new ArrayList<>();
        if (rec != null) {
            Stock_Items dataItem = Helper_StockItems.getItemDetails(context,rec.getItemid());
            if (rec.getAltUnit() != null && !rec.getAltUnit().equalsIgnoreCase("")) { //get from record
                // The row's JSON is copied into fresh objects that carry uid, label, number and
                // quantity.
                STK_alt_unit_up goods_types_objects[] = new Gson().fromJson(rec.getAltUnit(), STK_alt_unit_up[].class);
                if (goods_types_objects != null && goods_types_objects.length > 0) {
                    for (STK_alt_unit_up gs : goods_types_objects) {
                        STK_alt_unit_up type = new STK_alt_unit_up();
                        type.setUid(gs.getUid());
                        type.setLabel(gs.getLabel());
                        type.setNumber(gs.getNumber());
                        type.setQuantity(gs.getQuantity());

                        goodsTypes.add(type);
                    }

                }
            } else { //get from data

                // The synthetic unit sets no number, and it is always placed first.
                STK_alt_unit_up single = new STK_alt_unit_up();
                single.setUid("single");
                single.setLabel(getResources().getString(R.string.PX_single));
                single.setQuantity("1");

                if (dataItem.getAltunit() != null && !dataItem.getAltunit().equalsIgnoreCase("")) {
                    goodsTypes.add(0,single);

                    // Starts from an empty array so that malformed catalogue JSON leaves only the
                    // single unit.
                    STK_alt_unit alt_unit[] = new STK_alt_unit[0];
                    try {
                        alt_unit = new Gson().fromJson(dataItem.getAltunit(), STK_alt_unit[].class);

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (alt_unit != null && alt_unit.length > 0) {
                        for (STK_alt_unit gs : alt_unit) {
                            STK_alt_unit_up type = new STK_alt_unit_up();
                            type.setUid(gs.getUid());
                            type.setLabel(gs.getLabel());
                            type.setQuantity(gs.getQuantity());
                            goodsTypes.add(type);
                        }

                    }
                }else{
                    goodsTypes.add(0,single);
                }


            }
        }

        recyclerView.setVisibility(View.VISIBLE);
        typeAdapter = new TypeRecycleViewAdapter(context, goodsTypes, this);
        recyclerView.setAdapter(typeAdapter);


        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sums quantity × number over the units reported by the adapter, skipping any
                // whose quantity is not numeric or not positive. For example, quantity "12" with
                // number 2 plus quantity "1" with number 3 gives 24 + 3 = 27.
                int qty = 0;
                if (typeUnits != null && typeUnits.size() > 0){
                    for (STK_alt_unit_up t : typeUnits) {
                        int quant = 0;

                        try {
                            quant = Integer.parseInt(t.getQuantity());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (quant > 0 && t.getNumber() > 0) {

                            int tQuantity = quant * t.getNumber();
                            qty = qty + tQuantity;
                        }

                    }
                }
                // A total of zero, which includes the case where no unit was reported, shows a
                // toast and leaves the row unchanged. The dialog closes in either case.
                if (qty > 0 && rec != null){
                    // Storing the chosen units as JSON lets a later edit reopen them through the
                    // saved-record branch.
                    String s = new Gson().toJson(typeUnits);
                    rec.setAltUnit(s);
                    rec.setQuantity(qty);
                    Helper_UP_STKTransferItem.Update(context, rec);
                    updateStock(false);
                    typeUnits = new ArrayList<>();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                }



                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing()) {
                        quantityDialog.dismiss();
                    }
                }
            }
        });

        // Shown only while the activity is not finishing, because showing a dialog on a finishing
        // activity can fail.
        if (!isFinishing()) {
            if (quantityDialog != null && !quantityDialog.isShowing()) {
                quantityDialog.show();
            }
        }


        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing()) {
                        quantityDialog.dismiss();
                    }
                }
            }
        });


    }

    @Override
    public void onTypeSelected(List<STK_alt_unit_up> __data) {
        // Choices arrive only while the dialog is showing; at any other time they are dropped.
        if (!isFinishing()) {
            if (quantityDialog != null && quantityDialog.isShowing()) {
                typeUnits = __data;


            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.transfer_menu, menu);

        // Both menu items get white font-based icons at size 25.
        MenuItem item2 = menu.findItem(R.id.action_scan_barcode);
        MenuItem item = menu.findItem(R.id.action_search);
        AwsomeFontDrawable drawable1 = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        drawable1.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable1.setTextSize(25);
        item.setIcon(drawable1);
        AwsomeFontDrawable drawable2 = new AwsomeFontDrawable(this, R.string.fa_barcode_solid, true, false);
        drawable2.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        drawable2.setTextSize(25);
        item2.setIcon(drawable2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search loads the search fragment and remembers that it is open; the barcode item starts
        // the scanner. Every item is reported as handled.
        switch (item.getItemId()) {
            case R.id.action_search:
                showSearch = true;
                setSearchStock();
                break;

            case R.id.action_scan_barcode:
                launchScanner();
                break;

        }
        return true;
    }


    /**
     * Loads the search fragment with the transfer's local id as "ID" and 3 as "source". Replacing
     * it on each call rebinds it after a new transaction.
     */
    public void setSearchStock() {

        Bundle newBundle = new Bundle();
        newBundle.putInt("ID", activeItem.getLocalId());
        newBundle.putInt("source", 3);
        Fragment frag = new Stock_Search();
        frag.setArguments(newBundle);
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_frame, frag).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchScanner() {
        // The result comes back through onActivityResult.
        app_Permissions.launchScanner(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // 9001: barcode scanner request
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            // Only a successful capture is handled; a cancelled scan leaves scanBaracode as it
            // was.
            if (resultCode == Activity.RESULT_OK) {
                // Makes setStock parse the tag string as an integer rather than an NFC payload.
                scanBaracode = true;
                String intentData = intent.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                if (intentData != null) {
                    // The raw barcode is looked up as a part number, and the found item's
                    // getStockcategoryId value is passed to setStock as its decimal string.
                    Stock_Items item = Helper_StockItems.getPartNo(context, intentData);
                    if (item != null) {
                        setStock(Integer.toString(item.getStockcategoryId()), false);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_scanned_item_does_not_exist_in_database_or_its_part_number_is_missing), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }


            }

        }
    }


}
