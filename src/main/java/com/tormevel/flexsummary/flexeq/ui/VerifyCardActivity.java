/*
 * Waits for an NFC tag scan to confirm the user is at the expected equipment, then opens an
 * inspection or maintenance screen. onCreate reads equipment and inspection ids plus an action
 * code from the launching intent, with saved state taking over after recreation. onResume hands
 * the NFC adapter to util_NFC and starts a half-second timer that animates the NFCAnimation view.
 * onNewIntent validates each scanned tag and either shows an error dialog or launches the wrapper
 * chosen by the action code. The close button can first store a pending local inspection with
 * prefilled answers, and onPause and onDestroy stop the timer and release the sound players.
 */
package com.tormevel.flexsummary.flexeq.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspectionQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspection_Questions;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCardActivity extends BaseActivity {
    public static final String TAGTEXT = "tagInfo";
    /**
     * Static, so it is shared by every instance. onResume sets it and onPause cancels it and sets
     * it back to null.
     */
    private static Timer timer;
    Activity activity;
    Button closeButton;
    ConnectionState cState;
    MediaPlayer gPlayer;
    private NfcAdapter mAdapter;
    Context mContext;
    MediaPlayer mPlayer;
    Session sess;
    String tag;
    TextView text;
    Handler toneHandler;
    Thread toneThread;
    /**
     * Nothing in this class reads or writes this flag after it is initialised.
     */
    Boolean TAG_Written = false;
    NFCAnimation _mainView = null;
    /**
     * Equipment id that a scanned tag's id must equal before any action runs; it is also passed on
     * to the launched screen.
     */
    int eqid = 0;
    int iid = 0;
    int mid = 0;
    /**
     * Local inspection id forwarded by actions 2 and 4.
     */
    int LOCALIID = 0;

    /**
     * When true, pressing close calls createLocalInspection before finishing.
     */
    boolean FALLOWUP = false;
    /**
     * Selects what a matching scan opens. 1 to 4 each start a wrapper and finish; 0 and any other
     * value leave the screen waiting.
     */
    int action = 0;
    int masterid=0;
    /**
     * Set just before each showDialog call, because showDialog reads this field rather than taking
     * a parameter.
     */
    String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        activity = this;
        cState = util_Persist.retrieveConnectionState(mContext);

        setContentView(R.layout.dialog_check_nfc);
        _mainView = (NFCAnimation) findViewById(R.id.anim_view2);

        // MATCH_PARENT for both width and height, so the dialog-styled layout fills the window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setTitle(getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
        text = (TextView) findViewById(R.id.nfcdialogTextView);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setTextColor(getResources().getColor(R.color.black));
        text.setGravity(Gravity.CENTER);
        this.closeButton = (Button) findViewById(R.id.nfcClose);
        Intent extras = getIntent();
        // Each extra falls back to the field's initial value, which is 0 or false, when it is
        // absent.
        if (extras != null) {
            this.eqid = extras.getIntExtra("eqid", this.eqid);
            this.iid = extras.getIntExtra("iid", this.iid);
            this.mid = extras.getIntExtra("mid", this.mid);

            this.FALLOWUP = extras.getBooleanExtra("FALLOWUP", this.FALLOWUP);
            this.action = extras.getIntExtra("action", this.action);
            this.LOCALIID = extras.getIntExtra("LOCALIID", this.LOCALIID);
            this.masterid = extras.getIntExtra("masterid", this.masterid);
        }
        // Applied after the intent, so values saved in onSaveInstanceState win when the activity
        // is recreated.
        if (savedInstanceState != null) {
            this.eqid = savedInstanceState.getInt("eqid", this.eqid);
            this.iid = savedInstanceState.getInt("iid", this.iid);
            this.mid = savedInstanceState.getInt("mid", this.mid);
            this.FALLOWUP = savedInstanceState.getBoolean("FALLOWUP", this.FALLOWUP);
            this.action = savedInstanceState.getInt("action", this.action);
            this.LOCALIID = savedInstanceState.getInt("LOCALIID", this.LOCALIID);
            this.masterid = savedInstanceState.getInt("masterid", this.masterid);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys onCreate reads back, so all seven values survive recreation.
        outState.putInt("eqid", this.eqid);
        outState.putInt("mid", this.mid);
        outState.putInt("iid", this.iid);
        outState.putBoolean("FALLOWUP", this.FALLOWUP);
        outState.putInt("action", this.action);
        outState.putInt("LOCALIID", this.LOCALIID);
        outState.putInt("masterid", this.masterid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume. The customer check in onNewIntent uses cState, and
        // createLocalInspection takes the inspector and company from sess.
        cState = util_Persist.retrieveConnectionState(mContext);
        sess = util_Persist.retrieveSession(mContext);
        this.mContext.getPackageManager();
        this.mAdapter = NfcAdapter.getDefaultAdapter(this);


        util_NFC.setNfcAdapter(mAdapter, this);
        // The screen stays on while the user brings the card into range.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPlayer = MediaPlayer.create(mContext, R.raw.fail);
        gPlayer = MediaPlayer.create(mContext, R.raw.good);
        // A new Timer is needed on each resume because onPause cancels the old one, and a
        // cancelled java.util.Timer cannot schedule again. A delay of 0 and a period of 500 ms
        // advance the animation twice per second.
        timer = new Timer();
        TimerTask t = new timerTask();
        long delay = 0;
        long periodSecond = 500L;
        timer.schedule(t, delay, periodSecond);
    }

    /**
     * Runs on the Timer's background thread, so it only calls updateImage, which moves the view
     * work onto the UI thread.
     */
    class timerTask extends TimerTask {
        timerTask() {
        }

        @Override
        public void run() {
            updateImage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check allows a pause without a matching resume. cancel stops further runs and
        // purge drops the cancelled task from the queue.
        if (timer != null) {
            timer.cancel();

            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tag = util_NFC.readTag(mContext, intent);

        // Only 34-character tags are parsed; any other length plays the fail sound and shows the
        // cannot-read message. Checks run in order: customer, then type, then id. For example, a
        // type "02" tag for the right customer whose id is 15, while eqid is 12, only shows the
        // scan-correct-asset message. Any type other than "01", "02" or "03" does nothing.
        if (tag.length() == 34) {
            // The customer taken from the tag must equal the stored connection state's customer
            // id, ignoring case, or nothing else is checked.
            if (!util_NFC.getCustomerFromTag(tag).equalsIgnoreCase(cState.getCustomerid())) {
                mPlayer.start();
                message = getResources().getString(R.string.PX_wrong_customer_card);
                showDialog();
            } else if (util_NFC.getTypeFromTag(tag).equalsIgnoreCase("01")||util_NFC.getTypeFromTag(tag).equalsIgnoreCase("03")) {
                message = getResources().getString(R.string.PX_scan_ASSETLABEL_card);
                showDialog();
            } else if (util_NFC.getTypeFromTag(tag).equalsIgnoreCase("02")) {
                if (util_NFC.getIDFromTag(tag)!=eqid){
                    message = getResources().getString(R.string.PX_scan_correct_asset_card);
                    showDialog();
                }else{
                    // Case 1 forwards eqid, iid and mid, and case 2 forwards eqid and LOCALIID to
                    // Inspection_Wrapper. Case 3 forwards eqid, mid and masterid, and case 4
                    // forwards eqid and LOCALIID to Maintenance_Wrapper. Each case calls finish so
                    // that Back does not return to the scan screen.
                    switch (this.action){
                        case 0:
                            break;
                        case 1:
                            Intent myIntent = new Intent(mContext, Inspection_Wrapper.class);
                            myIntent.putExtra("eqid", this.eqid);
                            myIntent.putExtra("iid", this.iid);
                            myIntent.putExtra("mid", this.mid);
                            startActivity(myIntent);
                            finish();
                            break;
                        case 2:
                            myIntent = new Intent(mContext, Inspection_Wrapper.class);
                            myIntent.putExtra("eqid", this.eqid);
                            myIntent.putExtra("LOCALIID", this.LOCALIID);
                            startActivity(myIntent);
                            finish();
                            break;
                        case 3:
                            myIntent = new Intent(mContext, Maintenance_Wrapper.class);
                            myIntent.putExtra("eqid", this.eqid);
                            myIntent.putExtra("mid", this.mid);
                            myIntent.putExtra("masterid", this.masterid);
                            startActivity(myIntent);
                            finish();
                            break;
                        case 4:
                            Intent myIntentM = new Intent(this, Maintenance_Wrapper.class);
                            Bundle b = new Bundle();
                            b.putInt("eqid", this.eqid);
                            b.putInt("LOCALIID", this.LOCALIID);
                            myIntentM.putExtras(b);
                            startActivity(myIntentM);
                            finish();
                            break;

                    }
                }

            }
        } else {
            mPlayer.start();
            message = getString(R.string.PX_cannot_read_the_card_please_report_to_supervisor);
            showDialog();
        }
    }

    /**
     * Shows the current message in a cancelable dialog whose only button cancels it. The activity
     * stays open, so the user can scan another tag.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.PX_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Nothing is created unless equipment eqid is found locally. The record uses mid as its
     * inspection template, along with the equipment's id and project, and the inspector and
     * company from the session. The id returned by Save, cast to int, becomes the local id that
     * links every answer row saved below.
     */
    public void createLocalInspection(){
        UP_EQI_Inspection local = null;
        EquipmentList e = Helper_EquipmentListRealm.getEquipment(mContext, eqid);
        if (e != null) {
            local = new UP_EQI_Inspection();
            local.setMid(mid);
            local.setEqid(e.getEquipmentlistId());
            local.setProjectid(e.getProjectid());
            local.setInspector(sess.getSession_eid());
            local.setCompany(sess.getCompany());
            local.setLocalId((int) Helper_EQI_Inspection.Save(this.mContext, local));
            Toast.makeText(mContext, getResources().getString(R.string.PX_fallow_up_inspectoin_created_in_pending), Toast.LENGTH_SHORT).show();
        }

        if (local != null) {
                // Three prefill modes are possible. Option EQI_replaceToggles equal to "1" is
                // checked first, then a template whose appdefault is 1, then a fixed answer for
                // each question type.
                String opt = Helper_FlexOption.getID(mContext, "EQI_replaceToggles");
                if(opt!=null&&opt.equalsIgnoreCase("1")){
                    // Saves one answer row for each template question. Types 3, 7, 10 and 11 get
                    // an empty answer, and other types are saved without an answer being set.
                    Equipment_MasterInspection_Questions[] qs = Helper_EquipmentInspectionQuestions.getInspectionQuestions(mContext, local.getMid());
                    int qsLen = qs.length;
                    int i = 0;
                    while (i < qsLen) {
                        Equipment_MasterInspection_Questions q = qs[i];
                        UP_EQI_Answer a = new UP_EQI_Answer();
                        a.setLiid(local.getLocalId());
                        a.setType(q.getEquipmentinspectionquestionsId());
                        if (q.getType() == 3) {
                            a.setAnswer("");
                        }
                        if (q.getType() == 7) {
                            a.setAnswer("");
                        }
                        if (q.getType() == 10) {
                            a.setAnswer("");
                        }
                        if (q.getType() == 11) {
                            a.setAnswer("");
                        }
                        Helper_EQI_Answer.Save(mContext, a);
                        i++;
                    }
                } else {
                    Equipment_MasterInspections master = Helper_EquipmentInspections_Master.getID(mContext, local.getMid());
                    // A missing template or any appdefault other than 1 falls through to the fixed
                    // answers below.
                    if (master != null && master.getAppdefault() == 1) {
                        Equipment_MasterInspection_Questions[] qs = Helper_EquipmentInspectionQuestions.getInspectionQuestions(mContext, local.getMid());
                        // When the template has no questions, no answer rows are saved.
                        if (qs != null && qs.length > 0) {
                            for (Equipment_MasterInspection_Questions q : qs) {
                                UP_EQI_Answer a = new UP_EQI_Answer();
                                a.setLiid(local.getLocalId());
                                a.setType(q.getEquipmentinspectionquestionsId());
                                // Only types 10, 3, 7, 11 and 8 copy the question's default
                                // answer; other types are saved without one.
                                if (q.getType() == 10 || q.getType() == 3 || q.getType() == 7 || q.getType() == 11 || q.getType() == 8) {
                                    a.setAnswer(q.getDefaultAnswer());
                                }
                                Helper_EQI_Answer.Save(mContext, a);
                            }
                        }
                    } else {
                        // Each type 3, 7, 10 or 11 question gets a fixed string as its answer, and
                        // other types are saved without an answer.
                        Equipment_MasterInspection_Questions[] qs = Helper_EquipmentInspectionQuestions.getInspectionQuestions(mContext, local.getMid());
                        int qsLen = qs.length;
                        int i = 0;
                        while (i < qsLen) {
                            Equipment_MasterInspection_Questions q = qs[i];
                            UP_EQI_Answer a = new UP_EQI_Answer();
                            a.setLiid(local.getLocalId());
                            a.setType(q.getEquipmentinspectionquestionsId());
                            if (q.getType() == 3) {
                                a.setAnswer("F");
                            }
                            if (q.getType() == 7) {
                                a.setAnswer("N");
                            }
                            if (q.getType() == 10) {
                                a.setAnswer("Fa");
                            }
                            if (q.getType() == 11) {
                                a.setAnswer("De");
                            }
                            Helper_EQI_Answer.Save(mContext, a);
                            i++;
                        }
                    }
                }
            }

    }




    /**
     * Called from the timer thread. Views may only be changed on the UI thread, so
     * changePage(true) is posted there with runOnUiThread.
     */
    private void updateImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _mainView.changePage(true);
            }
        });
    }

    /**
     * Only the nfcClose view is handled. With FALLOWUP the pending inspection is stored first;
     * otherwise the activity finishes without saving anything.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.nfcClose) {
            if (FALLOWUP){
                createLocalInspection();
                finish();
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the fail and good players that onResume creates.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (gPlayer != null) {
            gPlayer.release();
        }
        super.onDestroy();
    }
}
