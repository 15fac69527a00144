/*
 * Binds each card row of a cursor to its item view: the employee name, the site name of the row's
 * project, and the card's _id stored as a tag on the card container. bindView is overridden
 * without calling super, so SimpleCursorAdapter's own from/to column binding does not run here.
 */
package com.tormevel.flexsummary.flexid.ui.listadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;

// --------------------------------------------------------------
// [===[ CARD ADAPTER]===]
public class CardAdapter extends SimpleCursorAdapter {

    private final static String TAG = CardAdapter.class.getSimpleName();
    // ===========================================================
    // -- Views --
    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {

        // 1. Identifiers
        TextView company = (TextView) convertView.findViewById(R.id.company);
        TextView name = (TextView) convertView.findViewById(R.id.employeename);
        LinearLayout cardmaster = (LinearLayout) convertView.findViewById(R.id.card_master);

        // 2. Extract
        String mEmployee = cursor.getString(cursor.getColumnIndex("employee"));
        // The project id is read as an int because that is what the project lookup takes.
        int projectid = cursor.getInt(cursor.getColumnIndex("projectid"));
        // _id is the key column CursorAdapter requires; here it is read as a string for the view
        // tag.
        String mCardID = cursor.getString(cursor.getColumnIndex("_id"));

        // 3. Set Texts
        name.setText(mEmployee);

        // One project lookup per bound row. When none is found, the company text is left empty.
        company.setText("");
        // The company text was cleared first because row views are recycled; without that, a row
        // with no project would show the site of the last row that used this view.
        Project project = Helper_Project.getProject(context, projectid);
        if(project != null)
            company.setText(project.getSitename());

        // 4. Store Card ID
        if (cardmaster != null) {
            // The null check allows layouts without card_master; where that view exists, click
            // handling can read the card id from its tag.
            cardmaster.setTag(mCardID);
        }
    }

    // ===========================================================
    // -- CONSTRUCTOR --
    public CardAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flag) {
        // The manager passes flag 0, which turns on neither auto-requery nor content-observer
        // registration.
        super(context, layout, c, from, to, flag);
    }

}
