/*
 * Lists the time entries recorded against one maintenance record and lets the user add a new one.
 * The record id comes from the lmid argument, and with 0 no view is built. Tapping the add button
 * opens a category dialog and then a two-tab start/end picker. The chosen range is saved as an EQM
 * time entry with the current session's company and employee, and the list is then reloaded. The
 * chosen category lives in the categoryid field, which the dialog's spinner and the picker share,
 * and a TER_CATEGORY_REQUIRED option of 1 makes choosing one mandatory.
 */
package com.tormevel.flexsummary.flexeq.ui.maintenance.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_TER_Type;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.model.data.TER_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.TER_CategorySpinner;
import com.github.florent37.singledateandtimepicker.dialog.DoubleDateAndTimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaintenanceTime extends BaseFragment {
    EQSetTitle tCallback;
    private Activity context;
    ListView gridView;
    ArrayList <UP_TER_TimeManagement> time;
    int lmid;
    ConnectionState cState;
    Session sess;
    Dialog dialogTERcategory;
    int categoryid = 0;
    boolean catMandatory = false;

    public interface EQSetTitle {
        public void doTitle(String title);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession( context );
        lmid = this.getArguments().getInt("lmid");
        // Returning null leaves the fragment without a view, so the header, list and add button
        // are never set up.
        if (lmid == 0) {
            return null;
        }
        time = Helper_UP_TER_Time.getListSourceID_Active(context, "EQM", lmid);
        View view = inflater.inflate(R.layout.time_action_list, container, false);
        tCallback.doTitle(context.getResources().getString(R.string.PX_time_management));

        LinearLayout headerBackground = (LinearLayout) view.findViewById(R.id.add_header_list);
        LinearLayout five = (LinearLayout) view.findViewById(R.id.action_new_time);

        gridView = (ListView) view.findViewById(R.id.listView);
        // setTimeAdapter reloads the list itself and replaces the list fetched above.
        setTimeAdapter();

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12f);
        // Header colours come from the persisted connection state as colour strings for
        // Color.parseColor.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        headerBackground.setBackground(shape);

        TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        view.setEnabled(true);

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building the category dialog falls back to opening the time
                // picker directly, so the user can still add time.
                try {
                    showCategoryDialog();
                } catch ( Exception ex) {
                    showTimePicker();
                    ex.printStackTrace();
                }
            }
        });
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            tCallback = (EQSetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * The picker reports dates in tab order, so index 0 is the Start tab and index 1 the End tab.
     * Minutes move in steps of 5.
     */
    public void showTimePicker() {
        new DoubleDateAndTimePickerDialog.Builder(context)
                .minutesStep(5)
                .mainColor(context.getResources().getColor(R.color.mainTextColor))
                .title(getResources().getString(R.string.PX_maintenance_time))
                .tab0Text(getResources().getString(R.string.PX_start))
                .tab1Text(getResources().getString(R.string.PX_end))
                .listener(new DoubleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(List<Date> dates) {
                        if ( dates != null) {
                            UP_TER_TimeManagement time = new UP_TER_TimeManagement();
                            // The session is read again if it was not loaded, because the company
                            // and employee ids come from it.
                            if ( sess == null) {
                                sess = util_Persist.retrieveSession( context );
                            }
                            time.setCompanyid(sess.getCompany());
                            time.setEmployeeid( sess.getSession_eid());
                            time.setSourceid( lmid );
                            time.setSource("EQM");
                            // categoryid holds whatever the dialog left: the last spinner pick, or
                            // 0 after Skip Category.
                            time.setCategoryid(categoryid);
                            // Times are stored as epoch milliseconds from Date.getTime.
                            time.setStarttime( dates.get(0).getTime());
                            time.setEndtime( dates.get(1).getTime());
                            time.setComplete(-1);
                            Helper_UP_TER_Time.Save(context, time);
                            // Reloads the list from storage so the new entry appears.
                            setTimeAdapter();
                        }
                    }
                }).display();
    }

    public void setTimeAdapter() {
        // A null result leaves the current adapter in place.
        time = Helper_UP_TER_Time.getTime(context, "EQM", lmid);
        if ( time != null) {
            TimeAdapter adapter = new TimeAdapter(context, R.layout.action_time_item, time );
            gridView.setAdapter( adapter);
        }
    }

    public void showCategoryDialog() {
        // Only the exact value 1 (case ignored) makes a category mandatory. Nothing in this class
        // sets catMandatory back to false, so once set it stays true for the fragment's lifetime.
        String mcategory = Helper_FlexOption.getID(context, "TER_CATEGORY_REQUIRED");
        if ( (mcategory != null) && mcategory.equalsIgnoreCase("1")){
            catMandatory = true;
        }

        // An earlier dialog still on screen is cancelled first, so only one category dialog is
        // shown at a time.
        if ( (!context.isFinishing()) && (dialogTERcategory != null ) && dialogTERcategory.isShowing()) {
            dialogTERcategory.cancel();
            dialogTERcategory = null;
        }
        dialogTERcategory = new Dialog( context );
        dialogTERcategory.setContentView(R.layout.task_close_dialog_spinner);

        TextView title = (TextView) dialogTERcategory.findViewById( R.id.title_bar_text);
        title.setText(context.getResources().getString(R.string.PX_select_time_category));

        final Spinner nCategory = (Spinner) dialogTERcategory.findViewById(R.id.spinnerCategory);
        ArrayList <TER_Types> category = Helper_TER_Type.getAllActive( context );
        // With no active categories, the picker opens at once and the dialog is not shown.
        if ( (category == null) || (category.size() <= 0)) {
            showTimePicker();
            return;
        } else {
            TER_CategorySpinner adapter = new TER_CategorySpinner( context, R.layout.spinner_name, category);
            nCategory.setAdapter(adapter);
            nCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selected,
                                           int position, long rowId) {
                    // Each spinner row carries its category id as the tag of its projectMaster
                    // layout. If reading it fails, categoryid keeps its previous value.
                    RelativeLayout vg = (RelativeLayout) selected.findViewById(R.id.projectMaster);
                    try {
                        int cat = (int) vg.getTag();
                        categoryid = cat;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        Button cancel = (Button) dialogTERcategory.findViewById( R.id.cancelButton );
        // When a category is optional, the cancel button becomes Skip Category.
        if (!catMandatory ) {
            cancel.setText("Skip Category");
        }
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the dialog is gone or the activity is finishing. With an
                // optional category, cancelling clears categoryid and still opens the picker; with
                // a mandatory one it only closes the dialog.
                if ( ! ((dialogTERcategory == null) || context.isFinishing() || !dialogTERcategory.isShowing())) {
                    if ( !catMandatory ) {
                        categoryid = 0;
                        showTimePicker();
                    }
                    dialogTERcategory.dismiss();
                }
            }
        });

        Button save = (Button) dialogTERcategory.findViewById( R.id.saveButton);
        save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ! ((dialogTERcategory == null) || context.isFinishing() || !dialogTERcategory.isShowing())) {
                    // Example: with the option set to 1 and no row read yet (categoryid 0), Save
                    // shows a toast and keeps the dialog open. Otherwise it opens the picker and
                    // dismisses the dialog.
                    if ((categoryid <= 0) && catMandatory) {
                        Toast.makeText(context, context.getResources().getString(R.string.PX_select_time_category), Toast.LENGTH_SHORT).show();
                    } else {
                        showTimePicker();
                        dialogTERcategory.dismiss();
                    }
                }
            }
        });
        // The dialog is shown only if the activity is not finishing and the dialog is not already
        // showing.
        if ( !  ((dialogTERcategory == null) || context.isFinishing() || dialogTERcategory.isShowing()))  {
            dialogTERcategory.show();
        }
    }

}
