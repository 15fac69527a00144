/*
 * Robolectric tests that drive the safety observation screens the way a user would and then check
 * what was stored. Each test signs in, seeds a section and its questions through the data helpers,
 * and starts an observation from the home screen, the sections screen or the widget. The tests
 * then work the main screen's menu pages, rows and buttons. They check the stored audit, its
 * answers and its corrective work orders through the Helper_ classes, along with the latest toast
 * and the name that Seed.pushed reports. The helper methods below share the app field and depend
 * on order: signing in comes first, seeding comes before starting, and a started observation comes
 * before its main screen opens.
 */
package com.tormevel.flexsummary.flexsbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sbo.Helper_SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sbo.SBO_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Answer;
import com.tormevel.flexsummary.flexsbo.ui.SBOHomeActivity;
import com.tormevel.flexsummary.flexsbo.widget.WidgetProviderPendingSBO;
import com.tormevel.flexsummary.flexsbo.ui.sbo.SBOMain;
import com.tormevel.flexsummary.flexsbo.ui.sbo.SBOSections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SBOJobsTest {

    /**
     * The Robolectric application, used as the context for every helper call and intent in this
     * class.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** E07: home "sbo" → new → sections → sign, project, answer, finish: queued as cleaningup_sbo_audit. */
    @Test
    public void newObservationStartsWithItsQuestions() throws Exception {
        // Each test starts with sign-in, before any data is seeded or any screen is opened.
        Seed.signIn(app, "SBO");
        seedQuestion();

        SBOHomeActivity h = Seed.open(SBOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        Intent i = Seed.next(h, SBOSections.class);
        // The new audit's local id travels as the "aid" extra, and getAudit finds it at once, so
        // the draft is already stored when the sections screen opens.
        int aid = i.getIntExtra("aid", 0);
        assertEquals(7, Helper_SBO_Audit.getAudit(app, aid).getAuditor());

        SBOSections sec = Seed.open(SBOSections.class, i);
        // The floating button starts the observation, and Seed.await returns the intent the
        // sections screen launches for the main screen.
        sec.findViewById(R.id.floatingActionButton).performClick();
        Intent main = Seed.await(sec, SBOMain.class);
        assertEquals(aid, main.getIntExtra("aid", 0));
        // The only seeded question is 50, so starting creates exactly one answer row, and that row
        // carries its question id.
        UP_SBO_Answer[] answers = Helper_SBO_Answer.getAll(app, aid);
        assertEquals(1, answers.length);
        assertEquals(50, answers[0].getQid());

        // finishing is refused (nothing queued) until signed, then until a project is chosen
        FlexOption sign = new FlexOption();
        // The option named SBO_enableSignature with value "1" makes a signature the first thing
        // the finish step checks.
        sign.setOptionId(1);
        sign.setName("SBO_enableSignature");
        sign.setValue("1");
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{sign});
        SBOMain sbo = Seed.open(SBOMain.class, main);
        // Finish is taken as the last menu entry, counted at run time rather than fixed to a
        // position.
        int finish = Seed.menuCount(sbo) - 1;
        Seed.menu(sbo, finish);
        assertEquals(app.getString(R.string.PX_you_must_provide_a_signature_before_submitting_this), ShadowToast.getTextOfLatestToast());
        Seed.sign(sbo);
        // The test waits until the signature reaches the stored audit before it tries to finish
        // again.
        ServerFixture.waitFor(() -> Helper_SBO_Audit.getAudit(app, aid).getSignature() != null);
        Seed.menu(sbo, finish);
        assertEquals(app.getString(R.string.PX_you_must_select_PROJECTTEXT_before_submitting_this), ShadowToast.getTextOfLatestToast());
        // Both refused finishes leave nothing pushed.
        assertNull(Seed.pushed(app));
        Seed.tapCard(sbo.findViewById(R.id.projectView));
        // The project card is tapped, and the test waits until the stored audit shows project 11.
        ServerFixture.waitFor(() -> Helper_SBO_Audit.getAudit(app, aid).getProjectid() == 11);

        // the question answered (good), finishing queues the observation for upload
        Seed.menu(sbo, 1);
        ListView questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        Seed.listRow(questions, 0).findViewById(R.id.question_good_wrapper).performClick();
        // The good tap stores the answer text "-3" at once, with no save step in between.
        assertEquals("-3", Helper_SBO_Answer.getAll(app, aid)[0].getAnswer());
        Seed.menu(sbo, finish);
        sbo.findViewById(R.id.submit_wrapper).performClick();      // the first tap without a location fix only warns
        assertEquals(app.getString(R.string.PX_still_acquiring_location_information_please_wait_30_seconds), ShadowToast.getTextOfLatestToast());
        assertNull(Seed.pushed(app));
        sbo.findViewById(R.id.submit_wrapper).performClick();
        // Running the main looper lets posted work finish before the pushed name and the submitted
        // flag are read.
        ShadowLooper.idleMainLooper();
        assertEquals("cleaningup_sbo_audit", Seed.pushed(app));
        assertEquals(1, Helper_SBO_Audit.getAudit(app, aid).getSubmitted());
    }

    /** E07: starting the observation holds the sections screen's orientation, so a rotation cannot recreate it under the start task. */
    @Test
    public void startHoldsOrientation() throws Exception {
        Seed.signIn(app, "SBO");
        seedQuestion();
        SBOHomeActivity h = Seed.open(SBOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SBOSections sec = Seed.open(SBOSections.class, Seed.next(h, SBOSections.class));
        sec.findViewById(R.id.floatingActionButton).performClick();
        Seed.await(sec, SBOMain.class);
        // Once the main screen has been launched, the sections screen is still held in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sec.getRequestedOrientation());
    }

    /** E07 with a failed item: an at-risk count raises a corrective action and finishing sends the user to it until someone is
     *  responsible; the action's form, opened from its row, is filled and saved by tapping its shown Save; the observation then finishes. */
    @Test
    public void failedItemFinishesThroughCorrectiveAction() throws Exception {
        Seed.signIn(app, "SBO");
        seedQuestion();
        FlexOption sign = new FlexOption();
        sign.setOptionId(1);
        sign.setName("SBO_enableSignature");
        // Value "0" turns the signature check off, so this test's first refused finish is the
        // missing-responsible-person check.
        sign.setValue("0");
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{sign});
        SBOHomeActivity h = Seed.open(SBOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SBOSections sec = Seed.open(SBOSections.class, Seed.next(h, SBOSections.class));
        sec.findViewById(R.id.floatingActionButton).performClick();
        Intent main = Seed.await(sec, SBOMain.class);
        int aid = main.getIntExtra("aid", 0);
        UP_SBO_Audit audit = Helper_SBO_Audit.getAudit(app, aid);
        audit.setNumber(3);                                         // three people observed
        Helper_SBO_Audit.Update(app, audit);
        SBOMain sbo = Seed.open(SBOMain.class, main);
        Seed.tapCard(sbo.findViewById(R.id.projectView));
        ServerFixture.waitFor(() -> Helper_SBO_Audit.getAudit(app, aid).getProjectid() == 11);
        Seed.menu(sbo, 1);
        ListView questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) Seed.listRow(questions, 0).findViewById(R.id.question_bad)).setText("2");
        // The work order's local id is kept so its owner can be read back after the form is saved.
        int woid = Helper_UP_WO_Order.getWOs(app, aid, true, 4).get(0).getLocalId();

        int finish = Seed.menuCount(sbo) - 1;
        Seed.menu(sbo, finish);
        assertEquals(app.getString(R.string.PX_person_responsible_for_corrective_action_is_required), ShadowToast.getTextOfLatestToast());
        // Row 0 of the corrective action list opens that action's form through its edit control.
        Seed.listRow(sbo.findViewById(R.id.listView), 0).findViewById(R.id.action_wo_item_edit).performClick();
        CorrectiveActionActivity ca = Seed.open(CorrectiveActionActivity.class, Seed.next(sbo, CorrectiveActionActivity.class));
        assertEquals(app.getString(R.string.PX_save), ((TextView) ca.findViewById(R.id.saveButton)).getText().toString());
        ((EditText) ca.findViewById(R.id.task_description)).setText("Hand out helmets");
        Seed.tapCard(ca.findViewById(R.id.employeeView));
        // Seed.touch is used for Save, and afterwards the form must be finishing.
        Seed.touch(ca, R.id.saveButton);
        assertTrue(ca.isFinishing());
        // Picking from the employee card made the stored work order's owner 7.
        assertEquals(7, Helper_UP_WO_Order.getID(app, woid).getOwner());

        Seed.menu(sbo, finish);                                     // the action is closed, then the observation queued
        Seed.tapShown(sbo.findViewById(R.id.submit_wrapper));
        ShadowLooper.idleMainLooper();
        sbo.findViewById(R.id.title_bar_left_menu).performClick();     // the finish flag shown in the title bar
        ShadowLooper.idleMainLooper();
        Seed.tapShown(sbo.findViewById(R.id.submit_wrapper));
        Seed.tapShown(sbo.findViewById(R.id.submit_wrapper));       // the second tap goes without a location fix
        ShadowLooper.idleMainLooper();
        assertEquals("cleaningup_sbo_audit", Seed.pushed(app));
        assertEquals(1, Helper_SBO_Audit.getAudit(app, aid).getSubmitted());
    }

    /** A section's rows keep to their own question: an answer whose question is no longer stored shows as an empty row
     *  (with the "questions not set" notice) instead of stopping the list, and a comment typed on one question leaves the
     *  corrective action raised on another question as it was. */
    @Test
    public void sectionRowsKeepToTheirOwnQuestion() throws Exception {
        Seed.signIn(app, "SBO");
        seedQuestion();
        // A second question in the same section gives the list two rows with their own answers.
        SBO_Question gloves = new SBO_Question();
        gloves.setSboquestionId(51);
        gloves.setSectionid(5);
        gloves.setQuestion("Gloves worn?");
        gloves.setQtype(1);
        gloves.setActive(1);
        Helper_SBO_Question.insertEmployeeGroupList(app, new SBO_Question[]{gloves});
        int aid = startObservation();
        UP_SBO_Answer gone = new UP_SBO_Answer();                  // its question was removed since
        gone.setAid(aid);
        gone.setSid(5);
        gone.setQid(99);
        gone.setDisplayorder(-1);
        // The answer is saved for question 99, which is never seeded, so its row has no stored
        // question.
        Helper_SBO_Answer.Save(app, gone);

        SBOMain sbo = Seed.open(SBOMain.class, sboIntent(aid));
        Seed.menu(sbo, 1);
        ListView questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        // Both rows are found by question id, so the list must have been drawn past the orphan
        // answer without stopping.
        View helmetRow = rowOf(questions, 50), glovesRow = rowOf(questions, 51);
        // The orphan row shows the questions-not-set notice as a toast.
        assertEquals(app.getString(R.string.PX_questions_not_set), ShadowToast.getTextOfLatestToast());

        ((EditText) helmetRow.findViewById(R.id.question_bad)).setText("2");
        // Entering an at-risk count on the helmet row raises its work order, which is captured
        // before the gloves comment is typed.
        UP_WO_WorkOrder helmetAction = Helper_UP_WO_Order.getWOs(app, aid, true, 4).get(0);
        ((EditText) glovesRow.findViewById(R.id.question_comment)).setText("Gloves torn");
        // After the comment on the other row, the helmet action still points at question 50 and
        // keeps its first description.
        assertEquals(50, Helper_UP_WO_Order.getID(app, helmetAction.getLocalId()).getQuestionid());
        assertEquals(helmetAction.getDescription(), Helper_UP_WO_Order.getID(app, helmetAction.getLocalId()).getDescription());
    }

    /** A parent question answered bad opens its follow-up question; answering the parent good again removes the follow-up
     *  with the corrective action raised on it, and keeps the parent's own answer. */
    @Test
    public void followUpRemovedWithItsCorrectiveAction() throws Exception {
        Seed.signIn(app, "SBO");
        seedFollowUp();
        int aid = startObservation();

        SBOMain sbo = Seed.open(SBOMain.class, sboIntent(aid));
        Seed.menu(sbo, 1);
        ListView questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) rowOf(questions, 60).findViewById(R.id.question_bad)).setText("1");
        ShadowLooper.idleMainLooper();
        // The list is looked up again after the looper runs, so rowOf searches the list now shown,
        // which includes the follow-up row.
        questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) rowOf(questions, 61).findViewById(R.id.question_bad)).setText("1");
        // Only the follow-up's at-risk answer raises an action here; the parent's action is not
        // counted apart.
        assertEquals(1, Helper_UP_WO_Order.getWOs(app, aid, true, 4).size());

        rowOf(questions, 60).findViewById(R.id.question_good_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // Switching the parent to good removes the follow-up's work order along with its answer.
        assertEquals(0, Helper_UP_WO_Order.getWOs(app, aid, true, 4).size());
        UP_SBO_Answer[] left = Helper_SBO_Answer.getAll(app, aid);
        assertEquals(1, left.length);
        assertEquals(60, left[0].getQid());
        // The parent row that is left holds the good answer "-3".
        assertEquals("-3", left[0].getAnswer());
    }

    /** A parent question answered good again removes its follow-up from this observation only; another observation's
     *  follow-up to the same question stays. */
    @Test
    public void followUpRemovedFromItsOwnObservationOnly() throws Exception {
        Seed.signIn(app, "SBO");
        seedFollowUp();
        // A first observation is started so there is a second audit whose follow-up must survive.
        int other = startObservation();
        UP_SBO_Answer otherChild = new UP_SBO_Answer();
        otherChild.setAid(other);
        otherChild.setSid(5);
        otherChild.setQid(61);
        otherChild.setParentid(60);
        // A follow-up answer for question 61 under parent 60 is stored straight into the other
        // observation.
        Helper_SBO_Answer.Save(app, otherChild);
        int aid = startObservation();

        SBOMain sbo = Seed.open(SBOMain.class, sboIntent(aid));
        Seed.menu(sbo, 1);
        ListView questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        ((EditText) rowOf(questions, 60).findViewById(R.id.question_bad)).setText("1");
        ShadowLooper.idleMainLooper();
        questions = (ListView) ((ViewGroup) sbo.findViewById(R.id.content_frame)).getChildAt(0);
        rowOf(questions, 60).findViewById(R.id.question_good_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        // Only the current observation loses its follow-up and keeps one answer.
        assertEquals(1, Helper_SBO_Answer.getAll(app, aid).length);
        // The other observation still has the follow-up saved above, so its count stays at 2.
        assertEquals(2, Helper_SBO_Answer.getAll(app, other).length);
    }

    /** The observation section "PPE" with a parent question (60) whose follow-up (61) opens on a bad answer. */
    void seedFollowUp() {
        SBO_Section s = new SBO_Section();
        s.setSbosectionId(5);
        s.setName("PPE");
        // The section is default-on and active, so the sections screen includes it when the
        // observation starts.
        s.setDefaultOn(1);
        s.setActive(1);
        Helper_SBO_Section.insertGroupList(app, new SBO_Section[]{s});
        SBO_Question parent = new SBO_Question();
        parent.setSboquestionId(60);
        parent.setSectionid(5);
        parent.setQuestion("PPE worn?");
        parent.setQtype(1);
        parent.setHasChildren(1);
        parent.setActive(1);
        SBO_Question child = new SBO_Question();
        child.setSboquestionId(61);
        child.setSectionid(5);
        child.setParentid(60);
        child.setQuestion("Helmet worn?");
        child.setQtype(1);
        child.setActive(1);
        Helper_SBO_Question.insertEmployeeGroupList(app, new SBO_Question[]{parent, child});
    }

    /** Home "sbo" → new → sections → start: the new observation's id, with three people observed. */
    int startObservation() throws Exception {
        SBOHomeActivity h = Seed.open(SBOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SBOSections sec = Seed.open(SBOSections.class, Seed.next(h, SBOSections.class));
        sec.findViewById(R.id.floatingActionButton).performClick();
        int aid = Seed.await(sec, SBOMain.class).getIntExtra("aid", 0);
        UP_SBO_Audit audit = Helper_SBO_Audit.getAudit(app, aid);
        audit.setNumber(3);
        Helper_SBO_Audit.Update(app, audit);
        return aid;
    }

    /**
     * The intent opens the main screen straight onto a stored observation, bypassing the home and
     * sections screens.
     */
    Intent sboIntent(int aid) {
        return new Intent(app, SBOMain.class).putExtra("aid", aid);
    }

    /** The row of the laid-out list that shows question qid. */
    static View rowOf(ListView list, int qid) {
        // Exact measure specs and a layout pass make the ListView build its child rows; without
        // layout it has no children to search.
        int w = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        list.measure(w, h);
        // Only rows that fit in the 5000-pixel height are built, so a question lower down is not
        // found.
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by the Integer tag on their question_photo_tag view; rows without
            // that view are skipped.
            View tag = list.getChildAt(i).findViewById(R.id.question_photo_tag);
            if (tag != null && Integer.valueOf(qid).equals(tag.getTag())) return list.getChildAt(i);
        }
        // An AssertionError fails the test and names the question id that has no row.
        throw new AssertionError("no row for question " + qid);
    }

    /** The observation section "PPE" with its one question. */
    void seedQuestion() {
        SBO_Section s = new SBO_Section();
        s.setSbosectionId(5);
        s.setName("PPE");
        s.setDefaultOn(1);
        s.setActive(1);
        Helper_SBO_Section.insertGroupList(app, new SBO_Section[]{s});
        SBO_Question q = new SBO_Question();
        q.setSboquestionId(50);
        q.setSectionid(5);
        q.setQuestion("Helmet worn?");
        q.setQtype(1);
        q.setActive(1);
        Helper_SBO_Question.insertEmployeeGroupList(app, new SBO_Question[]{q});
    }

    /** E08: the "pending SBO" widget's new button saves an observation draft and opens its sections. */
    @Test
    public void pendingSBOWidgetStartsNewObservation() throws Exception {
        Seed.signIn(app, "SBO");
        // The widget's receiver is called directly with its new action, with no widget host
        // involved.
        new WidgetProviderPendingSBO().onReceive(app, new Intent(WidgetProviderPendingSBO.ACTION_NEW));
        // getNextStartedActivity returns the intent the widget started, which must target the
        // sections screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SBOSections.class.getName(), open.getComponent().getClassName());
        // The draft is stored before its sections open, with its auditor already set.
        assertEquals(7, Helper_SBO_Audit.getAudit(app, open.getIntExtra("aid", 0)).getAuditor());
    }
}
