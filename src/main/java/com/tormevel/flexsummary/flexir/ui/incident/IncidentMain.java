/*
 * Runs the multi-section incident form. It loads the incident whose local id arrives in the launch
 * extras and builds a left slide-out menu from the incident's included sections, followed by fixed
 * attachments, corrective action and finish entries. It shows one fragment at a time in the
 * content frame. Menu taps, fragment callbacks, activity results and resume all end in
 * processAction, which turns a raw section id (below 1000) or an action code (1000 and up) into a
 * fragment with a shared argument bundle. The current code lives in the static ActiveFragment, and
 * the attendance id lists and listType travel between fragments through that bundle.
 */
package com.tormevel.flexsummary.flexir.ui.incident;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexir.ui.inspection.process.ActionConstants;
import com.tormevel.flexsummary.flexir.ui.inspection.process.AnalyseOfIncident;
import com.tormevel.flexsummary.flexir.ui.inspection.process.AreasForCorrectiveAction;
import com.tormevel.flexsummary.flexir.ui.inspection.process.BodyParts;
import com.tormevel.flexsummary.flexir.ui.inspection.process.ConfirmationChecks;
import com.tormevel.flexsummary.flexir.ui.inspection.process.Cost;
import com.tormevel.flexsummary.flexir.ui.inspection.process.CostItem;
import com.tormevel.flexsummary.flexir.ui.inspection.process.CustomDoubleList2;
import com.tormevel.flexsummary.flexir.ui.inspection.process.CustomSingleList;
import com.tormevel.flexsummary.flexir.ui.inspection.process.EnviromentalTest;
import com.tormevel.flexsummary.flexir.ui.inspection.process.EquipmentOrPropertyDemage;
import com.tormevel.flexsummary.flexir.ui.inspection.process.ImmediateOrDirectCauses2;
import com.tormevel.flexsummary.flexir.ui.inspection.process.IncidentDescription;
import com.tormevel.flexsummary.flexir.ui.inspection.process.IncidentDetails;
import com.tormevel.flexsummary.flexir.ui.inspection.process.InjuryType;
import com.tormevel.flexsummary.flexir.ui.inspection.process.MedicalTreatment;
import com.tormevel.flexsummary.flexir.ui.inspection.process.Medication;
import com.tormevel.flexsummary.flexir.ui.inspection.process.MedicationNewItem;
import com.tormevel.flexsummary.flexir.ui.inspection.process.MultiemploeeList;
import com.tormevel.flexsummary.flexir.ui.inspection.process.PPE;
import com.tormevel.flexsummary.flexir.ui.inspection.process.PartiesNotified;
import com.tormevel.flexsummary.flexir.ui.inspection.process.PersonalInformation;
import com.tormevel.flexsummary.flexir.ui.inspection.process.RiskMatrix;
import com.tormevel.flexsummary.flexir.ui.inspection.process.RoadConditions;
import com.tormevel.flexsummary.flexir.ui.inspection.process.RootCauses2;
import com.tormevel.flexsummary.flexir.ui.inspection.process.SectionFinish;
import com.tormevel.flexsummary.flexir.ui.inspection.process.SubClasifications;
import com.tormevel.flexsummary.flexir.ui.inspection.process.TypeOfIncidentOrEvent;
import com.tormevel.flexsummary.flexir.ui.inspection.process.VehicleImpact;
import com.tormevel.flexsummary.flexir.ui.inspection.process.Witness;
import com.tormevel.flexsummary.flexir.ui.inspection.process.WitnessItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cc;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_cost;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_witness;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_injury;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_medication;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.CorrectiveActionFragment;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Implements every fragment callback interface listed so those fragments can set the title, hand
 * back the edited incident or ask for another screen; while alive the activity is also reachable
 * through getInstance.
 */
