/*
 * Lets the auditor set up the sections of one locally stored audit before its questions are
 * generated. On first creation it loads the audit named by the "aid" extra and stores one section
 * row for each configured section. A section that is on by default is marked 1 and a mandatory one
 * is marked 10. The setUp flag and the saved "localId" stop a recreated screen from storing the
 * rows again. onResume lists the stored rows and wires the button that runs StartAudit, which
 * writes answer rows for the included sections, then either opens the main audit screen or
 * discards the audit. Pressing back also deletes the audit's local data.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits;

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
import com.tormevel.flexsummary.flexempaudit.ui.audits.adapter.EmployeeAuditSectionAdapter;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Screen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class EmployeeAuditSections extends BaseActivity {

    Context context;
    Session sess;
    /**
     * When true, the help overlay is shown even if Helper_Overlay.showScreen returns false.
     */
    Boolean OVER_DEBUG = false;
    Dialog dialog;
    ListView sectionList;
    int pid = 0, tid = 0;
    UP_EPA_Audit aAudit = null;
    /**
     * process is true only after onResume has listed the sections; it is false when there is no
     * audit or the error layout is shown. setUp records that this audit's section rows were
     * already stored.
     */
    Boolean process = true, setUp = false;

    /**
     * The audit is saved by its local id, not as an object, so onCreate can reload it from
     * storage. setUp is kept so that recreation does not store the section rows a second time.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        if (aAudit != null)
            state.putInt("localId", aAudit.getLocalId());
        state.putBoolean("setUp", setUp);
        super.onSaveInstanceState(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        setContentView(R.layout.audit_new_sections_layout);

        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
        if (toolbar_text != null) {
            Modules modules = Helper_Modules.getModule(context, "EPA");
            if (modules != null)
                toolbar_text.setText("" + modules.getDisplayname());
        }

        if (savedInstanceState != null) {
            // A missing or zero id leaves aAudit null; onResume then sets process to false and
            // wires no list.
            int localId = savedInstanceState.getInt("localId", 0);
            if (localId > 0)
                aAudit = Helper_EPA_Audit.getAudit(context, localId);
            setUp = savedInstanceState.getBoolean("setUp", false);
        } else {
            Bundle extras = getIntent().getExtras();
            int aid = extras.getInt("aid", 0);
            if (aid > 0)
                aAudit = Helper_EPA_Audit.getAudit(context, aid);
        }

        // Seeding happens only on the first creation for this audit; each configured section
        // becomes one UP_EPA_Section row tied to the audit's local id.
        if (!setUp) {
            EPA_Section sections[] = Helper_EPASection.getType(context);
            if (sections != null && sections.length > 0) {
                for (EPA_Section section : sections) {
                    if (aAudit != null) {
                        UP_EPA_Section s = new UP_EPA_Section();
                        s.setAid(aAudit.getLocalId());
                        s.setSid(section.getMastersectionId());
                        // The mandatory check runs second, so a section that is both on by default
                        // and mandatory ends up with 10; a section that is neither never has
                        // setIncluded called. StartAudit treats any value above 0 as included.
                        if (section.getDefaultOn() == 1)
                            s.setIncluded(1);
                        if(section.getMan()==1)
                            s.setIncluded(10);
                        Helper_EPA_Section.Save(context, s);
                    }
                }
            }
            // setUp becomes true even when there was no audit or no configured section, so a
            // recreated screen never retries the seeding.
            setUp = true;
        }
        // The help overlay is posted 500 ms after onCreate rather than shown at once; any
        // exception it throws is only printed.
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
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

    /**
     * Shows the help overlay for the screen key "flexaudit.audit_sections" for the session's
     * company and employee. Any overlay already showing is cancelled first, so only one is open at
     * a time.
     */
    private void showActivityOverlay() {
        Boolean screenflag = Helper_Overlay.showScreen(context, "flexaudit.audit_sections", sess.getCompany(), sess.getSession_eid());
        if (screenflag || OVER_DEBUG) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new Dialog(EmployeeAuditSections.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_selection_new);
            TextView title = dialog.findViewById(R.id.textView1);
            TextView subtitle = dialog.findViewById(R.id.textView2);
            TextView message = dialog.findViewById(R.id.textView3);
            TextView doneButton = dialog.findViewById(R.id.doneButton);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            title.setTypeface(tf);
            subtitle.setTypeface(tf);
            message.setTypeface(tf);
            // Done dismisses the overlay and saves a HelpOverlay record with the same screen key,
            // company, employee and the current time.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && !isFinishing() && dialog.isShowing())
                        dialog.dismiss();

                    HelpOverlay overlay = new HelpOverlay();
                    overlay.setScreen("flexaudit.audit_sections");
                    overlay.setCompany(sess.getCompany());
                    overlay.setEmployeeid(sess.getSession_eid());
                    overlay.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, overlay);
                }
            });
            if (!isFinishing() && dialog != null && !dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * The list is rebuilt from the stored section rows each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(aAudit!=null){
            UP_EPA_Section[] section = Helper_EPA_Section.getAll(context, aAudit.getLocalId());
            if (section != null && section.length > 0) {
                sectionList = (ListView) findViewById(R.id.list);
                sectionList.setAdapter(new EmployeeAuditSectionAdapter(context, R.layout.list_audit_section, section));
                process = true;
                FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
                AwsomeFontDrawable drawable = new AwsomeFontDrawable(this, R.string.fa_file_check_solid, true, false);
                drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                drawable.setTextSize(25f);
                myFab.setImageDrawable(drawable);
                myFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The project is looked up by the audit's project id when the button is
                        // pressed and is handed to StartAudit with the audit.
                        Project p = Helper_Project.getProject(context, aAudit.getProjectid());
                        StartAudit audit = new StartAudit(aAudit, p);
                        audit.execute();
                    }
                });
            }else{
                // With no stored section rows, the whole content view is replaced by the error
                // layout, and neither the list nor the button is wired.
                setContentView(R.layout.list_error);
                TextView error = (TextView) findViewById(R.id.error_box);
                error.setText(context.getResources().getString(R.string.PX_no_section));
                process = false;
            }
        }else{
            process = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back deletes all local data for this audit before the default handling runs, so an audit
        // that is abandoned here is discarded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (aAudit != null)
                Helper_EPA_Audit.deleteLocalData(context, aAudit.getLocalId());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Generates the audit's answer rows off the main thread behind a progress dialog that cannot
     * be cancelled. It then continues on the main thread by opening the next screen or discarding
     * the audit.
     */
    private class StartAudit extends AsyncTask<Void, Void, Void> {
        /**
         * This field hides the activity's overlay dialog, so every dialog reference inside the
         * task means the progress dialog.
         */
        private ProgressDialog dialog;
        UP_EPA_Audit lAudit;
        Project project;

        StartAudit(UP_EPA_Audit audit, Project p) {
            lAudit = audit;
            project = p;
        }

        @Override
        protected void onPreExecute() {
            // The orientation is held for the length of the task, so a rotation cannot recreate
            // this screen under it. The activity finishes in onPostExecute either way.
            util_Screen.lockScreenOrientation(EmployeeAuditSections.this);
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            dialog = new ProgressDialog(EmployeeAuditSections.this);
            String message = context.getResources().getString(R.string.PX_creating_new_please_wait);
            dialog.setMessage(message);
            dialog.setProgressDrawable(getResources().getDrawable(R.drawable.loading0001));
            dialog.setCancelable(false);
            if (!isFinishing() && dialog != null && !dialog.isShowing())
                dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // aAudit is the same object that was passed in as lAudit, so the task reads the audit
            // the button was wired for.
            UP_EPA_Section section[] = Helper_EPA_Section.getAll(context, aAudit.getLocalId());
            if (section != null && section.length > 0) {
                for (UP_EPA_Section s : section) {
                    // Both marks, 1 and 10, pass this test. Rows at 0 or below are deleted, so
                    // after this loop only included sections remain stored for the audit.
                    if (s.getIncluded() > 0) {
                        EPA_Question[] questions = Helper_EPAQuestion.getSection(context, s.getSid(), 0);
                        // Display order restarts for each section
                        int displayorder = 0;
                        // Example: a section with three questions gets answers with display order
                        // 0, 1 and 2, and the next included section starts again at 0. Each answer
                        // copies the question's parent id, children flag and child trigger.
                        for (EPA_Question question : questions) {
                            UP_EPA_Answer answer = new UP_EPA_Answer();
                            answer.setAid(aAudit.getLocalId());
                            answer.setSid(s.getSid());
                            answer.setQid(question.getMasterquestionId());
                            answer.setDisplayorder(displayorder);
                            answer.setParentid(question.getParentid());
                            answer.setHasChildren(question.getHasChildren());
                            answer.setChildTrigger(question.getChildTrigger());
                            Helper_EPA_Answer.Save(context, answer);
                            displayorder++;
                        }
                    } else {
                        Helper_EPA_Section.deleteID(context, s.getLocalId());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog != null && !isFinishing() && dialog.isShowing()) {
                try {
                    dialog.cancel();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This reads the sections still included after the deletions. If at least one remains,
            // the main screen receives the audit's local id as "aid" and this screen finishes. If
            // none remains, a toast is shown and the audit's local data is deleted before
            // finishing.
            UP_EPA_Section section[] = Helper_EPA_Section.getIncluded(context, aAudit.getLocalId());
            if (section != null && section.length > 0) {
                Intent intent = new Intent(context, EmployeeAuditMain.class);
                Bundle info = new Bundle();
                info.putInt("aid", aAudit.getLocalId());
                intent.putExtras(info);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(context, context.getString(R.string.PX_sections_not_set_item_deleted), Toast.LENGTH_SHORT).show();
                Helper_EPA_Audit.deleteLocalData(context, aAudit.getLocalId());
                finish();
            }

        }
    }
}
