/*
 * Runs one stock take on screen. It opens or creates a stock take record, lets the user add items
 * by NFC tag, barcode or search, and adjust their counts. The user can also attach photos, a
 * comment and an optional signature, then submit, which marks the record submitted and broadcasts
 * a sync request. A side ResideMenu switches the content frame between fragments through
 * processActionMenu; the chosen screen is kept in the static ActiveFragment and replayed on
 * resume. Fragments and the unit adapter call back through the implemented interfaces to update
 * activeItem, its take items or the title. activeItem must be set in onCreate, from the aid extra,
 * saved state or newTransaction, before any screen is shown, because nearly every path reads its
 * stock take id.
 */
package com.tormevel.flexsummary.flexstock.ui.take;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_TakeItem;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexstock.stocktake.ui.process.GeneralComment;
import com.tormevel.flexsummary.flexstock.stocktake.ui.process.SectionSignature;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_Search;
import com.tormevel.flexsummary.flexstock.stocktake.view.Stock_TakeActiveList;
import com.tormevel.flexsummary.flexstock.utils.StockConstants;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the stock take screen and listens for its fragments and the unit adapter. Fragments call
 * the overridden callbacks (setStock, updateStock, updateStockTake, doSignature, doTitle,
 * doGallery), and the quantity dialog's adapter reports unit rows through onTypeSelected.
 */
