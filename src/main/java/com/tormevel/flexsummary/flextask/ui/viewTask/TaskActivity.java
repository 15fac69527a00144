package com.tormevel.flexsummary.flextask.ui.viewTask;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOCC;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOComment;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.timemanagement.Helper_UP_TER_Time;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_CC;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Comment;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Element;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Read;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOCC;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOComment;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkItem;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_element;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_read;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.imageeditor.EditImageActivity;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionCC;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionChange;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionComment;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionDueDate;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionJobElement;
import com.tormevel.flexsummary.flextask.ui.viewTask.Actions.ActionReassign;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.SectionSignature;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.TasksHome;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.ViewCC;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.ViewComments;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.ViewComplete;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.ViewElements;
import com.tormevel.flexsummary.flextask.ui.viewTask.Views.ViewFiles;
import com.tormevel.flexsummary.utilities.BaseActivity;
import com.tormevel.flexsummary.utilities.app_Permissions;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.tormevel.flexsummary.utilities.notifications.TaskTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import io.realm.Realm;

import static com.tormevel.flexsummary.flextask.ui.viewTask.MyTasksConstants.*;

/**
 * Work order screen for the "woid" extra: the overview, job elements, attachments, comments and
 * interested parties of an existing order, and, while it is open and the user owns it or holds
 * "WO" level 2, the actions on it (add element/comment/party/file, reassign, change category, due
 * date, sign-offs, complete). Local changes are pushed when an action screen is left. Opening the
 * order as its owner marks it read.
 */
