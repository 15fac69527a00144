/*
 * Shows the answers recorded for the inspection line item given by "liid" in the fragment
 * arguments, or an error message when it has none. onCreateView loads the optional master
 * inspection (only for a positive "mid") and the answers, and hands both to Answer_ListAdapter. It
 * then asks the host activity to retitle the screen and, half a second later, may show a help
 * overlay. onAttach must run first, because it casts the host activity to both callback interfaces
 * that onCreateView relies on. Dismissing the overlay through its continue button saves a
 * HelpOverlay record for the current company and employee, which Helper_Overlay consults on later
 * visits.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class Inspection extends BaseFragment {

    // update title
    public interface EQSetTitle {
        public void updateTitle(String text);
    }

    // update inspection
    public interface EQIUpdate {
        public void updateInspection(int type, String comment);
    }

    /**
     * Set from getActivity() in onCreateView and used for every data lookup, resource string and
     * dialog here.
     */
    private Activity context;

    EQSetTitle mCallback; // interface
    EQIUpdate iCallback; // interface

    Answer_ListAdapter mAdapterDetails;

    private String inControl = "";

    /**
     * Line item id passed to both the answer lookup and the adapter.
     */
    int liid;

    Dialog dialog;
    // data
    Equipment_MasterInspections masterInspection = null;
    /**
     * When true, the overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle extras = getArguments();
        // Arguments must be set before the view is created; a missing "liid" reads as 0.
        liid = extras.getInt("liid");

        // The default of -1 and the positive check below mean a missing or zero id leaves
        // masterInspection null, and the adapter receives it that way.
        int mid = extras.getInt("mid", -1);

        if (mid > 0) {
            masterInspection = Helper_EquipmentInspections_Master.getID(context, mid);
        }


        UP_EQI_Answer[] answer = Helper_EQI_Answer.getAll(context, liid);

        // An empty answer array selects the error layout instead of the list.
        if (answer.length > 0) {

            View rootView = null;
            mAdapterDetails = new Answer_ListAdapter(context, answer, masterInspection, liid);
            LayoutInflater mInflater = inflater;
            // The layout's root is the ListView itself, which is why it can be cast directly
            // below.
            rootView = mInflater.inflate(R.layout.inspection_details, null);

            ListView list = (ListView) rootView;

            // Lets the ListView take focus ahead of the views inside its rows.
            list.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
            list.setAdapter(mAdapterDetails);
            // When a focused row is scrapped for reuse, its focus is cleared so it does not carry
            // over to the answer the row shows next. The keyboard is hidden only when the scrapped
            // row view is itself an EditText.
            list.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {

                    if (view.hasFocus()) {
                        view.clearFocus();
                        if (view instanceof EditText) {
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });

            // mCallback is assigned in onAttach, which must already have run.
            mCallback.updateTitle(context.getResources().getString(R.string.PX_inspection_details));

            // The Handler binds to the calling thread's looper, so the overlay check runs on the
            // UI thread 500 ms after the view is built.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showActivityOverlay();
                }
            }, 500L);

            return rootView;

        } else {

            LayoutInflater inflatermili = inflater;
            // Inflated against the container without attaching, since the fragment system adds the
            // returned view.
            View rootView2 = inflatermili.inflate(R.layout.list_error, container, false);
            TextView tx = (TextView) rootView2.findViewById(R.id.error_box);

            tx.setText(context.getResources().getString(R.string.PX_no_inspection_criteria_set));

            return rootView2;

        }

    }


    /**
     * Each cast that fails is rethrown as a ClassCastException naming the callback the host lacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            mCallback = (EQSetTitle) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

        try {

            iCallback = (EQIUpdate) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement updateInspection");
        }

    }

    public void update() {

    }

    /**
     * The overlay is shown only when Helper_Overlay.showScreen approves this screen key for the
     * session's company and employee, or when OVER_DEBUG is set.
     */
    private void showActivityOverlay() {
        Session sess = util_Persist.retrieveSession(context);

        if (Helper_Overlay.showScreen(context, "flexeq.equipment.inspection_actions", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {


            // The translucent, untitled theme lets the overlay cover the list while the list stays
            // visible beneath it.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            if (!context.isFinishing()) {
                if (dialog != null) {
                    //dismiss the dialog
                    if (dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                }
            }

            dialog.setContentView(R.layout.overlay_inspection_questions);


            TextView tvHead = (TextView) dialog.findViewById(R.id.textView3);
            TextView TextView2 = (TextView) dialog.findViewById(R.id.textView4);
            ImageView imgIcon = (ImageView) dialog.findViewById(R.id.imageView1);
            TextView tvContinue = (TextView) dialog.findViewById(R.id.doneButton);

            // The typeface is loaded from assets on every call and applied to both the heading and
            // the body text.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            tvHead.setTypeface(type);
            TextView2.setTypeface(type);

            // The overlay record is saved even if the dialog had already gone or the activity is
            // finishing.
            tvContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        //dismiss the dialog
                        if (!context.isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    //save overlay
                    HelpOverlay mHelp = new HelpOverlay();
                    mHelp.setScreen("flexeq.equipment.inspection_actions");
                    mHelp.setCompany(sess.getCompany());
                    mHelp.setEmployeeid(sess.getSession_eid());
                    // The current time stamps when this employee dismissed this screen's help.
                    mHelp.setDate(System.currentTimeMillis());

                    Helper_Overlay.Save(context, mHelp);

                }

            });

            // Showing a dialog for an activity that is finishing can fail with a window token
            // error, so it is skipped in that case.
            if (!context.isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }

            }
        }
    }
}
