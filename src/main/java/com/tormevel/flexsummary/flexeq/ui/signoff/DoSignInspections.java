/*
 * Collects a supervisor's drawn signature and applies it to a batch of pending upload records,
 * either equipment inspections or maintenance entries, depending on the TYPE extra. onCreate loads
 * the batch once through Helper_EQI_Inspection or Helper_EQM_Maintenance. onResume builds the
 * Signature pad and wires three buttons that share listEQI/listEQM, savedImage and the submit
 * flag. Capturing writes the encoded signature to every record, and clearing blanks it again.
 * Final save stamps the supervisor name and submission flags, schedules a sync broadcast to
 * RequestSync and closes the screen. It accepts nothing until the capture button has been pressed,
 * because only that handler sets submit to true.
 */
package com.tormevel.flexsummary.flexeq.ui.signoff;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.util_Session;

import java.util.ArrayList;

/**
 * Implements Signature.onTouchEnabled so that the Signature pad created in onResume, which
 * receives this activity as its listener, can call back to enable the capture button.
 */
public class DoSignInspections extends BaseActivity implements Signature.onTouchEnabled {


    Context context;
    ConnectionState cState = null;
    Session sess = null;
    LinearLayout mContent;
    LinearLayout mCurrentSig;
    ImageView vCurrent;
    Signature mSignature;
    LinearLayout mClear;
    LinearLayout mGetSign;
    ImageView iSign;
    View mView;
    ImageView doFinalSave;
    private EditText supervisorName;
    /**
     * Record kind from the launching Bundle: 1 selects inspections (listEQI) and 2 selects
     * maintenance (listEQM). Only the list matching TYPE is loaded; the other stays null.
     */
    private int TYPE;
    private Bitmap mBitmap;
    //form data
    public ArrayList<UP_EQI_Inspection> listEQI;
    public ArrayList<UP_EQM_Maintenance> listEQM;

    /**
     * Launch extras, stored under the "params" key by onSaveInstanceState so that a recreated
     * activity reads the same TYPE.
     */
    Bundle parameters;


    public int count = 1;
    public String current = null;
    /**
     * Encoded signature from the last capture. It is empty after a clear and null until a capture
     * produces a bitmap; final save treats both as no signature.
     */
    public String savedImage;
    public static String tempDir;

    /**
     * True only after the capture button has been pressed since the last clear. While it is false,
     * final save shows a toast and changes nothing.
     */
    boolean submit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        setContentView(R.layout.standard_signature);
        TableLayout tl = (TableLayout) findViewById(R.id.sign_off_by_layout);
        tl.setVisibility(View.VISIBLE);
        LinearLayout ll = (LinearLayout) findViewById(R.id.declaration_panel);
        ll.setVisibility(View.GONE);
        LinearLayout cp = (LinearLayout) findViewById(R.id.layout_main_save);
        cp.setVisibility(View.VISIBLE);
        // On recreation the parameters come from the Bundle written in onSaveInstanceState;
        // otherwise they come from the launching intent's extras.
        if (savedInstanceState != null) {
            parameters = savedInstanceState.getBundle("params");
        } else {
            parameters = getIntent().getExtras();
        }

        // Bundle.getInt returns 0 when the key is absent. That value matches neither case below,
        // so both lists stay null.
        TYPE = parameters.getInt("TYPE");

        switch (TYPE) {
            // Inspections
            case 1:
                // Loaded here rather than in onResume, so the batch stays fixed for the life of
                // this activity instance.
                listEQI = Helper_EQI_Inspection.doExecute(context, sess);
            setTitle(getResources().getString(R.string.PX_inspection_sign_off));
                break;
            // Maintenance
             case 2:
                listEQM = Helper_EQM_Maintenance.doExecute(context, sess);
                setTitle(getResources().getString(R.string.PX_maintenance_sign_off));
                break;

        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        //Pass param to bundle
        savedInstanceState.putBundle("params",parameters);
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the session check returns false, the user is sent to LoginActivity and this
            // activity finishes. An exception thrown by the check is only printed.
            if (!CheckSession.startSession(sess, context, cState)) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }


