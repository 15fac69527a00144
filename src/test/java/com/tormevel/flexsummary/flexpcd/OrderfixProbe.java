package com.tormevel.flexsummary.flexpcd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexpcd.ui.PcdHomeActivity;
import com.tormevel.flexsummary.flexpcd.ui.PcdMain;
import com.tormevel.flexsummary.flexpcd.ui.ViewProcedureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

public class OrderfixProbe extends PcdJobsTest {
    void probe() {
        PcdHomeActivity home = Robolectric.buildActivity(PcdHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        RecyclerView list = home.findViewById(R.id.recycle_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_master).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        PcdMain main = Robolectric.buildActivity(PcdMain.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewProcedureFragment view = (ViewProcedureFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        view.onPageChanged(0, 1);
        main.findViewById(R.id.button2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.nextButton).performClick();
        System.err.println("PROBE before idle: clock=" + SystemClock.uptimeMillis() + " paused=" + ShadowChoreographer.isPaused()
                + " delay=" + ShadowChoreographer.getFrameDelay() + " nextVsync=" + ShadowChoreographer.getNextVsyncTime()
                + " mainIdle=" + shadowOf(android.os.Looper.getMainLooper()).isIdle()
                + " next=" + shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
        ShadowLooper.idleMainLooper();
        ViewGroup panel = main.findViewById(R.id.signaturePanel);
        View pad = panel.getChildAt(0);
        System.err.println("PROBE after idle: clock=" + SystemClock.uptimeMillis() + " panel=" + panel.getWidth() + "x" + panel.getHeight()
                + " pad=" + pad.getWidth() + "x" + pad.getHeight() + " layoutReq=" + panel.isLayoutRequested()
                + " attached=" + panel.isAttachedToWindow()
                + " next=" + shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime()
                + " nextVsync=" + ShadowChoreographer.getNextVsyncTime());
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        System.err.println("PROBE getsign enabled=" + main.findViewById(R.id.getsign).isEnabled());
    }

    @Test public void p1() { probe(); }
    @Test public void p2() { probe(); }
    @Test public void p3() { probe(); }
}
