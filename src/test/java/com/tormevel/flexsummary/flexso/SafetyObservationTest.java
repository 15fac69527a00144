package com.tormevel.flexsummary.flexso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.Seed;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexso.ui.SOHomeActivity;
import com.tormevel.flexsummary.flexlibrary.ui.kotlin.CameraXActivity;
import com.tormevel.flexsummary.flexso.ui.viewSO.SOActivity;
import com.tormevel.flexsummary.flextask.TaskJobsTest;
import com.tormevel.flexsummary.testsupport.Fixture;
import com.tormevel.flexsummary.testsupport.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafetyObservationTest {

    Application app = RuntimeEnvironment.getApplication();

    /** E09: home "so" → new; finish is refused without a project, then with one the record is queued. */
    @Test
    public void observationSubmittedWithProject() throws Exception {
        Seed.signIn(app, "SO");
        Fixture.plainCategory(app, 11);
        SOHomeActivity h = Seed.open(SOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SOActivity so = Seed.open(SOActivity.class, Seed.next(h, SOActivity.class));
        int id = so.getSO().getLocalId();

        Seed.menu(so, 2);
        assertEquals(app.getString(R.string.PX_select_PROJECTTEXT), ShadowToast.getTextOfLatestToast());
        assertNull(Seed.pushed(app));

        Seed.tapCard(so.findViewById(R.id.projectView));
        // the number observed: a count too long for an int is not taken, the last one stays
        EditText number = so.findViewById(R.id.text_number);
        number.setText("12");
        number.setText("123456789012");
        assertEquals(12, Helper_SO_record.getRecord(app, id).getNumber());
        // the draft in the home list: its header (project, type, date) reads though the project's category has no colour
        OnScreen.assertHeaderReads(Seed.row(Seed.open(SOHomeActivity.class, new Intent()).findViewById(R.id.recycleView), 0));
        Seed.menu(so, 2);
        UP_SO_record r = Helper_SO_record.getRecord(app, id);
        assertEquals(11, r.getProjectid());
        assertEquals(7, r.getOwner());
        assertEquals(1, r.getSubmitted());
        assertEquals("up_so_record", Seed.pushed(app));
        Seed.next(so, SOHomeActivity.class);
    }

    /** E09 photos: the attachments' "+" fans out gallery and camera; the first picks an image, the second opens the camera. */
    @Test
    public void photoMenuOffersGalleryAndCamera() throws Exception {
        Seed.signIn(app, "SO");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SOHomeActivity h = Seed.open(SOHomeActivity.class, new Intent());
        Seed.tapNav(h, R.id.mnu_new);
        SOActivity so = Seed.open(SOActivity.class, Seed.next(h, SOActivity.class));
        Seed.menu(so, 1);                                   // attachments (SectionPhotosAll, photos only)
        View gooey = so.findViewById(R.id.gooey_menu_gallery);
        gooey.layout(0, 0, 800, 600);
        tap(gooey, 400, 500);                               // open the fan
        tap(gooey, 188, 288);                               // its first item: gallery
        Intent pick = TaskJobsTest.picked(so);
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        tap(gooey, 400, 500);
        tap(gooey, 612, 288);                               // its second: camera
        Intent cam = shadowOf(so).getNextStartedActivityForResult().intent;
        assertEquals(CameraXActivity.class.getName(), cam.getComponent().getClassName());
    }

    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
