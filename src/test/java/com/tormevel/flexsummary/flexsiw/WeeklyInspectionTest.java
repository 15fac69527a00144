/*
 * Walks the weekly site inspection flow from its home screen under Robolectric. With the "WSI"
 * sign-in and one active question section seeded, it creates an inspection for project 11 and
 * checks the draft's owner and answer rows, then finishes it. Finishing is refused until Seed.sign
 * has supplied a signature, and after the question is answered good the submit queues the
 * inspection for upload.
 */
package com.tormevel.flexsummary.flexsiw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexsiw.ui.WeeklySiHomeActivity;
import com.tormevel.flexsummary.flexsiw.ui.inspection.InspectionMain;
import com.tormevel.flexsummary.flexsiw.ui.inspection.InspectionStart;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeeklyInspectionTest {

    Application app = RuntimeEnvironment.getApplication();

    /** F01: home "wsi" → new → project → sign, answer, finish: queued as up_si_weeklyInspection. */
    @Test
    public void inspectionCreatedForProject() throws Exception {
        Seed.signIn(app, "WSI");
        Fixture.plainCategory(app, 11);
        WeeklyQuestions q = new WeeklyQuestions();
        q.setWeeklyinspectionsectionsId(60);
        q.setName("Scaffolds tagged");
        q.setActive(1);
        // Section 60 is the only active question, so the new inspection's first answer row must
        // point at it.
        Helper_WeeklyQuestions.insertHistoryList(app, new WeeklyQuestions[]{q});

        WeeklySiHomeActivity h = Seed.open(WeeklySiHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        InspectionStart start = Seed.open(InspectionStart.class, Seed.next(h, InspectionStart.class));
        start.findViewById(R.id.floatingActionButton).performClick();
        // Without a chosen project the floating button only shows a toast naming the missing
        // choice.
        assertEquals(app.getString(R.string.PX_please_select_PROJECTTEXT_first), ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue untouched, so the later Seed.await still finds
        // the intent the second press starts.
        assertNull(shadowOf(start).peekNextStartedActivity());

        Seed.tapCard(start.findViewById(R.id.projectView));
        start.findViewById(R.id.floatingActionButton).performClick();
        Intent i = Seed.await(start, InspectionMain.class);
        // The inspection's local id; every lookup below is keyed by it.
        int iid = i.getIntExtra("iid", 0);
        UP_SI_WeeklyInspection in = Helper_SI_WeeklyInspection.getInspection(app, iid);
        assertEquals(11, in.getProjectid());
        assertEquals(7, in.getOwner());
        assertEquals(60, Helper_SI_WeeklyAnswer.getPush(app, iid)[0].getSectionid());
        // the draft in the home list: its header reads though the project's category has no colour
        OnScreen.assertHeaderReads(Seed.row(Seed.open(WeeklySiHomeActivity.class, new Intent()).findViewById(R.id.recycleView), 0));

        // finishing without the signature is refused (nothing queued) and opens the pad
        InspectionMain main = Seed.open(InspectionMain.class, i);
        // The finish page is the last menu entry; its index is taken once and reused after
        // signing, which relies on the menu keeping its length.
        int finish = Seed.menuCount(main) - 1;
        Seed.menu(main, finish);
        assertEquals(app.getString(R.string.PX_signature_required), ShadowToast.getTextOfLatestToast());
        // Nothing may be queued for upload while the signature is missing.
        assertNull(Seed.pushed(app));
        Seed.sign(main);

        // the question answered (good), finishing queues the inspection for upload
        Seed.menu(main, 1);
        // Menu entry 1 shows the questions; tapping the good option on the first row must store
        // result 1 on its answer.
        Seed.listRow(main.findViewById(R.id.listview), 0).findViewById(R.id.question_good_wrapper).performClick();
        assertEquals(1, Helper_SI_WeeklyAnswer.getPush(app, iid)[0].getResult());
        Seed.menu(main, finish);
        // Submit is clicked on the finish page, then the looper runs so the queued upload is
        // recorded before it is checked.
        main.findViewById(R.id.submit_wrapper).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("up_si_weeklyInspection", Seed.pushed(app));
        // The inspection row's submit flag becomes 1 once it is queued.
        assertEquals(1, Helper_SI_WeeklyInspection.getInspection(app, iid).getSubmit());
    }
}