public class Take_Stock extends BaseActivity implements
        SectionSignature.updateTitle, SectionSignature.updateSignature,
        GeneralComment.updateTitle, GeneralComment.doUpdateStockTake,
        SectionPhotosAll.processActionGallery, SectionPhotosAll.updateTitle,
        Stock_Search.doUpdateStockTake, Stock_Search.doStockUpdate, TypeRecycleViewAdapter.TypeAdapterListener {


    /**
     * Stock take id passed as the "aid" intent extra. It is 0 when absent, in which case onCreate
     * restores a saved stock take or creates a new one.
     */
    int aid;

    Project aProject = null;
    /**
     * Connection state, reloaded on each onResume. onNewIntent compares a tag's customer with its
     * customer id.
     */
    ConnectionState cState = null;
    /**
     * Session, read in onCreate and again in onResume. It supplies the owner eid and project id
     * for new stock takes and the timeout checked on resume.
     */
    Session sess = null;

    /**
     * Saved under the "control" key and restored in onCreate. It is set to null when a new stock
     * take is created.
     */
    public ArrayList<Integer> controlIDS = new ArrayList<Integer>();

    /**
     * Id of the stock take in use, saved as "activeID" so that a recreated activity reloads the
     * same record instead of starting another one.
     */
    int _activeTransaction = 0;
    /**
     * Stays true only when neither the intent extra nor saved state yields a loaded stock take;
     * onCreate then creates a new one.
     */
    boolean __CREATENEW = true;
    /**
     * Set to true once the search panel has been opened. It is saved and restored so that
     * processActionMenu keeps the search frame visible on the details screen.
     */
    boolean searchLayout = false;
    /**
     * Set by setStock from its manual flag and reset at the end of that call. Together with
     * scanBaracode it decides whether the tag text is parsed as a plain number or as NFC tag data.
     */
    boolean addedManually = false;
    Context context;
    /**
     * Stock take being edited. Its id keys the item list, photos, search and submission, so it
     * must be non-null before any screen is displayed.
     */
    UP_Stock_Takes activeItem;

    /**
     * Static, so the chosen screen is shared by all instances and outlives a recreated activity in
     * the same process; onResume redisplays it. The value 0 means no screen has been chosen yet.
     */
    private static long ActiveFragment = 0;

    private ResideMenu resideMenu;

    ResideMenuItem itemDetails;
    ResideMenuItem itemPicture;
    ResideMenuItem itemComment;
    ResideMenuItem itemFinish;
    /**
     * itemSignature stays null unless the STK_APP_Signature option is "1", so menuClicked can only
     * match it when the entry exists.
     */
    ResideMenuItem itemSignature;


    TextView tv_title;
    Button searchButton;
    Button scanButton;
    /**
     * Adapter of the current quantity dialog, created anew each time that dialog opens.
     */
    TypeRecycleViewAdapter typeAdapter;


    private NfcAdapter mAdapter;

    /**
     * All menu items share this listener; menuClicked tells them apart by object identity.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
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
     * Take-item record last found or created by setStock.
     */
    UP_STK_TakeItem _rec;
    /**
     * Unit rows from the quantity dialog's adapter. Filled by onTypeSelected and cleared when the
     * dialog opens and after a save.
     */
    List<STK_alt_unit_up> typeUnits = new ArrayList<>();
    /**
     * Unit-based quantity dialog. A showing one is cancelled before a new one is built, so only
     * one is open at a time.
     */
    Dialog quantityDialog;
    Dialog dialog;
    /**
     * Result of the last countDataUsage check, made after saving a photo.
     */
    Boolean availableSpace;

    /**
     * Stores exactly the keys that onCreate reads back: the control list, the active stock take id
     * and the search panel flag.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntegerArrayList("control", controlIDS);
        outState.putInt("activeID", _activeTransaction);
        outState.putBoolean("searchLayout", searchLayout);

        super.onSaveInstanceState(outState);
    }

    /**
     * Resolves the stock take in this order: the "aid" extra, then the saved activeID, otherwise a
     * new record. When both an extra and a saved id exist and the saved record loads, the saved
     * one replaces the extra's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.responsive_take_stock);
        setTitle(getResources().getString(R.string.PX_stock_take));
        // The application context is what the database helpers and toasts in this class receive.
        context = getApplicationContext();

        sess = util_Persist.retrieveSession(context);

        Bundle extras = getIntent().getExtras();
        if (extras != null) aid = extras.getInt("aid", 0);

        if (aid > 0) {
            activeItem = Helper_UP_Stock_Takes.getStock(context, aid);
            // This runs before searchButton and scanButton are looked up, so the visibility step
            // in processActionMenu hits null buttons and its try block absorbs the failure. The
            // content fragment is still replaced.
            processActionMenu(ActiveFragment);
            __CREATENEW = false;
        }
        if (savedInstanceState != null) {
            controlIDS = savedInstanceState.getIntegerArrayList("control");
            _activeTransaction = savedInstanceState.getInt("activeID", 0);
            searchLayout = savedInstanceState.getBoolean("searchLayout", searchLayout);

            // Only a positive saved id triggers a reload. If no record comes back, __CREATENEW
            // keeps its earlier value.
            if (_activeTransaction > 0) {

                activeItem = Helper_UP_Stock_Takes.getStock(context, _activeTransaction);
                if (activeItem != null)
                    __CREATENEW = false;

            }
        }

        // Creates a new record and shows the details screen. The control list is dropped, so the
        // next saved state stores null under "control".
        if (__CREATENEW) {
            controlIDS = null;

            newTransaction();
            processActionMenu(StockConstants.A_DETAILS);

        }
        // Shows the details screen when no screen has been chosen yet in this process.
        if (ActiveFragment == 0) {
            processActionMenu(StockConstants.A_DETAILS);

        }

        tv_title = (TextView) findViewById(R.id.title_bar_text);

        searchButton = (Button) findViewById(R.id.action_search);
        // searchLayout is set before the panel opens so that later calls to processActionMenu keep
        // the search frame visible.
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchLayout = true;
                setSearchStock();
            }
        });

        scanButton = (Button) findViewById(R.id.action_scan_barcode);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                launchScanner();
            }
        });


        // The menu is built last, after the title and buttons exist.
        setUpMenu();
    }

    /**
     * Saves an empty record first because the id returned by Save becomes the stock take id. The
     * owner (session eid), project (session pid) and start time in epoch seconds are then filled
     * in and written back with Update.
     */
    public void newTransaction() {
        activeItem = new UP_Stock_Takes();

        long transid = Helper_UP_Stock_Takes.Save(context,activeItem);
        activeItem.setStocktakeid((int) transid);
        activeItem.setOwnerid(sess.getSession_eid());
        activeItem.setProjectid(sess.getSession_pid());
        activeItem.setStartdate(System.currentTimeMillis() / 1000);

        Helper_UP_Stock_Takes.Update(context,activeItem);

        // Recorded so that onSaveInstanceState can hand the id to a recreated activity.
        _activeTransaction = activeItem.getStocktakeid();


    }

    /**
     * Builds the left ResideMenu with details, comments, photos, an optional signature entry and
     * finish, in that order. Every entry is routed to menuClicked.
     */
    private void setUpMenu() {

        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        View v = resideMenu.getLeftMenuView();
        // The left menu is sized to 80 percent of the screen width; for example, a width of 1080
        // gives 864. When the width is 0 or less, the default layout is kept.
        int screenWidth = resideMenu.getScreenWidth();
        if (screenWidth > 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (0.80 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }


        itemDetails = new ResideMenuItem(context, R.drawable.icon_cart_plus, getResources().getString(R.string.PX_details));
        resideMenu.addMenuItem(itemDetails, ResideMenu.DIRECTION_LEFT);
        itemDetails.setOnClickListener(onClickMenu);


        itemComment = new ResideMenuItem(context, R.drawable.icon_comment_text_multiple_outline_white, getResources().getString(R.string.PX_comments));
        resideMenu.addMenuItem(itemComment, ResideMenu.DIRECTION_LEFT);
        itemComment.setOnClickListener(onClickMenu);

        itemPicture = new ResideMenuItem(context, R.drawable.icon_picture_white, getResources().getString(R.string.PX_photos));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        // The signature entry appears only when option STK_APP_Signature equals "1", ignoring
        // case; a missing option leaves it out. The finish dialog applies the same test to decide
        // whether a signature is required.
        String option_without_signature= Helper_FlexOption.getID(context,"STK_APP_Signature");
        if(null != option_without_signature && option_without_signature.equalsIgnoreCase("1")) {
            itemSignature = new ResideMenuItem(context, R.drawable.icon_squiggle_white, getResources().getString(R.string.PX_signature));
            resideMenu.addMenuItem(itemSignature, ResideMenu.DIRECTION_LEFT);
            itemSignature.setOnClickListener(onClickMenu);
        }

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Only the left menu is used, so swiping toward the right menu is disabled.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        // The title bar's left button opens the same menu as a swipe would.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Maps the tapped entry to its screen constant by reference, closes the menu, then redisplays
     * through processActionMenu. A view matching no entry leaves ActiveFragment unchanged and
     * redisplays the current screen.
     */
    private void menuClicked(View view) {

        if (view == itemDetails) {
            ActiveFragment = StockConstants.A_DETAILS;

        } else if (view == itemComment) {
            ActiveFragment = StockConstants.A_COMMENT;

        } else if (view == itemPicture) {
            ActiveFragment = StockConstants.A_PICTURE;

        } else if (view == itemSignature) {
            ActiveFragment = StockConstants.A_SIG;

        } else if (view == itemFinish) {
            ActiveFragment = StockConstants.A_FINISH;

        }
        resideMenu.closeMenu();
        processActionMenu(ActiveFragment);

    }


    /**
     * Reloads NFC, the connection state and the session each time the activity returns to the
     * front.
     */
    @Override
    public void onResume() {

        super.onResume();
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mAdapter != null) {
            if (!mAdapter.isEnabled()) {
                // Nfc is not enabled...
            }
        }
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Stops early, leaving title, NFC and content untouched, when there is no connection state
        // or session or no project id. On a non-personal device it also stops when the eid is
        // missing or the timeout has passed.
        if (cState == null || sess == null || sess.getSession_pid() <= 0 || (!cState.getPersonalDevice() && (sess.getSession_eid() <= 0 || sess.getSession_timeout() <= System.currentTimeMillis())))
            return;

        // The project is looked up by the stock take's own project id rather than the session's,
        // and is used for the title bar.
        aProject = Helper_Project.getProject(context, activeItem.getProjectid());

        // extend the session by one hour
        sess.setSession_timeout(System.currentTimeMillis() + 3600000L);
        util_Persist.storeConnectionState(getApplicationContext(), cState);

        // Hands the adapter to util_NFC for this activity; onPause disables foreground dispatch,
        // and onNewIntent reads incoming tags.
        util_NFC.setNfcAdapter(mAdapter, this);

        if (aProject != null) {
            tv_title.setText(getResources().getString(R.string.PX_stock_take) + " - " + aProject.getSitename());
        }

        // Redisplays whichever screen was active, so returning from the camera, the editor or
        // another app restores it.
        processActionMenu(ActiveFragment);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Dispatches clicks by view id. List buttons carry their record id as text in the view tag.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_remove:
                finish();
                break;
            case R.id.backButton:
                postEditImage();
                break;
            case R.id.list_button_remove:

                // The tag string is handed unchanged to deleteIDs, then the list is rebuilt. The
                // search fragment is re-created as well when the panel is open.
                String _param = (String) v.getTag();

                Helper_UP_STK_TakeItem.deleteIDs(context, _param);

                updateStock(false);

                if (searchLayout) {
                    setSearchStock();
                }
                break;

            case R.id.list_update_quantity:

                // Items whose stock item has alternative units get the unit dialog; all others get
                // a plain number dialog.
                int id = Integer.parseInt((String) v.getTag());
                UP_STK_TakeItem item = Helper_UP_STK_TakeItem.getItem(context, id);
                if (item != null) {

                    if (Helper_StockItems.hasAltUnits(context, item.getItemid())) {
                        showAltQuantityDialog(id);
                    } else {
                        showSingleQuantityDialog(id);
                    }
                }
                break;
            case R.id.image_edit:

                FrameLayout contentFrame = (FrameLayout) findViewById(R.id.content_frame);
                TextView root = (TextView) v.findViewById(v.getId());
                String result = (String) root.getTag();
                // Only the part before the first underscore is used, as the photo id; for example,
                // a tag "42_x" opens photo 42 in the image editor.
                String[] parts = result.split("_");

                final Intent editImage = new Intent(Take_Stock.this, EditImageActivity.class);
                editImage.putExtra("app", 8);
                editImage.putExtra("photoid", Integer.parseInt(parts[0]));
                startActivity(editImage);
                break;
        }
    }

    /**
     * Asks for a whole number and writes it as the item's quantity, then rebuilds the list. Empty
     * input becomes "0"; zero, negative or unparsable values only show a toast and leave the
     * quantity as it was.
     */
    private void showSingleQuantityDialog(int id) {

        final int tempId = id;
        final EditText input = new EditText(this);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        // This only selects a numeric keyboard, so the OK handler still parses and checks the
        // text.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();

        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.PX_update_quantity))
                .setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_calculator), context.getResources().getColor(R.color.md_grey_700)))
                .setMessage(getResources().getString(R.string.PX_enter_quantity))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        if (value.equalsIgnoreCase(""))
                            value = "0";

                        try {
                            int v = Integer.parseInt(value);
                            if (v > 0) {
                                Helper_UP_STK_TakeItem.setQuantity(context, tempId, v);
                                updateStock(false);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
                            }
                        } catch (NumberFormatException nfe) {
                            Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();

                            nfe.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        alert.show();
    }

    /**
     * Builds a dialog of unit rows for one take item. It saves the sum of each row's unit size
     * times its entered count as the item quantity, and keeps the rows as JSON on the item so the
     * next opening shows the same counts.
     */
    private void showAltQuantityDialog(int id) {

        final UP_STK_TakeItem takeItem = Helper_UP_STK_TakeItem.getItem(context, id);

        if (quantityDialog != null) {
            if (quantityDialog.isShowing()) {
                quantityDialog.cancel();
                quantityDialog = null;
            }
        }
        quantityDialog = new Dialog(this, R.style.Theme_Dialog);
        quantityDialog.setContentView(R.layout.dialog_quantity_layout);
        quantityDialog.setCancelable(true);

        final Button buttonOk = (Button) quantityDialog.findViewById(R.id.button_ok);
        Button buttonCancel = (Button) quantityDialog.findViewById(R.id.button_cancel);
        final RecyclerView recyclerView = (RecyclerView) quantityDialog.findViewById(R.id.recycle_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        typeUnits = new ArrayList<>();
        final List<STK_alt_unit_up> types = new ArrayList<>();
        if (takeItem != null) {
            Stock_Items stockItem = Helper_StockItems.getItemDetails(context, takeItem.getItemid());

            // With no stored units, the rows come from the stock item: a "single" row of size 1
            // first, then each alternative unit from the item's JSON. For example, a unit of 12
            // gives the rows Single (1) and that unit (12).
            if (takeItem.getAltUnit() == null || takeItem.getAltUnit().equalsIgnoreCase("")) {

                STK_alt_unit_up single = new STK_alt_unit_up();
                single.setUid("single");
                single.setLabel(getResources().getString(R.string.PX_single));
                single.setQuantity("1");

                if (stockItem.getAltunit() != null && !stockItem.getAltunit().equalsIgnoreCase("")) {
                    types.add(0, single);

                    Gson gson = new Gson();
                    STK_alt_unit[] units = new STK_alt_unit[]{};
                    // If the JSON does not parse, units keeps its empty array and only the single
                    // row is offered.
                    try {
                        units = gson.fromJson(stockItem.getAltunit(), STK_alt_unit[].class);

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (null != units && units.length > 0) {
                        for (STK_alt_unit cu : units) {
                            STK_alt_unit_up u = new STK_alt_unit_up();
                            u.setUid(cu.getUid());
                            u.setLabel(cu.getLabel());
                            u.setQuantity(cu.getQuantity());

                            types.add(u);
                        }
                    }
                } else {
                    types.add(0, single);

                }

            } else {

                // With stored units, the saved rows are rebuilt including the counts entered last
                // time.
                Gson gson = new Gson();
                STK_alt_unit_up[] units = gson.fromJson(takeItem.getAltUnit(), STK_alt_unit_up[].class);
                if (null != units && units.length > 0) {
                    for (STK_alt_unit_up cu : units) {
                        STK_alt_unit_up u = new STK_alt_unit_up();
                        u.setUid(cu.getUid());
                        u.setLabel(cu.getLabel());
                        u.setNumber(cu.getNumber());
                        u.setQuantity(cu.getQuantity());
                        types.add(u);
                    }
                }
            }
        }
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter reports rows through onTypeSelected, which fills typeUnits. Until it does,
        // typeUnits is the empty list set above and OK saves nothing.
        typeAdapter = new TypeRecycleViewAdapter(context, types, this);
        recyclerView.setAdapter(typeAdapter);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adds size times count for each row where both are positive; a size that is not
                // an integer counts as 0. For example, Single (1) with count 3 and a unit of 12
                // with count 2 give 3 + 24 = 27.
                int totalQuantity = 0;

                if (typeUnits != null && typeUnits.size() > 0) {
                    for (STK_alt_unit_up type : typeUnits) {
                        int quantity = 0;
                        try {
                            quantity = Integer.parseInt(type.getQuantity());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (quantity > 0 && type.getNumber() > 0) {
                            totalQuantity = totalQuantity + (quantity * type.getNumber());
                        }
                    }
                }

                // A total of 0 writes nothing, but the dialog still closes.
                if (totalQuantity > 0) {
                    if (takeItem != null) {
                        Gson gson = new Gson();
                        // The rows, counts included, are stored as JSON so that a reopened dialog
                        // shows them. typeUnits is then emptied for the next dialog.
                        String array = gson.toJson(typeUnits);

                        takeItem.setAltUnit(array);
                        takeItem.setQuantity(totalQuantity);

                        Helper_UP_STK_TakeItem.Update(context, takeItem);

                        updateStock(false);
                        typeUnits = new ArrayList<>();
                    }
                }
                // The isFinishing checks keep the handlers from touching a dialog whose activity
                // is closing.
                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing())
                        quantityDialog.dismiss();
                }
            }
        });
        // Shown after the OK listener is attached; the cancel listener is attached right after, in
        // the same call, before any tap can reach it.
        if (!isFinishing()) {
            if (quantityDialog != null && !quantityDialog.isShowing())
                quantityDialog.show();
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                if (!isFinishing()) {
                    if (quantityDialog != null && quantityDialog.isShowing())
                        quantityDialog.dismiss();
                }
            }
        });

    }

    /**
     * Accepts the rows only while the quantity dialog is showing, so a callback arriving after it
     * closes cannot change what the next save uses.
     */
    @Override
    public void onTypeSelected(List<STK_alt_unit_up> type) {
        if (!isFinishing()) {
            if (quantityDialog != null && quantityDialog.isShowing()) {
                typeUnits = type;
            }
        }
    }

    /**
     * Returns to the photos screen; onClick calls it for the back button.
     */
    public void postEditImage() {
        processActionMenu(StockConstants.A_PICTURE);
    }

    /**
     * Records one scan or pick of a stock item in this stock take, looked up by stock take id and
     * item id. An existing record gains 1 and is updated; a new one is saved with quantity 0. NFC
     * tag data is turned into an item id by util_NFC, while barcode results and manual picks pass
     * the id as decimal text, which throws NumberFormatException if it is not numeric.
     */
    @Override
    public void setStock(String tag, boolean manual) {
        Boolean newitem = false;
        addedManually = manual;
        if (!scanBaracode && !addedManually)
            _rec = Helper_UP_STK_TakeItem.getCurrentItem(context, activeItem.getStocktakeid(), util_NFC.getIDFromTag(tag));
        else
            _rec = Helper_UP_STK_TakeItem.getCurrentItem(context, activeItem.getStocktakeid(), Integer.parseInt(tag));
        if (_rec == null) {
            newitem = true;
            _rec = new UP_STK_TakeItem();
            _rec.setTransid(activeItem.getStocktakeid());
            if (!scanBaracode && !addedManually)
                _rec.setItemid(util_NFC.getIDFromTag(tag));
            else
                _rec.setItemid(Integer.parseInt(tag));
            _rec.setQuantity(0);


        } else {
            _rec.setQuantity(_rec.getQuantity() + 1);
        }


        if (newitem) {
            Helper_UP_STK_TakeItem.Save(context,_rec);

        } else {
            Helper_UP_STK_TakeItem.Update(context, _rec);
        }


        updateStock(false);
        // Reset so that a following NFC scan is not parsed as a manual id.
        addedManually = false;
    }

    // FOR DISPATCHING TOUCH & MOTION EVENTS I.E. SWIPING
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the signature and details screens, the signature panel or the stock list is
        // registered as ignored, so drawing or scrolling there is not taken as a menu swipe, and
        // events go through ResideMenu. Other screens use default dispatch. An
        // IllegalArgumentException during dispatch is logged and reported as not handled.
        try {
            if (ActiveFragment == StockConstants.A_SIG) {
                LinearLayout launcher = (LinearLayout) findViewById(R.id.signaturePanel);
                if (resideMenu != null)
                    resideMenu.addIgnoredView(launcher);

                return resideMenu.dispatchTouchEvent(ev);

            } else if (ActiveFragment == StockConstants.A_DETAILS) {

                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.stockView);
                if (resideMenu != null && recyclerView != null)
                    resideMenu.addIgnoredView(recyclerView);
                return resideMenu.dispatchTouchEvent(ev);

            }
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
            return false;
        }
    }


    /**
     * Replaces the content frame with a fresh list fragment for this stock take's id under
     * TRANSID. If the commit fails, for example after state was saved, the error is printed and
     * the old content stays.
     */
    @Override
    public void updateStock(boolean speak) {

        Bundle args = new Bundle();

        args.putInt("TRANSID", activeItem.getStocktakeid());

        Fragment f = new Stock_TakeActiveList();
        f.setArguments(args);

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the search frame visible and puts a new search fragment in it, passing the stock take
     * id as ID and source 1.
     */
    public void setSearchStock() {

        FrameLayout editLayout = (FrameLayout) findViewById(R.id.search_frame);
        editLayout.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putInt("ID", activeItem.getStocktakeid());
        args.putInt("source", 1);
        Fragment f = new Stock_Search();

        f.setArguments(args);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_frame, f).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back shows the save-and-exit dialog, which decides on leaving; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so a long press does not open several
        // dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            util_Dialog.onKeyDownDialog(Take_Stock.this, getResources()
                    .getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles NFC tag reads. It clears scanBaracode so setStock treats the text as tag data, then
     * compares the tag's customer with the connection's customer, ignoring case.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        scanBaracode = false;
        String tagData = util_NFC.readTag(context, intent);

        // Tag data of any length other than 34 characters is ignored without a message.
        if (tagData.length() == 34) {
            String type = util_NFC.getTypeFromTag(tagData);
            String customer = cState.getCustomerid().toUpperCase(Locale.getDefault());
            String customerid = util_NFC.getCustomerFromTag(tagData).toUpperCase(Locale.getDefault());

            if (!customerid.equalsIgnoreCase(customer)) {
                Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
            } else {
                // Only type "04", marked STOCK, reaches setStock. Types "01", "02" and "03" show
                // their own messages, and any other type is ignored.
                if (type.equals("03")) {
                    Toast.makeText(context,
                            getResources().getString(R.string.PX_stock_take_not_supported_at_this_time_to_supplier_EMPLOYEETITLEPLURAL), Toast.LENGTH_SHORT).show();
                } else if (type.equals("01")) {
                    Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_an_EMPLOYEETITLE_tag_please_scan_a_stock_tag), Toast.LENGTH_SHORT).show();

                } else if (type.equals("02")) {

                    Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_an_ASSETLABEL_tag_please_scan_a_stock_tag), Toast.LENGTH_SHORT).show();

                } else if // STOCK
                (type.equals("04")) {

                    setStock(tagData, false);

                }
            }
        }
    }

    /**
     * Source 1 opens the file picker and 2 the camera; any other value does nothing.
     */
    @Override
    public void doGallery(int src, int dlg) {
        switch (src) {
            case 1:
                loadImagefromGallery(dlg);
                break;
            case 2:
                launchCamera(dlg);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for camera and storage permission and, only when both are granted, opens a chooser for
     * any image. The pick comes back to onActivityResult as PICK_IMAGE_REQUEST. A permanently
     * denied permission opens the settings dialog instead.
     */
    public void loadImagefromGallery(int code) {

        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.PX_select_file)), util_Constants.PICK_IMAGE_REQUEST);
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            app_Permissions.showSettingsDialog(Take_Stock.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * Set to true after a barcode result and to false after an NFC intent; setStock reads it to
     * decide how to turn its tag into an item id.
     */
    boolean scanBaracode = false;

    /**
     * Delegates to app_Permissions; onActivityResult reads the raw barcode text from
     * RC_BARCODE_CAPTURE results.
     */
    public void launchScanner() {
        app_Permissions.launchScanner(this);
    }


    /**
     * Set to the videos folder or the other-files folder, by extension, when a file is picked.
     */
    String fullPath = "";

    /**
     * Routes results from the barcode scanner, the in-app camera and the file picker. Each photo
     * path saves an upload record, then deletes it again if the stock take's media total has
     * reached the limit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        switch (requestCode) {
            case util_Constants.RC_BARCODE_CAPTURE:// BARCODE
                if (resultCode == RESULT_OK) {
                    scanBaracode = true;
                    String bcode = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
                    if (bcode != null) {

                        // The barcode is matched against stored part numbers; the matched item's
                        // stock category id is passed to setStock as text.
                        Stock_Items item = Helper_StockItems.getPartNo(context, bcode);

                        if (item != null) {
                            setStock(Integer.toString(item.getStockcategoryId()), false);
                        } else {
                            Toast.makeText(context,
                                    getResources().getString(R.string.PX_scanned_item_does_not_exist_in_database_or_its_part_number_is_missing),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case util_Constants.FLEX_CAMERA:// CAMERA
                if (resultCode == RESULT_OK) {
                    // Each entry refers to one cached picture; null entries are skipped.
                    ArrayList<String> results = data.getStringArrayListExtra("pictures");
                    for (String _result : results) {
                        if (_result == null) {
                            continue;
                        }
                        Bitmap bitmap = util_Photo.readCachedImage(context, _result);

                        if (bitmap != null) {
                            // The image is resized with 2048 for the upload and again with 250 for
                            // the thumbnail. Each encoding returns the data and its size as text,
                            // and the record's size is the sum of both sizes.
                            Bitmap scaled = util_Photo.imageResize(bitmap, 2048);
                            String encodedImage2 = "";
                            String[] parts = util_Photo.encodeImageWithSizeinKb(scaled);
                            encodedImage2 = parts[0];
                            double size = Double.parseDouble(parts[1]);
                            UP_Photo newItem = new UP_Photo();
                            newItem.setItemid(activeItem.getStocktakeid());
                            newItem.setFiletype("jpg");
                            newItem.setData(encodedImage2);
                            newItem.setApp(8);

                            String thumbnail = "";
                            String[] thumbnailData = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(scaled, 250));
                            thumbnail = thumbnailData[0];
                            double thumbsize = Double.parseDouble(thumbnailData[1]);
                            newItem.setThumbnail(thumbnail);
                            newItem.setSize(size + thumbsize);
                            // Saved first so that countDataUsage includes it. If the total then
                            // reaches the limit, the new row is deleted and a toast explains why.
                            int photoid = (int) Helper_Photo.Save(context,newItem);

                            availableSpace = countDataUsage();
                            if (!availableSpace) {
                                Helper_Photo.deleteID(context, photoid);
                                Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
                            }

                            // The cached file is removed whenever the save returned an id, even if
                            // the row was then deleted for exceeding the limit.
                            if (photoid > 0) {
                                util_Photo.deleteCachedImage(context, _result);
                            }
                        }
                    }
                }
                break;
            case util_Constants.PICK_IMAGE_REQUEST:// FILE
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final Uri uri = data.getData();

                        // The display name gives the extension: the text after the last dot,
                        // lowercased, so "Photo.JPG" gives ".jpg". A name with no dot, such as
                        // "scan", gives ".scan".
                        String path = uri.getPath();
                        String result = getFileName(uri);

                        int index = result.lastIndexOf(".");
                        String ext = result.substring(index + 1);
                        String extension = "." + ext;
                        extension = extension.toLowerCase();

                        // When the URI has no path, the MediaStore DATA column is tried; if that
                        // is missing or empty, the URI path is used again.
                        if (path == null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor == null) {
                                path = uri.getPath();
                            } else {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                                cursor.close();
                            }

                            if (path == null || path.isEmpty()) {
                                path = uri.getPath();
                            }
                        }
                        // Video extensions choose the videos folder and everything else the
                        // other-files folder; the bitmap is decoded below either way.
                        if (extension.contains(".mp4") || extension.contains(".mov") || extension.contains(".avi")) {
                            fullPath = util_FileSystem.getMyVideosPath(context);
                        } else {
                            fullPath = util_FileSystem.getMyOtherFilesPath(context);

                        }

                        Bitmap bitmap = null;

                        // Devices below Android 9 (API 28) use MediaStore.getBitmap and newer ones
                        // use ImageDecoder. A read failure leaves bitmap null, and nothing is
                        // saved.
                        try {
                            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            } else {
                                ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                                bitmap = ImageDecoder.decodeBitmap(source);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != bitmap) {
                            Bitmap scaled = util_Photo.imageResize(bitmap, 2048);

                            //scale it down to string
                            String encodedImage2 = "";
                            String[] parts = util_Photo.encodeImageWithSizeinKb(scaled);
                            encodedImage2 = parts[0];

                            double size = Double.parseDouble(parts[1]);


                            UP_Photo newItem = new UP_Photo();
                            newItem.setItemid(activeItem.getStocktakeid());
                            newItem.setFiletype("jpg");
                            newItem.setData(encodedImage2);
                            newItem.setApp(8);
                            String thumbnail = "";
                            String[] thumbnailData = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(scaled, 250));
                            thumbnail = thumbnailData[0];
                            double thumbsize = Double.parseDouble(thumbnailData[1]);
                            newItem.setThumbnail(thumbnail);
                            newItem.setSize(thumbsize + size);
                            int photoid = (int) Helper_Photo.Save(context,newItem);

                            availableSpace = countDataUsage();
                            if (!availableSpace) {
                                Helper_Photo.deleteID(context, photoid);
                                Toast.makeText(context, getResources().getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();

                            }

                            // Redisplays the active screen 100 ms later on the main thread,
                            // re-creating its fragment after the new record is saved.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    processActionMenu(ActiveFragment);

                                }
                            }, 100);
                        }
                    }
                } else {
                    Log.i("AUDIT", "result not ok");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true while the summed size of this stock take's photo records, divided by 1024 and
     * rounded to two places, stays below 100. With the sizes from encodeImageWithSizeinKb, a total
     * of 51200 gives 50.0 and true, while 102400 gives 100.0 and false. The video and other-file
     * totals stay 0 here.
     */
    public boolean countDataUsage() {
        double photoStorage = 0;
        double videoStorage = 0;
        double otherFiles = 0;
        double limit = 100;
        // PHOTO SIZE
        ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context, activeItem.getStocktakeid(), true, 3);
        if (photos != null && photos.size() > 0) {
            for (UP_Photo item : photos) {
                photoStorage = photoStorage + item.getSize();
            }
        }

        double result = (photoStorage + videoStorage + otherFiles) / 1024;
        double rounded = util_Math.round(result, 2);

        return !(rounded >= limit);

    }

    /**
     * For content URIs the provider's display name is used. Otherwise, or when none is found, the
     * last segment of the URI path is used; for example, "/storage/pics/a.png" gives "a.png".
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    @Override
    public void doSignature(String _sig) {
        // Sets the signature on the in-memory record; the finish dialog checks it, and SubmitTask
        // writes the record.
        activeItem.setSignature(_sig);
    }

    @Override
    public void doTitle(String value) {
        setTitle(value);
    }

    /**
     * Central screen switch. It stores the action as the active screen and shows the search and
     * scan buttons only on the details screen. It then swaps the content frame for the matching
     * fragment, with the stock take id as aid and app 8, or opens the finish dialog. Values
     * matching no case change only the visibility.
     */
    public void processActionMenu(long action) {
        int field = (int) action;
        Bundle args = new Bundle();
        args.putInt("aid", activeItem.getStocktakeid());
        args.putInt("app", 8);

        ActiveFragment = field;
        FrameLayout editLayout = (FrameLayout) findViewById(R.id.search_frame);
        // Wrapped in a try because the buttons are null until onCreate looks them up.
        try {
            if (ActiveFragment == StockConstants.A_DETAILS) {
                searchButton.setVisibility(View.VISIBLE);
                scanButton.setVisibility(View.VISIBLE);
                if (searchLayout) {
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                }
            } else {
                editLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (field) {

            case StockConstants.A_COMMENT:
                Fragment fc = new GeneralComment();
                fc.setArguments(args);
                switchContent(fc);
                invalidateOptionsMenu();
                break;
            case StockConstants.A_PICTURE:// PHOTOS
                Fragment pic = new SectionPhotosAll();
                pic.setArguments(args);
                switchContent(pic);
                invalidateOptionsMenu();
                break;
            case StockConstants.A_FINISH:// FINISH
                invalidateOptionsMenu();
                // Lets the system choose the orientation while the finish dialog is up.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setTitle(getResources().getString(R.string.PX_finish));
                alert.setMessage(getResources().getString(R.string.PX_confirm_and_submit));
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.PX_submit),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // When the signature option is "1", submitting needs a non-empty
                                // signature. In both branches, at least one take item must exist
                                // before SubmitTask runs; otherwise a toast asks for stock.
                                String option_without_signature= Helper_FlexOption.getID(context,"STK_APP_Signature");
                                if(null != option_without_signature && option_without_signature.equalsIgnoreCase("1")) {

                                    if (activeItem != null && (activeItem.getSignature() == null || activeItem.getSignature().equals(""))) {
                                        Toast.makeText(context, getResources().getString(R.string.PX_sign_off_before_submit), Toast.LENGTH_SHORT).show();
                                    } else {
                                        ArrayList<UP_STK_TakeItem> items = Helper_UP_STK_TakeItem.getCurrentList(context, activeItem.getStocktakeid());
                                        if (items != null && items.size() > 0) {
                                            new SubmitTask(context, activeItem, true).execute();
                                        } else {
                                            Toast.makeText(context, getResources().getString(R.string.PX_select_stock_before_submit), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else{
                                    ArrayList<UP_STK_TakeItem> items = Helper_UP_STK_TakeItem.getCurrentList(context, activeItem.getStocktakeid());
                                    if (items != null && items.size() > 0) {
                                        new SubmitTask(context, activeItem, true).execute();
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.PX_select_stock_before_submit), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.PX_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                return;
                            }
                        });
                alert.setIcon(R.drawable.fa_flag_checkered);
                alert.show();
                break;
            case StockConstants.A_SIG:// SIGNATURE
                // The signature fragment also receives the screen constant as sigType.
                args.putInt("sigType", field);

                Fragment ft = new SectionSignature();
                ft.setArguments(args);

                switchContent(ft);
                invalidateOptionsMenu();

                break;
            case StockConstants.A_DETAILS:// MAIN FORM

                // The title uses the project's site name after util_String.cleanName, or nothing
                // when the project is not found.
                Project project = null;
                String t = "";
                if (null != activeItem) {
                    project = Helper_Project.getProject(context, activeItem.getProjectid());
                    if (project != null) {
                        String tsitename = project.getSitename();
                        tsitename = util_String.cleanName(tsitename);
                        t = tsitename;
                    }
                }
                setTitle(getResources().getString(R.string.PX_stock_take) + " " + t);
                if (activeItem != null) {
                    // Both branches show the item list; they differ only in whether items exist.
                    ArrayList<UP_STK_TakeItem> items = Helper_UP_STK_TakeItem.getCurrentList(context, activeItem.getStocktakeid());
                    if (items != null && items.size() != 0) {
                        updateStock(true);
                    } else {
                        updateStock(false);
                    }
                }
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same commit pattern as updateStock: a failed replace is printed and the current
     * content stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void updateStockTake(UP_Stock_Takes item) {
        // Fragments hand back an edited stock take, which replaces activeItem so that the finish
        // step submits their changes.
        activeItem = item;
    }

    /**
     * Checks for a camera feature before asking for permissions. With both permissions granted it
     * starts CameraXActivity, whose pictures come back to onActivityResult as FLEX_CAMERA.
     */
    public void launchCamera(int code) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                Intent launchCameraIntent = new Intent(context, CameraXActivity.class);
                                startActivityForResult(launchCameraIntent, util_Constants.FLEX_CAMERA);
                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                app_Permissions.showSettingsDialog(Take_Stock.this);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).onSameThread().check();
        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_camera_not_supported), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Marks the stock take submitted off the main thread, then on the main thread saves it,
     * broadcasts a push request to Receiver_SyncItem and closes the activity. Any other result
     * shows the error and closes the activity as well.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        UP_Stock_Takes __active;
        Context mContext;
        boolean exit = false;

        SubmitTask(Context context, UP_Stock_Takes active, boolean exit) {
            this.mContext = context;
            this.__active = active;
            this.exit = exit;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // The end date is in epoch seconds, matching the start date set in newTransaction.
                __active.setEnddate(System.currentTimeMillis() / 1000);
                __active.setSubmitted(1);

                return "SUCCESS";

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Success is recognised by the "SUCCESS" result; an exception message or null goes to
            // the error branch.
            if (null != result && result == "SUCCESS") {
                Helper_UP_Stock_Takes.Update(context,__active);
                // Sent after Update, so the submitted record is stored before the sync of type
                // "Stock_Takes" is requested.
                Intent i3 = new Intent(new Intent(mContext, Receiver_SyncItem.class));
                i3.setAction("com.tormevel.flexmanager.pushItem");
                i3.putExtra("syncTYPE", "Stock_Takes");
                sendBroadcast(i3);

                Toast.makeText(mContext, getResources().getString(R.string.PX_submitted) + "  " + result, Toast.LENGTH_SHORT).show();

                finish();

            } else {
                Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting) + " : " + result, Toast.LENGTH_SHORT).show();

                finish();
            }
        }
    }

}
