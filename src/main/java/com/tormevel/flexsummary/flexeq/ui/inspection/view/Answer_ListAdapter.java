/*
 * Builds one editable row per inspection answer and writes every edit straight back through
 * Helper_EQI_Answer.Update. getView looks up the row's master question and picks a layout from the
 * question type and the EQI_replaceToggles option. It then wires the shared comment box, the N/A
 * check box and a control for that answer type. Listeners for types other than 1, 9 and 12 then
 * call checkWO, which compares the answer with the question's default answer and sets or clears
 * the answer's mandatory flag. When the inspection links work orders, checkWO also creates,
 * updates or deletes a UP_WO_WorkOrder looked up with source code 11.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Adapter over a fixed UP_EQI_Answer array. getView reads values[pos] directly, so the array
 * passed in is the data source, and edits change those same objects before persisting them.
 */
public class Answer_ListAdapter extends ArrayAdapter<UP_EQI_Answer> {
	private final Context context;
	private final UP_EQI_Answer[] values;
	/**
	 * Inspection template shared by every row: getView reads getIncludeNA to decide on the N/A
	 * box, and checkWO reads getWoCategory, getWolink and getFailowner. checkWO skips all of its
	 * work when this is null.
	 */
	Equipment_MasterInspections masterInspection   = null;
	/**
	 * Option id for type 8 rows. It is parsed from the stored answer at bind and overwritten when
	 * a radio is chosen; one field serves every row, so it holds whatever the latest bind or click
	 * set.
	 */
	int              selectedItem = 0;
	/**
	 * Recomputed at the start of each getView from the EQI_replaceToggles option. It is true only
	 * for "1" in any case, which swaps the segmented buttons for three-entry spinners in types 3,
	 * 7, 10 and 11.
	 */
	boolean          replaceToggles;
	/**
	 * Checked option ids of the type 9 row bound most recently. The same list object is stored in
	 * control, so the check-box listeners and the restore loop work on one list.
	 */
	ArrayList<String>selectedList;
	/**
	 * Per-row selection lists for type 9, keyed by the answer's local id as a string. Each bind
	 * replaces the entry, and check-box changes edit it and serialize it back as the answer's
	 * JSON.
	 */
	TreeMap<String,ArrayList<String>> control;
	/**
	 * Stored as the iid of every work order that checkWO fills in on a failing answer.
	 */
	private final int    localId;
	 
	public Answer_ListAdapter(Context context, UP_EQI_Answer[] values, Equipment_MasterInspections masterInspection, int localId) {
		// The layout id given to ArrayAdapter is only its default; getView inflates its own layout
		// for each question type.
		super(context, R.layout.inspection_answers_text, values);
		this.context = context;
		this.values = values;
		selectedList = new ArrayList<String>();
		control = new TreeMap<String, ArrayList<String>>();
		this.masterInspection = masterInspection;
		this.localId = localId;
		 
	}

