package com.tormevel.flexsummary.flexempaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexempaudit.ui.EmployeeAuditHomeActivity;
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditMain;
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditSections;
import com.tormevel.flexsummary.flexempaudit.ui.audits.EmployeeAuditStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.eaudit.Helper_EPASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit.EPA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit.UP_EPA_Section;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.testsupport.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeAuditJobsTest {

    /**
     * Robolectric's application for the current test, passed as the context to every helper and
     * Seed call.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs in to EPA, then stores one active section with master id 5 and one active question
     * with master id 50 and qtype 1 inside it; the tests use sid 5 and qid 50 to match these ids.
     */
    void seed() throws Exception {
        Seed.signIn(app, "EPA");
        EPA_Section s = new EPA_Section();
        s.setMastersectionId(5);
        s.setName("Conduct");
        s.setDefaultOn(1);
        s.setActive(1);
        Helper_EPASection.insertGroupList(app, new EPA_Section[]{s});
        EPA_Question q = new EPA_Question();
        q.setMasterquestionId(50);
        q.setSectionid(5);
        q.setQuestion("On time?");
        q.setQtype(1);
        q.setActive(1);
        Helper_EPAQuestion.insertEmployeeGroupList(app, new EPA_Question[]{q});
    }

    /**
     * Opens the home screen with the module extra set to EPA, the same module passed to signIn.
     */
    EmployeeAuditHomeActivity home() {
        return Seed.open(EmployeeAuditHomeActivity.class, new Intent().putExtra("module", "EPA"));
    }

    /** E05: starting an employee audit's sections holds the screen's orientation, so a rotation cannot recreate it under the start task. */
    @Test
    public void sectionsStartHoldsOrientation() throws Exception {
        seed();
        // A draft is saved first so the sections screen has a local aid to open.
        int aid = draft();
        EmployeeAuditSections sec = Seed.open(EmployeeAuditSections.class, new Intent().putExtra("aid", aid));
        // The orientation is read only after await reports that EmployeeAuditMain was started, so
        // it must still be held portrait once the start work is done.
        sec.findViewById(R.id.floatingActionButton).performClick();
        Seed.await(sec, EmployeeAuditMain.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sec.getRequestedOrientation());
    }

    /** E05: answering a parent question away from its follow-up's trigger removes follow-ups from this audit only; another
     *  audit's follow-up to the same question stays. */
    @Test
    public void followUpRemovedFromItsOwnAuditOnly() throws Exception {
        seed();
        // The other audit is drafted first and gets follow-up qid 51 with parentid 50, the same
        // parent used below, so only the audit id tells the two follow-ups apart.
        int other = draft();
        UP_EPA_Answer followUp = new UP_EPA_Answer();
        followUp.setAid(other);
        followUp.setSid(5);
        followUp.setQid(51);
        followUp.setParentid(50);
        Helper_EPA_Answer.Save(app, followUp);
        int aid = draft();
        UP_EPA_Section section = new UP_EPA_Section();
        section.setAid(aid);
        section.setSid(5);
        section.setIncluded(1);
        // Section 5 is saved as included for this audit before the main screen opens.
        Helper_EPA_Section.Save(app, section);
        UP_EPA_Answer parent = new UP_EPA_Answer();
        parent.setAid(aid);
        parent.setSid(5);
        parent.setQid(50);
        // hasChildren 1 with childTrigger 1 marks this answer as a parent whose follow-ups go with
        // trigger value 1; the positive radio below stores "3", which differs from 1.
        parent.setHasChildren(1);
        parent.setChildTrigger(1);
        Helper_EPA_Answer.Save(app, parent);

        EmployeeAuditMain main = Seed.open(EmployeeAuditMain.class, new Intent().putExtra("aid", aid));
        // The question list is the first child of content_frame; row 0 is question 50, the only
        // question seeded.
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.possitive)).setChecked(true);
        // Idling the main looper runs the work that the radio check posts before the answers are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("3", Helper_EPA_Answer.getPush(app, aid, 5)[0].getAnswer());
        // The other audit still holds its single follow-up, so the delete kept to this audit's id.
        assertEquals(1, Helper_EPA_Answer.getPush(app, other, 5).length);
    }

    /** E05: answering a question binds its row again; its comment and corrective-action fields keep one watcher each, so an
     *  edit saves once. */
    @Test
    public void answeredRowKeepsOneWatcherPerField() throws Exception {
        seed();
        int aid = draft();
        UP_EPA_Section section = new UP_EPA_Section();
        section.setAid(aid);
        section.setSid(5);
        section.setIncluded(1);
        Helper_EPA_Section.Save(app, section);
        UP_EPA_Answer answer = new UP_EPA_Answer();
        answer.setAid(aid);
        answer.setSid(5);
        answer.setQid(50);
        // A saved answer with no value yet; the radio check below changes it, and the row is bound
        // again.
        Helper_EPA_Answer.Save(app, answer);

        EmployeeAuditMain main = Seed.open(EmployeeAuditMain.class, new Intent().putExtra("aid", aid));
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.possitive)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // Both watchers are counted on row 0 as it stands after the rebind; a count of 1 means
        // binding again added no second watcher.
        assertEquals(1, Seed.watchers(Seed.listRow(questions, 0), R.id.question_comment));
        assertEquals(1, Seed.watchers(Seed.listRow(questions, 0), R.id.question_ca));
    }

    /** A saved EPA draft on employee 7, by 7; answers its local id. */
    int draft() {
        // Save returns the new local id as a long, and it is narrowed to int because the screens
        // take aid as an int extra.
        UP_EPA_Audit a = new UP_EPA_Audit();
        a.setEmployeeid(7);
        a.setAuditor(7);
        a.setModule("EPA");
        return (int) Helper_EPA_Audit.Save(app, a);
    }

    /** E05: home "epa" → new → pick the employee → sections → answer, sign, finish: queued as up_epa_audit, pushed on sync. */
    @Test
    public void employeeAuditOnChosenEmployee() throws Exception {
        StandInServer server = ServerFixture.start(ServerFixture.seed());
        ServerFixture.register(true);
        seed();
        EmployeeAuditHomeActivity h = home();
        Seed.tapNav(h, R.id.mnu_new);
        EmployeeAuditStart start = Seed.open(EmployeeAuditStart.class, Seed.next(h, EmployeeAuditStart.class));
        // Tapping the employee card creates the draft; the intent for the sections screen carries
        // its aid, which is used to read the stored audit back.
        Seed.tapCard(start.findViewById(R.id.employeeView));
        Intent i = Seed.next(start, EmployeeAuditSections.class);
        UP_EPA_Audit a = Helper_EPA_Audit.getAudit(app, i.getIntExtra("aid", 0));
        assertEquals(7, a.getEmployeeid());
        assertEquals(7, a.getAuditor());
        assertEquals("EPA", a.getModule());

        EmployeeAuditSections sec = Seed.open(EmployeeAuditSections.class, i);
        sec.findViewById(R.id.floatingActionButton).performClick();
        Intent mi = Seed.await(sec, EmployeeAuditMain.class);
        int aid = mi.getIntExtra("aid", 0);
        // The main screen must open on the same local audit the start screen created.
        assertEquals(a.getLocalId(), aid);

        // The option EPA_includeGPS with value "0" is stored before EmployeeAuditMain opens, so it
        // is already in place when that screen starts.
        FlexOption gps = new FlexOption();
        gps.setOptionId(1);
        gps.setName("EPA_includeGPS");
        gps.setValue("0");
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{gps});
        EmployeeAuditMain main = Seed.open(EmployeeAuditMain.class, mi);
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.possitive)).setChecked(true);
        // Menu positions count back from the last item: finish is the last index, and signing uses
        // the item two before it; with five items, finish is 4 and the sign step uses 2.
        int finish = Seed.menuCount(main) - 1;
        Seed.menu(main, finish - 2);
        Seed.sign(main);
        // The signature is stored asynchronously, so the test polls until it is non-null and
        // non-empty before going to the finish item.
        ServerFixture.waitFor(() -> Helper_EPA_Audit.getAudit(app, aid).getSignature() != null
                && !Helper_EPA_Audit.getAudit(app, aid).getSignature().isEmpty());
        Seed.menu(main, finish);
        main.findViewById(R.id.submit_wrapper).performClick();
        // Idling after the submit click lets the submit work run before the queue, the submitted
        // flag and the answer are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("up_epa_audit", Seed.pushed(app));
        assertEquals(1, Helper_EPA_Audit.getAudit(app, aid).getSubmitted());
        assertEquals("3", Helper_EPA_Answer.getPush(app, aid, 5)[0].getAnswer());

        ServerFixture.sync(app, "up_epa_audit");
        assertEquals(7, server.pushed("EPA_Audit").get(0).get("employeeid").getAsInt());
        assertFalse(server.pushed("EPA_Audit").get(0).get("signature").getAsString().isEmpty());
        server.stop();
    }

    /** E06: a scheduled EPA in the list starts: local audit linked to it, start event, EmployeeAuditMain; its read stamp is kept. */
    @Test
    public void scheduledEmployeeAuditStarted() throws Exception {
        seed();
        EPA_Audit m = new EPA_Audit();
        m.setAuditId(901);
        m.setModule("EPA");
        m.setEmployeeid(7);
        m.setProjectid(11);
        m.setStatus(1);
        // The start date is one minute before now, in seconds since the epoch, so the start time
        // has already passed when the list is shown.
        m.setStartdate((int) (System.currentTimeMillis() / 1000) - 60);
        // sectionsJSON names section "5" as a string, the section seed() stored; the started audit
        // should get one answer row in it.
        m.setSectionsJSON("[\"5\"]");
        m.setNumber("EPA-901");
        // The read stamp is in milliseconds and is compared exactly after the start, so any
        // rewrite of it fails the check.
        long read = System.currentTimeMillis();
        m.setRead_assigned_date(read);
        Helper_EPAAudit.insertEmployeeGroupList(app, new EPA_Audit[]{m});

        EmployeeAuditHomeActivity h = home();
        // Taps the edit tag on row 1 of the list, then takes the aid from the EmployeeAuditMain
        // intent that await returns.
        Seed.row(h.findViewById(R.id.recycleView), 1).findViewById(R.id.history_edit_tag).performClick();
        int aid = Seed.await(h, EmployeeAuditMain.class).getIntExtra("aid", 0);
        assertEquals(901, Helper_EPA_Audit.getAudit(app, aid).getMasterid());
        assertEquals(1, Helper_EPA_Answer.getPush(app, aid, 5).length);
        assertEquals(1, Helper_EPAAudit.getId(app, 901).getStarted());
        assertEquals(read, Helper_EPAAudit.getId(app, 901).getRead_assigned_date());
        assertEquals("up_events", Seed.pushed(app));
    }
}
