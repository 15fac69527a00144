/*
 * Binds one stock level row from a cursor: the current level, the restock level, and a project
 * label looked up from projectid. The label sits on a rounded background in the stored
 * connection's light colour. Its text takes the dark colour when the project is found.
 */
package com.tormevel.flexsummary.flexstock.stockmanager.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;

public class StockLevelsAdapter extends SimpleCursorAdapter {

    private static final String TAG = StockLevelsAdapter.class.getSimpleName();
    public StockLevelsAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ConnectionState cState = util_Persist.retrieveConnectionState(context);

        TextView textView_StockLevel = (TextView) view.findViewById(R.id.row_stocklevel_new);
        TextView textView_StockleveMin = (TextView) view.findViewById(R.id.row_stocklevel_minlevel);
        TextView textView_Project = (TextView) view.findViewById(R.id.row_stocklevel_project);





        // The cursor must carry the currentlevels, restock and projectid columns, because
        // getColumnIndex returns -1 for a missing one.
        int aStockLevel = cursor.getInt(cursor.getColumnIndex("currentlevels"));
        int aStockLevelMin = cursor.getInt(cursor.getColumnIndex("restock"));
        int aProjectId = cursor.getInt(cursor.getColumnIndex("projectid"));


        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 12 );
        // Colour strings from ConnectionState go through Color.parseColor, which accepts forms
        // such as "#RRGGBB" and throws on anything else.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        textView_Project.setBackground(shape);

        // A projectid of 0 or below, or one with no project record, clears the label so a recycled
        // row shows no stale name.
        if (aProjectId > 0){

            Project aProject = Helper_Project.getProject(context,aProjectId);
            if (aProject != null){
                textView_Project.setText(aProject.getSitename() + " [" + aProject.getProjectReference() + "]");
                textView_Project.setTextColor(Color.parseColor(cState.getColour_dark()));
            }else{
                textView_Project.setText("");
            }
        }else{
            textView_Project.setText("");
        }



        // Concatenating with "" turns the int into text. Passing the int alone would be read as a
        // string resource id.
        textView_StockLevel.setText("" + aStockLevel);
        textView_StockleveMin.setText("" + aStockLevelMin);



    }
}
