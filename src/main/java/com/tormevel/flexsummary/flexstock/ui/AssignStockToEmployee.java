/*
 * Runs the screen where stock items are gathered into a locally saved assignment transaction and
 * submitted against one selected employee or subcontractor employee. Items arrive from NFC tags,
 * barcode scans, quicklist menu entries and the search fragment, and all of them pass through
 * setStock, which files them under the local id of activeItem. Each change rebuilds fragments in
 * the employee, stock, control and search frames rather than updating them in place. Submission
 * may first require a signature dialog; SubmitTask then stamps and saves the header, broadcasts a
 * sync request and starts a fresh transaction. The fields eid, companyid, activeTransactionId and
 * showSearch are the shared state, and onCreate must leave activeItem set before any method that
 * reads its local id runs.
 */
package com.tormevel.flexsummary.flexstock.ui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quickitems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STKAssign;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_AsignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_quicklist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_AssignItem;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_ActiveList;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Employee;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The listener interfaces let the employee, subemployee, company and unit-type adapters, the
 * Stock_Search fragment and the Signature view call back into this activity. The selection
 * callbacks write eid and companyid, and the stock callbacks add items to the active transaction.
 */
public class AssignStockToEmployee extends BaseActivity implements
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener,
        Stock_Search.doUpdateStockTake, Stock_Search.doStockUpdate,
        Signature.onTouchEnabled, TypeRecycleViewAdapter.TypeAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, CompaniesRecycleViewAdapter.CompaniesAdapterListener {


    private CompaniesRecycleViewAdapter companyAdapter;
    /**
     * Header record of the transaction being built. Every item lookup, save and fragment argument
     * uses its local id, so it must not be null from the end of onCreate onward.
     */
    UP_STK_Assign activeItem;
    Context context;
    /**
     * Set in onResume from the session's project id and read only to build the title text.
     */
    Project aProject = null;
    RecyclerView recyclerView;
    ConnectionState cState = null;
    Session sess = null;
    /**
     * Read by setStock when it creates a new line from a stock id. The barcode path sets it true,
     * so the new line starts at quantity 1. The quicklist path sets it false, so the new line
     * starts at 0.
     */
    Boolean setQuanity = false;
    /**
     * Stays true unless onCreate restores a saved transaction id and finds that record again.
     */
    boolean createNew = true;
    ImageView iSign;
    private ResideMenu resideMenu;
    Dialog quantityDialog;
    /**
     * Mirrors activeItem's local id so onSaveInstanceState can store it under "activeID". A value
     * of 0 means no transaction has been restored.
     */
    int activeTransactionId = 0;
    /**
     * Becomes true once the search button is pressed. After a submit or a removal, the search
     * fragment is then rebuilt so it points at the current transaction id.
     */
    boolean showSearch = false;
    Realm mRealm;
    /**
     * A value of 0 means eid is one of the company's own employees. A positive value is a
     * subcontractor id, and eid is then a subemployee id, which decides the helper used to check
     * and display the selection.
     */
    int companyid = 0;
    int eid = 0;
    Signature mSignature;
    LinearLayout mContent2, mClear, mGetSign;
    private Bitmap mBitmap;
    View mView;
    Dialog dialog;
    TextView title;
    /**
     * One listener shared by every quicklist menu item; each item carries its STK_quicklist in its
     * view tag.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuClicked(v);

        }
    };

    /**
     * Performs the final header update off the main thread. The main thread then either finishes
     * the activity or resets the screen for the next transaction.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {

        Context mContext;
        UP_STK_Assign active;
        /**
         * When true, a successful submit closes the activity. When false, the screen is reset for
         * another transaction.
         */
        boolean exit;

        SubmitTask(Context c, UP_STK_Assign a, boolean e) {
            mContext = c;
            active = a;
            exit = e;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // These read the outer fields eid, companyid and sess when the task runs, not when
                // it is constructed, so a selection changed after execute() is what gets stored.
                active.setEmployeeid(eid);
                active.setCompanyid(companyid);
                active.setSubmitted(1);
                active.setType(1);
                active.setBy(sess.getSession_eid());
                active.setProjectid(sess.getSession_pid());
                // The date is stored as whole seconds. For example, 5,432,100 ms becomes 5,432
                // because integer division drops the milliseconds.
                active.setDate(System.currentTimeMillis() / 1000);
                // Uses the activity's application context field, not mContext, for the database
                // write.
                Helper_UP_STKAssign.Update(context, active);

                return "SUCCESS";
            } catch (Exception ex) {
                // The exception message becomes the result string, and onPostExecute shows it in
                // the error toast.
                return ex.getMessage();
            }
        }

        @Override
        public void onPostExecute(String res) {
            // Only the success marker returned above takes the success path. Any other string, and
            // null, ends in the error toast.
            if (res != null && res == "SUCCESS") {
                if (exit) {
                    finish();
                } else {
                    // Explicit broadcast to Receiver_SyncItem; the action and the syncTYPE extra
                    // tell the receiver which upload type to push.
                    Intent intent = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                    intent.setAction("com.tormevel.flexmanager.pushItem");
                    intent.putExtra("syncTYPE", "up_stk_assign");
                    sendBroadcast(intent);
                    // The order matters. The employee fragment is rebuilt first, newTransaction
                    // then replaces activeItem, and updateStock shows the new empty list. Calling
                    // updateStock before newTransaction would redisplay the items just submitted.
                    setAssignedFragment();
                    newTransaction();
                    updateStock(true);

                    // The search fragment's arguments hold the old transaction id, so it has to be
                    // recreated for the new one.
                    if (showSearch) {
                        setSearchStockFragment();
                    }
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting) + ": " + res,
                        Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Both callbacks are empty; the listener is registered only because ResideMenu accepts one.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };
    TypeRecycleViewAdapter typeAdapter;
    /**
     * Holds the latest unit rows reported by TypeRecycleViewAdapter through onTypeSelected. It is
     * reset each time the alt-quantity dialog opens and again after a successful save.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<>();
    EmployeeRecycleViewAdapter2 employeeAdapter = null;
    /**
     * Live Realm results that back the employee and subemployee adapters. They are kept as fields
     * so clearLists can detach their change listeners before the Realm closes.
     */
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;
    List<Subcontractor> companies;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    /**
     * Turns Realm change sets on the employee results into range notifications on employeeAdapter,
     * so the list animates instead of fully reloading. Every notify call is guarded because the
     * adapter may not exist yet when the first callback arrives.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {
            // React on the change
            if (changeSet == null) {
                // The first time async is returned with a null changeSet.
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Walking the ranges from last to first keeps earlier start indexes valid. For
            // example, with ranges (start 2, length 1) and (start 5, length 2), rows 5–6 are
            // removed first, so index 2 still refers to the same row when it is removed.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            // Insertions are reported only after every deletion has been applied to the adapter.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            // Changed rows are notified last, after the row count has already been adjusted.
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };
    /**
     * Same translation as changeListener, but for the subcontractor employee results and
     * subemployeeAdapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener() {
        @Override
        public void onChange(Object collection, OrderedCollectionChangeSet changeSet) {
            // React on the change
            if (changeSet == null) {
                // The first time async is returned with a null changeSet.
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The four keys must match the reads in onCreate; they let a recreated activity resume the
        // same employee, transaction and search state.
        savedInstanceState.putInt("eid", eid);
        savedInstanceState.putInt("companyid", companyid);
        savedInstanceState.putInt("activeID", activeTransactionId);
        savedInstanceState.putBoolean("showSearch", showSearch);
        super.onSaveInstanceState(savedInstanceState);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_stock_to_employee);
        // This Realm instance backs the live employee queries and is closed in onDestroy after
        // clearLists has removed the listeners.
        mRealm = Realm.getDefaultInstance();
        // The application context is kept for helper calls, toasts and adapters. Dialogs and
        // AlertDialogs use the activity itself.
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        if (savedInstanceState != null) {
            // A missing key yields 0 for the transaction id. eid and companyid fall back to their
            // current values, which are 0 on a fresh create.
            activeTransactionId = savedInstanceState.getInt("activeID", 0);
            showSearch = savedInstanceState.getBoolean("showSearch");
            eid = savedInstanceState.getInt("eid", eid);
            companyid = savedInstanceState.getInt("companyid", companyid);
            // The employee fragment is restored only when an employee had been chosen.
            if (eid > 0) {
                setAssignedFragment();
            }
            if (activeTransactionId > 0) {
                // If the saved transaction record no longer exists, createNew stays true and a
                // fresh transaction replaces the restored id.
                activeItem = Helper_UP_STKAssign.getID(context, activeTransactionId);
                if (activeItem != null) {
                    createNew = false;
                }
            }
        }

        // After this point activeItem is non-null on every path, which setStock, updateStock and
        // onKeyDown depend on.
        if (createNew) {
            newTransaction();
        }

        // The menu is built last because its quicklist items need sess and context, which are
        // loaded above.
        setUpMenu();


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The search frame is registered as an ignored view on every touch, so gestures inside the
        // search list are not taken as menu swipes.
        FrameLayout frame = (FrameLayout) findViewById(R.id.search_frame_assign);
        if (resideMenu != null && frame != null) {
            resideMenu.addIgnoredView(frame);
        }
        try {

            // All touch events are routed through ResideMenu. An IllegalArgumentException it
            // raises is logged, and the event is reported as not handled.
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
            L.i("TAG", "dispatch key event exception");
        }

        return false;
    }

    private void setUpMenu() {


        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        View leftView = resideMenu.getLeftMenuView();
        // The left menu is made 80% of the screen width, truncated to an int. For example, 1080 ×
        // 0.8 gives 864 px. A width of 0 or less keeps the default layout.
        final int width = resideMenu.getScreenWidth();
        if (width > 0) {
            leftView.setLayoutParams(new ViewGroup.LayoutParams(((int) (width * 0.8)), ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // Quicklist items are added only when the "STK" permission check at level 2 passes and a
        // session exists.
        if (util_Permissions.checkP(context, "STK", 2)) {

            if (sess != null) {
                STK_quicklist[] lists = Helper_STK_quicklist.getAll(context, sess.getSession_pid());
                if (lists != null) {
                    if (lists.length > 0) {
                        for (STK_quicklist list : lists) {

                            // Each quicklist of the session's project becomes one left-menu item,
                            // tagged with its list so menuClicked can retrieve it.
                            ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_edit_white, list.getName());
                            resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
                            item.setTag(list);
                            item.setOnClickListener(onClickMenu);
                        }
                    }
                }
            }
        }


        // Only the left menu is used; right swipes are disabled.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        View title_bar_left_menu = findViewById(R.id.title_bar_left_menu_assign);
        title_bar_left_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Rebuilds the left menu from the current project's quicklists on every resume. setMenuItems
     * replaces the whole set, so repeated resumes do not duplicate entries.
     */
    public void updateMenu() {
        if (util_Permissions.checkP(context, "STK", 2)) {
            if (resideMenu != null) {
                resideMenu.removeLeftMenuItems();
                List<ResideMenuItem> aList = new ArrayList<>();
                if (sess != null) {
                    STK_quicklist[] lists = Helper_STK_quicklist.getAll(context, sess.getSession_pid());
                    if (lists != null) {
                        if (lists.length > 0) {
                            for (STK_quicklist list : lists) {

                                ResideMenuItem item = new ResideMenuItem(context, R.drawable.icon_edit_white, list.getName());
                                item.setTag(list);
                                item.setOnClickListener(onClickMenu);

                                aList.add(item);
                            }
                        }
                    }
                }

                resideMenu.setMenuItems(aList, ResideMenu.DIRECTION_LEFT);
            }
        }

    }

    /**
     * A view without an STK_quicklist tag is ignored, but the menu closes in either case.
     */
    private void menuClicked(View v) {
        STK_quicklist list = (STK_quicklist) v.getTag();
        if (list != null) {
            processAction(list.getQuicklistId());
        }

        resideMenu.closeMenu();
    }

    /**
     * Saves an empty header first so that items can reference its row id. The long row id is cast
     * to int and copied into activeTransactionId so instance state saves the new id.
     */
    public void newTransaction() {
        activeItem = new UP_STK_Assign();
        long result = Helper_UP_STKAssign.Save(context, activeItem);
        activeItem.setLocalId((int) result);
        activeTransactionId = activeItem.getLocalId();
    }

    private NfcAdapter mAdapter;


    @Override
    public void onResume() {
        super.onResume();
        // The NFC adapter and session are re-read on every resume, because another screen may have
        // changed the session.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        sess = util_Persist.retrieveSession(context);
        if (mAdapter != null) {
            mAdapter.isEnabled();
        }


        if (cState != null && sess != null && sess.getSession_pid() > 0) {
            // The && operators bind before ||, so access passes on a personal device, or on a
            // shared device with a signed-in employee (eid > 0) whose timeout has not yet passed.
            if (cState.getPersonalDevice() || !cState.getPersonalDevice() && sess.getSession_eid() > 0 && sess.getSession_timeout() > System.currentTimeMillis())

            {
                aProject = Helper_Project.getProject(context, sess.getSession_pid());
                // Resuming renews the session timeout. It is set to now plus 3,600,000 ms (one
                // hour), and on a shared device it is overwritten with now plus 1,200,000 ms (20
                // minutes).
                sess.setSession_timeout(System.currentTimeMillis() + (1 * 60 * 60 * 1000));
                if (!cState.getPersonalDevice()) {
                    sess.setSession_timeout(System.currentTimeMillis() + (20 * 60 * 1000));
                }
                util_Persist.storeSession(context, sess);

                // Enables NFC foreground dispatch so scanned tags reach onNewIntent; onPause
                // disables it again.
                util_NFC.setNfcAdapter(mAdapter, this);


                // A new control fragment replaces the old one on each resume. A failed commit is
                // only printed, so the screen carries on without it.
                Stock_Control cFragment = new Stock_Control();
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.control_frame_assign, cFragment).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                title = (TextView) findViewById(R.id.title_bar_text_assign);
                // Uses aProject as loaded above for the session's project id.
                title.setText(getResources().getString(R.string.PX_assign_stock) + " - " + aProject.getSitename());
                updateMenu();
                // Refreshes the item list of the current transaction, which may have changed while
                // the activity was paused.
                updateStock(false);

            } else {

                // Opens project selection without finishing this activity; the same happens below
                // when there is no project or connection state.
                startActivity(new Intent(this, ProjectSelect.class));
            }
        } else {
            startActivity(new Intent(this, ProjectSelect.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Pairs with util_NFC.setNfcAdapter in onResume, so tags are dispatched here only
            // while the activity is in the foreground.
            mAdapter.disableForegroundDispatch(this);
        }
    }

    @SuppressWarnings("unused")
    public void onClick(View v) {

        // Dispatches on the clicked view's id. The list buttons carry their item reference as a
        // string tag.
        switch (v.getId()) {

            case R.id.button_submit:
                // The argument is not what decides the employee; doSubbmit validates and submits
                // using the eid field.
                doSubbmit(0);

                break;

            case R.id.button_remove:
                finish();
                break;
            case R.id.list_button_remove:
                // The tag string is passed as is to deleteIDs. The list is then redrawn, and the
                // search fragment too when it is shown.
                String selID = (String) v.getTag();
                Helper_UP_STK_AsignItem.deleteIDs(context, selID);
                updateStock(false);
                if (showSearch) {
                    setSearchStockFragment();
                }

                break;

            case R.id.list_update_quantity:
                // The tag holds the assign item's local id as a decimal string; a non-numeric tag
                // makes parseInt throw here.
                int localID = Integer.parseInt((String) v.getTag());
                UP_STK_AssignItem asignItem = Helper_UP_STK_AsignItem.getItem(context, localID);
                if (asignItem != null) {
                    // Stock items that have alternate units get the per-unit dialog; all others
                    // get a single number prompt.
                    if (Helper_StockItems.hasAltUnits(context, asignItem.getItemid())) {
                        showAltQuantityDialog(localID);
                    } else {
                        showSingleQuantityDialog(localID);
                    }

                }
                break;

        }
    }

    /**
     * The entry is stored only when it parses as a positive int. An empty entry becomes "0" and is
     * rejected as not valid. A value too large for an int throws NumberFormatException and shows
     * the same toast.
     */
    private void showSingleQuantityDialog(final int id) {
        final EditText input = new EditText(this);
        // Specify the type of input expected;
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
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        Editable value = input.getText();

                        String quantity = value.toString();
                        if (quantity.equalsIgnoreCase("")) {
                            quantity = "0";
                        }
                        try {
                            int q = Integer.parseInt(quantity);
                            if (q > 0) {
                                // Writes the new quantity to the stored line, and the list is
                                // rebuilt so the fragment shows it.
                                Helper_UP_STK_AsignItem.setQuantity(context, id, q);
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
                .setNegativeButton(getResources().getString(R.string.PX_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {

                            }
                        }).show();
    }

    /**
     * Builds a dialog with one row per unit of measure; the saved quantity is the sum of each
     * unit's count times its number.
     */
    private void showAltQuantityDialog(int id) {
        final UP_STK_AssignItem item = Helper_UP_STK_AsignItem.getItem(context, id);
        // Any dialog already open is cancelled first, so only one quantity dialog exists and the
        // quantityDialog field always refers to the visible one.
        if (quantityDialog != null && quantityDialog.isShowing()) {
            quantityDialog.cancel();
            quantityDialog = null;

        }

        quantityDialog = new Dialog(this, R.style.Theme_Dialog);
        // Clears earlier selections so a save without new input computes a total of 0 and stores
        // nothing.
        typeUnits = new ArrayList<>();
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);

        Button save = (Button) quantityDialog.findViewById(R.id.button_ok);
        Button cancel = (Button) quantityDialog.findViewById(R.id.button_cancel);


        RecyclerView rView = (RecyclerView) quantityDialog.findViewById(R.id.recycle_list);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(new LinearLayoutManager(this));
        List<STK_alt_unit_up> itemTypeList = new ArrayList<>();

        if (item != null) {
            Stock_Items item1 = Helper_StockItems.getItemDetails(context, item.getItemid());

            // When the line already carries saved unit JSON, the rows are rebuilt from it as
            // copies, with uid, label, number and quantity, so reopening shows the last saved
            // counts.
            if (item.getAltUnit() != null && !item.getAltUnit().equalsIgnoreCase("")) {

                Gson gson = new Gson();
                STK_alt_unit_up[] values = gson.fromJson(item.getAltUnit(), STK_alt_unit_up[].class);
                if (values != null) {
                    if (values.length > 0) {
                        for (STK_alt_unit_up value : values) {
                            STK_alt_unit_up itemType = new STK_alt_unit_up();
                            itemType.setUid(value.getUid());
                            itemType.setLabel(value.getLabel());
                            itemType.setNumber(value.getNumber());
                            itemType.setQuantity(value.getQuantity());
                            itemTypeList.add(itemType);
                        }

                    }
                }


            } else {
                // Otherwise the first row is a "single" unit with quantity "1", followed by the
                // stock item's own alternate units parsed from its JSON. A parse failure leaves
                // the empty array, so only the single row remains.
                STK_alt_unit_up item_type = new STK_alt_unit_up();
                item_type.setUid("single");
                item_type.setLabel(getResources().getString(R.string.PX_single));
                item_type.setQuantity("1");
                if (item1.getAltunit() != null && !item1.getAltunit().equalsIgnoreCase("")) {
                    itemTypeList.add(0, item_type);
                    STK_alt_unit[] stk_alt_units = new STK_alt_unit[0];
                    Gson gson = new Gson();
                    try {
                        stk_alt_units = gson.fromJson(item1.getAltunit(), STK_alt_unit[].class);
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                    if (stk_alt_units != null) {
                        if (stk_alt_units.length > 0) {
                            for (STK_alt_unit stk_alt_unit : stk_alt_units) {
                                STK_alt_unit_up type = new STK_alt_unit_up();
                                type.setUid(stk_alt_unit.getUid());
                                type.setLabel(stk_alt_unit.getLabel());
                                type.setQuantity(stk_alt_unit.getQuantity());
                                itemTypeList.add(type);
                            }

                        }
                    }
                } else {
                    itemTypeList.add(0, item_type);
                }

            }


        }

        rView.setVisibility(View.VISIBLE);
        // The adapter reports row edits through onTypeSelected, which fills typeUnits for the save
        // handler.
        typeAdapter = new TypeRecycleViewAdapter(context, itemTypeList, this);
        rView.setAdapter(typeAdapter);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose quantity fails to parse count as 0. A row adds to the total only when
                // both its quantity and its number are positive. For example, rows {quantity "3",
                // number 12} and {quantity "2", number 1} give 3×12 + 2×1 = 38.
                int total = 0;
                if (typeUnits != null && typeUnits.size() > 0) {

                    for (STK_alt_unit_up typeUnit : typeUnits) {
                        int s = 0;
                        try {
                            s = Integer.parseInt(typeUnit.getQuantity());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (s > 0 && typeUnit.getNumber() > 0) {
                            total += (s * typeUnit.getNumber());
                        }
                    }

                }

                // Only a positive total is saved. The chosen rows are stored as JSON on the line
                // so the dialog can restore them, and the quantity becomes the total.
                if (total > 0 && item != null) {
                    Gson gson = new Gson();
                    String altJson = gson.toJson(typeUnits);
                    item.setAltUnit(altJson);
                    item.setQuantity(total);
                    Helper_UP_STK_AsignItem.Update(context, item);
                    updateStock(false);
                    typeUnits = new ArrayList<>();
                }


                // The dialog closes on save even when nothing was stored because the total was 0.
                if (!isFinishing()) {
                    if (quantityDialog != null) {
                        if (quantityDialog.isShowing()) {
                            quantityDialog.dismiss();
                        }
                    }
                }


            }
        });

        // The dialog is shown only while the activity is alive, which avoids showing a window for
        // a finishing activity.
        if (!isFinishing()) {
            if (quantityDialog != null) {
                if (!quantityDialog.isShowing()) {
                    quantityDialog.show();
                }
            }
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    if (quantityDialog != null) {
                        if (quantityDialog.isShowing()) {
                            quantityDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTypeSelected(List<STK_alt_unit_up> stk_alt_unit_ups) {
        // Selections are accepted only while the quantity dialog is visible; late callbacks after
        // it closes are dropped.
        if (!isFinishing()) {
            if (quantityDialog != null) {
                if (quantityDialog.isShowing()) {
                    typeUnits = stk_alt_unit_ups;
                }
            }
        }
    }


    public void doSubbmit(final int eid) {
        // The signature step is required only when this option equals "1", compared without regard
        // to case.
        String sign = Helper_FlexOption.getID(context, "STK_APP_Signature");
        final ArrayList<UP_STK_AssignItem> items = Helper_UP_STK_AsignItem.getCurrentList(context, activeItem.getLocalId());
        boolean goOn = true;
        // The subcontractor lookup is used only when both companyid and the eid field are
        // positive. Otherwise the own-employee lookup decides, which includes the case where eid
        // is 0. A null result blocks submission.
        if (companyid > 0 && this.eid > 0) {
            SubEmployee_m employee_m = Helper_SubEmployee.getSubemployee(context, this.eid);
            if (employee_m == null) {
                goOn = false;
            }
        } else {
            Employee_m employee_m = Helper_Employee.getEmployee(context, this.eid);
            if (employee_m == null) {
                goOn = false;

            }
        }

        // With no items, or no valid employee, nothing is saved and only a toast is shown.
        if (items.size() == 0 || !goOn) {
            Toast.makeText(context, getResources().getString(R.string.PX_scan_EMPLOYEETITLE_and_at_least_one_item), Toast.LENGTH_SHORT).show();
        } else if (items.size() > 0 && goOn && sign != null && sign.equalsIgnoreCase("1")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            // A full-screen translucent dialog holds the declaration and the drawing pad. Any
            // earlier instance in the shared dialog field was cancelled above.
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.standard_signature);
            TableLayout sign_off_by_layout = (TableLayout) dialog.findViewById(R.id.sign_off_by_layout);
            sign_off_by_layout.setVisibility(View.GONE);
            LinearLayout declaration_panel = (LinearLayout) dialog.findViewById(R.id.declaration_panel);
            // The declaration panel starts hidden and is shown, scrollable, only when the option
            // text is non-empty.
            String declaration = Helper_FlexOption.getID(context, "STK_signDeclaration");
            declaration_panel.setVisibility(View.GONE);
            if (declaration != null && !declaration.equalsIgnoreCase("")) {
                TextView txt_dec = (TextView) dialog.findViewById(R.id.declaration);
                declaration_panel.setVisibility(View.VISIBLE);
                txt_dec.setMovementMethod(new ScrollingMovementMethod());
                txt_dec.setText(declaration);
            }
            mContent2 = (LinearLayout) dialog.findViewById(R.id.signaturePanel);
            // The Signature view gets this activity as its callback; onTouchEnabled fires once the
            // user draws and unlocks the save button.
            mSignature = new Signature(context, null, this);
            mSignature.setBackgroundColor(Color.WHITE);
            // Dynamically generating Layout through java code
            mContent2.addView(mSignature);
            mClear = (LinearLayout) dialog.findViewById(R.id.clear);
            mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);

            iSign = (ImageView) dialog.findViewById(R.id.getsign_image);
            // Save starts disabled and grey until the pad has been touched.
            mGetSign.setEnabled(false);
            if (mGetSign.isEnabled()) {
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
            } else {
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }

            // Clearing wipes the drawing and locks save again, with the grey tint restored.
            mClear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mSignature.clear();
                    mGetSign.setEnabled(false);
                    iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                }
            });


            mGetSign.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // mView is the signature panel, assigned below before the dialog is shown. The
                    // drawn bitmap is encoded and stored on the header before SubmitTask saves it
                    // again with the final fields.
                    mView.setDrawingCacheEnabled(true);
                    mBitmap = mSignature.save(mView);

                    if (mBitmap != null) {
                        String encodedImage = util_Photo.encodeImage(mBitmap, true);
                        activeItem.setSignature(encodedImage);
                        Helper_UP_STKAssign.Update(context, activeItem);
                        if (dialog != null && !isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // The submit runs only when an employee id is set. The dialog is dismissed
                    // only when a bitmap was produced.
                    if (AssignStockToEmployee.this.eid > 0) {
                        new AssignStockToEmployee.SubmitTask(context, activeItem, false).execute();
                    }
                }
            });


            // Assigned after the listeners are created but before any click can happen, so the
            // save handler sees the panel.
            mView = mContent2;

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // With no signature required, the transaction is submitted directly and the screen is
            // then reset for the next one.
            new AssignStockToEmployee.SubmitTask(context, activeItem, false).execute();

        }
    }

    public void searchAssigned(View v) {
        // Setting the flag makes later list changes rebuild the search fragment too.
        showSearch = true;
        setSearchStockFragment();
    }

    public void addAssignedEmployee(View v) {
        setAssignedDialog();

    }

    public void switchProject(View v) {
        // Clearing the project id in the stored session means onResume will send the user back to
        // project selection until a project is chosen again.
        sess.setSession_pid(0);
        util_Persist.storeSession(context, sess);
        startActivity(new Intent(this, ProjectSelect.class));
    }

    public void scanBarcode(View v) {
        launchScanner();
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee employeeSet, boolean select) {
        // Choosing one of the company's own employees always resets companyid to 0. The picker
        // dialog is then dismissed through the shared dialog field.
        eid = employeeSet.getEmployeeId();
        companyid = 0;
        setAssignedFragment();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTouchEnabled() {
        // Called by the Signature view on first touch; it enables and recolours the save button
        // created in doSubbmit.
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public void onCompanySelected(Subcontractor contractor) {
        // Choosing a company only changes which list the picker shows; eid keeps its value until
        // an employee is picked. The entry added with id 0 switches back to the company's own
        // employees.
        companyid = contractor.getSubcontractorId();
        setAssignedAdapters();
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee employee_m) {
        // A subcontractor employee carries its company id, so both fields are set together.
        eid = employee_m.getSubemployeeId();
        companyid = employee_m.getSubid();
        setAssignedFragment();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setAssignedFragment() {
        Bundle bundle = new Bundle();
        // The employee fragment reads these two keys to show the person, using companyid to pick
        // the table.
        bundle.putInt("employeeid", eid);// set ID
        bundle.putInt("companyid", companyid);
        Stock_Employee cFragment = new Stock_Employee();
        cFragment.setArguments(bundle);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.employee_frame_assign, cFragment).commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setStock(String id, boolean isSID) {
        boolean updated = false;
        UP_STK_AssignItem asignItem = null;
        if (isSID) {
            asignItem = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(), Integer.parseInt(id));
        } else {
            asignItem = Helper_UP_STK_AsignItem.getCurrentItem(context, activeItem.getLocalId(), util_NFC.getIDFromTag(id));
        }
        // An existing line for the same item in this transaction is incremented instead of
        // duplicated. For example, a second scan moves quantity 3 to 4.
        if (asignItem != null) {
            updated = true;
            asignItem.setQuantity(asignItem.getQuantity() + 1);
            Helper_UP_STK_AsignItem.Update(context, asignItem);
        }
        // A new line starts at quantity 1. A stock-id add while setQuanity is false starts at 0,
        // so the user sets the count afterwards.
        if (asignItem == null && !updated) {
            UP_STK_AssignItem assignItem = new UP_STK_AssignItem();
            if (isSID) {
                assignItem.setItemid(Integer.parseInt(id));
            } else {
                assignItem.setItemid(util_NFC.getIDFromTag(id));
            }

            assignItem.setTransactionId(activeItem.getLocalId());
            assignItem.setQuantity(1);
            if (isSID && !setQuanity) {
                assignItem.setQuantity(0);
            }
            // The saved row id is written back, cast to int, as the line's local id.
            long res = Helper_UP_STK_AsignItem.Save(context, assignItem);
            assignItem.setLocalId((int) res);
        }
        updateStock(false);
    }

    @Override
    public void updateStock(boolean doShip) {
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSID", activeItem.getLocalId());// set ID
        Stock_ActiveList cFragment = new Stock_ActiveList();
        cFragment.setArguments(bundle);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.stock_frame_assign, cFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press (repeat count 0) is checked. With pending items and a selected
        // employee the user is asked, and the key is consumed. Yes submits, No finishes. In every
        // other case default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ArrayList<UP_STK_AssignItem> items = Helper_UP_STK_AsignItem.getCurrentList(context, activeItem.getLocalId());
            if (items.size() > 0) {
                if (eid > 0) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.fa_exclamation_triangle)
                            .setTitle(getResources().getString(R.string.PX_back_button))
                            .setMessage(getResources().getString(R.string.PX_you_have_unsubmited_items_in_the_quee_submit_them_before_you_exit))
                            .setPositiveButton(getResources().getString(R.string.PX_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            doSubbmit(0);
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.PX_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    }).show();
                    return true;
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    public void processAction(long id) {
        // Each item id of the quicklist goes through setStock as a stock id with setQuanity false.
        // New lines therefore start at 0, while lines already present gain 1.
        String[] items = Helper_STK_quickitems.getAllItemsForListID(context, (int) id);
        if (items != null) {
            for (String item : items) {
                setQuanity = false;
                setStock(item, true);
            }
        }
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Only tags whose read id is exactly 34 characters are handled; all others are ignored
        // without feedback.
        String id = util_NFC.readTag(context, i);
        if (id.length() == 34) {
            String type = util_NFC.getTypeFromTag(id);
            // Both keys are upper-cased with the default locale and then compared without regard
            // to case; a mismatch rejects the card before its type is looked at.
            String customerid = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String customerKey = util_NFC.getCustomerFromTag(id).toUpperCase(Locale.getDefault());
            if (!customerKey.equalsIgnoreCase(customerid)) {
                Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_wrong_card), Toast.LENGTH_SHORT).show();
            } else {

                if (type.equals("03")) { // Subcontractor employee
                    // With an employee already selected, the user is asked before switching.
                    // Otherwise the scanned person becomes the selection directly.
                    if (eid > 0) {
                        assignedInScopeAlreadyDialog(id, true);
                    } else {
                        resetAssigned(id, true);
                    }
                } else if (type.equals("01")) { // Employee
                    if (eid > 0) {
                        assignedInScopeAlreadyDialog(id, false);
                    } else {
                        resetAssigned(id, false);
                    }

                } else if (type.equals("02")) { // Asset
                    Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_an_ASSETLABEL_tag_please_scan_a_stock_tag), Toast.LENGTH_SHORT).show();

                } else if (type.equals("04")) { // Stock
                    setStock(id, false);
                }

            }

        }

    }

    /**
     * The confirm button submits the current batch through doSubbmit, which uses the eid field, so
     * the batch stays with the current employee. The other button switches to the scanned person
     * and redraws the list.
     */
    public void assignedInScopeAlreadyDialog(final String id, final boolean subemployee) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.fa_exclamation_triangle)
                .setTitle(getResources().getString(R.string.PX_EMPLOYEETITLE_change))
                .setMessage(getResources().getString(R.string.PX_you_scanned_another_EMPLOYEETITLE_iD_without_submitting_the_current_batch_do_you_want_to_submit_this_batch_under_the_current_EMPLOYEETITLE_no_will_clear_the_current_list))
                .setPositiveButton(getResources().getString(R.string.PX_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doSubbmit(util_NFC.getIDFromTag(id));

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.PX_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                resetAssigned(id, subemployee);

                                updateStock(false);


                            }
                        }).show();
    }

    public void resetAssigned(String id, boolean isSub) {
        // The tag's id is resolved in the table that matches the tag type. On a match, eid and
        // companyid are replaced together and the fragment is rebuilt; otherwise a not-found toast
        // is shown and the old selection stays.
        if (isSub) {
            SubEmployee_m employee_m = Helper_SubEmployee.getSubemployee(context, util_NFC.getIDFromTag(id));
            if (employee_m != null) {
                eid = employee_m.getSubemployeeId();
                companyid = employee_m.getSubid();
                setAssignedFragment();
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            Employee_m employee_m = Helper_Employee.getEmployee(context, util_NFC.getIDFromTag(id));
            if (employee_m != null) {
                eid = employee_m.getEmployeeId();
                // Own employees always use companyid 0, so doSubbmit validates them against the
                // employee table.
                companyid = 0;
                setAssignedFragment();
            } else {
                Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_found), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void setSearchStockFragment() {
        Bundle bundle = new Bundle();
        // The search fragment receives the transaction id and the source value 4; it reports picks
        // back through setStock and updateStock.
        bundle.putInt("ID", activeItem.getLocalId()); // Active ID
        bundle.putInt("source", 4); // Source
        Stock_Search cFragment = new Stock_Search();
        cFragment.setArguments(bundle);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_frame_assign, cFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAssignedDialog() {
        // Any open dialog in the shared field is cancelled first, because the signature dialog and
        // this picker both use it.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.employe_search_order);


        final EditText responsibleSearchEmployee;

        LinearLayout company_search_layout = (LinearLayout) dialog.findViewById(R.id.company_search_layout);
        company_search_layout.setVisibility(View.VISIBLE);
        responsibleSearchEmployee = (EditText) dialog.findViewById(R.id.search_employee);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.employeeView);
        recyclerView.setHasFixedSize(true);
        // Both pickers scroll horizontally.
        LinearLayoutManager employeelayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(employeelayoutManager);
        final TextView textNumberEmployee = (TextView) dialog.findViewById(R.id.textNumberEmployee);
        final EditText companySearch = (EditText) dialog.findViewById(R.id.search_company);
        ImageView imageResetFilterCompany = (ImageView) dialog.findViewById(R.id.imageResetFilterCompany);
        final TextView textNumberCompany = (TextView) dialog.findViewById(R.id.textNumberCompany);

        RecyclerView companyView = (RecyclerView) dialog.findViewById(R.id.companyView);
        companyView.setHasFixedSize(true);
        LinearLayoutManager companylayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        companyView.setLayoutManager(companylayoutManager);
        imageResetFilterCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter("");
                }
                companySearch.setText("");
            }
        });
        // The subcontractors of the session's project are loaded, and an entry with id 0 named
        // after the connected company is put first so the user can switch back to own employees.
        // For example, 3 subcontractors show as "[ 4 ]".
        companies = Helper_Subcontractor.getSubcontractorSetting(context, sess.getSession_pid(), "");
        Subcontractor 	tempCompany =	new Subcontractor();
        tempCompany.setSubcontractorId(0);
       tempCompany.setActive(1);
        tempCompany.setCompanyname(cState.getCname());

        if (companies != null) {
            companies.add(0,tempCompany);
            // The adapter receives the current companyid, presumably to mark the selected entry.
            // Both branches build the same adapter; the else branch only supplies the empty list.
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, AssignStockToEmployee.this, companyid, true);
            companyView.setAdapter(companyAdapter);
            textNumberCompany.setText("[ " + companies.size() + " ]");
        }else{
            companies = new ArrayList<>();
            companies.add(0,tempCompany);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, AssignStockToEmployee.this, companyid, true);
            companyView.setAdapter(companyAdapter);
            textNumberCompany.setText("[ " + companies.size() + " ]");
        }
        companySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (companyAdapter != null) {
                    // Each keystroke filters the company list by the current text.
                    companyAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the employee count clears both employee filters and the search text.
        textNumberEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.getFilter().filter("");
                }

                responsibleSearchEmployee.setText("");
            }
        });


        // Resp Filter
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ImageView imageResetFilterEmployee = (ImageView) dialog.findViewById(R.id.imageResetFilterEmployee);
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.getFilter().filter("");
                }

                responsibleSearchEmployee.setText("");

            }
        });


        // Must run after recyclerView is assigned above, because setAssignedAdapters does nothing
        // while it is null.
        setAssignedAdapters();

        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A positive companyid means the subcontractor list is showing, so its adapter is
                // filtered instead.
                if (companyid > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(charSequence.toString());
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(charSequence.toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The picker is shown only while the activity is not finishing.
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }


    }

    public void setAssignedAdapters() {
        // Builds the list for the current companyid: subemployees of that company, or own
        // employees of the session's project. Results are sorted by surname ascending, and the
        // matching change listener is attached to the sorted results, which are what the new
        // adapter shows.
        if (recyclerView != null) {
            if (companyid > 0) {
                querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm, "");
                listSub = querySub.findAll();
                listSub = listSub.sort("surname", Sort.ASCENDING);
                listSub.addChangeListener(changeListenerSub);
                if (listSub != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives eid so the current selection can be shown, plus the
                    // Realm instance and the company id.
                    subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, AssignStockToEmployee.this, eid, false, mRealm, companyid);
                    recyclerView.setAdapter(subemployeeAdapter);

                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                query = Helper_Employee.getEmployeesSettingRealm(context, sess.getSession_pid(), mRealm, "");
                list = query.findAll();
                list = list.sort("surname", Sort.ASCENDING);
                list.addChangeListener(changeListener);
                if (list != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Uses the session's project id so only that project's employees are listed.
                    employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, AssignStockToEmployee.this, eid, false, mRealm, sess.getSession_pid());
                    recyclerView.setAdapter(employeeAdapter);

                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }


        }
    }

    public void launchScanner() {
        // The scan result comes back through onActivityResult with request code
        // RC_BARCODE_CAPTURE.
        app_Permissions.launchScanner(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case util_Constants.RC_BARCODE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The raw barcode is looked up as a part number. On a match, the item's stock
                    // category id is added through setStock with setQuanity true, so a new line
                    // starts at 1. Cancelled scans add nothing.
                    String barcode = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                    if (barcode != null) {
                        Stock_Items items = Helper_StockItems.getPartNo(context, barcode);
                        if (items != null) {
                            setQuanity = true;
                            setStock(Integer.toString(items.getStockcategoryId()), true);
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.PX_scanned_item_does_not_exist_in_database_or_its_part_number_is_missing), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are detached before the Realm closes, so no change callback arrives against a
        // closed instance.
        clearLists();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    public void clearLists() {
        // Detaches every listener from both result sets; any exception is printed so that
        // onDestroy can still close the Realm.
        try {
            if (list != null) {
                list.removeAllChangeListeners();
            }
            if (listSub != null) {
                listSub.removeAllChangeListeners();
            }

            query = null;
            employeeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
