/*
 * Lets the user choose which sections of a locally stored audit are included, then builds that
 * audit's answer rows and opens it. The first time the screen is created, each section defined for
 * the audit type is copied into a local section row tied to the audit. Each resume shows those
 * rows through AuditSectionAdapter, and the floating button runs StartAudit. StartAudit writes one
 * answer row per eligible question of each included section and deletes the excluded section rows.
 * It then opens AuditMain, or discards the audit when no section is included. The audit's local id
 * and the setUp flag are kept in the saved state, so a recreated screen does not copy the sections
 * a second time.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.AuditSectionAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IARegion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AuditSections extends BaseActivity {

	ListView _list;
	Context _context;
	Dialog DLog;
	
	/**
	 * Read only from the launching intent and not saved, so after recreation _tid is 0; setUp
	 * keeps it from being used then.
	 */
	int _pid = 0, _tid = 0;
	Boolean _process = true;
	Session sess;
	UP_IA_Audit aAudit = null;
	/**
	 * setUp marks that section rows were already written for this audit; _OVER_DEBUG shows the
	 * help overlay even when Helper_Overlay says not to.
	 */
	Boolean setUp = false, _OVER_DEBUG = false;
	/**
	 * The local id goes into the state only when an audit is loaded, and onCreate reads a missing
	 * or 0 id as no audit.
	 */
	public void onSaveInstanceState(Bundle outState) {
		if(aAudit != null){
			outState.putInt("localId", aAudit.getLocalId());
		}
		outState.putBoolean("setUp", setUp);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = getApplicationContext();
		
		sess = util_Persist.retrieveSession(_context);
		setContentView(R.layout.audit_new_sections_layout);
		
         Toolbar toolbar = findViewById(R.id.toolbar); 
         TextView t_text = toolbar.findViewById(R.id.toolbar_text);
         if (t_text != null){
        	 Modules amod = Helper_Modules.getModule(_context, "IA");
        	if(amod != null){
        		t_text.setText(""+amod.getDisplayname());
        	}
         }
		
		
		// On recreation the audit is reloaded by id from local storage rather than from the intent
		// extras.
		if (savedInstanceState != null) {
			int _id = savedInstanceState.getInt("localId", 0);
			if(_id > 0){
				aAudit = Helper_IA_Audit.getAudit(_context, _id);
			}
			setUp = savedInstanceState.getBoolean("setUp", false);
		}else{
			Bundle extras = getIntent().getExtras();
			_pid = extras.getInt("pid", 0);
			_tid = extras.getInt("tid", 0);
			// With an aid of 0 or none, aAudit stays null: no section rows are created and
			// onResume leaves the list empty.
			int _id = extras.getInt("aid", 0);
			if(_id > 0){
				aAudit = Helper_IA_Audit.getAudit(_context, _id);
			}
		}
		

		// create the local section entries for this audit once
		if(setUp == false){
			// Section templates are looked up by the audit type id passed as "tid".
			IA_Section[] sections_new = Helper_IASection.getType(_context, _tid);
			if(sections_new != null && sections_new.length > 0){
				for(IA_Section aSec : sections_new){
					if(aAudit != null){
						UP_IA_Section _new_sect = new UP_IA_Section();
						_new_sect.setAid(aAudit.getLocalId());
						_new_sect.setSid(aSec.getIasectionId());
						// A default-on section is marked 1 and a mandatory one 10, and mandatory
						// wins when both are set. StartAudit treats any value above 0 as included,
						// so both count. A section that is neither is left to UP_IA_Section's own
						// default.
						if(aSec.getDefaultOn() == 1){
							_new_sect.setIncluded(1);
						}
						if(aSec.getMan() == 1){
							_new_sect.setIncluded(10);
						}
						Helper_IA_Section.Save(_context, _new_sect);
					}
				}
			}
			// Set even when no rows were written (no audit or no sections), so the copy is tried
			// only once per audit session.
			setUp = true;
		} 
		
		
		// The overlay is shown half a second after creation, and any failure while showing it is
		// only printed.
		final Handler sHandler = new Handler();
			sHandler.postDelayed(new Runnable() {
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
	
	
	private void showActivityOverlay(){
		// The overlay appears when Helper_Overlay allows it for this screen key, company and
		// employee, or when the debug flag is on.
		if (Helper_Overlay.showScreen(_context, "flexaudit.audit_sections", sess.getCompany(), sess.getSession_eid()) || _OVER_DEBUG) {
			// A still-visible overlay is cancelled first, so only one instance is on screen.
			if( (DLog != null) &&  (DLog.isShowing())){
				DLog.cancel();
		    	DLog = null;
			}
			DLog = new Dialog(AuditSections.this, android.R.style.Theme_Translucent_NoTitleBar);
			DLog.setContentView(R.layout.overlay_audit_selection_new);

			TextView t1 = (TextView) DLog.findViewById(R.id.textView1);
			TextView t2 = (TextView) DLog.findViewById(R.id.textView2);
			TextView t3 = (TextView) DLog.findViewById(R.id.textView3);
			TextView tv_done = (TextView) DLog.findViewById(R.id.doneButton);

			Typeface custom_font = Typeface.createFromAsset(_context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
			t1.setTypeface(custom_font);
			t2.setTypeface(custom_font);
			t3.setTypeface(custom_font);

			// Dismissing stores a HelpOverlay record holding the same screen key, company,
			// employee and current time that the show check is asked about.
			tv_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(DLog != null && !AuditSections.this.isFinishing() && DLog.isShowing()){
						DLog.dismiss();
					}
					HelpOverlay aHelpOverlay = new HelpOverlay();
					aHelpOverlay.setScreen("flexaudit.audit_sections");
					aHelpOverlay.setCompany(sess.getCompany());
					aHelpOverlay.setEmployeeid(sess.getSession_eid());
					aHelpOverlay.setDate(System.currentTimeMillis());

					Helper_Overlay.Save(_context, aHelpOverlay);
				}
			});
			// Showing a dialog on a finishing activity would fail, so it is skipped then.
			if (!isFinishing() && (DLog != null) && !DLog.isShowing())
			DLog.show();
		}
	}

	/**
	 * The section rows are reloaded from storage on every resume, so the list reflects what is
	 * saved.
	 */
	public void onResume(){
		super.onResume();
		if(aAudit != null){
			UP_IA_Section[] Aall = Helper_IA_Section.getAll(_context, aAudit.getLocalId());
			if(Aall != null && Aall.length > 0){
				_list = findViewById(R.id.list);
				AuditSectionAdapter adapter = new AuditSectionAdapter(_context, R.layout.list_audit_section, Aall);
				_list.setAdapter(adapter);
				
				_process = true;
				
				FloatingActionButton fab = findViewById(R.id.floatingActionButton);

				AwsomeFontDrawable aFont = new AwsomeFontDrawable(this, R.string.fa_file_check_solid, true, false);
				aFont.setTextColor(ContextCompat.getColor(this, android.R.color.white));
					aFont.setTextSize(25f);

				fab.setImageDrawable(aFont);
				fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						

						// The audit type and project are looked up when the button is pressed and
						// handed to the task. The task needs the type's location setting and the
						// project's region.
						IA_Types mType = Helper_IAType.getId(_context, aAudit.getTypeid());
						Project _pData = Helper_Project.getProject(_context, aAudit.getProjectid());
						
						new StartAudit(mType, aAudit, _pData).execute();
					}
				});
			}else{
				// With no section rows, the whole layout is replaced by the error layout, so
				// neither the list nor the button exists any more.
				setContentView(R.layout.list_error);
				TextView error = findViewById(R.id.error_box);
				error.setText(_context.getResources().getString(R.string.PX_no_section));
				_process = false;
			}
		}
	}

	/**
	 * Back discards everything stored for this audit before the key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(aAudit != null){
				Helper_IA_Audit.deleteLocalData(_context, aAudit.getLocalId());
			}
			
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the bulk writes off the UI thread behind a non-cancelable progress dialog.
	 */
	private class StartAudit extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		IA_Types masterType;
		UP_IA_Audit lAudit;
		Project project;
		
		StartAudit(IA_Types m, UP_IA_Audit a, Project p){
			masterType = m;
			lAudit = a;
			project = p;
		}

		protected void onPreExecute() {
			// The orientation is held for the length of the task, so a rotation cannot recreate
			// this screen under it. The activity finishes in onPostExecute either way.
			util_Screen.lockScreenOrientation(AuditSections.this);
			if(!AuditSections.this.isFinishing() && (dialog != null) && dialog.isShowing()){
				dialog.cancel();
		    	dialog = null;
			}
			this.dialog = new ProgressDialog(AuditSections.this);
			this.dialog.setMessage(_context.getResources().getString(R.string.PX_creating_new_please_wait));
			this.dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
			this.dialog.setCancelable(false);
			if(!AuditSections.this.isFinishing() && (dialog != null) && !dialog.isShowing()){
				this.dialog.show();
			}
			super.onPreExecute();
		}

		/**
		 * Reads the activity's aAudit, the same object passed in as lAudit.
		 */
		protected Void doInBackground(Void... unused) {
			UP_IA_Section[] allsections = Helper_IA_Section.getAll(_context, aAudit.getLocalId());
			if (allsections != null && allsections.length > 0){
				for (UP_IA_Section aSect : allsections){
					// Rows marked 1 or 10 get answers; rows at 0 or below are removed in the else
					// branch.
					if(aSect.getIncluded() > 0){
						
						// create answer rows for the section's questions; with locations enabled only for questions of the project's region
						IA_Question[] allQuestions = Helper_IAQuestion.getSection(_context, aSect.getSid(),0);
							// The display order restarts at 0 for each section and counts only
							// saved answers. With locations on and three questions where only the
							// second is outside the region, the saved answers get orders 0 and 1.
							int order = 0;
							for ( IA_Question aItem : allQuestions ) {
								aItem.getIaquestionId();
								
								// Only a location setting of exactly 0 or 1 produces answers; any
								// other value leaves the section without answer rows.
								if(masterType.getEnableLocation() == 0){
									
									UP_IA_Answer a_answer = new UP_IA_Answer();
									a_answer.setAid(aAudit.getLocalId());
									a_answer.setSid(aSect.getSid());
									a_answer.setQid(aItem.getIaquestionId());
									a_answer.setDisplayorder(order);
									a_answer.setParentid(aItem.getParentid());
									a_answer.setHasChildren(aItem.getHasChildren());
									a_answer.setChildTrigger(aItem.getChildTrigger());
									Helper_IA_Answer.Save(_context, a_answer);
									order++;
								}
								
								
								if (masterType.getEnableLocation() == 1) {
									// The question is kept only when Helper_IARegion links it to
									// the project's region id.
									Boolean checkQ = Helper_IARegion.checkRegionQuestoin(_context, aItem.getIaquestionId(), project.getRegionid());
									if (checkQ) {
										UP_IA_Answer a_answer = new UP_IA_Answer();
										a_answer.setAid(aAudit.getLocalId());
										a_answer.setSid(aSect.getSid());
										a_answer.setQid(aItem.getIaquestionId());
										a_answer.setDisplayorder(order);
										a_answer.setParentid(aItem.getParentid());
										a_answer.setHasChildren(aItem.getHasChildren());
										a_answer.setChildTrigger(aItem.getChildTrigger());
										Helper_IA_Answer.Save(_context, a_answer);
										order++;
									}
								}
							}
					}else{
						// Deleting excluded rows here means AuditMain later sees only the included
						// sections.
						Helper_IA_Section.deleteID(_context, aSect.getLocalId());
					}
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is closed before navigating, and a failure while cancelling it
			// is only printed.
			if((dialog != null) && !AuditSections.this.isFinishing() && dialog.isShowing()){
				try {
					dialog.cancel();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
			}
			
			// Included rows are re-read after the background writes. If none remain, the user is
			// told, the audit's local data is deleted and the screen closes.
			UP_IA_Section[] included = Helper_IA_Section.getIncluded(_context, aAudit.getLocalId()); 
			if(included != null && included.length > 0){
				// AuditMain receives the audit's local id under "aid", and this screen finishes so
				// back does not return to it.
				Intent intent = new Intent(_context, AuditMain.class);
				Bundle bundle = new Bundle();
				bundle.putInt("aid", aAudit.getLocalId());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(_context, _context.getString(R.string.PX_sections_not_set_item_deleted), Toast.LENGTH_SHORT).show();
				Helper_IA_Audit.deleteLocalData(_context, aAudit.getLocalId());
				finish();
			}
		}
	}
}
