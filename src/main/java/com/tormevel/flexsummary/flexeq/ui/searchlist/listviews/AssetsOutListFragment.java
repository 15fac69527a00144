/*
 * Shows the project's assets-out list from Realm, narrowed by an optional filter and sorted by
 * serial or asset number. onCreateView reads the filter mode and filter text from the arguments
 * and loads the base results through the helper, using the realm held by AssetsOut. It refines and
 * sorts those results, then binds them to the list through AssetsOutInAdapter. The host activity
 * is captured in onAttach as the three listener interfaces. Because onAttach runs before
 * onCreateView, the count and click listeners are set by the time the list is built.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.searchlist.listadapters.AssetsOutInAdapter;
import com.tormevel.flexsummary.flexeq.ui.AssetsOut;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.utilities.BaseFragment;

import io.realm.Case;
import io.realm.RealmResults;
import io.realm.Sort;

public class AssetsOutListFragment extends BaseFragment  {

    /**
     * The host activity, which is told the equipment list id of a tapped row.
     */
    private Callbacks mCallbacks;
    private ListView theListView ;
    Context context;
    /**
     * Filter mode from the arguments: 1 filters by numeric category, 2 searches text fields, and
     * any other value leaves the results unfiltered.
     */
    int FILTER__TYPE=2;
    String FILTER_TEXT="";
    int _scroll =0;
    /**
     * Live Realm results; each filter and sort step below replaces this with a narrower or
     * reordered view of the previous results.
     */
    RealmResults<DATA_EQ_list> results =null;
    AssetsOutInAdapter adapter;
    scrollUpdate mScroll;
    /**
     * Receives the number of rows after filtering, or 0 when the helper returned nothing.
     */
    updateCount mCallback;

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

        void onItemClick(int id);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        final Bundle args = this.getArguments();
        context = this.getActivity();
        // The field's current value is the default, so a missing key keeps mode 2.
        FILTER__TYPE=args.getInt("FILTER__TYPE",FILTER__TYPE);
        FILTER_TEXT=args.getString("FILTER_TEXT","");
        _scroll =args.getInt("LAST_SCROLL",0);

        View v = inflater.inflate(R.layout.list_folding, container,false);
        theListView = (ListView) v.findViewById(R.id.listview);


        results = Helper_EquipmentListRealm.getProjectAssetsOutRealmResults(context, AssetsOut.realm);
        if(results!=null)
        {

            switch(FILTER__TYPE)
            {
                case 1:
                    // If FILTER_TEXT is not a whole number, the parse fails, the trace is printed
                    // and the category filter uses 0; for example "12" filters category 12 and
                    // "abc" filters category 0.
                    int Filter=0;
                    try {
                        Filter = Integer.parseInt(FILTER_TEXT);
                    } catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    results = results.where().equalTo("category",Filter).findAll();
                    break;
                case 2:

                    // Case-insensitive substring match on any of four fields; for example, text
                    // "ab" keeps a row whose serialno is "XAB-7" even if its name, asset number
                    // and description lack it.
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

            // setup sort
            String showNO = Helper_FlexOption.getID(context,"EQ__ID");
            // The EQ__ID option picks the sort key: "1" in any letter case sorts by serial number
            // ascending, and any other value or no value sorts by asset number.
            if (showNO!=null&&showNO.equalsIgnoreCase("1"))
            {
                results = results.sort("serialno", Sort.ASCENDING);
            }
            else
            {
                results = results.sort("assetno", Sort.ASCENDING);
            }

            theListView.setVisibility(View.VISIBLE);
            // The count sent to the host is the filtered, sorted size, reported before the adapter
            // is attached.
            mCallback.updateCount(results.size());
            adapter = new AssetsOutInAdapter(context,R.layout.assets_in_out_new,results,false);
            theListView.setAdapter(adapter);


            theListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id)
                {

                    // The adapter's row object is the Realm record, and only its equipment list id
                    // is handed on.
                    DATA_EQ_list item = (DATA_EQ_list) parent.getItemAtPosition(position);
                    if (item!=null)
                    {
                        mCallbacks.onItemClick(item.getEquipmentlistId());
                    }




                }
            });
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
            // Fails at attach time so the host is known to answer onItemClick before any row can
            // be tapped.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
        // These two casts also require the activity to implement scrollUpdate and updateCount; the
        // instanceof check above only covers Callbacks.
        mScroll = (scrollUpdate)activity;
        mCallback = (updateCount)activity;
    }



}
