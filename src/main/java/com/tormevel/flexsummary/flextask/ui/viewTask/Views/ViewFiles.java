/*
 * Shows the attachments of one work order by merging photos still queued for upload with stored
 * files in a RecyclerView backed by FileAdapterRecycle. onAttach stores the host activity as both
 * the SetTitle and the processActionGallery callback. onCreateView uses SetTitle for the screen
 * title, and menu clicks go through processActionGallery with the menu item number. onCreateView
 * reads "woid" and "wostatus" from the arguments and loads the order and session. It shows the
 * menu only when the device has a camera, the status is 1 and the user passes the permission or
 * owner check. Half a second later a help overlay appears if Helper_Overlay.showScreen allows it,
 * and closing it saves a HelpOverlay record for this screen, company and employee.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Overlay;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WOFiles;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.HelpOverlay;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.GooeyMenu;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.FileAdapterRecycle;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomFile;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewFiles extends BaseFragment implements FileAdapterRecycle.AdapterCallback, GooeyMenu.GooeyMenuInterface {
    RecyclerView recycleViewFiles;
    /**
     * Rebuilt on each onCreateView; queued photos come before stored files.
     */
    ArrayList<CustomFile> activeFiles;
    TextView dataUsed;
    WorkOrder mWorkOrder;
    Session sess;
    ProgressBar simpleProgressBar;
    GooeyMenu mGooeyMenu;

    SetTitle mCallback;
    /**
     * Receives the clicked menu number from menuItemClicked; set in onAttach together with
     * mCallback.
     */
    processActionGallery gCallback;
    public interface processActionGallery{
        public void doGallery(int action);
    }
    private Activity context;
    public interface SetTitle{
        public void updateTitle(String title);
    }
    @Override
    public void menuOpen() {

    }

    @Override
    public void menuClose() {

    }

    @Override
    public void menuItemClicked(int menuNumber) {
        // Passes the menu item number unchanged to the host activity.
        gCallback.doGallery(menuNumber);
    }


    @Override
    public void onMethodCallback() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        context = (this.getActivity());

        Bundle data = getArguments();
        // A missing "woid" defaults to 0 and makes onCreateView return null.
        int woid = data.getInt("woid",0);
        int wostatus = data.getInt("wostatus",0);

        if(woid==0){
            return null;
        }

        mWorkOrder = Helper_WorkOrder.getOrder(context,woid);

        sess = util_Persist.retrieveSession(context);

        View rootView = inflater.inflate(R.layout.gallery_main_layout_all_attachments, container, false);

        mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_files));
        // The help overlay is posted 500 ms later on this thread's looper; any exception while
        // showing it is printed rather than thrown.
        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    showActivityOverlay();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 500);
        activeFiles=new ArrayList<CustomFile>();
        // Holds, as strings, the stored file ids that queued photos already point to, so the
        // stored-file loop below can skip those duplicates.
        ArrayList<String >photosLoaded=new ArrayList<String>();
        //get in progress photos
        UP_WO_photo[] photos = Helper_UP_WO_Photo.getWO(context,woid);
        //get current saved
        WOFiles[] fileList = Helper_WOFiles.getWO(context,woid);
        if(photos!=null){
            for(UP_WO_photo photo:photos){
                CustomFile file=new CustomFile();
                file.setImage(1);
                file.setFiledata(photo.getThumbnail());
                file.setWoid(photo.getWoid());
                file.setOrginalfilename(photo.getOriginalfilename());
                file.setReferenceID(photo.getLocalId());
                // Type 100 marks a queued photo whose thumbnail is used as filedata and whose
                // local id is the reference; stored files below use 200.
                file.set__type(100);
                file.setFilename(photo.getFilename());
                file.setMediaType(photo.getMediaType());
                activeFiles.add(file);
                // Only ids above zero count as links to a stored file; a queued photo with fileid
                // 42 adds "42", and a stored file with wophotoId 42 is then left out.
                if(photo.getFileid()>0){
                    photosLoaded.add(""+photo.getFileid());
                }
            }
        }
        if(fileList!=null){
            for(WOFiles wo_file:fileList){
                // A stored file is added unless a queued photo already stands for its id; it gets
                // empty filedata, and both its reference and local id are its wophotoId.
                if(photosLoaded.size()==0||!photosLoaded.contains(""+wo_file.getWophotoId())) {
                    CustomFile file = new CustomFile();
                    file.setFile(wo_file.getFile());
                    file.setImage(wo_file.getImage());
                    file.setFiledata("");
                    file.setWoid(wo_file.getWoid());
                    file.setReferenceID(wo_file.getWophotoId());
                    file.set__type(200);
                    file.setFilename(wo_file.getFilename());
                    file.setDownload(wo_file.getDownload());
                    file.setLocalId(wo_file.getWophotoId());
                    activeFiles.add(file);
                }
            }
        }
        PackageManager pkManager = context.getPackageManager();
        // Camera availability is the first gate for showing the add menu.
        boolean deviceHasCamera = Boolean.valueOf(pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA));

        final LinearLayout upload = (LinearLayout) rootView.findViewById(R.id.layout_progress);
        upload.setVisibility(View.GONE);

        mGooeyMenu = (GooeyMenu)rootView.findViewById(R.id.gooey_menu_gallery);

        // In this code the menu listener is registered only in the visible branch, so menu clicks
        // reach gCallback only when there is a camera, wostatus is 1 and the permission or owner
        // check passes.
        if(deviceHasCamera) {
            if(wostatus==1) {
                if(util_Permissions.checkP(context,"WO",2)||mWorkOrder.getOwner()==sess.getSession_eid()) {
                    mGooeyMenu.setVisibility(View.VISIBLE);
                    mGooeyMenu.setOnMenuListener(this);
                }else{
                    mGooeyMenu.setVisibility(View.INVISIBLE);
                }
            }else{
                mGooeyMenu.setVisibility(View.INVISIBLE);
            }
        }else{
            mGooeyMenu.setVisibility(View.INVISIBLE);
        }

        simpleProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1); // initiate the progress bar
        dataUsed = (TextView) rootView.findViewById(R.id.textValue); // iniate the text view
        // The progress bar and data text start hidden, as does the upload progress layout above.
        simpleProgressBar.setVisibility(View.GONE);
        dataUsed.setVisibility(View.GONE);


        recycleViewFiles = (RecyclerView) rootView.findViewById(R.id.pictureView);
        recycleViewFiles.setHasFixedSize(true);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycleViewFiles.setLayoutManager(recyclerViewLayoutManager);

        FileAdapterRecycle filelist;
        if(activeFiles!=null) {
            recycleViewFiles.setVisibility(View.VISIBLE);
            // The adapter gets this fragment as its AdapterCallback, whose onMethodCallback does
            // nothing.
            filelist = new FileAdapterRecycle(context, activeFiles, ViewFiles.this);
            recycleViewFiles.setAdapter(filelist);
        }else{
            recycleViewFiles.setVisibility(View.GONE);
        }
        rootView.setEnabled(true);
        return rootView;
    }


    // help dialog
    Dialog dialog;

    private void showActivityOverlay(){


        // Runs only when Helper_Overlay.showScreen returns true for the "flextask.view_files" key,
        // company and employee; a dialog that is still showing is cancelled first, so only one is
        // kept.
        if (Helper_Overlay.showScreen(context,"flextask.view_files",sess.getCompany(), sess.getSession_eid())) {

            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }

            dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.overlay_task_files);

            TextView doneButton = (TextView) dialog.findViewById(R.id.doneButton);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses only while the activity is not finishing and the dialog is
                    // showing, then saves a HelpOverlay with the same screen key, company,
                    // employee and the current time in milliseconds.
                    if (dialog != null && !context.isFinishing() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    HelpOverlay obj=new HelpOverlay();
                    obj.setScreen("flextask.view_files");
                    obj.setCompany(sess.getCompany());
                    obj.setEmployeeid(sess.getSession_eid());
                    obj.setDate(System.currentTimeMillis());
                    Helper_Overlay.Save(context,obj);
                }
            });
            // show() is skipped while the activity is finishing, and its exceptions are printed
            // instead of thrown.
            if (!context.isFinishing()) {
                if (dialog != null&&!dialog.isShowing()) {

                    try {
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            // Both casts must succeed; a host that lacks either interface fails here with the
            // SetTitle message.
            mCallback = (SetTitle) activity;
            gCallback = (processActionGallery) activity;

        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }
}
