/*
 * Gives every subclass an AppCompat delegate wrapped by ViewPumpAppCompatDelegate, with
 * Restring::wrapContext as the context wrapper.
 */
package com.tormevel.flexsummary.utilities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;

import dev.b3nedikt.restring.Restring;

/**
 * Base of the app's AppCompat screens. The delegate routes the context through Restring, so
 * inflated views show the strings downloaded at run time (see CGAApp and LanguageAsync).
 */
public class BaseActivity extends AppCompatActivity {

    private AppCompatDelegate appCompatDelegate;

    @Override
    public AppCompatDelegate getDelegate() {
        // Built once and cached, so every call returns the same delegate; the wrapped default
        // delegate comes from super.
        if (appCompatDelegate == null) {
            appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }
}
