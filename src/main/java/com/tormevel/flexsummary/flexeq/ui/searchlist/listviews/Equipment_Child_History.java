/*
 * Shows the collection history of one equipment record, read through a cursor, and sets the host's
 * title with the record count. onCreateView loads the equipment for the eqid argument and builds a
 * selection on its equipment list id. It then queries the history helper and either binds the
 * cursor to Equipment_ChildHistoryAdapter or shows a no-records message. Tapping a row opens
 * EQActivity for the equipment id stored as a tag in that row.
 */
package com.tormevel.flexsummary.flexeq.ui.searchlist.listviews;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.Equipment_ChildHistoryAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCollectionHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Equipment_Child_History extends BaseFragment
{

    /**
     * The host activity, cast in onAttach; updateTitle is called from onCreateView in both
     * branches.
     */
    EQSetTitle mCallback;
    private Activity context;
    private EquipmentList mEquipment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {


        View v;

        context = this.getActivity();

        Bundle args = getArguments();
        // Without a positive eqid naming an existing record, mEquipment stays null and the
        // no-records layout is shown.
        int eqid = args.getInt("eqid", 0);
        if (eqid > 0) {
            mEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }



        // Built from the loaded record's own id: id 42 gives equipmentid='42' followed by a space.
        // It is null when no record was loaded, which skips the query.
        String parent = mEquipment == null ? null : "equipmentid=\'" + mEquipment.getEquipmentlistId() + "\' ";

        Cursor theCursor = null;
        try
        {
            if (parent != null)
                theCursor =Helper_EquipmentCollectionHistory._executeCursor( context, parent  ,"enddate =0 DESC, enddate DESC ");
        }
        catch(Exception ex)
        {
            // Any exception from the query is printed and leaves theCursor null, which leads to
            // the no-records layout.
            ex.printStackTrace();
        }

        if (theCursor!=null && theCursor.getCount()>0)
        {


            String[] from = getFromDetails();

            int[] to = getToDetails();

            Equipment_ChildHistoryAdapter theTaskAdapter = new Equipment_ChildHistoryAdapter(context, R.layout.equipment_parent_history, theCursor, from, to, 0);

            v = inflater.inflate(R.layout.list_clear, null);
            // For example, three rows give the collection history label followed by " [ 3 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_collection_history) + " [ " + theCursor.getCount() + " ]");
            ((ListView) v).setAdapter(theTaskAdapter);
            ((AdapterView<?>)v).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id)
                {
                        // The row's tag view holds the equipment id as a String; it is parsed and
                        // sent to EQActivity with list type 1001.
                        int eqid =  Integer.valueOf((String) itemClicked.findViewById(R.id.equipment_listview_element_table_id_tag).getTag());
                        Intent equipactivity = new Intent(context, EQActivity.class);
                        Bundle myBundle = new Bundle();
                        myBundle.putInt("eqid", eqid);
                        myBundle.putInt("LIST_TYPE", 1001);
                        equipactivity.putExtras(myBundle);
                        startActivity(equipactivity);

                }
            });

        }
        else
        {
            v = inflater.inflate(R.layout.list_error, container, false);
            TextView tv = (TextView) v.findViewById(R.id.error_box);
            tv.setText(context.getResources().getString(R.string.PX_no_records));
            // When there is nothing to show, the title is set without a count.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_ASSETLABEL_collection_history));
        }






        return v;

    }



    private String[] getFromDetails() {


        return new String[]{
        };
    }

    private int[] getToDetails() {

        return new int[]{
        };
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try {
            mCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity named, so a host lacking EQSetTitle fails at attach time
            // rather than at the first updateTitle call.
            throw new ClassCastException(activity.toString()
                    + " must implement SetTitle");

        }


    }

    public interface EQSetTitle
    {
        void updateTitle(String title);
    }
}
