/*
 * Hosts the editing of a single FLRA record. onCreate loads the record from storage or creates and
 * saves a new one, then keeps it in the static mFLRA, which fragments read and write through
 * getFLRA and updateFLRA. The left ResideMenu and onResume both drive processAction, which swaps
 * FLRAMain or SectionPhotosAll into content_frame, or on finish marks the record submitted,
 * broadcasts it for upload and closes. Photos come back through onActivityResult and are attached
 * under the record's local id, while onClick handles the delete, edit and back buttons of the
 * photo list. The static ActiveFragment remembers which screen to restore on resume.
 */
package com.tormevel.flexsummary.flexflra.ui.viewFLRA;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.process.SectionPhotosAll;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexflra.ui.viewFLRA.Views.FLRAMain;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.util_Dialog;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;

public class FLRAActivity extends BaseActivity implements SectionPhotosAll.updateTitle, SectionPhotosAll.processActionGallery, FLRAMain.getP, FLRAMain.setP, FLRAMain.SetTitle {
    TextView tv_title;
    Context context;
    Boolean availableSpace;

    // FLRA record storing all progressing data
    private static UP_FLRA_record mFLRA;

    /**
     * Static, so the selected screen outlives a recreated activity. A value of 0 means none, which
     * onResume turns into T_HOME, and a finished submission resets it to 0.
     */
    private static long ActiveFragment;
    Session sess;

    @Override
    public UP_FLRA_record getFLRA() {
        return mFLRA;
    }

    @Override
    public void updateFLRA(UP_FLRA_record item) {
        // Replaces the shared record and writes it to storage at once, so each fragment edit is
        // persisted without a separate save step.
        mFLRA = item;
        Helper_FLRA_record.Update(context, mFLRA);
    }

    //Save instance data
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the local id is saved; onCreate reloads the full record from storage with it, which
        // relies on updateFLRA having persisted every change.
        outState.putInt("liid", mFLRA.getLocalId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.main_layout_left);

        // get session
        sess = util_Persist.retrieveSession(context);

