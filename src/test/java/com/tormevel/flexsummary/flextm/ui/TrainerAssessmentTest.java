/*
 * Robolectric tests walk the trainer assessment flow across three screens. The home screen's "new"
 * tab starts TrainingStart, which creates an assessment and starts TrainingMain with the
 * assessment's local id in the "aid" extra. TrainingMain's side menu then swaps pages into
 * content_frame. Each started intent is taken from the shadow activity and used to build the next
 * screen, so extras pass on exactly as the app set them. The static helpers tap side-menu items,
 * fetch the current page and draw signatures; menu must run before page or sign, because the new
 * fragment only exists once the looper is idled.
 */
package com.tormevel.flexsummary.flextm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TM_AppQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_MasterQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flextm.ui.assessments.TrainingMain;
import com.tormevel.flexsummary.flextm.ui.assessments.TrainingStart;
import com.tormevel.flexsummary.testsupport.Fixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainerAssessmentTest {

    /** Taps the side-menu item with this label. */
    static void menu(Activity a, String label) {
        // The ResideMenu is taken as child 0 of the decor view, and each item's label as its child
        // 1. Every left-side item whose text matches is clicked.
        for (ResideMenuItem i : ((ResideMenu) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0)).getMenuItems(ResideMenu.DIRECTION_LEFT)) {
            if (label.equals(((TextView) i.getChildAt(1)).getText().toString())) i.performClick();
        }
        // Idling commits the fragment change the tap posted, so page() then returns the new page.
        ShadowLooper.idleMainLooper();
    }

    static View page(TrainingMain main) {
        // Returns the view of whatever fragment sits in content_frame. That view is null until a
        // menu tap has put a fragment there and the looper has run.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Draws a stroke on the signature pad under this view and taps its save button. */
    static void sign(View root) {
        ViewGroup panel = root.findViewById(R.id.signaturePanel);
        // EXACTLY specs give the panel a fixed 400 by 200 size; without a measure and layout, the
        // pad would have zero size and could not take a stroke.
        panel.measure(400 | View.MeasureSpec.EXACTLY, 200 | View.MeasureSpec.EXACTLY);
        panel.layout(0, 0, 400, 200);
        // The drawing pad is taken to be the panel's last child.
        View pad = panel.getChildAt(panel.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Down, move and up events at three different points, 50 and 90 ms apart, form one stroke,
        // so the pad holds a non-empty drawing when save is tapped.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 300, 40, 0));
        root.findViewById(R.id.getsign).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** H05: home "new" → employee and app-assessed module → assessment created and opened → questions answered, both signatures, finish: submitted and queued as up_tm_assessment. */
    @Test
    public void assessmentIsSignedAndSubmitted() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        Fixture.allow(app, 3, "TAA", 1, 1, 0);
        Employee_m e = new Employee_m();
        e.setEmployeeId(9);
        e.setFirstname("Ann");
        e.setSurname("Lee");
        e.setStatus(1);
        Employee_m user = new Employee_m();
        user.setEmployeeId(5);
        user.setUsername("boss");
        user.setSurname("Zed");
        user.setUsergroup(3);
        user.setStatus(1);
        user.setUser_active(1);
        Helper_Employee.insertEmployeeList(app, new Employee_m[]{e, user});
        TrainingModule m = new TrainingModule();
        m.setModulelistId(4);
        m.setName("Forklift");
        m.setDeliverymethod(7);
        m.setActive(1);
        Helper_TrainingModules.insertEmployeeGroupList(app, new TrainingModule[]{m});
        TM_MasterQuestions[] qs = new TM_MasterQuestions[2];
        for (int i = 0; i < 2; i++) {
            qs[i] = new TM_MasterQuestions();
            qs[i].setAppquestionsId(30 + i);
            qs[i].setModuleid(4);
            qs[i].setQuestion("Q" + i);
            qs[i].setType(3);
            qs[i].setActive(1);
        }
        Helper_TM_AppQuestions.insertHistoryList(app, qs);

        TrainerAssessmentHome home = Robolectric.buildActivity(TrainerAssessmentHome.class).setup().get();
        // The sync-completed broadcast is sent and the looper idled, so any receiver on the home
        // screen runs before the navigation tap.
        app.sendBroadcast(new Intent("com.tormevel.flexsummary.SyncCompleted"));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mnu_new, 0);
        // getNextStartedActivity removes the intent it returns, so a second call without a new
        // start returns null.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingStart.class.getName(), next.getComponent().getClassName());

        // Set before TrainingStart is built, so the AsyncTasks it starts finish inline and the
        // assessment row exists when TrainingMain is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TrainingStart start = Robolectric.buildActivity(TrainingStart.class, next).setup().get();
        start.findViewById(R.id.floatingActionButton).performClick();
        // Tapping the action button before any selection only toasts, and the null check below
        // confirms no screen was started.
        assertEquals("Please select employee and type of course", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        RecyclerView employees = start.findViewById(R.id.employeeView);
        employees.measure(0, 0);
        employees.layout(0, 0, 1000, 1000);
        // The assertion on eid below shows that row 0 is employee 9 and not the user record with
        // id 5.
        employees.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        start.findViewById(R.id.floatingActionButton).performClick();
        ShadowLooper.idleMainLooper();

        next = shadowOf(start).getNextStartedActivity();
        assertEquals(TrainingMain.class.getName(), next.getComponent().getClassName());
        UP_TM_Assessment a = Helper_TM_Assessment.getTraining(app, next.getIntExtra("aid", 0));
        assertEquals(9, a.getEid());
        assertEquals(4, a.getMid());
        // The assessor is 5, the employee id given to the seeded user record.
        assertEquals(5, a.getAssessor());
        // One answer row is created per active question of module 4, so two here.
        assertEquals(2, Helper_TM_Answer.getAll(app, a.getLocalId()).length);
        assertEquals(1, Helper_TM_Answer.getAll(app, a.getLocalId())[0].getStatus()); // answered, not N/A (0)

        TrainingMain main = Robolectric.buildActivity(TrainingMain.class, next).setup().get();
        menu(main, main.getString(R.string.PX_assessment));
        ListView list = (ListView) page(main);
        // Rows are built straight from the adapter with no recycled view and the positive button
        // is tapped on each; the later submission depends on these answers being recorded.
        for (int i = 0; i < 2; i++) list.getAdapter().getView(i, null, list).findViewById(R.id.possitive).performClick();
        menu(main, main.getString(R.string.PX_finish));
        // Finishing before any signature is refused with the assessor-signature toast, and the
        // flow continues on the same screen.
        assertEquals(main.getString(R.string.PX_assessor_signature_required), ShadowToast.getTextOfLatestToast());
        menu(main, main.getString(R.string.PX_auditor_signature));
        sign(page(main));
        menu(main, main.getString(R.string.PX_EMPLOYEETITLE_signature));
        sign(page(main));
        menu(main, main.getString(R.string.PX_finish));
        page(main).findViewById(R.id.submit_wrapper).performClick();
        page(main).findViewById(R.id.submit_wrapper).performClick(); // the second tap goes without a location fix
        // The assessment is re-read from the database by its local id, so the asserts check stored
        // values and not the object held since creation.
        a = Helper_TM_Assessment.getTraining(app, a.getLocalId());
        assertEquals(1, a.getSubmitted());
        assertTrue(a.getAssessor_signature().length() > 0 && a.getEmployee_signature().length() > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "up_tm_assessment".equals(i.getStringExtra("syncTYPE"))));
        // After a successful submit the screen finishes itself.
        assertTrue(main.isFinishing());
    }

    /** H05 finish: the first tap before a location fix only warns; the assessment stays unsubmitted and open. */
    @Test
    public void firstFinishWithoutLocationOnlyWarns() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.signIn(app, 5, 0, 3);
        UP_TM_Assessment a = new UP_TM_Assessment();
        a.setEid(9);
        a.setMid(4);
        a.setAssessor(5);
        a.setAssessor_signature("sig");
        a.setEmployee_signature("sig");
        // The assessment is saved straight to the database with both signatures already set, so
        // finishing fails on location only. Save's long id is narrowed to int to match the int
        // "aid" extra TrainingMain reads.
        int aid = (int) Helper_TM_Assessment.Save(app, a);

        TrainingMain main = Robolectric.buildActivity(TrainingMain.class, new Intent().putExtra("aid", aid)).setup().get();
        menu(main, main.getString(R.string.PX_finish));
        page(main).findViewById(R.id.submit_wrapper).performClick();
        // Submitted stays 0 and the activity is not finishing, so a single tap changes no stored
        // state.
        assertEquals(0, Helper_TM_Assessment.getTraining(app, aid).getSubmitted());
        assertFalse(main.isFinishing());
    }
}
