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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper__UP_DSE_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.dse.DSE_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.dse.UP_DSE_Assessment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DSEAssessmentTest {

    Application app = RuntimeEnvironment.getApplication();

    /** F03: home "dse" → new → pick the employee: the assessment is saved; its sections start with the answers. */
    @Test
    public void assessmentOfChosenEmployee() throws Exception {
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

        DSEHomeActivity h = Seed.open(DSEHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        AssessmentStart start = Seed.open(AssessmentStart.class, Seed.next(h, AssessmentStart.class));
        Seed.tapCard(start.findViewById(R.id.employeeView));
        Intent i = Seed.next(start, AssessmentSections.class);
        UP_DSE_Assessment a = Helper__UP_DSE_Assessment.getAssessment(app, i.getIntExtra("aid", 0));
        assertEquals(7, a.getEmployeeid());
        assertEquals(7, a.getAuditor());

        AssessmentSections sec = Seed.open(AssessmentSections.class, i);
        sec.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(a.getLocalId(), Seed.await(sec, AssessmentMain.class).getIntExtra("aid", 0));
        assertEquals(80, Helper_DSE_Answer.getAll(app, a.getLocalId())[0].getQid());
    }
}
