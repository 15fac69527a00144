/*
 * Lets the user mark injured body parts for one stored incident, either by tapping areas of a body
 * image or by picking from a filterable dialog list. onCreateView loads the incident from the iid
 * argument and picks the body image from the employee's sex and the IR_Sensitive option. When that
 * cannot be decided, it shows a female/male radio choice instead. Map taps and dialog picks save a
 * record for the incident and part id only when none exists yet; setBodyAdapter then reloads every
 * record from storage and rebuilds the list. Tapping a list row deletes that part, and the host
 * activity must implement both callback interfaces, checked in onAttach.
 */
package com.tormevel.flexsummary.flexir.ui.inspection.process;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexir.utils.map.ImageMap;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.incident.Helper_IR_SetupBodypart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_BodyPart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.incident.Helper_UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.incident.IR_SetupBodyPart;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_Incident;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.incident.UP_IR_bodypart;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.BodyAdapter;
import com.tormevel.flexsummary.utils.BodyUploadAdapter;

import java.util.ArrayList;

public class BodyParts extends BaseFragment {
	private Activity mContext;
	updateTitle tCallback;
	doUpdateIncident aCallback;
	/**
	 * Set when the body image cannot be chosen from employee data, which makes the sex selector
	 * visible.
	 */
	boolean sexSetup = false;
	boolean showToast = true;
	int sectionName;
	LinearLayout layout_select_body_part;
	Dialog dialog;
	TextView mAdd;
	/**
	 * Records saved for the current incident; reloaded from storage on every refresh rather than
	 * edited in place.
	 */
	ArrayList<UP_IR_bodypart> bodylistUpload;

	Session sess;
	UP_IR_Incident aIncident;

	BodyUploadAdapter mAdapterUploadDetails;
	ListView bodyParts;
	ConnectionState cState;
	String optionClothesON;
	ImageMap mImageMap;
	/**
	 * Shared by the map handler and the manual dialog as scratch for the part being looked up or
	 * created.
	 */
	UP_IR_bodypart bpart;


	/**
	 * Implemented by the host activity so the fragment can set the screen title; it is cast in
	 * onAttach, which runs before onCreateView calls it.
	 */
	public interface updateTitle {
		public void doTitle(String title);
	}

	public interface doUpdateIncident {
		public void updateIncident(UP_IR_Incident in);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		cState = util_Persist.retrieveConnectionState(mContext);

		Bundle arguments = getArguments();
		// iid selects the stored incident and section_name is the id of the section whose name
		// becomes the title; both default to 0 when absent.
		int iid = arguments.getInt("iid", 0);
		sectionName = arguments.getInt("section_name", 0);

		if (iid > 0) {
			aIncident = Helper_UP_IR_Incident.getIncident(mContext, iid);
		}

		// The title is cleared first so that a missing section leaves it empty.
		tCallback.doTitle("");

		IR_Section sec = Helper_IR_Section.getId(mContext, sectionName);
		if (sec != null) {
			tCallback.doTitle(sec.getName());
		}

		View view = inflater.inflate(R.layout.incident_map, container, false);
		mImageMap = (ImageMap) view.findViewById(R.id.map);
		layout_select_body_part = (LinearLayout) view.findViewById(R.id.layout_select_body_part);
		Employee_m emp = Helper_Employee.getEmployee(mContext, aIncident.getEmployeeid());
		optionClothesON = Helper_FlexOption.getID(mContext, "IR_Sensitive");

		// With a female employee and IR_Sensitive "1" the clothed female image is used, and with
		// "0" the unclothed one; any other sex text or option value, or a missing employee or
		// option, sets sexSetup so the user chooses.
		if (emp != null && optionClothesON != null) {

			if (emp.getSex() != null && emp.getSex().equalsIgnoreCase(mContext.getString(R.string.PX_female)) && optionClothesON.equalsIgnoreCase("1")) {
				mImageMap.setImageResource(R.drawable.woman_body_clothers);
			} else if (emp.getSex() != null && emp.getSex().equalsIgnoreCase(mContext.getString(R.string.PX_female)) && optionClothesON.equalsIgnoreCase("0")) {
				mImageMap.setImageResource(R.drawable.woman_body_naked);
			} else if (emp.getSex() != null && emp.getSex().equalsIgnoreCase(mContext.getString(R.string.PX_male)) && optionClothesON.equalsIgnoreCase("1")) {
				mImageMap.setImageResource(R.drawable.man_body_clothes);
			} else if (emp.getSex() != null && emp.getSex().equalsIgnoreCase(mContext.getString(R.string.PX_male)) && optionClothesON.equalsIgnoreCase("0")) {
				mImageMap.setImageResource(R.drawable.man_body_naked);
			} else {
				sexSetup = true;
			}

			// Copies the employee's sex onto the incident and stores it, so the incident follows
			// the employee record whenever that is set.
			if (emp.getSex() != null) {
				aIncident.setSex(emp.getSex());
				Helper_UP_IR_Incident.Update(mContext, aIncident);
			}

		} else {
			sexSetup = true;
		}

