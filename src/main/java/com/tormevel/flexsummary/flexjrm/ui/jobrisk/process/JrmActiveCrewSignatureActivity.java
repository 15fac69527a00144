/*
 * Collects a crew member's signature for a job-risk item and stores it as a pending crew upload
 * record. onCreate reads the intent extras and resolves an existing upload record or crew record,
 * plus the company, then findViews builds the signature panel. It then shows either a card for the
 * known person or a searchable picker. The picker callbacks set responsibleid after a training
 * check, and the Signature view's onTouchEnabled callback marks that something was drawn and
 * enables the save button. Saving either updates the existing upload record or looks up, creates
 * or updates one through Helper_UP_JRM_Crew, then finishes. The Realm opened in onCreate backs the
 * picker queries and is closed in onDestroy after their change listeners are removed.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MasterTraining;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Crew;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_Crew;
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
 * Implements the employee and subemployee picker callbacks and Signature's onTouchEnabled
 * callback, so the picker lists and the signature panel all report back into this activity's
 * fields.
 */
public class JrmActiveCrewSignatureActivity extends BaseActivity implements EmployeeRecycleViewAdapter2.EmployeesAdapterListener,SubEmployeeRecycleViewAdapter2.SubemployeeAdapterListener, Signature.onTouchEnabled{
	Context context;
	Session sess;
	RealmQuery<DATA_EP_employee> query;
	RealmQuery<DATA_SUB_employee> querySub;
	RealmResults<DATA_EP_employee> list;
	RealmResults<DATA_SUB_employee> listSub;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
	Signature mSignature;
    View mView;
    private Bitmap mBitmap;
	LinearLayout mClear;
	LinearLayout mSave;
	LinearLayout mGetSign;
    LinearLayout mBack;
	public static String tempDir;
    public int count = 1;
    ConnectionState cState;
    public String current = null;
    String optionSignatureMandator;
    boolean signatureMandatory = false;
    /**
     * Opened in onCreate and closed in onDestroy; the picker queries, their live results and both
     * adapters all use this one instance.
     */
    public static Realm mRealm;
    LinearLayout searchLayout;
    LinearLayout scannedLayout;
    RecyclerView recyclerView;
    ImageView vEmpPhoto;
    TextView vId;
    TextView vName;
    TextView vJob;
    private EditText responsibleSearchEmployee;
    /**
     * Holds an employee id when companyid is 0 and a subemployee id when companyid is above 0; 0
     * means nobody is chosen, and saving a new record then shows a toast instead.
     */
    int responsibleid = 0;
    /**
     * Above 0 switches every lookup to subcontractor data (subemployees, subcontractor name,
     * subemployee photos); 0 uses the company's own employees.
     */
    int companyid = 0;
    boolean selectedResponsible = false;
    JRM_Items jrmActiveItem = null;
    /**
     * Read from the "localID" extra and tried first as an upload record id, then as a crew record
     * id.
     */
    int localid = 0;
    int aid = 0;
    /**
     * When non-null, saving updates this record instead of creating one.
     */
    UP_JRM_Crew iAttendJRMActive = null;
    boolean nfcAttendees = true;
    JRM_Crew crewMember;
    /**
     * Set by onTouchEnabled and cleared by the clear button; the drawn bitmap is encoded into the
     * record's signature only while this is true.
     */
    boolean hasSign = false;
    private EmployeeRecycleViewAdapter2 employeeAdapter;
    private SubEmployeeRecycleViewAdapter2 subemployeeAdapter;

