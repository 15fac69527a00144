/*
 * Checks, under Robolectric against a real Realm, that employees written by
 * Helper_Employee.insertEmployeeList are what Helper_Employee.listEmployeesRealm returns. It also
 * checks that a repeat write of the same employeeId replaces its row and notifies live results,
 * and that an old store is carried through Migration when opened at a newer schema version. The
 * first test shares one Realm instance between its queries and the change listener, so the main
 * looper must run before the listener count is read.
 */
package com.tormevel.flexsummary.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.tormevel.flexsummary.flexconnector.content.provider.data.DATA_EP_employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;

/** The rules the employee lists rest on: what a pull writes into Realm is what their queries find. */
@RunWith(RobolectricTestRunner.class)
public class RealmStoreTest {

    /**
     * Gson's fromJson reads leniently, so the tests' JSON with unquoted names and single-quoted
     * strings parses; each call builds a new Gson.
     */
    private static Employee_m pulled(String json) {
        return new Gson().fromJson(json, Employee_m.class);
    }

    @Test
    public void pulledEmployeesAreFoundUpdatedAndReported() {
        Context context = RuntimeEnvironment.getApplication();
        Helper_Employee.insertEmployeeList(context, new Employee_m[]{
                pulled("{employeeId:1,firstname:'Jane',surname:'Smith',status:1}"),
                pulled("{employeeId:2,firstname:'Ann',surname:'Smithers',status:0}")});

        Realm realm = Realm.getDefaultInstance();
        // The upper-case term still finds "Smith", and "Smithers" starts with the same letters, so
        // the single hit rests on Ann's status 0 rather than on her name.
        RealmResults<DATA_EP_employee> found = Helper_Employee.listEmployeesRealm(context, realm, "SMI").findAll();
        assertEquals("only the active employee is listed", 1, found.size());
        assertEquals("Smith", found.get(0).getSurname());

        AtomicInteger changes = new AtomicInteger();
        found.addChangeListener((results, changeSet) -> changes.incrementAndGet());

        // A second pull of the same employee replaces the row by its primary key.
        Helper_Employee.insertEmployeeList(context, new Employee_m[]{
                pulled("{employeeId:1,firstname:'Jane',surname:'Smith-Jones',status:1}")});
        // Realm delivers change notifications through the looper of the thread holding the
        // results, so the listener only runs once the main looper does.
        ShadowLooper.idleMainLooper();

        // Two rows rather than three shows the second pull of employeeId 1 overwrote the first
        // instead of adding a row.
        assertEquals(2, realm.where(DATA_EP_employee.class).findAll().size());
        assertEquals("Smith-Jones", realm.where(DATA_EP_employee.class).equalTo("employeeId", 1).findFirst().getSurname());
        assertTrue("the list is told of the write", changes.get() > 0);
        realm.close();
    }

    @Test
    public void migrationStepsAnOldStoreUpToTheAppVersion() {
        // Opening once at schema version 1 creates old.realm at that version, so the reopen at 19
        // finds an older store and has to migrate.
        RealmConfiguration old = new RealmConfiguration.Builder().name("old.realm").schemaVersion(1).build();
        Realm.setDefaultConfiguration(old);
        Realm.getDefaultInstance().close();

        // Starts at -1 so that, if Realm never calls the migration, the final check fails with -1
        // instead of passing.
        AtomicLong from = new AtomicLong(-1);
        RealmMigration migration = (realm, oldVersion, newVersion) -> {
            from.set(oldVersion);
            new Migration().migrate(realm, oldVersion, newVersion);
            assertNotNull("2 to 3 creates the event table", realm.getSchema().get("DATA_EventHandler"));
        };
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("old.realm").schemaVersion(19).migration(migration).build());
        Realm.getDefaultInstance().close();
        assertEquals(1, from.get());
    }
}
