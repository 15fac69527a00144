/*
 * Builds list rows for inspection answers. Each row looks up the answer's question by its question
 * id, shows the question text, and then runs two switches on the question type. The first switch
 * turns the stored answer into display text. The second shows a tick or a cross by checking the
 * answer against the question's default answer. A new row is inflated on every call, and an answer
 * with status 0 is always shown as not applicable with no image.
 */
package com.tormevel.flexsummary.flexeq.ui.inspection.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_InspectionAnswers;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Custom;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.gson.Gson;

public class AnswerAdapter extends ArrayAdapter<Equipment_InspectionAnswers>
{

	private static final String	TAG	= AnswerAdapter.class.getSimpleName();

	Equipment_InspectionAnswers[]	types;

	/**
	 * resultId and position are overwritten on each getCustomView call, so they hold only the last
	 * row's values.
	 */
	int								layoutType, resultId, position;

	Context							context;

	Equipment_MasterInspection_Questions	master;

	ConnectionState					cState;

	public AnswerAdapter(Context context, int layoutResourceId, Equipment_InspectionAnswers[] objects)
	{
		super(context, layoutResourceId, objects);
		this.layoutType = layoutResourceId;
		this.types = objects;
		this.context = context;
		cState = util_Persist.retrieveConnectionState(context);
	}

	/**
	 * convertView is ignored; every call inflates a fresh row.
	 */
	public View getCustomView(int pos, View convertView, ViewGroup parent)
	{
		this.position = pos;
		Equipment_InspectionAnswers item = types[position];
		master = Helper_EquipmentInspectionQuestions.getID(context, item.getQuestionid());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.inspection_history_details_item, parent,
				false);

		TextView question = (TextView) row.findViewById(R.id.row_equipment_inspection_question);
		TextView answer = (TextView) row.findViewById(R.id.row_equipment_inspection_answer);
		ImageView result = (ImageView) row.findViewById(R.id.row_equipment_inspection_result);

		// An answer whose question is not found gets a row with the layout's defaults only.
		if (master == null)
		{
			return row;
		}

		String val = "";

		if (master != null)
		{
			question.setText("" + master.getQuestion());
		}

		//////////////// - START SETTING THE ANSWER TEXT

