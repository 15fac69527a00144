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
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 40, 0));
        System.err.println("PROBE pre-click panel=" + panel.getWidth() + "x" + panel.getHeight() + " en=" + main.findViewById(R.id.getsign).isEnabled()
            + " sameGetsign=" + (main.findViewById(R.id.getsign).getParent() != null) + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
            + " panelIsSame=" + (panel == main.findViewById(R.id.signaturePanel)));
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            if (e.getValue().length > 3 && !e.getKey().getName().startsWith("main")) System.err.println("PROBE T0 " + e.getKey().getName() + " " + e.getKey().getState() + " " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getValue(), Math.min(12, e.getValue().length))));
        main.findViewById(R.id.getsign).performClick();
        ShadowLooper.idleMainLooper();
        System.err.println("PROBE toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        menu(main, main.getString(R.string.PX_finish));
        ShadowLooper.idleMainLooper();
        if (com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read.getPush(app) == null) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            System.err.println("PROBE THREAD " + e.getKey().getName() + " " + java.util.Arrays.toString(e.getValue()).substring(0, Math.min(1500, java.util.Arrays.toString(e.getValue()).length())));
        System.err.println("PROBE finishing=" + main.isFinishing() + " push=" + java.util.Arrays.toString(com.tormevel.flexsummary.flexlibrary.content.helper.upload.pcd.Helper_UP_PCD_read.getPush(app))
            + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test public void p1() { probe(); }
    @Test public void p2() { probe(); }
    @Test public void p3() { probe(); }
    @Test public void p4() { probe(); }
    @Test public void p5() { probe(); }
    @Test public void p6() { probe(); }
}