public class IncidentMain extends BaseActivity implements PersonalInformation.updateTitle, PersonalInformation.doUpdateIncident,
        IncidentDetails.doUpdateIncident, IncidentDetails.updateTitle, BodyParts.updateTitle, BodyParts.doUpdateIncident, InjuryType.updateTitle,
        IncidentDescription.updateTitle, IncidentDescription.doUpdateIncident,
        RoadConditions.updateTitle, MedicalTreatment.updateTitle, VehicleImpact.updateTitle, VehicleImpact.doUpdateIncident,
        Witness.updateTitle, WitnessItem.updateTitle, WitnessItem.processAction, WitnessItem.updateAttendanceLists,
        AnalyseOfIncident.updateTitle, AnalyseOfIncident.doUpdateIncident,
        EquipmentOrPropertyDemage.doUpdateIncident, EquipmentOrPropertyDemage.updateTitle,
        PPE.updateTitle, Medication.updateTitle, MedicationNewItem.KickBack, MedicationNewItem.updateTitle,
        ConfirmationChecks.updateTitle, EnviromentalTest.updateTitle, RootCauses2.updateTitle, RiskMatrix.updateTitle, RiskMatrix.doUpdateIncident,
        AreasForCorrectiveAction.updateTitle, AreasForCorrectiveAction.doUpdateIncident, RootCauses2.doUpdateIncident, ImmediateOrDirectCauses2.doUpdateIncident, ImmediateOrDirectCauses2.updateTitle,
        CorrectiveActionFragment.updateTitle,
        SectionPhotosAll.processActionGallery, SectionPhotosAll.updateTitle,
        CustomSingleList.updateTitle,
        CustomDoubleList2.updateTitle,
        Cost.updateTitle, CostItem.updateTitle, CostItem.ProcessAction,
        PartiesNotified.updateTitle,
        SubClasifications.updateTitle, MultiemploeeList.updateTitle, TypeOfIncidentOrEvent.updateTitle,
        SectionFinish.updateTitle, SectionFinish.ProcessAction, MultiemploeeList.doUpdateIncident {
    // Static, so every holder of the class sees the same Realm; it is assigned in onCreate and
    // closed in onDestroy if still open.
    public static Realm mRealm;
    // Current screen code used by onSaveInstanceState, onResume and dispatchTouchEvent. A value
    // below 1000, such as 0 from an unmapped section, is treated by onResume as unresolved and
    // re-derived from sectionName. Static, so it keeps its value across instances of this activity
    // in one process; 1000 is the starting value.
    private static long ActiveFragment = 1000L;
    TextView tv_title;
    Context context;
    // Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
    static IncidentMain instance;
    UP_IR_Incident aIncident;
    // medid holds the local id of the medication row created by the new-medication button and is
    // passed to MedicationNewItem; lastWOID and medid are written to and read back from the saved
    // instance state.
    int lastWOID, medid, qidTag;
    int lastSection = 0;
    boolean _NEW = true;
    boolean setSection = true;
    // Full unique name of the current custom list section, set only by setSection and sent as the
    // type argument to the single and double custom list fragments.
    String listType = "";
    // Employee and supervisor ids from the witness attendance lists; every processAction bundle
    // carries both, and updateAttendanceLists replaces them.
    ArrayList<String> empIds = new ArrayList<>();
    ArrayList<String> subempIds = new ArrayList<>();

    public static IncidentMain getInstance() {
        return instance;
    }

    Session sess;
    private ResideMenu resideMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, used for the data helpers, toasts and menu items.
        context = getApplicationContext();
        mRealm = Realm.getDefaultInstance();
        instance = this;
        sess = util_Persist.retrieveSession(context);
        Bundle extras = getIntent().getExtras();

        // The incident must come through the launch intent; a missing or non-positive iid shows a
        // not-found message, finishes and returns before the layout and the menu are set up.
        int iid = extras.getInt("iid", 0);
        if (iid > 0) {
            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);

        } else {
            Toast.makeText(context, getResources().getString(R.string.PX_item_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // After recreation, restore the screen code and in-progress values written by
        // onSaveInstanceState; the incident itself is reloaded from the intent's iid above. A
        // missing list key leaves empIds or subempIds null.
        if (savedInstanceState != null) {
            ActiveFragment = savedInstanceState.getLong("activeFragment", ActiveFragment);
            photoEditQid = savedInstanceState.getInt("activeEditPhoto", 0);
            lastWOID = savedInstanceState.getInt("lastWOID", 0);
            medid = savedInstanceState.getInt("medid", 0);
            listType = savedInstanceState.getString("listType", listType);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");
        } else {
            // First launch opens the first stored section, mapped to its action code through
            // setSection; an incident with no sections opens the attachments screen instead.
            UP_IR_Section[] loadSections = Helper_UP_IR_Section.getAll(context, aIncident.getLocalId());
            if (loadSections != null && loadSections.length > 0) {
                UP_IR_Section aSection = loadSections[0];
                if (aSection != null)
                    ActiveFragment = setSection((aSection.getSid()));
            } else {
                ActiveFragment = ActionConstants.A_PICTURE;
            }
        }
        // The title view and the menu need this layout; the first fragment is shown later by
        // onResume using the code chosen above.
        setContentView(R.layout.main_layout_left);
        tv_title = findViewById(R.id.title_bar_text);
        setUpMenu();

    }

    // ============================== Menu ==============================

    private void setUpMenu() {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        // Widen the left menu, for example to 864 px on a 1080 px screen; nothing changes when the
        // width is not known (0 or less).
        View leftMenuView = resideMenu.getLeftMenuView();
        int screenWidth = resideMenu.getScreenWidth();
        if (screenWidth > 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    (int) (screenWidth * 0.8), // 80% of the screen width
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            leftMenuView.setLayoutParams(layoutParams);
        }

        // One menu entry per included section that also has a static IR_Section definition, in the
        // order getIncluded returns them; the section row is stored as the item's tag so
        // menuClicked can read its sid.
        if (aIncident != null) {
            UP_IR_Section[] loadSections = Helper_UP_IR_Section.getIncluded(context, aIncident.getLocalId());
            if (loadSections != null && loadSections.length > 0) {
                for (UP_IR_Section aSection : loadSections) {
                    IR_Section thisSectionStatic = Helper_IR_Section.getId(context, aSection.getSid());
                    if (thisSectionStatic != null) {
                        ResideMenuItem tempItem = new ResideMenuItem(context, R.drawable.icon_edit_white, thisSectionStatic.getName());
                        resideMenu.addMenuItem(tempItem, ResideMenu.DIRECTION_LEFT);
                        tempItem.setTag(aSection);
                        tempItem.setOnClickListener(onClickMenu);
                    }
                }
            }
        }

        // The three fixed entries follow the sections and are recognised in menuClicked by
        // comparing the clicked view with these fields, not by tag.
        itemPicture = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemPicture, ResideMenu.DIRECTION_LEFT);
        itemPicture.setOnClickListener(onClickMenu);

        itemWo = new ResideMenuItem(context, R.drawable.icon_addticket_white, getResources().getString(R.string.PX_corrective_action));
        resideMenu.addMenuItem(itemWo, ResideMenu.DIRECTION_LEFT);
        itemWo.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // Only the left menu is used, so swiping in from the right is turned off.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });


    }

    ResideMenuItem itemPicture;
    ResideMenuItem itemWo;
    ResideMenuItem itemFinish;

    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };

    // Fixed entries map straight to action codes; any other entry is a section item whose tag
    // carries the section row, and its sid is passed on for processAction to map through
    // setSection when below 1000. An item with no tag leaves newid at 0.
    private void menuClicked(View view) {
        int newid = 0;
        if (view == itemWo)
            newid = ActionConstants.A_WO;
        else if (view == itemPicture)
            newid = ActionConstants.A_PICTURE;
        else if (view == itemFinish)
            newid = ActionConstants.A_FINISH;
        else {
            Object tag = view.getTag();
            UP_IR_Section aSection = (UP_IR_Section) tag;
            if (aSection != null)
                newid = aSection.getSid();

        }

        resideMenu.closeMenu();
        processAction(newid);
    }

    // Opening and closing the menu needs no extra handling here.
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };


    // Closes the shared Realm and drops the static instance so getInstance stops returning this
    // destroyed activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed())
            mRealm.close();
        instance = null;

    }

    // Every touch goes through ResideMenu so swipes can open the menu. Before that, views that
    // take their own drags are registered as ignored so touches inside them reach the view and do
    // not move the menu. On the risk matrix screen only its matrix layout is ignored; elsewhere
    // the company, employee and supervisor lists are ignored when the current fragment has them.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ActiveFragment == ActionConstants.A_RISK_MATRIX) {
            LinearLayout list = findViewById(R.id.layout_matrix);
            if (resideMenu != null && list != null)
                resideMenu.addIgnoredView(list);

            // An IllegalArgumentException during dispatch is logged and the touch is reported as
            // unhandled by returning false.
            try {
                return resideMenu.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                L.i("TAG", "dispatch key event exception");
            }
            return false;

        } else {
            // These lists exist only on some screens; findViewById returns null on the others and
            // those are skipped.
            RecyclerView companyView = findViewById(R.id.companyView);
            RecyclerView employeeView = findViewById(R.id.employeeView);
            RecyclerView supervisorView = findViewById(R.id.supervisorView);

            if (resideMenu != null && employeeView != null)
                resideMenu.addIgnoredView(employeeView);
            if (resideMenu != null && companyView != null)
                resideMenu.addIgnoredView(companyView);
            if (resideMenu != null && supervisorView != null)
                resideMenu.addIgnoredView(supervisorView);


            try {
                return resideMenu.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                L.i("TAG", "dispatch key event exception");
            }
            return false;
        }

    }

    // Writes the values onCreate restores; iid is written too, although onCreate reads iid from
    // the launch intent.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (aIncident != null)
            outState.putInt("iid", aIncident.getLocalId());
        outState.putLong("activeFragment", ActiveFragment);
        outState.putInt("activeEditPhoto", photoEditQid);
        outState.putInt("lastWOID", lastWOID);
        outState.putInt("medid", medid);
        outState.putString("listType", listType);
        outState.putStringArrayList("subempIds", subempIds);
        outState.putStringArrayList("empIds", empIds);
        super.onSaveInstanceState(outState);
    }

    // Rebuilds the fragment for the current screen on every resume, which covers the first start
    // and each return from the camera, image editor or corrective action screens. A code below
    // 1000 is resolved again by looking up the section id for sectionName; any exception is
    // printed, not thrown.
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (ActiveFragment < 1000)
                processAction(getSectionID(sectionName));
            else
                processAction(ActiveFragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Single entry point that turns an action into the fragment placed in the content frame,
    // replacing the one shown before.
    @Override
    public void processAction(long act) {

        int action = (int) act;

        // Every fragment receives the incident id, the value 6 under app and both attendance id
        // lists.
        Bundle bundle = new Bundle();
        bundle.putInt("iid", aIncident.getLocalId());
        bundle.putInt("app", 6);
        bundle.putStringArrayList("empIds", empIds);
        bundle.putStringArrayList("subempIds", subempIds);


        // Below 1000 the value is a section id. It is stored as section_name and replaced by the
        // code from setSection, which also sets sectionName and listType; for example a section
        // whose unique name is Witness becomes A_WITTNESS. Any other value is stored as
        // section_name unchanged.
        if (action < 1000) {
            bundle.putInt("section_name", action);
            action = setSection(action);
        } else
            bundle.putInt("section_name", action);

        // Recorded before the switch so onSaveInstanceState and onResume reopen this screen; an
        // unmatched code still becomes current while the default branch shows nothing new.
        ActiveFragment = action;

        switch (action) {


            case ActionConstants.A_INCIDENT_DETAILS:
                Fragment idFragment = new IncidentDetails();
                idFragment.setArguments(bundle);
                switchContent(idFragment);
                break;
            case ActionConstants.A_PERSONALINFORMATION:
                // The incident's type chooses the personal information screen: a multiemployee
                // flag equal to 1 shows the multi-employee list, and anything else, including a
                // missing type, shows the single-person form.
                IR_Types itdata = Helper_IR_Types.getId(context, aIncident.getTypeid());
                if (itdata != null && itdata.getMultiemployee() == 1) {
                    Fragment mulFragment = new MultiemploeeList();
                    mulFragment.setArguments(bundle);
                    switchContent(mulFragment);
                } else {

                    Fragment ppFragment = new PersonalInformation();
                    ppFragment.setArguments(bundle);
                    switchContent(ppFragment);
                }

                break;
            case ActionConstants.A_NATURE_OF_INJURY:
                Fragment noiFragment = new InjuryType();
                noiFragment.setArguments(bundle);
                switchContent(noiFragment);
                break;
            case ActionConstants.A_BODY_PART:
                Fragment bpFragment = new BodyParts();
                bpFragment.setArguments(bundle);
                switchContent(bpFragment);
                break;

            case ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT:
                Fragment incFragment = new TypeOfIncidentOrEvent();
                incFragment.setArguments(bundle);
                switchContent(incFragment);
                break;
            case ActionConstants.A_INCIDENT_DESCRIPTION:
                Fragment idesFragment = new IncidentDescription();
                idesFragment.setArguments(bundle);
                switchContent(idesFragment);
                break;
            case ActionConstants.A_MEDICAL_TREATMENT:
                Fragment mtFragment = new MedicalTreatment();
                mtFragment.setArguments(bundle);
                switchContent(mtFragment);
                break;
            case ActionConstants.A_EQUIPMENT_OR_PROPERTY_DAMAGE:
                Fragment eopdFragment = new EquipmentOrPropertyDemage();
                eopdFragment.setArguments(bundle);
                switchContent(eopdFragment);
                break;
            case ActionConstants.A_IMMEDIATEORDIRECT_CAUSES:
                Fragment idcFragment = new ImmediateOrDirectCauses2();
                idcFragment.setArguments(bundle);
                switchContent(idcFragment);
                break;
            case ActionConstants.A_BASIC_ROOT_CAUSES:
                Fragment brcFragment = new RootCauses2();
                brcFragment.setArguments(bundle);
                switchContent(brcFragment);
                break;
            case ActionConstants.A_ANALYSIS_OF_INCIDENT:
                Fragment aoiFragment = new AnalyseOfIncident();
                aoiFragment.setArguments(bundle);
                switchContent(aoiFragment);
                break;
            case ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION:
                Fragment acaFragment = new AreasForCorrectiveAction();
                acaFragment.setArguments(bundle);
                switchContent(acaFragment);
                break;
            case ActionConstants.A_ENVIROMENTAL_TYPE:
                Fragment eFragment = new EnviromentalTest();
                eFragment.setArguments(bundle);
                switchContent(eFragment);
                break;
            case ActionConstants.A_ROAD_LAYOUT:
                Fragment roadF = new RoadConditions();
                roadF.setArguments(bundle);
                switchContent(roadF);
                break;
            case ActionConstants.A_VEHICLE_IMPACT:
                Fragment vF = new VehicleImpact();
                vF.setArguments(bundle);
                switchContent(vF);
                break;
            case ActionConstants.A_RISK_MATRIX:
                Fragment rmF = new RiskMatrix();
                rmF.setArguments(bundle);
                switchContent(rmF);
                break;
            case ActionConstants.A_PPE:
                Fragment ppeF = new PPE();
                ppeF.setArguments(bundle);
                switchContent(ppeF);
                break;
            case ActionConstants.A_WO:
                // The corrective action and attachment screens also take the incident id under
                // aid.
                Fragment woF = new CorrectiveActionFragment();
                bundle.putInt("aid", aIncident.getLocalId());
                woF.setArguments(bundle);
                switchContent(woF);
                break;
            case ActionConstants.A_PICTURE:
                Fragment photoF = new SectionPhotosAll();
                bundle.putInt("aid", aIncident.getLocalId());
                bundle.putInt("app", 6);
                photoF.setArguments(bundle);
                switchContent(photoF);
                break;
            case ActionConstants.A_WITTNESS:
                Fragment wF = new Witness();
                wF.setArguments(bundle);
                switchContent(wF);
                break;

            case ActionConstants.A_EXTRA_DETAILS:
                Fragment pnF = new PartiesNotified();
                pnF.setArguments(bundle);
                switchContent(pnF);
                break;

            case ActionConstants.A_WITTNESS_ITEM:
                Fragment wiF = new WitnessItem();
                wiF.setArguments(bundle);
                switchContent(wiF);
                break;

            case ActionConstants.A_MEDICATION:
                Fragment mF = new Medication();
                mF.setArguments(bundle);
                switchContent(mF);
                break;
            case ActionConstants.A_MEDICATION_NEW:
                Fragment mniF = new MedicationNewItem();
                // medid must already hold the row created by the new-medication click before this
                // case runs.
                bundle.putInt("medid", medid);
                mniF.setArguments(bundle);
                switchContent(mniF);
                break;

            case ActionConstants.A_CUSTOM_SINGLE:
                Fragment fiF = new CustomSingleList();
                // listType comes from setSection for the same section when reached through a
                // section id; reaching this code directly reuses whatever listType was left.
                bundle.putString("type", listType);
                fiF.setArguments(bundle);
                switchContent(fiF);
                break;

            case ActionConstants.A_CUSTOM_DOUBLE:
                Fragment ftF = new CustomDoubleList2();
                bundle.putString("type", listType);
                ftF.setArguments(bundle);
                switchContent(ftF);
                break;
            case ActionConstants.A_FINISH:
                Fragment finishF = new SectionFinish();
                finishF.setArguments(bundle);
                switchContent(finishF);
                break;
            case ActionConstants.A_CONFIRMATION_CHECKS:
                Fragment ccF = new ConfirmationChecks();
                ccF.setArguments(bundle);
                switchContent(ccF);
                break;
            case ActionConstants.A_IR_COST:
                Fragment costF = new Cost();
                costF.setArguments(bundle);
                switchContent(costF);
                break;
            case ActionConstants.A_SUBCLASIFFICATION:
                Fragment subF = new SubClasifications();
                subF.setArguments(bundle);
                switchContent(subF);
                break;
            default:
                break;
        }
    }

    // ============================ Internal Methods ================================


    public void addAction(View v) {
        switch (v.getId()) {

            case R.id.action_new:
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("mainid", aIncident.getLocalId());
                extras.putInt("moduleid", 6);
                intent.putExtras(extras);
                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, the corrective action edit screen returns to the corrective
        // action list, and every other screen saves the incident and shows a confirmation dialog.
        // Returning false without calling super keeps back from closing the activity directly;
        // repeat events fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (ActiveFragment == ActionConstants.A_WO_EDIT)
                processAction(ActionConstants.A_WO);
            else {
                // Save Copy...
                Helper_UP_IR_Incident.Update(context, aIncident);
                // The incident is written before the dialog appears, so it is saved whatever the
                // user then chooses.
                util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    // Reads the action code stored as the tag of the section_wrapper view inside the clicked view
    // and shows that screen; the tag must be a number in text form.
    public void finishClick(View v) {
        ViewGroup vg = v.findViewById(R.id.section_wrapper);
        processAction(Long.valueOf(vg.getTag().toString()));
    }

    public void launchCamera(int offset) {

        // The incident is saved before leaving for the camera so edits in the current form are
        // kept.
        Helper_UP_IR_Incident.Update(context, aIncident);
        app_Permissions.launchCamera(this);
    }

    public void launchVideoCamera(int offset) {
        // The video and gallery launchers go straight to app_Permissions without saving the
        // incident first, unlike launchCamera.
        app_Permissions.launchVideoCamera(this);
    }

    public void loadVideofromGallery(int offset) {
        app_Permissions.loadVideofromGallery(this);
    }

    public void loadImagefromGallery(int offset) {
        app_Permissions.loadImagefromGallery(this);

    }

    // Replaces whatever fragment is in the content frame without adding a back stack entry, so
    // back presses reach onKeyDown. A commit after the state has been saved throws, and that
    // exception is printed instead of ending the app.
    public void switchContent(Fragment fragment) {
        try {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Handles results from the camera and gallery screens started through app_Permissions; every
    // saved file is stored with the arguments 6, this incident's id, false and 0.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case util_Constants.FLEX_CAMERA_VIDEO:
                if (resultCode == RESULT_OK) {
                    try {


                        // Each non-null path in the videos list is saved; missing data or a
                        // missing list throws inside the try and shows the could-not-save message.
                        ArrayList<String> videos = data.getStringArrayListExtra("videos");

                        for (String video : videos) {
                            if (video == null)
                                continue;
                            util_Photo.createVideo(video, this, 6, aIncident.getLocalId(), false, 0);
                        }

                    } catch (Exception ex) {
                        Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }

                }
                break;

            case util_Constants.FLEX_CAMERA:

                if (resultCode == RESULT_OK) {
                    try {

                        ArrayList<String> fullPaths = data.getStringArrayListExtra("pictures");

                        for (String fullPath : fullPaths) {

                            if (fullPath == null)
                                continue;

                            // Pictures are read back from their cached path, and one that cannot
                            // be decoded is skipped without a message.
                            Bitmap bmp = util_Photo.readCachedImage(context, fullPath);
                            if (bmp != null) {

                                util_Photo.createImage(bmp, this, 6, aIncident.getLocalId(), false, 0, fullPath);

                            }
                        }
                    } catch (Exception ex) {
                        Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }

                }

                break;

            case util_Constants.PICK_IMAGE_REQUEST:
                if (resultCode == RESULT_OK && data != null) {

                    try {

                        util_Photo.pickImageRequest(data, this, 6, aIncident.getLocalId(), false, 0);
                        // After a gallery pick the current screen is rebuilt by re-running
                        // processAction with the current code 100 ms later on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                processAction(ActiveFragment);
                            }
                        }, 100);

                    } catch (Exception ex) {
                        Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
                break;

        }

    }


    // Saved and restored with the instance state under activeEditPhoto.
    int photoEditQid = 0;

    // Returns to the attachments screen; the back button case in onClick calls it.
    public void postEditImage() {
        processAction(ActionConstants.A_PICTURE);
    }

    // Click handler shared by row buttons in the section lists. The rows keep the target record id
    // as the clicked view's tag, and v.findViewById(v.getId()) returns the clicked view itself, so
    // each parse reads that view's own tag. Deletions remove the row and then redisplay the owning
    // section by looking up its id by name.
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.backButton:
                postEditImage();
                break;


            case R.id.action_edit_witness:

                // Editing opens WitnessItem with only iid and witnessid, without the attendance
                // lists that processAction adds.
                int witnessid = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());

                Bundle eL = new Bundle();
                eL.putInt("iid", aIncident.getLocalId());
                eL.putInt("witnessid", witnessid);

                Fragment wiF2 = new WitnessItem();
                wiF2.setArguments(eL);
                switchContent(wiF2);

                break;
            case R.id.action_delete_witness:

                int witnessidDel = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());
                Helper_UP_IR_witness.deleteID(context, witnessidDel);
                // getSectionID finds the Witness section id, which processAction maps back to the
                // witness screen; with no such section the id is 0.
                processAction(getSectionID("Witness"));

                break;
            case R.id.action_new_medication:

                // A blank medication row is saved first to obtain its local id, then updated with
                // that id and this incident's id; medid keeps the id for the MedicationNewItem
                // arguments.
                UP_IR_medication obj = new UP_IR_medication();
                int new_id = (int) Helper_UP_IR_medication.Save(context, obj);
                obj.setLocalId(new_id);
                obj.setIncidentid(aIncident.getLocalId());
                Helper_UP_IR_medication.Update(context, obj);
                medid = obj.getLocalId();
                processAction(ActionConstants.A_MEDICATION_NEW);
                break;

            case R.id.action_delete_cc:
                int ccid = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());
                // Deleting a cc row redisplays the PersonalInformation section, and deleting a
                // cost redisplays the IRCosts section.
                Helper_UP_IR_cc.deleteID(context, ccid);
                processAction(getSectionID("PersonalInformation"));

                break;
            case R.id.action_delete_cost:
                int costid = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());
                Helper_UP_IR_cost.deleteID(context, costid);
                processAction(getSectionID("IRCosts"));

                break;

            // Work Order Section
            case R.id.action_wo_item_delete:
                int delTicketID = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());
                // After the work order is deleted, the corrective action list is rebuilt.
                Helper_UP_WO_Order.deleteID(context, delTicketID);
                processAction(ActionConstants.A_WO);
                break;
            case R.id.action_wo_item_edit:
                int ticketID = Integer.parseInt(((TextView) v.findViewById(v.getId())).getTag().toString());
                Intent intent = new Intent(context, CorrectiveActionActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("woid", ticketID);
                extras.putInt("mainid", aIncident.getLocalId());
                extras.putInt("moduleid", 6);
                intent.putExtras(extras);
                startActivity(intent);
                break;

            case R.id.image_open:
                String fileLink = null;
                try {
                    // The tag holds the file location; an empty or unreadable tag opens nothing.
                    fileLink = ((TextView) v.findViewById(R.id.image_open)).getTag().toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (fileLink != null && !fileLink.equalsIgnoreCase("")) {
                    app_Permissions.image_open(this, fileLink);
                }

                break;
            case R.id.image_edit:
                FrameLayout x = findViewById(R.id.content_frame);
                TextView A = v.findViewById(v.getId());
                String tag = (String) A.getTag();
                // The tag is split on underscores and its first part parsed as the photo id, so a
                // tag such as 42_b opens photo 42 in the image editor.
                String[] T = tag.split("_");

                //Start the Edit Image Activity
                Intent editImageIntent = new Intent(this, EditImageActivity.class);
                editImageIntent.putExtra("app", 6);
                editImageIntent.putExtra("photoid", Integer.parseInt(T[0]));
                startActivity(editImageIntent);

                break;
            default:
                break;

        }

    }

    // Opens a blank witness form with the attendance lists; type carries the incident's local id.
    public void addWitnessAction(View v) {
        switch (v.getId()) {
            case R.id.action_new_witness:
                Bundle b1 = new Bundle();
                b1.putInt("iid", aIncident.getLocalId());
                b1.putInt("type", aIncident.getLocalId());
                b1.putStringArrayList("empIds", empIds);
                b1.putStringArrayList("subempIds", subempIds);
                Fragment wiF = new WitnessItem();
                wiF.setArguments(b1);
                switchContent(wiF);
                break;
        }
    }

    // Opens a blank CostItem with type 10; addPotentialCost opens the same form with type 20, so
    // this value alone tells the two kinds of new cost apart.
    public void addActualCost(View v) {
        switch (v.getId()) {
            case R.id.action_new_actual_cost:
                Bundle b = new Bundle();
                b.putInt("iid", aIncident.getLocalId());
                b.putInt("type", 10);
                Fragment cNF = new CostItem();
                cNF.setArguments(b);
                switchContent(cNF);
                break;
        }
    }

    public void addPotentialCost(View v) {
        switch (v.getId()) {
            case R.id.action_new_potential_cost:
                Bundle b2 = new Bundle();
                b2.putInt("iid", aIncident.getLocalId());
                b2.putInt("type", 20);
                Fragment aNF = new CostItem();
                aNF.setArguments(b2);
                switchContent(aNF);
                break;
        }
    }

    // Last result of setSection and the unique name it saw; onResume uses sectionName to find the
    // section again, and section is returned unchanged when a lookup fails.
    int section = 0;
    String sectionName = "";

    // ===================== Callback Overrides ============================
    @Override
    public void doTitle(String title) {
        // Every updateTitle callback from the fragments ends here and sets the title bar text.
        tv_title.setText(title);
    }

    @Override
    public void updateIncident(UP_IR_Incident obj) {
        // Fragments hand back their edited incident here; the saves on back and before the camera
        // write this object.
        aIncident = obj;
    }

    ArrayList<UP_IR_injury> injuries = null;

    // Maps a stored section id to its screen's action code by the section's unique name and
    // records sectionName for onResume. listType is cleared first and refilled only for custom
    // list sections. Names starting with CustomSingle or CustomDouble share one screen each, so a
    // unique name of CustomSingle plus any suffix gives A_CUSTOM_SINGLE with listType holding the
    // full name. An unknown id or name leaves section as it was, 0 on first use, and returns that.
    public int setSection(int name) {
        listType = "";

        IR_Section thisSection = Helper_IR_Section.getId(context, name);
        if (thisSection != null) {
            sectionName = thisSection.getUnique();
            if (sectionName.startsWith("CustomSingle"))
                sectionName = "CustomSingle";

            if (sectionName.startsWith("CustomDouble"))
                sectionName = "CustomDouble";
            switch (sectionName) {
                case "IncidentDetails":
                    section = ActionConstants.A_INCIDENT_DETAILS;
                    break;
                case "ConfirmationChecks":
                    section = ActionConstants.A_CONFIRMATION_CHECKS;
                    break;
                case "PersonalInformation":
                    section = ActionConstants.A_PERSONALINFORMATION;
                    break;
                case "NatureOfInjury":
                    section = ActionConstants.A_NATURE_OF_INJURY;
                    break;
                case "BodyPart":
                    section = ActionConstants.A_BODY_PART;
                    break;
                case "TypeOfIncidentOrEvent":
                    section = ActionConstants.A_TYPE_OF_INCIDENT_OR_EVENT;
                    break;
                case "IncidentDescription":
                    section = ActionConstants.A_INCIDENT_DESCRIPTION;
                    break;
                case "MedicalTreatment":
                    section = ActionConstants.A_MEDICAL_TREATMENT;
                    break;
                case "EquipmentOrPropertyDamage":
                    section = ActionConstants.A_EQUIPMENT_OR_PROPERTY_DAMAGE;
                    break;
                case "ImmediateorDirectCauses":
                    section = ActionConstants.A_IMMEDIATEORDIRECT_CAUSES;
                    break;
                case "BasicorRootCauses":
                    section = ActionConstants.A_BASIC_ROOT_CAUSES;
                    break;
                case "AnalysisOfIncident":
                    section = ActionConstants.A_ANALYSIS_OF_INCIDENT;
                    break;
                case "AreasForCorrectiveAction":
                    section = ActionConstants.A_AREAS_FOR_CORRECTIVE_ACTION;
                    break;
                case "EnvironmentalType":
                    section = ActionConstants.A_ENVIROMENTAL_TYPE;
                    break;
                case "RoadLayout":
                    section = ActionConstants.A_ROAD_LAYOUT;
                    break;
                case "VehicleImpact":
                    section = ActionConstants.A_VEHICLE_IMPACT;
                    break;
                case "PPE":
                    section = ActionConstants.A_PPE;
                    break;
                case "RiskMatrix":
                    section = ActionConstants.A_RISK_MATRIX;
                    break;
                case "Witness":
                    section = ActionConstants.A_WITTNESS;
                    break;
                case "ExtraDetails":
                    section = ActionConstants.A_EXTRA_DETAILS;
                    break;
                case "SubClassification":
                    section = ActionConstants.A_SUBCLASIFFICATION;
                    break;
                case "MedicationForm":
                    section = ActionConstants.A_MEDICATION;
                    break;
                case "CustomSingle":
                    section = ActionConstants.A_CUSTOM_SINGLE;
                    listType = thisSection.getUnique();
                    break;
                case "CustomDouble":
                    section = ActionConstants.A_CUSTOM_DOUBLE;
                    listType = thisSection.getUnique();
                    break;
                case "IRCosts":
                    section = ActionConstants.A_IR_COST;
                    break;


            }
        }

        return section;
    }

    // Reverse lookup by section name; returns 0 when no section has that name.
    public int getSectionID(String name) {
        int id = 0;

        IR_Section thisSection = Helper_IR_Section.getName(context, name);
        if (thisSection != null)
            id = thisSection.getIncidentsectionId();

        return id;


    }

    // Adds up getSize for every photo of this incident fetched with true and 6, divides by 1024
    // and rounds to two places, refusing once the result reaches 100. For example sizes 70000 and
    // 35000 give 105000 / 1024 = 102.54, so the result is false; no photos give 0 and true.
    public boolean countDataUsage() {
        boolean allow = true;
        double total = 0;
        ArrayList<UP_Photo> photos = Helper_Photo.getPhotos(context, aIncident.getLocalId(), true, 6);
        if (photos != null && photos.size() > 0) {
            for (UP_Photo photo : photos) {
                total = total + photo.getSize();
            }
        }

        total = total / 1024;
        total = util_Math.round(total, 2);
        if (total >= 100)
            allow = false;

        return allow;
    }


    @Override
    public void doGallery(int action, int offset) {
        // Codes from the attachments screen: 1 picks a video, 2 records one, 3 picks an image and
        // 4 takes a photo; any other value does nothing.
        switch (action) {
            case 1:
                loadVideofromGallery(offset);
                break;
            case 2:
                launchVideoCamera(offset);
                break;
            case 3:
                loadImagefromGallery(offset);
                break;
            case 4:
                launchCamera(offset);
                break;
        }
    }

    Boolean availableSpace;
    String fullPath;
    LocationManager service;

    @Override
    public void updateAttendanceLists(ArrayList<String> employeeids, ArrayList<String> supervisorids) {
        this.empIds = employeeids;
        this.subempIds = supervisorids;
    }
}
