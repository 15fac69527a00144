package com.tormevel.flexsummary.flexsbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SBOJobsTest {

    Application app = RuntimeEnvironment.getApplication();

    /** E07: home "sbo" → new saves an observation draft; starting its sections creates the answers and opens it. */
    @Test
    public void newObservationStartsWithItsQuestions() throws Exception {
        Seed.signIn(app, "SBO");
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
        q.setActive(1);
        Helper_SBO_Question.insertEmployeeGroupList(app, new SBO_Question[]{q});

        SBOHomeActivity h = Seed.open(SBOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        Intent i = Seed.next(h, SBOSections.class);
        int aid = i.getIntExtra("aid", 0);
        assertEquals(7, Helper_SBO_Audit.getAudit(app, aid).getAuditor());

        SBOSections sec = Seed.open(SBOSections.class, i);
        sec.findViewById(R.id.floatingActionButton).performClick();
        Intent main = Seed.await(sec, SBOMain.class);
        assertEquals(aid, main.getIntExtra("aid", 0));
        UP_SBO_Answer[] answers = Helper_SBO_Answer.getAll(app, aid);
        assertEquals(1, answers.length);
        assertEquals(50, answers[0].getQid());

        // finishing without a project is refused and nothing is queued
        SBOMain sbo = Seed.open(SBOMain.class, main);
        Seed.menu(sbo, Seed.menuCount(sbo) - 1);
        assertEquals(app.getString(R.string.PX_you_must_select_PROJECTTEXT_before_submitting_this), ShadowToast.getTextOfLatestToast());
        assertNull(Seed.pushed(app));
    }

    /** E08: the "pending SBO" widget's new button saves an observation draft and opens its sections. */
    @Test
    public void pendingSBOWidgetStartsNewObservation() throws Exception {
        Seed.signIn(app, "SBO");
        new WidgetProviderPendingSBO().onReceive(app, new Intent(WidgetProviderPendingSBO.ACTION_NEW));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SBOSections.class.getName(), open.getComponent().getClassName());
        assertEquals(7, Helper_SBO_Audit.getAudit(app, open.getIntExtra("aid", 0)).getAuditor());
    }
}