        // create FLRA record
        mFLRA = null;
        // -1 means there is no saved state, so the intent extras decide; an id read back from a
        // bundle always wins over them.
        int liid = -1;
        if (savedInstanceState != null) liid = savedInstanceState.getInt("liid");
        if (liid > -1) {
            mFLRA = Helper_FLRA_record.getRecord(context, liid);//Reclaim from storage
        } else {
            // getExtras() must not be null here. An index of 0 or less, or cleanItem set to true,
            // skips the lookup and forces a fresh record; for example, liid 12 with cleanItem
            // false reloads record 12, while liid 12 with cleanItem true starts a new one.
            int index = getIntent().getExtras().getInt("liid", 0);
            boolean forceClean = getIntent().getExtras().getBoolean("cleanItem", false);
            if (index > 0 && forceClean == false)
                mFLRA = Helper_FLRA_record.getRecord(context, index);//Reclaim from storage
            // Also reached when the requested id is not found in storage. The date is stored in
            // seconds, and the row id returned by Save becomes the local id, so later updates and
            // photos refer to this row.
            if (mFLRA == null) {
                mFLRA = new UP_FLRA_record();
                mFLRA.setDate(System.currentTimeMillis() / 1000L);
                mFLRA.setOwner(sess.getSession_eid());
                int runningId = (int) Helper_FLRA_record.Save(context, mFLRA);
                mFLRA.setLocalId(runningId);
            }
        }
        tv_title = (TextView) findViewById(R.id.title_bar_text);
        setUpMenu();
    }

    /**
     * Builds the left slide-in menu with three items that share onClickMenu. The left panel is
     * sized to 80% of the screen width when that width is known; for example, a width of 1080
     * gives 864.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        // attach menu to activity and set background
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.45f);

        // set dimensions
        View leftView = resideMenu.getLeftMenuView();
        int tWidth = resideMenu.getScreenWidth();
        if (tWidth > 0)
            leftView.setLayoutParams(new ViewGroup.LayoutParams((int) (tWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        // add menu items elements
        itemHome = new ResideMenuItem(context, R.drawable.icon_home_white, getResources().getString(R.string.PX_home));
        resideMenu.addMenuItem(itemHome, ResideMenu.DIRECTION_LEFT);
        itemHome.setOnClickListener(onClickMenu);
        // attachments
        itemFiles = new ResideMenuItem(context, R.drawable.icon_folder_plus_white, getResources().getString(R.string.PX_attachments));
        resideMenu.addMenuItem(itemFiles, ResideMenu.DIRECTION_LEFT);
        itemFiles.setOnClickListener(onClickMenu);
        // finish menu item
        itemFinish = new ResideMenuItem(context, R.drawable.icon_flag_chequered_white, getResources().getString(R.string.PX_finish));
        resideMenu.addMenuItem(itemFinish, ResideMenu.DIRECTION_LEFT);
        itemFinish.setOnClickListener(onClickMenu);

        // disable activate menu from the right side of the screen edge
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * No-op listener; opening or closing the menu triggers nothing here.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };

    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            menuClicked(view);
        }
    };


    private ResideMenu resideMenu;
    ResideMenuItem itemHome;
    ResideMenuItem itemFiles;
    ResideMenuItem itemFinish;

    /**
     * Maps the clicked menu item to its screen id by object identity. Any other view leaves
     * ActiveFragment unchanged, so the current screen is simply shown again after the menu closes.
     */
    private void menuClicked(View view) {

        if (view == itemHome) {
            ActiveFragment = MyTasksConstants.T_HOME;
        } else if (view == itemFiles) {
            ActiveFragment = MyTasksConstants.V_FILES;
        } else if (view == itemFinish) {
            ActiveFragment = MyTasksConstants.A_FINISH;
        }
        resideMenu.closeMenu();
        processAction(ActiveFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after a fresh start or a finish defaults to the home screen. Otherwise
        // the last chosen screen is rebuilt, replacing whatever fragment was present.
        if (ActiveFragment == 0) ActiveFragment = MyTasksConstants.T_HOME;
        processAction(ActiveFragment);
    }

    /**
     * Before each touch is handed to the menu, the two lists are registered as views the menu
     * should ignore. An IllegalArgumentException from the menu is logged, and the event is
     * reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            RecyclerView view = (RecyclerView) findViewById(R.id.projectView);
            if (resideMenu != null && view != null) resideMenu.addIgnoredView(view);
            view = (RecyclerView) findViewById(R.id.companyView);
            if (resideMenu != null && view != null) resideMenu.addIgnoredView(view);
            return resideMenu.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.i("TAG", "dispatch key event exception");
        }
        return false;
    }



    /**
     * Central screen switch shared by the menu, onResume and the photo handlers. The id is stored
     * first so onResume can restore it; ids other than T_HOME, V_FILES and A_FINISH change nothing
     * on screen.
     */
    public void processAction(long passedid) {

        ActiveFragment = (int) passedid;
        Fragment fragment = null;
        Bundle args = new Bundle();
        switch ((int) passedid) {
            case MyTasksConstants.T_HOME:
                fragment = new FLRAMain();
                switchContent(fragment);
                break;
            case MyTasksConstants.V_FILES:
                if (mFLRA != null) {
                    // The files screen gets the record's local id and the app code 13, the same
                    // code used when photos are stored and counted for this record.
                    args.putInt("aid", mFLRA.getLocalId());
                    args.putInt("app", 13);
                    fragment = new SectionPhotosAll();
                    fragment.setArguments(args);
                    switchContent(fragment);
                }
                break;
            case MyTasksConstants.A_FINISH:
                // readyToSubmit returns the literal YES when the record is complete, and otherwise
                // a message to show.
                if (readyToSubmit().equalsIgnoreCase("YES")) {
                    // The submitted flag is written to storage before the sync broadcast goes out,
                    // so the stored record already carries it. ActiveFragment is reset so the next
                    // launch opens on the home screen.
                    mFLRA.setSubmitted(1);
                    Helper_FLRA_record.Update(context, mFLRA);
                    ActiveFragment = 0l;
                    Intent broadcastIntent = new Intent(new Intent(this, Receiver_SyncItem.class));
                    broadcastIntent.setAction("com.tormevel.flexmanager.pushItem");
                    broadcastIntent.putExtra("syncTYPE", "up_flra_record");
                    sendBroadcast(broadcastIntent);
                    Toast.makeText(context, getResources().getString(R.string.PX_data_queued_to_server), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // An incomplete record is sent back to the main form and the missing-field
                    // message is toasted; readyToSubmit is evaluated again to get the text.
                    processAction(MyTasksConstants.T_HOME);
                    Toast.makeText(context, readyToSubmit(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    public String readyToSubmit() {
        // A project id of 0 means no project has been chosen. This is the only check, so any
        // non-zero project makes the record submittable.
        if (mFLRA.getProjectid() == 0) return getResources().getString(R.string.PX_select_PROJECTTEXT);
        return "YES";
    }


    public void switchContent(Fragment fragment) {
        // Replaces rather than adds, so only one screen lives in content_frame. Exceptions, such
        // as committing after the state was saved, are printed and the old screen stays.
        try {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateTitle(String titlename) {
        tv_title.setText(titlename);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not key repeats, opens the save-and-exit dialog instead of the
        // superclass handling; returning false leaves the decision to the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            util_Dialog.onKeyDownDialog(this, getResources().getString(R.string.PX_pressing_back_will_save_and_exit_this_processed));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gallery and camera requests are delegated to app_Permissions, with this activity as the
     * host.
     */
    public void loadImagefromGallery(int reqCode) {
        app_Permissions.loadImagefromGallery(this);

    }

    //capture image from camera
    public void launchCamera(int reqCode) {
        app_Permissions.launchCamera(this);
    }

    /**
     * Handles clicks from the photo list views; the view's own id selects the action, and its
     * string tag carries the photo id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                postEditImage();
                break;

            case R.id.image_delete:
                // findViewById on a view matches the view itself when the ids are equal, so this
                // is the clicked button. Its tag must be a numeric string, or parseInt throws.
                ImageView btnDelete = (ImageView) v.findViewById(v.getId());
                String imgId = (String) btnDelete.getTag();
                Helper_Photo.deleteID(context, Integer.parseInt(imgId));
                // Reopening the files screen rebuilds the list without the deleted photo.
                processAction(MyTasksConstants.V_FILES);
                break;
            case R.id.image_edit:

                TextView txtUpdate = (TextView) v.findViewById(v.getId());
                String oriImgIdText = (String) txtUpdate.getTag();//tag holds the photo id followed by '_' and further parts, i.e. 201_auditemid

                FrameLayout activityFGLayout = (FrameLayout) findViewById(R.id.content_frame);

                // Only the part before the first underscore is used; for example, a tag of 201_55
                // opens the editor for photo 201.
                String[] data = oriImgIdText.split("_");
                Intent intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("photoid", Integer.parseInt(data[0]));
                startActivity(intent);
                break;
        }
    }

    public void postEditImage() {//THIS IS TRIGGERED WHEN BACK BUTTON IS PRESSED
        processAction(MyTasksConstants.V_FILES);
    }

    /**
     * Sums the sizes of this record's photos stored under app code 13, divides by 1024 and rounds
     * to two places, then returns false once the total reaches 100. For example, sizes of 60000
     * and 45000 give 105000 / 1024 = 102.54, so the result is false; an empty list gives 0 and
     * true.
     */
    public boolean countDataUsage() {

        ArrayList<UP_Photo> pList;

        double data3 = 0;
        double data2 = 0;
        double data = 0;

        pList = Helper_Photo.getPhotos(context, mFLRA.getLocalId(), true, 13);
        if (pList != null && pList.size() > 0) {
            for (UP_Photo p : pList) {
                data += p.getSize();
            }
        }
        data = data + data2 + data3;
        data = data / 1024.0;
        data = util_Math.round(data, 2);
        if (data >= 100.0) return false;
        else return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Camera results carry a list of cached file names under pictures. Each non-null name
            // is read back and, if it decodes, stored as a photo of this record with app code 13.
            if (requestCode == util_Constants.FLEX_CAMERA && resultCode == RESULT_OK) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("pictures");
                // A missing pictures list or null data fails here and falls to the catch below,
                // which shows the retry toast.
                for (String filename : imagePaths) {
                    if (filename == null) continue;
                    Bitmap cachedImage = util_Photo.readCachedImage(context, filename);
                    if (cachedImage != null)
                        util_Photo.createImage(cachedImage, this, 13, mFLRA.getLocalId(), false, 0, filename);
                }
            } else if (requestCode == util_Constants.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data) {
                util_Photo.pickImageRequest(data, this, 13, mFLRA.getLocalId(), false, 0);

                // The screen is refreshed on the main thread 100 ms after the picked image has
                // been handed to util_Photo, rather than at once.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        processAction(ActiveFragment);
                    }
                }, 100);
            }

        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.PX_something_went_wrong_try_again), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Sets the title bar just as updateTitle does; both are interface callbacks for the hosted
     * fragments.
     */
    @Override
    public void doTitle(String message) {
        tv_title.setText(message);
    }

    @Override
    public void doGallery(int type, int reqCode) {
        // Type 1 opens the gallery and type 2 the camera; any other type is ignored.
        switch (type) {
            case 1:
                loadImagefromGallery(reqCode);
                break;
            case 2:
                launchCamera(reqCode);
                break;
        }
    }
}
