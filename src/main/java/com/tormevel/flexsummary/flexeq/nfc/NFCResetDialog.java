/*
 * Screen that moves an equipment record onto a new NFC tag whose data is 34 characters long. The
 * old tag's data arrives in the "tagInfo" extra. While the screen is resumed, foreground dispatch
 * sends each scanned tag to onNewIntent, and a 500 ms timer advances the NFCAnimation. A scanned
 * tag is accepted only if it differs from the old data, has the same type and customer, and no
 * equipment already uses its id. An accepted tag saves an EQ_ID_Realign event, pushes it for sync
 * and changes the equipment's id. TAG_Written then makes the next onResume close the screen.
 */
package com.tormevel.flexsummary.flexeq.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class NFCResetDialog extends BaseActivity{

    public static final String TAGTEXT = "tagInfo";

    /**
     * The timer is static, so every instance shares it. onPause cancels, purges and nulls it each
     * time.
     */
    private static Timer timer;

    Context mContext;
    private String mNfcData;
    Button closeButton;
    TextView text;


    private boolean mInWriteMode;
    private NfcAdapter mAdapter;
    /**
     * Set only after a successful reassignment. onResume then turns off dispatch and finishes
     * instead of re-arming.
     */
    Boolean TAG_Written = false;

    NFCAnimation _mainView = null;
    Session sess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        setContentView(R.layout.dialog_writereset);

        sess = util_Persist.retrieveSession(mContext);

        _mainView= (NFCAnimation)findViewById(R.id.anim_view2);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        mAdapter = NfcAdapter.getDefaultAdapter(this);

        String tmp = null;

        // The saved-state value is only used to decide whether to read the intent. With no extras
        // bundle mNfcData becomes "FAIL"; with a bundle that lacks the key it stays null.
        if ( savedInstanceState != null ) tmp = savedInstanceState.getString ( TAGTEXT );

        if ( tmp == null ){
            Bundle extras = getIntent().getExtras();
            String myValue =  "FAIL";
            if (extras != null) myValue = extras.getString(TAGTEXT);

            if ( myValue != null )  mNfcData = myValue;
        }

        setTitle(getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));

        text = (TextView) findViewById(R.id.nfcdialogTextView1);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setTextColor(getResources().getColor(R.color.black));
        text.setGravity(Gravity.CENTER);
        closeButton = (Button) findViewById(R.id.nfcClose);
    }

    public void onResume(){
        // The activity is paused before it receives a new intent, so this resume follows each
        // scan. After a write it stops dispatch and closes; otherwise it re-arms dispatch for the
        // next tag.
        if ( TAG_Written ) {
            disableWriteMode();
            finish();
        } else {
            enableWriteMode();
        }
        // A fresh timer is made on each resume; it ticks at once and then every 500 ms.
        timer = new Timer();
        timer.schedule(new timerTask(),0,500);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( timer != null ) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    class timerTask extends TimerTask {
        @Override
        public void run() {
            updateImage();
        }
    }

    @Override
    public void onNewIntent ( Intent intent ) {
        super.onNewIntent(intent);
        // The flag is cleared first so only one tag per resume is handled. enableWriteMode sets it
        // again.
        if ( mInWriteMode ) {
            mInWriteMode = false;
            String tagInfo = util_NFC.readTag(mContext, intent);
            // Tags of any other length are ignored and the message stays unchanged.
            if ( tagInfo.length() == 34 ) {
                if ( ! tagInfo.equals(mNfcData) ) {
                    String tagType = util_NFC.getTypeFromTag(tagInfo);
                    String passedType = util_NFC.getTypeFromTag(mNfcData);
                    String tagCust = util_NFC.getCustomerFromTag(tagInfo);
                    String passedCust = util_NFC.getCustomerFromTag(mNfcData);
                    int tagID = util_NFC.getIDFromTag(tagInfo);
                    int passedID = util_NFC.getIDFromTag(mNfcData);
                    if ( ! tagType.equals(passedType) ) {
                        text.setText(R.string.PX_incorrect_tag_type);
                    } else if ( ! tagCust.equals(passedCust) ) {
                        text.setText(R.string.PX_wrong_customer_card);
                    } else {
                        Boolean duplicate = false;
                        // The new tag's id must not already belong to equipment, so two records
                        // never end up sharing one id.
                        if (Helper_EquipmentListRealm.getEquipment(mContext,tagID) != null){
                            duplicate = true;
                        }
                        if ( duplicate ) {
                            text.setText(R.string.PX_ASSETLABEL_already_exists);
                        } else {
                            //Add it to the events log.
                            UP_Event event = new UP_Event();
                            event.setSource("EQ_ID_Realign");
                            event.setSourceid(tagID);
                            // The event time is in seconds: the millisecond clock divided by 1000.
                            event.setDate(System.currentTimeMillis() / 1000L);
                            event.setBy(sess.getSession_eid());
                            event.setCompanyid(sess.getCompany());
                            // The old id goes in extra and the new one in sourceid, so the event
                            // records both ends of the change.
                            event.setExtra(""+passedID);
                            Helper_Events.Save(mContext,event);

                            // Asks Receiver_SyncItem to push the up_events items, including the
                            // event just saved.
                            Intent syncIntent = new Intent(new Intent(NFCResetDialog.this, Receiver_SyncItem.class));
                            syncIntent.setAction("com.tormevel.flexmanager.pushItem");
                            syncIntent.putExtra("syncTYPE", "up_events");
                            sendBroadcast(syncIntent);

                            // The record is fetched by its old id, given the new id, and UpdateID
                            // receives the old id alongside it.
                            EquipmentList e = Helper_EquipmentListRealm.getEquipment(mContext,passedID);
                            e.setEquipmentlistId(tagID);
                            Helper_EquipmentListRealm.UpdateID(mContext,e,passedID);

                            TAG_Written = true;
                        }
                    }
                } else {
                    //They presented the existing label
                    text.setText(R.string.PX_correct_tag);
                }


            }
        }
    }


    /**
     * TimerTask runs on the timer's own thread, so the page change is posted to the UI thread.
     */
    private void updateImage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mainView.changePage(true);
            }
        });
    }

    private void enableWriteMode() {
        mInWriteMode = true;
        // SINGLE_TOP brings the tag intent back to this same instance through onNewIntent rather
        // than creating a new activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter[] filters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED), };
        mAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
    }

    private void disableWriteMode() {
        mAdapter.disableForegroundDispatch(this);
    }



    /**
     * Closes the screen for the nfcClose button; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nfcClose:
                finish();
                break;
        }
    }

}
