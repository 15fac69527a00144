/*
 * Shows the sections of one assessment and starts it. onCreate loads the assessment by local id,
 * taken from saved state or from the "aid" extra. On first creation it writes one section record
 * for every defined section, and it saves setUp so that a recreated activity does not write them
 * again. onResume rebuilds the screen each time: it lists the stored section records, or shows an
 * error layout when there are none. The floating button passes the assessment to
 * StartScheduledDse, the back key deletes the assessment, and a help overlay appears half a second
 * after creation.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexdse.ui.assessments.adapter.AssessmentSectionAdapter;
import com.tormevel.flexsummary.flexdse.utils.StartScheduledDse;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AssessmentSections extends BaseActivity {

    ListView sectionList;
    UP_DSE_Assessment aAssessment;
    Context context;
    /**
     * OVER_DEBUG forces the help overlay to show whatever Helper_Overlay.showScreen returns;
     * process is set to true when the list is shown and to false on the error layout; setUp
     * records that this assessment's section records were written.
     */
    Boolean OVER_DEBUG = false, process = true, setUp = false;
    Dialog dialog;
    Session sess;


    @Override
    public void onSaveInstanceState(Bundle b) {
        // Only the local id is saved, and onCreate reloads the full assessment from it, so this
        // relies on aAssessment having been loaded.
        b.putInt("localId", aAssessment.getLocalId());
        b.putBoolean("setUp", setUp);
        super.onSaveInstanceState(b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt("localId", 0);
            // A missing key yields the default 0, so no load happens and aAssessment stays null.
            if (id > 0) {
                aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, id);
            }
            setUp = savedInstanceState.getBoolean("setUp", false);
        } else {
            // On a fresh launch the id comes from the "aid" extra that AssessmentStart.doStart
            // puts in the intent.
            final Bundle e = getIntent().getExtras();
            int id = e.getInt("aid", 0);
            if (id > 0) {
                aAssessment = Helper__UP_DSE_Assessment.getAssessment(context, id);
            }
        }
        // Seeding runs once per assessment, because setUp is carried through saved state across
        // recreation.
        if (setUp == false) {
            DSE_Section[] all = Helper_DSESection.getAll(context);
            if (all != null && all.length > 0) {
                for (DSE_Section s : all) {
                    UP_DSE_Section s_assess = new UP_DSE_Section();
                    s_assess.setAid(aAssessment.getLocalId());
                    s_assess.setSid(s.getDsesectionId());
                    // Every section starts with included set to 1, and mandatory sections
                    // (getMan() == 1) are stored with 10 instead, which keeps the two kinds apart
                    // in the saved records.
                    s_assess.setIncluded(1);
                    if (s.getMan() == 1) {
                        s_assess.setIncluded(10);
                    }
                    Helper_DSE_Section.Save(context, s_assess);
                }
                // setUp only becomes true when at least one section exists, so with an empty
                // section table the seeding is tried again on every recreation.
                setUp = true;
            }
        }

        // The Handler posts to the main thread's looper; the 500 ms delay lets onResume build the
        // layout before the overlay dialog covers it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showActivityOverlay();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout and list are rebuilt on every resume, so records saved while another screen
        // was in front show up when the user returns.
        setContentView(R.layout.audit_new_sections_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_text);
        if (title != null) {
            Modules module = Helper_Modules.getModule(context, "DSE");
            if (module != null) {
                title.setText(module.getDisplayname() +"");
            }
        }
        // Only the section records whose aid matches this assessment's local id are fetched.
        UP_DSE_Section[] all = Helper_DSE_Section.getAll(context, aAssessment.getLocalId());
        if (all != null && all.length > 0) {
            sectionList = findViewById(R.id.list);
            final AssessmentSectionAdapter adapter = new AssessmentSectionAdapter(context, R.layout.list_dse_section, all);
            sectionList.setAdapter(adapter);
            process = true;
            FloatingActionButton fab = findViewById(R.id.floatingActionButton);
            // The button icon is a font glyph drawn white at size 25.
            AwsomeFontDrawable icon = new AwsomeFontDrawable(this, R.string.fa_file_check_solid, true, false);
            icon.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            icon.setTextSize(25);
            fab.setImageDrawable(icon);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(aAssessment != null) {
                        new StartScheduledDse(aAssessment,AssessmentSections.this, true).execute();
                    }
                }
            });
        } else {
            // The error layout replaces the list layout entirely, so the list and floating button
            // are absent in this state.
            setContentView(R.layout.list_error);
            TextView txtError = findViewById(R.id.error_box);
            txtError.setText(R.string.PX_no_sections_in_assessment);
            process = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Backing out removes the assessment with this local id before the default key handling
        // runs; the section records written in onCreate are not deleted here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Helper__UP_DSE_Assessment.deleteID(context, aAssessment.getLocalId());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showActivityOverlay() {
        // The overlay is shown when the helper reports this screen as due for the session's
        // company and employee, or when OVER_DEBUG is set.
        if (Helper_Overlay.showScreen(context, "flexdse.dse_sections", sess.getCompany(), sess.getSession_eid()) || OVER_DEBUG) {
            if (!isFinishing()) {
                // Any dialog still open is cancelled first, so a repeated call does not stack two
                // overlays.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
            // The translucent, title-less theme lets the overlay sit over the whole screen with
            // the activity visible underneath.
            dialog = new Dialog(AssessmentSections.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_audit_selection_new);
            TextView text = dialog.findViewById(R.id.textView1);
            TextView text2 = dialog.findViewById(R.id.textView2);
            TextView text3 = dialog.findViewById(R.id.textView3);
            final TextView done = dialog.findViewById(R.id.doneButton);
            // The font is loaded from assets and applied to the three text views in the overlay.
            final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Chantelli_Antiqua.ttf");
            text.setTypeface(tf);
            text2.setTypeface(tf);
            text3.setTypeface(tf);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        if (!isFinishing()) {
                            try {
                                dialog.dismiss();
                                dialog = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Dismissing the overlay saves a HelpOverlay record with the same screen key,
                    // company and employee that showScreen is queried with, plus the current time
                    // in milliseconds.
                    HelpOverlay help = new HelpOverlay();
                    help.setScreen("flexdse.dse_sections");
                    help.setCompany(sess.getCompany());
                    help.setEmployeeid(sess.getSession_eid());
                    help.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context, help);
                }
            });
            // The dialog is shown only while the activity is alive, because showing a dialog on a
            // finishing activity can fail with a bad window token.
            if (!isFinishing()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}
