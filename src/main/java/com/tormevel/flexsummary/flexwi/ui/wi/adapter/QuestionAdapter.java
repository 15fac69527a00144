/*
 * Builds one list row per inspection answer, where the user rates a question as bad, warning, good
 * or not applicable and writes a corrective action. Each row looks up its question, location and
 * location category to fill and colour a header, restores the saved rating, then wires its click
 * and check listeners. Each rating change is written straight back through Helper_WI_Answer. A bad
 * rating creates or fills a linked work order, and any other rating deletes it. Typing a
 * corrective action also finds or creates that work order, copies the text into its description
 * and saves the answer on a background task.
 */
package com.tormevel.flexsummary.flexwi.ui.wi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WIType;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.workplaceinspections.Helper_WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocationCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectLocations;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.workplaceinspections.WI_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wi.UP_WI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;

import java.util.ArrayList;

/**
 * Rows are read from the same list that is handed to ArrayAdapter, so the adapter's count and
 * these rows refer to the same answer objects, and edits made through them change those shared
 * objects.
 */
public class QuestionAdapter extends ArrayAdapter<UP_WI_Answer> {
    Context context;
    ArrayList<UP_WI_Answer> types;
    /**
     * Inspection type shared by all rows; when it arrives null it is resolved while the first row
     * is drawn and then reused, so every row follows the same ex_warn setting.
     */
    WI_Types masterType;
    /**
     * Supplies the light and dark colours for headers whose question has no location category
     * (loccat of -1).
     */
    ConnectionState cState;
    /**
     * Shared holder for the work order that any row's listener last looked up or created; each
     * listener reassigns it before use, so its initial empty instance only serves as a default.
     */
    UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
    boolean _PARENT = false;

    public QuestionAdapter(Context context, int resource, ArrayList<UP_WI_Answer> objects, WI_Types type, ConnectionState cState) {
        super(context, resource, objects);
        this.types = objects;
        this.context = context;
        this.masterType = type;
        this.cState = cState;

    }

