/*
 * Builds a stock order for one employee on the current project and submits it. Items come from a
 * group-then-item picker, a barcode scan or an NFC stock tag. Each item becomes a locally saved
 * UP_STK_Order row, and its local id is appended to controlIDS. updateStock then rebuilds the
 * order-list fragment from those ids. The employee is chosen from a Realm-backed search dialog or
 * an NFC employee tag, and submitting runs SubmitTask after either a signature dialog or a
 * confirmation alert; on success it broadcasts a sync request and resets the batch, and onResume
 * gates the screen on the persisted session and extends its timeout.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockItems;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_STK_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.ProjectSelect;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Control;
import com.tormevel.flexsummary.flexstock.assignment.views.Stock_Employee;
import com.tormevel.flexsummary.flexstock.order.views.Stock_OrderActiveList;
import com.tormevel.flexsummary.flexstock.utils.StockGroupSpinner;
import com.tormevel.flexsummary.flexstock.utils.StockItemAdapter;
import com.tormevel.flexsummary.flexstock.utils.TypeRecycleViewAdapter;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_String;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Order_Stock extends
        BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener ,
        Signature.onTouchEnabled,TypeRecycleViewAdapter.TypeAdapterListener{
	/**
	 * Employee the current batch is for. It stays null until one is picked or scanned, and
	 * doSubbmit refuses to submit while it is null.
	 */
	Employee_m aEmployee = null;
	Project aProject = null;
	ConnectionState cState = null;
	Session sess = null;
	
	/**
	 * Local ids of the order rows in the current, unsubmitted batch. It is saved in
	 * onSaveInstanceState and drives updateStock. Resets assign a new list instead of clearing
	 * this one, so a SubmitTask already holding the old list keeps its ids.
	 */
	public ArrayList<Integer> controlIDS = new ArrayList<>();
	NfcAdapter mAdapter;
	
	Context context;
	ListView typeList;
	ImageView vCurrent;
	Dialog dialog;
	Dialog itemDialog;
	Stock_Groups [] groups;
	Dialog quantityDialog;
	TypeRecycleViewAdapter typeAdapter;
	/**
	 * Set to true after a successful barcode lookup and read only in setStock.
	 */
	Boolean setQuanity = false;
	/**
	 * Latest per-unit quantities reported by TypeRecycleViewAdapter through onTypeSelected. The
	 * quantity dialog's OK button totals these.
	 */
	List<STK_alt_unit_up> typeUnits = new ArrayList<>();
	Dialog stockDialog;
	
	int gidSelected;

	EmployeeRecycleViewAdapter2 employeeAdapter = null;
	Realm mRealm;
	RealmResults<DATA_EP_employee> list;
	RealmQuery<DATA_EP_employee> query;
	/**
	 * Turns Realm change sets on the employee results into RecyclerView notifications for
	 * employeeAdapter. A null change set comes with the first delivery, so the whole adapter is
	 * refreshed.
	 */
	private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
		@Override
		public void onChange(RealmResults<DATA_EP_employee> employees, OrderedCollectionChangeSet changeSet) {
			if (changeSet == null) {
				if (employeeAdapter != null) {
					employeeAdapter.notifyDataSetChanged();
				}
				return;
			}
			// For deletions, the adapter has to be notified in reverse order.
			OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
			// Going from the last range to the first keeps earlier start indexes valid. With
			// deletions at 2 (length 1) and 5 (length 2), removing 5–6 first leaves position 2
			// pointing at the same row.
			for (int i = deletions.length - 1; i >= 0; i--) {
				OrderedCollectionChangeSet.Range range = deletions[i];
				if (employeeAdapter != null) {
					employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
				}
			}
			// Insertions are reported after deletions, with start indexes in the new list's
			// positions.
			OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
			for (OrderedCollectionChangeSet.Range range : insertions) {
				if (employeeAdapter != null) {
					employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
				}
			}
			// Change ranges also use positions in the updated list, so they are applied last.
			OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
			for (OrderedCollectionChangeSet.Range range : modifications) {
				if (employeeAdapter != null) {
					employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
				}
			}
		}
	};

	LinearLayout mContent2;
	LinearLayout mGetSign,mClear;
	View mView;
	Signature mSignature;
	private Bitmap mBitmap;
	ImageView iSign;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps the batch ids and the employee id across recreation. The employee id is written
		// only when an employee is set.
		savedInstanceState.putIntegerArrayList("control", controlIDS);
		if (aEmployee != null){
			savedInstanceState.putInt("eid", aEmployee.getEmployeeId());
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_order);
		// This Realm backs the employee search query and is closed in onDestroy.
		mRealm = Realm.getDefaultInstance();
		context = getApplicationContext();

		final Toolbar tBar = findViewById(R.id.toolbar);
		tBar.setTitleTextColor(context.getResources().getColor(R.color.action_bar_text_color));
		setSupportActionBar(tBar);
		if (savedInstanceState != null) {
			controlIDS = savedInstanceState.getIntegerArrayList("control");
			// getInt returns 0 when "eid" was never stored, so the > 0 check skips the lookup when
			// no employee was saved.
			int tempeid = savedInstanceState.getInt("eid");
			if (tempeid > 0){
				aEmployee = Helper_Employee.getEmployee(context, tempeid);
				setEmployee();
			}
		}
	}
	
	public void onResume() {
		super.onResume();
		
		cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
		if (cState != null && sess != null && sess.getSession_pid() > 0) {
			// A personal device passes with any session that has a project. A shared device also
			// needs a session employee id and a timeout still in the future.
			if ((cState.getPersonalDevice()) || (!cState.getPersonalDevice() && sess.getSession_eid()>0 && sess.getSession_timeout()>System.currentTimeMillis() )){
				aProject = Helper_Project.getProject(context, sess.getSession_pid());

				// The session window slides forward on each resume: 60 × 60000 = 3,600,000 ms (one
				// hour) by default, cut to 20 × 60000 = 1,200,000 ms on shared devices.
				sess.setSession_timeout(System.currentTimeMillis() + (60 * 60000));
				if (!cState.getPersonalDevice()){
					sess.setSession_timeout(System.currentTimeMillis() + (20 * 60000));
				}
				util_Persist.storeSession(context, sess);
				setTitle(getResources().getString(R.string.PX_order_stock)+ " - "+aProject.getSitename());
				util_Persist.storeConnectionState(getApplicationContext(), cState);
				
				// Enables NFC foreground dispatch so tag scans arrive in onNewIntent. onPause
				// disables it again.
				mAdapter = NfcAdapter.getDefaultAdapter(this);
				util_NFC.setNfcAdapter(mAdapter, this);
				try {
					// The control fragment is replaced on every successful resume. A commit
					// failure is printed and does not stop the list refresh below.
					getSupportFragmentManager().beginTransaction().replace(R.id.control_frame, new Stock_Control()).commit();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Rebuilds the order list from controlIDS, or shows an empty list if no ids are
				// held.
				updateStock(false);
			}else{
				// Sends the user to project selection. This activity is not finished, so it stays
				// on the back stack.
				Intent pintent = new Intent(Order_Stock.this, ProjectSelect.class);
				startActivity(pintent);
			}
		}
		else{
			Intent pintent = new Intent(Order_Stock.this, ProjectSelect.class);
			startActivity(pintent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mAdapter is null when the device has no NFC or when onResume took the redirect path.
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * View tags on the list buttons carry a row's local id as a string.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			doSubbmit(0);
			break;
		case R.id.list_button_remove:
			{
				String SynceIDs = (String) v.getTag();
				// Deletes the row(s) named by the tag string, then rebuilds the list fragment.
				Helper_UP_STK_Order.deleteIDs(context, SynceIDs);
				// Remove and update
				updateStock(false);
			}
			break;
			case R.id.list_update_quantity:{
				String SynceIDs = (String) v.getTag();
				// The tag must be a plain integer; any other text throws NumberFormatException
				// here.
				int ID = Integer.parseInt(SynceIDs);
				UP_STK_Order item = Helper_UP_STK_Order.getItem(context,ID);
				if (item != null){

					// Items with alternate units get the per-unit dialog; all others get a single
					// number field.
					boolean hasAlts = Helper_StockItems.hasAltUnits(context, item.getItemid());
					if (hasAlts){
						showAltQuantityDialog(ID);
					}else{
						showSingleQuantityDialog(ID);
					}
				}
			}break;
		case R.id.button_remove:{
			finish();
		}break;

		default:
			break;
		}
	}

	/**
	 * Sets an order row's quantity from one numeric field. A value of zero or less, or text that
	 * is not a number, leaves the row unchanged and shows a toast.
	 */
	private void showSingleQuantityDialog(final int SynceIDs) {

		final EditText input = new EditText(this);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		input.setSingleLine();
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.PX_update_quantity))
				.setIcon(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_calculator),
                        context.getResources().getColor(R.color.md_grey_700)))
				.setMessage(getResources().getString(R.string.PX_enter_quantity))
				.setView(input)
				.setPositiveButton(getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String q = input.getText().toString();
						// An empty field becomes "0", which fails the > 0 check. For example, ""
						// gives a toast, while "12" stores 12 and refreshes the list.
						if (q.equalsIgnoreCase("")) {
							q = "0";
						}
						try {
							int parsedQ = Integer.parseInt(q);
							if (parsedQ > 0) {
								Helper_UP_STK_Order.setQuantity(context, SynceIDs, parsedQ);
								updateStock(false);
							} else {
								Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT)
                                        .show();
							}

						} catch (NumberFormatException f) {
							Toast.makeText(context, getResources().getString(R.string.PX_not_a_valid_number), Toast.LENGTH_SHORT).show();
							f.printStackTrace();
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
				.show();

	}
	/**
	 * Edits a row's quantity as a sum over units. The rows are prefilled from the JSON already
	 * saved on the order, or else built from a "single" unit plus the stock item's alternate
	 * units.
	 */
	private void showAltQuantityDialog(final int SynceIDs) {
		final UP_STK_Order currentItem = Helper_UP_STK_Order.getItem(context, SynceIDs);
		// Only one quantity dialog is kept; a visible one is cancelled before it is rebuilt.
		if (quantityDialog != null) {
			if (quantityDialog.isShowing()) {
				quantityDialog.cancel();
				quantityDialog = null;
			}
		}
		quantityDialog = new Dialog(this, R.style.Theme_Dialog);
		// Cleared so that pressing OK before any adapter callback gives a total of 0, and nothing
		// is saved.
		typeUnits = new ArrayList<STK_alt_unit_up>();
		quantityDialog.setContentView(R.layout.dialog_quantity_layout);
		quantityDialog.setCancelable(true);
		final Button buttonOk = quantityDialog.findViewById(R.id.button_ok);
		Button buttonCancel = quantityDialog.findViewById(R.id.button_cancel);
		RecyclerView recyclerView = quantityDialog.findViewById(R.id.recycle_list);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		List<STK_alt_unit_up> altUnits = new ArrayList<STK_alt_unit_up>();
		if (currentItem != null) {
			Stock_Items siteItem = Helper_StockItems.getItemDetails(context, currentItem.getItemid());
			// set first
			if (currentItem.getAltUnit() != null && !currentItem.getAltUnit().equalsIgnoreCase("")) {
				Gson gson = new Gson();
				STK_alt_unit_up[] fromJson = gson.fromJson(currentItem.getAltUnit(), STK_alt_unit_up[].class);
				if (fromJson != null && fromJson.length > 0) {
					for (STK_alt_unit_up asset : fromJson) {
						STK_alt_unit_up au = new STK_alt_unit_up();
						au.setUid(asset.getUid());
						au.setLabel(asset.getLabel());
						au.setNumber(asset.getNumber());
						au.setQuantity(asset.getQuantity());
						altUnits.add(au);
					}
				}
			} else {
				// With no saved units, the list starts with a "single" unit at quantity "1". The
				// item's alternate units follow, carrying uid, label and quantity but no number.
				STK_alt_unit_up singleUnit = new STK_alt_unit_up();
				singleUnit.setUid("single");
				singleUnit.setLabel(getResources().getString(R.string.PX_single));
				singleUnit.setQuantity("1");
				if (siteItem.getAltunit() != null && !siteItem.getAltunit().equalsIgnoreCase("")) {
					altUnits.add(0, singleUnit);
					Gson gson = new Gson();
					// Starting from an empty array means a JSON parse failure still leaves the
					// "single" unit as the only choice.
					STK_alt_unit[] altUnitsArray = new STK_alt_unit[] {};
					try {
						altUnitsArray = gson.fromJson(siteItem.getAltunit(), STK_alt_unit[].class);
					} catch (JsonSyntaxException e1) {
						e1.printStackTrace();
					}
					if (altUnitsArray != null && altUnitsArray.length > 0) {
						for (STK_alt_unit item : altUnitsArray) {
							STK_alt_unit_up n = new STK_alt_unit_up();
							n.setUid(item.getUid());
							n.setLabel(item.getLabel());
							n.setQuantity(item.getQuantity());
							altUnits.add(n);
						}
					}
				} else {
					altUnits.add(0, singleUnit);
				}
			}
		}
		recyclerView.setVisibility(View.VISIBLE);
		typeAdapter = new TypeRecycleViewAdapter(context, altUnits, this);
		recyclerView.setAdapter(typeAdapter);
		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each unit adds quantity × number when both are positive, and a quantity that is
				// not a number counts as 0. For example, quantities "24" and "1" with numbers 2
				// and 3 give 48 + 3 = 51.
				int total = 0;
				if (typeUnits != null && typeUnits.size() > 0) {
					for (STK_alt_unit_up n : typeUnits) {
						int q = 0;
						try {
							q = Integer.parseInt(n.getQuantity());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (q > 0 && n.getNumber() > 0) {
							total = total + (q * n.getNumber());
						}
					}
				}
				// Only a positive total rewrites the row, saving both the unit JSON and the summed
				// quantity. The dialog closes in either case.
				if (total > 0) {
					if (currentItem != null) {
						Gson gson = new Gson();
						String toJson = gson.toJson(typeUnits);
						currentItem.setAltUnit(toJson);
						currentItem.setQuantity(total);
						Helper_UP_STK_Order.Update(context, currentItem);
						updateStock(false);
						typeUnits = new ArrayList<STK_alt_unit_up>();
					}
				}
				if (!isFinishing()) {
					if (quantityDialog != null && quantityDialog.isShowing()) {
						quantityDialog.dismiss();
					}
				}
			}
		});
		// The cancel listener is attached after show(); that still works because it is set on the
		// button instance that is already displayed.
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
	public void onTypeSelected(List<STK_alt_unit_up> units) {
		if (!isFinishing()) {
			if (quantityDialog != null && quantityDialog.isShowing()) {
				typeUnits = units;
			}
		}
	}
	
	/**
	 * fromtag is the employee id to load after a successful submit; 0 leaves no employee. The call
	 * needs at least one batch id and a selected employee.
	 */
	public void doSubbmit(final int fromtag){
			// When the "STK_APP_Signature" option equals "1", a signature is captured before
			// submitting; otherwise a yes/no alert is shown.
			String signOption = Helper_FlexOption.getID(context, "STK_APP_Signature");

			if (controlIDS.size() != 0&&aEmployee != null){
				// check if we are showing the signature
			if (controlIDS.size() > 0 && aEmployee != null && signOption != null && signOption.equalsIgnoreCase("1")) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
				}
				// The dialog field is shared with the employee search dialog, so any visible one
				// was cancelled above.
				dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

				dialog.setContentView(R.layout.standard_signature);
				// SIGNOFF BY
				TableLayout signed = dialog.findViewById(R.id.sign_off_by_layout);
				signed.setVisibility(View.GONE);

				// DECLARATION CHECK
				LinearLayout declaration = dialog.findViewById(R.id.declaration_panel);
				// The declaration panel is shown only for non-empty "STK_signDeclaration" text,
				// and that text scrolls inside its view.
				String decText = Helper_FlexOption.getID(context, "STK_signDeclaration");
				declaration.setVisibility(View.GONE);
				if (decText != null && !decText.equalsIgnoreCase("")) {
					TextView txtView = dialog.findViewById(R.id.declaration);
					declaration.setVisibility(View.VISIBLE);
					txtView.setMovementMethod(new ScrollingMovementMethod());
					txtView.setText(decText);
				}
				// now set listeners and fields
				// SIGNATURE

				mContent2 = (LinearLayout) dialog.findViewById(R.id.signaturePanel);
				// The pad reports its first stroke through onTouchEnabled, which enables the save
				// button that starts disabled and grey below.
				mSignature = new Signature(context, null, this);
				mSignature.setBackgroundColor(Color.WHITE);
				mContent2.addView(mSignature);

				mClear = (LinearLayout) dialog.findViewById(R.id.clear);
				mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);
				iSign = (ImageView) dialog.findViewById(R.id.getsign_image);
				mGetSign.setEnabled(false);
				if (mGetSign.isEnabled()) {
					iSign.setImageDrawable(
							Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
				} else {
					iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
							context.getResources().getColor(R.color.md_grey_300)));
				}
				mClear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSignature.clear();
						mGetSign.setEnabled(false);
						iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
								context.getResources().getColor(R.color.md_grey_300)));
					}
				});
				mGetSign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mView is assigned to the signature panel further down, before the dialog
						// is shown, so it is set by the time this runs. The bitmap is
						// base64-encoded and written to the rows before SubmitTask starts; the
						// task starts even if no bitmap is returned.
						mView.setDrawingCacheEnabled(true);
						mBitmap = mSignature.save(mView);
						if (mBitmap != null) {
							String signBase64 = util_Photo.encodeImage(mBitmap, true);
							signatureCallBack(signBase64);
						}

						SubmitTask sTask = new SubmitTask(context, controlIDS, aEmployee, fromtag, false);
                                sTask.execute();
					}
				});
				mView = mContent2;

				if (!isFinishing()) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			} else {
				// Without a required signature, submitting only needs confirmation; "stay" does
				// nothing.
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();

				alertDialog.setTitle(getResources().getString(R.string.PX_submit_order));

				alertDialog.setMessage(getResources().getString(R.string.PX_are_you_sure_you_want_to_submit_order));

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_submit),
						new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						SubmitTask sTask = new SubmitTask(context, controlIDS, aEmployee, fromtag, false);
                        sTask.execute();
					}

				});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_stay),
						new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });

				AwsomeFontDrawable fontAwDrawable = new AwsomeFontDrawable(this, R.string.fa_exclamation_circle_solid, true, false);
				fontAwDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				fontAwDrawable.setTextSize(25);
				alertDialog.setIcon(fontAwDrawable);
				alertDialog.show();
			}
		}else{
			// Reached when the batch is empty or no employee is selected.
			Toast.makeText(context,
					getResources().getString(R.string.PX_add_EMPLOYEETITLE_and_at_least_one_item_before_submit),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEmployeeSelected(DATA_EP_employee employee, boolean isSpecialPerson) {
		aEmployee = Helper_Employee.getEmployee(context, employee.getEmployeeId());
		setEmployee();
		if (dialog != null){
			if (dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onTouchEnabled() {
		iSign.setImageDrawable(
				Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
		mGetSign.setEnabled(true);
	}

	/**
	 * Called from callback
	 */
	public void signatureCallBack(String signBase64) {
		// Writes the signature to every row getCurrentList2 returns for the session's employee id,
		// then closes the signature dialog.
		List<UP_STK_Order> controlList = Helper_UP_STK_Order.getCurrentList2(context, sess.getSession_eid());
		for (UP_STK_Order control:controlList){
			control.setSignature(signBase64);
			Helper_UP_STK_Order.Update(context, control);
		}
		if (dialog != null && !isFinishing()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	
	/**
	 * Marks the batch rows as submitted off the UI thread, then resets the screen on the UI
	 * thread.
	 */
	private class SubmitTask extends AsyncTask<Void, Void, String> {

		Context mContext;
		ArrayList<Integer> controlIDS2;
		Employee_m employee;
		int newid;
		boolean exit;
		int stock_quantity;

		/**
		 * changeid becomes the next employee id and finish decides whether the activity closes.
		 * doSubbmit passes false in both places it builds this task.
		 */
		SubmitTask(Context context, ArrayList<Integer> id_s, Employee_m e, int changeid, boolean finish) {
			mContext = context;
			controlIDS2 = id_s;
			employee = e;
			newid = changeid;
			exit = finish;
			stock_quantity = stock_quantity;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "SUCCESS";
			try {
				// Each row gets the employee, submitted = 1, type = 1 and the session's project.
				// Any exception's message replaces the "SUCCESS" result.
				List<UP_STK_Order> controlList = Helper_UP_STK_Order.getIDS(mContext, controlIDS2);
				for (UP_STK_Order control:controlList){
					control.setEmployeeid(employee.getEmployeeId());
					control.setSubmitted(1);
					control.setType(1);
					control.setProjectid(sess.getSession_pid());
					Helper_UP_STK_Order.Update(context, control);
				}
			} catch (Exception e) {
				result = e.getMessage();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && result == "SUCCESS") {

				// After an NFC employee-change submit, the scanned employee becomes the employee
				// for the next batch; otherwise the screen returns to having none.
				if (newid > 0) {
					aEmployee = Helper_Employee.getEmployee(context, newid);
				} else {
					aEmployee = null;
				}
				if (exit) {
					finish();
				} else {
					// Asks Receiver_SyncItem to push pending "up_stk_order" rows.
					Intent in = new Intent(new Intent(context, Receiver_SyncItem.class));
                    in.setAction("com.tormevel.flexmanager.pushItem");
					in.putExtra("syncTYPE", "up_stk_order");
					sendBroadcast(in);
					setEmployee();
					// Reset and update
					controlIDS = new ArrayList<> ();
					updateStock(true);
				}
			} else {
				// The result here is the exception message from doInBackground, or null.
				Toast.makeText(mContext, getResources().getString(R.string.PX_error_while_submitting) + " : " + result, Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Replaces the employee fragment, passing "employeeid" when an employee is set and empty
	 * arguments otherwise.
	 */
	private void setEmployee(){

		if (aEmployee != null){
			Bundle args = new Bundle();
			args.putInt("employeeid", aEmployee.getEmployeeId());
			Fragment kpList = new Stock_Employee();
			kpList.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.employee_frame, kpList).commit();
		}else{
			Bundle args = new Bundle();

			Fragment kpList = new Stock_Employee();
			kpList.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.employee_frame, kpList).commit();
		}
	}
	
	
	/**
	 * id is either an item id as text (fromList) or raw NFC tag text converted with
	 * util_NFC.getIDFromTag. A matching row in the batch gets its quantity raised by one;
	 * otherwise a new row with quantity 1 is saved. Scanning the same tag twice gives one row with
	 * quantity 2.
	 */
	public void setStock(String id, Boolean fromList){
		boolean present = false;
		UP_STK_Order tobump = null;
		// With an empty batch there is nothing to bump, so a new row is created.
		if (controlIDS.size() > 0){
			if(fromList){
				tobump = Helper_UP_STK_Order.getCurrentItem(context,controlIDS,Integer.parseInt(id));
			}else{
				int lid = 0;

				lid = util_NFC.getIDFromTag(id);

				tobump = Helper_UP_STK_Order.getCurrentItem(context,controlIDS,lid);
			}
			if (tobump != null){
				present = true;
				tobump.setQuantity(tobump.getQuantity()+1);

				Helper_UP_STK_Order.Update(context, tobump);
			}
		}
		if (tobump == null && !present){
			UP_STK_Order up = new UP_STK_Order();
			if (sess == null){
				sess = util_Persist.retrieveSession(context);
			}else{
				up.setBy(sess.getSession_eid());	
			}
			if (fromList){
				up.setItemid(Integer.parseInt(id));
			}else{	
				up.setItemid(util_NFC.getIDFromTag(id));
			}
			//Set date to seconds
			up.setDate(System.currentTimeMillis()/1000);
			up.setQuantity(1);
			if (fromList && !setQuanity){
				up.setQuantity(1);
			}
			up.setSubmitted(0);
			
			// Save returns the new row's local id, cast to int. It is stored on the row and
			// appended to controlIDS so the refreshed list includes it.
			int localid = (int) Helper_UP_STK_Order.Save(context, up);
			up.setLocalId(localid);
			controlIDS.add(localid);
		}
		updateStock(false);
	}
	
	/**
	 * Deletes the batch rows from local storage, forgets their ids and shows the list fragment
	 * with the "BYPASS" control argument.
	 */
	public void clearStock(){
		Helper_UP_STK_Order.clearIDS (context,controlIDS);
		controlIDS = new ArrayList<> ();
		
		Fragment action =  new Stock_OrderActiveList();
    	Bundle args = new Bundle();
    	args.putString("control","BYPASS");
    	action.setArguments(args);
    	getSupportFragmentManager().beginTransaction().replace(R.id.stock_frame, action).commit();
	}
	
	/**
	 * Forgets the batch ids without deleting their rows.
	 */
	public void resetList(){
		controlIDS = new ArrayList<> ();
	}
		
	/**
	 * force empties the batch first. A non-empty batch is passed as comma-joined ids, so [3, 7, 9]
	 * becomes "3, 7, 9" in the "control" argument.
	 */
	public void updateStock(boolean force){
		if (force){
			controlIDS = new ArrayList<> ();
		}
		if (controlIDS.size()>0){
			String[] SynceIDs = new String[controlIDS.size()];
			int i = 0;
			for (Integer r : controlIDS){
				SynceIDs[i] = String.valueOf(r);
				i++;
			}
			Bundle args = new Bundle();
			args.putString("control", util_String.implode(", ", SynceIDs));
			Fragment kpList =new Stock_OrderActiveList();
			kpList.setArguments(args);
			try {
				// A fragment commit after the state is saved throws; it is caught and printed so
				// the caller carries on.
				getSupportFragmentManager().beginTransaction().replace(R.id.stock_frame, kpList).commit();
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			clearStock();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    // The repeat-count check stops a held back key from stacking dialogs. With pending items
	    // and an employee, "yes" submits and "no" finishes without deleting the rows.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0)
	    {
			if (controlIDS.size() >0 && aEmployee != null){
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    		alertDialog.setTitle(getResources().getString(R.string.PX_back_button));

				alertDialog.setMessage(getResources().getString(R.string.PX_you_have_unsubmitted_items_in_the_queue_submit_them_before_you_exit));

	    		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
					doSubbmit(0);
	    		} });

	    		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				finish();
	    		}
	    		});

				AwsomeFontDrawable fontAwDrawable = new AwsomeFontDrawable(this,
						R.string.fa_arrow_alt_circle_left_solid, true, false);
				fontAwDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
				fontAwDrawable.setTextSize(25);
				alertDialog.setIcon(fontAwDrawable);
	    		alertDialog.show();
	    		return true;
	    	}

	        // With no pending batch or no employee, back behaves as usual.
	        return super.onKeyDown(keyCode, event);
	    
	    }
	    else {
	    
	        return super.onKeyDown(keyCode, event);
	    
	    }

	}

	

	/**
	 * Handles NFC tags delivered by foreground dispatch. Only tag text of length 34 is processed;
	 * other tags are ignored without a message.
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final String t = util_NFC.readTag(context, intent);
		if (t.length() == 34) {
			String type = util_NFC.getTypeFromTag(t);
			String customer = cState.getCustomerid().toUpperCase(Locale.getDefault());
			String custom = util_NFC.getCustomerFromTag(t).toUpperCase(Locale.getDefault());
			// The customer part of the tag is compared with the connection state's customer id,
			// ignoring case. A mismatch rejects the tag.
			if (!custom.equalsIgnoreCase(customer)) {
				Toast.makeText(context, getResources().getString(R.string.PX_wrong_customer_card), Toast.LENGTH_SHORT).show();
			} else {
				// The type code picks the action: "01" sets the employee, "04" adds stock, and
				// "02" and "03" only show a message.
				if (type.equals("03")){
					Toast.makeText(context, getResources().getString(R.string.PX_assignment_to_supplier_EMPLOYEETITLEPLURAL_not_supported_at_this_time), Toast.LENGTH_SHORT).show();
				}else if (type.equals("01")){
					// Scanning an employee while one is set asks what to do. "Yes" submits under
					// the current employee and then switches to the scanned one; "no" deletes the
					// batch and switches right away.
					if (aEmployee != null){
						final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			    		alertDialog.setTitle(getResources().getString(R.string.PX_EMPLOYEETITLE_change));

						alertDialog.setMessage(getResources().getString(R.string.PX_you_scanned_another_EMPLOYEETITLE_iD_without_submitting_the_current_batch_do_you_want_to_submit_this_batch_under_the_current_EMPLOYEETITLE_no_will_clear_the_current_list));

			    		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_yes), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
						doSubbmit(util_NFC.getIDFromTag(t));
			    		} });
			    		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.PX_no), new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				clearStock();
			    				aEmployee = Helper_Employee.getEmployee(context, util_NFC.getIDFromTag(t));
			    				setEmployee();
			    		}
			    		});
						AwsomeFontDrawable fontAwDrawable = new AwsomeFontDrawable(this, R.string.fa_info_solid, true, false);
						fontAwDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
						fontAwDrawable.setTextSize(25);
						alertDialog.setIcon(fontAwDrawable);
			    		alertDialog.show();
					}else{
						// The scanned id may not match any stored employee; that case shows a
						// toast.
						aEmployee = Helper_Employee.getEmployee(context, util_NFC.getIDFromTag(t));
						if (aEmployee != null){
							setEmployee();
						}else {
							Toast.makeText(context, getResources().getString(R.string.PX_EMPLOYEETITLE_not_found), Toast.LENGTH_SHORT).show();
						}
					}
				}else if (type.equals("02")){
					Toast.makeText(context, getResources().getString(R.string.PX_you_scanned_an_ASSETLABEL_tag_please_scan_a_stock_tag), Toast.LENGTH_SHORT).show();
				}else if (type.equals("04")){
					// The raw tag text is passed on; setStock extracts the item id from it.
					setStock(t,false);
				}
			}
		}
	}


	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_switcher_stock, menu);


		MenuItem scan = menu.findItem(R.id.action_scan_barcode);
		AwsomeFontDrawable scanRes = new AwsomeFontDrawable(this, R.string.fa_barcode_solid, true, false);
		scanRes.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		scanRes.setTextSize(25);
		scan.setIcon(scanRes);

		MenuItem emp = menu.findItem(R.id.action_add_employee);
		AwsomeFontDrawable empRes = new AwsomeFontDrawable(this, R.string.fa_user_plus_solid, true, false);
		empRes.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		empRes.setTextSize(25);
		emp.setIcon(empRes);

		MenuItem ci = menu.findItem(R.id.action_add_stock);
		AwsomeFontDrawable ciRes = new AwsomeFontDrawable(this, R.string.fa_cart_plus_solid, true, false);
		ciRes.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		ciRes.setTextSize(25);
		ci.setIcon(ciRes);

		MenuItem switchProject = menu.findItem(R.id.action_switch_project);
		AwsomeFontDrawable switchProjectRes = new AwsomeFontDrawable(this, R.string.fa_random_solid, true, false);
		switchProjectRes.setTextColor(ContextCompat.getColor(this, android.R.color.white));
		switchProjectRes.setTextSize(25);
		switchProject.setIcon(switchProjectRes);

		return true;
	}

	/**
	 * Every item returns true, including ids not handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_add_employee:
			setEmployeeSpinner();
			break;

		case R.id.action_add_stock:
			selectGroup();
			break;
		case R.id.action_scan_barcode:
			launchScanner();
			break;
		// Clearing the session project and restarting makes onResume fail its pid > 0 check and
		// open project selection.
		case R.id.action_switch_project:
			sess.setSession_pid(0);
			util_Persist.storeSession(context, sess);
			finish();
			startActivity(getIntent());
			break;			

			
		}
		return true;
	}


	/**
	 * Opens an item picker for one group. Nothing is shown when the group has no items.
	 */
	private void selectItem(int gid) {

		if (itemDialog != null) {
			if (itemDialog.isShowing()) {
				itemDialog.cancel();
				itemDialog = null;
			}
		}
		itemDialog = new Dialog(this);
		itemDialog.setContentView(R.layout.v2spinnerselect_white);
		Stock_Items[] itemlist = Helper_StockItems.getAllInGroup(context, gid);
		typeList = itemDialog.findViewById(R.id.listView);
		if (itemlist != null && itemlist.length > 0) {
			StockItemAdapter adapter = new StockItemAdapter(context, R.layout.stock_listview_element, itemlist);
			typeList.setAdapter(adapter);
			typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The stock item id is read from the row's tag view and added to the batch as
					// a list item.
					int stockid = Integer.parseInt(view.findViewById(R.id.stock_listview_element_id_tag).getTag().toString());
					// now set the item
					setStock("" + stockid, true);
					itemDialog.dismiss();
				}
			});
			// add filter options

			EditText filterText = itemDialog.findViewById(R.id.filter_text);
			filterText.addTextChangedListener(new TextWatcher() {

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				public void afterTextChanged(Editable s) {
					// Clearing the filter keeps whatever list is showing; non-empty text rebuilds
					// the adapter from the filtered query.
					if (s.toString().equalsIgnoreCase("")) {

					} else {
						Stock_Items[] itemlist = Helper_StockItems.getAllinGroupFilter(context, gid, s.toString());
						StockItemAdapter adapter = new StockItemAdapter(context, R.layout.stock_listview_element, itemlist);
						typeList.setAdapter(adapter);
					}
				}
			});
			// show it
			if (!itemDialog.isShowing()) {
				itemDialog.show();
			}
		}
	}

	/**
	 * Opens the stock group picker; choosing a group chains into selectItem.
	 */
	private void selectGroup() {
		if (stockDialog != null) {
			if (stockDialog.isShowing()) {
				stockDialog.cancel();
				stockDialog = null;
			}
		}
		stockDialog = new Dialog(this);
		stockDialog.setContentView(R.layout.v2spinnerselect_white);

		final ListView gridView = stockDialog.findViewById(R.id.listView);
		Stock_Groups[] all = Helper_StockGroups.getAll(context);

		StockGroupSpinner adapter = new StockGroupSpinner(context, R.layout.group_spinner, all);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				RelativeLayout rl = view.findViewById(R.id.projectMaster);
				// The group id comes from the row's tag. The item dialog opens before this group
				// dialog is dismissed.
				int gid = Integer.parseInt(rl.getTag().toString());
				selectItem(gid);
				stockDialog.dismiss();
			}
		});

		EditText filterText = stockDialog.findViewById(R.id.filter_text);
		filterText.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {

				// groups caches the last filter result. Each change re-queries, and the adapter is
				// replaced only when the result is non-empty, so text that matches nothing keeps
				// the previous list.
				if (s.toString().equalsIgnoreCase("")) {
					if (groups != null && groups.length > 0) {
						StockGroupSpinner adapter = new StockGroupSpinner(context, R.layout.group_spinner, groups);
						gridView.setAdapter(adapter);
					}
				}
				groups = Helper_StockGroups.getAllFilter(context, s.toString());
				if (groups != null && groups.length > 0) {
					StockGroupSpinner adapter = new StockGroupSpinner(context, R.layout.group_spinner, groups);
					gridView.setAdapter(adapter);
				}
			}
		});

		// show it
		if (!isFinishing()) {
			if (!stockDialog.isShowing()) {
				stockDialog.show();
			}

		}
	}

	

	
