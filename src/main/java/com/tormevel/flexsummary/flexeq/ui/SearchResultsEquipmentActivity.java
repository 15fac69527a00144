/*
 * Shows the equipment that matches a set of filter ids in a list, and opens an equipment profile
 * when a row is tapped. The filters come from the launching intent on first creation and from the
 * saved instance state after a recreate. populateEquipmentRecyclerView queries the matching items
 * once and binds them to an adapter that calls back into onEquipmentSelected.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.ui.searchlist.recycle_adapter.EquipmentListRecycleViewAdapter;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SearchResultsEquipmentActivity extends BaseActivity implements EquipmentListRecycleViewAdapter.EquipmentAdapterListener{

    Context context;
    /**
     * Each filter id defaults to 0 when it is neither saved nor supplied in the extras.
     */
    int projectid = 0;
    int locationid = 0;
    int categoryid = 0;
    int responsibleid = 0;
    int statusid = 0;
    int companyid = 0;
    EquipmentListRecycleViewAdapter eqAdapter;
    ConnectionState cState = null;
    boolean selectedResponsible = false;
    int _scroll = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.equipment_results_layout);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);

        // Saved state takes precedence over the intent, so filters survive rotation; a key missing
        // from the saved bundle keeps the field's current value.
        if(savedInstanceState != null){

          projectid = savedInstanceState.getInt("projectid",projectid);
            locationid = savedInstanceState.getInt("locationid",locationid);
            categoryid = savedInstanceState.getInt("categoryid",categoryid);
            responsibleid = savedInstanceState.getInt("responsibleid",responsibleid);
            statusid = savedInstanceState.getInt("statusid",statusid);
            companyid = savedInstanceState.getInt("companyid",companyid);
            selectedResponsible = savedInstanceState.getBoolean("selectedResponsible",selectedResponsible);

        }else{

            Bundle extras = getIntent().getExtras();

            // Without extras every filter stays at its default of 0 and selectedResponsible stays
            // false.
            if (extras != null) {

                projectid = extras.getInt("projectid");
                locationid = extras.getInt("locationid");
                categoryid = extras.getInt("categoryid");
                responsibleid = extras.getInt("responsibleid");
                statusid = extras.getInt("statusid");
                companyid = extras.getInt("companyid");
                selectedResponsible = extras.getBoolean("selectedResponsible",selectedResponsible);
            }
        }

        populateEquipmentRecyclerView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putInt("projectid",projectid);
        savedInstanceState.putInt("locationid",locationid);
        savedInstanceState.putInt("categoryid",categoryid);
        savedInstanceState.putInt("responsibleid",responsibleid);
        savedInstanceState.putInt("statusid",statusid);
        savedInstanceState.putInt("companyid",companyid);
        savedInstanceState.putBoolean("selectedResponsible",selectedResponsible);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Runs the filtered query with an empty string as the final argument. With a non-null result,
     * the adapter is bound and the title shows the count, e.g. "[ 12 ]" for twelve items. A null
     * result sets no adapter and shows the no-records text instead.
     */
    private void populateEquipmentRecyclerView(){
        RecyclerView rv = (RecyclerView) findViewById(R.id.mainListView);
        TextView tv = (TextView) findViewById(R.id.title_bar_text);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<EquipmentList> items = Helper_EquipmentListRealm.getAllFiltred(context, projectid,locationid,categoryid,selectedResponsible,companyid,responsibleid,statusid,"");

        if (items != null){
            eqAdapter = new EquipmentListRecycleViewAdapter(context, items, this);
            rv.setAdapter(eqAdapter);
            tv.setText(getResources().getString(R.string.PX_ASSETLABELPLURAL) + " [ " + items.size() + " ]");
        }else{
            tv.setText(getResources().getString(R.string.PX_no_records));
        }
    }

    @Override
    public void onEquipmentSelected(EquipmentList item) {

        // Opens the profile with the same LIST_TYPE value of 1001 that InventoryCheck uses when it
        // opens EQActivity.
        Intent intents = new Intent(this, EQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("eqid",item.getEquipmentlistId());
        bundle.putInt("LIST_TYPE", 1001);
        intents.putExtras(bundle);
        startActivity(intents);
    }
}