public class TaskActivity extends BaseActivity implements LocationListener, app_Permissions.onPermissionAccepted,
        TasksHome.MyTasksSetTitle, ViewElements.SetTitle, ViewComments.SetTitle, ViewCC.SetTitle,
        ViewFiles.SetTitle, ViewFiles.processActionGallery, ViewComplete.SetTitle, ViewComplete.ProcessAction,
        SectionSignature.SetTitle, ActionCC.SetTitle, ActionCC.ProcessAction, ActionCC.updateAttendanceLists,
        ActionChange.SetTitle, ActionChange.ProcessAction, ActionComment.SetTitle, ActionComment.ProcessAction,
        ActionDueDate.SetTitle, ActionDueDate.ProcessAction, ActionJobElement.SetTitle, ActionJobElement.ProcessAction,
        ActionReassign.SetTitle, ActionReassign.ProcessAction, DownloadFiles.onFileDownloaded {

    private static final String[] PUSH_TYPES = {"up_wo_element", "up_wo_comment", "up_wo_cc", "up_wo_photo",
            "up_wo_signature", "up_wo_status", "up_events"};

    private static Realm mRealm;
    private Context context;
    private Session sess;
    private WorkOrder mWorkOrder;
    private int woid;
    private long activeFragment = T_HOME;
    private ArrayList<String> empIds = new ArrayList<>();
    private ArrayList<String> subempIds = new ArrayList<>();
    private Location location;
    private LocationManager service;
    private ResideMenu resideMenu;
    private TextView tv_title;
    private final ArrayList<ResideMenuItem> menuItems = new ArrayList<>();
    private final ArrayList<Long> menuActions = new ArrayList<>();

    /**
     * The Realm instance of the open task screen, which its pickers query; null while none is open.
     */
    public static Realm getRealmInstance() {
        return mRealm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        sess = util_Persist.retrieveSession(context);
        woid = getIntent().getIntExtra("woid", 0);
        mWorkOrder = Helper_WorkOrder.getOrder(context, woid);
        if (mWorkOrder == null) {
            Toast.makeText(context, R.string.PX_no_records, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mRealm = Realm.getDefaultInstance();
        if (savedInstanceState != null) {
            activeFragment = savedInstanceState.getLong("activeFragment", T_HOME);
            empIds = savedInstanceState.getStringArrayList("empIds");
            subempIds = savedInstanceState.getStringArrayList("subempIds");
        }
        setContentView(R.layout.main_layout_left);
        tv_title = findViewById(R.id.title_bar_text);
        setUpMenu();
        markRead();
    }

    /**
     * The owner opening an unread order marks it read and queues a read record for the server.
     */
    private void markRead() {
        if (mWorkOrder.getOwner() != sess.getSession_eid() || mWorkOrder.getRead_assigned() != 0) return;
        mWorkOrder.setRead_assigned(1);
        mWorkOrder.setRead_assigned_date(System.currentTimeMillis());
        Helper_WorkOrder.Update(context, mWorkOrder);
        UP_WO_read read = new UP_WO_read();
        read.setWoid(woid);
        read.setEmployeeid(sess.getSession_eid());
        read.setCompanyid(sess.getCompany());
        Helper_UP_WO_Read.Save(context, read);
        push("up_wo_read");
    }

    private boolean canEdit() {
        return mWorkOrder.getStatus() == 1
                && (util_Permissions.checkP(context, "WO", 2) || mWorkOrder.getOwner() == sess.getSession_eid());
    }

    private void addMenuItem(int icon, String label, long action) {
        ResideMenuItem item = new ResideMenuItem(context, icon, label);
        resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.closeMenu();
                processAction(menuActions.get(menuItems.indexOf(v)));
            }
        });
        menuItems.add(item);
        menuActions.add(action);
    }

    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(false);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.45f);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        addMenuItem(R.drawable.icon_home_white, getString(R.string.PX_home), T_HOME);
        addMenuItem(R.drawable.icon_format_list_checkbox_white, getString(R.string.PX_job_elements), V_JOBELEMENTS);
        addMenuItem(R.drawable.icon_folder_plus_white, getString(R.string.PX_attachments), V_FILES);
        addMenuItem(R.drawable.icon_comment_text_multiple_outline_white, getString(R.string.PX_comments), V_COMMENTS);
        addMenuItem(R.drawable.icon_people_white, getString(R.string.PX_interested_parties), V_INTERESTEDPARTIES);
        if (canEdit()) {
            addMenuItem(R.drawable.icon_switchuser_white, getString(R.string.PX_reassign_task), A_REASSIGN);
            addMenuItem(R.drawable.icon_edit_white, getString(R.string.PX_change_category), A_CHANGE);
            addMenuItem(R.drawable.icon_calendar_white, getString(R.string.PX_due_date), A_DATE);
            if ("1".equals(Helper_FlexOption.getID(context, "WO_SIGN_Requestor")))
                addMenuItem(R.drawable.icon_squiggle_white, getString(R.string.PX_signature) + " - " + getString(R.string.PX_requested_by), A_SIGNATURE_FOR);
            if ("1".equals(Helper_FlexOption.getID(context, "WO_SIGN_Operator")))
                addMenuItem(R.drawable.icon_squiggle_white, getString(R.string.PX_signature) + " - " + getString(R.string.PX_owner), A_SIGNATURE_OWNER);
            addMenuItem(R.drawable.icon_flag_chequered_white, getString(R.string.PX_task_complete), A_COMPLETEORDER);
            addMenuItem(R.drawable.icon_clock3_white, getString(R.string.PX_time_management), A_TIMEMANAGEMENT);
        }
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    /**
     * Swipes over the signature pad and the people pickers draw or scroll instead of opening the
     * menu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (resideMenu == null) return super.dispatchTouchEvent(ev);
        for (int id : new int[]{R.id.signaturePanel, R.id.employeeView, R.id.companyView}) {
            View v = findViewById(id);
            if (v != null) resideMenu.addIgnoredView(v);
        }
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWorkOrder == null) return;
        processAction(activeFragment);
        app_Permissions.getGPSPermissions(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) service.removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) mRealm.close();
        mRealm = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("activeFragment", activeFragment);
        outState.putStringArrayList("empIds", empIds);
        outState.putStringArrayList("subempIds", subempIds);
        super.onSaveInstanceState(outState);
    }

    private void push(String type) {
        Intent intent = new Intent(context, Receiver_SyncItem.class);
        intent.setAction("com.tormevel.flexmanager.pushItem");
        intent.putExtra("syncTYPE", type);
        sendBroadcast(intent);
    }

    /**
     * Starts time on the order (an open record and the running-time notification), or, while it
     * runs, stops it: the record is completed and pushed.
     */
    private void toggleTime() {
        UP_TER_TimeManagement time = Helper_UP_TER_Time.getSourceID_Active(context, "WO", woid);
        if (time == null) {
            time = new UP_TER_TimeManagement();
            time.setSource("WO");
            time.setSourceid(woid);
            time.setCompanyid(sess.getCompany());
            time.setEmployeeid(sess.getSession_eid());
            time.setStarttime(System.currentTimeMillis());
            Helper_UP_TER_Time.Save(context, time);
            TaskTime.startNotifications(context, sess, mWorkOrder, false);
            return;
        }
        time.setEndtime(System.currentTimeMillis());
        time.setComplete(1);
        Helper_UP_TER_Time.Update(context, time);
        TaskTime.endNotifications(context, sess, mWorkOrder);
        push("up_wo_time_management");
    }

    @Override
    public void processAction(long id) {
        if (id == A_TIMEMANAGEMENT) {
            toggleTime();
            return;
        }
        // leaving an action screen: send what it stored
        if (activeFragment >= 1000 && activeFragment < 2000 && id != activeFragment)
            for (String type : PUSH_TYPES) push(type);
        if (id == A_FINISH) {
            finish();
            return;
        }
        mWorkOrder = Helper_WorkOrder.getOrder(context, woid);
        if (mWorkOrder == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("woid", woid);
        bundle.putInt("wostatus", mWorkOrder.getStatus());
        bundle.putStringArrayList("empIds", empIds);
        bundle.putStringArrayList("subempIds", subempIds);
        Fragment fragment;
        switch ((int) id) {
            case V_JOBELEMENTS: fragment = new ViewElements(); break;
            case V_COMMENTS: fragment = new ViewComments(); break;
            case V_INTERESTEDPARTIES: fragment = new ViewCC(); break;
            case V_FILES: fragment = new ViewFiles(); break;
            case A_JOBELEMENTS: fragment = new ActionJobElement(); break;
            case A_COMMENTS: fragment = new ActionComment(); break;
            case A_INTERESTEDPARTIES: fragment = new ActionCC(); break;
            case A_REASSIGN: fragment = new ActionReassign(); break;
            case A_CHANGE: fragment = new ActionChange(); break;
            case A_DATE: fragment = new ActionDueDate(); break;
            case A_SIGNATURE_OWNER:
            case A_SIGNATURE_FOR:
                bundle.putInt("TYPE", id == A_SIGNATURE_OWNER ? 1 : 2);
                fragment = new SectionSignature();
                break;
            case A_COMPLETEORDER:
                if (location != null) {
                    bundle.putString("lat", "" + location.getLatitude());
                    bundle.putString("lon", "" + location.getLongitude());
                }
                fragment = new ViewComplete();
                break;
            default:
                id = T_HOME;
                fragment = new TasksHome();
        }
        activeFragment = id;
        fragment.setArguments(bundle);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (IllegalStateException e) {
            // state already saved: the screen is rebuilt on resume
        }
    }

    @Override
    public void updateTitle(String title) {
        if (tv_title != null) tv_title.setText(title);
    }

    @Override
    public void updateAttendanceLists(ArrayList<String> employees, ArrayList<String> subemployees) {
        this.empIds = employees;
        this.subempIds = subemployees;
    }

    /**
     * Back from an add screen returns to its list, from any other screen to the overview, and
     * from the overview closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && activeFragment != T_HOME) {
            if (activeFragment == A_JOBELEMENTS) processAction(V_JOBELEMENTS);
            else if (activeFragment == A_COMMENTS) processAction(V_COMMENTS);
            else if (activeFragment == A_INTERESTEDPARTIES) processAction(V_INTERESTEDPARTIES);
            else processAction(T_HOME);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveEvent(String source, int sourceid) {
        UP_Event event = new UP_Event();
        event.setSource(source);
        event.setSourceid(sourceid);
        event.setDate(System.currentTimeMillis() / 1000);
        event.setBy(sess.getSession_eid());
        event.setCompanyid(sess.getCompany());
        Helper_Events.Save(context, event);
    }

    /**
     * Row buttons of the list screens. Their tags are "100_<local id>" for records made on this
     * device and "200_<server id>" for server records; server records are switched off locally
     * and an event tells the server. Server files have a saved copy (tag = file id), and local
     * files are tagged "<file name>/<local id>".
     */
    public void onClick(View v) {
        String tag = v.getTag() == null ? "" : v.getTag().toString();
        String[] parts = tag.split("_");
        boolean local = parts[0].equals("100");
        switch (v.getId()) {
            case R.id.action_new_element:
                processAction(A_JOBELEMENTS);
                break;
            case R.id.action_new_comment:
                processAction(A_COMMENTS);
                break;
            case R.id.action_new_cc:
                processAction(A_INTERESTEDPARTIES);
                break;
            case R.id.action_wo_item_delete:
                if (local) Helper_UP_WO_Element.deleteID(context, Integer.parseInt(parts[1]));
                else {
                    WorkItem item = Helper_WOItem.getId(context, Integer.parseInt(parts[1]));
                    if (item != null) {
                        item.setStatus(0);
                        Helper_WOItem.Update(context, item);
                        saveEvent("WO_Item_Delete", item.getWorkitemId());
                    }
                }
                processAction(V_JOBELEMENTS);
                break;
            case R.id.action_wo_item_complete:
                if (local) {
                    UP_WO_element element = Helper_UP_WO_Element.getID(context, Integer.parseInt(parts[1]));
                    element.setStatus(2);
                    element.setCompletedate(System.currentTimeMillis() / 1000);
                    Helper_UP_WO_Element.Update(context, element);
                } else {
                    WorkItem item = Helper_WOItem.getId(context, Integer.parseInt(parts[1]));
                    if (item != null) {
                        item.setStatus(2);
                        item.setCompletedate(System.currentTimeMillis() / 1000);
                        Helper_WOItem.Update(context, item);
                        saveEvent("WO_Item_Complete", item.getWorkitemId());
                    }
                }
                processAction(V_JOBELEMENTS);
                break;
            case R.id.wo_comment_delete:
                if (local) Helper_UP_WO_Comment.deleteID(context, Integer.parseInt(parts[1]));
                else {
                    WOComment comment = Helper_WOComment.getId(context, Integer.parseInt(parts[1]));
                    if (comment != null) {
                        comment.setActive(0);
                        Helper_WOComment.Update(context, comment);
                        saveEvent("WO_Comment_Delete", comment.getWocommentId());
                    }
                }
                processAction(V_COMMENTS);
                break;
            case R.id.wo_cc_delete:
                if (local) Helper_UP_WO_CC.deleteID(context, Integer.parseInt(parts[1]));
                else {
                    WOCC cc = Helper_WOCC.getId(context, Integer.parseInt(parts[1]));
                    if (cc != null) {
                        cc.setActive(0);
                        Helper_WOCC.Update(context, cc);
                        saveEvent("WO_CC_Delete", cc.getWoccId());
                    }
                }
                processAction(V_INTERESTEDPARTIES);
                break;
            case R.id.image_delete:
            case R.id.wo_file_delete:
                if (local) Helper_UP_WO_Photo.deleteID(context, Integer.parseInt(parts[1]));
                else {
                    WOFiles file = Helper_WOFiles.getId(context, Integer.parseInt(parts[1]));
                    if (file != null) {
                        file.setActive(0);
                        if (v.getId() == R.id.image_delete) file.setFile("");
                        Helper_WOFiles.Update(context, file);
                        saveEvent("WO_File_Delete", file.getWophotoId());
                    }
                }
                processAction(V_FILES);
                break;
            case R.id.image_edit:
                if (local) editPhoto(Integer.parseInt(parts[1]));
                else editSaved(Integer.parseInt(parts[1]));
                break;
            case R.id.wo_save_image:
            case R.id.wo_file_update_local:
                WOFiles download = Helper_WOFiles.getId(context, Integer.parseInt(tag));
                if (download != null)
                    new DownloadFiles(this, download.getDownload(), util_FileSystem.getPhotoPath(context, 10),
                            savedName(download), getString(R.string.PX_saving_file), this).execute();
                break;
            case R.id.wo_edit_saved_image:
                editSaved(Integer.parseInt(tag));
                break;
            case R.id.wo_file_delete_local:
                WOFiles saved = Helper_WOFiles.getId(context, Integer.parseInt(tag));
                if (saved != null) new File(util_FileSystem.getPhotoPath(context, 10), savedName(saved)).delete();
                processAction(V_FILES);
                break;
            case R.id.file_edit_local:
            case R.id.file_delete_local:
                String[] file = tag.split("/");
                UP_WO_photo row = Helper_UP_WO_Photo.getID(context, Integer.parseInt(file[1]));
                String dir = row != null && row.getMediaType() == 2 ? util_FileSystem.getMyVideosPath(context) : util_FileSystem.getMyOtherFilesPath(context);
                File f = new File(dir + file[0]);
                if (v.getId() == R.id.file_edit_local) openFile(f);
                else {
                    Helper_UP_WO_Photo.deleteID(context, Integer.parseInt(file[1]));
                    f.delete();
                    processAction(V_FILES);
                }
                break;
            case R.id.employee_files_url:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tag)));
                } catch (ActivityNotFoundException e) {
                    // no app for the link
                }
                break;
            case R.id.backButton:
                processAction(V_FILES);
                break;
            default:
                break;
        }
    }

    /** The saved copy of a server file: its id plus the file name's extension, e.g. "42.pdf". */
    private static String savedName(WOFiles file) {
        String name = file.getFilename() == null ? "" : file.getFilename();
        return file.getWophotoId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
    }

    private void editPhoto(int photoid) {
        Intent edit = new Intent(this, EditImageActivity.class);
        edit.putExtra("app", 15);
        edit.putExtra("photoid", photoid);
        startActivity(edit);
    }

    /**
     * A saved server image is edited as a new local photo that replaces it (its fileid is the
     * server file id); other saved files are opened.
     */
    private void editSaved(int fileid) {
        WOFiles file = Helper_WOFiles.getId(context, fileid);
        if (file == null) return;
        File saved = new File(util_FileSystem.getPhotoPath(context, 10), savedName(file));
        if (!saved.exists()) {
            Toast.makeText(context, R.string.PX_download, Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.getImage() != 1) {
            openFile(saved);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getAbsolutePath());
        if (bitmap == null) return;
        int photoid = savePicture(bitmap);
        UP_WO_photo photo = Helper_UP_WO_Photo.getID(context, photoid);
        photo.setFileid(fileid);
        Helper_UP_WO_Photo.Update(context, photo);
        editPhoto(photoid);
    }

    private void openFile(File f) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFileDownloadedSuccess(String fileName) {
        processAction(V_FILES);
    }

    @Override
    public void onFileDownloadedFailed(String fileName) {
    }

    /**
     * GooeyMenu actions of the attachments screen: 1 file, 2 video, 3 gallery image, 4 camera.
     */
    @Override
    public void doGallery(int action) {
        switch (action) {
            case 1: app_Permissions.loadFilefromGallery(this); break;
            case 2: app_Permissions.launchVideoCamera(this); break;
            case 3: app_Permissions.loadImagefromGallery(this); break;
            case 4: app_Permissions.launchCamera(this); break;
        }
    }

    private UP_WO_photo newPhoto(int mediaType, String fileType) {
        UP_WO_photo photo = new UP_WO_photo();
        photo.setWoid(woid);
        photo.setCompanyid(sess.getCompany());
        photo.setEmployeeid(sess.getSession_eid());
        photo.setMediaType(mediaType);
        photo.setFiletype(fileType);
        return photo;
    }

    /** Stores a picture inline (1024 px) with a 400 px thumbnail; returns its local id. */
    private int savePicture(Bitmap bitmap) {
        bitmap = util_Photo.imageResize(bitmap, FULL_SIZE);
        String[] image = util_Photo.encodeImageWithSizeinKb(bitmap);
        String[] thumb = util_Photo.encodeImageWithSizeinKb(util_Photo.imageResize(bitmap, THUMBNAIL_SIZE));
        UP_WO_photo photo = newPhoto(1, "jpg");
        photo.setFiledata(image[0]);
        photo.setThumbnail(thumb[0]);
        photo.setSize(Double.parseDouble(image[1]) + Double.parseDouble(thumb[1]));
        int id = (int) Helper_UP_WO_Photo.Save(context, photo);
        photo.setLocalId(id);
        photo.setFilename("" + id);
        Helper_UP_WO_Photo.Update(context, photo);
        return id;
    }

    /** Records a file already in the videos (mediaType 2) or other files folder. */
    private void saveFile(File file, int mediaType, String originalName) {
        String name = file.getName();
        UP_WO_photo photo = newPhoto(mediaType, name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        photo.setFilename(name);
        photo.setOriginalfilename(originalName);
        photo.setSize(file.length() / 1024);
        Helper_UP_WO_Photo.Save(context, photo);
    }

    /**
     * 1010: pictures taken in the app (names of cached images), 1080: a picked image or file,
     * 2222: names of recorded videos in the videos folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        try {
            switch (requestCode) {
                case util_Constants.FLEX_CAMERA:
                    for (String pic : data.getStringArrayListExtra("pictures")) {
                        Bitmap bitmap = pic == null ? null : util_Photo.readCachedImage(context, pic);
                        if (bitmap != null) {
                            savePicture(bitmap);
                            util_Photo.deleteCachedImage(context, pic);
                        }
                    }
                    break;
                case util_Constants.PICK_IMAGE_REQUEST:
                    Uri uri = data.getData();
                    String name = util_Photo.getFileName(uri, this);
                    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                    if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")) {
                        savePicture(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                    } else {
                        boolean video = ext.equals("mp4") || ext.equals("mov") || ext.equals("avi");
                        String dir = video ? util_FileSystem.getMyVideosPath(context) : util_FileSystem.getMyOtherFilesPath(context);
                        new File(dir).mkdirs();
                        File copy = new File(dir + util_FileSystem.getFileName_CustomFormat() + "." + ext);
                        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                            byte[] buf = new byte[8192];
                            for (int len; (len = in.read(buf)) != -1; ) out.write(buf, 0, len);
                        }
                        saveFile(copy, video ? 2 : 4, name);
                    }
                    break;
                case util_Constants.FLEX_CAMERA_VIDEO:
                    for (String vid : data.getStringArrayListExtra("videos")) {
                        if (vid != null) saveFile(new File(util_FileSystem.getMyVideosPath(context) + vid), 2, vid);
                    }
                    break;
                default:
                    return;
            }
            Toast.makeText(context, R.string.PX_file_successfully_added, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.PX_something_went_wrong_could_not_save_picture_please_try_again, Toast.LENGTH_LONG).show();
        }
    }

    public void postEditImage() {
        processAction(V_FILES);
    }

    @Override
    public void onPermissionAccepted() {
        service = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : service.getProviders(true)) {
                service.requestLocationUpdates(provider, 5000, 1, this);
                Location last = service.getLastKnownLocation(provider);
                if (last != null) location = last;
            }
        } catch (SecurityException e) {
            // no location permission: the order closes without coordinates
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        location = loc;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
