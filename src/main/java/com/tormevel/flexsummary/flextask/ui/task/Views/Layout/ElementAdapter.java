/*
 * Builds one row per CustomElement, with the element name on a rounded background tinted by the
 * connection state. An HTML description is shown in a WebView, and its wrapper is hidden when the
 * description is empty. Completed elements (status 2) show their completion date and hide the
 * action controls. Other elements show complete and delete actions tagged "type_referenceID".
 * Those actions are trimmed for "WO_LINK" sources and for sessions whose company is above zero.
 */
package com.tormevel.flexsummary.flextask.ui.task.Views.Layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomElement;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ElementAdapter extends ArrayAdapter {

    Context context;

    ConnectionState cState;

    int layoutType;
    int position;
    ArrayList<CustomElement> types;
    /**
     * Only getCompany is read from the session, once for each incomplete row.
     */
    Session sess;

    public ElementAdapter(Context context, int resource, ArrayList<CustomElement> types, Session session) {
        super(context, resource, types);
        this.layoutType = resource;
        this.types = types;
        this.context = context;
        this.sess = session;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Every call inflates a new row and does not reuse convertView.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        CustomElement type = types.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(layoutType, parent, false);

        TextView name = (TextView) layoutView.findViewById(R.id.wo_element_name);
        WebView description = (WebView) layoutView.findViewById(R.id.wo_description);
        TextView completion = (TextView) layoutView.findViewById(R.id.wo_completedate);
        LinearLayout control = (LinearLayout) layoutView.findViewById(R.id.wo_element_control);
        TextView complete = (TextView) layoutView.findViewById(R.id.action_wo_item_complete);
        TextView delete = (TextView) layoutView.findViewById(R.id.action_wo_item_delete);

        name.setText(type.getName());

        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        Boolean isLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Boolean isLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        String desc = "";
        // Concatenation makes a null description the text "null", so only a truly empty
        // description hides the wrapper.
        desc += type.getDescription();
        LinearLayout ll = (LinearLayout) layoutView.findViewById((R.id.wo_description_wrapper));
        // When the description is empty, the WebView is never loaded and its wrapper is set to
        // GONE.
        if(!desc.equalsIgnoreCase("")) {
            description.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");
        } else {
            ll.setVisibility(View.GONE);
        }

        if(type.getStatus()==2){
            // The pattern puts day and month on one line and the year on the next.
            completion.setText(util_Date.getDatePHP(type.getCompletedate(),"dd MMM\nyyyy",false));
            // Hiding the whole control group removes both actions from completed rows.
            control.setVisibility(View.GONE);
        } else {
            completion.setVisibility(View.GONE);
            // The null check comes first so that equalsIgnoreCase is never called on a null
            // source.
            if(type.getSource()!=null && type.getSource().equalsIgnoreCase("WO_LINK")){
                // For a "WO_LINK" source both actions are hidden, and neither action gets a tag.
                complete.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            } else {
                // A company above zero hides delete; zero or a negative value keeps delete visible
                // and tagged.
                if (sess.getCompany() > 0) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setTag(type.get__type() + "_" + type.getReferenceID());
                }

                if (type.getSource() != null && type.getSource().equalsIgnoreCase("WO_LINK")) {
                }
                // Complete is tagged for every incomplete element that is not "WO_LINK", for
                // example type "E" with reference 9 gives "E_9".
                complete.setTag(type.get__type() + "_" + type.getReferenceID());
            }
        }

        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( 12 );
        // Color.parseColor throws IllegalArgumentException when the stored light colour string is
        // not a parsable colour.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        name.setBackground(shape);
        return layoutView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
