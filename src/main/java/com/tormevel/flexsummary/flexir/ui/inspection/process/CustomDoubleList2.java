/*
 * Shows two checklists, A and B, for one incident in a single RecyclerView. Each list starts with
 * a header whose title and intro text come from stored options keyed by the "type" argument plus
 * an "a" or "b" suffix. The fragment reads the incident's saved rows for each suffix. When a list
 * has none yet, a background task creates one row per configured setup entry and then rebuilds the
 * view. set_AB_Adapter re-reads both lists and rebuilds the whole item list from scratch, so
 * calling it more than once never duplicates rows. The section title is pushed to the host through
 * updateTitle, which onAttach sets.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.CustomChild;
import com.tormevel.flexsummary.flexir.utils.CustomHeader;
import com.tormevel.flexsummary.flexir.utils.CustomItem;
import com.tormevel.flexsummary.flexir.utils.CustomListItem;
import com.tormevel.flexsummary.flexir.utils.UP_BothDoubleListRecycleviewAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupCustomListJoined;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_customlist;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupCustomListsJoined;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_custom_lists;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class CustomDoubleList2 extends BaseFragment {
    /**
     * Tag stored on each row's CustomItem to record whether the row came from list A or list B.
     */
    public static final int LIST_A = 1;
    public static final int LIST_B = 2;
    /**
     * Flattened display list in this order: header A, A rows, header B, B rows. It is replaced by
     * a new list on every set_AB_Adapter call.
     */
    private ArrayList<CustomListItem> listItemArrayList;
    RecyclerView mRecyclerView;
    private Activity context;
    UP_IR_Incident aIncident;

    ConnectionState cState;
    /**
     * Setup entries loaded by the creation tasks on a worker thread.
     */
    ArrayList<IR_SetupCustomListsJoined> A_types;
   ArrayList<IR_SetupCustomListsJoined> B_types ;
    ArrayList<UP_IR_custom_lists> aList = null;
    ArrayList<UP_IR_custom_lists> bList =null;
    String type;
    int sectionName;

    updateTitle tCallback;
    public interface updateTitle {
        public void doTitle(String title);
    }

    /**
     * The option lookups may return null. set_AB_Adapter replaces null with an empty string before
     * putting the text into a header.
     */
    String IR_TITLE_A = "";
    String IR_intro_A_title = "";

    String IR_TITLE_B = "";
    String IR_intro_B_title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context =  getActivity();
        cState=util_Persist.retrieveConnectionState(context);
        View view = inflater.inflate(R.layout.ir_custom_double_lists_new, container, false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.list);

        int iid = 0;


        Bundle b = getArguments();
        iid = b.getInt("iid",0);
        type = b.getString("type");
        sectionName = b.getInt("section_name",0);

        // For example, type "X" reads the options IR_TITLE_Xa, IR_intro_IR_TITLE_Xa, IR_TITLE_Xb
        // and IR_intro_IR_TITLE_Xb.
        IR_TITLE_A = Helper_FlexOption.getID(context, "IR_TITLE_" +type + "a");

        IR_intro_A_title =Helper_FlexOption.getID(context, "IR_intro_IR_TITLE_" +type + "a");

        IR_TITLE_B = Helper_FlexOption.getID(context, "IR_TITLE_" +type + "b");

        IR_intro_B_title =Helper_FlexOption.getID(context, "IR_intro_IR_TITLE_" +type + "b");

        // Without a positive iid or a found incident, no list is loaded and the RecyclerView gets
        // no adapter.
        if(iid> 0 ) {

            aIncident = Helper_UP_IR_Incident.getIncident(context, iid);
            if(aIncident != null) {


                aList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(), type + "a");
                // A missing or empty A list is created off the main thread, and the adapter is
                // then built in that task's onPostExecute.
                if(aList == null || aList.size() == 0) {
                    new Create_A_List(context,type).execute();
                }
                else{

                    // When both lists already exist, this runs twice in a row, once per branch,
                    // and each call rebuilds the same content.
                    set_AB_Adapter();
                }



                bList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(), type + "b");
                if(bList == null || bList.size() == 0) {
                    new Create_B_List(context,type).execute();
                }
                else{

                    set_AB_Adapter();
                }

            }

        }

        // The title is cleared first so that a null section lookup leaves an empty title.
        tCallback.doTitle("");
        IR_Section oSection = Helper_IR_Section.getId(context, sectionName);
        if(oSection != null) tCallback.doTitle(oSection.getName());


        return view;

    }
    /**
     * Reads aIncident's local id and touches the RecyclerView, so it needs aIncident set and must
     * run on the main thread. Both the fragment and the tasks' onPostExecute call it that way.
     */
    public void set_AB_Adapter(){
         listItemArrayList = new ArrayList<>();
        // List A


        aList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(),  type + "a");

        CustomHeader aHeader = new CustomHeader();
        if(IR_TITLE_A == null) IR_TITLE_A = "";
        aHeader.setHeaderTitle(  ""+IR_TITLE_A);
        if(IR_intro_A_title == null) IR_intro_A_title = "";
        aHeader.setIntro(""+IR_intro_A_title);
        aHeader.setCustomHeader(aHeader);

      listItemArrayList.add(aHeader);

        // The header is added even when its list has no rows, so both section titles always show.
        if(aList != null && aList.size() > 0){
            for(UP_IR_custom_lists list : aList){


                CustomChild aChildAudit = new CustomChild();
                CustomItem aItem= new CustomItem();

                aItem.setLocalId(list.getLocalId());
                aItem.setIncidentid(list.getIncidentid());

                // The row's setup-list id becomes the item id, while localId and incidentid
                // identify the stored record.
                aItem.setId(list.getIrlistId());

                aItem.setIncluded(list.getIncluded() );
                aItem.setExtra(list.getExtra());
                aItem.setListType(LIST_A);
                aChildAudit.setCustomAudit(aItem);

              listItemArrayList.add(aChildAudit);


            }

        }
        // List B
        bList = Helper_UP_IR_customlist.getAllCustom(context, aIncident.getLocalId(),  type + "b");
        CustomHeader BHeader = new CustomHeader();
        if(IR_TITLE_B == null) IR_TITLE_B = "";
        BHeader.setHeaderTitle(  ""+IR_TITLE_B);

        if(IR_intro_B_title == null) IR_intro_B_title = "";
        BHeader.setIntro(""+IR_intro_B_title);

        BHeader.setCustomHeader(BHeader);

       listItemArrayList.add(BHeader);

        if(bList != null && bList.size() > 0){
            for(UP_IR_custom_lists list : bList){


                CustomChild bChildAudit = new CustomChild();
                CustomItem bItem= new CustomItem();

                bItem.setLocalId(list.getLocalId());
                bItem.setIncidentid(list.getIncidentid());

                bItem.setId(list.getIrlistId());

                bItem.setIncluded(list.getIncluded() );
                bItem.setExtra(list.getExtra());
                bItem.setListType(LIST_B);
                bChildAudit.setCustomAudit(bItem);

               listItemArrayList.add(bChildAudit);


            }

        }

        // A new LinearLayoutManager and adapter are set on each call, replacing any earlier ones.
        if(listItemArrayList != null && listItemArrayList.size() > 0 && aIncident !=  null){
            UP_BothDoubleListRecycleviewAdapter adapter = new UP_BothDoubleListRecycleviewAdapter(listItemArrayList, context, aIncident);

            final LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        try {
            tCallback = (updateTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Seeds list B: for each setup entry of type "<type>b" it saves one custom-list row linked to
     * the incident, then rebuilds the view on the main thread.
     */
    private class Create_B_List extends AsyncTask<Void, Void, Void> {

        Context context;
        String t;

        Create_B_List(Context context, String t) {
            this.context = context;
            this.t = t;

        }

        @Override
        protected Void doInBackground(Void... params) {

             // Runs on the worker thread and reads aIncident, which onCreateView sets before
             // starting the task.
             B_types = Helper_IR_SetupCustomListJoined.getAllForType(context, t + "b");
            if(B_types != null && B_types.size() > 0 ) {
                for (IR_SetupCustomListsJoined type : B_types) {

                    UP_IR_custom_lists aList = new UP_IR_custom_lists();
                    aList.setIncidentid(aIncident.getLocalId());
                    aList.setIrlistId(type.getListcustommultiId());
                    // The row's type comes from the setup entry's master-list value, not from the
                    // suffixed type string.
                    aList.setType(type.getMasterlist());

                    Helper_UP_IR_customlist.Save(context, aList);


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
           // Runs on the main thread after every save in doInBackground has finished, so the
           // rebuilt list includes the new rows.
           set_AB_Adapter();
            super.onPostExecute(result);
        }
    }
    /**
     * Seeds list A in the same way, from setup entries of type "<type>a".
     */
    private class Create_A_List extends AsyncTask<Void, Void, Void> {

        Context context;
        String t;

        Create_A_List(Context context, String t) {
            this.context = context;
            this.t = t;

        }

        @Override
        protected Void doInBackground(Void... params) {

            A_types = Helper_IR_SetupCustomListJoined.getAllForType(context, t + "a");
            // With no setup entries nothing is saved, and onPostExecute still shows both headers.
            if(A_types != null && A_types.size() > 0 ) {
                for (IR_SetupCustomListsJoined type : A_types) {

                    UP_IR_custom_lists aList = new UP_IR_custom_lists();
                    aList.setIncidentid(aIncident.getLocalId());
                    aList.setIrlistId(type.getListcustommultiId());
                    aList.setType(type.getMasterlist());

                    Helper_UP_IR_customlist.Save(context, aList);


                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
             set_AB_Adapter();
            super.onPostExecute(result);
        }
    }
}
