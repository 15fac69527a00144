package com.tormevel.flexsummary.flexconnector.content.provider;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeTOF;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.riskassesment.Helper_UP_RR_Risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOF_Request;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment.UP_Risk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.testsupport.ServerFixture;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RiskScratchTest {
    @Test
    public void probe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject seed = ServerFixture.seed();
        JsonObject row = new JsonObject();
        for (String k : "riskId rritemId hazardconfigId rraffectedselectedId ppeconfigId rrpermitsId rrcategoryId rrtrainingselectedId rrsuperselectedId rrequipmentId rrcodingId rrlevelsId rrtemplateId sngstageId woccId woccid sngccId wocommentId wophotoId sngphotoId workitemId workorderId wocategoryId wosnagId active".split(" "))
            row.addProperty(k, 1);
        for (String t : "RR_Risk RR_RiskItem RR_Hazard_Master RR_AffectedParties RR_PPE_Master RR_Permits_Master RR_Category RR_Training RR_supervisors RR_Links RR_coding RR_levels RR_Templates SNG_Stage sngcc sngcomment sngfiles snagitems snagtasks sngcategories SNG_MAP".split(" ")) {
            JsonArray a = new JsonArray();
            a.add(row);
            seed.getAsJsonObject("rows").add(t, a);
        }
        StandInServer server = ServerFixture.start(seed);
        ServerFixture.register(true);
        UP_Risk r = new UP_Risk();
        r.setName("probe");
        r.setSubmitted(1);
        Helper_UP_RR_Risk.Save(context, r);
        UP_TOF_Request tof = new UP_TOF_Request();
        tof.setEmployeeid(1);
        tof.setComments("probe");
        Helper_EmployeeTOF.insertTransferList(context, new UP_TOF_Request[]{tof});
        for (String h : "upload.sng.Helper_SNG_UP_WO_Read upload.sng.Helper_UP_SNG_WO_CC upload.sng.Helper_UP_SNG_WO_Comment upload.sng.Helper_UP_SNG_WO_Element upload.sng.Helper_UP_SNG_WO_Order upload.sng.Helper_UP_SNG_WO_Photo upload.sng.Helper_UP_SNG_WO_Signature upload.sng.Helper_UP_SNG_WO_Status upload.riskassesment.Helper_UP_RiskAccountability upload.riskassesment.Helper_UP_RiskAfectedParties upload.riskassesment.Helper_UP_RiskCorrectiveAction upload.riskassesment.Helper_UP_RiskEquipmentApplicable upload.riskassesment.Helper_UP_RiskHazard upload.riskassesment.Helper_UP_RiskItem upload.riskassesment.Helper_UP_RiskPPE upload.riskassesment.Helper_UP_RiskPermits upload.riskassesment.Helper_UP_RiskTraining".split(" ")) {
            try {
                for (java.lang.reflect.Method m : Class.forName("com.tormevel.flexsummary.flexlibrary.content.helper." + h).getMethods()) {
                    if (!m.getName().equals("Save") || m.getParameterCount() != 2) continue;
                    Object o = m.getParameterTypes()[1].newInstance();
                    for (java.lang.reflect.Method s : o.getClass().getMethods())
                        if (s.getParameterCount() == 1 && s.getParameterTypes()[0] == int.class && s.getName().toLowerCase().matches("set(submitted|suibmitted|submited|lriskid|rrid|riskid|riskidid|woid|lwoid|status)"))
                            s.invoke(o, 1);
                    System.out.println("PROBE saved " + h + " " + m.invoke(null, context, o) + " " + o);
                }
            } catch (Throwable e) {
                System.out.println("PROBE save FAIL " + h + " " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        System.out.println("PROBE tof rows " + Helper_EmployeeTOF.totalCount(context));
        String pkg = "com.tormevel.flexsummary.flexlibrary.content.helper.";
        for (String h : ("data.riskassesment.Helper_RR_AfectedParties data.riskassesment.Helper_RR_Category data.riskassesment.Helper_RR_HazardMaster data.riskassesment.Helper_RR_Links data.riskassesment.Helper_RR_PPE_Master data.riskassesment.Helper_RR_Permits_Master data.riskassesment.Helper_RR_Risk data.riskassesment.Helper_RR_RiskItem data.riskassesment.Helper_RR_Supervisors data.riskassesment.Helper_RR_Templates data.riskassesment.Helper_RR_Training data.riskassesment.Helper_RiskCoding data.riskassesment.Helper_RiskLevels "
                + "upload.riskassesment.Helper_UP_RR_Risk upload.riskassesment.Helper_UP_RiskAccountability upload.riskassesment.Helper_UP_RiskAfectedParties upload.riskassesment.Helper_UP_RiskCorrectiveAction upload.riskassesment.Helper_UP_RiskEquipmentApplicable upload.riskassesment.Helper_UP_RiskHazard upload.riskassesment.Helper_UP_RiskItem upload.riskassesment.Helper_UP_RiskPPE upload.riskassesment.Helper_UP_RiskPermits upload.riskassesment.Helper_UP_RiskTraining "
                + "data.sng.Helper_SNG_Stage data.sng.Helper_SNG_WOCC data.sng.Helper_SNG_WOComment data.sng.Helper_SNG_WOFiles data.sng.Helper_SNG_WOItem data.sng.Helper_SNG_WorkOrder data.sng.Helper_SNG_WorkorderCategory data.Helper_SnagMap "
                + "upload.sng.Helper_SNG_UP_WO_Read upload.sng.Helper_UP_SNG_WO_CC upload.sng.Helper_UP_SNG_WO_Comment upload.sng.Helper_UP_SNG_WO_Element upload.sng.Helper_UP_SNG_WO_Order upload.sng.Helper_UP_SNG_WO_Photo upload.sng.Helper_UP_SNG_WO_Signature upload.sng.Helper_UP_SNG_WO_Status upload.Helper_EmployeeTOF").split(" ")) {
            String res;
            try {
                Class<?> c = Class.forName(pkg + h);
                SyncMaster sm = new SyncMaster();
                sm.setMaster("probe_" + c.getSimpleName(), "Probe", h.startsWith("data") ? 1 : 2, 0, c.getName(), 60000L, 0L, 0L, 1, "x");
                SyncHistory sh = new SyncHistory();
                sh.setName(sm.getName());
                c.getMethod("doSync", Context.class, com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState.class,
                        SyncMaster.class, SyncHistory.class, Boolean.class)
                        .invoke(c.newInstance(), context, util_Persist.retrieveConnectionState(context), sm, sh, false);
                res = "ok result=" + sh.getResult() + " records=" + sh.getRecords();
            } catch (Throwable e) {
                Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                java.io.StringWriter w = new java.io.StringWriter();
                t.printStackTrace(new java.io.PrintWriter(w));
                res = "FAIL " + w.toString().lines().limit(6).reduce("", (x, y) -> x + "\n      " + y);
            }
            System.out.println("PROBE " + h + ": " + res);
        }
        for (String t : "UP_RR_Risk TOF_New SNG_Read SNG_CC SNG_Comment SNG_Element SNG_New SNG_Files SNG_Signature SNG_StatusChange up_RiskSupervisors up_RiskAffectedParties up_RiskCA up_RiskEQ up_RiskHazard up_RiskItem up_RiskPPE up_RiskPermits up_RiskTraining".split(" ")) System.out.println("PROBE pushed " + t + " " + server.pushed(t));
        server.stop();
    }
}
