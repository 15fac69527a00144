/*
 * Chooses which sections a new SBO audit will contain, then creates its blank answers. On first
 * creation it copies every SBO_Section into a UP_SBO_Section row for the audit named by the "aid"
 * extra, marking default-on and mandatory sections as included. onResume lists those rows through
 * SBOSectionAdapter, and the floating button runs StartAudit. StartAudit saves one UP_SBO_Answer
 * per question in each included section and deletes the excluded rows. It then opens SBOMain for
 * the audit, or deletes the audit if no section remains. Pressing back deletes the audit's local
 * data.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexsbo.ui.sbo.adapter.SBOSectionAdapter;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SBOSections extends BaseActivity {


	Context context;
	Session sess;
	Spinner projectOptions;
	Dialog dialog;
	ListView sectionList;

	/**
	 * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
	 */
	Boolean OVER_DEBUG = false;
	UP_SBO_Audit aAudit = null;
	Boolean process = true;
	/**
	 * Stops the section rows from being created twice. It is saved in onSaveInstanceState and
	 * restored in onCreate, so a recreated activity does not add the rows again.
	 */
	Boolean setUp = false;

	public SBOSections() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("setUp", setUp);
		// call superclass to save any view hierarchy
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is used for the data helpers. The dialogs below are built on the
		// activity itself, because a dialog needs an activity window.
		context = getApplicationContext();

		sess = util_Persist.retrieveSession(context);

		Bundle paramBundle = getIntent().getExtras();

		// A missing "aid" reads as 0 and leaves aAudit null. The code below calls
		// aAudit.getLocalId() whenever sections exist, so a positive id is required.
		int aid = paramBundle.getInt("aid", 0);

		if (aid > 0) {

			aAudit = Helper_SBO_Audit.getAudit(context, aid);

		}

		if (savedInstanceState != null) {

			setUp = savedInstanceState.getBoolean("setUp", false);
		}

		if (!setUp) {

			SBO_Section[] sections = Helper_SBO_Section.getAll(context);

			// If no sections are defined, setUp stays false, so a recreated activity tries the
			// copy again.
			if (sections != null && sections.length > 0) {

				for (SBO_Section section: sections) {

					UP_SBO_Section upSBOSection = new UP_SBO_Section();
					upSBOSection.setAid(aAudit.getLocalId());
					upSBOSection.setSid(section.getSbosectionId());

					// The mandatory check runs second, so a section that is both default-on and
					// mandatory ends with included 10 rather than 1. A section that is neither
					// keeps whatever included value a new UP_SBO_Section has.
					if (section.getDefaultOn() == 1) {
						upSBOSection.setIncluded(1);
					}
					if (section.getMan() == 1) {
						upSBOSection.setIncluded(10);
					}

					Helper_UP_SBO_Section.Save(context, upSBOSection);
				}

				setUp = true;
			}
		}

		// The overlay is shown 500 ms after onCreate. Any exception it throws is only logged.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				try {

					showActivityOverlay();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);


	}

	private void showActivityOverlay() {

		// The overlay appears only when showScreen returns true for this screen, company and
		// employee, or when OVER_DEBUG is set.
		if (Helper_Overlay.showScreen(context, "flexsbo.select_audit_sections", sess.getCompany(), sess.getSession_eid())
				|| OVER_DEBUG) {

			// An overlay still showing is cancelled first, so this field tracks at most one open
			// overlay.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}

			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

			dialog.setContentView(R.layout.overlay_audit_selection_new);

			TextView textView1 = dialog.findViewById(R.id.textView1);
			TextView textView2 = dialog.findViewById(R.id.textView2);
			TextView textView3 = dialog.findViewById(R.id.textView3);
			TextView doneButton = dialog.findViewById(R.id.doneButton);

			Typeface tyCity = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");

			textView1.setTypeface(tyCity);
			textView2.setTypeface(tyCity);
			textView3.setTypeface(tyCity);

			doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!isFinishing()) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					// Records the overlay as seen for this screen, company and employee, stamped
					// with the current time. The record is saved even when the dialog was left
					// alone because the activity was finishing.
					HelpOverlay helpOverlay = new HelpOverlay();
					helpOverlay.setScreen("flexsbo.select_audit_sections");
					helpOverlay.setCompany(sess.getCompany());
					helpOverlay.setEmployeeid(sess.getSession_eid());
					helpOverlay.setDate(System.currentTimeMillis());

					Helper_Overlay.Save(context, helpOverlay);

				}
			});

			// Showing a dialog on a finishing activity can fail, so the show is skipped in that
			// case.
			if (!isFinishing()) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

		}

	}

	@Override
	public void onResume() {

		super.onResume();

		// The content view is set again on every resume, so the section list is rebuilt from the
		// stored rows each time the screen comes back.
		setContentView(R.layout.audit_new_sections_layout);

		UP_SBO_Section[] lSections = Helper_UP_SBO_Section.getAll(context, aAudit.getLocalId());

		Toolbar mToolbar = findViewById(R.id.toolbar);

		TextView toolbarText = (TextView) mToolbar.findViewById(R.id.toolbar_text);
		if (toolbarText != null) {

			Modules modules = Helper_Modules.getModule(context, "SBO");
			if (modules != null) {
				toolbarText.setText("" + modules.getDisplayname());
			}
		}

		if (lSections != null && lSections.length > 0) {

			sectionList = (ListView) findViewById(R.id.list);
			SBOSectionAdapter adapter = new SBOSectionAdapter(context, R.layout.list_audit_section, lSections);
			sectionList.setAdapter(adapter);

			process = true;

			FloatingActionButton startAudit = findViewById(R.id.floatingActionButton);
			AwsomeFontDrawable fontsDrawable = new AwsomeFontDrawable(this, R.string.fa_file_check_solid, true, false);
			fontsDrawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
			fontsDrawable.setTextSize(25);
			startAudit.setImageDrawable(fontsDrawable);
			startAudit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Each tap creates a new task, and each task reads the audit's section rows
					// again.
					new StartAudit(aAudit).execute();
				}
			});

		} else {

			// The layout set above is replaced by an error screen saying the observation has no
			// sections.
			setContentView(R.layout.list_error);
			TextView error_box = (TextView) findViewById(R.id.error_box);
			error_box.setText(getResources().getString(R.string.PX_no_sections_in_observation));

			process = false;
		}


	}


	private class StartAudit extends AsyncTask<Void, Void, Void> {

		/**
		 * This field shadows the activity's overlay dialog. Inside StartAudit, dialog always
		 * refers to the progress dialog.
		 */
		private ProgressDialog dialog;
		UP_SBO_Audit lAudit;

		StartAudit(UP_SBO_Audit audit) {

			this.lAudit = audit;

		}

		@Override
		protected void onPreExecute() {

			// The orientation is held for the length of the task, so a rotation cannot recreate
			// this screen under it. The activity finishes in onPostExecute either way.
			util_Screen.lockScreenOrientation(SBOSections.this);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}

			dialog = new ProgressDialog(SBOSections.this);
			dialog.setMessage(getResources().getString(R.string.PX_creating_new_please_wait));
			dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
			dialog.setCancelable(false);

			if (!isFinishing()) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			super.onPreExecute();
		}


		@Override
		protected Void doInBackground(Void... voids) {

			// Reads the stored section rows again instead of reusing the array shown in onResume.
			UP_SBO_Section[] tSections = Helper_UP_SBO_Section.getAll(context, aAudit.getLocalId());

			for (UP_SBO_Section section: tSections) {

				int included = section.getIncluded();

				// Any positive included value, such as 1 or 10, counts as included. A row with 0
				// or less is deleted.
				if (included > 0) {

					SBO_Question[] lQuestions = Helper_SBO_Question.getSection(context, section.getSid(), 0);

					// i numbers the answers within one section from 0, in the order getSection
					// returns the questions. For example, three questions get display orders 0, 1
					// and 2, and the count restarts at 0 for the next section.
					int i = 0;

					for (SBO_Question question: lQuestions) {

						int questionID = question.getSboquestionId();

						UP_SBO_Answer upSBOAnswer = new UP_SBO_Answer();
						upSBOAnswer.setAid(aAudit.getLocalId());
						upSBOAnswer.setSid(section.getSid());
						upSBOAnswer.setQid(question.getSboquestionId());
						upSBOAnswer.setDisplayorder(i);
						// The parent id, child flag and child trigger are copied from the
						// question, so the answer rows keep the question's parent-child links.
						upSBOAnswer.setParentid(question.getParentid());
						upSBOAnswer.setHasChildren(question.getHasChildren());
						upSBOAnswer.setChildTrigger(question.getChildTrigger());

						Helper_SBO_Answer.Save(context, upSBOAnswer);

						i++;
					}

				} else {

					Helper_UP_SBO_Section.deleteID(context, section.getLocalId());
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The progress dialog is dismissed only while the activity is not finishing.
			if (!isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}

			// Check the audit has included sections
			UP_SBO_Section[] lSections = Helper_UP_SBO_Section.getIncluded(context, aAudit.getLocalId());

			// Excluded rows were deleted in doInBackground, so getIncluded returns only the kept
			// sections. An empty result means none was chosen.
			if (lSections != null && lSections.length > 0) {

				// SBOMain receives the audit's local id under the same "aid" key this activity
				// reads.
				Intent intent = new Intent(context, SBOMain.class);
				Bundle paramBundle = new Bundle();
				paramBundle.putInt("aid", aAudit.getLocalId());
				intent.putExtras(paramBundle);
				startActivity(intent);
				finish();

			} else {
				// NO SECTIONS
				Toast.makeText(context,
						getResources().getString(R.string.PX_sections_not_set_audit_deleted), Toast.LENGTH_SHORT).show();

				// With no sections left, all of the audit's local data is deleted before
				// finishing, so no empty audit stays pending.
				Helper_SBO_Audit.deleteLocalData(context, aAudit.getLocalId());

				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key deletes the audit. The event is still passed to the superclass, whose
		// handling of back normally finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back pressed: delete the partial audit
			Helper_SBO_Audit.deleteLocalData(context, aAudit.getLocalId());
		}

		return super.onKeyDown(keyCode, event);
	}
}