		if (sexSetup) {
			layout_select_body_part.setVisibility(View.VISIBLE);

			RadioGroup geBodyGroup = (RadioGroup) view.findViewById(R.id.radiobody);
			final RadioButton rFemale = (RadioButton) view.findViewById(R.id.radioTrueFemale);
			final RadioButton rMale = (RadioButton) view.findViewById(R.id.radioFalseMale);

			// Preselects from the sex already stored on the incident; anything other than the
			// female string, including null, checks male.
			if (aIncident != null) {

				if (mContext.getString(R.string.PX_female).equalsIgnoreCase(aIncident.getSex())) {
					rFemale.setChecked(true);
					rMale.setChecked(false);
					if (optionClothesON != null && optionClothesON.equalsIgnoreCase("1")) {
						mImageMap.setImageResource(R.drawable.woman_body_clothers);
					} else {
						mImageMap.setImageResource(R.drawable.woman_body_naked);
					}

				}else{
					rFemale.setChecked(false);
					rMale.setChecked(true);
					if (optionClothesON != null && optionClothesON.equalsIgnoreCase("1")) {
						mImageMap.setImageResource(R.drawable.man_body_clothes);
					} else {
						mImageMap.setImageResource(R.drawable.man_body_naked);
					}

				}

			}

			geBodyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					group.getCheckedRadioButtonId();

					if (checkedId == R.id.radioTrueFemale) {
						rFemale.setChecked(true);
						rMale.setChecked(false);

						// Stores the literal value and recreates the fragment, so onCreateView
						// runs again and redoes the preselection and image from the stored
						// incident.
						aIncident.setSex("Female");
						Helper_UP_IR_Incident.Update(mContext, aIncident);

						rebuildFragment();

					} else {
						rFemale.setChecked(false);
						rMale.setChecked(true);

						aIncident.setSex("Male");
						Helper_UP_IR_Incident.Update(mContext, aIncident);
						rebuildFragment();
					}

				}
			});

		}

		bodyParts = (ListView) view.findViewById(R.id.list_body_parts);
		mAdd = (TextView) view.findViewById(R.id.add_manually);
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				addBodyPartsManually();

			}
		});

		bodylistUpload = Helper_UP_IR_BodyPart.getAll(mContext, aIncident.getLocalId());

		setBodyAdapter();

		mImageMap.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
			@Override
			public void onImageMapClicked(int id, ImageMap imageMap) {
				// When an area is clicked, show the bubble
				// which was defined with that area.

				mImageMap.showBubble((id));

				// Maps the tapped area id to its setup record for the toast text; the same id is
				// stored as the record's master id.
				IR_SetupBodyPart bodyName = Helper_IR_SetupBodypart.getPart(mContext, id);

				bodylistUpload = Helper_UP_IR_BodyPart.getAll(mContext, aIncident.getLocalId());
				// Each pass repeats the lookup by incident and area id and saves only when it
				// finds nothing; the break after a toast ends the loop.
				if (bodylistUpload != null && bodylistUpload.size() > 0) {
					for (UP_IR_bodypart a : bodylistUpload) {

						bpart = Helper_UP_IR_BodyPart.getPart(mContext, aIncident.getLocalId(), id);

						if (bpart == null) {
							bpart = new UP_IR_bodypart();
							bpart.setIncidentid(aIncident.getLocalId());
							bpart.setMasterid(id);
							Helper_UP_IR_BodyPart.Save(mContext, bpart);
							if (bodyName != null) {

								Toast.makeText(mContext, bodyName.getName() + getString(R.string.PX_added_to_list), Toast.LENGTH_SHORT).show();
								break;
							}

						} else {
							if (bodyName != null) {

								Toast.makeText(mContext, bodyName.getName() + getString(R.string.PX_already_added), Toast.LENGTH_SHORT).show();
								break;
							}
						}

					}

				} else {

					// With no records yet, the part is saved directly if it is not already stored.
					bpart = Helper_UP_IR_BodyPart.getPart(mContext, aIncident.getLocalId(), id);

					if (bpart == null) {

						bpart = new UP_IR_bodypart();
						bpart.setIncidentid(aIncident.getLocalId());
						bpart.setMasterid(id);
						Helper_UP_IR_BodyPart.Save(mContext, bpart);
						if (bodyName != null) {

							Toast.makeText(mContext, bodyName.getName() + " " + mContext.getString(R.string.PX_added_to_list), Toast.LENGTH_SHORT).show();
						}

					}
				}

				// setBodyAdapter swaps in a fresh adapter over the reloaded list, which also
				// unhides the list after the first save.
				setBodyAdapter();
				mAdapterUploadDetails.notifyDataSetChanged();
				bodyParts.invalidate();

			}


			@Override
			public void onBubbleClicked(int id) {
			}
		});



		if(bodyParts != null){
			bodyParts.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// The row's tag is read as the part's master id, and the deletion is keyed by
					// incident and that id.
					Integer mID = (Integer) view.getTag();
					Helper_UP_IR_BodyPart.deletePart(mContext,aIncident.getLocalId(),mID);
					// The row fades out over 1000 ms before the list is rebuilt; alpha is reset
					// because ListView reuses row views, and a faded view would stay invisible
					// when reused.
					view.animate().setDuration(1000).alpha(0).withEndAction(new Runnable() {
						@Override
						public void run() {
							view.setAlpha(1);
							setBodyAdapter();
							mAdapterUploadDetails.notifyDataSetChanged();
							bodyParts.invalidate();
						}
					});




				}
			});


		}

		return view;

	}

	/**
	 * Casts the activity to both callback interfaces; if it lacks either, attaching fails here
	 * with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tCallback = (updateTitle) activity;
			aCallback = (doUpdateIncident) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}



	/**
	 * Reloads the incident's records and, when there are any, shows the list with a new adapter;
	 * when there are none it hides the list and keeps the previous adapter.
	 */
	public void setBodyAdapter() {
		bodylistUpload = Helper_UP_IR_BodyPart.getAll(mContext, aIncident.getLocalId());
		if (bodylistUpload != null && bodylistUpload.size() > 0) {

			bodyParts.setVisibility(View.VISIBLE);

			mAdapterUploadDetails = new BodyUploadAdapter(mContext, R.layout.body_spinner, bodylistUpload);
			bodyParts.setAdapter(mAdapterUploadDetails);

		} else {
			bodyParts.setVisibility(View.GONE);
		}

	}


	/**
	 * Opens a full-screen translucent dialog listing every active setup part with a text filter;
	 * picking a row saves that part for the incident if it is absent, refreshes the list and
	 * closes the dialog. A dialog still showing from an earlier call is cancelled first.
	 */
	private void addBodyPartsManually() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		}
		dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.v2spinnerselect_white);

		final ListView gridView = (ListView) dialog.findViewById(R.id.listView);
		final EditText filterText = (EditText) dialog.findViewById(R.id.filter_text);

		final ArrayList<IR_SetupBodyPart> allBodyPartList = Helper_IR_SetupBodypart.getAllActive(mContext);

		gridView.setAdapter(new BodyAdapter(mContext,R.layout.category_spinner,allBodyPartList));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				RelativeLayout row = (RelativeLayout) view.findViewById(R.id.projectMaster);
				// Rows carry the setup part id in the projectMaster view's tag, parsed as an int.
				int bodyID = Integer.parseInt(row.getTag().toString());

				bodylistUpload = Helper_UP_IR_BodyPart.getAll(mContext, aIncident.getLocalId());
				// As with map taps, a record is saved only when none exists for this incident and
				// part id, and no toast is shown here.
				if (bodylistUpload != null && bodylistUpload.size() > 0) {
					for (UP_IR_bodypart a : bodylistUpload) {

						bpart = Helper_UP_IR_BodyPart.getPart(mContext, aIncident.getLocalId(), bodyID);

						if (bpart == null) {
							bpart = new UP_IR_bodypart();
							bpart.setIncidentid(aIncident.getLocalId());
							bpart.setMasterid(bodyID);

							Helper_UP_IR_BodyPart.Save(mContext, bpart);

						}

					}



				} else {

					bpart = Helper_UP_IR_BodyPart.getPart(mContext, aIncident.getLocalId(), bodyID);

					if (bpart == null) {

						bpart = new UP_IR_bodypart();
						bpart.setIncidentid(aIncident.getLocalId());
						bpart.setMasterid(bodyID);
						Helper_UP_IR_BodyPart.Save(mContext, bpart);

					}
				}

				setBodyAdapter();
				mAdapterUploadDetails.notifyDataSetChanged();
				bodyParts.invalidate();

				try {
					// Dismissing is skipped while the activity is finishing.
					if (dialog != null && !mContext.isFinishing()) {

						dialog.dismiss();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}



			}
		});
		filterText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				ArrayList<IR_SetupBodyPart> leftover = null;

				String filterString = s.toString();
				// Empty text returns early, so clearing the filter keeps the last filtered list
				// instead of restoring all active parts.
				if (filterString.equalsIgnoreCase("")) {

					return;
				}
				if (leftover == null) {
					// leftover is always null here, so each change queries the store again; a null
					// result leaves the current list shown.
					leftover = Helper_IR_SetupBodypart.filterBodyPart(mContext, filterString);
				}

				if (leftover != null) {
					gridView.setAdapter(new BodyAdapter(mContext, R.layout.category_spinner, leftover));
				}

			}
		});

		// Showing is skipped for a finishing activity, whose window is being torn down.
		if (!mContext.isFinishing()) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}


	}



	/**
	 * Replaces this fragment in content_frame with a new instance for the same incident. Only iid
	 * is passed, so the new instance reads section_name as 0 for its title lookup. Errors from the
	 * transaction are printed and ignored.
	 */
	public void rebuildFragment() {

		try {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment res = null;
			Bundle args = new Bundle();
			args.putInt("iid", aIncident.getLocalId());
			res = new BodyParts();
			res.setArguments(args);
			ft.replace(R.id.content_frame, res);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




}