    /**
     * Inflates a new row on every call without reading convertView, so no widget state or listener
     * carries over from an earlier row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final UP_WI_Answer type = types.get(position);

        // Resolves the type through a chain: the answer's iid gives the inspection, and the
        // inspection's typeid gives the type.
        if (masterType == null) {
            UP_WI_Inspection inspection = Helper_WI_Inspection.getInspection(context, type.getIid());
            masterType = Helper_WIType.getId(context, inspection.getTypeid());
        }

        final WI_Questions masterQuestion = Helper_WI_Questions.getId(context, type.getQid());

        // With no stored question for this qid the row cannot be titled or rated, so a toast is
        // shown and a blank View stands in for it.
        if (masterQuestion == null) {
            Toast.makeText(context, context.getResources().getString(R.string.PX_questions_not_set), Toast.LENGTH_SHORT).show();
            return new View(context);
        }


        View rowView = inflater.inflate(R.layout.workplace_inspection_questions, parent, false);

        LinearLayout questionMasterWrapper = (LinearLayout) rowView.findViewById(R.id.questionMasterWrapper);
        final LinearLayout vCAWrapper = (LinearLayout) rowView.findViewById(R.id.question_ca_wrapper);
        final TextView vCAIcon = (TextView) rowView.findViewById(R.id.question_wo_icon);
        final TextView picTaggedIcon = (TextView) rowView.findViewById(R.id.pic_tagged_icon);
        final LinearLayout photoTagWrapper = (LinearLayout) rowView.findViewById(R.id.question_photo_tag);

        final LinearLayout vQuestionInfo = (LinearLayout) rowView.findViewById(R.id.question_info_wrapper);

        // Tags the photo area with the question id so code that only holds the view can tell which
        // question it belongs to.
        photoTagWrapper.setTag(type.getQid());

        LinearLayout vCATag = (LinearLayout) rowView.findViewById(R.id.question_wo_tag);
        // Toggles the corrective-action area and keeps the icon green while it is shown and grey
        // while it is hidden, the same pairing the bad and N/A listeners apply.
        vCATag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vCAWrapper.getVisibility() == View.VISIBLE) {
                    vCAWrapper.setVisibility(View.GONE);
                    vCAIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
                } else {
                    vCAWrapper.setVisibility(View.VISIBLE);
                    vCAIcon.setTextColor(context.getResources().getColor(R.color.green));
                }
            }
        });

        LinearLayout woInfoWrapper = (LinearLayout) rowView.findViewById(R.id.question_wo_info);
        final TextView informationText = (TextView) rowView.findViewById(R.id.question_information);

        woInfoWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vQuestionInfo.getVisibility() == View.VISIBLE) {
                    vQuestionInfo.setVisibility(View.GONE);
                } else {
                    vQuestionInfo.setVisibility(View.VISIBLE);
                }
            }
        });

        // The photo icon turns green only when a photo tag exists for this inspection, question
        // and location under the app code 9 used throughout this class.
        if (Helper_PhotoTag.questionReferencedLoc(context, type.getIid(), type.getQid(), 9, type.getLocid())) {
            picTaggedIcon.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            picTaggedIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));
        }

        TextView questionTitle = (TextView) rowView.findViewById(R.id.question_question_title);

        if (masterQuestion.getName() != null) {
            questionTitle.setText(masterQuestion.getName());
        }

        TextView headerTitle = (TextView) rowView.findViewById(R.id.question_header_title);
        LinearLayout headerWrapper = (LinearLayout) rowView.findViewById(R.id.question_header);

        ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, type.getLocid());

        // When the location is not found the header keeps the layout's default text and colours.
        if(loc!= null) {
            headerTitle.setText(loc.getName());

            if (masterQuestion.getLoccat() != -1) {
                ProjectLocationCategory locCategory = Helper_ProjectLocationCategory.getCategory(context, masterQuestion.getLoccat());

                if (locCategory != null) {

                    // A colour string is applied only when it is non-empty and exactly 7
                    // characters long, the #RRGGBB form that Color.parseColor accepts; for example
                    // "#RRGGBBAA" has 9 characters and is skipped, so the layout colour stays.
                    if (!locCategory.getFont().equalsIgnoreCase("") && locCategory.getFont().length() == 7) {
                        headerTitle.setTextColor(Color.parseColor(locCategory.getFont()));
                    }

                    if (!locCategory.getBackground().equalsIgnoreCase("") && locCategory.getBackground().length() == 7) {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(12);
                        shape.setColor(Color.parseColor(locCategory.getBackground()));
                        headerWrapper.setBackground(shape);
                    }

                }
            } else {
                // Questions without a location category fall back to the connection state's colour
                // pair: light for the rounded background and dark for the text.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(12);
                shape.setColor(Color.parseColor(cState.getColour_light()));
                headerWrapper.setBackground(shape);
                headerTitle.setTextColor(Color.parseColor(cState.getColour_dark()));
            }


        }

        final RadioButton vGood = (RadioButton) rowView.findViewById(R.id.question_good);
        final RadioButton vWarn = (RadioButton) rowView.findViewById(R.id.question_warn);
        final RadioButton vBad = (RadioButton) rowView.findViewById(R.id.question_bad);
        final RadioButton vNA = (RadioButton) rowView.findViewById(R.id.question_na);

        LinearLayout goodWrapper = (LinearLayout) rowView.findViewById(R.id.question_good_wrapper);
        LinearLayout warnWrapper = (LinearLayout) rowView.findViewById(R.id.question_warn_wrapper);
        LinearLayout badWrapper = (LinearLayout) rowView.findViewById(R.id.question_bad_wrapper);
        LinearLayout naWrapper = (LinearLayout) rowView.findViewById(R.id.question_na_wrapper);
        LinearLayout warnTitleWrapper = (LinearLayout) rowView.findViewById(R.id.title_warn_wrapper);



        // A tap anywhere in an option's wrapper checks its radio button, which then runs that
        // button's change listener below.
        goodWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vGood.setChecked(true);
            }
        });

        warnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vWarn.setChecked(true);
            }
        });

        badWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBad.setChecked(true);
            }
        });

        naWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vNA.setChecked(true);
            }
        });

        // The saved rating is restored before any change listener is attached, so restoring does
        // not save the answer or create or delete a work order. Answer codes: 1 bad, 2 warning, 3
        // good, 10 not applicable; any other value leaves all four unchecked.
        switch (type.getAnswer()) {
            case 1:
                vBad.setChecked(true);
                break;
            case 2:
                vWarn.setChecked(true);
                break;
            case 3:
                vGood.setChecked(true);
                break;
            case 10:
                vNA.setChecked(true);
                break;
        }


        // When the inspection type excludes warnings, the warning option and its title are hidden.
        // findViewById returns null if the layout has no title wrapper, hence the check.
        if (masterType.getEx_warn() == 1) {
            warnWrapper.setVisibility(View.GONE);

            if (warnTitleWrapper != null) {
                warnTitleWrapper.setVisibility(View.GONE);
            }
        }


        // The four listeners keep the choice exclusive by unchecking the other three. Those
        // uncheck calls fire the other listeners with isChecked false, which do nothing because of
        // the isChecked guard.
        vGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    vWarn.setChecked(false);
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(3);
                    Helper_WI_Answer.Update(context, type);

                    // A non-failing rating removes any work order already tied to this inspection,
                    // question and location, but only when it has a positive local id.
                    wo = Helper_UP_WO_Order.getWIQuestion(context, type.getIid(), type.getQid(), 9, type.getLocid());
                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }


                }

            }
        });

        // Same flow as the good listener, storing code 2.
        vWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vGood.setChecked(false);
                    vBad.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(2);
                    Helper_WI_Answer.Update(context, type);

                    wo = Helper_UP_WO_Order.getWIQuestion(context, type.getIid(), type.getQid(), 9, type.getLocid());
                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }

                }
            }
        });

        // A bad rating opens the corrective-action area and makes sure a work order exists, then
        // fills it in.
        vBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vWarn.setChecked(false);
                    vGood.setChecked(false);
                    vNA.setChecked(false);
                    type.setAnswer(1);

                    vCAWrapper.setVisibility(View.VISIBLE);
                    vCAIcon.setTextColor(context.getResources().getColor(R.color.green));

                    Helper_WI_Answer.Update(context, type);

                    wo = Helper_UP_WO_Order.getWIQuestion(context, type.getIid(), type.getQid(), 9, type.getLocid());
                    // A new work order is saved empty first to obtain its local id, so the Update
                    // below writes to that stored record. The same 9 is passed to the lookup and
                    // stored with setApp.
                    if (wo == null) {
                        wo = new UP_WO_WorkOrder();
                        int localId = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(localId);
                    }

                    wo.setApp(9);
                    wo.setSourceid("" + type.getIid()); //inspectionID
                    wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + masterQuestion.getName());
                    wo.setLocid(type.getLocid()); //localId of the location..

                    ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, type.getLocid());

                    if (loc != null) {
                        // The location name is appended in brackets when found: with a question
                        // named "Fire exit" at location "Level 2" the name becomes the fail text,
                        // then "Fire exit [ Level 2 ]".
                        wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + masterQuestion.getName() + " [ " + loc.getName() + " ]");
                    }

                    // Status 1 and a start time of now are set on every bad rating, so selecting
                    // bad again refreshes the start date of an existing order.
                    wo.setStatus(1);
                    wo.setStartdate(System.currentTimeMillis());
                    wo.setQuestionid(type.getQid());

                    Helper_UP_WO_Order.Update(context, wo);

                }

            }
        });


        // Not applicable also hides the corrective-action area and greys its icon before removing
        // any linked work order.
        vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vWarn.setChecked(false);
                    vBad.setChecked(false);
                    vGood.setChecked(false);
                    type.setAnswer(10);

                    vCAWrapper.setVisibility(View.GONE);

                    vCAIcon.setTextColor(context.getResources().getColor(R.color.flex_grey));

                    Helper_WI_Answer.Update(context, type);

                    wo = Helper_UP_WO_Order.getWIQuestion(context, type.getIid(), type.getQid(), 9, type.getLocid());

                    if (wo != null) {
                        if (wo.getLocalId() > 0) {
                            Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
                        }
                    }
                }
            }
        });


        final EditText vCA = (EditText) rowView.findViewById(R.id.question_ca);
        // Single-line text input with sentence capitalisation and autocorrect.
        vCA.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        // Saved text is restored before the watcher is attached, so restoring it does not start a
        // save.
        if (type.getCorrectiveaction() != null && !type.getCorrectiveaction().equalsIgnoreCase("")) {
            vCA.setText(type.getCorrectiveaction());
        }

        vCA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, one per keystroke, copies the text onto the answer and finds or creates
            // the linked work order, whatever rating is selected.
            @Override
            public void afterTextChanged(Editable s) {

                if (vCA.getText().toString() != null) {

                    type.setCorrectiveaction(vCA.getText().toString());

                    wo = Helper_UP_WO_Order.getWIQuestion(context, type.getIid(), type.getQid(), 9, type.getLocid());
                    // Same create-then-update approach as the bad listener, so a work order exists
                    // as soon as text is typed.
                    if (wo == null) {
                        wo = new UP_WO_WorkOrder();
                        int localId = (int) Helper_UP_WO_Order.Save(context, wo);
                        wo.setLocalId(localId);
                    }


                    wo.setSourceid("" + type.getIid()); //inspectionID
                    wo.setLocid(type.getLocid()); //localId of the location..
                    wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + masterQuestion.getName());

                    ProjectLocations loc = Helper_ProjectLocations.getProjectLocationsForId(context, type.getLocid());

                    if (loc != null) {
                        wo.setName(context.getResources().getString(R.string.PX_assessment_fail) + " " + masterQuestion.getName() + " [ " + loc.getName() + " ]");
                    }
                    wo.setStatus(1);
                    wo.setStartdate(System.currentTimeMillis());
                    wo.setQuestionid(type.getQid());

                    if (wo != null) {
                        if (vCA.getText().toString() != null) {
                            // The description is the whole current text plus a trailing newline,
                            // replaced on each edit rather than appended.
                            wo.setDescription(vCA.getText().toString() + "\n");
                            wo.setApp(9);

                            Helper_UP_WO_Order.Update(context, wo);
                        }
                    }

                    // The answer itself is written on a background task, so each keystroke starts
                    // a new SaveItem.
                    SaveItem save = new SaveItem(context, type);
                    save.execute();

                }


            }
        });


        return rowView;
    }


    /**
     * Every row is produced by getCustomView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }


    /**
     * Writes one answer through Helper_WI_Answer on a background thread; the returned "SUCCESS" is
     * not inspected, since onPostExecute only calls super.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {

        UP_WI_Answer item;
        Context context;

        SaveItem(Context context, UP_WI_Answer item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... archiveID) {
            Helper_WI_Answer.Update(context, item);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Listener of type childClick, stored by setCallback.
     */
    childClick tCallback;

    public void setCallback(
            childClick callback) {
        this.tCallback = callback;
    }

    public interface childClick {

        public void handleChildClick(UP_IA_Answer type, boolean state);
    }

}
