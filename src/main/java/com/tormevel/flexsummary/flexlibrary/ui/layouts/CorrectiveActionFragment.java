/*
 * Lists the work orders of one item so that each can be closed, and sets the title and header
 * colours. onCreateView picks a loader by the "app" code and builds a WoAdapter with this fragment
 * as its status callback. When a row reports a change through woStatusChangedCallback,
 * changeTaskStatus shows either a plain yes/no confirmation or a dialog with a spinner of linked
 * categories. Both paths set status 2, save through Helper_UP_WO_Order.Update and refresh the
 * adapter. The dialog, linkCategoryId and customGridAdapter fields are shared by these steps, and
 * the host activity must implement updateTitle.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

import androidx.appcompat.app.AlertDialog;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCategoryLink;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.LinkCategorySpinner;

import java.util.ArrayList;

public class CorrectiveActionFragment extends BaseFragment implements
        WoAdapter.woStatusChangedCallback {


    /**
     * Called by WoAdapter when a row asks to close its order; the flag decides whether a link
     * category must be chosen.
     */
    @Override
    public void woStatusChangedCallback(UP_WO_WorkOrder wo, boolean switchCorrectivecategory) {
        this.changeTaskStatus(wo, switchCorrectivecategory);
    }


    /**
     * Stays null when the app code matches no loader or the loader returns null; the dialog
     * handlers check this before refreshing.
     */
    WoAdapter customGridAdapter;
    ArrayList<UP_WO_WorkOrder> activeElement;
    ConnectionState cState;


    Session sess;
    updateTitle tCallback;

    private Activity context;

    int aid;
    int app;
    /**
     * Tag of the category last picked in the spinner; it stays 0 until a pick, and saving requires
     * a value above 0.
     */
    int linkCategoryId = 0;
    /**
     * When true, the "new action" row is hidden and the flag is passed on to WoAdapter.
     */
    boolean finishWo = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        Bundle args = getArguments();
        aid = args.getInt("aid", 0);
        app = args.getInt("app", 0);
        // The default is the field's own initial value, false.
        finishWo = args.getBoolean("finishWo", finishWo);

        // Without an item id, no view is created and the fragment shows nothing.
        if (aid == 0) {
            return null;
        }
        final View view = inflater.inflate(R.layout.corrective_action_list_with_induction, container,
                false);


        // Codes 2–7, 9, 18, 19, 25–27 and 30 load through getWOs with the code passed along, and
        // 11 uses getWOsEQI. Any other code leaves activeElement unset, so no adapter is attached.
        switch (app) {

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 18:
            case 19:
            case 25:
            case 26:
            case 27:
            case 30:
                activeElement = Helper_UP_WO_Order.getWOs(context, aid, false, app);
                break;

            case 11:
                activeElement = Helper_UP_WO_Order.getWOsEQI(context, aid, false, 11);
                break;

        }

        LinearLayout newAction = (LinearLayout) view
                .findViewById(R.id.action_new);
        if (finishWo == true) {
            newAction.setVisibility(View.GONE);
        }

        LinearLayout introductionLayout = (LinearLayout) view
                .findViewById(R.id.layout_introduction);

        TextView introduction = (TextView) view.findViewById(R.id.vtitle);

        // For app 18 the title and introduction come from the "WorkOrders" main section. If that
        // section is not found, neither the title nor the introduction's visibility is touched.
        if (this.app == 18) {
            JRM_MainSections tMain = HelperJRM_MainSections.getByName(context, "WorkOrders");
            if (tMain != null) {
                tCallback.doTitle("" + tMain.getName());
                // The introduction is shown only when it is non-null and non-empty. The scrolling
                // movement method lets long text scroll inside the TextView.
                if (tMain.getIntroduction() != null && !tMain.getIntroduction().equalsIgnoreCase("")) {
                    introductionLayout.setVisibility(View.VISIBLE);
                    introduction.setText("" + tMain.getIntroduction());
                    introduction.setMovementMethod(new ScrollingMovementMethod());

                } else {
                    introductionLayout.setVisibility(View.GONE);
                }

            }
        } else {
            tCallback.doTitle(getString(R.string.PX_corrective_action));
        }

        LinearLayout header = (LinearLayout) view.findViewById(R.id.add_header_list);

        final ListView listView = (ListView) view.findViewById(R.id.listView);

        if (activeElement != null) {
            // Passing this as the callback is what routes row close requests back to
            // changeTaskStatus.
            customGridAdapter = new WoAdapter(
                    context, R.layout.wo_item_new, activeElement, this, finishWo);
            listView.setAdapter(customGridAdapter);

        }

        // The header gets a rounded background in the connection state's light colour, and its
        // title the dark colour. Color.parseColor throws IllegalArgumentException on a string it
        // cannot parse.
        GradientDrawable drawableSyncOff = new GradientDrawable();
        drawableSyncOff.setCornerRadius(12);
        drawableSyncOff.setColor(Color.parseColor(cState
                .getColour_light()));
        header.setBackground(drawableSyncOff);

        TextView headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));

        view.setEnabled(true);

        return view;
    }




    /**
     * With the flag false, a plain confirmation is shown. With the flag true, the order's category
     * is looked up for linked categories; a null or empty result also falls back to the plain
     * confirmation.
     */
    public void changeTaskStatus(final UP_WO_WorkOrder wo, boolean switchCorrectivecategory) {

        if (switchCorrectivecategory == false) {
            showSingleDialog(wo);
        } else {

            ArrayList<WorkOrderCategoryLink> _categoryLinks = Helper_WorkorderCategoryLink.getLinkdCategories(context, wo.getCategory());
            if (_categoryLinks != null && _categoryLinks.size() > 0) {
                showCustomDialog(wo, _categoryLinks);
            } else {
                showSingleDialog(wo);
            }

        }


    }
    /**
     * Holds the category dialog so that a new call can close the previous one and the button
     * handlers can dismiss it.
     */
    Dialog dialog = null;

    /**
     * "Yes" closes the order immediately with no category link; "No" just cancels.
     */
    public void showSingleDialog(final UP_WO_WorkOrder wo) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("Confirmation required?");

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to close this?");

        // Setting Icon to Dialog

        alertDialog.setIcon(R.drawable.fa_flag_checkered);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (wo != null) {
                            // Status 2 is the value both closing paths write before saving.
                            wo.setStatus(2);

                            Helper_UP_WO_Order.Update(context, wo);
                            if (customGridAdapter != null) {
                                // Redraws the rows so the changed status shows.
                                customGridAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


    public void showCustomDialog(final UP_WO_WorkOrder wo, ArrayList<WorkOrderCategoryLink> _categoryLinks) {


        // A dialog still on screen from an earlier call is cancelled first, so two category
        // dialogs are never stacked.
        if (!context.isFinishing()) {

            if (dialog != null) {
                if (dialog.isShowing()) {

                    dialog.cancel();
                    dialog = null;
                }
            }
        }

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.task_close_dialog_spinner);


        Spinner spinnerCategory = (Spinner) dialog.findViewById(R.id.spinnerCategory);
        if (_categoryLinks != null && _categoryLinks.size() > 0) {
            LinkCategorySpinner sAdapter =
                    new LinkCategorySpinner(context, R.layout.spinner_name, _categoryLinks);
            spinnerCategory.setAdapter(sAdapter);
            spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // Reads the Integer tag of the selected row's layout. If the tag is missing or
                    // not an Integer, the exception is printed and linkCategoryId keeps its
                    // previous value.
                    RelativeLayout borderLayout = (RelativeLayout) view.findViewById(R.id.projectMaster);
                    try {
                        Integer tag = (Integer) borderLayout.getTag();
                        linkCategoryId = tag;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        // if decline button is clicked, close the custom dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                if (dialog != null) {
                    if (!context.isFinishing()) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        Button saveButton = (Button) dialog.findViewById(R.id.saveButton);
        // if save button is clicked, close the work order with the selected link category
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null) {
                    if (!context.isFinishing()) {
                        if (dialog.isShowing()) {

                            // Saving needs both an order and a picked category. For example, tag 5
                            // gives wolink 5 and status 2, and the dialog closes. Otherwise a
                            // toast asks for a category and the dialog stays open.
                            if (wo != null && linkCategoryId > 0) {
                                wo.setStatus(2);
                                wo.setWolink(linkCategoryId);
                                Helper_UP_WO_Order.Update(context, wo);
                                if (customGridAdapter != null) {
                                    customGridAdapter.notifyDataSetChanged();
                                }
                                dialog.dismiss();
                            } else {

                                Toast.makeText(context, getResources().getString(R.string.PX_select_link_category), Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                }

            }
        });
        // Shows the dialog only while the activity is alive, to avoid showing a window for a
        // finishing activity.
        if (!context.isFinishing()) {

            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }



    // This container Activity must implement this interface
    public interface updateTitle {
        /**
         * Called from onCreateView with the screen title.
         */
        public void doTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails early if the host activity cannot receive title updates.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


}
