/*
 * Checks the launcher and the first registration screen, with no server running. The splash test
 * moves the main looper two seconds ahead, past the delayed hand-over, and builds SetupActivity
 * from the intent the splash started. The empty-field test clicks the setup button on a blank form
 * and checks that validation stops the registration.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputLayout;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.util_Persist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher seeds the sync table and, a second later, hands over to the register form. */
    @Test
    public void launcherShowsRegisterForm() {
        ConnectSplashActivity splash = Robolectric.buildActivity(ConnectSplashActivity.class).setup().get();
        // A plain idle would only run tasks that are due now. Moving the clock two seconds forward
        // also runs the delayed hand-over.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting the form, so it does not stay on the back
        // stack.
        assertTrue(splash.isFinishing());

        // The form is built from the splash's own intent, so any extras it carries reach
        // SetupActivity.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.constraintLayout).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.customer_id).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.customer_passcode).getVisibility());
        assertFalse(((CheckBox) setup.findViewById(R.id.personal_device)).isChecked());
    }

    /** An empty customer id is refused by the form itself and nothing is registered. */
    @Test
    public void emptyCustomerIdShowsErrorAndRegistersNothing() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.customer_setup_button).performClick();
        // Idling runs anything the click queued on the main looper before the form's error is
        // read.
        ShadowLooper.idleMainLooper();

        TextInputLayout customer = setup.findViewById(R.id.layout_customerid);
        // getError returns a CharSequence. String.valueOf turns it into a String for comparison,
        // and a missing error becomes "null", which fails the check.
        assertEquals(setup.getString(R.string.PX_customer_id_cannot_be_empty), String.valueOf(customer.getError()));
        assertNull(shadowOf(setup).getNextStartedActivity());
        // The activity serves as the Context for reading the stored connection state.
        assertFalse(util_Persist.retrieveConnectionState(setup).getSetupComplete());
    }
}
