/*
 * Runs the screen where stock items are gathered into a local assignment transaction and then
 * submitted against an asset picked from the current project. NFC stock tags, camera barcode scans
 * and quick-list menu entries all reach setStock, which adds a row under activeItem's local id or
 * raises that row's quantity. updateStock then rebuilds the list fragment for that id, and both
 * methods also serve as callbacks for the Stock_Search interfaces this class implements. onResume
 * must pass the session check before the menu, asset list and fragments are built. Submitting may
 * first collect a signature, then marks the transaction submitted in a background task, broadcasts
 * a sync request and opens a fresh transaction.
 */
package com.tormevel.flexsummary.flexstock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quickitems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AssignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_ActiveList;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EquipmentRecycleViewAdapterHorizontal;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.irozon.library.HideKey;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssignStockToAsset extends BaseActivity implements Stock_Search.doUpdateStockTake, Stock_Search.doStockUpdate, EquipmentRecycleViewAdapterHorizontal.EquipmentAdapterListener, Signature.onTouchEnabled, TypeRecycleViewAdapter.TypeAdapterListener {
    /**
     * The transaction currently being filled; every item row is stored with its local id as
     * transaction id, so it must be set (by onCreate or newTransaction) before any item is added
     * or listed.
     */
    UP_STK_Assign activeItem;
    private ResideMenu resideMenu;
    EquipmentRecycleViewAdapterHorizontal eqAdapter;
    Dialog dialog, quantityDialog;
    LinearLayout mContent2, mClear, mGetSign;
    View mView;
    private Bitmap mBitmap;
    Signature mSignature;
    ImageView iSign;
    TextView title;
    private NfcAdapter mAdapter;
    Context context;
    Project aProject = null;
    ConnectionState cState = null;
    Session sess = null;
    /**
     * Local id of the selected asset, set by onEQSelected and cleared to 0 after a successful
     * submit; 0 means no asset is chosen.
     */
    int assetid;
    ArrayList<EquipmentList> equipment = null;
    EquipmentList eq = null;
    boolean setSpinner = true;
    /**
     * Read by setStock only for barcode-path items: true (camera scan) makes a new row start at 1,
     * false (quick list) makes it start at 0.
     */
    Boolean setQuanity = false;
    /**
     * Stays true unless a saved transaction id was restored and still found in storage, in which
     * case onCreate reuses it instead of creating another.
     */
    boolean __CREATENEW = true;
    /**
     * Mirror of activeItem's local id, kept so onSaveInstanceState can store it under "activeID".
     */
    int _activeTransaction = 0;
    /**
     * Once the search panel has been opened, it is rebuilt after removals and after each submit so
     * it tracks the current transaction id.
     */
    boolean showSearch = false;
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    /**
     * Unit rows last reported by the alternative-unit dialog's adapter; the dialog's OK button
     * totals these, and the list is reset on each dialog open and after a save.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<STK_alt_unit_up>();

    // The bundle to keep the last session
    // used for recover activity in case of Android Kill
    @Override
    public void onSaveInstanceState(Bundle s) {
        // These four values are exactly what onCreate reads back, so a new key added here needs a
        // matching read there.
        s.putInt("assetid", assetid);
        s.putInt("activeID", _activeTransaction);
        s.putBoolean("setSpinner", setSpinner);
        s.putBoolean("showSearch", showSearch);
        super.onSaveInstanceState(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setUpMenu and onResume look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_stock_to_asset);
        context = this.getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        HideKey.initialize(this);
        // On recreation, the asset and transaction are reloaded from local storage by id rather
        // than from the bundle, so a transaction deleted meanwhile falls through to creating a new
        // one.
        if (savedInstanceState != null) {
            _activeTransaction = savedInstanceState.getInt("activeID", 0);
            showSearch = savedInstanceState.getBoolean("showSearch");
            assetid = savedInstanceState.getInt("assetid");
            if (assetid > 0) {
                eq = Helper_EquipmentListRealm.getEquipment(context, assetid);
            }
            setSpinner = savedInstanceState.getBoolean("setSpinner");
            if (_activeTransaction > 0) {
                activeItem = Helper_UP_STKAssign.getID(context, _activeTransaction);
                if (activeItem != null) {
                    __CREATENEW = false;
                }
            }
        }
        // Runs on a first launch and whenever the restored id no longer resolves, so activeItem is
        // never null once onCreate returns.
        if (__CREATENEW) {
            newTransaction();
        }
        setUpMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The search frame and equipment list are registered as ignored views on each touch,
        // because either may be created after setUpMenu; horizontal swipes inside them then scroll
        // their content instead of opening the side menu.
        FrameLayout search = findViewById(R.id.search_frame);
        if (resideMenu != null && search != null) {
            resideMenu.addIgnoredView(search);
        }
        if (resideMenu != null && recyclerViewEquipment != null) {
            resideMenu.addIgnoredView(recyclerViewEquipment);
        }
        try {
            // Every touch is routed through the side menu, which decides whether it opens the menu
            // or passes it on; an IllegalArgumentException is logged and the event is reported as
            // not handled.
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }

    /**
     * Builds the side menu once per activity instance; updateMenu later replaces its items, so
     * only the menu shell and listeners need to be created here.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);
        // The left menu view is held in rightMenuView and widened to 80% of the screen, for
        // example 864 px on a 1080 px screen; a non-positive width leaves its size untouched.
        View rightMenuView = resideMenu.getLeftMenuView();
        int dw = resideMenu.getScreenWidth();
        if (dw > 0) {
            double percentageValue = ((double) dw) * 0.80;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) percentageValue, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightMenuView.setLayoutParams(lp);
        }
        // Quick-list entries appear only with the STK permission at level 2 and a session; each
        // menu item carries its STK_quicklist as tag so menuClicked can recover the list id.
        if (util_Permissions.checkP(context, "STK", 2)) {
            if (sess != null) {
                STK_quicklist[] _quicklist = Helper_STK_quicklist.getAll(context, sess.getSession_pid());
                if (_quicklist != null && _quicklist.length > 0) {
                    for (STK_quicklist list : _quicklist) {
                        ResideMenuItem menu = new ResideMenuItem(context, R.drawable.icon_edit_white, list.getName());
                        resideMenu.addMenuItem(menu, 0);
                        menu.setTag(list);
                        menu.setOnClickListener(onClickMenu);
                    }
                }
            }
        }
        // Disabling right swipes leaves the left menu, where the quick lists live, as the only
        // menu that can be swiped open.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        findViewById(R.id.title_bar_left_menu_assign_asset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(0);
            }
        });
    }

    /**
     * Called from each onResume so the quick lists follow the session's current project; the old
     * left items are removed first and the whole set is replaced in one call, so repeated resumes
     * do not pile up duplicates.
     */
    public void updateMenu() {
        if (util_Permissions.checkP(context, "STK", 2)) {
            if (resideMenu != null) {
                resideMenu.removeLeftMenuItems();
                List<ResideMenuItem> menuItems = new ArrayList<>();
                if (sess != null) {
                    STK_quicklist[] _quicklist = Helper_STK_quicklist.getAll(context, sess.getSession_pid());
                    if (_quicklist != null && _quicklist.length > 0) {
                        for (STK_quicklist list : _quicklist) {
                            ResideMenuItem menu = new ResideMenuItem(context, R.drawable.icon_edit_white, list.getName());
                            menu.setTag(list);
                            menu.setOnClickListener(onClickMenu);
                            menuItems.add(menu);
                        }
                    }
                }
                resideMenu.setMenuItems(menuItems, 0);
            }
        }
    }

    /**
     * The tag is the STK_quicklist attached when the item was built; the menu closes whether or
     * not a list was found.
     */
    private void menuClicked(View view) {
        STK_quicklist t = (STK_quicklist) view.getTag();
        if (t != null) {
            processAction(t.getQuicklistId());
        }
        resideMenu.closeMenu();
    }

    /**
     * The empty transaction is saved straight away so storage assigns the local id that item rows
     * and fragments refer to; the returned long is narrowed to int.
     */
    public void newTransaction() {
        activeItem = new UP_STK_Assign();
        long p = Helper_UP_STKAssign.Save(context, activeItem);
        activeItem.setLocalId((int) p);
        _activeTransaction = activeItem.getLocalId();
    }

    public void searchAssigned (View view) {
        showSearch = true;
        setSearchStock();
    }

    /**
     * Clearing the project id makes the session fail onResume's check, so returning here also goes
     * back to project selection until a project is chosen.
     */
    public void switchProject(View view) {
        sess.setSession_pid(0);
        util_Persist.storeSession(context, sess);
        Intent projectSelect = new Intent(this,
                ProjectSelect.class);
        startActivity(projectSelect);
    }

    public void scanBarcode(View view) {
        launchScanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check and see if we have a valid combination of customer and project
        sess = util_Persist.retrieveSession(context);
        // Passing requires a stored connection state and a session with a project; shared
        // (non-personal) devices also need an employee id and a timeout still in the future, while
        // personal devices skip those two checks.
        if (cState == null
                || sess == null || (sess.getSession_pid() <= 0) || (!cState.getPersonalDevice() && (sess.getSession_eid() <= 0 || sess.getSession_timeout() <= System.currentTimeMillis()))) {
            Intent start = new Intent(this, ProjectSelect.class);
            startActivity(start);
        } else {
            // Each successful resume renews the session: 3,600,000 ms (one hour) ahead on personal
            // devices, replaced by 1,200,000 ms (20 minutes) on shared ones.
            aProject = Helper_Project.getProject(context, sess.getSession_pid());
            // Timeout for 1 hr
            sess.setSession_timeout(System.currentTimeMillis()+3600000);
            // 20 min timeout on shared devices
            if(!cState.getPersonalDevice()) {
                sess.setSession_timeout(System.currentTimeMillis()+1200000);
            }
            util_Persist.storeSession(context, sess);
            // Initialize NFC
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            // Foreground NFC setup is paired with disableForegroundDispatch in onPause, so stock
            // tags reach onNewIntent only while this screen is in front.
            util_NFC.setNfcAdapter(mAdapter, this);
            title = findViewById(R.id.title_bar_text_assign_asset);
            title.setText(getResources().getString(R.string.PX_assign_stock) + " - " + aProject.getSitename());
            try {
                // Replacing rather than adding the control fragment keeps a single instance across
                // repeated resumes; commit errors are printed and the rest of the setup continues.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.control_frame, new Stock_Control()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Order matters only in that all three rely on sess and activeItem, both set by this
            // point; updateStock reloads the item list for the active transaction.
            updateMenu();
            setAssetSpinner();
            updateStock(false);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // NFC auto disable
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches button clicks from the layouts by view id; list buttons carry the item id as a
     * String tag.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_remove:
                finish();
                break;
            case R.id.button_submit:
                doSubbmit(0);
                break;
            // The tag string is handed unchanged to deleteIDs, then the list and, when open, the
            // search panel are rebuilt so both show the removal.
            case R.id.list_button_remove:
                String removeId = (String) view.getTag();
                Helper_UP_STK_AsignItem.deleteIDs(context, removeId);
                updateStock(false);
                if (showSearch) {
                    setSearchStock();
                }
                break;
            case R.id.list_update_quantity:
                // Items whose stock record has alternative units get the multi-row unit dialog;
                // all others get a plain number prompt.
                int itemid = Integer.parseInt( (String) view.getTag());
                UP_STK_AssignItem assignItem = Helper_UP_STK_AsignItem.getItem(context, itemid);
                if(assignItem != null ) {
                    boolean hasAlts = Helper_StockItems.hasAltUnits(context, assignItem.getItemid());
                    if (hasAlts) {
                        showAltQuantityDialog(itemid);
                    } else {
                        showSingleQuantityDialog(itemid);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only a positive whole number is stored: an empty entry becomes "0" and is rejected, text
     * that does not parse as an int (including values beyond int range) shows the same toast, and
     * "12" sets the row's quantity to 12.
     */
    private void showSingleQuantityDialog(final int id) {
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
                            String sval = input.getText().toString();
                            if (sval.equalsIgnoreCase("")) {
                                sval = "0";
                            }
                            try {
                                int qty = Integer.parseInt(sval);
                                if (qty > 0) {
                                    Helper_UP_STK_AsignItem.setQuantity(context, id , qty);
                                    updateStock(false);
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException ex) {
                                Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();
                            }
                        }
                    })
                .setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                }).show();
    }

    /**
     * Any dialog still open from an earlier call is cancelled first, so at most one quantity
     * dialog exists; typeUnits is emptied so totals never include rows from a previous dialog.
     */
    private void showAltQuantityDialog(final int id) {
        final UP_STK_AssignItem item = Helper_UP_STK_AsignItem.getItem(context, id);
        if (quantityDialog != null && quantityDialog.isShowing()) {
            quantityDialog.cancel();
            quantityDialog = null;
        }
        quantityDialog = new Dialog(this, R.style.Theme_Dialog);
        typeUnits = new ArrayList<STK_alt_unit_up>();
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);
        Button button_ok = (Button) quantityDialog.findViewById(R.id.button_ok);
        Button button_cancel = (Button) quantityDialog.findViewById(R.id.button_cancel);
        RecyclerView list_content = (RecyclerView) quantityDialog.findViewById(R.id.recycle_list);
        list_content.setHasFixedSize(true);
        list_content.setLayoutManager(new LinearLayoutManager(this));
        // populate content
        List<STK_alt_unit_up> units = new ArrayList<STK_alt_unit_up>();
        if (item != null) {
            Stock_Items assetItem = Helper_StockItems.getItemDetails(context, item.getItemid());
            // A row that already has saved unit JSON is rebuilt from it, copying uid, label,
            // number and quantity, so the user sees the breakdown entered last time.
            if (item.getAltUnit() != null && !item.getAltUnit().equalsIgnoreCase("")) {
                Gson gson = new Gson();
                STK_alt_unit_up[] items = gson.fromJson(item.getAltUnit(), STK_alt_unit_up[].class);
                if (items != null && items.length > 0) {
                    for(STK_alt_unit_up upItem: items) {
                        STK_alt_unit_up _units = new STK_alt_unit_up();
                        _units.setUid(upItem.getUid());
                        _units.setLabel(upItem.getLabel());
                        _units.setNumber(upItem.getNumber());
                        _units.setQuantity(upItem.getQuantity());
                        units.add(_units);
                    }
                }
            } else {
                // Otherwise a "single" row with quantity "1" always comes first, followed by the
                // item's own alternative units; their number is left unset, and a JSON error on
                // those units leaves just the single row.
                STK_alt_unit_up lbl = new STK_alt_unit_up();
                lbl.setUid("single");
                lbl.setLabel(getResources().getString(R.string.PX_single));
                lbl.setQuantity("1");
                // If there is a Alternative unit from Item details
                if (assetItem.getAltunit() != null && !assetItem.getAltunit().equalsIgnoreCase("")) {
                    units.add(0, lbl);
                    STK_alt_unit[] _units = new STK_alt_unit[0];
                    try {
                        Gson gson = new Gson();
                        _units = gson.fromJson(assetItem.getAltunit(), STK_alt_unit[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (_units != null && _units.length > 0) {
                        for (STK_alt_unit upItem : _units) {
                            STK_alt_unit_up _units_ = new STK_alt_unit_up();
                            _units_.setUid(upItem.getUid());
                            _units_.setLabel(upItem.getLabel());
                            _units_.setQuantity(upItem.getQuantity());
                            units.add(_units_);
                        }
                    }
                } else {
                    units.add(0, lbl);
                }
            }
        }
        list_content.setVisibility(View.VISIBLE);
        typeAdapter = new TypeRecycleViewAdapter(context, units, this);
        list_content.setAdapter(typeAdapter);
        // The total is the sum of quantity times number over the reported rows, skipping rows
        // where either is not positive or the quantity is not an integer; for example rows
        // (quantity "2", number 12) and (quantity "3", number 1) give 27.
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int input = 0;
                if (typeUnits != null && typeUnits.size() > 0) {
                    for (STK_alt_unit_up values : typeUnits) {
                        int qty = 0;
                        try {
                            qty = Integer.parseInt(values.getQuantity());
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        if (qty > 0 && values.getNumber() > 0) {
                            input = input + (qty * values.getNumber());
                        }
                    }
                }
                // Only a positive total is saved, together with the rows as JSON in altUnit so the
                // dialog can rebuild them later; the dialog closes whether or not anything was
                // saved.
                if(input > 0 && item != null) {
                    Gson gson = new Gson();
                    String result = gson.toJson(typeUnits);
                    item.setAltUnit(result);
                    item.setQuantity(input);
                    Helper_UP_STK_AsignItem.Update(context, item);
                    updateStock(false);
                    typeUnits = new ArrayList<STK_alt_unit_up>();
                }
                if (!isFinishing() && quantityDialog != null && quantityDialog.isShowing()) {
                    quantityDialog.dismiss();
                }
            }
        });
        // The dialog is shown only when the activity is not finishing, which avoids showing a
        // window for a dying activity.
        if (!isFinishing() && quantityDialog != null && !quantityDialog.isShowing()) {
            quantityDialog.show();
        }
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing() && quantityDialog != null && quantityDialog.isShowing()) {
                    quantityDialog.dismiss();
                }
            }
        });

    }

    TypeRecycleViewAdapter typeAdapter;
    @Override
    public void onTypeSelected(List<STK_alt_unit_up> units) {
        if (!isFinishing() && quantityDialog != null && quantityDialog.isShowing()) {
            typeUnits = units;
        }
    }

    /**
     * Needs at least one item in the active transaction and a resolvable asset id, else a toast
     * asks for both; eq is reloaded here because onEQSelected records only the id.
     */
    public void doSubbmit(int id) {
        eq = Helper_EquipmentListRealm.getEquipment(context, assetid);
        String signature = Helper_FlexOption.getID(context, "STK_APP_Signature");
        ArrayList<UP_STK_AssignItem> items = Helper_UP_STK_AsignItem.getCurrentList(context, activeItem.getLocalId());
        if (items.size() != 0 && eq != null) {
            // Inside, the transaction is submitted straight away when the STK_APP_Signature option
            // is missing or not "1"; a value of "1" requires a drawn signature first.
            if (items.size() <= 0 || eq == null || signature == null
                    || !signature.equalsIgnoreCase("1")) {
                SubmitTask sT = new SubmitTask(context, activeItem, false);
                sT.execute();
            } else {
                // An earlier signature dialog still on screen is cancelled so only one exists at a
                // time.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
                dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.standard_signature);
                TableLayout sign_layout = dialog.findViewById(R.id.sign_off_by_layout);
                sign_layout.setVisibility(View.GONE);
                LinearLayout sign_lines = dialog.findViewById(R.id.sign_between_lines);
                sign_lines.setVisibility(View.GONE);
                LinearLayout declaration_ = dialog.findViewById(R.id.declaration_panel);
                String declare = Helper_FlexOption.getID(context, "STK_signDeclaration");
                declaration_.setVisibility(View.GONE);
                // The declaration panel is shown only when the STK_signDeclaration option has
                // text, and it scrolls so long text fits.
                if (declare != null && !declare.equalsIgnoreCase("")) {
                    TextView declare_text = dialog.findViewById(R.id.declaration);
                    declaration_.setVisibility(View.VISIBLE);
                    declare_text.setMovementMethod(new ScrollingMovementMethod());
                    declare_text.setText(declare);
                }
                mContent2 = dialog.findViewById(R.id.signaturePanel);
                mSignature = new Signature(context, null, this);
                mSignature.setBackgroundColor(Color.WHITE);
                mContent2.addView(mSignature);
                mClear = dialog.findViewById(R.id.clear);
                mGetSign = dialog.findViewById(R.id.getsign);
                iSign = dialog.findViewById(R.id.getsign_image);
                // Save starts disabled with a grey icon; onTouchEnabled, called back by the
                // Signature view, enables it and tints the icon, and Clear returns it to the
                // disabled state.
                mGetSign.setEnabled(false);
                if (mGetSign.isEnabled()) {
                    iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
                } else {
                    iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                }
                mClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSignature.clear();
                        mGetSign.setEnabled(false);
                        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                    }
                });

                mGetSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mView is assigned below, before the dialog is shown, so it always points
                        // at the signature panel by the time Save can be pressed.
                        mView.setDrawingCacheEnabled(true);
                        mBitmap = mSignature.save(mView);
                        // When a bitmap is produced, it is encoded and saved on the transaction
                        // before the dialog closes; SubmitTask then marks that transaction as
                        // submitted.
                        if (mBitmap != null) {
                            String encodedSignature = util_Photo.encodeImage(mBitmap, true);
                            activeItem.setSignature(encodedSignature);
                            Helper_UP_STKAssign.Update(context, activeItem);
                            if (dialog != null && !isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        SubmitTask sT = new SubmitTask(context, activeItem, false);
                        sT.execute();
                    }
                });
                mView = mContent2;
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_select_ASSETLABEL_and_at_least_one_item_before_submit), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onEQSelected(EquipmentList t) {
        // Only the id is recorded; doSubbmit resolves it to an EquipmentList when submitting.
        assetid = t.getEquipmentlistId();
    }
    private EditText eqSearch;
    RecyclerView recyclerViewEquipment;
    ImageView imageResetEquipment;
    TextView textNumberEquipment;
    /**
     * Called on every resume and after each submit, so it rebuilds the asset list from the
     * session's project with the current assetid preselected.
     */
    private void setAssetSpinner() {
        recyclerViewEquipment = findViewById(R.id.eqtView);
        eqSearch = findViewById(R.id.search_asset);
        eqSearch.setHint(getResources().getString(R.string.PX_search));
        imageResetEquipment = findViewById(R.id.imageResetFilterType);
        // Filtering with an empty string clears the filter and shows every asset again.
        imageResetEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eqAdapter != null){
                    eqAdapter.getFilter().filter("");
                }
            }
        });
        textNumberEquipment = findViewById(R.id.textNumber);
        // filter equipment by chosen searchfilter
        equipment = Helper_EquipmentListRealm.filterQueryProject(this, sess.getSession_pid(), "");
        recyclerViewEquipment.setVisibility(View.VISIBLE);
        if (equipment != null && equipment.size() != 0) {
            recyclerViewEquipment.setHasFixedSize(true);
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewEquipment.setLayoutManager(mLayoutManager);
            eqAdapter = new EquipmentRecycleViewAdapterHorizontal(context, equipment, this, assetid);
            recyclerViewEquipment.setAdapter(eqAdapter);
            // The count shows the unfiltered total, for example "[ 17 ]" for 17 assets.
            textNumberEquipment.setText("[ "+equipment.size()+" ]");
            // A restored or kept selection is applied by filtering on its id as text, for example
            // 42 becomes "42".
            if (assetid >0) {
                eqAdapter.getFilter().filter("" + assetid);
            }
            eqSearch.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence c, int start, int before, int count) {
                    if (eqAdapter != null) {
                        eqAdapter.getFilter().filter(c.toString());
                    }
                }

                public void beforeTextChanged(CharSequence c, int start, int count, int after) {
                    // this space intentionally left blank
                }

                public void afterTextChanged(Editable c) {
                    // this one too
                }
            });
        } else {
            // With no assets the list is hidden and the toast names the project through the
            // %PROJECT% variable.
            Toast.makeText(context, getResources().getString(R.string.PX_no_ASSETLABELPLURAL_available_on_selected) + util_Customer.replaceVariables(context, " %PROJECT%"), Toast.LENGTH_SHORT).show();
            recyclerViewEquipment.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setStock(String value, boolean barcode) {
        UP_STK_AssignItem assignItem = null;
        boolean found = false;
        if (barcode) {
            assignItem = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(), Integer.parseInt(value));
        } else {
            assignItem = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(), util_NFC.getIDFromTag(value));
        }
        // An item already in this transaction is not duplicated: its quantity goes up by one, for
        // example 3 becomes 4.
        if (assignItem != null) {
            assignItem.setQuantity(assignItem.getQuantity() + 1);
            Helper_UP_STK_AsignItem.Update(context, assignItem);
            found = true;
        }
        //Save new if does not exist
        if (assignItem == null && !found) {
            assignItem = new UP_STK_AssignItem();
            if (barcode) {
                assignItem.setItemid(Integer.parseInt(value));
            } else {
                assignItem.setItemid(util_NFC.getIDFromTag(value));
            }
            // New rows start at 1, except barcode-path rows while setQuanity is false (quick-list
            // entries), which start at 0 and are meant to be filled in through the quantity
            // dialog.
            assignItem.setQuantity(1);
            assignItem.setTransactionId(activeItem.getLocalId());
            if (barcode && !setQuanity) {
                assignItem.setQuantity(0);
            }
            long p = Helper_UP_STK_AsignItem.Save(context, assignItem);
            assignItem.setLocalId((int) p);
        }
        updateStock(false);
    }

    @Override
    public void updateStock(boolean assetSelect) {
        Bundle b = new Bundle();
        b.putInt("TRANSID", activeItem.getLocalId());
        Fragment fr = new Stock_ActiveList();
        fr.setArguments(b);
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.stock_frame, fr).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The prompt appears only when the transaction has items and eq is set; eq is filled on
        // restore or by an earlier submit attempt, not by onEQSelected.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            ArrayList<UP_STK_AssignItem> items = Helper_UP_STK_AsignItem.getCurrentList(context, activeItem.getLocalId());
            if (items.size() > 0 && eq != null) {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.fa_exclamation_triangle)
                        .setTitle(getResources().getString(R.string.PX_back_button))
                        .setMessage(getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit))
                        .setPositiveButton(getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doSubbmit(0);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                        .show();
                // Returning true consumes the back press so the activity stays open until the user
                // chooses Yes (submit) or No (finish).
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each string of the quick list is fed to setStock as a barcode-path id with setQuanity false,
     * so entries already present go up by one and new ones start at 0; an unknown list id yields
     * null and nothing is added.
     */
    public void processAction(long id) {

        String[] _combo = Helper_STK_quickitems.getAllItemsForListID(context, (int)id);
        if (_combo == null) {
            return;
        }
        for (String item : _combo) {
            setQuanity = false;
            setStock(item, true);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String in = util_NFC.readTag(context, intent);
        // Only tag text exactly 34 characters long is processed; any other length is ignored
        // without a message.
        if (in.length() == 34) {
            // Get the Customer ID
            String type = util_NFC.getTypeFromTag(in);
            String customerID = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String custTag = util_NFC.getCustomerFromTag(in);
            // The tag's customer part must match the connection state's customer id, compared
            // without regard to case, and only type "04" tags are accepted as stock tags.
            if (!custTag.toUpperCase(Locale.getDefault()).equalsIgnoreCase(customerID)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            } else {
                if (type.equals("04")) {
                    setStock(in, false);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.PX_wrong_tag_plsease_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Marks a transaction as submitted off the UI thread and, on success, resets the screen for
     * the next transaction; both callers here pass exit as false, so the reset path is the one
     * taken.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        UP_STK_Assign __active;
        Context mContext;
        boolean exit;

        SubmitTask(Context context, UP_STK_Assign active, boolean qt) {
            this.mContext = context;
            this.__active = active;
            this.exit = qt;
        }

        @Override
        public String doInBackground(Void... _void) {
            String ret = null;
            try {
                // The selected asset's id is written through setEmployeeid, alongside submitted
                // flag 1, type 2, the session's project and employee, and the time in epoch
                // seconds.
                __active.setEmployeeid(eq.getEquipmentlistId());
                __active.setSubmitted(1);
                __active.setType(2);
                __active.setProjectid(sess.getSession_pid());
                __active.setBy(sess.getSession_eid());
                __active.setDate((System.currentTimeMillis() / 1000));
                Helper_UP_STKAssign.Update(context, __active);
                // Success is signalled only by this literal; any exception yields its message
                // (possibly null), which onPostExecute shows as an error.
                ret = "SUCCESS";
            } catch (Exception e) {
                ret = e.getMessage();
            }
            return ret;
        }

        @Override
        public void onPostExecute(String _string) {
            if (_string == null || _string != "SUCCESS") {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting) + ": " + _string, Toast.LENGTH_SHORT).show();
            } else {
                if (exit) {
                    finish();
                } else {
                    // A broadcast to Receiver_SyncItem asks for the up_stk_assign records to be
                    // pushed; the screen then clears the asset, rebuilds the asset list, opens a
                    // new transaction and reloads the lists for it.
                    Intent push = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    push.setAction("com.tormevel.flexmanager.pushItem");
                    push.putExtra("syncTYPE", "up_stk_assign");
                    sendBroadcast(push);
                    setSpinner = true;
                    assetid = 0;
                    setAssetSpinner();
                    // newTransaction must run before updateStock and setSearchStock, because both
                    // read activeItem's new local id.
                    newTransaction();
                    updateStock(true);
                    if (showSearch) {
                        setSearchStock();
                    }
                }
            }
        }
    }

    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    /**
     * Shows the search fragment for the active transaction; it must be called again whenever the
     * transaction id changes.
     */
    public void setSearchStock() {
        Bundle b = new Bundle();
        b.putInt("ID", activeItem.getLocalId());
        b.putInt("source", 5);
        Fragment _act = new Stock_Search();
        _act.setArguments(b);
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_frame, _act).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void launchScanner() {
        app_Permissions.launchScanner(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The raw barcode is matched against stock part numbers; a hit sets setQuanity so
                // a new row starts at 1, and a miss or unreadable result shows a toast instead.
                String captured = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                if (captured != null) {
                    Stock_Items item = Helper_StockItems.getPartNo(context, captured);
                    if (item != null) {
                        setQuanity = true;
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
     * Static so any activity can hide its soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
