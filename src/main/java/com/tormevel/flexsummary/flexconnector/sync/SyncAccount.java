/*
 * Runs the account authenticator that the system binds to for this account type, and gives other
 * code the fixed Account to use with the sync framework. The service builds one Authenticator in
 * onCreate and hands out its binder in onBind. When the system asks to add an account, the
 * authenticator creates nothing itself. It returns an intent for SetupActivity that carries the
 * response callback.
 */
package com.tormevel.flexsummary.flexconnector.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.tormevel.flexsummary.flexconnector.ui.SetupActivity;

/**
 * The sync account and the authenticator service for its type. The account holds no credentials:
 * the device is registered through SetupActivity, so adding the account from the system settings
 * opens it.
 */
public class SyncAccount extends Service {
    public static final String ACCOUNT_NAME = "Flex";
    public static final String ACCOUNT_TYPE = "com.tormevel.flexsummary.flexconnector.syncmaster";

    private Authenticator authenticator;

    /**
     * Builds a new Account on each call; Account equality compares name and type, so every result
     * equals the others.
     */
    public static Account GetAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        // onCreate runs before any onBind, so the field is set by the time the system asks for the
        // binder.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(context, SetupActivity.class);
            // The response travels with the intent so the opened activity can report the outcome
            // back to AccountManager.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // This and every operation below return null: the account type supports no properties,
            // credentials or tokens.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}
