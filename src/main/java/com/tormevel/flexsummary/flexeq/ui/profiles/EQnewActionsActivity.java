/*
 * Hosts one of three equipment screens in a single full-screen fragment container, choosing it
 * from an action string. onCreate reads eqid, action, mid and typeid from saved state or, on first
 * launch, from the intent extras, then loads the equipment record into a static field that
 * getEquipment returns. onResume maps the action to a numeric code and passes it to processAction,
 * which builds the fragment with the same ids as arguments and swaps it in through switchContent.
 * The activity implements the fragments' title and action callback interfaces, and it holds a
 * default Realm instance and a static self-reference from onCreate until onDestroy.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.maintenance.view.Maintenance_Reassign;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_InspectionsHistory;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views.Equipment_MaintenanceHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.CheckSession;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Session;

import io.realm.Realm;

public class EQnewActionsActivity extends BaseActivity implements Equipment_InspectionsHistory.EQSetTitle, Equipment_MaintenanceHistory.EQSetTitle,
                                                                  Maintenance_Reassign.EQSetTitle, Maintenance_Reassign.ProcessAction, Maintenance_Reassign.doUpdateMainterance{

    protected Fragment mFrag;
    /**
     * Selects the screen; any value other than the two history actions, including this empty
     * default, opens the reassign screen.
     */
    String action="";
    /**
     * Ids passed to every fragment; eqid selects the equipment record. Each stays 0 when its key
     * is absent from the bundle.
     */
    int mid=0,typeid=0,eqid=0;

    private static long ActiveFragment;
    Context context;
    Session sess;
    ConnectionState cState;
    /**
     * Static so getEquipment can return the record without a reference to the activity; replaced
     * on every onCreate.
     */
    private static EquipmentList aEquipment;
    /**
     * Opened in onCreate and closed in onDestroy; being static, it holds the Realm of the most
     * recently created activity.
     */
    public static Realm rRealm;

    /**
     * Set in onCreate and set to null in onDestroy, so getInstance returns null once the activity
     * is destroyed.
     */
    static EQnewActionsActivity instance;
    public static EquipmentList getEquipment() {
        return aEquipment;
    }


    public static EQnewActionsActivity getInstance()
    {
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the loaded record's id so that recreation reloads the same equipment.
        savedInstanceState.putInt("eqid", aEquipment.getEquipmentlistId());
        savedInstanceState.putString("action", action);
        savedInstanceState.putInt("mid", mid);
        savedInstanceState.putInt("typeid", typeid);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_full);
        rRealm = Realm.getDefaultInstance();
        instance=this;
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // Saved state takes priority over the intent extras, so a recreated activity restores its
        // last values rather than the launch values.
        if (savedInstanceState != null) {
            eqid = savedInstanceState.getInt("eqid");
            action = savedInstanceState.getString("action",action);
            mid = savedInstanceState.getInt("mid",mid);
            typeid = savedInstanceState.getInt("typeid",typeid);
        }
        else{
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                eqid = extras.getInt("eqid");
                action = extras.getString("action",action);
                mid = extras.getInt("mid",mid);
                typeid = extras.getInt("typeid",typeid);
            }
        }


        aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        // If no record matches eqid, a short toast is shown and the activity finishes.
        if(aEquipment == null)
        {
            Toast.makeText(context, getResources().getString(R.string.PX_ASSETLABEL_no_longer_available), Toast.LENGTH_SHORT).show();
            finish();
        }

    } // end oncreate

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the fragment is rebuilt each time the activity returns to the
        // foreground. Matching ignores case, e.g. "Maintenance_History" gives 2005; any exception
        // here is swallowed.
        try {
          if(action.equalsIgnoreCase("inspection_history"))
          {
              processAction(2004);
          }else  if(action.equalsIgnoreCase("maintenance_history"))
          {
              processAction(2005);
          }else {
              processAction(1018);
          }
        } catch (Exception e) {
        }

        try{
            // A failed session check ends the session with LoginActivity as the target and closes
            // this activity.
            if (CheckSession.startSession(sess, context, cState) != true) {
                util_Session.killSession(context, LoginActivity.class);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void processAction(long action) {


        // Every fragment receives the same three ints; eqid is taken from the loaded record.
        Bundle args = new Bundle();
        args.putInt("eqid", aEquipment.getEquipmentlistId());
        args.putInt("mid", mid);
        args.putInt("typeid", typeid);

        Fragment fragment;
        ActiveFragment = (int) action;
        // Codes other than 2004, 2005 and 1018 match no case and leave the current fragment in
        // place.
        switch ((int) action) {
            case 2004: // eq_inspections_history
                fragment = new Equipment_InspectionsHistory();
                fragment.setArguments(args);
                switchContent(fragment);
                break;
            case 2005: // eq_maintenance_history
                fragment = new Equipment_MaintenanceHistory();
                fragment.setArguments(args);
                switchContent(fragment);
                break;
            case 1018: // eq_reassign
                fragment = new Maintenance_Reassign();
                fragment.setArguments(args);
                switchContent(fragment);
                break;

        }

    }



    /**
     * Replaces whatever occupies content_frame. An exception from the transaction, such as
     * committing after state has been saved, is printed and the current content stays.
     */
    public void switchContent(Fragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes the activity; the event is still
        // passed to the superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void updateTitle(String name) {
        this.setTitle(name);
    }
    @Override
    public void updateMain(UP_EQM_Maintenance row) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm only if it is still open, then drops the static self-reference.
        if (rRealm != null && !rRealm.isClosed()) {
            rRealm.close();
        }
        instance = null;
    }
}