    ImageView iSign;
    ImageView vCurrent;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crew_and_signature);
		mRealm = Realm.getDefaultInstance();
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
		sess = util_Persist.retrieveSession(context);
        Bundle b = this.getIntent().getExtras();
        int itemAid = b.getInt("aid", 0);
        localid = b.getInt("localID", 0);
        localid = b.getInt("localID", 0);
        nfcAttendees = b.getBoolean("nfcAttendees",nfcAttendees);
        // The upload record takes priority: the crew record is looked up only when no upload
        // record has that local id, and the person and company come from whichever record is
        // found.
        if(localid > 0) {
            iAttendJRMActive = Helper_UP_JRM_Crew.getID(context, localid);
            if(iAttendJRMActive == null) {
                crewMember = Helper_JRM_Crew.getId(context, localid);
                if(crewMember!= null){
                    responsibleid = crewMember.getEmployeeid();
                    companyid = crewMember.getCompanyid();
                }
            } else {
                responsibleid = iAttendJRMActive.getEmployeeid();
                companyid = iAttendJRMActive.getCompanyid();
            }
        }
        // Runs after the record lookup, so the item's company wins. For example, a record with
        // company 5 and an item with company 7 leave companyid at 7.
        if(itemAid > 0){
            jrmActiveItem = Helper_JRM_Items.getId(context,itemAid);
            if(jrmActiveItem != null){
                companyid = jrmActiveItem.getCompanyid();
            }
        }
        // Restored state overrides the values derived from the intent above. Only these three
        // fields are read back; the item and crew record are looked up again from the intent.
        if (savedInstanceState != null) {
            responsibleid = savedInstanceState.getInt("responsibleid",responsibleid);
            companyid = savedInstanceState.getInt("companyid",companyid);
            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible",selectedResponsible);

        }
		findViews();
	}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys mirror the intent extras, but onCreate reads aid, localID and nfcAttendees
        // only from the intent.
        outState.putInt("responsibleid", responsibleid);
        outState.putBoolean("selectedResponsible", selectedResponsible);
        outState.putBoolean("nfcAttendees", nfcAttendees);
        outState.putInt("companyid", companyid);
        if(jrmActiveItem != null){
            outState.putInt("aid", jrmActiveItem.getJrmitemId());
        }
        if(iAttendJRMActive != null) {
            outState.putInt("localID", iAttendJRMActive.getLocalId());
        }
        super.onSaveInstanceState(outState);
    }
	private void findViews() {
        // The option turns the signature into a requirement only when its value is "1", ignoring
        // case; a null or any other value leaves it optional.
        optionSignatureMandator = Helper_FlexOption.getID(context, "JRM_Crew_Mandatory");
        if (optionSignatureMandator != null && optionSignatureMandator.equalsIgnoreCase("1")) {
            signatureMandatory = true;
        }
        responsibleSearchEmployee = findViewById(R.id.search_responsible_employee);
        vEmpPhoto = findViewById(R.id.employee_photoid);
        vId =  findViewById(R.id.employee_companyid);
        vName = findViewById(R.id.project_listview_element_table_projectname);
        vJob = findViewById(R.id.project_address);
        scannedLayout = findViewById(R.id.layout_scanned);
        searchLayout = findViewById(R.id.layout_search);
        responsibleSearchEmployee=findViewById(R.id.search_responsible_employee);
        recyclerView=findViewById(R.id.responsibleEmpView);
		mContent = findViewById(R.id.signaturePanel);
        mCurrentSig = findViewById(R.id.currentSigWrapper);
		vCurrent = findViewById(R.id.currentSignature);
        // The Signature view is created in code with this activity as its touch callback and added
        // into the signature panel; setEvents relies on these views already being found.
        mSignature = new Signature(context, null, this);
		mSignature.setBackgroundColor(Color.WHITE);
		mContent.addView(mSignature);
		mClear = findViewById(R.id.clear);
        mGetSign =  findViewById(R.id.getsign);
        mBack = findViewById(R.id.backButton);
		iSign = findViewById(R.id.getsign_image);
		setEvents();
        // The picker appears only when NFC attendance is off and neither an upload record nor a
        // crew record was resolved; every other case shows the card for responsibleid.
        if(!nfcAttendees && (iAttendJRMActive  == null && crewMember == null)){
            scannedLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            populateResponsibleEmployeeRecyclerView();
        } else {
            scannedLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            setScannedEmployee();
        }
	}

    public void setScannedEmployee() {
        Integer PROFILE_PIC_IMAGE_RESOURCE = R.drawable.ic_blank_employee;
        // With companyid above 0 but responsibleid 0, nothing is filled in and the card keeps its
        // layout defaults.
        if (companyid > 0) {
            if (responsibleid > 0) {
                SubEmployee_m subemployee = Helper_SubEmployee.getSubemployee(context, responsibleid);
                if (subemployee != null) {
                    String photoDirPath = util_FileSystem.getPhotoPath(context, 3);
                    File imgFile = new File(photoDirPath, subemployee.getSubemployeeId()+".jpg");
                    if (imgFile.exists()) {
                        // The photo is named after the person's id and served to Glide through a
                        // FileProvider content URI.
                        Uri uri = FileProvider.getUriForFile(context,"com.tormevel.flexsummary", imgFile);
                        // Disk and memory caching are both off, so a photo file replaced under the
                        // same name is read again rather than served from cache.
                        Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                    } else {
                        Glide.with(context).load(PROFILE_PIC_IMAGE_RESOURCE).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                    }
                    // The subcontractor's company name takes the id slot on the card; the slot is
                    // hidden when the subcontractor is not found.
                    Subcontractor subcontractor = Helper_Subcontractor.getSubcontractor(context, subemployee.getSubid());
                    if (subcontractor != null) {
                        vId.setText(subcontractor.getCompanyname());
                    } else {
                        vId.setVisibility(View.GONE);
                    }
                    vName.setText(subemployee.getSurname() + ", " + subemployee.getFirstname());
                    vJob.setText(subemployee.getJobtitle());
                }
            }
        } else {
            // In this branch responsibleid is treated as an own-employee id, and a missing
            // employee leaves the card unchanged.
            Employee_m employee = Helper_Employee.getEmployee(context, responsibleid);
            if (employee != null) {
                String photoDirPath = util_FileSystem.getPhotoPath(context, 2);
                vEmpPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File imgFile = new File(photoDirPath, employee.getEmployeeId()+".jpg");
                if (imgFile.exists()) {
                    Uri uri = FileProvider.getUriForFile(context,"com.tormevel.flexsummary",imgFile);
                    Glide.with(context).load(uri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                } else {
                    Glide.with(context).load(PROFILE_PIC_IMAGE_RESOURCE).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(vEmpPhoto);
                }
                vId.setText(employee.getCompanyid());
                vName.setText(employee.getSurname() + ", " + employee.getFirstname());
                vJob.setText(employee.getJobtitle());
            }
        }
    }



    @SuppressLint("ClickableViewAccessibility")
    public void setEvents(){
		// While a finger is on the panel, the parent is asked not to intercept touches so strokes
		// are not taken as scrolling; ACTION_UP releases that request. Returning false leaves the
		// event to the panel's normal handling.
		mContent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.signaturePanel) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking with ACTION_MASK removes the pointer-index bits, so the comparison
					// sees only the action code.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}

				}
				return false;
			}
		});
        // A mandatory signature starts with save disabled until onTouchEnabled fires. The icon
        // tint follows the enabled state: class_good when enabled, grey when disabled.
        if(!signatureMandatory){
            mGetSign.setEnabled(true);
        } else {
            mGetSign.setEnabled(false);
        }
        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }
		// mView is the panel handed to Signature.save when the bitmap is rendered.
		mView = mContent;
		mClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Clearing disables save even when the signature is optional, so save comes back
                // only after the next stroke calls onTouchEnabled.
                hasSign = false;
				mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
				Toast.makeText(context, getString(R.string.PX_signature_cleared_try_again),
				Toast.LENGTH_SHORT).show();
			}
		});
		mGetSign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If Signature.save returns null, the click does nothing and the activity stays
				// open.
				mView.setDrawingCacheEnabled(true);
				mBitmap = mSignature.save(mView);
				if(mBitmap != null) {
				    // With an existing record, the write goes through SaveItem, which finishes the
				    // activity once the update is done. If nothing was drawn, the stored signature
				    // is kept and only submitted is set to 1.
				    if (iAttendJRMActive != null) {
                        if (hasSign ){
                            iAttendJRMActive.setSignature(util_Photo.encodeImage(mBitmap, true));
                        }
                        mCurrentSig.setVisibility(View.VISIBLE);
                        vCurrent.setImageBitmap(mBitmap);
                        iAttendJRMActive.setSubmitted(1);
                        SaveItem item = new SaveItem(context, iAttendJRMActive);
                        item.execute();
                    }else {
				        // This path needs a chosen person. With responsibleid set but no item from
				        // the intent, the click writes nothing, shows nothing and does not finish.
				        if(responsibleid > 0) {
                            if(jrmActiveItem != null) {
                                // Reuses any pending upload record for this item, company and
                                // person, so a second save for the same person updates that record
                                // rather than adding another.
                                iAttendJRMActive = Helper_UP_JRM_Crew.getLocalEmployeeJRM(context, jrmActiveItem.getJrmitemId(), companyid, responsibleid);
                                boolean addMember = false;
                                // addMember stays false only when the crew record from the intent
                                // already carries a non-empty signature.
                                if(crewMember != null && crewMember.getSignature() != null && !crewMember.getSignature().equalsIgnoreCase("")){
                                } else {
                                    addMember = true;
                                }
                                // Checked only when no upload record exists: a crew entry for this
                                // item and person with a non-empty signature blocks creation and
                                // shows the already-added toast.
                                if(iAttendJRMActive == null){
                                    JRM_Crew testcrewMember = Helper_JRM_Crew.getMember(context,jrmActiveItem.getJrmitemId(), responsibleid,companyid);
                                    if(testcrewMember != null && testcrewMember.getSignature() != null && !testcrewMember.getSignature().equalsIgnoreCase("")){
                                        Toast.makeText(context, context.getResources().getString(R.string.PX_already_added), Toast.LENGTH_SHORT).show();
                                        addMember = false;
                                    }
                                }
                                // The new record takes its company from the item and links to the
                                // crew record when one was given. It is saved on the UI thread,
                                // and the id Save returns is narrowed to int as its local id.
                                if (iAttendJRMActive == null && addMember) {
                                    iAttendJRMActive = new UP_JRM_Crew();
                                    if(crewMember != null) {iAttendJRMActive.setJrmcrewid(crewMember.getJrmcrewId());}
                                    iAttendJRMActive.setMasterjrmid(jrmActiveItem.getJrmitemId());
                                    iAttendJRMActive.setCompanyid(jrmActiveItem.getCompanyid());
                                    iAttendJRMActive.setEmployeeid(responsibleid);
                                    if (hasSign ) {
                                        iAttendJRMActive.setSignature(util_Photo.encodeImage(mBitmap, true));
                                    }
                                    mCurrentSig.setVisibility(View.VISIBLE);
                                    vCurrent.setImageBitmap(mBitmap);
                                    iAttendJRMActive.setSubmitted(1);

                                    int mID = (int) Helper_UP_JRM_Crew.Save(context, iAttendJRMActive);
                                    iAttendJRMActive.setLocalId(mID);
                                    finish();
                                } else if (iAttendJRMActive != null) {
                                    if (hasSign ) {
                                        iAttendJRMActive.setSignature(util_Photo.encodeImage(mBitmap, true));
                                    }
                                    mCurrentSig.setVisibility(View.VISIBLE);
                                    vCurrent.setImageBitmap(mBitmap);
                                    iAttendJRMActive.setSubmitted(1);
                                    Helper_UP_JRM_Crew.Update(context, iAttendJRMActive);
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        } else {
							Toast.makeText(context, R.string.PX_please_select_employee,
									Toast.LENGTH_SHORT).show();
						}
                    }
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // A record that already holds a signature string shows it decoded as the current
        // signature.
        if(iAttendJRMActive != null) {
            if (iAttendJRMActive.getSignature() != null && !iAttendJRMActive.getSignature().equalsIgnoreCase("")) {
                mCurrentSig.setVisibility(View.VISIBLE);
                vCurrent.setImageBitmap(util_Photo.decodeImage(iAttendJRMActive.getSignature()));
            }
        }
        // For a crew record, an image named after its crew id in the photo directory becomes the
        // displayed current signature and is held in mBitmap. The save icon is greyed, but the
        // button is not disabled here.
        if(crewMember != null){
            String profilePicDirPath = util_FileSystem.getPhotoPath(context, 16);
            String filename = String.format("%s.jpg", crewMember.getJrmcrewId());
            File profilePicFile = new File(profilePicDirPath, filename);
            if (profilePicFile.exists()) {
                mBitmap = BitmapFactory.decodeFile(profilePicFile.getAbsolutePath());
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                if(mBitmap != null) {
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                }
            }
            // A null signature enables save and shows the panel. A non-empty one disables save and
            // hides the panel (INVISIBLE keeps its space). An empty string matches neither branch,
            // so the state set above stays.
            if(crewMember.getSignature() == null) {
                mGetSign.setEnabled(true);
                mContent.setVisibility(View.VISIBLE);
            }
            if(crewMember.getSignature() != null && !crewMember.getSignature().equalsIgnoreCase("")) {
                mGetSign.setEnabled(false);
                mContent.setVisibility(View.INVISIBLE);
            }
        }
	}
    private void populateResponsibleEmployeeRecyclerView() {
        final  RecyclerView employeeRecycleView = (RecyclerView) findViewById(R.id.responsibleEmpView);
        employeeRecycleView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        employeeRecycleView.setLayoutManager(layoutManager);
        // Subcontractor mode lists that company's subemployees. Otherwise the item's project
        // employees are listed, which reads jrmActiveItem and so needs an item id in the intent.
        if(companyid > 0) {
            querySub = Helper_SubEmployee.getSubEmployeesSettingRealm(context, companyid,  mRealm, "");
            // Results are sorted by surname ascending. The change listener keeps the adapter in
            // step with later changes to the live Realm results.
            listSub = querySub.findAll().sort("surname", Sort.ASCENDING);
            listSub.addChangeListener(changeListenerSub);
            if (listSub != null) {
                employeeRecycleView.setVisibility(View.VISIBLE);
                // The adapter gets this activity as its selection callback and the current
                // responsibleid.
                subemployeeAdapter = new SubEmployeeRecycleViewAdapter2(context, listSub, this,  responsibleid, false,mRealm,companyid);
                employeeRecycleView.setAdapter(subemployeeAdapter);
            } else {
                employeeRecycleView.setVisibility(View.GONE);
            }
        } else {
            query = Helper_Employee.getEmployeesSettingRealm(context,jrmActiveItem.getProjectid(),  mRealm, "");
            list = query.findAll().sort("surname", Sort.ASCENDING);
            list.addChangeListener(changeListener);
            if (list != null) {
                employeeRecycleView.setVisibility(View.VISIBLE);
                employeeAdapter = new EmployeeRecycleViewAdapter2(context, list, this, responsibleid, false,mRealm,jrmActiveItem.getProjectid());
                employeeRecycleView.setAdapter(employeeAdapter);
            } else {
                employeeRecycleView.setVisibility(View.GONE);
            }
        }
        // Each keystroke filters whichever adapter matches companyid; if that adapter was never
        // built, typing has no effect.
        responsibleSearchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(companyid > 0) {
                    if (subemployeeAdapter != null) {
                        subemployeeAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    if (employeeAdapter != null) {
                        employeeAdapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onEmployeeSelected(DATA_EP_employee employee, boolean isChecked) {
        // Hides the keyboard opened by the search field once a choice is made.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if(jrmActiveItem != null) {
            // Own employees are checked against the item type's training requirements with
            // subcontractor id 0. A failed check resets the choice; for example, employee 42
            // failing leaves responsibleid at 0, so saving then asks for a selection.
            if (Helper_JRM_MasterTraining.hasTrainingRequirements(context, jrmActiveItem.getTypeid(), 0, employee.getEmployeeId())) {
                responsibleid = employee.getEmployeeId();
                selectedResponsible = true;
            } else {
                responsibleid = 0;
                selectedResponsible = false;
                Toast toast = Toast.makeText(context, employee.getFirstname() + " " + getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // Without an item there is nothing to check against, so any tapped employee is
            // accepted.
            responsibleid = employee.getEmployeeId();
            selectedResponsible = true;
        }
    }
    @Override
    public void onSubemployeeSelected(DATA_SUB_employee employee) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if(jrmActiveItem != null) {
            // Same rule as onEmployeeSelected, but the subemployee's subcontractor id is passed
            // and responsibleid takes the subemployee id.
            if (Helper_JRM_MasterTraining.hasTrainingRequirements(context, jrmActiveItem.getTypeid(), employee.getSubid(), employee.getSubemployeeId())) {
                responsibleid = employee.getSubemployeeId();
                selectedResponsible = true;
            } else {
                responsibleid = 0;
                selectedResponsible = false;
                Toast toast = Toast.makeText(context, employee.getFirstname() + " " + getString(R.string.PX_cannot_be_added_as_a_crew_member_as_he_she_does_not_have_valid_requirements), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            responsibleid = employee.getSubemployeeId();
            selectedResponsible = true;
        }
    }


	/**
	 * Called by the Signature view when the user draws. It re-enables save even when clear had
	 * disabled it or the signature is mandatory.
	 */
	public void onTouchEnabled() {
        hasSign = true;
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }
	@Override
    protected void onDestroy() {
		super.onDestroy();
        // Listeners are removed before the Realm they belong to is closed.
        clearLists();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
	}
    /**
     * Exceptions are printed and swallowed, so onDestroy still reaches the Realm close.
     */
    public void clearLists(){
        try {
            if(list != null) {
                list.removeAllChangeListeners();
            }
            if(listSub != null) {
                listSub.removeAllChangeListeners();
            }
            query = null;
            employeeAdapter = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs Helper_UP_JRM_Crew.Update off the UI thread, then finishes the activity on the UI
     * thread. The returned string is not used.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_Crew item;

        SaveItem(Context context, UP_JRM_Crew item) {
            this.context = context;
            this.item = item;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Helper_UP_JRM_Crew.Update(context,item);
            return "SUCCESS";
        }
        @Override
        protected void onPostExecute(String res) {
            finish();
            super.onPostExecute(res);
        }
    }
    /**
     * Turns Realm change sets into fine-grained adapter notifications; a null change set is
     * treated as a full refresh.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<DATA_EP_employee>> () {
        @Override
        public void onChange(RealmResults<DATA_EP_employee> results, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (employeeAdapter!= null) {
                    employeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Going from the last range to the first keeps earlier start indexes valid. For
            // example, with ranges at 2..3 and at 7, removing 7 first leaves index 2 unchanged.
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (employeeAdapter!= null) {
                    employeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            // Insertions are reported after all deletions, and changed rows last, against the list
            // after both.
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (employeeAdapter!= null) {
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
    /**
     * Mirrors changeListener for the subcontractor picker, notifying subemployeeAdapter instead.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> changeListenerSub = new OrderedRealmCollectionChangeListener<RealmResults<DATA_SUB_employee>> () {
        @Override
        public void onChange(RealmResults<DATA_SUB_employee> results, OrderedCollectionChangeSet changeSet) {
            if (changeSet == null) {
                if (subemployeeAdapter!= null) {
                    subemployeeAdapter.notifyDataSetChanged();
                }
                return;
            }
            // For deletions, the adapter has to be notified in reverse order.
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            for (int i = deletions.length - 1; i >= 0; i--) {
                OrderedCollectionChangeSet.Range range = deletions[i];
                if (subemployeeAdapter!= null) {
                    subemployeeAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
            }

            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for (OrderedCollectionChangeSet.Range range : insertions) {
                if (subemployeeAdapter!= null) {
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
}
