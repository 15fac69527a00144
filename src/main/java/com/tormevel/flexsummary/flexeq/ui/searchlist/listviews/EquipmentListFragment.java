/*
 * Builds an equipment list for one of several list types, each drawing on a different Realm
 * source, and shows it in folding cells. onCreateView reads the list type, filter mode and filter
 * text from the arguments and picks the base results for that type. It refines them by project,
 * category, text or active flag, sorts them by serial or asset number, and hands them to
 * FoldingCellListEquipmentAdapterRealm. The fragment itself serves as the adapter's five click
 * listeners. Opening a cell toggles it and records the toggle in the adapter, while the other four
 * listeners open EQActivity. The host activity gets the filtered count through updateCount.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.ui.FlexNFCEquipment;
import com.tormevel.flexsummary.flexeq.ui.personal.AssetsAssigned2;
import com.tormevel.flexsummary.flexeq.ui.personal.ResponsibleFor2;
import com.tormevel.flexsummary.flexeq.ui.personal.newInspection.FoldingCellListEquipmentAdapterRealm;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.ramotion.foldingcell.FoldingCell;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class EquipmentListFragment extends BaseFragment implements FoldingCellListEquipmentAdapterRealm.OnInspectionClickListener,
        FoldingCellListEquipmentAdapterRealm.OnOpenClickListener
,FoldingCellListEquipmentAdapterRealm.OnWoClickListener,
        FoldingCellListEquipmentAdapterRealm.OStartClickListener,
        FoldingCellListEquipmentAdapterRealm.OnMaintenanceClickListener
{

    private Callbacks mCallbacks;
    ListView theListView ;
    Context context;
    /**
     * Filter mode: 0 filters by project id, 1 by category, 2 by text search, and 3 by active flag
     * (types 1003, 1002 and 1004 only); other values leave the results unfiltered. The mode is
     * also passed to the adapter.
     */
    int FILTER__TYPE=2;
    String FILTER_TEXT="";
    int _scroll =0;
    /**
     * Chooses the source: 1001 uses getAllAssetsRealmResults with FlexNFCEquipment's realm, and
     * 1003 uses getAllAssetsAssignedRealmResults with AssetsAssigned2's realm. 1002 and 1004 use
     * getAllAssetsResponsibleRealmResults with ResponsibleFor2's realm. The value is also sent
     * with every EQActivity launch.
     */
    int LIST_TYPE = 1001;
    RealmResults<DATA_EQ_list> results =null;
    RealmQuery<DATA_EQ_list> query =null;
    // setup listeners
    scrollUpdate mScroll;
    updateCount mCallback;
    Session sess;
    FoldingCellListEquipmentAdapterRealm adapter;

    public interface updateCount
    {
        void updateCount(int size);

    }

    public interface scrollUpdate
    {
        void updateScroll(int scroll);
    }

    public interface Callbacks
    {

        void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id);

    }


    @Override
    public void onOpenClick(View cellView, int position)
    {

        // The cast requires the adapter to pass the FoldingCell itself as cellView.
        final FoldingCell fc = (FoldingCell) cellView;
        fc.toggle(false);

        // just need to tell adaptor that the cell was toggled.
        if (adapter!=null)
        {
            adapter.registerToggle(position);
        }


    }

    /**
     * The int the adapter passes is sent as eqid together with the list type. activeView selects
     * the view EQActivity opens: 1003 here, 2015 for work orders and 1004 for maintenance.
     */
    @Override
    public void onInspectionClick(int position) {
        Intent equipactivity = new Intent(context, EQActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putInt("eqid", position);
        myBundle.putInt("LIST_TYPE", LIST_TYPE);
        myBundle.putLong("activeView", 1003L);
        equipactivity.putExtras(myBundle);
        startActivity(equipactivity);
    }

    @Override
    public void onWoClick(int position) {
        Intent equipactivity = new Intent(context, EQActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putInt("eqid", position);
        myBundle.putInt("LIST_TYPE", LIST_TYPE);
        myBundle.putLong("activeView", 2015L);
        equipactivity.putExtras(myBundle);
        startActivity(equipactivity);
    }

    @Override
    public void onMaintenanceClick(int position) {
        Intent equipactivity = new Intent(context, EQActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putInt("eqid", position);
        myBundle.putInt("LIST_TYPE", LIST_TYPE);
        myBundle.putLong("activeView", 1004L);
        equipactivity.putExtras(myBundle);
        startActivity(equipactivity);
    }

    /**
     * Same launch as the other three, but without an activeView extra.
     */
    @Override
    public void onStartClick(int position) {
        Intent equipactivity = new Intent(context, EQActivity.class);
        Bundle myBundle = new Bundle();
        myBundle.putInt("eqid", position);
        myBundle.putInt("LIST_TYPE", LIST_TYPE);
        equipactivity.putExtras(myBundle);
        startActivity(equipactivity);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {


        // The arguments must be present, since getInt is called on them directly.
        final Bundle args = this.getArguments();
        context = this.getActivity();
        sess = util_Persist.retrieveSession(context);

        // The list type is read under the key "type", though EQActivity receives it as
        // "LIST_TYPE"; the defaults keep type 1001 and mode 2.
        LIST_TYPE =args.getInt("type",LIST_TYPE);
        FILTER__TYPE=args.getInt("FILTER__TYPE",FILTER__TYPE);
        FILTER_TEXT=args.getString("FILTER_TEXT","");
        _scroll =args.getInt("LAST_SCROLL",0);



        View v = inflater.inflate(R.layout.list_view_folding, container,false);
        theListView = (ListView) v.findViewById(R.id.mainListView);

        switch(LIST_TYPE)
        {
            case 1001:
                results = Helper_EquipmentListRealm.getAllAssetsRealmResults(context,FlexNFCEquipment.realm);
                // Only this branch returns early when the base results are null, handing back the
                // bare layout with no count reported.
                if (results == null)
                {
                    return v;
                }
                switch(FILTER__TYPE)
                {
                    case 0:
                        // Unparseable text falls back to 0 with a printed trace, so "7" filters
                        // project 7 and "x" filters project 0.
                        int Filter=0;
                        try {
                            Filter = Integer.parseInt(FILTER_TEXT);
                        } catch(NumberFormatException e){
                            e.printStackTrace();
                        }
                        results = results.where().equalTo("projectid",Filter).findAll();
                        break;
                    case 1:
                        Filter=0;
                        try {
                            Filter = Integer.parseInt(FILTER_TEXT);
                        } catch(NumberFormatException e){
                            e.printStackTrace();
                        }
                        results = results.where().equalTo("category",Filter).findAll();
                        break;
                    case 2:
                        // Case-insensitive substring match on serialno, name, assetno or
                        // description; a row stays if any one field matches.
                        results = results.where()
                                .beginGroup()
                                .contains("serialno", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("name", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("assetno", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("description", FILTER_TEXT, Case.INSENSITIVE)
                                .endGroup()
                                .findAll();
                        break;
                }
                break;
            case 1003:
                results = Helper_EquipmentListRealm.getAllAssetsAssignedRealmResults(context,AssetsAssigned2.realm);
                // In this branch and the 1002/1004 branch, FILTER_TEXT is parsed with no fallback.
                // Modes 0, 1 and 3 therefore need numeric text, or the NumberFormatException
                // propagates out of onCreateView.
                switch(FILTER__TYPE)
                {
                    case 0:

                        int Filter = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("projectid",Filter).findAll();

                        break;
                    case 1:

                        int Filter1 = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("category",Filter1).findAll();
                        break;
                        case 2:
                            results = results.where()
                                    .beginGroup()
                                    .contains("serialno", FILTER_TEXT, Case.INSENSITIVE)
                                    .or()
                                    .contains("name", FILTER_TEXT, Case.INSENSITIVE)
                                    .or()
                                    .contains("assetno", FILTER_TEXT, Case.INSENSITIVE)
                                    .or()
                                    .contains("description", FILTER_TEXT, Case.INSENSITIVE)
                                    .endGroup()
                                    .findAll();

                        break;
                    // Keeps rows whose active field equals the parsed number; for example "1"
                    // keeps rows with active 1.
                    case 3:
                        int id = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("active",id).findAll();

                        break;
                }
                break;
            // Types 1002 and 1004 share one source and one set of filters.
            case 1002:
            case 1004:
                results = Helper_EquipmentListRealm.getAllAssetsResponsibleRealmResults(context,ResponsibleFor2.realm);
                switch(FILTER__TYPE)
                {
                    case 0:
                        int id = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("projectid",id).findAll();
                        break;
                    case 1:
                        id = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("category",id).findAll();

                        break;
                    case 2:

                        results = results.where()
                                .beginGroup()
                                .contains("serialno", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("name", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("assetno", FILTER_TEXT, Case.INSENSITIVE)
                                .or()
                                .contains("description", FILTER_TEXT, Case.INSENSITIVE)
                                .endGroup()
                                .findAll();
                        break;
                    case 3:
                        id = Integer.parseInt(FILTER_TEXT);
                        results = results.where().equalTo("active",id).findAll();

                        break;
                }
                break;
        }

        // setup sort
        String showNO = Helper_FlexOption.getID(context,"EQ__ID");
        // An EQ__ID option of "1" in any letter case sorts by serialno ascending, and anything
        // else, including no option, sorts by assetno. The sorted results replace the filtered
        // ones.
        if (showNO!=null&&showNO.equalsIgnoreCase("1"))
        {
            results = results.sort("serialno", Sort.ASCENDING);
        }
        else
        {
            results = results.sort("assetno", Sort.ASCENDING);
        }



        if(results!=null)
        {

            theListView.setVisibility(View.VISIBLE);
            // The host receives the count of filtered, sorted rows before the adapter is set.
            mCallback.updateCount(results.size());
            // The fragment is passed five times, once for each listener interface it implements,
            // along with the filter mode.
            adapter = new FoldingCellListEquipmentAdapterRealm(context, results ,this,this,this,this,this, FILTER__TYPE);
            theListView.setAdapter(adapter);

        }

        else
        {
            mCallback.updateCount(0);
            theListView.setVisibility(View.GONE);
        }

        return v;

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks))
        {
            // The instanceof check covers only Callbacks, but the two casts below also require
            // scrollUpdate and updateCount. updateCount is later called in onCreateView, which
            // runs after onAttach.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
        mScroll = (EquipmentListFragment.scrollUpdate)activity;
        mCallback = (EquipmentListFragment.updateCount)activity;
    }




}
