/*
 * Walks DSE assessments through their screens under Robolectric with the Seed helpers: signing in,
 * inserting a section and a question, opening each activity from the intent it fired, tapping
 * menus and list rows, and reading toasts. The first test follows the whole path from the home
 * screen to a pushed up_dse_assessment and checks each refused finish in turn. The other tests
 * open AssessmentMain directly on an assessment saved with its section and answers. They check
 * that follow-ups are removed, that each field has one text watcher, that corrective actions need
 * a title, and that attachments open. Stored values are read back through the upload helpers, with
 * waitFor where a save happens later.
 */
package com.tormevel.flexsummary.flexdse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexdse.ui.DSEHomeActivity;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentMain;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentSections;
import com.tormevel.flexsummary.flexdse.ui.assessments.AssessmentStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSEQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.dse.Helper_DSESection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DSEAssessmentTest {

    /**
     * Helpers and screens in every test share this one Robolectric application context.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** F03: home "dse" → new → pick the employee → sections → answer, sign twice, details, finish: queued as up_dse_assessment. */
    @Test
    public void assessmentOfChosenEmployee() throws Exception {
        Seed.signIn(app, "DSE");
        DSE_Section s = new DSE_Section();
        s.setDsesectionId(8);
        s.setName("Chair");
        s.setActive(1);
        // The new assessment builds its answer rows from section 8 and its single question 80.
        Helper_DSESection.insertGroupList(app, new DSE_Section[]{s});
        DSE_Question q = new DSE_Question();
        q.setDsequestionId(80);
        q.setSectionid(8);
        q.setQuestion("Adjustable?");
        q.setActive(1);
        Helper_DSEQuestion.insertEmployeeGroupList(app, new DSE_Question[]{q});

        DSEHomeActivity h = Seed.open(DSEHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        // Seed.next is expected to return the intent the home screen fired toward AssessmentStart,
        // and that screen opens from it.
        AssessmentStart start = Seed.open(AssessmentStart.class, Seed.next(h, AssessmentStart.class));
        Seed.tapCard(start.findViewById(R.id.employeeView));
        // Choosing the employee card creates the assessment and passes its local id as aid to the
        // sections screen.
        Intent i = Seed.next(start, AssessmentSections.class);
        UP_DSE_Assessment a = Helper__UP_DSE_Assessment.getAssessment(app, i.getIntExtra("aid", 0));
        // The assessed employee and the auditor are both expected to be 7.
        assertEquals(7, a.getEmployeeid());
        assertEquals(7, a.getAuditor());

        AssessmentSections sec = Seed.open(AssessmentSections.class, i);
        sec.findViewById(R.id.floatingActionButton).performClick();
        // The floating button leads to AssessmentMain with the same aid. By then one answer row
        // exists for question 80.
        Intent mi = Seed.await(sec, AssessmentMain.class);
        int aid = mi.getIntExtra("aid", 0);
        assertEquals(a.getLocalId(), aid);
        assertEquals(80, Helper_DSE_Answer.getAll(app, aid)[0].getQid());

        // answered; finishing asks in turn for the employee's and the auditor's signature, then key tasks and workstation
        AssessmentMain main = Seed.open(AssessmentMain.class, mi);
        // The finish item is the last menu entry, so its index is the item count minus one. Index
        // 1 opens the question list.
        int finish = Seed.menuCount(main) - 1;
        Seed.menu(main, 1);
        // The question list is the first child placed into content_frame.
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.question_good)).setChecked(true);
        // Checking the good button saves the answer at once with the value 3.
        assertEquals(3, Helper_DSE_Answer.getAll(app, aid)[0].getAnswer());
        Seed.menu(main, finish);
        // Each finish attempt stops at the first thing missing: the employee's signature, then the
        // auditor's, then the key tasks and workstation.
        assertEquals(app.getString(R.string.PX_signature_required), ShadowToast.getTextOfLatestToast());
        Seed.sign(main);
        // The signature is stored later, so the test waits for the saved value before it tries to
        // finish again.
        ServerFixture.waitFor(() -> Helper__UP_DSE_Assessment.getAssessment(app, aid).getEmployee_signature() != null);
        Seed.menu(main, finish);
        assertEquals(app.getString(R.string.PX_signature_required), ShadowToast.getTextOfLatestToast());
        Seed.sign(main);
        ServerFixture.waitFor(() -> Helper__UP_DSE_Assessment.getAssessment(app, aid).getAuditor_signature() != null);
        Seed.menu(main, finish);
        assertEquals(app.getString(R.string.PX_key_task_and_work_station_required), ShadowToast.getTextOfLatestToast());
        // Nothing may be pushed while a finish check fails.
        assertNull(Seed.pushed(app));
        ((EditText) main.findViewById(R.id.form_workstation)).setText("Desk 4");
        ((EditText) main.findViewById(R.id.form_keytasks)).setText("Data entry");
        // Typing saves each field later, so both must be stored before finish is tried again.
        ServerFixture.waitFor(() -> "Data entry".equals(Helper__UP_DSE_Assessment.getAssessment(app, aid).getKeytasks())
                && "Desk 4".equals(Helper__UP_DSE_Assessment.getAssessment(app, aid).getWorkstation()));
        Seed.menu(main, finish);
        main.findViewById(R.id.submit_wrapper).performClick();     // the first tap without a location fix only warns
        assertEquals(app.getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), ShadowToast.getTextOfLatestToast());
        // The location warning also blocks the push.
        assertNull(Seed.pushed(app));
        main.findViewById(R.id.submit_wrapper).performClick();
        // Idling the main looper lets the second tap's submit finish before the push and the
        // submitted flag of 1 are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("up_dse_assessment", Seed.pushed(app));
        assertEquals(1, Helper__UP_DSE_Assessment.getAssessment(app, aid).getSubmitted());
    }

    /** F03: answering a parent question away from its follow-up's trigger removes follow-ups from this assessment only;
     *  another assessment's follow-up to the same question stays. */
    @Test
    public void followUpRemovedFromItsOwnAssessmentOnly() throws Exception {
        Seed.signIn(app, "DSE");
        DSE_Section s = new DSE_Section();
        s.setDsesectionId(8);
        s.setName("Chair");
        s.setActive(1);
        Helper_DSESection.insertGroupList(app, new DSE_Section[]{s});
        DSE_Question q = new DSE_Question();
        q.setDsequestionId(80);
        q.setSectionid(8);
        q.setQuestion("Adjustable?");
        q.setActive(1);
        Helper_DSEQuestion.insertEmployeeGroupList(app, new DSE_Question[]{q});
        // The other assessment holds a follow-up to question 80 (qid 81, parentid 80). Its
        // presence checks that the removal stays within one aid.
        int other = (int) Helper__UP_DSE_Assessment.Save(app, new UP_DSE_Assessment());
        UP_DSE_Answer followUp = new UP_DSE_Answer();
        followUp.setAid(other);
        followUp.setSid(8);
        followUp.setQid(81);
        followUp.setParentid(80);
        Helper_DSE_Answer.Save(app, followUp);
        int aid = (int) Helper__UP_DSE_Assessment.Save(app, new UP_DSE_Assessment());
        UP_DSE_Section section = new UP_DSE_Section();
        section.setAid(aid);
        section.setSid(8);
        section.setIncluded(1);
        Helper_DSE_Section.Save(app, section);
        UP_DSE_Answer parent = new UP_DSE_Answer();
        parent.setAid(aid);
        parent.setSid(8);
        parent.setQid(80);
        parent.setHasChildren(1);
        // The parent answer has children with trigger 1. The good button stores 3, which differs
        // from the trigger, so this assessment's follow-ups are to be removed.
        parent.setChildTrigger(1);
        Helper_DSE_Answer.Save(app, parent);

        AssessmentMain main = Seed.open(AssessmentMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 1);
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.question_good)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals(3, Helper_DSE_Answer.getAll(app, aid)[0].getAnswer());
        // The other assessment must still have its one follow-up.
        assertEquals(1, Helper_DSE_Answer.getAll(app, other).length);
    }

    /** F03: answering a question binds its row again; its comment and corrective-action fields keep one watcher each, so an
     *  edit saves once. */
    @Test
    public void answeredRowKeepsOneWatcherPerField() throws Exception {
        Seed.signIn(app, "DSE");
        DSE_Section s = new DSE_Section();
        s.setDsesectionId(8);
        s.setActive(1);
        Helper_DSESection.insertGroupList(app, new DSE_Section[]{s});
        DSE_Question q = new DSE_Question();
        q.setDsequestionId(80);
        q.setSectionid(8);
        q.setActive(1);
        Helper_DSEQuestion.insertEmployeeGroupList(app, new DSE_Question[]{q});
        int aid = (int) Helper__UP_DSE_Assessment.Save(app, new UP_DSE_Assessment());
        UP_DSE_Section section = new UP_DSE_Section();
        section.setAid(aid);
        section.setSid(8);
        section.setIncluded(1);
        Helper_DSE_Section.Save(app, section);
        UP_DSE_Answer answer = new UP_DSE_Answer();
        answer.setAid(aid);
        answer.setSid(8);
        answer.setQid(80);
        Helper_DSE_Answer.Save(app, answer);

        AssessmentMain main = Seed.open(AssessmentMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 1);
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.question_good)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Seed.watchers(Seed.listRow(questions, 0), R.id.question_comment));
        assertEquals(1, Seed.watchers(Seed.listRow(questions, 0), R.id.question_ca));
    }

    /** F03 finish: a corrective action raised on the assessment without a title stops the finish. */
    @Test
    public void finishRefusedForUntitledCorrectiveAction() throws Exception {
        Seed.signIn(app, "DSE");
        // Everything else that finish checks is filled in, so the work order below is the only
        // reason left to refuse.
        UP_DSE_Assessment a = new UP_DSE_Assessment();
        a.setEmployeeid(7);
        a.setAuditor(7);
        a.setEmployee_signature("e.png");
        a.setAuditor_signature("a.png");
        a.setKeytasks("Data entry");
        a.setWorkstation("Desk 4");
        int aid = (int) Helper__UP_DSE_Assessment.Save(app, a);
        UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
        // The work order is tied to the assessment through sourceid, which holds the local id as a
        // string, and its empty name is the missing title.
        wo.setSourceid("" + aid);
        wo.setApp(3);
        wo.setQuestionid(-1);
        wo.setName("");
        wo.setOwner(7);
        Helper_UP_WO_Order.Save(app, wo);
        AssessmentMain main = Seed.open(AssessmentMain.class, new Intent().putExtra("aid", aid));
        // menuTitled picks the finish item by its title string, not by its position.
        Seed.menuTitled(main, R.string.PX_finish);
        assertEquals(app.getString(R.string.PX_titles_required_for_corrective_actions), ShadowToast.getTextOfLatestToast());
    }

    /** F03 attachments: the assessment's attachments (photos and videos) open the media screen. */
    @Test
    public void attachmentsOpened() throws Exception {
        Seed.signIn(app, "DSE");
        UP_DSE_Assessment a = new UP_DSE_Assessment();
        a.setEmployeeid(7);
        a.setAuditor(7);
        int aid = (int) Helper__UP_DSE_Assessment.Save(app, a);
        AssessmentMain main = Seed.open(AssessmentMain.class, new Intent().putExtra("aid", aid));
        Seed.menuTitled(main, R.string.PX_attachments);
        // Finding pictureView shows that the media screen was opened.
        assertNotNull(main.findViewById(R.id.pictureView));
    }
}