/**
 * Opens the employee search dialog in the shared dialog field, listing employees of the session
 * project.
 */
private void setEmployeeSpinner(){
	if (dialog != null) {
		if (dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}
	dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	dialog.setContentView(R.layout.employe_search_order);
	final EditText responsibleSearchEmployee = dialog.findViewById(R.id.search_employee);
	RecyclerView recyclerViewEmployees = dialog.findViewById(R.id.employeeView);
	recyclerViewEmployees.setHasFixedSize(true);
	recyclerViewEmployees.setLayoutManager(
			new LinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false)
	);
	final TextView countView = dialog.findViewById(R.id.textNumberEmployee);
	// The count label and the reset icon both clear the adapter filter and the search text.
	countView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (employeeAdapter != null) {
				employeeAdapter.getFilter().filter("");
			}
			responsibleSearchEmployee.setText("");
		}
	});
	
	
	// Filters on every keystroke through the adapter's Filter.
	responsibleSearchEmployee.addTextChangedListener(
			new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (employeeAdapter != null) {
					employeeAdapter.getFilter().filter(s.toString());
				}
			}
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
	ImageView imgreset = dialog.findViewById(R.id.imageResetFilterEmployee);
	imgreset.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (employeeAdapter != null) {
				employeeAdapter.getFilter().filter("");
			}
			responsibleSearchEmployee.setText("");
		}
	});

	// Employees for the session project, sorted by surname ascending. The change listener keeps
	// the adapter in step with Realm writes and is removed in clearLists.
	query = Helper_Employee.getEmployeesSettingRealm(context, sess.getSession_pid(), mRealm, "");
	list = query.findAll().sort("surname", Sort.ASCENDING);
	list.addChangeListener(changeListener);
	if (list != null) {
		recyclerViewEmployees.setVisibility(View.VISIBLE);
		employeeAdapter = new EmployeeRecycleViewAdapter2(context, list,this,
				0 ,false,mRealm,sess.getSession_pid());
		recyclerViewEmployees.setAdapter(employeeAdapter);
		// Shows the unfiltered total, so 12 employees give "[ 12 ]"; filtering does not update it.
		String newCount = "[ " + list.size() + " ]";
		countView.setText(newCount);
	} else {
		countView.setText("[ 0 ] ");
		recyclerViewEmployees.setVisibility(View.GONE);
	}

	if (!isFinishing()) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}


	public void launchScanner() {
		// The scan result returns through onActivityResult with RC_BARCODE_CAPTURE.
		app_Permissions.launchScanner(this);
	}

	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == util_Constants.RC_BARCODE_CAPTURE) {
			if (resultCode == RESULT_OK) {
				String barCodeResult = data.getStringExtra(util_Constants.KEY_CAPTURED_RAW_BARCODE);
				if (barCodeResult != null) {
					// The raw barcode is looked up as a part number. A match is added via setStock
					// using the item's getStockcategoryId value.
					Stock_Items s = Helper_StockItems.getPartNo(context, barCodeResult);

					if (s != null) {
						setQuanity = true;
						// set the quantity
						setStock(Integer.toString(s.getStockcategoryId()), true);

					} else {
						Toast.makeText(context,
								getResources().getString(
										R.string.PX_scanned_item_does_not_exist_in_database_or_its_part_number_is_missing),
										Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, getResources().getString(R.string.PX_cannot_read_item),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    @Override
	protected void onDestroy() {
        super.onDestroy();
		// Change listeners are removed before the Realm that owns the results is closed.
		clearLists();

        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Detaches the employee results listener and drops the query and adapter references. Failures
     * are printed, not thrown.
     */
    public void  clearLists() {
		try {
			if (list != null) {
				list.removeAllChangeListeners();
			}
			query = null;
			employeeAdapter = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
