/*
 * Robolectric tests that drive the audit module's screens in the JVM against a database seeded
 * before each test, and then check what they stored or sent. Seed.signIn and the @Before method
 * set up the shared fixture: employee 7 in user group 3, project 11, IA type 21, section 5 and
 * question 50, and most tests reuse these ids. A typical test saves a draft with
 * Helper_IA_Audit.Save, opens an activity through Seed.open, taps views and idles the main looper.
 * It then asserts on rows read back through the helpers, on the next started intent, or on the
 * last syncTYPE broadcast read by Seed.pushed. One test serves sync pages from a local HttpServer.
 */
package com.tormevel.flexsummary.flexaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAQuestion;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IASection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Question;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Section;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.junit.Assert.assertNull;
import android.appwidget.AppWidgetManager;
import android.widget.RemoteViewsService;
import com.tormevel.flexsummary.flexaudit.widget.WidgetProviderPendingAudits;
import com.tormevel.flexsummary.flexaudit.widget.WidgetServicePendingAudits;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.data.FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Section;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Answer;
import com.tormevel.flexsummary.testsupport.Fixture;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.AuditHomeActivity;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditSections;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.testsupport.Fixture;

import com.sun.net.httpserver.HttpServer;
import com.tormevel.flexsummary.flexconnector.sync.SyncUtils;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexconnector.ui.SyncHistoryActivity;
import com.tormevel.flexsummary.flexlibrary.ui.projectSelect.ExportedActivity;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import android.view.KeyEvent;
import android.widget.EditText;
import com.tormevel.flexsummary.flexlibrary.ui.CorrectiveActionActivity;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/**
 * The Robolectric runner supplies the Android framework, the main looper and the shadows that
 * every test below relies on, such as shadowOf, ShadowLooper and ShadowAlertDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditJobsTest {

    /**
     * This field is read when JUnit builds each test instance. Every helper call, intent and
     * widget lookup in the tests uses this Application.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * This runs before every test, so the ids seeded here exist whenever a test saves a draft or
     * opens a screen.
     */
    @Before
    public void seed() throws Exception {
        // Seeds group 3, project 11 and employee 7, signs the employee in, and allows the "IA"
        // module for group 3. It also binds the SyncCheck service, which the module home screens
        // wait on.
        Seed.signIn(app, "IA");
        // Type 21 is active and enabled. It is the only type seeded here, so tapping the first
        // card of AuditStart's type list picks it.
        IA_Types t = new IA_Types();
        t.setIatypeId(21);
        t.setName("Site audit");
        t.setModule("IA");
        t.setActive(1);
        t.setEnabled(1);
        Helper_IAType.insertEmployeeGroupList(app, new IA_Types[]{t});
        // Section 5 belongs to type 21. Starting sections or a scheduled audit is expected to
        // create answers for this section, and draftWithSection includes it.
        IA_Section sec = new IA_Section();
        sec.setIasectionId(5);
        sec.setTypeid(21);
        sec.setName("Housekeeping");
        sec.setDefaultOn(1);
        sec.setActive(1);
        Helper_IASection.insertGroupList(app, new IA_Section[]{sec});
        // Question 50 is the single question in section 5, so getPush(app, aid, 5) is expected to
        // return exactly one answer, and its qid is 50.
        IA_Question q = new IA_Question();
        q.setIaquestionId(50);
        q.setSectionid(5);
        q.setQuestion("Walkways clear?");
        q.setQtype(1);
        q.setActive(1);
        Helper_IAQuestion.insertEmployeeGroupList(app, new IA_Question[]{q});
    }

    /**
     * Seed.open builds and sets up the activity, then idles the main looper for up to 3 seconds so
     * that the list is filled before the test reads it.
     */
    AuditHomeActivity home() {
        return Seed.open(AuditHomeActivity.class, new Intent().putExtra("module", "IA"));
    }

    /** Row 1 of the home list (row 0 is its header). */
    View row(AuditHomeActivity h) {
        // Seed.row scrolls to the position, then measures and lays out the list at 1000 by 1000 so
        // that a view holder exists for that position.
        return Seed.row(h.findViewById(R.id.recycleView), 1);
    }

    /** E01: home "ia" → new → project, type: a draft audit is saved; starting its sections creates the answers. */
    @Test
    public void newAuditDraftSavedWithProjectAndType() throws Exception {
        // Path under test: bottom navigation "new" opens AuditStart, then the first card of the
        // project list and of the type list is tapped. With only project 11 and type 21 seeded,
        // those are the values picked.
        AuditHomeActivity h = Seed.open(AuditHomeActivity.class, new Intent().putExtra("module", "IA"));
        Seed.tapNav(h, R.id.mnu_new);
        AuditStart start = Seed.open(AuditStart.class, Seed.next(h, AuditStart.class));
        Seed.tapCard(start.findViewById(R.id.projectView));
        Seed.tapCard(start.findViewById(R.id.typeView));
        // Seed.next fails the test unless the next started activity is AuditSections. The "aid"
        // extra of that intent is the local id of the draft that AuditStart saved.
        Intent sections = Seed.next(start, AuditSections.class);
        UP_IA_Audit a = Helper_IA_Audit.getAudit(app, sections.getIntExtra("aid", 0));
        assertNotNull(a);
        // The saved draft must carry the picked project and type, the module from the home intent,
        // and employee 7, who was signed in by Seed.signIn.
        assertEquals(11, a.getProjectid());
        assertEquals(21, a.getTypeid());
        assertEquals("IA", a.getModule());
        assertEquals(7, a.getAuditor());

        AuditSections secs = Seed.open(AuditSections.class, sections);
        // The start button's work ends in a start of AuditMain. Seed.await polls up to 200 times
        // at 10 ms intervals, idling the main looper each time, until that start shows up.
        secs.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(a.getLocalId(), Seed.await(secs, AuditMain.class).getIntExtra("aid", 0));
        // The answers are created by starting the sections, not by saving the draft: question 50
        // of section 5 now has an answer row.
        assertEquals(50, Helper_IA_Answer.getPush(app, a.getLocalId(), 5)[0].getQid());
    }

    /** E01: starting an audit's sections holds the screen's orientation, so a rotation cannot recreate it under the start task. */
    @Test
    public void sectionsStartHoldsOrientation() throws Exception {
        // The draft is saved directly, without AuditStart. Save returns a long, which is narrowed
        // to the int "aid" that the screens read.
        UP_IA_Audit a = new UP_IA_Audit();
        a.setProjectid(11);
        a.setTypeid(21);
        a.setModule("IA");
        a.setAuditor(7);
        int aid = (int) Helper_IA_Audit.Save(app, a);
        // "tid" passes the type whose sections AuditSections lists; here it is type 21, from the
        // seed.
        AuditSections secs = Seed.open(AuditSections.class, new Intent().putExtra("aid", aid).putExtra("tid", 21));
        secs.findViewById(R.id.floatingActionButton).performClick();
        Seed.await(secs, AuditMain.class);
        // After the start finishes, the activity is still expected to request portrait
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, secs.getRequestedOrientation());
    }

    /** E02: a scheduled audit in the list starts: a local audit linked to it, answers, start event, AuditMain; its read stamp is kept. */
    @Test
    public void scheduledAuditStarted() throws Exception {
        // Server-side audit 900 has its start date in seconds, one minute in the past, and a
        // sections field holding a JSON list of section id 5. Starting it should produce answers
        // for that section.
        IA_Audit sched = new IA_Audit();
        sched.setIaauditId(900);
        sched.setAuditor(7);
        sched.setModule("IA");
        sched.setStatus(1);
        sched.setStartdate((int) (System.currentTimeMillis() / 1000) - 60);
        sched.setProjectid(11);
        sched.setTypeid(21);
        sched.setSections("[\"5\"]");
        sched.setNumber("IA-900");
        // The read stamp is taken in milliseconds and stored on the scheduled audit, so that the
        // test can check that starting the audit leaves it unchanged.
        long read = System.currentTimeMillis();
        sched.setRead_assigned_date(read);
        Helper_IAAudit.insertEmployeeGroupList(app, new IA_Audit[]{sched});

        AuditHomeActivity h = home();
        // Row 1 is the scheduled audit, because row 0 is the header. Its edit tag starts the audit
        // in the background, so the test awaits AuditMain rather than reading the next intent at
        // once.
        row(h).findViewById(R.id.history_edit_tag).performClick();
        int aid = Seed.await(h, AuditMain.class).getIntExtra("aid", 0);
        // The local audit's masterid links it back to server audit 900.
        assertEquals(900, Helper_IA_Audit.getAudit(app, aid).getMasterid());
        assertEquals(1, Helper_IA_Answer.getPush(app, aid, 5).length);
        // The scheduled row is marked started, keeps its read stamp, and the last push broadcast
        // carries syncTYPE "up_events".
        assertEquals(1, Helper_IAAudit.getId(app, 900).getStarted());
        assertEquals(read, Helper_IAAudit.getId(app, 900).getRead_assigned_date());
        assertEquals("up_events", Seed.pushed(app));
    }

    /** E03: a list row recycled from a coloured type, bound to a draft of unknown type, shows the layout's grey header and no type name. */
    @Test
    public void recycledRowOfUnknownTypeShowsDefaultHeader() {
        // Type 23 has a red background. The second draft uses type 99, which has no IA_Types row,
        // so it stands for a draft of unknown type.
        IA_Types t = new IA_Types();
        t.setIatypeId(23);
        t.setName("Fire audit");
        t.setModule("IA");
        t.setActive(1);
        t.setEnabled(1);
        t.setBackground("#FF0000");
        Helper_IAType.insertEmployeeGroupList(app, new IA_Types[]{t});
        for (int type : new int[]{23, 99}) {                // started in this order, so rows 1 and 2
            UP_IA_Audit d = new UP_IA_Audit();
            d.setModule("IA");
            d.setAuditor(7);
            d.setProjectid(11);
            d.setTypeid(type);
            d.setStartdate(type);
            Helper_IA_Audit.Save(app, d);
        }
        RecyclerView list = home().findViewById(R.id.recycleView);
        RecyclerView.Adapter rows = list.getAdapter();
        // A single holder is bound first to the coloured row and then to the unknown one, which is
        // how a recycled row is reused. Anything the first bind set and the second does not reset
        // would remain.
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, 1);
        rows.bindViewHolder(holder, 1);
        rows.bindViewHolder(holder, 2);
        // After the second bind the type text must be empty, and the header background must be a
        // ColorDrawable in md_grey_800.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.history_type)).getText().toString());
        assertEquals(app.getColor(R.color.md_grey_800), ((android.graphics.drawable.ColorDrawable) holder.itemView.findViewById(R.id.header_layout).getBackground()).getColor());
    }

    /** E03: a draft in the list is resumed (AuditMain) or, after confirming, deleted locally. */
    @Test
    public void draftResumedOrDeleted() throws Exception {
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("IA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(21);
        // The start date here is in milliseconds.
        d.setStartdate(System.currentTimeMillis());
        int aid = (int) Helper_IA_Audit.Save(app, d);

        AuditHomeActivity h = home();
        row(h).findViewById(R.id.history_edit_tag).performClick();
        // Resuming a draft starts AuditMain directly, so Seed.next reads the intent with no
        // waiting. The "aid" extra is the draft's local id.
        assertEquals(aid, Seed.next(h, AuditMain.class).getIntExtra("aid", 0));

        // Delete first shows a confirmation. Clicking its positive button and then idling the
        // looper lets the deletion run before the row is looked up again.
        row(h).findViewById(R.id.history_delete_tag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_IA_Audit.getAudit(app, aid));
    }

    /** E03: sync history "up_ia_audit" → delete → ExportedActivity lists my exported audit with its end date; its worded Delete, confirmed, deletes it. */
    @Test
    public void exportedAuditListedAndDeleted() {
        // This audit is marked submitted and exported and has a completion date, so the exported
        // list has an end date to show for it.
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("IA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(21);
        d.setSubmitted(1);
        d.setExported(1);
        d.setCompletedate(1700000000L);
        int aid = (int) Helper_IA_Audit.Save(app, d);
        SyncUtils.InitSyncMaster(app);
        SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
                new Intent().putExtra("type", "up_ia_audit")).setup().get();
        // The delete action of the sync history screen for "up_ia_audit" is expected to start
        // ExportedActivity.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ExportedActivity exported = Seed.open(ExportedActivity.class, Seed.next(history, ExportedActivity.class));
        ListView rows = exported.findViewById(R.id.list1);
        assertEquals(1, rows.getAdapter().getCount());
        // Idling lets the ListView lay out its children, so getChildAt(0) returns the row as the
        // screen draws it.
        ShadowLooper.idleMainLooper();
        View row = rows.getChildAt(0);                      // as the screen lays it out
        TextView endLabel = row.findViewById(R.id.history_start_date_label), end = row.findViewById(R.id.history_date);
        assertEquals(exported.getString(R.string.PX_end_date), endLabel.getText().toString());
        // Both views are compared by their window positions: the date must be on the label's line
        // (same y) and to its right (larger x), and it must not be empty.
        int[] label = new int[2], value = new int[2];
        endLabel.getLocationInWindow(label);
        end.getLocationInWindow(value);
        assertTrue("the end date reads after its label", end.getText().length() > 0 && value[1] == label[1] && value[0] > label[0]);
        View delete = row.findViewById(R.id.history_delete_tag);
        // Exactly one view in the row may carry the Delete text. It must be shown, and its
        // rectangle must lie inside the bounds of the delete tag.
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        row.findViewsWithText(words, exported.getString(R.string.PX_delete), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        int[] w = new int[2], at = new int[2];
        words.get(0).getLocationInWindow(w);
        delete.getLocationInWindow(at);
        assertTrue("Delete is worded on its control", words.get(0).isShown() && w[0] >= at[0] && w[1] >= at[1]
                && w[0] + words.get(0).getWidth() <= at[0] + delete.getWidth() && w[1] + words.get(0).getHeight() <= at[1] + delete.getHeight());
        // Seed.touch lays out the whole window and sends a down and an up at the centre of the
        // view, so the tap only works if the delete control is visible there.
        Seed.touch(exported, R.id.history_delete_tag);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Helper_IA_Audit.getAudit(app, aid));
    }

    /** E01 finish: unanswered questions hold the submit back; once answered, a QA audit is queued as up_qa_audit. */
    @Test
    public void qaAuditSubmittedWithItsType() {
        // Module QA is allowed for group 3, and a QA_includeGPS option with value "0" is stored
        // before AuditMain reads its options.
        Fixture.allow(app, 3, "QA", 1, 1, 1);
        FlexOption gps = new FlexOption();
        gps.setOptionId(1);
        gps.setName("QA_includeGPS");
        gps.setValue("0");
        Helper_FlexOption.insertFlexOptionList(app, new FlexOption[]{gps});
        IA_Types t = new IA_Types();
        t.setIatypeId(22);
        t.setName("Quality");
        t.setModule("QA");
        t.setActive(1);
        t.setEnabled(1);
        Helper_IAType.insertEmployeeGroupList(app, new IA_Types[]{t});
        // QA draft of type 22. Section 5 is included and has an answer row for question 50 that
        // holds no answer yet.
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("QA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(22);
        int aid = (int) Helper_IA_Audit.Save(app, d);
        UP_IA_Section us = new UP_IA_Section();
        us.setAid(aid);
        us.setSid(5);
        us.setIncluded(1);
        Helper_IA_Section.Save(app, us);
        UP_IA_Answer ua = new UP_IA_Answer();
        ua.setAid(aid);
        ua.setSid(5);
        ua.setQid(50);
        Helper_IA_Answer.Save(app, ua);

        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        // Seed.menuCount counts the items of the left ResideMenu, and the last of them is taken as
        // the finish page.
        int finish = Seed.menuCount(main) - 1;
        Seed.menu(main, finish);
        ListView unfinished = main.findViewById(R.id.list_finsih_sections);
        // The one unanswered section is listed as unfinished. Submitting now must send no push
        // broadcast, so Seed.pushed stays null.
        assertEquals(1, unfinished.getAdapter().getCount());
        main.findViewById(R.id.submit_wrapper).performClick();
        assertNull(Seed.pushed(app));

        // Menu item 0 is the section. Its question list is the first child of content_frame.
        Seed.menu(main, 0);
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        RadioButton yes = Seed.listRow(questions, 0).findViewById(R.id.possitive);
        // Checking the positive radio button saves the answer at once, and the value stored is
        // "3".
        yes.setChecked(true);
        assertEquals("3", Helper_IA_Answer.getPush(app, aid, 5)[0].getAnswer());
        Seed.menu(main, finish);
        // Seed.tapShown idles the looper, then asserts that the submit wrapper is shown with a
        // height before it clicks it.
        Seed.tapShown(main.findViewById(R.id.submit_wrapper));
        ShadowLooper.idleMainLooper();
        // Once submitted, the audit is pushed as "up_qa_audit" rather than an IA type, and its
        // submitted flag is 1.
        assertEquals("up_qa_audit", Seed.pushed(app));
        assertEquals(1, Helper_IA_Audit.getAudit(app, aid).getSubmitted());
    }

    /** E04: the "pending audits" widget lists my IA draft; tapping its row opens the draft in AuditMain. */
    @Test
    public void pendingAuditsWidgetOpensDraft() {
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("IA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(21);
        int aid = (int) Helper_IA_Audit.Save(app, d);

        // The shadow AppWidgetManager creates a widget instance of the provider and returns its
        // id. The factory below is asked for rows of that widget.
        int wid = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProviderPendingAudits.class, R.layout.widget_provider_layout_audit);
        // The row factory comes from the widget's RemoteViewsService. onCreate loads the rows, and
        // the single IA draft gives a count of 1.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetServicePendingAudits.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid));
        rows.onCreate();
        assertEquals(1, rows.getCount());
        // This builds the first row's views; the row's contents are not asserted.
        rows.getViewAt(0);
        // the host fills the row's click template (ACTION_VIEW to the provider) with the row's audit id
        new WidgetProviderPendingAudits().onReceive(app, new Intent(WidgetProviderPendingAudits.ACTION_VIEW)
                .putExtra(WidgetProviderPendingAudits.EXTRA_STRING, aid + ""));
        // The provider's ACTION_VIEW handling is expected to start AuditMain, with the string id
        // converted back into an int "aid".
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AuditMain.class.getName(), open.getComponent().getClassName());
        assertEquals(aid, open.getIntExtra("aid", 0));
    }

    /** D09: the audit's "corrective action" screen, "new", a name, save: a work order linked to the audit is queued and listed.
     *  Back, "save and exit" with no name yet keeps the screen open. */
    @Test
    public void correctiveActionRaisedFromAudit() {
        // draftWithSection gives one included section, so the corrective action page follows it at
        // menu index 1.
        int aid = draftWithSection();
        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 1);                                 // corrective action (after the one section)
        main.findViewById(R.id.action_new).performClick();
        CorrectiveActionActivity ca = Seed.open(CorrectiveActionActivity.class, Seed.next(main, CorrectiveActionActivity.class));
        // Back asks whether to save and exit. With the job name still empty, the positive answer
        // must leave the activity open.
        ca.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ca.isFinishing());
        ((EditText) ca.findViewById(R.id.text_jobname)).setText("Clear the walkway");
        ca.findViewById(R.id.saveButton).performClick();
        assertTrue(ca.isFinishing());
        // The work order is read back with the same arguments that
        // correctiveActionEditedAndDeleted uses. Its name, its project (taken from the audit) and
        // its submitted flag show that it was queued.
        UP_WO_WorkOrder wo = Helper_UP_WO_Order.getWOs(app, aid, true, 2).get(0);
        assertEquals("Clear the walkway", wo.getName());
        assertEquals(11, wo.getProjectid());
        assertEquals(1, wo.getSubmitted());
        // Opening the page again rebuilds its list, which must now show the new work order.
        Seed.menu(main, 1);
        assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** X4 (extra signatures): "add signatures", "add", a name signed on the pad: listed for the audit; "delete" on its row removes it. */
    @Test
    public void additionalSignatureAddedThenDeleted() {
        int aid = draftWithSection();
        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, Seed.menuCount(main) - 2);              // add signatures (before finish)
        // The new signature button shows the name field and the pad; idling lets that happen
        // before the name is typed.
        main.findViewById(R.id.action_new_signature).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.signoffName)).setText("Site manager");
        // Seed.sign draws a stroke, taps save, and waits for the serial background executor, so
        // the signature is stored before the list is read.
        Seed.sign(main);
        ListView signed = main.findViewById(R.id.listView);
        assertEquals(1, signed.getAdapter().getCount());
        // The row view is built fresh from the adapter with a null convertView, and its delete
        // button is clicked.
        signed.getAdapter().getView(0, null, signed).findViewById(R.id.action_sig_item_delete).performClick();
        ShadowLooper.idleMainLooper();
        // The list is looked up again after idling, so the count comes from the adapter after the
        // delete.
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** E03: answering a parent question away from its follow-up's trigger removes follow-ups from this audit only; another
     *  audit's follow-up to the same question stays. */
    @Test
    public void followUpRemovedFromItsOwnAuditOnly() {
        // The other audit holds follow-up question 51, whose parentid is 50. It is saved first, so
        // it already exists before the parent of the second audit is answered.
        int other = draftWithSection();
        UP_IA_Answer followUp = new UP_IA_Answer();
        followUp.setAid(other);
        followUp.setSid(5);
        followUp.setQid(51);
        followUp.setParentid(50);
        Helper_IA_Answer.Save(app, followUp);
        // In this audit the parent answer for question 50 is marked as having children, with child
        // trigger 1.
        int aid = draftWithSection();
        UP_IA_Answer parent = new UP_IA_Answer();
        parent.setAid(aid);
        parent.setSid(5);
        parent.setQid(50);
        parent.setHasChildren(1);
        parent.setChildTrigger(1);
        Helper_IA_Answer.Save(app, parent);

        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 0);
        ListView questions = (ListView) ((ViewGroup) main.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) Seed.listRow(questions, 0).findViewById(R.id.possitive)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals("3", Helper_IA_Answer.getPush(app, aid, 5)[0].getAnswer());
        assertEquals(1, Helper_IA_Answer.getPush(app, other, 5).length);
    }

    /** The view of an audit's saved weather names the place the audit was saved at, looked up from its coordinates. */
    @Test
    public void weatherViewNamesTheAuditsPlace() throws Exception {
        // The draft stores coordinates as strings and a JSON weather payload in its supervisor
        // field. The weather view is opened for this audit.
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("IA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(21);
        d.setLat("51.5");
        d.setLon("-0.12");
        d.setSupervisor("{\"data\":{\"current_condition\":[{\"temp_C\":\"12\"}]}}");
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("aid", (int) Helper_IA_Audit.Save(app, d));
        // Placed replaces only the address lookup, so the place name can be known before the test
        // runs.
        Placed weather = new Placed();
        weather.setArguments(args);
        // A plain FragmentActivity hosts the view. commitNow attaches it synchronously, so
        // getView() is not null on the next line.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weather).commitNow();
        TextView place = weather.getView().findViewById(R.id.location);
        // The loop waits up to about 2 seconds, 200 rounds of 10 ms, idling the main looper each
        // round until the location text is filled.
        for (int n = 0; n < 200 && place.length() == 0; n++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The expected text is 51.5 and -0.12 as Java prints doubles, joined by a comma as
        // Placed.getAddress does.
        assertEquals("51.5,-0.12", place.getText().toString());
    }

    /** The weather view, its address lookup answering with the coordinates it is handed (a device asks its geocoder). */
    public static class Placed extends com.tormevel.flexsummary.flexaudit.ui.audits.process.view.SectionWorldWeather {
        @Override
        public String getAddress(double lat, double lng) {
            // Concatenating doubles uses Double.toString, so 51.5 and -0.12 keep their usual
            // decimal form.
            return lat + "," + lng;
        }
    }

    /** A draft IA audit with the one section included; answers its local id. */
    int draftWithSection() {
        // Saves an IA draft of type 21 for project 11 and auditor 7, then a section row that
        // includes section 5. No answer rows are created here.
        UP_IA_Audit d = new UP_IA_Audit();
        d.setModule("IA");
        d.setAuditor(7);
        d.setProjectid(11);
        d.setTypeid(21);
        int aid = (int) Helper_IA_Audit.Save(app, d);
        UP_IA_Section us = new UP_IA_Section();
        us.setAid(aid);
        us.setSid(5);
        us.setIncluded(1);
        Helper_IA_Section.Save(app, us);
        return aid;
    }

    /** X4 (module attachments): the audit's attachments screen, "gallery", a picture picked: stored for the audit and listed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // the picked picture is decoded by ImageDecoder
    public void galleryPictureAddedToAudit() throws Exception {
        // Storage and location are granted up front, so the attachment screen's permission checks
        // pass without a dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,   // storage and location allowed
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int aid = draftWithSection();
        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 3);                                 // attachments (SectionPhotosAll)
        View gooey = main.findViewById(R.id.gooey_menu_gallery);
        // The menu view gets a fixed 800 by 600 layout so the touch coordinates below fall on
        // known spots.
        gooey.layout(0, 0, 800, 600);
        for (float[] xy : new float[][]{{400, 500}, {515, 223}}) {   // open the menu, then its third item: gallery image
            // Each down and up pair at the same point is a tap on that spot.
            gooey.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
            gooey.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
        }
        ShadowLooper.idleMainLooper();
        Intent pick = com.tormevel.flexsummary.flextask.TaskJobsTest.picked(main);
        // The started intent carries an EXTRA_INTENT whose action is GET_CONTENT, the gallery
        // request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A 50 by 50 PNG is written to the cache directory, and its file Uri is returned as the
        // picked picture's data.
        File png = new File(app.getCacheDir(), "walkway.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The looper is idled for up to 1 second so the picture can be decoded and saved before
        // the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One photo is stored for the audit, and the picture list shows one item.
        assertEquals(1, Helper_Photo.getPhotos(app, aid, true, 2).size());
        RecyclerView list = main.findViewById(R.id.pictureView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** D09: a raised corrective action is opened for editing, then deleted, from its row's controls. */
    @Test
    public void correctiveActionEditedAndDeleted() {
        int aid = draftWithSection();
        // The work order points at the audit through its string sourceid, with app 2, questionid
        // -1 and a name. It is saved directly, without the corrective action screen.
        UP_WO_WorkOrder wo = new UP_WO_WorkOrder();
        wo.setSourceid("" + aid);
        wo.setApp(2);
        wo.setQuestionid(-1);
        wo.setName("Clear the walkway");
        int woid = (int) Helper_UP_WO_Order.Save(app, wo);
        AuditMain main = Seed.open(AuditMain.class, new Intent().putExtra("aid", aid));
        Seed.menu(main, 1);                                 // corrective action
        ListView list = main.findViewById(R.id.listView);
        Seed.listRow(list, 0).findViewById(R.id.action_wo_item_edit).performClick();
        // Edit starts CorrectiveActionActivity with the work order's id in "woid".
        assertEquals(woid, Seed.next(main, CorrectiveActionActivity.class).getIntExtra("woid", 0));
        // Delete is checked right after the click, with no dialog answered, so it must remove the
        // work order at once.
        Seed.listRow(list, 0).findViewById(R.id.action_wo_item_delete).performClick();
        assertEquals(0, Helper_UP_WO_Order.getWOs(app, aid, true, 2).size());
    }

    /** E04: the widget's refresh icon keeps its "new audit" button (a device rebuilds the widget from the views sent). */
    @Test
    public void pendingAuditsWidgetRefreshKeepsNewAudit() {
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int wid = widgets.createWidget(WidgetProviderPendingAudits.class, R.layout.widget_provider_layout_audit);
        // The shadow now rebuilds the widget's views from the RemoteViews sent on each update, as
        // a device does. A click handler that is not re-sent is lost.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // ACTION_UPDATE is the refresh. Afterwards the rebuilt view's "new audit" button must
        // still have a click listener.
        new WidgetProviderPendingAudits().onReceive(app, new Intent(WidgetProviderPendingAudits.ACTION_UPDATE));
        View w = widgets.getViewFor(wid);
        assertTrue(w.findViewById(R.id.newAudit).hasOnClickListeners());
    }

    /** Sync pull: a forced section pull whose second page fails keeps the local sections it never got to. */
    @Test
    public void forcedSectionPullStoppedEarlyKeepsRows() throws Exception {
        // page 1 brings section 6 and announces more; page 2 answers HTTP 500
        String page = "{\"result\":1,\"more\":true,\"updateTime\":1,\"files\":[{\"data\":\"{\\\"iasectionId\\\":6,\\\"typeid\\\":21,\\\"active\\\":1}\"}]}";
        // A one-element array lets the handler lambda count requests, which it could not do with a
        // local int.
        int[] calls = {0};
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = page.getBytes("UTF-8");
            // The first request gets 200 and each later one 500, both with the same body.
            ex.sendResponseHeaders(calls[0]++ == 0 ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            ConnectionState cs = new ConnectionState();
            cs.setBaseURL("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            SyncUtils.InitSyncMaster(app);
            // The section pull runs synchronously against the local server, with true as the last
            // argument for the forced pull.
            new Helper_IASection().doSync(app, cs, Helper_Sync.getSyncName(app, "ia_section"), new SyncHistory(), true);
        } finally {
            // The server is stopped in finally, so it is freed even if the sync throws.
            http.stop(0);
        }
        // Exactly two requests are made: the announced second page fails, and no third is made.
        assertEquals(2, calls[0]);
        // Section 6 from the first page is stored, and section 5 from the seed is kept even though
        // the pull stopped early.
        assertNotNull(Helper_IASection.getId(app, 6));
        assertNotNull(Helper_IASection.getId(app, 5));
    }
}
