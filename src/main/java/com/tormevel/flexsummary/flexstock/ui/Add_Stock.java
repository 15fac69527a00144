/*
 * Records a batch of stock items against one locally stored add-stock transaction, then marks it
 * submitted and hands it to a sync receiver. Items come in through NFC stock tags (onNewIntent) or
 * the barcode scanner (onActivityResult), and both paths go through setStock, which creates or
 * increments one row per item id in the transaction and then redraws the list with updateStock.
 * The list's edit and delete callbacks open quantity dialogs or remove rows, and a project picked
 * from the project list is written onto the transaction, which submit requires. activeItem and its
 * local id are the shared state: onCreate either reloads the id kept in the saved bundle or
 * creates a fresh record, and a successful submit that does not exit starts a new one. onResume
 * builds the screen only when the stored session passes its check, and it pushes the session
 * timeout forward each time.
 */
package com.tormevel.flexsummary.flexstock.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AddStock;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexstock.addstock.view.StockAddListAdapter;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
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

/**
 * The listener interfaces let the project list, the stock list adapter and the unit type adapter
 * call back into this activity, so selections and edits land on activeItem and its item rows.
 */
public class Add_Stock extends BaseActivity implements Stock_Search.doUpdateStockTake, Stock_Search.doStockUpdate, ProjectRecycleViewAdapter.ProjectsAdapterListener, StockAddListAdapter.OnShareClickedListener, TypeRecycleViewAdapter.TypeAdapterListener{
    Context context;
    /**
     * Row touched by the last setStock call; it is reassigned on every scan, so it only holds
     * meaning during that call.
     */
    UP_STK_AddItem _rec;
    private NfcAdapter mAdapter;             // member variable

    /**
     * Reloaded from persistence in onCreate and again in every onResume, so changes made elsewhere
     * while paused are picked up.
     */
    ConnectionState cState = null;
    Session sess = null;
    /**
     * The transaction being filled; every item row is keyed by its local id, and submit, the
     * project selection and the search fragment all work on it.
     */
    UP_STK_AddStock activeItem;

    /**
     * Kept only so it survives recreation through the saved state bundle; the shown code never
     * reads its contents otherwise.
     */
    public ArrayList<Integer> controlIDS = new ArrayList<Integer>();
    /**
     * Stays true unless onCreate restores a transaction id that still loads from storage, in which
     * case no new record is created.
     */
    boolean __CREATENEW = true;
    /**
     * Local id of activeItem, saved in the bundle so a recreated activity reopens the same stored
     * transaction instead of starting an empty one.
     */
    int _activeTransaction = 0;
    /**
     * Becomes true once the search menu item is used; after a delete or a submit it makes the
     * search fragment rebuild against the current transaction.
     */
    boolean showSearch = false;

    // Project
    private EditText projectSearch;
    private ProjectRecycleViewAdapter projectAdapter;
    ImageView imageResetProject;
    TextView textNumberProject;
    /**
     * Mirrors activeItem's project id; onProjectSelected keeps both in step.
     */
    int projectid = 0;