	/**
	 * Builds a fresh row for values[pos] on every call instead of reusing convertView, so no
	 * listener from an earlier bind stays attached. When no master question matches, convertView
	 * is returned untouched and none of the wiring runs. Most controls receive their stored value
	 * before their listener is attached, so binding does not write back. The N/A box, the type 9
	 * check boxes and the spinners are the exceptions, noted where they occur.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final UP_EQI_Answer item = values[pos]; 
		// The master question is found by the answer's getType value; the question's own getType
		// then selects the control.
		final Equipment_MasterInspection_Questions masterQuestion = Helper_EquipmentInspectionQuestions.getID(context, item.getType());
		// The option is read on every bind, so a change takes effect the next time rows are drawn.
		String flexOption = Helper_FlexOption.getID(context, "EQI_replaceToggles");
		replaceToggles = (flexOption!=null&&flexOption.equalsIgnoreCase("1"));
		View rowView = convertView;
		if(masterQuestion!=null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			// Types 2, 4 and 5 share the count layout and differ only in the prefix label set
			// later. Types 8 and 9 share the multi layout, whose answer area is filled in code.
			// The four two-choice types use the segmented layout inspection_answers_tn unless
			// replaceToggles selects a spinner layout. Unknown types fall back to the text layout.
			switch (masterQuestion.getType()){
				case 1: rowView = inflater.inflate(R.layout.inspection_answers_text, parent, false); break; //String Answer
				case 2: rowView = inflater.inflate(R.layout.inspection_answers_count, parent, false);break;//Integer Answer
				case 3: if(replaceToggles){
					rowView = inflater.inflate(R.layout.inspection_answers_tf_toggel_off, parent, false);
				}else{
					rowView = inflater.inflate(R.layout.inspection_answers_tn, parent, false);
				}
                    break; //True/False Answer
				case 4: rowView = inflater.inflate(R.layout.inspection_answers_count, parent, false); break;//integer Answer <
				case 5: rowView = inflater.inflate(R.layout.inspection_answers_count, parent, false); break;//integer Answer >
				case 6: rowView = inflater.inflate(R.layout.inspection_answer_range, parent, false); break;//integer Answer Range
				case 7: if(replaceToggles){
					rowView = inflater.inflate(R.layout.inspection_answers_yn_toggle_off, parent, false);
				}else {
					rowView = inflater.inflate(R.layout.inspection_answers_tn, parent, false);
				}
				break;//Yes/No Answer
				case 8: rowView = inflater.inflate(R.layout.inspection_answers_multi, parent, false);  break;//Multiple Choice Single Answer
				case 9: rowView = inflater.inflate(R.layout.inspection_answers_multi, parent, false); break;//Multiple Choice Multiple Answer
				case 10: if(replaceToggles){
					rowView = inflater.inflate(R.layout.inspection_answers_pf_toggle_off, parent, false);
				}else {
					rowView = inflater.inflate(R.layout.inspection_answers_tn, parent, false);
				}
				break;  //Pass/Fail Answer
				case 11: if(replaceToggles){
					rowView = inflater.inflate(R.layout.inspection_answers_ok_falt_toggle_off, parent, false);
				}else {
					rowView = inflater.inflate(R.layout.inspection_answers_tn, parent, false);
				}
				break;  //OK Fault Answer
				case 12: rowView = inflater.inflate(R.layout.inspection_answer_count_nv, parent, false); break;//integer Answer - no validation



				default: rowView = inflater.inflate(R.layout.inspection_answers_text, parent, false); break;
			}
			// Header colours come from the persisted ConnectionState. Both colour strings go
			// through Color.parseColor, so they must be in a form it accepts.
			ConnectionState conn = util_Persist.retrieveConnectionState(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(12.0f);
			shape.setColor(Color.parseColor(conn.getColour_light()));
			TextView vQuestionNum  = rowView.findViewById(R.id.header_inspection_answertitle);
			// Not every layout has a header, hence the null check. The number shown is pos + 1, so
			// the first row reads 1.
			if(vQuestionNum!=null) {
				vQuestionNum.setTextColor(Color.parseColor(conn.getColour_dark()));
				vQuestionNum.setText(context.getResources().getString( R.string.PX_inspection_item)+ " : " + (pos + 1));
				vQuestionNum.setBackground(shape);
			}
			// The question text, answer container, N/A box and comment views are expected in every
			// layout and are used without null checks. The N/A holder is the only one of these
			// that is checked.
			TextView vQuestion = rowView.findViewById(R.id.view_inspection_text);
			LinearLayout vAnswer          = rowView.findViewById(R.id.layout_answer_control);
			CheckBox vNA                  = rowView.findViewById(R.id.checkBox1);
			LinearLayout vNAHolder =          rowView.findViewById(R.id.checkLayout);

			 vQuestion.setText(masterQuestion.getQuestion());

			final LinearLayout vCommentWrapper = rowView.findViewById(R.id.comment_wrapper);
			final LinearLayout vTagIcon        = rowView.findViewById(R.id.comment_icon);
			final TextView commentIcon         = rowView.findViewById(R.id.comment_wo_icon);
			final LinearLayout vQuestionInfo   =  rowView.findViewById(R.id.question_info_wrapper);
			final LinearLayout questionWoInfo   =  rowView.findViewById(R.id.question_wo_info);
			final WebView      questionInfo    =  rowView.findViewById(R.id.question_information);

			// Screen size and orientation only decide whether the description gets a second
			// font-size wrapper.
			Boolean    isEqualOrLargerThanLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			Boolean             isLandscapeMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


			// A non-null, non-empty description becomes HTML: it is prefixed with a space and
			// wrapped in a 20px div. On a large or bigger screen in portrait it is wrapped in a
			// second identical div. A null or empty description leaves insetText empty.
			String insetText = "";
			if(masterQuestion.getDescription()!=null&&!masterQuestion.getDescription().equalsIgnoreCase("")){
				insetText = " "+masterQuestion.getDescription();
			}

			if(!insetText.equalsIgnoreCase("")){
				insetText = "<div style=\"font-size:20px;\">"+insetText+"</div>";
				if(isEqualOrLargerThanLarge&& !isLandscapeMode) {
					 insetText = "<div style=\"font-size:20px;\">"+insetText+"</div>";
				}

				int chars = insetText.length();
				chars = chars / 15;
				Integer currentHeight = Integer.parseInt("" + chars);
			}
			
			// show the question description
			questionInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// The WebView receives the HTML, or an empty page when there is no description. The
			// base URL and history URL are passed as empty strings.
			questionInfo.loadDataWithBaseURL("",insetText, "text/html", "UTF-8", "");

			// The info toggle is made visible only when there is a description; otherwise it keeps
			// the visibility the layout gives it.
			if(insetText!=null&&!insetText.equalsIgnoreCase("")){
				questionWoInfo.setVisibility(View.VISIBLE);
			    questionInfo.loadDataWithBaseURL("",insetText, "text/html", "UTF-8", "");

			}

			  // Tapping the info toggle flips the description panel between VISIBLE and GONE. GONE
			  // removes the panel from layout, so the row shrinks.
			  questionWoInfo.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View view) {
					  if(vQuestionInfo.getVisibility()==View.VISIBLE) {
						  vQuestionInfo.setVisibility(View.GONE);
					  }else{
						  vQuestionInfo.setVisibility(View.VISIBLE);
					  }

				  }
			  });

			// The tag icon opens or closes the comment box by hand, turning the icon text green
			// while the box is open and grey while it is closed. Later answer logic may reopen or
			// close the box regardless of this toggle.
			vTagIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(vCommentWrapper.getVisibility()==View.VISIBLE){
						vCommentWrapper.setVisibility(View.GONE);
						commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
					}else{
						commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
						vCommentWrapper.setVisibility(View.VISIBLE);
					}
				}
			});


			// The comment field is multi-line with five visible lines, sentence capitalisation and
			// autocorrect.
			final EditText atComment = (EditText) rowView.findViewById(R.id.comments);
			atComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
			atComment.setSingleLine(false);
			atComment.setLines(5);

			// The stored comment is set before the TextWatcher below is attached, so restoring it
			// does not save the answer again. If a UP_WO_WorkOrder exists for this answer's local
			// id with source code 11, its description is updated to match the comment.
			if(item.getComment()!=null&&!item.getComment().equalsIgnoreCase("")){
				atComment.setText(item.getComment());
				if(item.getMandatory()==1) {
					vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
				}
				 UP_WO_WorkOrder wo = Helper_UP_WO_Order.getSourceID(context, item.getLocalId(), 11);
				if(wo!=null){
					wo.setDescription(item.getComment());
					wo.setApp(11);
					Helper_UP_WO_Order.Update(context,wo);
				}
				vCommentWrapper.setVisibility(View.VISIBLE);
				commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );

			}else{
				// With no comment, a mandatory answer opens the box with the edittext_bg
				// background. Otherwise the box keeps its layout visibility and uses the
				// rounded_edittext7 background.
				if(item.getMandatory()==1) {
					vCommentWrapper.setVisibility(View.VISIBLE);
					commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
					atComment.setBackgroundResource(R.drawable.edittext_bg);
				}else{
                    atComment.setBackgroundResource(R.drawable.rounded_edittext7);
					commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
				}
			}

			// Every keystroke saves the whole answer record. The background follows the rule that
			// a mandatory answer needs a comment: mandatory and empty uses edittext_bg, anything
			// else uses rounded_edittext7. When a linked work order exists, each change copies the
			// comment into its description and marks it with setSubmitted(1).
			atComment.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void afterTextChanged(Editable s) {
					item.setComment(atComment.getText().toString() );
					Helper_EQI_Answer.Update(context,item);
					if(item.getMandatory()==1 && item.getComment().equalsIgnoreCase("")){
						vCommentWrapper.setVisibility(View.VISIBLE);
						commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
						atComment.setBackgroundResource(R.drawable.edittext_bg);
					}else{
                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
					}

				      UP_WO_WorkOrder wo = Helper_UP_WO_Order.getSourceID(context, item.getLocalId(), 11);
				      if(wo!=null){
				         wo.setDescription(item.getComment());
						 wo.setApp(11);
						 wo.setSubmitted(1);
				         Helper_UP_WO_Order.Update(context,wo);
					  }

				}
			});


			// The N/A box stores status 0 when checked and 1 when cleared, and saves before
			// calling checkWO, which reads getStatus. With status 0, checkWO clears the mandatory
			// flag and, when work orders are linked, deletes the answer's work order. A checked
			// box hides the answer area with INVISIBLE, which keeps its space so the row height
			// does not change.
			vNA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					int status = 1;
					if (isChecked){
						status = 0;
					}
					item.setStatus( status);
					Helper_EQI_Answer.Update(context,item);
					if(isChecked) {
						vAnswer.setVisibility(View.INVISIBLE);
						commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
						vCommentWrapper.setVisibility(View.GONE);
						checkWO(masterQuestion ,item, pos);
						// getMandatory here reflects what checkWO just set. With status 0, checkWO
						// sets it to 0 whenever masterInspection is set, so the non-mandatory
						// branch is the usual one.
						if(item.getMandatory()==1){
							if(item.getComment().equalsIgnoreCase("")   ){
								vCommentWrapper.setVisibility(View.VISIBLE);
								commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
								atComment.setBackgroundResource(R.drawable.edittext_bg);
							}else{
                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
							}
							vCommentWrapper.setVisibility(View.VISIBLE);
						}else {
							commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
							vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
							vCommentWrapper.setVisibility(View.GONE);
						}
					}else{
						// Clearing N/A shows the answer again and reruns checkWO on the current
						// answer, so a failing answer gets its mandatory flag and work order back.
						vAnswer.setVisibility(View.VISIBLE);
						checkWO(masterQuestion ,item, pos);
						if(item.getMandatory()==1){
							if(item.getComment().equalsIgnoreCase("")){
								vCommentWrapper.setVisibility(View.VISIBLE);
								commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
								atComment.setBackgroundResource(R.drawable.edittext_bg);
							}else{
                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
							}

						}else {
							commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
							vCommentWrapper.setVisibility(View.GONE);
							vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);

						}
					}

				}
			});

			// The listener is already attached, so setChecked(true) calls it when the box starts
			// unchecked. That re-saves status 0 and runs checkWO during the bind.
			if(item.getStatus() ==0){
				vAnswer.setVisibility(View.INVISIBLE);
				vNA.setChecked(true);
			}
			// The N/A box is offered only when getIncludeNA is 1, and its holder is optional in
			// the layout. A stored status 0 still hides the answer area even when the holder is
			// gone.
			if(masterInspection.getIncludeNA()==1){
				if(vNAHolder!=null)vNAHolder.setVisibility(View.VISIBLE);
			}else {
				if(vNAHolder!=null)vNAHolder.setVisibility(View.GONE);
			}


			//<item>String Answer</item>  1
			//<item>Integer Answer</item> 2
			//<item>True/False Answer</item> 3
			//<item>Integer Answer <</item> 4
			//<item>Integer Answer ></item> 5
			//<item>Integer Answer Range</item> 6
			//<item>Yes/No Answer</item> 7
			//<item>Multiple Choice Single Answer</item> 8
			//<item>Multiple Choice Multiple Answer</item> 9
	        //<item>Pass/Fail Answer</item> 10
			//<item>OK/Fault Answer</item> 11

			switch (masterQuestion.getType()){
				// Free-text answer: the stored answer is restored before the watcher is attached.
				// Every later change, including clearing the field, is saved, and text edits never
				// call checkWO.
				case 1://String Answer
					final EditText editTextView = (EditText) rowView.findViewById(R.id.answer_result);
					editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
					editTextView.setSingleLine(false);
					editTextView.setLines(5);

					if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))editTextView.setText(item.getAnswer());

					editTextView.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						public void afterTextChanged(Editable s) {
							item.setAnswer(editTextView.getText().toString() );
							Helper_EQI_Answer.Update(context,item);

						}
					});
					// Inside a scrolling list the parent would take vertical drags. Asking it not
					// to intercept while the finger is down lets the multi-line field scroll its
					// own text, and ACTION_UP hands control back. Returning false keeps the normal
					// EditText touch handling.
					editTextView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (v.getId() == R.id.answer_result) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
								int action = event.getAction();
								if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
									v.getParent().requestDisallowInterceptTouchEvent(false);
								}
							}
							return false;
						}
					});

					break;
				// The numeric types share one field, and the label after it shows the limit. Type
				// 2 shows "/" plus the default, so default 8 gives "/8"; type 4 shows "<" and type
				// 5 shows ">". A null default leaves the label as laid out.
				case 2://Integer Answer
				case 4://integer Answer <
				case 5://integer Answer >
					final EditText editCounter = (EditText) rowView.findViewById(R.id.answer_result);
					TextView defaultScore =  (TextView) rowView.findViewById(R.id.default_score);
					String defaultAnswer = masterQuestion.getDefaultAnswer();
					if(defaultAnswer!=null &&   masterQuestion.getType()==2)defaultScore.setText("/"+defaultAnswer);
					else if(defaultAnswer!=null &&   masterQuestion.getType()==4)defaultScore.setText("<"+defaultAnswer);
					else if(defaultAnswer!=null &&   masterQuestion.getType()==5)defaultScore.setText(">"+defaultAnswer);

					if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))editCounter.setText(item.getAnswer()  );
					editCounter.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						// Blank or whitespace-only text is ignored, so clearing the field keeps
						// the last stored answer. Otherwise the trimmed text is saved and checked
						// on each keystroke. For type 4 with default 50, typing "50" first saves
						// "5", which passes, then "50", which fails. For type 5 with default 10,
						// 11 passes and 10 fails.
						public void afterTextChanged(Editable s) {
                    		if(!editCounter.getText().toString().trim().equalsIgnoreCase("")){
								item.setAnswer(editCounter.getText().toString().trim() );
								Helper_EQI_Answer.Update(context,item);
								checkWO(masterQuestion ,item, pos);
								// When checkWO has marked the answer mandatory, an empty comment
								// opens the box in the highlight style. A non-mandatory answer
								// closes the box and greys its icon. Blocks of this shape follow
								// most checkWO calls in the switch.
								if(item.getMandatory()==1){
									if(item.getComment().equalsIgnoreCase("")){
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
										atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}
						}
					});


					break;
				case 3://True/False Answer

					// Spinner variant: index 0 is a blank entry, 1 is true and 2 is false. A
					// stored "T" in any case selects index 1, and any other non-empty value
					// selects index 2.
					if(replaceToggles){
						Spinner tfspin = (Spinner)  rowView.findViewById(R.id.answer_result);

						List<String> spinnerArray =  new ArrayList<String>();
						spinnerArray.add("" );
						spinnerArray.add(context.getResources().getString( R.string.PX_true));
						spinnerArray.add(context.getResources().getString( R.string.PX_false));

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item, spinnerArray); //selected item will look like a spinner set from XML
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tfspin.setAdapter(adapter);





						if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))
						{
							if(item.getAnswer().equalsIgnoreCase("T")){
								tfspin.setSelection(1);
							}else{
								tfspin.setSelection(2);
							}
						}

						// A Spinner reports its current selection to this listener after layout as
						// well as on user choice, so binding a row also saves it and, for indexes
						// 1 and 2, runs checkWO. Index 0 stores an empty answer without calling
						// checkWO, so the mandatory flag and any work order from the previous
						// choice stay as they were.
						tfspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> demoAdapter, View view, int i, long id) {
								// Get Value from selected Item
								switch (i) {
									case 0: item.setAnswer( "");
										Helper_EQI_Answer.Update(context,item);
										break;
									case 1:	item.setAnswer( "T");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
									case 2:	item.setAnswer( "F");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
								}


							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0)
							{
							}
						});
					}else {
						// Segmented variant: the two-choice layouts share the button ids possitive
						// and negative, and only the labels change. The group starts grey. A
						// stored answer sets the buttons and tint before the listener is attached,
						// so restoring does not save, but a stored value other than "T" still runs
						// checkWO at bind.
						final SegmentedGroup segmentedGroup = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
						RadioButton tfPositive = (RadioButton) rowView.findViewById(R.id.possitive);
						tfPositive.setText(R.string.PX_true);
						RadioButton tfNegative = (RadioButton) rowView.findViewById(R.id.negative);
						tfNegative.setText(R.string.PX_false);
						segmentedGroup.setTintColor(context.getResources().getColor(R.color.md_grey_700));


						if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
							if (item.getAnswer().equalsIgnoreCase("T")) {
								tfPositive.setChecked(true);
								tfNegative.setChecked(false);
								segmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
							} else {
								tfPositive.setChecked(false);
								tfNegative.setChecked(true);
								segmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
								checkWO(masterQuestion ,item, pos);
								if(item.getMandatory()==1){
									if(item.getComment().equalsIgnoreCase("")){
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
									vCommentWrapper.setVisibility(View.VISIBLE);
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}
						}

						// Maps the checked button to "T" or "F"; any other id stores an empty
						// answer. The answer is saved before checkWO, so the new value is stored
						// even when checkWO changes nothing.
						segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								String newValue = "";
								switch (checkedId) {
									case R.id.possitive:
										segmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
										newValue = "T";
										break;
									case R.id.negative:
										segmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
										newValue = "F";
										break;
								}
								item.setAnswer(newValue);
								Helper_EQI_Answer.Update(context, item);
								checkWO(masterQuestion, item, pos);
								if(item.getMandatory()==1){
									if(item.getComment().equalsIgnoreCase("") ){
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
									vCommentWrapper.setVisibility(View.VISIBLE);
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}
						});
					}
					break;
				// The default answer holds both bounds joined by "@@". For example, "10@@20" shows
				// "10 < " before the field and "> 20" after it. Any other number of parts leaves
				// both labels as laid out.
				case 6://integer Answer Range
					EditText answerRange  = (EditText) rowView.findViewById(R.id.answer_result);
					TextView rangeLess =  (TextView) rowView.findViewById(R.id.default_range_less);
					 TextView rangeMore =  (TextView) rowView.findViewById(R.id.default_range_more);
					 String [] range = masterQuestion.getDefaultAnswer().split("@@");
					 if(range!=null&& range.length==2){
						 rangeLess.setText(range[0] + " < "  );
						 rangeMore.setText(  "> "+range[1] );
					 }

					if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))answerRange.setText(item.getAnswer() );


					answerRange.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						// Blank text is ignored. Trimmed text is saved, and checkWO passes only
						// values strictly between the bounds: with "10@@20", 15 passes while 10
						// and 20 fail.
						public void afterTextChanged(Editable s) {
							if(!answerRange.getText().toString().trim().equalsIgnoreCase("")){
								item.setAnswer(answerRange.getText().toString().trim() );
								Helper_EQI_Answer.Update(context,item);
								checkWO(masterQuestion ,item, pos);
								if(item.getMandatory()==1){
									if(item.getComment().equalsIgnoreCase("") ){
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
									vCommentWrapper.setVisibility(View.VISIBLE);
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}
						}
					});

					break;
				case 7://Yes/No Answer

					// Same shape as the true/false spinner, with "Y" at index 1 and "N" at index
					// 2. Any other non-empty stored value selects index 2.
					if(replaceToggles){
						Spinner tfspin = (Spinner)  rowView.findViewById(R.id.answer_result);

						List<String> spinnerArray =  new ArrayList<String>();
						spinnerArray.add("" );
						spinnerArray.add(context.getResources().getString( R.string.PX_yes));
						spinnerArray.add(context.getResources().getString( R.string.PX_no));




						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item, spinnerArray); //selected item will look like a spinner set from XML
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tfspin.setAdapter(adapter);

						if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))
						{
							if(item.getAnswer().equalsIgnoreCase("Y")){
								tfspin.setSelection(1);
							}else{
								tfspin.setSelection(2);
							}
						}

						tfspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> demoAdapter, View view, int i, long id) {
								// Get Value from selected Item
								switch (i) {
									case 0: item.setAnswer( "");
										Helper_EQI_Answer.Update(context,item);
										break;

									case 1:item.setAnswer( "Y");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
									case 2:	item.setAnswer( "N");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
								}


							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0)
							{
							}
						});

					}else {
						// At bind, a stored answer other than "Y" runs checkWO. If the answer is
						// then mandatory, the comment box is always opened in the highlight style,
						// even when a comment exists.
						final SegmentedGroup segmentedGroup2 = (SegmentedGroup) rowView.findViewById(R.id.answer_result);
						RadioButton ynPositive = (RadioButton) rowView.findViewById(R.id.possitive);
						ynPositive.setText(R.string.PX_yes);
						RadioButton ynNegative = (RadioButton) rowView.findViewById(R.id.negative);
						ynNegative.setText(R.string.PX_no);

						if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
							if (item.getAnswer().equalsIgnoreCase("Y")) {
								ynPositive.setChecked(true);
								ynNegative.setChecked(false);
								segmentedGroup2.setTintColor(context.getResources().getColor(R.color.class_good));
							} else {
								ynPositive.setChecked(false);
								ynNegative.setChecked(true);
								segmentedGroup2.setTintColor(context.getResources().getColor(R.color.class_bad));
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									vCommentWrapper.setVisibility(View.VISIBLE);
									commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );

									atComment.setBackgroundResource(R.drawable.edittext_bg);
								}else {

									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									vCommentWrapper.setVisibility(View.GONE);

								}

							}


						}

						// Stores "Y" or "N", or an empty answer for any other id. Here a mandatory
						// answer that already has a comment leaves the box visibility as it is.
						segmentedGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								String newValue = "";
								switch (checkedId) {
									case R.id.possitive:
										segmentedGroup2.setTintColor(context.getResources().getColor(R.color.class_good));
										newValue = "Y";
										break;
									case R.id.negative:
										segmentedGroup2.setTintColor(context.getResources().getColor(R.color.class_bad));
										newValue = "N";
										break;
								}
								item.setAnswer(newValue);

								Helper_EQI_Answer.Update(context, item);
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									if (item.getComment().equalsIgnoreCase("")) {
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}

								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}

						});

					}


					break;
				case 8://Multiple Choice Single Answer
					// The stored answer is the chosen option's id as text. A value that does not
					// parse is printed and ignored, leaving selectedItem as it was.
					if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase("")){
						try {
							selectedItem = Integer.parseInt(item.getAnswer());
						} catch (NumberFormatException e) {
							e.printStackTrace();

						}
					}
					// Options are fetched by the question's getEquipmentinspectionquestionsId. The
					// answer area is cleared first, so the inflated options are its only children.
					Equipment_MasterInspection_Custom[] questions = Helper_EquipmentInspection_Custom.getInspectionQuestions(context, masterQuestion.getEquipmentinspectionquestionsId());
					vAnswer.removeAllViews();
					for (Equipment_MasterInspection_Custom q : questions) {
						// Each option is inflated separately with a null parent, so its radio
						// button belongs to no shared RadioGroup. Only one option stays checked
						// because notifyDataSetChanged below rebuilds every row and checks only
						// the option whose id equals selectedItem.
						View view = inflater.inflate(R.layout.inspection_mulit_single, null);
						final RadioButton radio     = (RadioButton) view.findViewById(R.id.radioButton1);
						final LinearLayout imageHolder   = (LinearLayout) view.findViewById(R.id.wrapper_question_image);
						final ImageView image  =  (ImageView) view.findViewById(R.id.question_image) ;
						radio.setText(q.getName());
						radio.setTag(q.getEqicustomanswerId());

						// An option image, when present, is the file named after the option id
						// plus .jpg in the directory util_FileSystem.getPhotoPath returns for 23.
						// FileProvider.getUriForFile needs the authority string to match a
						// provider declared in the manifest. Glide skips both disk and memory
						// caching, so each bind reads the file as it is now.
						String root = util_FileSystem.getPhotoPath(context, 23);
						File imgFile = new File (root, q.getEqicustomanswerId()+".jpg");
						if(imgFile.exists()){
							imageHolder.setVisibility(View.VISIBLE);
							Uri fileUri = FileProvider.getUriForFile(
									context,
									"com.tormevel.flexsummary",
									imgFile);
							Glide.with(context)
									.load(fileUri)
									.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().skipMemoryCache(true))
									.into(image);
						}else{
							imageHolder.setVisibility(View.GONE);

						}

						// The option is checked before its listener is attached, so restoring the
						// selection does not save.
						if (selectedItem == q.getEqicustomanswerId()) {
							radio.setChecked(true);
						}
						// Choosing an option parses the id from the tag, stores it as text, saves
						// and runs checkWO. That option passes only when the question's default
						// answer equals its id text. The whole list is then refreshed.
						radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean b){
								if(b){
									try {
										selectedItem = Integer.parseInt(buttonView.getTag().toString());
										item.setAnswer(""+selectedItem);
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
                                            vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}

										// Rebuilding every row is what unchecks the previously
										// chosen radio in this row.
										notifyDataSetChanged();




									} catch (NumberFormatException e) {
										e.printStackTrace();

									}
								}

							}
						});
						vAnswer.addView(view);
					}


					break; 
				// The answer is a JSON array of option id strings, for example ["4","7"]. Each
				// bind replaces this row's entry in control with a fresh list. JSON that does not
				// parse is printed and leaves the list empty.
				case 9://Multiple Choice Multiple Answer
					control.remove("" + item.getLocalId());
					selectedList = new ArrayList<String>();

					if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase("")) {
						  try {
							  selectedList = new Gson().fromJson(item.getAnswer(), new TypeToken< ArrayList<String>>(){}.getType() );
						  } catch (JsonSyntaxException e) {
							  e.printStackTrace();
 						  }
					  }

					  control.put("" + item.getLocalId(), selectedList );

 					Equipment_MasterInspection_Custom[] questions2 = Helper_EquipmentInspection_Custom.getInspectionQuestions(context, masterQuestion.getEquipmentinspectionquestionsId());
					vAnswer.removeAllViews();
					for (final Equipment_MasterInspection_Custom q : questions2) {

						View view = inflater.inflate(R.layout.inspection_mulit_multi, null);
						final CheckBox check      =  (CheckBox) view.findViewById(R.id.multiCheck1) ;
						final ImageView image     =  (ImageView) view.findViewById(R.id.question_image) ;
						final LinearLayout imageHolder   = (LinearLayout) view.findViewById(R.id.wrapper_question_image);

						TextView text      =  (TextView) view.findViewById(R.id.textView1) ;
						text.setText(q.getName());
						check.setTag(q.getEqicustomanswerId());

						String root = util_FileSystem.getPhotoPath(context, 23);
						File imgFile = new File (root, q.getEqicustomanswerId()+".jpg");
						if(imgFile.exists()){
							imageHolder.setVisibility(View.VISIBLE);
							Uri fileUri = FileProvider.getUriForFile(
									context,
									"com.tormevel.flexsummary",
									imgFile);
							Glide.with(context)
									.load(fileUri)
									.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().skipMemoryCache(true))
									.into(image);
						}else{
							imageHolder.setVisibility(View.GONE);

						}

						// The listener is attached before the restore below, so setChecked(true)
						// on a stored option calls it. The contains check keeps the id from being
						// added twice, and the same JSON is saved again. Unchecking removes the
						// id, so with ["4","7"] clearing option 7 saves ["4"]. This path never
						// calls checkWO.
						check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								 String value = buttonView.getTag().toString();
								 if(isChecked){
									 if(!control.get(""+item.getLocalId()).contains(value))control.get(""+item.getLocalId()).add(value);
									 
								  }else{
									  control.get(""+item.getLocalId()).remove(value);
								  }
								  
								  item.setAnswer(new Gson().toJson(control.get(""+item.getLocalId())));
								  Helper_EQI_Answer.Update(context,item);
							}
						});
						
						if(selectedList.contains(""+q.getEqicustomanswerId())){
							check.setChecked(true);
						}
						
						vAnswer.addView(view);
					}


					break;
				case   10://Pass/Fail Answer


					// Pass/fail stores "P" at index 1 and "Fa" at index 2. A stored "P" in any
					// case selects index 1, and any other non-empty value selects index 2.
					if(replaceToggles){
						Spinner passSpinner = (Spinner)  rowView.findViewById(R.id.answer_result);

						List<String> spinnerArray1 =  new ArrayList<String>();
						spinnerArray1.add("" );
						spinnerArray1.add(context.getResources().getString( R.string.PX_pass));
						spinnerArray1.add(context.getResources().getString( R.string.PX_fail));

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item, spinnerArray1); //selected item will look like a spinner set from XML
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						passSpinner.setAdapter(adapter);





						if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))
						{
							if(item.getAnswer().equalsIgnoreCase("P")){
								passSpinner.setSelection(1);
							}else{
								passSpinner.setSelection(2);
							}
						}

						passSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> demoAdapter, View view, int i, long id) {
								// Get Value from selected Item
								switch (i) {
									case 0: item.setAnswer( "");
										Helper_EQI_Answer.Update(context,item);
										break;

									case 1:	item.setAnswer( "P");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
									case 2:	item.setAnswer( "Fa");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
											if(item.getComment().equalsIgnoreCase("") ){
												vCommentWrapper.setVisibility(View.VISIBLE);
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
												atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}

											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
								}


							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0)
							{
							}
						});

					}else {
						// The segmented pass/fail group starts grey. A stored value other than "P"
						// tints it with class_bad and runs checkWO during the bind.
						final SegmentedGroup passSegmentedGroup = (SegmentedGroup) rowView.findViewById(R.id.answer_result);

						final RadioButton pfPositive = (RadioButton) rowView.findViewById(R.id.possitive);
						pfPositive.setText(R.string.PX_pass);
						RadioButton pfNegative = (RadioButton) rowView.findViewById(R.id.negative);
						pfNegative.setText(R.string.PX_fail);
						passSegmentedGroup.setTintColor(context.getResources().getColor(R.color.md_grey_700));
						if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
							if (item.getAnswer().equalsIgnoreCase("P")) {
								pfPositive.setChecked(true);
								pfNegative.setChecked(false);
								passSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
							} else {
								pfNegative.setChecked(true);
								pfPositive.setChecked(false);
								passSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									if (item.getComment().equalsIgnoreCase("")) {
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
									vCommentWrapper.setVisibility(View.VISIBLE);
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}


						// Positive stores "P", negative stores "Fa", and any other id stores an
						// empty answer. Each is saved and then judged by checkWO against the
						// question's default answer.
						passSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								String newValue = "";
								switch (checkedId) {
									case R.id.possitive:
										passSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
										newValue = "P";
										break;
									case R.id.negative:
										passSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
										newValue = "Fa";
										break;
								}
								item.setAnswer(newValue);
								Helper_EQI_Answer.Update(context, item);
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									if (item.getComment().equalsIgnoreCase("")) {
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}

									vCommentWrapper.setVisibility(View.VISIBLE);
								}else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}

							}
						});
					}

					break;
				case 11://OK/Fault Answer

					// The OK/Fault spinner uses "OK" at index 1 and "De" at index 2. A stored "OK"
					// in any case selects index 1, and any other non-empty value selects index 2.
					if(replaceToggles){
						Spinner okfaultSpinner = (Spinner)  rowView.findViewById(R.id.answer_result);

						List<String> spinnerArray1 =  new ArrayList<String>();
						spinnerArray1.add("" );
						spinnerArray1.add(context.getResources().getString( R.string.PX_ok));
						spinnerArray1.add(context.getResources().getString( R.string.PX_fault));

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item, spinnerArray1); //selected item will look like a spinner set from XML
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						okfaultSpinner.setAdapter(adapter);




						if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase(""))
						{
							if(item.getAnswer().equalsIgnoreCase("OK")){
								okfaultSpinner.setSelection(1);
							}else{
								okfaultSpinner.setSelection(2);
							}
						}

						okfaultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> demoAdapter, View view, int i, long id) {
								// Get Value from selected Item
								switch (i) {
									case 0: item.setAnswer( "");
										Helper_EQI_Answer.Update(context,item);
										break;
									case 1: item.setAnswer( "OK");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("") ){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}
											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
									case 2: item.setAnswer( "De");
										Helper_EQI_Answer.Update(context,item);
										checkWO(masterQuestion ,item, pos);
										if(item.getMandatory()==1){
											if(item.getComment().equalsIgnoreCase("")){
												vCommentWrapper.setVisibility(View.VISIBLE);
												commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
												atComment.setBackgroundResource(R.drawable.edittext_bg);
											}else{
                                                atComment.setBackgroundResource(R.drawable.rounded_edittext7);
											}

											vCommentWrapper.setVisibility(View.VISIBLE);
										}else {
											commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
											vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
											vCommentWrapper.setVisibility(View.GONE);
										}
										break;
								}


							}
							@Override
							public void onNothingSelected(AdapterView<?> arg0)
							{
							}
						});
					}else {

						// As with pass/fail: grey at first, and a stored value other than "OK"
						// runs checkWO at bind with class_bad tint.
						final SegmentedGroup okFaultSegmentedGroup = (SegmentedGroup) rowView.findViewById(R.id.answer_result);

						final RadioButton okFaultPositive = (RadioButton) rowView.findViewById(R.id.possitive);
						okFaultPositive.setText(R.string.PX_ok);
						RadioButton okFaultNegative = (RadioButton) rowView.findViewById(R.id.negative);
						okFaultNegative.setText(R.string.PX_fault);
						okFaultSegmentedGroup.setTintColor(context.getResources().getColor(R.color.md_grey_700));
						if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase("")) {
							if (item.getAnswer().equalsIgnoreCase("OK")) {
								okFaultPositive.setChecked(true);
								okFaultNegative.setChecked(false);
								okFaultSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
							} else {
								okFaultSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
								okFaultNegative.setChecked(true);
								okFaultPositive.setChecked(false);
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									vCommentWrapper.setVisibility(View.VISIBLE);
									if (item.getComment().equalsIgnoreCase("")) {
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									}else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}
								} else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}

						}
						// Positive stores "OK", negative stores "De", and any other id stores an
						// empty answer, followed by the usual save, checkWO and comment-box
						// update.
						okFaultSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								String newValue = "";
								switch (checkedId) {
									case R.id.possitive:
										okFaultSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_good));
										newValue = "OK";
										break;
									case R.id.negative:
										okFaultSegmentedGroup.setTintColor(context.getResources().getColor(R.color.class_bad));
										newValue = "De";
										break;
								}
								item.setAnswer(newValue);
								Helper_EQI_Answer.Update(context, item);
								checkWO(masterQuestion, item, pos);
								if (item.getMandatory() == 1) {
									if (item.getComment().equalsIgnoreCase("")) {
										vCommentWrapper.setVisibility(View.VISIBLE);
										commentIcon.setTextColor(context.getResources().getColor(R.color.green)  );
										atComment.setBackgroundResource(R.drawable.edittext_bg);
									} else{
                                        atComment.setBackgroundResource(R.drawable.rounded_edittext7);
									}

									vCommentWrapper.setVisibility(View.VISIBLE);
								} else {
									commentIcon.setTextColor(context.getResources().getColor(R.color.flex_grey)  );
									vTagIcon.setBackgroundResource(R.drawable.rounded_buttonpress_white);
									vCommentWrapper.setVisibility(View.GONE);
								}
							}
						});

					}



					break;
				// No-validation number: every change, including an empty field, is saved
				// untrimmed, and checkWO is never called for it.
				case 12://integer Answer - no validation

						final EditText editCounterNv = (EditText) rowView.findViewById(R.id.answer_result);
	
						if(item.getAnswer()!=null&&!item.getAnswer().equalsIgnoreCase("")){
							editCounterNv.setText(item.getAnswer() );
						}
						
						editCounterNv.addTextChangedListener(new TextWatcher() {
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
	 
							public void afterTextChanged(Editable s) { 
								item.setAnswer(editCounterNv.getText().toString() );
								Helper_EQI_Answer.Update(context,item);
	 						}
						});
						
						// Same scroll hand-off as the free-text answer field.
						editCounterNv.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (v.getId() == R.id.answer_result) {
								v.getParent().requestDisallowInterceptTouchEvent(true);
								int action = event.getAction();

								if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
									v.getParent().requestDisallowInterceptTouchEvent(false);
								}
							}
							return false;
						}
					});
		 
				break;

			}
		}
		
		// When no master question was found, this is the caller's convertView unchanged.
		return rowView;
	}



	/**
	 * Decides whether an answer fails its question and records that in the answer's mandatory
	 * flag, which getView turns into a required comment. Nothing happens when masterInspection is
	 * null, and an inspection flagged by getYeasterdayInspection only has the flag cleared.
	 * Otherwise the same rules run with or without linked work orders. When getWolink is 1, a
	 * failing answer also fills in and saves a UP_WO_WorkOrder, and a passing or N/A answer
	 * deletes it. pos is used only to number the work-order name.
	 */
	public void checkWO(Equipment_MasterInspection_Questions master, UP_EQI_Answer answer, int pos){
		// The category starts from the EQI_defaultWOCategory option, or 0 when it is missing or
		// not an integer. A positive getWoCategory on the inspection overrides it: option "3" with
		// inspection category 0 gives 3, and with inspection category 5 gives 5.
		String defaultWO = Helper_FlexOption.getID(context,"EQI_defaultWOCategory");
		int cat = 0;
		if(defaultWO!=null){
			try {
				cat =   Integer.parseInt(defaultWO);
			} catch (NumberFormatException e) {
				e.printStackTrace();

			}
		}

		if(masterInspection!=null){

 			if(masterInspection.getWoCategory()>0){
				cat = masterInspection.getWoCategory();
			}
			// The inspection is looked up by the answer's getLiid value.
			UP_EQI_Inspection inspection = Helper_EQI_Inspection.getInspection(context, answer.getLiid() );
			if(inspection!=null&& inspection.getYeasterdayInspection()==1){
    				answer.setMandatory(0);
					Helper_EQI_Answer.Update(context,answer);
    			}else	if(masterInspection.getWolink()==1){

				UP_WO_WorkOrder wo = Helper_UP_WO_Order.getSourceID(context, answer.getLocalId(), 11);


				// A missing work order is created and saved empty first, so
				// Helper_UP_WO_Order.Save supplies the local id set on it. App, owner and category
				// are set on the object afterwards. If the answer then passes, this new record is
				// deleted again because its local id is positive.
				if(wo==null){
					wo = new UP_WO_WorkOrder();
					wo.setLocalId((int) Helper_UP_WO_Order.Save(context, wo));
                    wo.setApp(11);
					if(masterInspection.getFailowner()>0)wo.setOwner(masterInspection.getFailowner());
					wo.setCategory(cat);

 				}
 				// An N/A answer, status 0, needs no comment and loses its work order.
 				if(answer.getStatus()==0){
					answer.setMandatory(0);
					Helper_EQI_Answer.Update(context,answer);
					Helper_UP_WO_Order.deleteID(context, wo.getLocalId() );
				}else {
					// These types compare the stored answer with the default answer, ignoring
					// case: default "T" with answer "t" passes and "F" fails. A null answer fails
					// because equalsIgnoreCase(null) returns false. For type 8 the default must be
					// the id text of the expected option. For type 2 the comparison is textual, so
					// "5" and "5.0" differ.
					switch (master.getType()){
						case 2://Integer Answer
						case 3://True/False Answer
						case 7://Yes/No Answer
						case 8://Multiple Choice Single Answer
						case 10://Pass/Fail Answer
						case 11://OK/Fault Answer

							// A failing answer gets its work order named from the fail string, the
							// 1-based position and the question text. It also gets status 1, the
							// current time in milliseconds as start date and this adapter's
							// localId as iid. The work order is then saved and the answer becomes
							// mandatory.
							if(!master.getDefaultAnswer().equalsIgnoreCase(answer.getAnswer())) {
								wo.setSourceid(""+answer.getLocalId());
								wo.setName(context.getResources().getString(R.string.PX_assessment_fail_question) + " : " + (pos + 1) + " :" + master.getQuestion());
								wo.setStatus(1);
								wo.setStartdate(System.currentTimeMillis());
								wo.setIid(localId);
								wo.setApp(11);
								Helper_UP_WO_Order.Update(context, wo);
								answer.setMandatory(1);
								wo.setCategory(cat);
								Helper_EQI_Answer.Update(context, answer);
							}else if(master.getDefaultAnswer().equalsIgnoreCase(answer.getAnswer())) {
								if(wo.getLocalId()>0) Helper_UP_WO_Order.deleteID(context, wo.getLocalId() );
								answer.setMandatory(0);
								Helper_EQI_Answer.Update(context,answer);
							}
							break;

						//<item>String Answer</item>  1
						//<item>Integer Answer</item> 2
						//<item>True/False Answer</item> 3
						//<item>Integer Answer <</item> 4
						//<item>Integer Answer ></item> 5
						//<item>Integer Answer Range</item> 6
						//<item>Yes/No Answer</item> 7
						//<item>Multiple Choice Single Answer</item> 8
						//<item>Multiple Choice Multiple Answer</item> 9
						//<item>Pass/Fail Answer</item> 10
						//<item>OK/Fault Answer</item> 11


						case 4://integer Answer <
								// Type 4 fails when the answer is at or above the limit (d <= a):
								// with default 50, 49.5 passes and 50 fails. A number that does
								// not parse is printed and leaves the flag and work order as they
								// were.
								try {
									double d = Double.parseDouble(master.getDefaultAnswer()) ;
									double a = Double.parseDouble(answer.getAnswer()) ;

									if(d<=a ){
										wo.setSourceid(""+answer.getLocalId());
										wo.setName(context.getResources().getString(R.string.PX_assessment_fail_question) + " : " + (pos + 1) + " :" + master.getQuestion());
										wo.setStatus(1);
										wo.setStartdate(System.currentTimeMillis());
										wo.setIid(localId);
										wo.setCategory(cat);
										wo.setApp(11);
										Helper_UP_WO_Order.Update(context, wo);
										answer.setMandatory(1);
										Helper_EQI_Answer.Update(context, answer);
									} else { if(wo.getLocalId()>0) Helper_UP_WO_Order.deleteID(context, wo.getLocalId() );
										answer.setMandatory(0);
										Helper_EQI_Answer.Update(context,answer);
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							break;
						case 5://integer Answer >
								// Type 5 fails when the answer is at or below the limit (d >= a):
								// with default 10, 10 fails and 10.5 passes.
								try {
									double d = Double.parseDouble(master.getDefaultAnswer());
									double a = Double.parseDouble(answer.getAnswer());

									if (d >= a) {
										wo.setSourceid("" + answer.getLocalId());
										wo.setName(context.getResources().getString(R.string.PX_assessment_fail_question) + " : " + (pos + 1) + " :" + master.getQuestion());
										wo.setStatus(1);
										wo.setStartdate(System.currentTimeMillis());
										wo.setIid(localId);
										wo.setCategory(cat);
										wo.setApp(11);
										Helper_UP_WO_Order.Update(context, wo);
										answer.setMandatory(1);
										Helper_EQI_Answer.Update(context, answer);
									} else {
										if (wo.getLocalId() > 0) Helper_UP_WO_Order.deleteID(context, wo.getLocalId());
										answer.setMandatory(0);
										Helper_EQI_Answer.Update(context, answer);
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							break;
							case 6://integer Answer Range
								// Range bounds come from "low@@high". Only the first two parts are
								// used, and fewer than two skip the check. Passing needs low < a <
								// high strictly: with "10@@20", 10.01 passes, and 10 and 20 fail.
								// If the high bound does not parse, the exception is caught and
								// nothing changes.
								String [] range = master.getDefaultAnswer().split("@@");
								   if(range.length>1){
									     double low = 0;
									   try {
										   low = Double.parseDouble(range[0]);
										     double a = Double.parseDouble(answer.getAnswer());
										     if (low < a && a < Double.parseDouble(range[1])) {
												 if(wo!=null&&wo.getLocalId()>0) Helper_UP_WO_Order.deleteID(context, wo.getLocalId() );
												 answer.setMandatory(0);
												 Helper_EQI_Answer.Update(context,answer);
											 } else {
												 wo.setSourceid("" + answer.getLocalId());
												 wo.setName(context.getResources().getString(R.string.PX_assessment_fail_question) + " : " + (pos + 1) + " :" + master.getQuestion());
												 wo.setStatus(1);
												 wo.setApp(11);
												 wo.setStartdate(System.currentTimeMillis());
												 wo.setIid(localId);
												 wo.setCategory(cat);
												 Helper_UP_WO_Order.Update(context, wo);
												 answer.setMandatory(1);
												 Helper_EQI_Answer.Update(context, answer);
											 }

										   } catch (NumberFormatException e) {
										   e.printStackTrace();
									   }
								   }
							break;

							}
						}

			}else{
				// Without linked work orders the same tests only set and save the mandatory flag.
				if(answer.getStatus()==0){
					answer.setMandatory(0);
					Helper_EQI_Answer.Update(context,answer);
				}else {
					switch (master.getType()){
						case 2://Integer Answer
						case 3://True/False Answer
						case 7://Yes/No Answer
						case 8://Multiple Choice Single Answer
						case 10://Pass/Fail Answer
						case 11://OK/Fault Answer
							if(!master.getDefaultAnswer().equalsIgnoreCase(answer.getAnswer())) {
								answer.setMandatory(1);
								Helper_EQI_Answer.Update(context, answer);
							}else if(master.getDefaultAnswer().equalsIgnoreCase(answer.getAnswer())) {
								answer.setMandatory(0);
								Helper_EQI_Answer.Update(context,answer);
							}
							break;
						// Here the flag is set in either branch and saved once afterwards, with
						// the same limits as the linked case.
						case 4://integer Answer <
							try {
								double d = Double.parseDouble(master.getDefaultAnswer()) ;
								double a = Double.parseDouble(answer.getAnswer()) ;
								if(d<=a ){
									answer.setMandatory(1);
								} 
								else {
									answer.setMandatory(0);
								}
								Helper_EQI_Answer.Update(context,answer);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							break;
						case 5://integer Answer >
							try {
								double d = Double.parseDouble(master.getDefaultAnswer()) ;
								double a = Double.parseDouble(answer.getAnswer()) ;
								if(d>=a ){
									answer.setMandatory(1);
								} else {
									answer.setMandatory(0);
								}
								Helper_EQI_Answer.Update(context,answer);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
	
							break;
						// Same strict low < a < high rule as the linked case, changing only the
						// mandatory flag.
						case 6://integer Answer Range

							String [] range = master.getDefaultAnswer().split("@@");
							if(range.length>1){
								double low = 0;
								try {
									low = Double.parseDouble(range[0]);
									double a = Double.parseDouble(answer.getAnswer());
									if (low < a && a < Double.parseDouble(range[1])) {
										answer.setMandatory(0);
										Helper_EQI_Answer.Update(context,answer);
									} else {
										answer.setMandatory(1);
										Helper_EQI_Answer.Update(context,answer);
									}

								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}




							break;

					}
				}

			}

		}
	}
	 
	
}
