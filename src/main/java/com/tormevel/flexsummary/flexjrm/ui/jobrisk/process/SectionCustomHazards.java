/*
 * Shows the custom hazards of one job risk assessment as a single list, with each hazard row
 * followed by its control rows, and turns list clicks into stored changes. onCreateView loads the
 * assessment named in the arguments and then either saves a new hazard first or builds the list at
 * once. Click handlers and three background tasks write hazards and controls through the upload
 * helpers. Every write ends in createNewCustomList, which reads the stored rows again and hands
 * the new list to the adapter. The host activity must implement updateTitle, because onAttach
 * casts it and onCreateView calls it.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.JRMcombinedListRecycler;
import com.tormevel.flexsummary.flexjrm.utils.ControlChildModel;
import com.tormevel.flexsummary.flexjrm.utils.CustomControl;
import com.tormevel.flexsummary.flexjrm.utils.CustomHazard;
import com.tormevel.flexsummary.flexjrm.utils.HeaderHazardModel;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_MaterControl;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_control;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MasterControl;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_hazard;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_master_control;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.SeparatorDecoration;

import java.util.ArrayList;

public class SectionCustomHazards extends BaseFragment implements JRMcombinedListRecycler.OnSelectedHazardClickListener, JRMcombinedListRecycler.OnNewManualClickListener {

    /**
     * Set in onCreateView and passed to every helper call and background task, so handlers and
     * tasks only work once the view has been created.
     */
    private Activity context;

    JRMcombinedListRecycler mAdapterDetails;
    RecyclerView recycleview;
    /**
     * The assessment being edited; it stays null when the arguments carry no positive "aid", and
     * every list and save path needs it.
     */
    private UP_JRM_job_risk aAudit;

    ArrayList<UP_JRM_hazard> hazards = null;
    boolean globalRR = false;

    /**
     * Flat list for the adapter, rebuilt whole by createNewCustomList rather than patched in
     * place.
     */
    private ArrayList<ListItem> listItemArrayList;
    ConnectionState cState;
    updateTitle tCallback;

    /**
     * Read from the arguments, keeping false as the default; when true, a new hazard is saved
     * before the list is first built.
     */
    boolean createNewHazard = false;

    public SectionCustomHazards() {
        // Required empty public constructor
    }

    @Override
    public void onSelectedClick(String action, int localHazardId, int position) {
        // The hazard is read again from storage by its local id; if it is not found, the click is
        // ignored.
        UP_JRM_hazard item = Helper_UP_JRM_hazard.getID(context, localHazardId);
        if (item != null) {
            // "create" selects the hazard and copies its catalogue controls; "deleteManual"
            // deletes the hazard row itself; any other action only unselects it and removes its
            // controls.
            if (action.equalsIgnoreCase("create")) {
                item.setSelected(1);
                Helper_UP_JRM_hazard.Update(context, item);
                CreateControl createControl = new CreateControl(context, item, position);
                createControl.execute();
            }  else {
                if (action.equalsIgnoreCase("deleteManual")) {
                    Helper_UP_JRM_hazard.deleteID(context, item.getLocalId());
                    // DeleteControl works from the in-memory item, so it can still find the
                    // controls by their ids after the hazard row has been deleted.
                    DeleteControl deleteControl = new DeleteControl(context, item);
                    deleteControl.execute();
                } else {
                    item.setSelected(0);
                    Helper_UP_JRM_hazard.Update(context, item);
                    DeleteControl deleteControl = new DeleteControl(context, item);
                    deleteControl.execute();
                }
            }
        }
    }

    @Override
    public void onNewManualdClickListener(String action, int id, int position) {
        // "new" adds a blank control to a hazard read by id, storing both its catalogue hazard id
        // and its local id. "newManual" treats id as a local hazard id and stores only that. Any
        // other action treats id as a control's local id and deletes it.
        if (action.equalsIgnoreCase("new")) {
            UP_JRM_hazard item = Helper_UP_JRM_hazard.getID(context, id);
            if (item != null) {
                UP_JRM_master_control c = new UP_JRM_master_control();
                c.setJrmid(aAudit.getLocalId());
                c.setHazardid(item.getHazardid());
                c.setLocalHazardid(item.getLocalId());
                c.setMeasure("");
                Helper_UP_JRM_control.Save(context, c);
            }
            // Runs even when the hazard was not found, so the list is simply rebuilt unchanged.
            updateAdapter();

        } else {
            if (action.equalsIgnoreCase("newManual")) {
                UP_JRM_master_control c = new UP_JRM_master_control();
                c.setJrmid(aAudit.getLocalId());
                c.setLocalHazardid(id);
                c.setMeasure("");
                Helper_UP_JRM_control.Save(context, c);
                updateAdapter();
            } else {
                Helper_UP_JRM_control.deleteID(context, id);
                updateAdapter();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.jrm_hazard_list_with_intro, container, false);
        recycleview = (RecyclerView) view.findViewById(R.id.recyclerViewMain);
        // Arguments must be supplied. Without "aid", audit_id is 0 and aAudit stays null, and the
        // list is then not built.
        Bundle bundle = this.getArguments();
        int audit_id = bundle.getInt("aid", 0);
        // The current field value is the default, so a missing key leaves it false.
        createNewHazard = bundle.getBoolean("createNewHazard", createNewHazard);

        if (audit_id > 0)
            aAudit = Helper_UP_JRM_JobRisk.getAudit(context, audit_id);

        //Display Introduction
        LinearLayout layout_Intro = (LinearLayout) view.findViewById(R.id.layout_introduction);
        TextView vIntroduction = (TextView) view.findViewById(R.id.vtitle);

        // Looked up by the fixed name "ConsistentHazards". If it is missing, the title is not set
        // and the introduction layout keeps its inflated visibility.
        JRM_MainSections section = HelperJRM_MainSections.getByName(context, "ConsistentHazards");
        if (section != null) {
            // tCallback is already set here because onAttach runs before onCreateView.
            tCallback.doTitle(section.getName() + "");

            if (section.getIntroduction() == null || section.getIntroduction().equalsIgnoreCase("")) {
                //no introduction
                layout_Intro.setVisibility(View.GONE);
            } else {
                layout_Intro.setVisibility(View.VISIBLE);
                vIntroduction.setText(section.getIntroduction() + "");
                // Lets a long introduction scroll inside its own TextView.
                vIntroduction.setMovementMethod(new ScrollingMovementMethod());
            }
        }
        //Show Risk Rating
        String data = Helper_FlexOption.getID(context, "JRM_GlobalRisk");
        // Only the option value "1", in any letter case, turns the global risk rating on; a
        // missing or other value leaves it false. The flag is handed to the adapter.
        if (data != null) {
            if (data.equalsIgnoreCase("1"))
                globalRR = true;
        }

        if (aAudit == null) {
            return view;
        }
        // The new hazard is saved off the main thread, and the list is built only after that, so
        // the first list already contains it.
        if (createNewHazard) {
            CreateHazard createHazard = new CreateHazard(context);
            createHazard.execute();
        } else {

            setHazardAdapter(false);
        }
        return view;
    }

    /**
     * Flattens each hazard into a header followed by its controls. For example, hazard A with two
     * controls and hazard B with none give [header A, control, control, header B]. Catalogue
     * hazards (hazardid > 0) find controls by assessment and hazard id. Manual hazards find them
     * by assessment and the hazard's local id.
     */
    public void createNewCustomList() {

        hazards = Helper_UP_JRM_hazard.getAll(context, aAudit.getLocalId());

        listItemArrayList = new ArrayList<ListItem>();
        // With no hazards, the list is left empty, not null.
        if ((hazards != null) && (hazards.size() > 0)) {
            for (UP_JRM_hazard item : hazards) {

                HeaderHazardModel header = new HeaderHazardModel();
                // Stored values are copied into view-model objects, so the adapter holds no stored
                // records.
                CustomHazard ch = new CustomHazard();
                ch.setLocalId(item.getLocalId());
                ch.setHazardid(item.getHazardid());
                ch.setJrmid(item.getJrmid());
                ch.setOther(item.getOther());
                ch.setSelected(item.getSelected());
                ch.setRr(item.getRr());

                header.setCustomHazard(ch);
                listItemArrayList.add(header);

                if (item.getHazardid() > 0) {
                    UP_JRM_master_control[] controls = Helper_UP_JRM_control.getHazardControls(context, item.getJrmid(), item.getHazardid());
                    if (controls != null && controls.length > 0) {
                        for (UP_JRM_master_control control : controls) {

                            ControlChildModel c = new ControlChildModel();
                            CustomControl cc = new CustomControl();
                            cc.setLocalId(control.getLocalId());
                            cc.setEdited(control.getEdited());
                            cc.setHazardid(control.getHazardid());
                            cc.setJrmid(control.getJrmid());
                            cc.setRiskrate(control.getRiskrate());
                            cc.setLocalHazardid(control.getLocalHazardid());
                            cc.setMastercontrolId(control.getMastercontrolId());
                            cc.setMeasure(control.getMeasure());
                            c.setCustomControl(cc);
                            listItemArrayList.add(c);
                        }
                    }
                } else {
                    UP_JRM_master_control[] controls = Helper_UP_JRM_control.getManualHazardControls(context, item.getJrmid(), item.getLocalId());
                    if (controls != null && controls.length > 0) {
                        for (UP_JRM_master_control control : controls) {

                            ControlChildModel c = new ControlChildModel();
                            CustomControl cc = new CustomControl();
                            cc.setLocalId(control.getLocalId());
                            cc.setEdited(control.getEdited());
                            cc.setHazardid(control.getHazardid());
                            cc.setJrmid(control.getJrmid());
                            cc.setRiskrate(control.getRiskrate());
                            cc.setLocalHazardid(control.getLocalHazardid());
                            cc.setMastercontrolId(control.getMastercontrolId());
                            cc.setMeasure(control.getMeasure());
                            c.setCustomControl(cc);
                            listItemArrayList.add(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * Depends on mAdapterDetails, which setHazardAdapter creates only when its list had at least
     * one row.
     */
    public void updateAdapter() {
        createNewCustomList();
        mAdapterDetails.changeList(listItemArrayList);
    }

    /**
     * Builds the list and attaches a new adapter, layout manager and divider only when there is at
     * least one row; an empty list leaves the RecyclerView without an adapter.
     */
    public void setHazardAdapter(boolean scrollToEnd) {

        createNewCustomList();
        if ((listItemArrayList != null) && (listItemArrayList.size() > 0)) {
            mAdapterDetails = new JRMcombinedListRecycler(context, listItemArrayList, cState, this, this, globalRR);
            recycleview.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recycleview.setLayoutManager(layoutManager);
            SeparatorDecoration decoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.contentDividerLine), 3f);
            recycleview.addItemDecoration(decoration);
            recycleview.setAdapter(mAdapterDetails);

            //scroll to bottom
            if (scrollToEnd) {
                // The last index is the item count minus one; for example, five rows scroll to
                // position 4, showing the row at the end.
                recycleview.scrollToPosition(mAdapterDetails.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement updateTitle; any other activity makes this throw while the
            // fragment is attaching.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle {
        void doTitle(String title);
    }

    /**
     * Row contract shared with the adapter: isHeader tells a hazard row from a control row, and
     * the matching getter supplies its data.
     */
    public interface ListItem {
        boolean isHeader();

        CustomHazard getHazard();

        String getName();

        CustomControl getControl();
    }

    public void update() {

    }

    /**
     * Copies the master controls for the assessment's type and the hazard into stored controls for
     * that hazard, then rebuilds the list on the main thread.
     */
    private class CreateControl extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_hazard item;
        int position = 0;
        int count = 0;

        CreateControl(Context context, UP_JRM_hazard item, int position) {
            this.context = context;
            this.item = item;
            this.position = position;

        }

        @Override
        public String doInBackground(Void... params) {
            // item.getJrmid() holds the assessment's local id, which is how the assessment type is
            // found for the master-control lookup.
            UP_JRM_job_risk audit = Helper_UP_JRM_JobRisk.getAudit(context, item.getJrmid());
            if (audit != null) {
                // Manual hazards (hazardid not above 0) have no catalogue controls, so nothing is
                // copied for them.
                if (item.getHazardid() > 0) {
                    ArrayList<JRM_MasterControl> controls = Helper_JRM_MaterControl.getAll(context, audit.getTypeid(), item.getHazardid());
                    if ((controls != null) && (controls.size() > 0)) {
                        for (JRM_MasterControl mc : controls) {
                            UP_JRM_master_control c = new UP_JRM_master_control();
                            c.setHazardid(mc.getHazardid());
                            c.setLocalHazardid(item.getLocalId());
                            c.setJrmid(item.getJrmid());
                            c.setMastercontrolId(mc.getMastercontrolId());
                            // The master control's name becomes the new control's measure text,
                            // which can later be edited.
                            c.setMeasure(mc.getName());
                            Helper_UP_JRM_control.Save(context, c);
                            count++;
                        }
                    }
                }
            }

            // The result is the same on every path; onPostExecute rebuilds the list whatever was
            // saved.
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            updateAdapter();
        }
    }

    /**
     * Saves a selected hazard for the current assessment, with no catalogue hazard id and with the
     * resource text for "other" as its label, then builds a fresh adapter and scrolls to the last
     * row.
     */
    private class CreateHazard extends AsyncTask<Void, Void, String> {
        Context context;

        CreateHazard(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(Void... params) {
            UP_JRM_hazard item = new UP_JRM_hazard();
            item.setJrmid(aAudit.getLocalId());
            item.setSelected(1);
            // Reads the fragment's resources from the background thread; the fragment must still
            // be attached when this runs.
            item.setOther(getResources().getString(R.string.PX_other_hazard));
            Helper_UP_JRM_hazard.Save(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            //refresh recycler
            setHazardAdapter(true);
        }
    }

    /**
     * Controls are deleted by audit and hazardid, or by the hazard's local id for manual hazards.
     */
    private class DeleteControl extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_hazard item;

        DeleteControl(Context context, UP_JRM_hazard item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... params) {
            // Catalogue-hazard controls are removed in one call; manual-hazard controls are read
            // first and then deleted one by one by local id.
            if (item.getHazardid() > 0) {
                Helper_UP_JRM_control.deleteByHazard(context, item.getJrmid(), item.getHazardid());
            } else {
                UP_JRM_master_control[] controls = Helper_UP_JRM_control.getManualHazardControls(context, item.getJrmid(), item.getLocalId());
                if (controls != null) {
                    for (UP_JRM_master_control control : controls) {
                        Helper_UP_JRM_control.deleteID(context, control.getLocalId());
                    }
                }
            }
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Rebuilds the list from storage, so the removed controls, and the removed hazard for
            // "deleteManual", leave the screen.
            updateAdapter();
        }
    }
}