		if (item.getStatus() == 0)
		{
			// Status 0 means not applicable, whatever the question type.
			answer.setText(context.getResources().getString(R.string.PX_nA));
			result.setVisibility(View.GONE);
		}
		else
		{
			// Types 1, 2, 4, 5, 6 and 12 show the raw answer, and types outside 1–12 leave the
			// layout's text in place.
			switch (master.getType())
			{
			case 1:
				//TEXT
				answer.setText(item.getAnswer() + "");
				break;
			case 2:
				//NUMERIC
				answer.setText(item.getAnswer() + "");
				break;
			// Boolean, yes/no, pass/fail and OK/fault answers are each checked case-insensitively
			// against one code (T, Y, P, OK); any other value, such as "F" or "n", shows the
			// negative label.
			case 3:
				//BOOLEAN
				if (item.getAnswer().equalsIgnoreCase("T"))
				{
					answer.setText(context.getResources().getString(R.string.PX_true));
				}
				else
				{
					answer.setText(context.getResources().getString(R.string.PX_false));
				}
				break;
			case 4:
				//MAX
				answer.setText(item.getAnswer() + "");
				break;
			case 5:
				//MIN
				answer.setText(item.getAnswer() + "");
				break;
			case 6:
				//RANGE
				answer.setText(item.getAnswer() + "");
				break;
			case 7:
				//YES/NO
				if (item.getAnswer().equalsIgnoreCase("Y"))
				{
					answer.setText(context.getResources().getString(R.string.PX_yes));
				}
				else
				{
					answer.setText(context.getResources().getString(R.string.PX_no));
				}
				break;
			// A list answer holds the id of one custom option, and that option's name is shown.
			// For example, "42" shows the name of option 42; non-numeric text or an unknown id
			// leaves the layout's text.
			case 8:
				//LIST
				if (item.getAnswer() != null)
				{
					try
					{
						resultId = Integer.parseInt(item.getAnswer());
						Equipment_MasterInspection_Custom c = Helper_EquipmentInspection_Custom.getID(context, resultId);

						if (c != null && c.getName() != null)
						{
							answer.setText(c.getName() + "");
						}
					}
					catch (NumberFormatException e)
					{
					}
				}
				break;
			case 9:

				// The placeholder label stays only when the answer is null or empty.
				answer.setText(context.getString(R.string.PX_multi_choice));
				if (item.getAnswer() != null && !item.getAnswer().equalsIgnoreCase(""))
				{
					String[] listArray = null;
					try
					{
						Gson gsonObj = new Gson();
						// The answer is parsed as a JSON array of option ids, such as ["3","7"].
						// Each known id adds its name plus a newline. Invalid JSON or only unknown
						// ids leave val empty.
						listArray = gsonObj.fromJson(item.getAnswer(), String[].class);
					}
					catch (Exception e)
					{
					}

					if (listArray != null)
					{
						for (String a : listArray)
						{
							try
							{
								resultId = Integer.parseInt(a);
								Equipment_MasterInspection_Custom c = Helper_EquipmentInspection_Custom.getID(context, resultId);
								if (c != null)
								{
									val = val + c.getName() + "\n";
								}

							}
							catch (NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
					}

					// val starts as "" and is only appended to, so this always replaces the
					// placeholder, possibly with empty text.
					if (val != null)
					{
						answer.setText(val);
					}
				}
				break;
			case 10:
				if (item.getAnswer().equalsIgnoreCase("P"))
				{
					answer.setText(context.getResources().getString(R.string.PX_pass));
				}
				else
				{
					answer.setText(context.getResources().getString(R.string.PX_fail));
				}
				break;
			case 11:
				if (item.getAnswer().equalsIgnoreCase("OK"))
				{
					answer.setText(context.getResources().getString(R.string.PX_ok));
				}
				else
				{
					answer.setText(context.getResources().getString(R.string.PX_fault));
				}
				break;
			case 12:
				//SIGNATURE
				answer.setText(item.getAnswer() + "");
				break;
			}

		}

		////////////////- START SETTING THE IMAGE/OK/FAULT

		if (item.getStatus() == 0)
		{
			// NOT APPLICABLE
			answer.setText(context.getString(R.string.PX_nA));
			result.setVisibility(View.GONE);
		}
		else
		{
			// Types 1, 9 and 12 hide the image. The equality types compare the answer with the
			// default case-insensitively and leave the layout's image when either value is null.
			switch (master.getType())
			{
			case 1:
				//TEXT
				result.setVisibility(View.GONE);
				break;
			case 2:
				//NUMERIC
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 3:
				//BOOLEAN
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 4:
				//MAX
				try
				{
					// The answer passes when at or below the default; with default 100, an answer
					// of 80 or 100 ticks and 120 crosses. A non-numeric value leaves the image
					// unchanged.
					double a = Double.parseDouble(item.getAnswer());
					double b = Double.parseDouble(master.getDefaultAnswer());
					if (a <= b)
					{
						//OK
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						//FAULTED
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				break;
			case 5:
				//MIN
				try
				{
					double a = Double.parseDouble(item.getAnswer());
					double b = Double.parseDouble(master.getDefaultAnswer());
					// Inclusive lower bound: with default 10, an answer of 10 ticks and 9.5
					// crosses.
					if (a >= b)
					{
						//OK
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						//FAULTED
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				break;
			case 6:
				//RANGE
				result.setBackgroundResource(R.drawable.large_close);
				if (master.getDefaultAnswer() != null && master.getDefaultAnswer().contains("@@"))
				{
					String[] parts = master.getDefaultAnswer().split("@@");
					if (parts.length == 2)
					{
						try
						{
							if (Double.parseDouble(parts[0]) < Double.parseDouble(item.getAnswer()) && Double.parseDouble(item.getAnswer()) < Double.parseDouble(parts[1]))
							{
								result.setBackgroundResource(R.drawable.large_tick);
							}
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}

				}
				break;
			case 7:
				//YES/NO
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 8:
				//LIST
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					// Compares the stored option id text with the default, so "42" matches "42"
					// only.
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 9:
				//MULTI
				result.setVisibility(View.GONE);
				break;
			case 10:
				//Pass/Fail
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 11:
				//OK/Fault
				if (item.getAnswer() != null && master.getDefaultAnswer() != null)
				{
					if (item.getAnswer().equalsIgnoreCase(master.getDefaultAnswer()))
					{
						result.setBackgroundResource(R.drawable.large_tick);
					}
					else
					{
						result.setBackgroundResource(R.drawable.large_close);
					}
				}
				break;
			case 12:
				//SIGNATURE
				result.setVisibility(View.GONE);
				break;
			}

		}

		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Every row goes through getCustomView.
		return getCustomView(position, convertView, parent);
	}

}