        mContent = (LinearLayout) findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) findViewById(R.id.currentSignature);

        // The Signature view is added to signaturePanel on the first onResume only.
        if (mSignature == null) {
            mSignature = new Signature(context, null, this);
            mSignature.setBackgroundColor(Color.WHITE);

            mContent.addView(mSignature);
        }
        mClear = (LinearLayout) findViewById(R.id.clear);
        mGetSign = (LinearLayout) findViewById(R.id.getsign);
        iSign = (ImageView) findViewById(R.id.getsign_image);
        doFinalSave = (ImageView) findViewById(R.id.action_finish) ;
        TextView tv = (TextView) findViewById(R.id.header_title);
        // The capture button starts disabled on every resume, so the grey tint branch below is the
        // one taken here. onTouchEnabled later enables the button and switches to the class_good
        // colour.
        mGetSign.setEnabled(false);
        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        } else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }
        // The panel holding the pad; this view is passed to mSignature.save when capturing.
        mView = mContent;
        supervisorName = (EditText) findViewById(R.id.signoffName);
        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing resets the pad, disables and greys the capture button, and drops
                // submit, so final save needs a fresh capture.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
                savedImage = "";
                submit = false;
                switch (TYPE) {
                    //inspections
                    case 1:
                        for (UP_EQI_Inspection item : listEQI) {
                            // ""+"" is the empty string. Each record's stored signature is blanked
                            // and persisted immediately rather than at final save.
                            item.setSuper_signature(""+"");
                            Helper_EQI_Inspection.Update(context, item);
                        }
                        break;
                    //Maintenance
                    case 2:
                        for (UP_EQM_Maintenance item : listEQM) {
                            item.setSuper_signature("" + "");
                            Helper_EQM_Maintenance.Update(context, item);
                        }
                        break;
                }
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mView.setDrawingCacheEnabled(true);
                // save may return null. In that case savedImage keeps its previous value (null,
                // empty, or an older capture), yet submit still becomes true below.
                mBitmap = mSignature.save(mView);
                if (mBitmap != null) {
                    savedImage = util_Photo.encodeImage(mBitmap, true);
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);

                }
                submit = true;
                switch (TYPE) {
                    //inspections
                    case 1:
                        for (UP_EQI_Inspection item : listEQI) {
                            // Every record in the batch receives the same encoded image and is
                            // persisted at once, so the signature is stored even if final save is
                            // never pressed.
                            item.setSuper_signature(savedImage);
                            Helper_EQI_Inspection.Update(context, item);
                        }
                        break;
                    //Maintenance
                    case 2:
                        for (UP_EQM_Maintenance item : listEQM) {
                            item.setSuper_signature(savedImage);
                            Helper_EQM_Maintenance.Update(context, item);
                        }
                        break;
                }
            }

        });

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        // Header background: a shape with a 12 px corner radius, filled with the light colour
        // string from the connection state. Color.parseColor throws IllegalArgumentException if
        // that string is not a recognised colour.
        shape.setColor(Color.parseColor(cState.getColour_light()));
        tv.setBackground(shape);

        switch (TYPE) {
            //inspections
            case 1:
                // Example: with three inspections the header reads the PX_signing_for text, then
                // 3, then the PX_inspections text, separated by single spaces.
                tv.setText(getResources().getString(R.string.PX_signing_for) + " " + listEQI.size() + " " + getResources().getString(R.string.PX_inspections));
                break;
            //Maintenance
            case 2:
                tv.setText(getResources().getString(R.string.PX_signing_for) + " " + listEQM.size() + " " + getResources().getString(R.string.PX_maintenance));
                break;
        }
        doFinalSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are three outcomes. If submit is false, a toast is shown. If submit is
                // true with no stored image, the user is asked to confirm and the pad is
                // recaptured. If submit is true with an image, the batch is saved straight away.
                if (submit) {
                    // Reached when a capture was pressed but save returned no bitmap, so nothing
                    // was encoded.
                    if (savedImage == null || savedImage.equalsIgnoreCase("")) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(DoSignInspections.this);
                        dialog.setTitle(getResources().getString(R.string.PX_save_signature_before_submit));
                        dialog.setMessage(getResources().getString(R.string.PX_final_submit_ensure_signature_has_been_entered));
                        dialog.setPositiveButton(getResources().getString(R.string.PX_submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mView.setDrawingCacheEnabled(true);
                                // The pad is captured again before writing. If save still returns
                                // null, savedImage stays null or empty, and that value is written
                                // to each record.
                                mBitmap = mSignature.save(mView);
                                if (mBitmap != null) {
                                    savedImage = util_Photo.encodeImage(mBitmap, true);
                                    mCurrentSig.setVisibility(View.VISIBLE);
                                    vCurrent.setImageBitmap(mBitmap);

                                }

                                switch (TYPE) {
                                    //inspections
                                    case 1:
                                        for (UP_EQI_Inspection item : listEQI) {
                                            // Each record gets the typed supervisor name, which is
                                            // not checked for emptiness, plus the signature,
                                            // signsubmit 0 and submitted 1, and is then persisted.
                                            item.setSuper_person(supervisorName.getText().toString());
                                            item.setSuper_signature(savedImage);
                                            item.setSignsubmit(0);
                                            item.setSubmitted(1);
                                            Helper_EQI_Inspection.Update(context, item);
                                        }
                                        break;
                                    //Maintenance
                                    case 2:
                                        for (UP_EQM_Maintenance item : listEQM) {
                                            item.setSuper_person(supervisorName.getText().toString());
                                            item.setSuper_signature(savedImage);
                                            item.setSignsubmit(0);
                                            item.setSubmitted(1);
                                            Helper_EQM_Maintenance.Update(context, item);
                                        }
                                        break;
                                }
                                //trigger sync
                                Helper_Sync.bulkSetNext(context, new String[]{"up_eqi_inspection","up_eqm_maintenance"}, (System.currentTimeMillis() - 1000));
                                final Intent intent = new Intent(new Intent(context, RequestSync.class));
                                intent.setAction("com.tormevel.flexconnect.doSync");
                                sendBroadcast(intent);
                                finish();
                            }

                        });
                        // Cancel does nothing, leaving the pad, flags and records as they were and
                        // the screen open.
                        dialog.setNegativeButton(getResources().getString(R.string.PX_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        dialog.setIcon(R.drawable.fa_flag_checkered);
                        dialog.create().show();
                    } else {
                        //DO SAVE HERE (signature already entered)
                        switch (TYPE) {
                            //inspections
                            case 1:
                                // The capture button already wrote the signature to each record,
                                // so only the name and submission flags are set here.
                                for (UP_EQI_Inspection item : listEQI) {
                                    item.setSuper_person(supervisorName.getText().toString());
                                    item.setSignsubmit(0);
                                    item.setSubmitted(1);
                                    Helper_EQI_Inspection.Update(context, item);
                                }
                                break;
                            //Maintenance
                            case 2:
                                for (UP_EQM_Maintenance item : listEQM) {
                                    item.setSuper_person(supervisorName.getText().toString());
                                    item.setSignsubmit(0);
                                    item.setSubmitted(1);
                                    Helper_EQM_Maintenance.Update(context, item);
                                }
                                break;
                        }
                        //trigger sync
                        Helper_Sync.bulkSetNext(context, new String[]{"up_eqi_inspection","up_eqm_maintenance"}, (System.currentTimeMillis() - 1000));
                        final Intent intent = new Intent(new Intent(context, RequestSync.class));
                        intent.setAction("com.tormevel.flexconnect.doSync");
                        sendBroadcast(intent);
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(context,getResources().getString(R.string.PX_signature_needs_to_be_entered),Toast.LENGTH_SHORT).show();
                }


            }

        });


    }

    @Override
    public void onTouchEnabled() {
        // Called back by the Signature pad registered in onResume. It tints the save icon
        // class_good and enables capture, undoing the disabled state set on each resume and by
        // clear.
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }



}
