/*
 * Assigns one equipment item to an employee. The equipment id comes from the "eqid" fragment
 * argument. A horizontal, searchable list of employees sorted by surname is backed by live Realm
 * results, and tapping one stores its id. On save, the training modules required for the
 * equipment's category are checked against that employee. A flex option then decides whether a
 * signature is captured in a dialog before assignAsset runs. assignAsset stores a checkout record,
 * marks the equipment as assigned, asks the sync receiver to push it and returns the host to its
 * home view. The host activity must implement SetTitle and ProcessAction.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu.EquipmentConstants;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentTrainingRequirement;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQ_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentTrainingRequirements;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQA_CheckOut;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Acts as the employee adapter's selection listener and as the Signature view's touch listener, so
 * both report back into this fragment's fields.
 */
public class ActionAssign extends BaseFragment implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener, Signature.onTouchEnabled {

    /**
     * Both callbacks are cast from the host activity in onAttach, which runs before onCreateView
     * uses them.
     */
    SetTitle mCallback;
    ProcessAction nCallback;
    View view = null;
    LinearLayout mClear;
    LinearLayout mContent2; //MY SIGNATURE AREA
    LinearLayout mGetSign;
    ImageView iSign;
    private Bitmap mBitmap;
    /**
     * Points at the signature panel once the dialog is built, and is the view handed to
     * Signature.save when the signature is captured.
     */
    View mView; //GENERAL VIEW AREA
    Signature mSignature;
    private Activity context;
    ConnectionState cState;
    TextView employeeNumber;
    EquipmentList e;
    Session sess;
    int eqid;
    RealmQuery<DATA_EP_employee> query;
    /**
     * Zero means no employee has been chosen yet; the save paths without training modules skip
     * saving in that case.
     */
    int employeeid = 0;
    int projectid = 0;
    int companyid = 0;
    RealmResults<DATA_EP_employee> list;
    private EditText searchEmployee;
    ImageView imageResetFilterEmployee;
    RecyclerView recyclerView;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    Dialog dialog;

