/*
 * Seeds a signed-in user with one asset named "Drill", an overdue inspection and a maintenance
 * record that starts tomorrow. It then creates each home-screen widget through Robolectric's
 * ShadowAppWidgetManager and checks several things: the overview counts and where they sit, that
 * each count can be read against its colour, the single row that each list widget's
 * RemoteViewsFactory produces, and which activity each tap starts. The second test needs no seeded
 * rows, because it only follows the overview's two tappable areas to the screens they open.
 */
package com.tormevel.flexsummary.flexeq.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.EquipmentSeed;
import com.tormevel.flexsummary.flexeq.ui.CheckOutAssets;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** C27: the overview counts my overdue inspection under inspections and my due maintenance under maintenance, each list widget's rows show my asset, and the check-out button opens check-out. */
    @Test
    public void widgetsShowMyWorkAndOpenScreens() {
        Application app = EquipmentSeed.signedIn();
        // Both tables are emptied before inserting, so the overview counts can only come from the
        // two rows added below; any row already there would change the expected "( 1 )" and "( 0
        // )".
        Helper_Equipment_Inspections.deleteAllRows(app);
        Helper_Equipment_Maintenance.deleteAllRows(app);
        EquipmentSeed.asset(1, "Drill", 0);
        // Times are epoch seconds. due is now plus 86400 (one day ahead), and overdue is due minus
        // 172800, which is one day before now. The inspection is therefore late and the
        // maintenance is not yet due.
        long due = System.currentTimeMillis() / 1000 + 86400, overdue = due - 2 * 86400;
        Equipment_Inspections i = new Equipment_Inspections();
        i.setEquipmentinspectionId(30);
        i.setEquipmentid(1);
        // The inspector is the signed-in EID, which is what makes this inspection count as the
        // user's own work.
        i.setInspector(EquipmentSeed.EID);
        i.setStatus(1);
        i.setDuedate(overdue);
        Helper_Equipment_Inspections.insertHistoryList(app, new Equipment_Inspections[]{i});
        Equipment_Maintenance m = new Equipment_Maintenance();
        m.setEquipmentmaintenancerecordId(40);
        m.setEquipmentid(1);
        m.setOperator(EquipmentSeed.EID);
        m.setStatus(1);
        // A start date one day ahead makes the maintenance due but not overdue, which is why
        // OverdueMain is expected to read "( 0 )".
        m.setStartdate(due);
        Helper_Equipment_Maintenance.insertHistoryList(app, new Equipment_Maintenance[]{m});

        ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
        // createWidgets returns an array of new widget ids; one widget is asked for, so index 0 is
        // its id.
        int overview = wm.createWidgets(WidgetProviderOverview.class, R.layout.widget_overview, 1)[0];
        View box = wm.getViewFor(overview);
        assertEquals("( 1 )", ((TextView) box.findViewById(R.id.Due)).getText().toString());
        TextView late = box.findViewById(R.id.Overdue), lateMaint = box.findViewById(R.id.OverdueMain);
        // The parent layout is compared instead of the label, so the assertion proves which area
        // (inspections or maintenance) the count is drawn in.
        assertEquals("overdue inspection under inspections", box.findViewById(R.id.layout_inspection), late.getParent());
        assertEquals("( 1 )", late.getText().toString());
        assertEquals("due maintenance not overdue", box.findViewById(R.id.layout_maintenance), lateMaint.getParent());
        assertEquals("( 0 )", lateMaint.getText().toString());
        for (int count : new int[]{R.id.Due, R.id.Overdue, R.id.toDate, R.id.DueMain, R.id.OverdueMain, R.id.toDateMain}) {
            TextView t = box.findViewById(count);
            // 4.5:1 is the WCAG contrast minimum for normal text. The cast assumes every count has
            // a plain ColorDrawable background; any other background would throw
            // ClassCastException instead of failing the assertion.
            assertTrue("count reads on its colour", ColorUtils.calculateContrast(t.getCurrentTextColor(), ((ColorDrawable) t.getBackground()).getColor()) >= 4.5);
        }
        // Each pair is a list widget provider and the RemoteViewsService that feeds its rows; both
        // entries are used together in the loop below.
        Class<?>[][] lists = {{WidgetProviderMyInspections.class, WidgetServiceMyInspections.class},
                {WidgetProviderMyMaintenance.class, WidgetServiceMyMaintenance.class},
                {WidgetProviderUnread.class, WidgetServiceUnread.class},
                {WidgetProviderUnreadMaintenance.class, WidgetServiceUnreadMaintenance.class}};
        for (Class<?>[] l : lists) {
            @SuppressWarnings("unchecked")
            int id = wm.createWidgets((Class<? extends AppWidgetProvider>) l[0], R.layout.widget_provider_layout, 1)[0];
            @SuppressWarnings("unchecked")
            RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService((Class<? extends RemoteViewsService>) l[1])
                    .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            // onCreate and then onDataSetChanged are called in the order a widget host uses,
            // before getCount and getViewAt are read.
            rows.onCreate();
            rows.onDataSetChanged();
            assertEquals(l[1].getSimpleName(), 1, rows.getCount());
            // apply inflates the row's RemoteViews into real views under a throwaway FrameLayout,
            // so the text of the content view can be read.
            TextView name = rows.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.content);
            assertEquals(l[1].getSimpleName(), "Drill", name.getText().toString());
        }
        int buttons = wm.createWidgets(WidgetProviderCheckIN_CheckOUT.class, R.layout.widget_assignment, 1)[0];
        // The click is expected to start CheckOutAssets directly; the shadow application records
        // that launch.
        wm.getViewFor(buttons).findViewById(R.id.home_out).performClick();
        assertEquals(CheckOutAssets.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The overview's inspection and maintenance areas open my inspections and my maintenance, as the notifications do. */
    @Test
    public void overviewTapsOpenMyLists() {
        Application app = EquipmentSeed.signedIn();
        ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
        // No work rows are seeded here, since only the click targets of the overview matter.
        int overview = wm.createWidgets(WidgetProviderOverview.class, R.layout.widget_overview, 1)[0];
        wm.getViewFor(overview).findViewById(R.id.layout_inspection).performClick();
        // Posted main-thread work is run so the launch caused by the click is recorded before it
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(com.tormevel.flexsummary.flexeq.ui.personal.MyInspections2.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the launch it returns, so this assertion sees only the
        // maintenance launch and not the earlier inspection one.
        wm.getViewFor(overview).findViewById(R.id.layout_maintenance).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(com.tormevel.flexsummary.flexeq.ui.personal.MyMaintenance2.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
