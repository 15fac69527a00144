/*
 * Writes a card's data to an NFC tag, then confirms the write by reading the tag back. The card id
 * arrives as a string extra; the card is loaded and its data is kept in mNfcData, and onResume
 * turns on foreground dispatch so that tags arrive through onNewIntent. The first scan writes the
 * tag. A later scan reads it and compares the result with the card data; on a match, the card is
 * saved with status 4, an upload event is stored and a push broadcast is sent, and the next
 * onResume closes the screen. While the activity is resumed, a timer advances the animation every
 * 500 ms.
 */
package com.tormevel.flexsummary.flexid.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexid.util.util_NFC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Cards;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Card;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class CardWriteActivity extends BaseActivity {

    public final static String TAGTEXT = "cardid";
    /**
     * Static, so a single timer is shared. onPause cancels it and onResume replaces it.
     */
    private static Timer timer;
    Context mContext;
    Card card;
    Boolean TAG_Written = false;
    NFCAnimation _mainView = null;
    Boolean TAG_Confirmed = false;
    private NfcAdapter mAdapter;
    private String mNfcData;
    private boolean mInWriteMode;
    Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.dialog_writenfc);

        _mainView = (NFCAnimation) findViewById(R.id.anim_view2);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        String code = null;
        // The id is looked up in the saved state first, then in the intent extras. No extras gives
        // "FAIL", which closes the screen. Only the intent path loads the card, and
        // Integer.parseInt requires the extra to be a decimal id.
        if (savedInstanceState == null) {
            code = null;
        } else {
            code = savedInstanceState.getString(TAGTEXT);
        }
        if (code == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                code = extras.getString(TAGTEXT);
            } else {
                code = "FAIL";
            }
            if ((code != null) && (!code.equalsIgnoreCase("FAIL"))) {
                card = Helper_Cards.getCard(mContext, Integer.parseInt(code));
                mNfcData = card.getCarddata();
            } else
                finish();
        }
        setTitle(getResources().getString(R.string.PX_nFC));
        text = (TextView) findViewById(R.id.nfcdialogTextView);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setTextColor(Color.parseColor("#000000"));
        text.setGravity(Gravity.CENTER);
        closeButton = (Button) findViewById(R.id.nfcClose);
    }

    TextView text;

    @Override
    public void onResume() {
        // Both flags are set only after a confirmed scan, so the resume that follows it turns off
        // dispatch and closes the screen. In every other case, dispatch is turned on again.
        if (TAG_Written && TAG_Confirmed) {
            disableWriteMode();
            //revert the screen back
            this.finish();
        } else
            enableWriteMode();
        timer = new Timer();
        // Starts at once and repeats every 500 ms; each tick posts one animation step to the UI
        // thread.
        timer.schedule(new timerTask(), 0, 500);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and drops the timer so that no ticks run while the activity is not in the
        // foreground.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Scans are ignored unless write mode is on. A successful write asks for a second scan;
        // any other result string from writeTag is shown as it is.
        if (mInWriteMode) {
            if (!TAG_Written) {
                Switch s = (Switch) findViewById(R.id.lockOption);
                // The lock switch decides whether writeTag is asked to make the tag read-only.
                Boolean makeReadOnly = s.isChecked();
                String result = util_NFC.writeTag(intent, mNfcData, makeReadOnly);
                if (result.equals("SUCCESS")) {
                    TAG_Written = true;
                    text.setText(R.string.PX_scan_card_again_to_confirm);
                } else {
                    text.setText(result);
                }
            } else if (!TAG_Confirmed) {
                String[] tagData = util_NFC.readTag(mContext, intent);
                String DATA = "";
                String TAG_ID = "";
                // Only a two-element result is unpacked, with data at index 0 and the tag id at
                // index 1.
                if ((tagData != null) && (tagData.length == 2)) {
                    DATA = tagData[0];
                    TAG_ID = tagData[1];
                }
                String nDATA = DATA;
                // A match means the tag holds exactly the card's data. The card is then saved with
                // status 4 and an event is recorded with the tag id, a date in seconds and, when a
                // session exists, its user and company.
                if (nDATA.equals(card.getCarddata())) {
                    // confirmed
                    card.setStatus(4);
                    Helper_Cards.Save(mContext, card);
                    TAG_Confirmed = true;
                    UP_Event eve = new UP_Event();
                    eve.setSource("ID_Writen");
                    eve.setSourceid(card.getIdcardId());
                    eve.setExtra(TAG_ID);
                    eve.setDate(System.currentTimeMillis() / 1000l);
                    Session sess = util_Persist.retrieveSession(mContext);
                    if (sess != null) {
                        eve.setBy(sess.getSession_eid());
                        eve.setCompanyid(sess.getCompany());
                    }
                    Helper_Events.Save(mContext, eve);
                    // The broadcast asks Receiver_SyncItem to push "up_events", so the new event
                    // is uploaded.
                    Intent syncIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
                    syncIntent.setAction("com.tormevel.flexmanager.pushItem");
                    syncIntent.putExtra("syncTYPE", "up_events");
                    sendBroadcast(syncIntent);
                } else {

                    text.setText(R.string.PX_confirm_failed);
                }
            }
            // After confirmation, write mode is turned off, so any further scans do nothing before
            // the screen closes.
            if (TAG_Confirmed && TAG_Written) {
                mInWriteMode = false;
            }

        }
    }

    class timerTask extends TimerTask {
        public void run() {
            updateImage();
        }

    }

    private void updateImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mainView.changePage(true);
            }
        });

    }

    private void enableWriteMode() {
        mInWriteMode = true;
        // FLAG_ACTIVITY_SINGLE_TOP delivers each discovered tag to this same instance through
        // onNewIntent rather than starting a new activity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Prepare intent which is triggered if a
        // tag is detected.
        IntentFilter[] mFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
        };

        // Foreground dispatch only works while this activity is in the foreground, which is why it
        // is enabled from onResume.
        mAdapter.enableForegroundDispatch(this, pi, mFilters, null);
    }

    private void disableWriteMode() {
        mAdapter.disableForegroundDispatch(this);
    }

    /**
     * Closes the screen when the close button is tapped. Clicks on any other view are ignored.
     */
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.nfcClose) {
            finish();
        }

    }
}