    /**
     * Fires from the Signature view created in showSignatureDialog with this as its listener, so
     * iSign and mGetSign already exist. It turns the save icon green and lets the signature be
     * saved.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    /**
     * Keeps only the id of the most recent selection, whatever isChecked says, so the last tap
     * decides who receives the equipment.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isChecked) {

        employeeid = employee.getEmployeeId();
        companyid = 0;

    }

    public ActionAssign() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState){

        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        // The arguments bundle must be set; a missing "eqid" key gives 0, and the equipment lookup
        // below then decides whether the screen is built.
        eqid = getArguments().getInt("eqid");
        e = Helper_EquipmentListRealm.getEquipment(context, eqid);
        view = inflater.inflate(R.layout.asset_assign, parent, false);
        // Without matching equipment the bare layout comes back with no title update, listeners or
        // employee list.
        if(e == null){
            return view;
        }

        sess = util_Persist.retrieveSession(context);

        mCallback.updateTitle(context.getResources().getString(R.string.PX_assign_to_EMPLOYEETITLE));

        LinearLayout title = (LinearLayout) view.findViewById(R.id.title_header);
        TextView save = (TextView) view.findViewById(R.id.saveButton);

        searchEmployee =  view.findViewById(R.id.search_employee);
        employeeNumber =  view.findViewById(R.id.textNumber);
        imageResetFilterEmployee =  view.findViewById(R.id.imageResetFilterEmployee);

        // Clearing the text also fires the TextWatcher added in populateEmployeeRecyclerView, so
        // the filter is reset with an empty string a second time.
        imageResetFilterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter("");
                }

                searchEmployee.setText("");
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(e != null) {

                    // The numeric argument passed here goes to the helper unchanged.
                    EquipmentTrainingRequirements[] training =  Helper_EquipmentTrainingRequirement.getTraining(context,e.getCategory(),10);

                    if(training.length > 0) {
                        // The array is sized for every requirement, but only the first add slots
                        // are filled. With three requirements, one tied to project 7 and the
                        // equipment on project 5, add ends at 2, qual[2] stays null and the whole
                        // array is still passed on.
                        String []  qual = new String[training.length];
                        int add =0;

                        // Requirements bound to a project only count for equipment on that project
                        for(EquipmentTrainingRequirements q : training){

                            if(q.getProjectid() > 0) {

                                if(q.getProjectid() == e.getProjectid()) {
                                    qual[add] = q.getModuleid() + "";
                                    add++;
                                }

                            } else {
                                qual[add] = q.getModuleid()+"";
                                add++;
                            }
                        }

                        if (add > 0) {

                            // Assignment goes ahead only when the training helper accepts the
                            // employee for every collected module id.
                            if (Helper_EmployeeTraining.EmployeeManditoryCheck(context, qual, employeeid)) {

                                // Only the value "1", in any letter case, asks for a signature; a
                                // null or any other value saves at once with an empty signature
                                // string.
                                String p = Helper_FlexOption.getID(context, "EQ_APP_AssignmentSignature");

                                if((p != null) && p.equalsIgnoreCase("1")){
                                    showSignatureDialog();
                                }else{
                                    assignAsset("");
                                }

                            } else {

                                // The failure alert has a single OK button that only closes it, so
                                // the user stays on this screen and can pick someone else.
                                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(context.getResources().getString(R.string.PX_training_assessment_failed));
                                alertDialog.setMessage(context.getResources().getString(R.string.PX_this_item_cannot_be_checked_out_to_employee_missing_the_necessary_training_qualifications_to_operate_this_machine));
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.PX_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                AwsomeFontDrawable drawable = new AwsomeFontDrawable(context,R.string.fa_file_certificate_solid, true, false);
                                drawable.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                                drawable.setTextSize(25);

                                alertDialog.setIcon(drawable);
                                alertDialog.show();
                            }
                        } else if (employeeid != 0) {
                            String p = Helper_FlexOption.getID(context, "EQ_APP_AssignmentSignature");

                            if((p != null) && p.equalsIgnoreCase("1")){
                                showSignatureDialog();
                            }else{
                                assignAsset("");
                            }
                        }
                    } else if (employeeid != 0) {
                        String p = Helper_FlexOption.getID(context, "EQ_APP_AssignmentSignature");

                        if((p != null) && p.equalsIgnoreCase("1")){
                            showSignatureDialog();
                        }else{
                            assignAsset("");
                        }
                    }
                }
            }
        });

        recyclerView = view.findViewById(R.id.employeeView);

        // Both drawables use the connection state's light colour with 12-pixel corners.
        // Color.parseColor throws IllegalArgumentException if that string isn't a colour it can
        // parse.
        GradientDrawable gi = new GradientDrawable();
        gi.setCornerRadius(12);
        gi.setColor(Color.parseColor(cState.getColour_light()));

        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(12);
        g.setColor(Color.parseColor(cState.getColour_light()));

        title.setBackground(gi);
        // Runs after employeeNumber and searchEmployee are found, since it writes the count to the
        // first and attaches the filter watcher to the second.
        populateEmployeeRecyclerView();

        return view;
    }


    /**
     * Cancels any earlier signature dialog that is still showing and builds a fresh one with a new
     * Signature view. The sign-off and declaration sections are hidden, so only the drawing pad
     * and its clear and save controls remain.
     */
    private void showSignatureDialog(){

        if(dialog  != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.standard_signature);
        TableLayout tl = (TableLayout) dialog.findViewById(R.id.sign_off_by_layout);
        tl.setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.declaration_panel);
        ll.setVisibility(View.GONE);

        mContent2 = (LinearLayout) dialog.findViewById(R.id.signaturePanel);

        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent2.addView(mSignature);
        mClear = (LinearLayout) dialog.findViewById(R.id.clear);
        mGetSign = (LinearLayout) dialog.findViewById(R.id.getsign);
        iSign = (ImageView) dialog.findViewById(R.id.getsign_image);
        mGetSign.setEnabled(false);