    /**
     * Selects how setStock turns its input into an item id: true after a barcode result (plain
     * integer), false after an NFC tag (id read from the tag string).
     */
    boolean scanBaracode = false;
    /**
     * At most one alternative-unit dialog exists at a time; showAltQuantityDialog cancels any open
     * one before building a new one.
     */
    Dialog quantityDialog;
    TypeRecycleViewAdapter typeAdapter;
    /**
     * Latest unit rows reported by the type adapter while the quantity dialog is open; the
     * dialog's OK button totals these rows.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<>();




    /**
     * Stores the active transaction id, the control ids and the search flag so onCreate can
     * restore the same transaction after a configuration change.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putIntegerArrayList("control", controlIDS);
        savedInstanceState.putInt("activeID", _activeTransaction);
        savedInstanceState.putBoolean("showSearch", showSearch);
        // The superclass call comes after the puts, so the keys are in the bundle before it is
        // handed on.
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_stock_list);

        context = getApplicationContext();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));

        setSupportActionBar(toolbar);

        //noinspection RestrictedApi
        setTitle(getResources().getString(R.string.PX_add_stock_items));

        // On restore, the stored transaction is reloaded by id; if it no longer loads, __CREATENEW
        // stays true and a fresh transaction replaces it.
        if (savedInstanceState != null) {
            controlIDS = savedInstanceState.getIntegerArrayList("control");
            showSearch = savedInstanceState.getBoolean("showSearch");
            _activeTransaction = savedInstanceState.getInt("activeID", 0);

            // An id of 0 means no transaction was active, which is also the default when the key
            // is absent.
            if (_activeTransaction > 0 ){
                activeItem = Helper_UP_STK_AddStock.getID(context, _activeTransaction);
                if (activeItem != null){
                    __CREATENEW = false;
                }
            }
        }

        // Runs on a first launch and on a restore whose transaction could not be reloaded, so
        // activeItem is never null after onCreate.
        if (__CREATENEW) {
            // create a new save item
            newTransaction();
        }
    }


    /**
     * Persists an empty transaction first so it gets a local id, which item rows, the list query
     * and the search fragment all key on. The long id returned by Save is narrowed to int.
     */
    public void newTransaction(){
        activeItem = new UP_STK_AddStock();

        long id = Helper_UP_STK_AddStock.Save(context, activeItem);
        activeItem.setLocalId((int)id);
        _activeTransaction = activeItem.getLocalId();
    }

    @Override
    public void onResume() {
        super.onResume();

        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // The screen is built only when both stored objects exist and the device is personal, or,
        // for a shared device, a user id is set and the session has not yet expired. When the
        // check fails, nothing below runs, so the project list and stock list stay unbuilt.
        if (cState != null && sess != null &&
                (cState.getPersonalDevice() ||
                        !cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis())
                ) {

            // Extends the session by one hour (3,600,000 ms) on each resume; shared devices get
            // the shorter 20-minute window set just below.
            sess.setSession_timeout(System.currentTimeMillis() + 3600000L);

            if (!cState.getPersonalDevice()) {
                sess.setSession_timeout(System.currentTimeMillis() + 1200000L); // 20 minute
            }

            // The new timeout is written back so the next resume checks against it.
            util_Persist.storeSession(context, sess);

            // Foreground NFC dispatch is set up here and disabled in onPause, so tags reach
            // onNewIntent only while this activity is in front.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            util_NFC.setNfcAdapter(mAdapter, this);

            // The control fragment is replaced on every resume; a failure to commit is printed and
            // the rest of the setup still runs.
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, new Stock_Control()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setRecyclerViewProject();
            // The list is redrawn on each resume so it reflects rows changed while the activity
            // was paused.
            updateStock(false);

        }
    }


