/*
 * Lets a user test an NFC card. While this activity is in the foreground, tag-discovered intents
 * come to it, and it checks the tag's text against the customer id in the stored connection state
 * and against a type code. The result is shown in a dialog, and rejected cards also play the
 * failure sound. onResume starts foreground dispatch, creates the sound players and starts a
 * half-second timer that advances the animation. onPause cancels the timer, and onDestroy releases
 * the players.
 */
package com.tormevel.flexsummary.flextimesupervisor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.nfc.NFCAnimation;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.util_NFC;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.Timer;
import java.util.TimerTask;

public class CheckCardActivity extends BaseActivity{

	public static final String TAGTEXT = "tagInfo";
	private static Timer timer;	
	 Context mContext;
	 MediaPlayer mPlayer;
	 MediaPlayer gPlayer;
	 Session sess;
	 String tag;
	 ConnectionState cState;
	 Button closeButton;
	 TextView text;
	 Thread toneThread;
	 Handler toneHandler;
	 private NfcAdapter mAdapter;
	 NFCAnimation mainView = null;
	 Activity activity;
	 String message = "";
	 @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		//Get Context
		mContext = this.getApplicationContext();	
		activity=this;
		cState=util_Persist.retrieveConnectionState(mContext);
		setContentView(R.layout.dialog_check_nfc);
		mainView = (NFCAnimation) findViewById(R.id.anim_view2);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
        this.setTitle(getResources().getString(R.string.PX_waiting_for_NFC_tag_to_come_in_range));
        
        text = (TextView) this.findViewById(R.id.nfcdialogTextView);
        text.setText(getResources().getString(R.string.PX_bring_nfc_tag_into_range));
        text.setTextColor(getResources().getColor(R.color.black));
        text.setGravity(Gravity.CENTER);

        closeButton = (Button) this.findViewById(R.id.nfcClose);
  }
	
	@Override
	public void onResume(){
		super.onResume();		
		
		cState=util_Persist.retrieveConnectionState(mContext);		
		sess = util_Persist.retrieveSession(mContext);
		if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			// Start the NFC functionality
			mAdapter = NfcAdapter.getDefaultAdapter(this);
			
			// pending intent set up
			PendingIntent pi = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// Enforce TAGdetection
			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			// Only ACTION_TAG_DISCOVERED is filtered. The SINGLE_TOP flag on the pending intent
			// delivers each tag to this running instance through onNewIntent, rather than starting
			// a new copy.
			IntentFilter[] filters = new IntentFilter[] { 
				tag
			};   					
			// Start NFC looking for tag
			mAdapter.enableForegroundDispatch(this, pi, filters, null);
		}
		//Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		// The players are created once and reused across resumes; they are released only in
		// onDestroy.
		if(mPlayer==null)
			mPlayer = MediaPlayer.create(mContext, R.raw.fail);
		if(gPlayer==null)
			gPlayer = MediaPlayer.create(mContext, R.raw.good);
		
		// A new Timer is needed on each resume because onPause cancels and nulls the old one, and
		// a cancelled Timer cannot be scheduled again.
		timer = new Timer();
		
        // The first tick fires at once, then one fires every 500 ms until onPause.
        timer.schedule(new timerTask(), 0, 500);
	}	


    /**
     * run executes on the timer's own thread, which is why updateImage hands its work to the UI
     * thread.
     */
    class timerTask extends TimerTask{
    	public void run(){
    		updateImage();
    	}
    }
	
	protected void onPause(){
		super.onPause();
		// Cancelling stops further ticks and purging drops the cancelled task. Setting the field
		// to null leaves the next onResume to build a fresh timer.
		if(timer!=null){
			timer.cancel();
	    	timer.purge();
	    	timer=null;
		}
	}
	
	/************************************************
	 * FUNCTION TO PREPARE NFCTAG INFORMATION
	 **************************************************/
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);

		// The tag text decides every outcome below. cState is expected to be loaded already, since
		// onResume reads it before dispatch starts.
		tag = util_NFC.readTag(mContext,intent);
		
		// Only a 34-character payload is treated as a card. Any other length gets the failure
		// sound and the "cannot read" message.
		if(tag.length()==34){
			// The customer part of the tag is compared with the stored customer id, ignoring case;
			// a mismatch means the card belongs to another customer.
			if(!util_NFC.getCustomerFromTag(tag).equalsIgnoreCase(cState.getCustomerid())){
				mPlayer.start();
	       		message = getResources().getString(R.string.PX_wrong_customer_card);
	       		showDialog();
			}else{
				//Determine Employee or TitleIns
				if(util_NFC.getTypeFromTag(tag).equalsIgnoreCase("01")
						||util_NFC.getTypeFromTag(tag).equalsIgnoreCase("03")){
						// Only type codes "01" and "03" count as a working card, and this branch
						// plays no sound.
						message = getResources().getString(R.string.PX_your_card_is_working_fine);
						showDialog();
				}else{
					mPlayer.start();
		       		message = getResources().getString(R.string.PX_not_an_EMPLOYEETITLE_id);
		       		showDialog();
				}
			}
		}else{
			mPlayer.start();
       		message = getResources().getString(R.string.PX_cannot_read_the_card_please_report_to_your_supervisor);
       		showDialog();
		}
	}	
	
	
	/**
	 * Shows whatever message onNewIntent set just before. Back cancels the dialog without
	 * navigating, while the Close button opens CheckInActivity and finishes this activity.
	 */
	public void showDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setNegativeButton(getResources().getString(R.string.PX_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(mContext, CheckInActivity.class);
						startActivity(intent);
						finish();
					}
		});
		builder.create().show();	
	}
	
	private void updateImage() 
    {
	  	runOnUiThread(new Runnable() 
	  	{
		  	public void run() 
	    	{
		  		// mainView is a view, so it is only changed here on the UI thread.
		  		mainView.changePage(true);
	    	}
	  	});
    } 
	
    public void onClick(View v) {
         // Only the nfcClose button leads back to CheckInActivity.
         if (v.getId()==R.id.nfcClose) {
         Intent intent = new Intent(mContext,CheckInActivity.class);
         startActivity(intent);
         finish();
        }
       }
    
    
    protected void onDestroy(){
    	// The players are freed before super.onDestroy. The null checks cover a destroy that
    	// happens before any onResume.
    	if(mPlayer!=null)
    		mPlayer.release();
    	if(gPlayer!=null)
    		gPlayer.release();
    	super.onDestroy();
    }
}