        // mGetSign was disabled on the line before, so this always applies the grey tint; green
        // comes only from onTouchEnabled or not at all.
        if(mGetSign.isEnabled()){
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.class_good)));
        }else{
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));
        }

        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the pad also disables saving again until the next touch re-enables it
                // through onTouchEnabled.
                mSignature.clear();
                mGetSign.setEnabled(false);

                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mView was set to the signature panel before the dialog was shown, so it is never
                // null by the time this button can be tapped.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A null bitmap saves nothing and leaves the dialog open so the user can try
                // again.
                if (mBitmap != null) {

                    String a = util_Photo.encodeImage(mBitmap, true);
                    assignAsset(a);

                    // Dismissing a dialog while its activity is finishing can fail, so the dismiss
                    // is skipped in that case.
                    if (!context.isFinishing()) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
            }
        });

        // Assigned after the listeners but before show(), which is the last point at which the
        // save handler could still see a null.
        mView = mContent2;

        if (!context.isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }

    }

    /**
     * Takes an encoded signature, or an empty string when none is required. It saves a checkout
     * that says who did the assignment, to whom and when, then updates the equipment record to
     * match.
     */
    private void assignAsset(String signature){

        UP_EQA_CheckOut checkout = new UP_EQA_CheckOut();
        checkout.setBy(sess.getSession_eid());
        checkout.setEmployeeid(employeeid);
        checkout.setEqid(e.getEquipmentlistId());
        // The date is stored in whole seconds, and the integer division drops milliseconds, so
        // 12,345 ms becomes 12.
        checkout.setDate(System.currentTimeMillis() / 1000);
        checkout.setSignature(signature);
        checkout.setSubmitted(1);

        // The checkout is saved before the broadcast below, so it is already stored when the sync
        // request goes out.
        Helper_EQ_CheckOut.Save(context, checkout);

        e.setAssignedto(employeeid);
        Helper_EquipmentListRealm.Update(context, e);

        // The explicit intent goes to Receiver_SyncItem, with the syncTYPE extra naming the kind
        // of upload to push.
        Intent intent = new Intent(new Intent(context, Receiver_SyncItem.class));
        intent.setAction("com.tormevel.flexmanager.pushItem");
        intent.putExtra("syncTYPE", "up_equipment_checkout");
        context.sendBroadcast(intent);

        Toast.makeText(context, context.getResources().getString(R.string.PX_submitted), Toast.LENGTH_SHORT).show();

        // Hands control back to the host with the T_HOME code once the assignment is saved.
        nCallback.processAction(EquipmentConstants.T_HOME);
    }


    /***** Listeners **********/



    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        // Turns Realm's change sets for the employee results into fine-grained RecyclerView
        // notifications, applying deletions, then insertions, then changes.
        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {

            if (changeSet == null) {
                // The first time async returns with an null changeSet.
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }

                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();

            // Going from the last range back keeps earlier start indexes valid. With ranges at 2
            // and at 5, removing 5 first leaves index 2 where it was.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }

            }

            // Insertion and change ranges are applied from first to last.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }

            }

            OrderedCollectionChangeSet.Range[] changeRange = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : changeRange) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }

        }
    };

    private void populateEmployeeRecyclerView() {

        // Employees scroll horizontally in a single row.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);

        // The query runs on the activity's shared Realm instance, and the results are sorted by
        // surname, A to Z, before the listener is attached.
        query = Helper_Employee.getEmployeesSettingRealm(context, 0, EQActivity.mRealm, "");
        list = query.findAll().sort("surname", Sort.ASCENDING);
        list.addChangeListener(changeListener);

        if(list != null){
            recyclerView.setVisibility(View.VISIBLE);
            // The count is shown in brackets, for example "[ 42 ]" for 42 employees.
            employeeNumber.setText("[ "+list.size() +" ]");
            // The adapter gets this fragment as its listener, so selections arrive in
            // onEmployeeSelected.
            employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, employeeid,false,EQActivity.mRealm,0);
            recyclerView.setAdapter(employeeAdapter);
        } else {
            employeeNumber.setText("[ 0 ]");
            recyclerView.setVisibility(View.GONE);
        }


        // Every keystroke refilters the adapter with the full current text.
        searchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (employeeAdapter != null) {
                    employeeAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    /**
     * The listener has to come off before the view is gone, or Realm would keep notifying an
     * adapter that no longer has a screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Removes the Realm listeners and drops the results, query and adapter; any exception is
     * printed and swallowed so teardown continues.
     */
    public void clearLists(){

        try {

            if (list != null) {
                list.removeAllChangeListeners();
            }

            list = null;
            query = null;
            employeeAdapter = null;

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Either cast failing throws a ClassCastException, so a host that lacks one of the two
     * interfaces fails as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mCallback = (SetTitle) context;
            nCallback = (ProcessAction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SetTitle");
        }
    }


    /**
     * The host uses this to show the assignment title in its own header.
     */
    public interface SetTitle {
        void updateTitle(String title);
    }

    /**
     * Receives an EquipmentConstants code that tells the host which view to show next.
     */
    public interface ProcessAction {
        void processAction(long action);
    }

}
