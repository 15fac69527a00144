/*
 * Activity that records a crew member's signature against an attendance record, either for an
 * existing attendance or for a new one tied to an FLRA audit. onCreate loads the attendance
 * (intent key "localID") and/or the audit (intent key "aid"), restores any saved selection, and
 * then calls findViews. findViews builds the UI, wires the events and picks a mode. Scanned mode
 * shows one known employee. Search mode shows a Realm-backed list of project employees or
 * subcontractor employees, with an optional company switch. The signature pad enables the save
 * button through onTouchEnabled, and saving either updates the existing attendance in the
 * background or creates a new one, then finishes. The Realm instance opened in onCreate feeds the
 * queries and adapters, and it is closed in onDestroy after the result listeners are removed.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.tormevel.flexsummary.flexflratwo.ui.flra.FLRA_2_Main;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.CompaniesRecycleViewAdapter;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for all three pickers (employee, subcontractor employee, company) and for
 * the signature pad's first-touch callback that enables saving.
 */
public class FLRACrewSignatureActivity extends BaseActivity implements
        EmployeeRecycleViewAdapter2.EmployeesAdapterListener, SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener,
        CompaniesRecycleViewAdapter.CompaniesAdapterListener, Signature.onTouchEnabled {

    /**
     * Built only in search mode when companyid is 0. clearLists nulls it on destroy.
     */
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    /**
     * Built in search mode when companyid is greater than 0, listing that subcontractor's
     * employees.
     */
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;
    private CompaniesRecycleViewAdapter companyAdapter;
    private EditText responsibleSearchEmployee;
    private EditText companySearch;

    Context context;
    LinearLayout mSave;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
    RecyclerView recyclerView;
    LinearLayout searchCompanyLayout;
    LinearLayout searchLayout;
    LinearLayout mClear;
    LinearLayout mGetSign;
    LinearLayout mBack;
    ConnectionState cState;
    //    Variables
    int responsibleid = 0;
    /**
     * Holds 0 for the own company, whose name comes from cState, or a subcontractor id when
     * greater than 0. This value decides which employee list is queried and is stored on a newly
     * created attendance.
     */
    int companyid = 0;
    boolean selectedResponsible = false;
    /**
     * Taken from the intent extra "localID". A value above 0 loads an existing attendance into
     * iAttend.
     */
    int localid = 0;
    private Bitmap mBitmap;
    /**
     * The view handed to Signature.save; setEvents points it at the signature panel container.
     */
    View mView;

    int projectid;
    TextView vId;
    TextView vName;
    TextView vJob;
    ImageView vEmpPhoto;
    ImageView vCurrent;

    Signature mSignature;

    UP_FLRA2 aAudit;
    /**
     * When non-null, the screen is in scanned mode and saving updates this record. Otherwise,
     * saving a picked employee creates a new record and assigns it here.
     */
    UP_Attendance iAttend = null;
    LinearLayout scannedLayout;
    /**
     * Defaults to true, so scanned mode is used unless the intent passes false.
     */
    boolean nfcAttendees = true;

    TextView currentCompany;
    ImageView switchCompany;
    LinearLayout layoutSwitchCompany;
    public int count = 1;
    public static String tempDir;
    public String current = null;
    boolean selectedCompany = false;
    Realm mRealm;
    List<Subcontractor> companies;
    /**
     * Translates Realm change sets on the own-company employee results into RecyclerView adapter
     * notifications, so the list animates individual changes instead of being fully rebuilt.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener =
            new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>>() {
                @Override
                public void onChange(RealmResults<DATA_EP_employee> employees,
                                     OrderedCollectionChangeSet changeSet) {
                    Log.i("onChange", "on change");
                    // A null change set marks the first delivery of the results, so the whole list
                    // is refreshed.
                    if (changeSet == null) {
                        // The first time async returns with an null changeSet.
                        if (employeeAdapter != null) {
                            employeeAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // Called on every update.
                    OrderedCollectionChangeSet.Range[] deletions =
                            changeSet.getDeletionRanges();
                    // Deletion ranges are applied from last to first so that removing a later
                    // range does not shift the indexes of earlier ones. For example, with ranges
                    // at 2 and 7, removing 7 first leaves index 2 still correct.
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if (employeeAdapter != null) {
                            employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                        }
                    }

                    // Insertions and then modifications are applied after all deletions, in
                    // ascending order, matching the indexes of the new result set.
                    OrderedCollectionChangeSet.Range[] insertions =
                            changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if (employeeAdapter != null) {
                            employeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                        }
                    }

                    OrderedCollectionChangeSet.Range[] modifications =
                            changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if (employeeAdapter != null) {
                            employeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                        }
                    }

                }
            };
    /**
     * Same mapping as changeListener, applied to the subcontractor employee results and their
     * adapter.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub =
            new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>>() {
                @Override
                public void onChange(RealmResults<DATA_SUB_employee> subemployees,
                                     OrderedCollectionChangeSet changeSet) {
                    Log.i("onChange", "on change");
                    if (changeSet == null) {
                        // The first time async returns with an null changeSet.
                        if (subemployeeAdapter != null) {
                            subemployeeAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // Called on every update.
                    OrderedCollectionChangeSet.Range[] deletions =
                            changeSet.getDeletionRanges();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        OrderedCollectionChangeSet.Range range = deletions[i];
                        if (subemployeeAdapter != null) {
                            subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                        }
                    }

                    OrderedCollectionChangeSet.Range[] insertions =
                            changeSet.getInsertionRanges();
                    for (OrderedCollectionChangeSet.Range range : insertions) {
                        if (subemployeeAdapter != null) {
                            subemployeeAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                        }
                    }

                    OrderedCollectionChangeSet.Range[] modifications =
                            changeSet.getChangeRanges();
                    for (OrderedCollectionChangeSet.Range range : modifications) {
                        if (subemployeeAdapter != null) {
                            subemployeeAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                        }
                    }

                }
            };
    ImageView iSave;
    ImageView iSign;
    /**
     * The results are kept as fields so clearLists can detach their change listeners before the
     * Realm closes.
     */
    RealmResults<DATA_EP_employee> list;
    RealmResults<DATA_SUB_employee> listSub;
    RealmQuery<DATA_EP_employee> query;
    RealmQuery<DATA_SUB_employee> querySub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity owns the Realm instance. It is shared with the queries and adapters built
        // in populateResponsibleEmployeeRecyclerView and closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        setContentView(R.layout.flra_crew_and_signature);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        Bundle extras = getIntent().getExtras();
        // A default of 0 means no audit is loaded.
        int aid = extras.getInt("aid", 0);
        localid = extras.getInt("localID", 0);
        nfcAttendees = extras.getBoolean("nfcAttendees", nfcAttendees);
        // The attendance is read before the audit, so when both exist the audit's projectid wins.
        // For example, an attendance on project 3 and an audit on project 4 leave projectid at 4.
        if (localid > 0) {
            iAttend = Helper_UP_Attendance.getID(context, localid);
            if (iAttend != null) {
                projectid = iAttend.getProjectid();
            }
        }
        if (aid > 0) {
            aAudit = Helper_UP_FLRA_2.getAudit(context, aid);
            if (aAudit != null) {
                projectid = aAudit.getProjectid();
                companyid = aAudit.getCompanyid();
            }
        }

        // Saved values are restored before findViews, so the lists are built with them rather than
        // the values taken from the intent.
        if (savedInstanceState != null) {
            responsibleid = savedInstanceState.getInt("responsibleid", responsibleid);
            companyid = savedInstanceState.getInt("companyid", companyid);
            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible", selectedResponsible);
        }
        findViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the picked employee and company so a recreated activity rebuilds its lists with
        // the same selection, as onCreate reads these keys back.
        outState.putInt("responsibleid", responsibleid);
        outState.putBoolean("selectedResponsible", selectedResponsible);
        outState.putBoolean("nfcAttendees", nfcAttendees);

        outState.putInt("companyid", companyid);
        if (aAudit != null) {
            outState.putInt("aid", aAudit.getLocalId());
        }
        if (iAttend != null) {
            outState.putInt("localID", iAttend.getLocalId());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Binds views, inserts the signature pad, wires events, and then chooses between scanned and
     * search mode.
     */
    private void findViews() {
        currentCompany = findViewById(R.id.company_name);
        switchCompany = findViewById(R.id.button_switch_company);
        searchLayout = findViewById(R.id.responsible_search_layout);
        layoutSwitchCompany = findViewById(R.id.layout_switch_company);
        layoutSwitchCompany.setVisibility(View.VISIBLE);
        responsibleSearchEmployee = findViewById(R.id.search_responsible_employee);

        searchCompanyLayout = findViewById(R.id.layout_search_company);
        companySearch = findViewById(R.id.search_company);

        vEmpPhoto = findViewById(R.id.employee_photoid);
        vId = findViewById(R.id.employee_companyid);
        vName = findViewById(R.id.project_listview_element_table_projectname);
        vJob = findViewById(R.id.project_address);

        scannedLayout = findViewById(R.id.layout_scanned);
        // searchLayout was assigned above as well; this later assignment is the view that the mode
        // switch and company picker show or hide.
        searchLayout = findViewById(R.id.layout_search);

        recyclerView = findViewById(R.id.responsibleEmpView);
        mContent = findViewById(R.id.signaturePanel);
        mCurrentSig = findViewById(R.id.currentSigWrapper);
        vCurrent = findViewById(R.id.currentSignature);

        // Passing this as the touch callback makes the first stroke on the pad call
        // onTouchEnabled.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code
        mContent.addView(mSignature);
        mClear = findViewById(R.id.clear);
        mGetSign = findViewById(R.id.getsign);
        mBack = findViewById(R.id.backButton);
        iSign = findViewById(R.id.getsign_image);

        // setEvents runs before the mode choice; it reads iAttend to show any signature already
        // stored.
        setEvents();

        // Scanned mode hides both the search and the company switch. The employee card is filled
        // only when an attendance was loaded.
        if (nfcAttendees || iAttend != null) {
            scannedLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            layoutSwitchCompany.setVisibility(View.GONE);
            if (iAttend != null) {
                setScannedEmployee();
            }
        } else {
            scannedLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            populateResponsibleEmployeeRecyclerView();

            // The company switch is offered only when the audit has no company of its own
            // (companyid 0). Otherwise the audit's company is fixed.
            if (aAudit.getCompanyid() == 0) {
                layoutSwitchCompany.setVisibility(View.VISIBLE);
                setCompanyName();
            } else {
                layoutSwitchCompany.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A companyid greater than 0 looks up that subcontractor's name and leaves the text unchanged
     * if none is found. A companyid of 0 shows the own company name from the connection state.
     */
    public void setCompanyName() {
        if (companyid > 0) {
            Subcontractor c = Helper_Subcontractor.getSubcontractor(context, companyid);
            if (c != null) {
                currentCompany.setText("" + c.getCompanyname());
            }
        } else {
            currentCompany.setText("" + cState.getCname());
        }
    }

    /**
     * Fills the employee card from iAttend. A company greater than 0 means a subcontractor
     * employee looked up by eid. Otherwise eid is treated as an own-company employee id.
     */
    public void setScannedEmployee() {
        if (iAttend.getCompany() > 0) {
            if (iAttend.getEid() > 0) {
                SubEmployee_m e = Helper_SubEmployee.getSubemployee(context, iAttend.getEid());
                if (e != null) {
                    String photoPath = util_FileSystem.getPhotoPath(context, 3);
                    // The photo file is named by employee id plus ".jpg". When it does not exist,
                    // a blank placeholder is shown instead.
                    File yourFile = new File(photoPath, e.getSubemployeeId() + ".jpg");
                    if (yourFile.exists()) {

                        // The file is exposed through FileProvider as a content Uri. Glide skips
                        // both its disk and memory caches, so the image is read from the file on
                        // every load and shown circle-cropped.
                        Uri myUri = FileProvider.getUriForFile(
                                context,
                                "com.tormevel.flexsummary",
                                yourFile);
                        Glide.with(context)
                                .load(myUri)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop().skipMemoryCache(true)).into(vEmpPhoto);

                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_blank_employee)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                    }
                    Subcontractor c = Helper_Subcontractor.getSubcontractor(context, e.getSubid());
                    if (c != null) {
                        vId.setText(c.getCompanyname());
                    } else {
                        // With no matching subcontractor, the company line is hidden rather than
                        // left blank.
                        vId.setVisibility(View.GONE);
                    }
                    vName.setText(e.getSurname() + ", " + e.getFirstname());
                    vJob.setText(e.getJobtitle());
                }
            }
        } else {
            // This branch passes eid straight to the lookup without the greater-than-0 check used
            // in the subcontractor branch.
            Employee_m e = Helper_Employee.getEmployee(context, iAttend.getEid());
            if (e != null) {
                String photoPath = util_FileSystem.getPhotoPath(context, 2);
                vEmpPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File yourFile = new File(photoPath, e.getEmployeeId() + ".jpg");
                if (yourFile.exists()) {

                    Uri myUri = FileProvider.getUriForFile(
                            context,
                            "com.tormevel.flexsummary",
                            yourFile);
                    Glide.with(context)
                            .load(myUri)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop().skipMemoryCache(true)).into(vEmpPhoto);

                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_blank_employee)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                }
                vId.setText(e.getCompanyid());
                vName.setText(e.getSurname() + ", " + e.getFirstname());
                vJob.setText(e.getJobtitle());
            }
        }
    }

    public void setEvents() {
        // While the panel is touched, the parent is asked not to intercept, so a scrolling parent
        // does not steal signature strokes. ACTION_UP releases that request. Returning false
        // leaves the event for the views below.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.signaturePanel) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Save starts disabled with a grey icon. Only onTouchEnabled turns it on and tints it
        // green.
        mGetSign.setEnabled(false);
        mView = mContent;

        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // Clearing the pad also disables save again, so an empty pad cannot be submitted until a
        // new stroke is drawn.
        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again), Toast.LENGTH_SHORT).show();
            }
        });

        // Save captures the pad as a bitmap and takes one of three paths: update the loaded
        // attendance, create a new one for the picked employee, or ask for a selection.
        mGetSign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawing cache is enabled on the view just before Signature.save reads it
                // into a bitmap.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    // For an existing attendance, the bitmap is encoded into the record and shown,
                    // submitted is set to 1, and SaveItem persists it off the UI thread. SaveItem
                    // finishes the activity when done.
                    if (iAttend != null) {
                        iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));
                        mCurrentSig.setVisibility(View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);
                        iAttend.setSubmitted(1);
                        new SaveItem(context, iAttend).execute();
                    } else if (responsibleid > 0) {
                        iAttend = new UP_Attendance();
                        iAttend.setLcId(aAudit.getLocalId());
                        iAttend.setCompany(companyid);
                        iAttend.setEid(responsibleid);
                        iAttend.setSignature(util_Photo.encodeImage(mBitmap, true));
                        mCurrentSig.setVisibility(View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);
                        iAttend.setSubmitted(1);
                        iAttend.setApp(20);

						int localId = (int) Helper_UP_Attendance.Save(context, iAttend);
						iAttend.setLocalId(localId);

                        finish();
                    } else {
                        Toast.makeText(context, "Please select employee first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Returns to FLRA_2_Main with an empty bundle and closes this screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, FLRA_2_Main.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // Swaps the employee search for the company list and rebuilds the company list on each
        // tap.
        switchCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchCompanyLayout.setVisibility(View.VISIBLE);
                populateCompanyRecyclerView();
            }
        });

        // Shows a signature already stored on the loaded attendance, skipping null or empty
        // strings.
        if (iAttend != null && iAttend.getSignature() != null && !iAttend.getSignature().equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(iAttend.getSignature()));
        }
    }

    /**
     * Builds the horizontal employee picker. A companyid greater than 0 queries that
     * subcontractor's employees; otherwise it queries the project's employees. Both result sets
     * are sorted by surname ascending and watched by their change listener. The adapter receives
     * responsibleid so a restored or earlier pick appears selected.
     */
    private void populateResponsibleEmployeeRecyclerView() {
        RecyclerView myView = findViewById(R.id.responsibleEmpView);
        myView.setHasFixedSize(true);
        myView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        if (companyid > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid, mRealm, "");
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            // keep the adapter in sync with changes to the realm results
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                myView.setVisibility(View.VISIBLE);
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this, responsibleid, false, mRealm, companyid);
                myView.setAdapter(subemployeeAdapter);
            } else {
                myView.setVisibility(View.GONE);

            }

        } else {
            query = Helper_Employee.getEmployeesSettingRealm(context, projectid, mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);
            // keep the adapter in sync with changes to the realm results
            list.addChangeListener(changeListener);
            if (list != null) {
                myView.setVisibility(View.VISIBLE);

                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, responsibleid, false, mRealm, projectid);
                myView.setAdapter(employeeAdapter);
            } else {
                myView.setVisibility(View.GONE);

            }
        }
        // The watcher checks companyid on every keystroke, so typed text filters whichever adapter
        // matches the current company.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyid > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(s.toString()); //Filter method
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Lists the project's subcontractors with a synthetic entry at position 0 that has id 0 and
     * the own company's name. Picking it sets companyid to 0 and returns to own-company employees.
     * A null result from the helper yields a list holding only that entry.
     */
    private void populateCompanyRecyclerView() {
        RecyclerView myView = findViewById(R.id.companyView);
        myView.setHasFixedSize(true);
        myView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        companies = Helper_Subcontractor.getSubcontractorSetting(context, projectid, "");
        Subcontractor c = new Subcontractor();
        c.setSubcontractorId(0);
        c.setActive(1);
        c.setCompanyname(cState.getCname());
        if (companies != null) {
            companies.add(0, c);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, selectedCompany);
            myView.setAdapter(companyAdapter);
        } else {
            companies = new ArrayList<>();
            companies.add(0, c);
            companyAdapter = new CompaniesRecycleViewAdapter(context, companies, this, companyid, selectedCompany);
            myView.setAdapter(companyAdapter);
        }

        companySearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (companyAdapter != null) {
                    companyAdapter.getFilter().filter(s.toString()); //Filter method
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Selection only records the id and flag. The save button later reads responsibleid to build
     * the attendance.
     */
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean selected) {
        responsibleid = employee.getEmployeeId();
        selectedResponsible = true;
    }

    @Override
    public void onSubemployeeSelected(DATA_SUB_employee employee) {
        responsibleid = employee.getSubemployeeId();
        selectedResponsible = true;

    }

    /**
     * Changing company resets the employee pick to 0, because the earlier id belongs to the other
     * list. The name and the employee list are then rebuilt for the new company.
     */
    @Override
    public void onCompanySelected(Subcontractor c) {
        companyid = c.getSubcontractorId();
        searchCompanyLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        responsibleid = 0;
        selectedResponsible = false;
        setCompanyName();
        populateResponsibleEmployeeRecyclerView();
    }

    /**
     * Reopens FLRA_2_Main with the audit's local id under "aid" and closes this screen. It reads
     * aAudit, so an audit must be loaded.
     */
    private void goBackToCrewList() {
        Intent intent = new Intent(context, FLRA_2_Main.class);
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aAudit.getLocalId());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            Log.d("Activity", "Touch event " + ev.getRawX() + "," + ev.getRawY() + " " + x + "," + y + " rect " + w.getLeft() + "," + w.getTop() + "," + w.getRight() + "," + w.getBottom() + " coords " + scrcoords[0] + "," + scrcoords[1]);
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() ||
                            y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearLists();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Detaches every change listener from both result sets. Any exception is only logged, so
     * onDestroy still goes on to close the Realm.
     */
    public void clearLists() {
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

    /**
     * Writes the updated attendance on a background thread, then finishes the outer activity on
     * the UI thread once the update returns.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_Attendance item;

        SaveItem(Context context, UP_Attendance i) {
            this.context = context;
            this.item = i;
        }

        @Override
        public String doInBackground(Void... voids) {
            Helper_UP_Attendance.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String s) {
            FLRACrewSignatureActivity.this.finish();
            super.onPostExecute(s);
        }
    }
}
