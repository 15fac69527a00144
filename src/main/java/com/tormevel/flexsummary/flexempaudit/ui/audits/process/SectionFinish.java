/*
 * Builds the final step of an audit: a list of sections that still fail validation, or, when there
 * are none, a submit panel. It loads the audit for the "aid" argument, maps its module name to a
 * numeric module id, and chooses the validated-section query by the module's "_enableRR" option.
 * Corrective-action checks, for titles and, unless an option disables it, a responsible person,
 * clear the shared finish flag and ask the host to process A_WO. On submit, closeTasks runs before
 * finish is read, and a passing audit is marked submitted, stamped with a completion time in
 * seconds and handed to the host's FinishAction.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class SectionFinish extends BaseFragment {

	private Activity context;
	ConnectionState cState;
	/**
	 * Callback for the parent activity
	 */
	Menuaction mCallback;
	FinishAction fCallback;
	updateTitle tCallback;
	int sid;
	int aid;
	UP_EPA_Audit aAudit = null;
	/**
	 * This flag gates submission. The title check in onCreateView and checkWo set it false, and
	 * closeTasks may set it either way.
	 */
	boolean finish = true;
	/**
	 * Stays 0 unless getActiveModule maps the audit's module name; only "EPA" maps, to 30.
	 */
	int activeModule = 0;
	String optionEnableRR = "";
	/**
	 * Comes from the "finishWo" argument. closeTasks forces it true when there are no corrective
	 * actions, and it is passed to FinishAction.
	 */
	boolean finishWo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		cState = util_Persist.retrieveConnectionState(context);
		final Bundle extras = getArguments();
		aid = extras.getInt("aid", 0);
		finishWo = extras.getBoolean("finishWo", finishWo);
		aAudit = Helper_EPA_Audit.getAudit(context, aid);

		boolean rr = false;
		if (aAudit != null) {
			// The option key is the module name plus "_enableRR", for example "EPA_enableRR". Only
			// the value "1", in any letter case, sets rr.
			optionEnableRR = Helper_FlexOption.getID(context,
					aAudit.getModule() + "_enableRR");
			if (optionEnableRR != null
					&& optionEnableRR.equalsIgnoreCase("1")) {
				rr = true;
			}
		}

		aAudit = Helper_EPA_Audit.getAudit(context, aid);

		String[] sectIds = null;

		if (aAudit != null) {
			activeModule = getActiveModule();
		}

		if (rr) {
			// With rr set, unfinished sections come from getInspectionValidatedWo instead of
			// getInspectionValidated. Either result is shown under the unfinished-sections title.
			sectIds = Helper_EPA_Answer.getInspectionValidatedWo(context, aid);
		} else {
			sectIds = Helper_EPA_Answer.getInspectionValidated(context, aid);
		}

		// check for Woid

		if (aAudit != null && !Helper_UP_WO_Order.haveTitle(context, activeModule,
				aAudit.getLocalId())) {
			// This check passes the audit's local id, while checkWo passes aid. A failure here
			// still lets the view build but asks the host to switch to A_WO.
			finish = false;
			Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions,
					Toast.LENGTH_SHORT).show();
			mCallback.processAction(ActionConstants.A_WO);

		}

		UP_EPA_Section[] sects = null;

		// Sections are fetched only for a non-empty id list, so a null or empty list leads
		// straight to the submit panel.
		if (sectIds != null) {
			if (sectIds.length > 0) {
				sects = Helper_EPA_Section.getSections(context, aid, sectIds);
			}
		}

		View view = null;
		if (sects != null) {
			if (sects.length > 0) {

				SectionValidateAdapter aSector = new SectionValidateAdapter(
						context, R.layout.audit_unfinished_sections, sects);
				view = inflater.inflate(R.layout.list_finish_unfinished, null);
				TextView text_completed = (TextView) view
						.findViewById(R.id.text_completed);
				text_completed.setTextColor(Color.parseColor(cState.getColour_dark()));
				
				ImageView imgStatus = (ImageView) view
						.findViewById(R.id.imageStatus);
				imgStatus.setColorFilter(Color.parseColor(cState.getColour_dark()));
				final ListView Items = (ListView) view
						.findViewById(R.id.list_finsih_sections);
				
				// With finishWo set, no adapter is attached, so the unfinished-section list stays
				// empty.
				if (!finishWo) {
					Items.setAdapter(aSector);
				}
				
				tCallback.doTitle(getResources().getString(
						R.string.PX_unfinshed_sections));
			}
		}

		if (sects == null || sects.length == 0) {
			if (sects == null || sects.length == 0 || view == null) {
				view = inflater.inflate(R.layout.audit_finish, container,
						false);
				TextView txtPush = (TextView) view.findViewById(R.id.push_info);
				txtPush.setTextColor(Color.parseColor(cState.getColour_light()));
			}
			TextView Finish = (TextView) view.findViewById(R.id.finish);
			LinearLayout submit_wrapper = (LinearLayout) view.findViewById(R.id.submit_wrapper);
			TextView text_completed = (TextView) view
					.findViewById(R.id.text_completed);
			text_completed.setTextColor(Color.parseColor(cState.getColour_dark()));

			ImageView imgStatus = (ImageView) view
					.findViewById(R.id.imageStatus);
			imgStatus.setColorFilter(Color.parseColor(cState.getColour_dark()));
			
			GradientDrawable gradientDrawable2 = new GradientDrawable();

			
			gradientDrawable2.setCornerRadius(12);
			gradientDrawable2.setColor(Color.parseColor(cState.getColour_light()));
			
	
			Finish.setTextColor(Color.parseColor(cState.getColour_dark()));
			submit_wrapper.setBackground(gradientDrawable2);
			// checkWo runs once when the submit panel is built, so missing titles or responsible
			// persons are reported before the user taps submit.
			checkWo();
			submit_wrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// closeTasks runs first and can set finish back to true. When corrective
					// actions exist and finishWo is false, closeTasks calls finishProcess itself
					// and clears finish, so the block below is skipped.
					closeTasks();
					if (finish && aAudit != null) {
						aAudit.setSubmitted(1);
						// The completion time is stored in whole seconds: 1700000000123 ms becomes
						// 1700000000.
						aAudit.setCompletedate(System.currentTimeMillis() / 1000L);
						fCallback.finishProcess(aAudit, finishWo);
					}
				}
			});

			tCallback.doTitle(getResources().getString(
					R.string.PX_finish_audit));
		}
		view.setEnabled(true);
		return view;
	}

	/**
	 * Checks corrective actions for aid. A missing title fails first. Otherwise a responsible
	 * person is required unless the WO_disableResponsiblePerson option is "1"; a null option or
	 * any other value demands one. Each failure shows a toast, clears finish and asks the host to
	 * process A_WO.
	 */
	public void checkWo() {
		if (!Helper_UP_WO_Order.haveTitle(context, activeModule,
				aid)) {
			finish = false;
			Toast.makeText(context, R.string.PX_titles_required_for_corrective_actions,
					Toast.LENGTH_SHORT).show();
			mCallback.processAction(ActionConstants.A_WO);

		} else {
			String disablePerson = Helper_FlexOption.getID(context,
					"WO_disableResponsiblePerson");
			if (disablePerson != null) {
				if (!disablePerson.equalsIgnoreCase("1")) {
					if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, false,
							activeModule)) {

						Toast.makeText(
								context,
								R.string.PX_person_responsible_for_corrective_action_is_required,
								Toast.LENGTH_SHORT).show();

						finish = false;
						mCallback.processAction(ActionConstants.A_WO);
					}
				}
			} else {
				if (!Helper_UP_WO_Order.isResponsibleSet(context, aid, false,
						activeModule)) {

					Toast.makeText(
							context,
							R.string.PX_person_responsible_for_corrective_action_is_required,
							Toast.LENGTH_SHORT).show();

					finish = false;
					mCallback.processAction(ActionConstants.A_WO);
				}
			}
		}
	}

	/**
	 * With a null audit, finish keeps its current value. Without corrective actions, both finish
	 * and finishWo become true, so the click handler submits with finishWo true.
	 */
	public void closeTasks() {
			if (aAudit == null) {
				return;
			}
			if (Helper_UP_WO_Order.haveCorrectiveActions(context, activeModule, aAudit.getLocalId())) {
				if (finishWo) {

					finish = true;
				} else {
					fCallback.finishProcess(aAudit, finishWo);
					finish = false;
				}
			} else {
				finish = true;
				finishWo = true;
			}

		}

	/**
	 * The switch is case-sensitive, so any name other than exactly "EPA", or a null module, leaves
	 * activeModule unchanged. For example, "EPA" gives 30 and "epa" keeps 0. This method must not
	 * be called with a null audit.
	 */
	public int getActiveModule() {

		if (aAudit.getModule() != null) {
			String sactivemodule = aAudit.getModule();
			int imodule = activeModule;
			switch (sactivemodule) {
			case "EPA": {
				// EPA
				imodule = 30;
				break;
			}

			}
			activeModule = imodule;
		}

		return activeModule;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// All three host interfaces must be implemented; otherwise attaching throws before any
		// callback is used.
		try {
			mCallback = (Menuaction) activity;
			fCallback = (FinishAction) activity;
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public interface Menuaction {

		void processAction(long action);
	}

	public interface updateTitle {
		void doTitle(String title);
	}

	public interface FinishAction {
		void finishProcess(UP_EPA_Audit aAudit, boolean finishWo);
	}

}
