/*
 * Captures a crew member's signature for a job risk audit and stores it on an attendance record.
 * When an attendance record is passed in, or NFC mode is on, it shows that person's card.
 * Otherwise it shows a searchable horizontal list of employees or subcontractor employees, and a
 * pick is accepted only if that person meets the audit's training requirements. The save button's
 * enabled state follows the mandatory-signature option and whether the pad has been drawn on.
 * Saving writes the signature and a submitted flag, either updating the existing record or finding
 * or creating one by audit, company, person and app code 18, and then closes the screen. A static
 * Realm is opened in onCreate, shared with the list queries and adapters, and closed in onDestroy
 * after the list listeners are removed.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.JobRiskMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.SubEmployeeRecycleViewAdapter2;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;

/**
 * Acts as the listener for both list adapters, which report the picked employee or sub-employee,
 * and for the Signature pad, which calls onTouchEnabled once the user draws.
 */
public class CrewSignatureActivity extends BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, Signature.onTouchEnabled {
    Context context;
    /**
     * Static, so it is shared by every instance of this activity. It is opened in onCreate, handed
     * to the list queries and adapters, and closed in onDestroy.
     */
    public static Realm mRealm;
    TextView vId, vName, vJob;
    ImageView vEmpPhoto, iSign;
    public static String tempDir;
    String optionSignatureMandator;
    LinearLayout mCurrentSig, scannedLayout, searchLayout, mContent, mBack;
    LinearLayout mSave, mClear, mGetSign;
    Session sess;
    ConnectionState cState;
    RecyclerView recyclerView;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    RealmQuery<DATA_EP_employee> query;
    RealmResults<DATA_EP_employee> list;
    RealmQuery<DATA_SUB_employee> querySub;
    RealmResults<DATA_SUB_employee> listSub;
    ImageView vCurrent;
    private EditText responsibleSearchEmployee;
    View mView;
    Signature mSignature;
    private Bitmap mBitmap;
    /**
     * Id of the chosen employee or sub-employee. 0 means nobody is chosen, and in that case the
     * save handler only shows a prompt.
     */
    int responsibleid = 0;
    boolean selectedResponsible = false;
    /**
     * Local id of an existing attendance record, passed in under "localID". 0 means none was
     * passed.
     */
    int localid = 0 ;
    int aid = 0;
    /**
     * The attendance record being signed. It is null until one is loaded from the intent or found
     * or created by the save handler.
     */
    UP_Attendance iAttend;
    UP_JRM_job_risk aAudit;
    /**
     * Defaults to true, so without the extra the screen shows the scanned-person card rather than
     * the search list.
     */
    boolean nfcAttendees = true;
    public int count = 1;
    public String current = null;
    /**
     * Set from the JRM_Crew_Mandatory option. When true, the save button starts disabled and is
     * enabled only after drawing.
     */
    boolean signatureMandatory = false;
    /**
     * True once the pad reports a stroke, and false again after Clear. The save handler writes the
     * signature image only when this is true, so an untouched pad leaves any stored signature as
     * it is.
     */
    boolean hasSign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crew_and_signature);
        iAttend = null;
        mRealm = Realm.getDefaultInstance();
        // The application context is used for toasts, Glide and helper calls instead of the
        // activity itself.
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle extras = getIntent().getExtras();
        // This local shadows the aid field, which therefore stays 0. The audit is reached only
        // through aAudit.
        int aid = extras.getInt("aid", 0);
        localid = extras.getInt("localID", 0);
        // The field's current value, true, is the default when the extra is absent.
        nfcAttendees = extras.getBoolean("nfcAttendees", nfcAttendees);
        // An id of 0 or less skips the lookup, leaving iAttend null. The same rule leaves aAudit
        // null on the next line.
        if (localid > 0) { iAttend = Helper_UP_Attendance.getID(context, localid); }
        if (aid > 0) { aAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid); }
        // findViews must follow both lookups because it chooses the layout mode from iAttend and
        // builds the list from aAudit.
        findViews();
        if (savedInstanceState != null) {
            // The selection is restored only after findViews has run, so the list adapter built
            // there received the field's value as it was before this point.
            responsibleid = savedInstanceState.getInt("responsibleid", responsibleid);
            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible", selectedResponsible);
        }
    }

    /**
     * Uses the same keys as the launching intent extras ("aid", "localID", "nfcAttendees")
     * alongside the responsible selection.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("responsibleid", responsibleid);
        outState.putBoolean("selectedResponsible", selectedResponsible);
        outState.putBoolean("nfcAttendees", nfcAttendees);
        if (aAudit != null) { outState.putInt("aid", aAudit.getLocalId()); }
        if (iAttend != null) { outState.putInt("localID", iAttend.getLocalId()); }
        super.onSaveInstanceState(outState);
    }

    private void findViews() {
        // Only the value "1", compared without regard to case, makes the signature mandatory. A
        // null option or any other value leaves it optional.
        optionSignatureMandator = Helper_FlexOption.getID(context, "JRM_Crew_Mandatory");
        if (optionSignatureMandator != null && optionSignatureMandator.equalsIgnoreCase("1")) {
            signatureMandatory = true;
        }
        responsibleSearchEmployee = (EditText) findViewById(R.id.search_responsible_employee);
        vEmpPhoto = (ImageView) findViewById(R.id.employee_photoid);
        vId = (TextView) findViewById(R.id.employee_companyid);
        vName = (TextView) findViewById(R.id.project_listview_element_table_projectname);
        vJob = (TextView) findViewById(R.id.project_address);
        scannedLayout = (LinearLayout) findViewById(R.id.layout_scanned);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        responsibleSearchEmployee = (EditText) findViewById(R.id.search_responsible_employee);
        recyclerView = (RecyclerView) findViewById(R.id.responsibleEmpView);
        mContent = (LinearLayout) findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) findViewById(R.id.currentSignature);

        // The pad is built in code and added to signaturePanel. Passing this registers the
        // activity for the onTouchEnabled callback.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);
        mClear = (LinearLayout) findViewById(R.id.clear);
        mGetSign = (LinearLayout) findViewById(R.id.getsign);
        mBack = (LinearLayout) findViewById(R.id.backButton);
        iSign = (ImageView) findViewById(R.id.getsign_image);
        // setEvents reads signatureMandatory and iAttend, so it runs after the option lookup
        // above.
        setEvents();
        // Search mode is used only when NFC mode is off and no attendance record was passed. Every
        // other combination shows the scanned card, which reads iAttend.
        if (!nfcAttendees && iAttend == null) {
            scannedLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            populateResponsibleEmployeeRecyclerView();
        } else {
            scannedLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            setScannedEmployee();
        }
    }

    /**
     * Fills the person card from iAttend, which must be set. A company above 0 means a
     * subcontractor employee, looked up only when eid is above 0; otherwise the record is a direct
     * employee. The photo is the file named with the person's id plus .jpg in the photo folder
     * (type 3 for sub-employees, 2 for employees), served through the FileProvider authority. When
     * that file is missing, the blank-employee drawable is shown instead.
     */
    public void setScannedEmployee() {
        if (iAttend.getCompany() > 0) {
            if (iAttend.getEid() > 0) {
                SubEmployee_m e = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());
                if (e != null) {
                    String path = util_FileSystem.getPhotoPath(context, 3);
                    File file = new File(path, e.getSubemployeeId() + ".jpg");
                    Integer examplePhotoID = R.drawable.ic_blank_employee;
                    if (file.exists()) {
                        Uri cu = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                        // Disk and memory caching are both skipped, so a photo file rewritten
                        // under the same name is shown fresh rather than from cache.
                        Glide.with(context).load(cu).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                    } else {
                        Glide.with(context).load(examplePhotoID).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                    }
                    Subcontractor sub = Helper_Subcontractor.getSubcontractor(context, e.getSubid());
                    // The company line shows the subcontractor's name, or is hidden when that
                    // subcontractor is not found.
                    if (sub != null) { vId.setText(sub.getCompanyname()); } else { vId.setVisibility(View.GONE); }
                    vName.setText(e.getSurname() + ", " + e.getFirstname());
                    vJob.setText(e.getJobtitle());
                }
            }
        } else {
            // This branch has no eid-above-0 check, so the employee lookup runs for any eid.
            Employee_m e = Helper_Employee.getEmployee(context, iAttend.getEid());
            if (e != null) {
                String path = util_FileSystem.getPhotoPath(context, 2);
                vEmpPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = new File(path, e.getEmployeeId() + ".jpg");
                Integer examplePhotoID = R.drawable.ic_blank_employee;
                if (file.exists()) {
                    Uri cu = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                    Glide.with(context).load(cu).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);

                } else {
                    Glide.with(context).load(examplePhotoID).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                }
                // Direct employees show their company id in the same field that shows the
                // subcontractor name for sub-employees.
                vId.setText(e.getCompanyid());
                vName.setText(e.getSurname() + ", " + e.getFirstname());
                vJob.setText(e.getJobtitle());
            }
        }
    }

    public void setEvents() {
        // While a finger is down on the panel, parents are told not to intercept, so a scrolling
        // container cannot take over the stroke. ACTION_UP hands interception back, and returning
        // false leaves the event unconsumed.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.signaturePanel) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits, so multi-touch actions compare as
                    // their base action.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Without the mandatory option, the save button works from the start, even on an empty
        // pad. The green or grey tint mirrors the enabled state.
        if (!signatureMandatory) { mGetSign.setEnabled(true); } else { mGetSign.setEnabled(false); }
        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }
        // The panel, not the pad itself, is the view that save() captures into the bitmap.
        mView = mContent;
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing disables save even when signatures are optional. Only a new stroke,
                // through onTouchEnabled, enables it again.
                hasSign = false;
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A null bitmap ends the handler without any message.
                if (mBitmap != null) {
                    // Existing-record path: the record is updated on a background task, which
                    // finishes the activity once the write returns.
                    if (iAttend != null) {
                        if (hasSign) { iAttend.setSignature(util_Photo.encodeImage(mBitmap, true)); }
                        mCurrentSig.setVisibility(View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);
                        iAttend.setSubmitted(1);
                        final SaveItem task = new SaveItem(context, iAttend);
                        task.execute();
                    } else {
                        // New-selection path: this needs aAudit set and a chosen person, meaning
                        // responsibleid above 0.
                        if (responsibleid > 0) {
                            // Looks for a record matching the audit's local id, company, person
                            // and app code 18. The same code is set on new records below, so
                            // signing again finds the first record instead of adding another.
                            iAttend = Helper_UP_Attendance.getLocalEmployeeCourse(context, aAudit.getLocalId(), aAudit.getCompany(), responsibleid, 18);
                            if (iAttend == null) {
                                iAttend = new UP_Attendance();
                                iAttend.setLcId(aAudit.getLocalId());
                                iAttend.setCompany(aAudit.getCompany());
                                iAttend.setEid(responsibleid);
                                if (hasSign) { iAttend.setSignature(util_Photo.encodeImage(mBitmap, true)); }
                                mCurrentSig.setVisibility(View.VISIBLE);
                                vCurrent.setImageBitmap(mBitmap);
                                iAttend.setSubmitted(1);
                                iAttend.setApp(18);
                                // Save returns the new local id as a long, which is narrowed to
                                // int and stored on the record. This write runs on the UI thread,
                                // unlike the update done by SaveItem.
                                int r = (int) Helper_UP_Attendance.Save(context, iAttend);
                                iAttend.setLocalId(r);
                                finish();
                            } else {
                                // A matching record gets the same fields and is written by a
                                // synchronous Update.
                                if (hasSign) {iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));}
                                mCurrentSig.setVisibility(View.VISIBLE);
                                vCurrent.setImageBitmap(mBitmap);
                                iAttend.setSubmitted(1);
                                iAttend.setApp(18);
                                Helper_UP_Attendance.Update(context, iAttend);
                                finish();
                            }
                        } else {
                            Toast.makeText(context, R.string.PX_please_select_employee, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens the audit main screen with an empty bundle, so no audit id is passed.
                final Intent intent = new Intent(context, JobRiskMain.class);
                final Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // A stored non-null, non-empty signature is decoded and shown as the current signature
        // when the screen opens.
        if (iAttend != null) {
            if (iAttend.getSignature() != null && !iAttend.getSignature().equalsIgnoreCase("")) {
                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(iAttend.getSignature()));
            }
        }
    }

    /**
     * Writes the record off the UI thread and closes the activity once the write returns. The
     * fixed result string is not inspected.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_Attendance item;

        SaveItem(Context context, UP_Attendance item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(final Void... params) {
            Helper_UP_Attendance.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(final String results) {
            // Runs on the main thread after doInBackground, so the screen closes only after the
            // update call has returned.
            finish();
            super.onPostExecute(results);
        }
    }

    // RecyclerView Requirements
    private void populateResponsibleEmployeeRecyclerView() {
        // Builds a horizontal, searchable list. It holds subcontractor employees of the audit's
        // company when that company is above 0, otherwise employees of the audit's project, sorted
        // by surname in both cases. Requires aAudit set.
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.responsibleEmpView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (aAudit.getCompany() > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, aAudit.getCompany(), mRealm, "");
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            // The listener keeps the adapter in step with later Realm changes. It is removed in
            // clearLists before the Realm is closed.
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter receives the current responsibleid, which is 0 on a fresh start
                // because the saved selection is restored after findViews.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, responsibleid, false, mRealm, aAudit.getCompany());
                recyclerView.setAdapter(subemployeeAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            query = Helper_Employee.getEmployeesSettingRealm(context, aAudit.getProjectid(), mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);
            if (list != null) {
                recyclerView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, responsibleid, false, mRealm, aAudit.getProjectid());
                recyclerView.setAdapter(employeeAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Each keystroke filters the adapter built above. The branch tests the same company value
        // used to build the list, so the filter reaches the list that is on screen.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (aAudit.getCompany() > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(arg0.toString());
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(arg0.toString());
                    }
                }
            }
        });
    }

    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isSelected) {
        // Hides the keyboard from whichever view holds focus, so the list is uncovered after a
        // pick. When nothing has focus, there is nothing to hide.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (aAudit != null) {
            // Company 0 is passed for direct employees. Only someone who meets the training
            // requirements of the audit's type becomes the selection.
            if (Helper_JRM_MasterTraining.hasTrainingRequirements(context, aAudit.getTypeid(), 0, employee.getEmployeeId())) {
                responsibleid = employee.getEmployeeId();
                selectedResponsible = true;
            } else {
                // A failed check also drops any earlier choice, so pressing save afterwards asks
                // for a selection.
                responsibleid = 0;
                selectedResponsible = false;
                Toast toast = Toast.makeText(context, employee.getFirstname() + " " + getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // Without an audit, the pick is accepted without the training check.
            responsibleid = employee.getEmployeeId();
            selectedResponsible = true;
        }
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee subemployee) {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (aAudit != null) {
            // Sub-employees pass their subcontractor id as the company for the training check.
            if (Helper_JRM_MasterTraining.hasTrainingRequirements(context, aAudit.getTypeid(), subemployee.getSubid(), subemployee.getSubemployeeId())) {
                responsibleid = subemployee.getSubemployeeId();
                selectedResponsible = true;
            } else {
                responsibleid = 0;
                selectedResponsible = false;
                Toast toast = Toast.makeText(context, subemployee.getFirstname() + " " + getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            responsibleid = subemployee.getSubemployeeId();
            selectedResponsible = true;

        }
    }

    // RecyclerView Listeners
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> collection, OrderedCollectionChangeSet changeSet) {
            // A null change set carries no ranges, so the whole list is redrawn instead.
            if (changeSet == null) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Deletion ranges ascend by index, so walking them backwards keeps the remaining
            // indices valid. With ranges at 1 (length 1) and 4 (length 2), removing rows 4 to 5
            // first leaves row 1 where it was. Removing row 1 first would shift the later rows to
            // 3 to 4.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }
            // Insertions and then changes are applied in ascending order, after all removals.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
            }
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();
            for (OrderedCollectionChangeSet.Range range : modifications) {
                if (employeeAdapter != null) {
                    employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        }
    };

    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> collection, OrderedCollectionChangeSet changeSet) {
            // Same rules as the employee listener: a null change set means a full redraw, and
            // deletions are applied last-first.
            if (changeSet == null) {
                if (subemployeeAdapter != null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Walking backwards keeps later deletion indices valid, exactly as in the employee
            // listener.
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
    public void onTouchEnabled() {
        // Called by the Signature pad when the user draws. This is the only place that enables
        // save after a Clear, or at all when signatures are mandatory.
        hasSign = true;
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    private void goBackToCrewList() {
        // Returns to the audit screen carrying the audit's local id under "aid", so aAudit must be
        // set.
        final Intent intent = new Intent(context, JobRiskMain.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("aid", aAudit.getLocalId());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list listeners belong to results from this Realm, so they are removed before the
        // Realm is closed.
        clearLists();
        if (mRealm != null && !mRealm.isClosed()) { mRealm.close(); }
    }

    public void clearLists() {
        try {
            // Removes the listeners from both lists, then sets only the employee query and adapter
            // to null. Any exception is printed and swallowed, so teardown continues to the Realm
            // close.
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