    // -----------------------------------------------------
    // --- Setup Project list
    // -----------------------------------------------------
    private void setRecyclerViewProject() {
        // Builds the horizontal project picker from the session's projects and preselects the
        // transaction's project; it runs on each resume and again after a submit to reset the
        // selection.
        imageResetProject = (ImageView) findViewById(R.id.imageResetFilterProject);
        textNumberProject = (TextView) findViewById(R.id.textNumber);
        // The reset icon clears both the adapter filter and the search text; clearing the text
        // also fires the text watcher with an empty filter.
        imageResetProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter("");
                }
                projectSearch.setText("");
            }
        });


        projectSearch = (EditText) findViewById(R.id.search_project);
        RecyclerView projectView = (RecyclerView) findViewById(R.id. projectView);

        // The hint combines the localized search word with the customer-specific project label
        // produced by replacing the %PROJECT% variable.
        projectSearch.setHint(getResources().getString(R.string.PX_search) + " " + util_Customer.replaceVariables(context, "%PROJECT%"));

        List<Project> projects = Helper_Project.getSessionProjects(context);

        // Read from the transaction so a restored or already assigned project is shown as the
        // starting filter.
        projectid = activeItem.getProjectid();
        if (projects != null) {
            projectView.setVisibility(View.VISIBLE);
            projectView.setHasFixedSize(true);
            projectView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            projectAdapter = new ProjectRecycleViewAdapter(context, projects, this,  projectid, false);
            projectView.setAdapter(projectAdapter);
            // The project id is passed to the filter as text, so a transaction that already has a
            // project opens with the list filtered on that id; 0 means none chosen and the full
            // list shows.
            if (projectid > 0) {
                projectAdapter.getFilter().filter(projectid + "");
            }
            // The count in brackets is the full project list size, not the number left after
            // filtering.
            textNumberProject.setText("[ " + projects.size() + " ]");
        } else {
            // A null project list hides the picker and shows a count of zero, which also means no
            // project can be selected and submit will be refused.
            textNumberProject.setText("[ 0 ] ");
            projectView.setVisibility(View.GONE);
        }
        implementEventsProject();
    }


    /**
     * Every character typed into the project search box re-filters the adapter with the whole
     * current text.
     */
    private void implementEventsProject() {
        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (projectAdapter != null) {
                    projectAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops foreground dispatch started in onResume; the null check covers devices without NFC
        // and pauses that happen before onResume passed its session check.
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Close simply finishes, leaving the stored rows in place; submit requires a project on the
     * transaction and at least one item row before the background task runs.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_remove:
                this.finish();
                break;
            case R.id.button_submit: {
                // A project id of 0 means none was chosen through onProjectSelected.
                if (activeItem.getProjectid() == 0) {
                    Toast.makeText(context, getResources().getString(R.string.PX_select_PROJECTTEXT_first), Toast.LENGTH_SHORT).show();
                }
                else {
                    ArrayList<UP_STK_AddItem> list = Helper_UP_STK_AddItem.getCurrentList(context, activeItem.getLocalId());
                    if (list != null && list.size() > 0) {
                        // Passing false means that, after success, the activity stays open,
                        // broadcasts the sync request and starts a new transaction.
                        new SubmitTask(context, activeItem, false).execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_select_items_before_submit), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

        }
    }


    /**
     * Adds one unit of the scanned item to the active transaction. The item id comes from qr
     * parsed as an integer for barcode input, or from the NFC tag string otherwise; a non-numeric
     * qr in the barcode path throws NumberFormatException. Scanning the same item twice gives one
     * row with quantity 2 rather than two rows.
     */
    public void setStock(String qr, boolean fromScanner){
        Boolean __newItem = false;

        if (scanBaracode || fromScanner) {
            // Looks up an existing row for this transaction and item id so repeat scans increment
            // instead of duplicating.
            _rec = Helper_UP_STK_AddItem.getCurrentItem(context, activeItem.getLocalId(), Integer.parseInt(qr));
        } else {
            _rec = Helper_UP_STK_AddItem.getCurrentItem(context, activeItem.getLocalId(), util_NFC.getIDFromTag(qr));
        }

        // No row yet: a new one starts at quantity 1 and is inserted with Save; an existing row is
        // incremented and written with Update.
        if (_rec == null) {
            _rec = new UP_STK_AddItem();
            _rec.setTransid(activeItem.getLocalId());

            if (scanBaracode || fromScanner) {
                _rec.setItemid(Integer.parseInt(qr));
            } else {
                _rec.setItemid(util_NFC.getIDFromTag(qr));
            }
            _rec.setQuantity(1);
            __newItem = true;
        } else  {
             // just update the quantity
            int q = _rec.getQuantity();
            q++;
            _rec.setQuantity(q);
        }

        if (__newItem){
            Helper_UP_STK_AddItem.Save(context, _rec);
        } else {
            Helper_UP_STK_AddItem.Update(context, _rec);
        }

        // Redraws the list so the new or incremented row shows at once.
        updateStock(false);
    }



    /**
     * Queries the item rows of the active transaction, newest first, and binds them to a fresh
     * adapter. The forcedUpdate argument is not read.
     */
    public void updateStock(boolean forcedUpdate) {
        ListView sContainer = (ListView) findViewById(R.id.stock_frame);

        String filters = "";
        String sortBy = "";

        // Filters on the transaction column by the active local id, so rows from other
        // transactions never appear.
        filters = "trancationId ='" + activeItem.getLocalId() + "' ";

        // Sorting by _id descending puts the most recently inserted row at the top.
        sortBy = "_id DESC ";

        Cursor cursor = null;
        // A failed query leaves cursor null, which falls through to hiding the list.
        try {
            cursor = Helper_UP_STK_AddItem._executeCursor(context, filters, sortBy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty result hides the list with INVISIBLE rather than GONE, so it keeps its place in
        // the layout; the old adapter is not replaced in that case.
        if (cursor != null && cursor.getCount() > 0) {
            sContainer.setVisibility(View.VISIBLE);
            StockAddListAdapter cursorAdapter = new StockAddListAdapter(context, R.layout.stock_item_new, cursor, new String[]{}, new int[]{}, 0);
            sContainer.setAdapter(cursorAdapter);
            // Registers this activity for the row edit and delete callbacks handled in
            // ShareClicked.
            cursorAdapter.setOnShareClickedListener(this);

        } else {
            sContainer.setVisibility(View.INVISIBLE);
        }
    }


    // -----------------------------------------------------
    // --- Close Transaction
    // -----------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled here, and only when the transaction holds
        // item rows; otherwise back behaves normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ArrayList<UP_STK_AddItem> list = Helper_UP_STK_AddItem.getCurrentList(context, activeItem.getLocalId());
            if (list != null && list.size() > 0) {
                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                //noinspection RestrictedApi
                alertDialog.setTitle(getResources().getString(R.string.PX_back_button));
                alertDialog.setMessage(getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit));
                // Yes submits with exit set, so the activity finishes after the record is marked
                // submitted.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // submit record
                                new SubmitTask(context, activeItem, true).execute();
                            }
                        });

                // No finishes without submitting; the transaction and its rows stay in local
                // storage unsubmitted.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // -- Exit
                                finish();
                            }
                        });

                Drawable back = new AwsomeFontDrawable(this, R.string.fa_arrow_alt_circle_left_solid, true, false);
                ((AwsomeFontDrawable) back).setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                ((AwsomeFontDrawable) back).setTextSize(25);


                alertDialog.setIcon(back);


                alertDialog.show();
                // Returning true consumes the back press so the activity stays open while the
                // dialog is shown.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles NFC tags delivered through foreground dispatch. Only tag strings of exactly 34
     * characters are examined; shorter or longer ones are ignored with no message.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String qr = util_NFC.readTag(context, intent);
        // Cleared here so setStock reads the item id from the tag string, not as a plain integer.
        scanBaracode = false;

        if (qr.length() == 34) {
            String type = util_NFC.getTypeFromTag(qr);
            // A null type and any type other than "04" both get the wrong-tag toast.
            if (type != null) {
                // type 04 is a stock tag
                if (type.equals("04")) {
                    setStock(qr, false);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_wrong_tag_plsease_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_tag_plsease_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //--------------------------------------------------------------
    // --- ProjectAdapterListener
    //--------------------------------------------------------------
    @Override
    public void onProjectSelected(Project project, boolean doCount) {
        // Writes the chosen project onto the transaction and persists it at once, so the choice
        // survives recreation and satisfies the submit check.
        projectid = project.getProjectid();
        activeItem.setProjectid(project.getProjectid());
        Helper_UP_STK_AddStock.Update(context, activeItem);
    }

    // ------------------------------------------------------
    // ---- On edit clicked
    // ------------------------------------------------------
    @Override
    public void ShareClicked(int id, String mode) {
        if (mode.equalsIgnoreCase("edit")) {
            UP_STK_AddItem argItem = Helper_UP_STK_AddItem.getItem(context, id);

            if (argItem != null) {
                // Items with alternative units get the multi-unit dialog; others get a plain
                // number prompt. A row that no longer loads is ignored.
                if (Helper_StockItems.hasAltUnits(context, argItem.getItemid())) {
                    showAltQuantityDialog(id);
                } else {
                    showSingleQuantityDialog(id);
                }
            }
        } else {
            //delete ID
            Helper_UP_STK_AddItem.deleteID(context, id);
            // After a delete the list is requeried, and the search fragment is rebuilt if it is
            // shown so it sees the current rows.
            updateStock(false);
            if (showSearch) {
                setSearchStock();
            }
        }
    }


    //--------------------------------------------------------------------------
    //--- show dialog when there are no alternative units
    //--------------------------------------------------------------------------
    private void showSingleQuantityDialog(final int id) {
        final EditText input = new EditText(this);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();

        new android.app.AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.PX_update_quantity))
                .setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_calculator), context.getResources().getColor(R.color.md_grey_700)))
                .setMessage(getResources().getString(R.string.PX_enter_quantity))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // An empty entry becomes "0", which the check below rejects, so a blank OK
                        // shows the invalid-number toast.
                        if (value.equalsIgnoreCase("")) {
                            value = "0";
                        }

                        try {
                            // Only quantities above zero are stored; zero and negatives are
                            // refused, and text too large for an int throws NumberFormatException
                            // and lands in the catch.
                            int qty = Integer.parseInt(value);
                            if (qty > 0) {
                                // update quantity
                                Helper_UP_STK_AddItem.setQuantity(context, id, qty);
                                updateStock(false);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                            }

                        } catch (NumberFormatException e) {
                            Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                }).show();
    }

    //--------------------------------------------------------------------------
    //--- show Dialog if there are alternative units
    //--------------------------------------------------------------------------
    private void showAltQuantityDialog(final int id) {
        final UP_STK_AddItem item = Helper_UP_STK_AddItem.getItem(context, id);
        Button dialogOk;
        Button dialogCancel;
        RecyclerView recycleList;


        // Cancels an open dialog before building a new one so two never stack.
        if (quantityDialog != null && quantityDialog.isShowing()) {
            quantityDialog.cancel();
            quantityDialog = null;
        }

        quantityDialog = new Dialog(Add_Stock.this, R.style.Theme_Dialog);
        // Reset so units reported for an earlier dialog cannot count toward this one's total.
        typeUnits = new ArrayList<>();
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);

        // set the custom dialog components - text, image and button

        dialogOk = (Button) quantityDialog.findViewById(R.id.button_ok);
        dialogCancel = (Button) quantityDialog.findViewById(R.id.button_cancel);
        recycleList = (RecyclerView) quantityDialog.findViewById(R.id.recycle_list);
        recycleList.setHasFixedSize(true);
        recycleList.setLayoutManager(new LinearLayoutManager(this));

        List<STK_alt_unit_up>  units = new ArrayList<>();

        if (item != null) {
            Stock_Items main = Helper_StockItems.getItemDetails(context, item.getItemid());

            // When the row already carries saved units, those rows are copied field by field,
            // including number and quantity, so the dialog shows the earlier entries.
            if (item.getAltUnit() !=null && !item.getAltUnit().equalsIgnoreCase("")) {
                // units already stored on the item - copy them
                Gson gson = new Gson();

                STK_alt_unit_up[] durations = gson.fromJson(item.getAltUnit(), STK_alt_unit_up[].class);

                if (durations != null && durations.length > 0) {
                    for (STK_alt_unit_up temp: durations ) {
                        STK_alt_unit_up row = new STK_alt_unit_up();
                        row.setUid(temp.getUid());
                        row.setLabel(temp.getLabel());
                        row.setNumber(temp.getNumber());
                        row.setQuantity(temp.getQuantity());
                        units.add(row);
                    }
                }
            } else {
                // add single
                STK_alt_unit_up arg = new STK_alt_unit_up();
                arg.setUid("single");
                arg.setLabel(getResources().getString(R.string.PX_single));
                arg.setQuantity("1");

                if (main.getAltunit() != null && !main.getAltunit().equalsIgnoreCase("")) {
                    units.add(0,arg);
                    // Starts as an empty array so malformed JSON, caught below, leaves only the
                    // single row.
                    STK_alt_unit[] durations = new STK_alt_unit[0];
                    Gson gson = new Gson();
                    try {
                        durations = gson.fromJson(main.getAltunit(), STK_alt_unit[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (durations != null && durations.length > 0) {
                        for (STK_alt_unit temp: durations ) {
                            // These rows copy id, label and quantity only; number is not set here.
                            STK_alt_unit_up row = new STK_alt_unit_up();
                            row.setUid(temp.getUid());
                            row.setLabel(temp.getLabel());
                            row.setQuantity(temp.getQuantity());
                            units.add(row);
                        }
                    }
                }  else {
                    units.add(0,arg);
                }
            }
        }

        recycleList.setVisibility(View.VISIBLE);
        typeAdapter = new TypeRecycleViewAdapter(context, units, this);
        recycleList.setAdapter(typeAdapter);


        // if button is clicked, close the custom dialog
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums quantity times number over every reported row, skipping rows where either
                // is 0 or less; unparsable quantities count as 0. For example, a row with quantity
                // "3" and number 1 plus a row with quantity "2" and number 12 gives 3 + 24 = 27.
                int total = 0;
                int q;

                if (typeUnits != null && typeUnits.size() > 0) {
                    for (STK_alt_unit_up rec: typeUnits) {
                        try {
                            q = Integer.parseInt(rec.getQuantity());
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            q = 0;
                        }
                        if (q > 0 && rec.getNumber() > 0) {
                            total += q * rec.getNumber();
                        }
                    }
                }

                // A positive total stores the rows as JSON on the item so the next edit reopens
                // them, and sets the total as the quantity. A zero total, such as OK pressed
                // before any row was reported, only shows the invalid-number toast.
                if (total > 0 && item != null) {
                    Gson gson = new Gson();
                    String json_Stones = gson.toJson(typeUnits);
                    item.setAltUnit(json_Stones);
                    item.setQuantity(total);
                    Helper_UP_STK_AddItem.Update(context, item);
                    updateStock(false);
                    // Cleared after saving so later calls start from an empty list.
                    typeUnits = new ArrayList<>();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                }

                // The dialog closes whether or not the total was saved; dismissing is skipped
                // while the activity is finishing.
                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing()) {
                        quantityDialog.dismiss();
                    }
                }
            }
        });

        // Shown only if the activity is not finishing and the dialog is not already up.
        if (!isFinishing()) {
            if (quantityDialog != null && !quantityDialog.isShowing()) {
                quantityDialog.show();
            }
        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing()) {
                        quantityDialog.dismiss();
                    }
                }
            }
        });
    }

    //--------------------------------------------------------------
    // --- TypeAdapterListener
    //--------------------------------------------------------------
    @Override
    public void onTypeSelected(List<STK_alt_unit_up> durations) {
        // Updates are accepted only while the quantity dialog is showing, so reports arriving
        // after it closes cannot change typeUnits.
        if (!isFinishing()) {
            if (quantityDialog != null && quantityDialog.isShowing()) {
                typeUnits = durations;
            }
        }
    }


        /*
        send task
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        boolean exit;
        UP_STK_AddStock activeStock;

        SubmitTask(Context context,  UP_STK_AddStock record, boolean aexit){
            mContext = context;
            activeStock = record;
            exit = aexit;
        }

        @Override
        protected String doInBackground(Void... integers) {
            String status;

            try {
                // The submit time is stored in seconds since the epoch, not milliseconds.
                activeStock.setDate(System.currentTimeMillis()/1000L);

                activeStock.setSubmitted(1);
                // The submitter is the session user id; sess is the activity's field as read at
                // the time the task runs.
                activeStock.setBy(sess.getSession_eid());

                Helper_UP_STK_AddStock.Update(context, activeStock);

                status = "SUCCESS";

            } catch (Exception e) {
                // A failure returns the exception message as the result, which onPostExecute shows
                // after the error text; a null message shows as "null".
                status = e.getMessage();
            }

            return status;
        }


        protected void onPostExecute(String result) {
            if (result != null && result == "SUCCESS") {

                // The exit path, used from the back dialog, finishes straight away; the sync
                // broadcast below is sent only on the path that stays open.
                if (exit) {
                    finish();
                } else {

                    // Asks the sync receiver to push records of type "up_stk_add" after the
                    // transaction has been marked submitted.
                    Intent intent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_stk_add");
                    sendBroadcast(intent);

                    // Starts a new empty transaction, then resets the project picker and list
                    // against it, so the next scans do not go into the submitted record.
                    newTransaction();
                    // reset the projects
                    setRecyclerViewProject();
                    updateStock(false);
                    if (showSearch) {
                        setSearchStock();
                    }

                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error) + " " + result, Toast.LENGTH_SHORT).show();
            }
        }
    }



    // ---------------------------------------------
    // --- Menu
    // ---------------------------------------------
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.transfer_menu, menu);

        MenuItem scanBarcode = menu.findItem(R.id.action_scan_barcode);
        MenuItem search = menu.findItem(R.id.action_search);

        Drawable search_icon = new AwsomeFontDrawable(this, R.string.fa_search_solid, true, false);
        ((AwsomeFontDrawable) search_icon).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((AwsomeFontDrawable) search_icon).setTextSize(25);
        search.setIcon(search_icon);


        Drawable scan_icon = new AwsomeFontDrawable(this, R.string.fa_barcode_solid, true, false);
        ((AwsomeFontDrawable) scan_icon).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((AwsomeFontDrawable) scan_icon).setTextSize(25);
        scanBarcode.setIcon(scan_icon);

        return true;
    }


    /**
     * Search turns on the search flag and shows the fragment; scan starts the barcode scanner,
     * whose result returns in onActivityResult. Every item, known or not, reports as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                showSearch = true;
                setSearchStock();
                break;

            case R.id.action_scan_barcode:
                launchScanner();
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Replaces the search frame with a new search fragment bound to the active transaction's local
     * id, with a source value of 2; it is rebuilt after deletes and submits so it follows the
     * current transaction.
     */
    public void setSearchStock() {
        Bundle args = new Bundle();
        args.putInt("ID", activeItem.getLocalId());
        args.putInt("source", 2);
        Fragment searchFragment = new Stock_Search();
        searchFragment.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_frame, searchFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------
    // --- Add Barcode Scanner
    // ----------------------------------------------------------
    public void launchScanner(){
        // Starting the scanner goes through the permissions helper, and the result comes back in
        // onActivityResult.
        app_Permissions.launchScanner(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the barcode capture request
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            if (resultCode == RESULT_OK) {

                // Set before the lookup so setStock parses its input as a plain integer rather
                // than reading it from a tag.
                scanBaracode = true;
                String barcode = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);

                if (barcode != null) {

                    // The raw barcode is looked up as a part number; the matching item's stock
                    // category id, as text, is what setStock then uses as the item id.
                    Stock_Items  main = Helper_StockItems.getPartNo(context, barcode);
                    if (main != null) {
                        setStock(Integer.toString(main.getStockcategoryId()), false);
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
