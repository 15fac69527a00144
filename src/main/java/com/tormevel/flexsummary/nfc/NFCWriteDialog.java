/*
 * Shows a full-screen prompt that waits for an NFC tag and writes a text payload to it, optionally
 * locking the tag. The payload arrives as the TAGTEXT intent extra. onResume turns on foreground
 * dispatch so the next tag reaches onNewIntent, which writes it through util_NFC and sets
 * TAG_Written on "SUCCESS". Android pauses and resumes the activity around onNewIntent, so the
 * following onResume sees the flag, stops dispatch and shows the confirmation whose OK button
 * finishes the activity. While resumed, a timer advances the NFCAnimation view every 500 ms.
 */
package com.tormevel.flexsummary.nfc;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.utilities.AwsomeFontDrawable;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;

import java.util.Timer;
import java.util.TimerTask;

public class NFCWriteDialog extends BaseActivity {
    /**
     * Key for the text to write, both in the intent extras and in saved state.
     */
    public final static String TAGTEXT = "tagInfo";
    /**
     * Static, so all instances share one slot; it is created in onResume and cancelled and cleared
     * in onPause.
     */
    private static Timer timer;
    Button closeButton;
    TextView text;
    Context mContext;
    /**
     * Set only after a write reports "SUCCESS"; it switches onResume from arming dispatch to
     * showing the confirmation.
     */
    Boolean TAG_Written = false;
    private NfcAdapter mAdapter;
    /**
     * True while waiting for a tag; it is cleared as soon as one arrives, so each arming handles
     * exactly one tag.
     */
    private boolean mInWriteMode;
    private String mNfcData;
    NFCAnimation _mainView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.dialog_writenfc);
        _mainView = (NFCAnimation) findViewById(R.id.anim_view2);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Without NFC hardware the user is told so and the activity finishes. With hardware but no
        // adapter or NFC switched off, a toast asks to enable it and the screen stays open.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            mAdapter = NfcAdapter.getDefaultAdapter(mContext);
            if (mAdapter == null || !mAdapter.isEnabled()) {
                Toast.makeText(mContext, getResources().getString(R.string.PX_please_activate_NFC_and_back_to_the_application), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.PX_NFC_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }

        String savedText = null;
        if (savedInstanceState != null) {
            savedText = savedInstanceState.getString(TAGTEXT);
        }
        if (savedText == null) {
            Bundle extras = getIntent().getExtras();
            // Without intent extras the payload is the literal "FAIL"; a bundle that lacks the key
            // yields null and leaves mNfcData unset.
            savedText = extras != null ? extras.getString(TAGTEXT) : "FAIL";
            if (savedText != null) {
                mNfcData = savedText;
            }
        }
        setTitle(getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
        text = (TextView) findViewById(R.id.nfcdialogTextView);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setGravity(Gravity.CENTER);
        closeButton = (Button) findViewById(R.id.nfcClose);

    }

    @Override
    public void onResume() {
        if (TAG_Written) {
            // Dispatch is stopped before the dialog so no further tag intents arrive; if the
            // dialog cannot be shown, a toast reports success and the activity closes.
            disableWriteMode();
            try {
                showDialog();
            } catch (Exception e) {
                Toast.makeText(mContext, getResources().getString(R.string.PX_nFC_tag_is_successfully_written), Toast.LENGTH_SHORT).show();
                finish();
                e.printStackTrace();
            }

        } else {
            enableWriteMode();
        }
        timer = new Timer();
        timer.schedule(new timerTask(), 0, 500);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mInWriteMode) {
            mInWriteMode = false;
            Switch lock = (Switch) findViewById(R.id.lockOption);
            Boolean lockTag = lock.isChecked();
            // The Switch decides whether util_NFC locks the tag. Any response other than "SUCCESS"
            // becomes the on-screen message, and because mInWriteMode is now false, the next
            // onResume re-arms dispatch for another try.
            String response = util_NFC.writeTag(mContext, intent, mNfcData, lockTag);
            if (response.equals("SUCCESS")) {
                TAG_Written = true;
            } else {
                text.setText(response);
            }
        }
    }

    public void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.PX_confirmation));
        alertDialog.setMessage(getResources().getString(R.string.PX_nFC_tag_is_successfully_written));

// Setting OK Button

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.PX_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        AwsomeFontDrawable icon = new AwsomeFontDrawable(NFCWriteDialog.this, R.string.fa_info_circle_solid, true, false);
        icon.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        icon.setTextSize(25.0F);

        alertDialog.setIcon(icon);

        alertDialog.show();
    }

    class timerTask extends TimerTask {
        @Override
        public void run() {
            updateImage();
        }

    }

    private void updateImage() {

        // The timer calls this from its background thread, so the view change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mainView.changePage(true);
            }
        });
    }

    private void enableWriteMode() {
        mInWriteMode = true;
        // FLAG_ACTIVITY_SINGLE_TOP delivers the tag to this instance's onNewIntent instead of
        // starting a new one; the filter accepts any ACTION_TAG_DISCOVERED tag with no tech list.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter[] filters = new IntentFilter[] {new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),};
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, contentIntent, filters, null);
        }
    }

    private void disableWriteMode() {
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    public void onClick(View view) {
        int _id = view.getId();
        if (_id == R.id.nfcClose) {
            finish();
        }
    }

}
