/*
 * Runs the screen that issues stock items against one equipment maintenance record by building a
 * stock-assignment transaction and the item rows stored under it. onCreate loads the transaction
 * already linked to the maintenance, restores one after a configuration change, or saves a new
 * one. From then on its local id is the key every fragment and helper call uses. Items arrive from
 * NFC tags, barcode scans, the search fragment or quick lists, and all of them go through
 * setStock. Leaving by back or submit stamps the transaction date, saves it in a background task
 * and then closes the activity.
 */
package com.tormevel.flexsummary.flexstock.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quickitems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AssignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_ActiveList;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.irozon.library.HideKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the callback target for the Stock_Search fragment and for the unit adapter in the
 * quantity dialog, so those components call back into setStock, updateStock and onTypeSelected
 * here.
 */
public class AssignStockToMaintenance extends BaseActivity implements Stock_Search.doUpdateStockTake,
                                                                                    Stock_Search.doStockUpdate, TypeRecycleViewAdapter.TypeAdapterListener {

    /**
     * The transaction being edited. After onCreate it is never null, because a new one is saved
     * when no existing one is found.
     */
    UP_STK_Assign activeItem;
    Context context;
    ConnectionState cState = null;
    Session sess = null;
    /**
     * Chosen by the caller just before setStock runs. It is true for barcode scans, so a new row
     * starts at 1, and false for quick lists, so a new row starts at 0.
     */
    Boolean setQuanity = false;
    TextView title;
    /**
     * Stays true only when neither the maintenance lookup nor the saved instance state yields a
     * transaction, which makes onCreate save a fresh one.
     */
    boolean createNew = true;
    /**
     * Local database id of activeItem. It is saved across configuration changes so the same
     * transaction is reopened.
     */
    int activeTransaction = 0;
    /**
     * Remembers whether the search fragment was open, so deleting a row can rebuild it and it
     * survives a rotation.
     */
    boolean showSearch = false;
    UP_EQM_Maintenance iMaintenance;
    private NfcAdapter mAdapter;
    TypeRecycleViewAdapter typeAdapter;
    /**
     * Only one alternate-unit dialog exists at a time; showAltQuantityDialog cancels a showing one
     * before building the next.
     */
    Dialog quantityDialog;
    /**
     * The unit breakdown last reported by the adapter. The OK button of the alternate-unit dialog
     * reads it to work out the total.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<>();

    /**
     * Stores only the transaction id and the search flag. Everything else is reloaded from the
     * database in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){

        outState.putInt("activeID",activeTransaction);
        outState.putBoolean("showSearch",showSearch);
        super.onSaveInstanceState(outState);
    }

    /**
     * Chooses the transaction in this order: one linked to the maintenance in the intent, then the
     * id from saved state, which overrides it, and otherwise a newly saved one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.assign_stock_to_maintenance);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        HideKey.initialize(this);

        // The maintenance local id arrives as the "lmid" extra. A missing value or 0 skips the
        // lookup, so a new transaction is created.
        int lmid = this.getIntent().getExtras().getInt("lmid", 0);

        if (lmid > 0) {
            iMaintenance = Helper_EQM_Maintenance.getMaintenance(context, lmid);
            if (iMaintenance != null) {
                // Looks up an existing assignment transaction for this maintenance. When one is
                // found it is reused rather than duplicated.
                activeItem = Helper_UP_STKAssign.getMaintenanceTransaction(context, iMaintenance.getLocalId(), false);
                if (activeItem != null) {
                    activeTransaction = activeItem.getLocalId();
                    createNew = false;
                }
            }
        }

        // After a configuration change the stored id wins. If that row can no longer be loaded,
        // activeItem keeps whatever the maintenance lookup gave, and createNew decides whether a
        // new transaction is still needed.
        if (savedInstanceState != null) {
            activeTransaction = savedInstanceState.getInt("activeID", 0);
            showSearch = savedInstanceState.getBoolean("showSearch");
            if (activeTransaction > 0) {
                activeItem = Helper_UP_STKAssign.getID(context, activeTransaction);
                if (activeItem != null) {
                    createNew = false;
                }
            }
        }

        if (createNew) {
            newTransaction();
        }
    }

    /**
     * Saves a new transaction straight away, so its generated local id exists before any item rows
     * reference it.
     */
    public void newTransaction() {

        activeItem = new UP_STK_Assign();
        activeItem.setType(3);

        // The maintenance fields and the date are filled in only when a maintenance record was
        // found. Otherwise only the type and the creating user are set.
        if (iMaintenance != null) {
            activeItem.setEmployeeid(iMaintenance.getLocalId());
            activeItem.setProjectid(iMaintenance.getProjectid());
            activeItem.setDate(System.currentTimeMillis() / 1000);
        }

        activeItem.setBy(sess.getSession_eid());

        // The helper returns the new row id as a long. It is narrowed to int because items and
        // fragments key on an int transaction id.
        long new_id = Helper_UP_STKAssign.Save(context, activeItem);
        activeItem.setLocalId((int) new_id);
        activeTransaction = activeItem.getLocalId();
    }

    /**
     * Opens the search fragment and records that it is visible, so it is rebuilt after a row is
     * deleted or a rotation.
     */
    public void searchAssigned(View view) {
        showSearch = true;
        setSearchStock();
    }

    public void scanBarcode(View view) { launchScanner(); }

   /**
    * Refreshes the screen only for a valid session. A personal device needs just a stored session;
    * a shared device also needs a logged-in employee id above 0 and a timeout still in the future.
    */
   @Override
    public void onResume() {

        super.onResume();
        sess = util_Persist.retrieveSession(context);

        if (cState != null && (sess != null && ((cState.getPersonalDevice() ||
                !cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis()))))
        {
            // Extends the session. A personal device gets 3600 * 1000 ms, which is one hour, and
            // the next line shortens a shared device to 20 * 60 * 1000 ms, which is 20 minutes.
            sess.setSession_timeout(System.currentTimeMillis() + 3600 * 1000);
            if (!cState.getPersonalDevice()) {
                sess.setSession_timeout(System.currentTimeMillis() + 20 * 60 * 1000);
            }
            util_Persist.storeSession(context, sess);

            // Enables NFC tag dispatch to this activity while it is in the foreground; onPause
            // turns it off again.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter,this);

            title = findViewById(R.id.title_bar_text_assign_asset);
            title.setText(getResources().getString(R.string.PX_issue_stock));

            // Both fragments are replaced on every resume so the list reflects rows changed
            // elsewhere while the screen was paused.
            setStockControl();
            updateStock(false);
        }

   }

    /**
     * Stops NFC foreground dispatch. The null check covers a resume whose session check failed,
     * which never fetched the adapter.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }

    /**
     * Handles the close and submit buttons and the per-row buttons of the active list. The row
     * buttons carry their target row id in the view tag.
     */
    public void onClick(View view) {

        switch (view.getId()) {

        case R.id.button_remove:
            finish();
            break;
        case R.id.button_submit:
            // Submitting does not close directly. The async save finishes the activity once the
            // transaction has been updated.
            new SaveStockAsync(context,activeItem,true).execute();
            break;
        case R.id.list_button_remove:
            // For the remove button the tag holds the id string, which is passed unchanged to
            // deleteIDs.
            String val = (String) view.getTag();
            Helper_UP_STK_AsignItem.deleteIDs(context, val);
            updateStock(false);
            if (showSearch) setSearchStock();
            break;
         case R.id.list_update_quantity:
            UP_STK_AssignItem item;
            // For the quantity button the tag is parsed as the item row's local id. A non-numeric
            // tag would throw here.
            int iText = Integer.parseInt((String) view.getTag());
            item = Helper_UP_STK_AsignItem.getItem(context,iText);
            if(item!=null) {
                // Stock items that define alternate units get the unit-breakdown dialog; all
                // others get a plain number prompt.
                if (Helper_StockItems.hasAltUnits(context, item.getItemid())) {
                    showAltQuantityDialog(iText);

                } else {
                    showSingleQuantityDialog(iText);
                }
            }
            break;
        }
    }

    /**
     * Asks for a single whole number and writes it straight to the item row. Only values above
     * zero are saved.
     */
    private void showSingleQuantityDialog(final int id){

        final EditText input = new EditText(this);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();

        AlertDialog alert = new AlertDialog.Builder(AssignStockToMaintenance.this)
                .setTitle(getResources().getString(R.string.PX_update_quantity))
                .setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_calculator), context.getResources().getColor(R.color.md_grey_700)))
                .setMessage(getResources().getString(R.string.PX_enter_quantity))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        int qtySet;
                        // An empty entry becomes "0". It then fails the positive check and shows
                        // the invalid-number toast instead of saving zero.
                        if(value.equalsIgnoreCase(""))
                        {
                            value = "0";
                        }
                        try
                        {
                            qtySet = Integer.parseInt(value);
                            if(qtySet>0) {
                                Helper_UP_STK_AsignItem.setQuantity(context, id, qtySet);
                                updateStock(false);
                            }
                            else
                            {
                                Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (NumberFormatException e) {
                            Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                })
                .show();
    }

    /**
     * Builds a dialog listing the units an item can be counted in. The total saved is the sum of
     * each unit's count multiplied by its size.
     */
    private void showAltQuantityDialog(final int id){

        final UP_STK_AssignItem item = Helper_UP_STK_AsignItem.getItem(context,id);
        STK_alt_unit_up def;
        STK_alt_unit[] unit_list = new STK_alt_unit[0];


        // Cancels a dialog that is still showing, so onTypeSelected and the OK button only ever
        // deal with the current dialog.
        if(quantityDialog!=null)
        {
            if(quantityDialog.isShowing())
            {
                quantityDialog.cancel();
                quantityDialog = null;
            }
        }

        // Cleared so that a breakdown from an earlier dialog cannot be saved if the user presses
        // OK without changing anything.
        typeUnits = new ArrayList<>();
        quantityDialog = new Dialog(this,R.style.Theme_Dialog);
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);

        Button ok        = quantityDialog.findViewById(R.id.button_ok);
        Button cancel    = quantityDialog.findViewById(R.id.button_cancel);


        RecyclerView recyclerView = quantityDialog.findViewById(R.id.recycle_list);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<STK_alt_unit_up> units_list = new ArrayList<>();

        if(item!=null)
        {
            Stock_Items item_det = Helper_StockItems.getItemDetails(context,item.getItemid());
            // When the row has no saved breakdown, the list is a "single" unit of size "1"
            // followed by any alternate units parsed from the stock item's JSON.
            if(item.getAltUnit()==null || item.getAltUnit().equalsIgnoreCase("")) {
                def = new STK_alt_unit_up();
                def.setUid("single");
                def.setLabel(getResources().getString(R.string.PX_single));
                def.setQuantity("1");
                if(item_det.getAltunit() == null || item_det.getAltunit().equalsIgnoreCase("")){
                    units_list.add(0, def);
                } else {
                    units_list.add(0, def);
                    unit_list = new STK_alt_unit[0];
                    try {
                        // Malformed JSON leaves the list with only the single unit, because the
                        // exception is caught and unit_list stays empty.
                        unit_list = new Gson().fromJson(item_det.getAltunit(), STK_alt_unit[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (unit_list != null) {
                        for (STK_alt_unit ii : unit_list) {
                            STK_alt_unit_up up = new STK_alt_unit_up();
                            up.setUid(ii.getUid());
                            up.setLabel(ii.getLabel());
                            up.setQuantity(ii.getQuantity());
                            units_list.add(up);
                        }
                    }
                }
            } else {
                // A row that already has a saved breakdown is reopened from that JSON, including
                // each unit's entered number, so earlier counts show again.
                STK_alt_unit_up[] unit_up = new Gson().fromJson(item.getAltUnit(), STK_alt_unit_up[].class);
                if (unit_up != null && unit_up.length > 0) {
                    for (STK_alt_unit_up ii : unit_up) {
                        STK_alt_unit_up up = new STK_alt_unit_up();
                        up.setUid(ii.getUid());
                        up.setLabel(ii.getLabel());
                        up.setNumber(ii.getNumber());
                        up.setQuantity(ii.getQuantity());
                        units_list.add(up);
                    }
                }
            }

        }


            recyclerView.setVisibility(View.VISIBLE);
            typeAdapter = new TypeRecycleViewAdapter(context, units_list, this);
            recyclerView.setAdapter(typeAdapter);

            // Example: a unit with quantity "6" and number 2, plus a unit with quantity "1" and
            // number 3, gives 6*2 + 1*3 = 15. A unit whose quantity does not parse counts as 0 and
            // is skipped.
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int totalQuantity = 0;
                    if(typeUnits!=null && typeUnits.size()>0){
                        for(STK_alt_unit_up unit:typeUnits){
                            int q = 0;
                            try {
                                q = Integer.parseInt(unit.getQuantity());
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            if(q>0 && unit.getNumber()>0){
                                totalQuantity+= (q * unit.getNumber());
                            }
                        }
                    }
                    // A total of 0 saves nothing. The dialog still closes, and the row keeps its
                    // previous quantity and breakdown.
                    if(totalQuantity>0 && item!=null){
                        // The whole breakdown is stored as JSON on the row. This is the text the
                        // next opening of the dialog reads back.
                        String all_units = new Gson().toJson(typeUnits);
                        item.setAltUnit(all_units);
                        item.setQuantity(totalQuantity);
                        Helper_UP_STK_AsignItem.Update(context,item);
                        updateStock(false);
                        typeUnits = new ArrayList<>();
                    }
                    if(!isFinishing()) {
                        if(quantityDialog!=null)
                        {
                            if (quantityDialog.isShowing()) {
                                quantityDialog.dismiss();
                            }
                        }
                    }
                }
            });
            // Shows the dialog only while the activity is alive, so a show is not attempted after
            // finish.
            if(!isFinishing())
                if(quantityDialog !=null)
                    if(!quantityDialog.isShowing())
                        quantityDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(!isFinishing())
                    if(quantityDialog !=null) {
                        if (quantityDialog.isShowing()) {
                            quantityDialog.dismiss();
                        }
                    }
            }
        });

    }

    /**
     * The adapter reports every change to the unit counts. They are kept only while the dialog is
     * showing, so late callbacks after it closes are ignored.
     */
    @Override
    public void onTypeSelected(List<STK_alt_unit_up> units) {
        if(!isFinishing()) {
            if(quantityDialog!=null)
            {
                if (quantityDialog.isShowing()) {
                    typeUnits = units;
                }
            }
        }
    }

    /**
     * When checkId is true, sItem is a numeric item id; otherwise it is a raw NFC tag string and
     * the id is pulled from it. A row already in this transaction is incremented by one; otherwise
     * a new row is saved.
     */
    @Override
    public void setStock(String sItem,boolean checkId) {

        UP_STK_AssignItem exists_item = null;
        boolean success = false;

        if(checkId)
        {
            exists_item = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(),Integer.parseInt(sItem));
        }
        else
        {
            exists_item = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(),util_NFC.getIDFromTag(sItem));
        }

        if(exists_item!=null)
        {
            // Every repeat scan or selection of the same item adds exactly 1, whatever the
            // setQuanity flag says.
            exists_item.setQuantity(exists_item.getQuantity()+1);
            Helper_UP_STK_AsignItem.Update(context, exists_item);
            success = true;
        }

        if(exists_item == null && !success)
        {
            UP_STK_AssignItem new_item = new UP_STK_AssignItem();
            if(checkId)
            {
                new_item.setItemid(Integer.parseInt(sItem));
            }
            else
            {
                new_item.setItemid(util_NFC.getIDFromTag(sItem));
            }
            new_item.setQuantity(1);
            new_item.setTransactionId(activeItem.getLocalId());

            // New rows added by id while setQuanity is false start at 0, so the user enters the
            // amount later. Scanned and tagged items start at 1.
            if(checkId && !setQuanity)
            {
                new_item.setQuantity(0);
            }

            int nid = (int) Helper_UP_STK_AsignItem.Save(context,new_item);

            new_item.setLocalId(nid);
        }

        updateStock(false);
    }

    /**
     * Loads the control fragment into its frame with source 6, the same source value the search
     * fragment receives.
     */
    public void setStockControl() {

        Bundle args = new Bundle();
        args.putInt("source",6);

        Stock_Control fragment = new Stock_Control();
        fragment.setArguments(args);
        try {
            // The commit is wrapped because a fragment transaction can throw once the activity's
            // state has been saved. A failure only skips the refresh.
            getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the item list by replacing the fragment with a new one bound to the transaction
     * id. The num argument is not used.
     */
    @Override
    public void updateStock(boolean num) {

        Bundle args = new Bundle();
        args.putInt("TRANSID",activeItem.getLocalId());

        Stock_ActiveList fragment = new Stock_ActiveList();
        fragment.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.stock_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back saves the transaction asynchronously and also passes the key on to the default
     * handling, which can close the activity before the save completes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new SaveStockAsync(context,activeItem,true).execute();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds every item of a quick list through setStock with setQuanity cleared. New rows start at
     * 0 and rows already present gain 1.
     */
    public void processAction(long quickListID) {

        String[] ids = Helper_STK_quickitems.getAllItemsForListID(context, (int) quickListID);

        if (ids == null)
            return;

        for (String id : ids) {
            setQuanity = false;
            setStock(id,true);
        }
    }

   /**
    * Accepts only 34-character NFC payloads whose customer part matches this device's customer,
    * ignoring case. Of those, only type "04" is added as stock.
    */
   @Override
   public void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       String barcode = util_NFC.readTag(context,intent);
       if(barcode.length() == 34)
       {
            String type = util_NFC.getTypeFromTag(barcode);
            String localCustomerId = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String tagCustomerId   = util_NFC.getCustomerFromTag(barcode).toUpperCase(Locale.getDefault());

            if(!tagCustomerId.equalsIgnoreCase(localCustomerId))
            {
                Toast.makeText(context,getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(type.equals("04"))
                {
                    setStock(barcode,false);
                }
                else
                {
                    Toast.makeText(context,getResources().getString(R.string.PX_wrong_tag_plsease_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
                }
            }
        }

   }

    /**
     * Opens the search fragment bound to the current transaction id, which it uses when it calls
     * back into setStock.
     */
    public void setSearchStock() {

        Bundle args = new Bundle();
        args.putInt("ID",activeItem.getLocalId());
        args.putInt("source",6);

        Stock_Search fragment = new Stock_Search();
        fragment.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void launchScanner() {

        app_Permissions.launchScanner(this);

    }

    /**
     * Matches the scanned raw barcode to a stock item by part number. A match is added through
     * setStock with setQuanity set, so a new row starts at 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 9001: barcode scanner request
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                String barcode = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                if (barcode != null) {
                    Stock_Items item = Helper_StockItems.getPartNo(context, barcode);
                    if (item != null) {
                        setQuanity = true;
                        // The value passed as the id is the item's getStockcategoryId, and
                        // setStock stores it as the row's item id.
                        setStock(Integer.toString(item.getStockcategoryId()), true);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_scanned_item_does_not_exist_in_database_or_its_part_number_is_missing), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Saves the transaction off the main thread and then closes the activity. Every call site
     * passes exit as true.
     */
    private class SaveStockAsync extends AsyncTask<Void, Void, String> {

        UP_STK_Assign active;
        Context mContext;
        boolean exit;

        SaveStockAsync(Context context, UP_STK_Assign nActive,boolean isExit){

            this.mContext = context;
            this.active = nActive;
            this.exit = isExit;
        }

        /**
         * Uses the outer activity's context rather than mContext. Any failure is turned into its
         * message string instead of being thrown.
         */
        @Override
        public String doInBackground(Void... p) {
            try {
                // The transaction date is overwritten with the save time in seconds, so the stored
                // date reflects the last exit rather than the creation time.
                active.setDate(System.currentTimeMillis()/1000);
                Helper_UP_STKAssign.Update(context, active);
            } catch (Exception ex) {
                return ex.getMessage();
            }

            return "SUCCESS";
        }

        /**
         * Finishes the activity whatever the result was, so a failed save still closes the screen
         * without a message.
         */
        @Override
        public void onPostExecute(String result) {

            finish();
        }

    }
}
