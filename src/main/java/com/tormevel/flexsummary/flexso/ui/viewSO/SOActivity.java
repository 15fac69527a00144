/*
 * Edits one SO record. It chooses which record to edit, hosts a side menu that swaps between the
 * main form (SOMain) and the attachments list (SectionPhotosAll), and submits the record. The
 * record and the current screen code are static fields, shared with the fragments through getSO,
 * updateSO and the callback interfaces. Every screen change goes through processAction, which
 * onResume calls again, so each return to the activity rebuilds the current fragment. Finishing
 * requires a project on the record; it then marks the record submitted, broadcasts a push request
 * to Receiver_SyncItem and restarts SOHomeActivity in a fresh task, while photos picked or taken
 * are saved against the record's local id.
 */
package com.tormevel.flexsummary.flexso.ui.viewSO;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Modules;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Modules;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_SO_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.flexso.ui.SOHomeActivity;
import com.tormevel.flexsummary.flexso.ui.viewSO.Views.SOMain;
import com.tormevel.flexsummary.flexso.ui.viewSO.Views.ViewFiles;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

public class SOActivity extends BaseActivity
        implements  ViewFiles.SetTitle,ViewFiles.getP,SectionPhotosAll.processActionGallery,
        SOMain.getP,SOMain.setP,SOMain.updateTitle,SOMain.SetTitle, SectionPhotosAll.updateTitle {

    Session sess;

    /**
     * Static, so the record outlives recreation of the activity within the process and is shared
     * by every instance; onCreate resets it before choosing a record.
     */
    private static UP_SO_record mSO;

    Context context;
    /**
     * Screen code from SOConstants; 0 means none has been chosen yet, and onResume turns it into
     * T_HOME.
     */
    private static long ActiveFragment;
    private ResideMenu resideMenu;

    ResideMenuItem itemHome;
    ResideMenuItem itemFiles;
    ResideMenuItem itemFinish;

    TextView tv_title;

    public static final String ARG_STRING_ITEM_ID = "workorderId";

    public  UP_SO_record getSO(){
        return mSO;
    }

    /**
     * Replaces the record and writes it to storage at once, so a later reload by local id sees the
     * change.
     */
    public void updateSO(UP_SO_record ps_record){
        mSO = ps_record;
        Helper_SO_record.Update(context,mSO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the launching intent's extra; onCreate reads it back to reload the
        // record from storage.
        outState.putInt("liid", mSO.getLocalId());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        setContentView(R.layout.main_layout_left);


        sess = util_Persist.retrieveSession(context);

        // Sources are tried in order: saved state first, then the intent's "liid" unless
        // "cleanItem" is true, then a brand-new record.
        mSO=null;
        int liId = -1;
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing; 0 is still above -1, so it is looked up as
            // an id.
            liId = savedInstanceState.getInt("liid");
        }

        if (liId > -1) {
            mSO = Helper_SO_record.getRecord(context,liId);
        }else {
            // Without saved state the launching intent must carry extras, because the bundle is
            // used without a null check.
            Bundle bundle = getIntent().getExtras();
            int sql_id = bundle.getInt("liid", 0);
            boolean cleanItem = bundle.getBoolean("cleanItem", false);

            // cleanItem set to true forces a new record even when a positive id is supplied.
            if (sql_id > 0 && !cleanItem) {
                mSO = Helper_SO_record.getRecord(context,sql_id);
            }
            if (mSO == null) {
                mSO = new UP_SO_record();
                // The date is stored in seconds, e.g. 1234567890123 ms becomes 1234567890.
                mSO.setDate(System.currentTimeMillis()/1000);
                mSO.setOwner(sess.getSession_eid());
                // The new record is saved first so that it gets a local id; the returned long is
                // narrowed to int.
                long id = Helper_SO_record.Save(context, mSO);
                mSO.setLocalId((int) id);
            }
        }
        tv_title = findViewById(R.id.title_bar_text);
        setUpMenu();

        // The title comes from the "SO" module's display name; without that module the layout's
        // title text stays.
        Modules myModule = Helper_Modules.getModule(context,"SO");
        if(myModule!=null) { tv_title.setText("" + myModule.getDisplayname()); }

    }

    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {

        }
    };

    private void setUpMenu() {

        resideMenu = new ResideMenu(this);

        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        View lView = resideMenu.getLeftMenuView();
        // The left menu takes 80% of the screen width, e.g. 1080 px gives 864 px; a width of 0 or
        // less keeps the default size.
        int lWidth = resideMenu.getScreenWidth();
        if(lWidth>0){
            int nWidth = (int) (lWidth * 0.8);
            lView.setLayoutParams(new ViewGroup.LayoutParams(nWidth , ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);

        itemFiles= new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemFiles, ResideMenu.DIRECTION_LEFT);
        itemFiles.setOnClickListener(onClickMenu);

        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        //Disable swiping right
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };

    /**
     * A view that matches no item leaves ActiveFragment unchanged, so the current screen is simply
     * rebuilt.
     */
    private void menuClicked(View view) {
        if (view == itemHome) {
            ActiveFragment = SOConstants.T_HOME;
        }  else if (view == itemFiles) {
            ActiveFragment = SOConstants.V_FILES;
        }else if (view == itemFinish) {
                //Finish

            ActiveFragment =  SOConstants.A_FINISH;

        }
        resideMenu.closeMenu();

        processAction(ActiveFragment);
    }

    @Override
    public void onResume(){
        super.onResume();

        // 0 also appears right after a finish resets the code, so a resume then opens the main
        // form.
        if(ActiveFragment==0){
            ActiveFragment = SOConstants.T_HOME;
        }
        // Runs on every resume, so returning from the camera, gallery or image editor recreates
        // the current fragment.
        processAction(ActiveFragment);
    }

    public void processAction(long activeFragment) {
        // Stores the code so that onResume and the delayed refresh after a gallery pick show the
        // same screen again.
        ActiveFragment = (int) activeFragment;
        Bundle bundle;

        // Only A_FINISH, T_HOME and V_FILES are handled; any other code is stored but does
        // nothing.
        switch ((int) activeFragment) {

            case SOConstants.A_FINISH:

                // Submission needs a project id above 0; otherwise a message is shown and the main
                // form is opened instead.
                if(mSO.getProjectid()>0) {


                    mSO.setSubmitted(1);

                    Helper_SO_record.Update(context, mSO);

                    // Cleared so that a later resume of this activity falls back to T_HOME instead
                    // of running the finish again.
                    ActiveFragment = 0;

                    Intent mIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
                    mIntent.setAction("com.tormevel.flexmanager.pushItem");
                    mIntent.putExtra("syncTYPE", "up_so_record");
                    // The receiver is addressed by class, and the action plus syncTYPE
                    // "up_so_record" tell it which kind of item to push.
                    sendBroadcast(mIntent);

                    String message = getResources().getString(R.string.PX_submitted);

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    Intent intent5 = new Intent(getApplicationContext(), SOHomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its
                    // task before SOHomeActivity starts.
                    intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent5);
                }else{

                    String message = getResources().getString(R.string.PX_select_PROJECTTEXT);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    processAction(SOConstants.T_HOME);
                }
                break;
            case SOConstants.T_HOME:
                Fragment fragment = new SOMain();
                switchContent(fragment);
                break;

            case SOConstants.V_FILES:
                bundle = new Bundle();
                bundle.putInt("aid", mSO.getLocalId());
                // aid is the record's local id, and 10 matches the value passed to util_Photo when
                // pictures for this record are saved.
                bundle.putInt("app", 10);
                Fragment atFragment = new SectionPhotosAll();
                atFragment.setArguments(bundle);
                switchContent(atFragment);
                break;
        }
    }

    public void switchContent(Fragment fragment) {

        try {

            // replace drops whatever fragment is in content_frame; commit throws
            // IllegalStateException once state has been saved, and the catch then logs it and
            // keeps the old fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateTitle(String title) {

        setTitle(title);
    }

    @Override
    public void doTitle(String sTitle){
        tv_title.setText(sTitle);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                    // Only the first press saves the record and shows the dialog, with super
                    // skipped; held-key repeats fall through to super.
                    if (event.getRepeatCount() == 0) {

                        Helper_SO_record.Update(context, mSO);
                        util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));

                        return false;
                    }

                    break;

            case KeyEvent.KEYCODE_HOME:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /*
        Opens the gallery or the camera, depending on the requested source
     */
    @Override
    public void doGallery(int whichApp, int sql_id){

        // 1 opens the gallery and 2 the camera, and other values are ignored; the chosen images
        // come back through onActivityResult.
        switch(whichApp) {
            case 1:

                loadImagefromGallery(sql_id);

                break;

            case 2:

                launchCamera(sql_id);

                break;

        }
    }

    public void launchCamera(int updateId) {

        app_Permissions.launchCamera(this);
    }

    public void loadImagefromGallery(int updateId) {
        app_Permissions.loadImagefromGallery(this);
    }


    public void onClick(View view){

        int id = view.getId();

        // The tag holds the photo id as a String; findViewById with the view's own id returns the
        // view itself.
        if (id == R.id.image_delete) {

                ImageView iDelete = (ImageView) view.findViewById(view.getId());
                String sqlId = (String) iDelete.getTag();

                Helper_Photo.deleteID(context,Integer.parseInt(sqlId));

                processAction(SOConstants.V_FILES);

        } else if (id == R.id.image_edit) {

                FrameLayout mFrame = (FrameLayout) findViewById(R.id.content_frame);

                TextView vEdit = (TextView) view.findViewById(view.getId());
                String headline = (String) vEdit.getTag();

                // The tag is expected as "<photoId>_...", e.g. "15_front" opens the editor for
                // photo 15.
                String[] separated = headline.split("_");

                Intent mIntent= new Intent(this, EditImageActivity.class);
                mIntent.putExtra("photoid",Integer.parseInt(separated[0]));
                startActivity(mIntent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            switch (requestCode) {

                case util_Constants.PICK_IMAGE_REQUEST:

                    if (resultCode == RESULT_OK && data != null) {
                        // The picked image is saved against the record's local id, and the current
                        // screen is rebuilt 100 ms later on the main thread.
                        util_Photo.pickImageRequest(data, this, 10, mSO.getLocalId(), false, 0);

                        int delay = 100;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                processAction(ActiveFragment);

                            }
                        }, delay);
                    }

                    break;

                case util_Constants.FLEX_CAMERA:

                    if(resultCode == RESULT_OK){

                        // A RESULT_OK without data or without a "pictures" list throws here, and
                        // the catch turns that into the error toast.
                        ArrayList<String> resultList = data.getStringArrayListExtra("pictures");

                        for(String fileName:resultList){

                            // Null entries are skipped; each remaining name is read from the image
                            // cache and saved for this record, with a toast for any that cannot be
                            // read.
                            if(fileName==null){
                                continue;
                            }

                            Bitmap mBitmap =  util_Photo.readCachedImage(context, fileName);
                            if (mBitmap != null) {

                                util_Photo.createImage(mBitmap,this, 10, mSO.getLocalId(), false, 0,fileName);

                            } else {
                                Toast.makeText(context, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    break;

                default:
                    //nothing
            }
        }catch(Exception e){
            // Any exception in either branch, including a failed save, ends here with the same
            // message.
            Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_could_not_save_picture_please_try_again), Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }
}
