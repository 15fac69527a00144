/*
 * Fragment listing the active audits of the session's employee for the "module" argument. It
 * merges two sources into one flat list: audits started on the device (UP_IA_Audit) under a
 * pending header, and scheduled audits (IA_Audit) under a scheduled header. A group with no
 * records gets no header. Each record is copied into a CustomAudit, with __type 100 or 200 marking
 * its source, and wrapped in a ChildModel. AuditListRecycler then renders the list. When the list
 * is empty, the fragment returns an error layout instead, showing a saved company logo when that
 * file exists.
 */
package com.tormevel.flexsummary.flexaudit.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.AuditListRecycler;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.ChildModel;
import com.tormevel.flexsummary.flexaudit.ui.audits.adapter.HeaderModel;
import com.tormevel.flexsummary.flexaudit.utils.CustomAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Audit_Active extends BaseFragment {

    /**
     * Default module, used when the argument bundle has no "module" key.
     */
    String module="";
    Session sess;
    ConnectionState cState;
    private ArrayList<Audit_Active.ListItem> listItemArrayList;
    private Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        context  = getActivity();
        sess= util_Persist.retrieveSession(context);
        cState= util_Persist.retrieveConnectionState(context);


        Bundle bundle = this.getArguments();
        module=bundle.getString("module",module);

            RecyclerView rView;
            // Device-started audits are filtered by employee, company and module. Scheduled audits
            // are filtered by employee and module only.
            ArrayList<UP_IA_Audit> plist = Helper_IA_Audit.getAllPending(context, sess.getSession_eid(), sess.getCompany(),module);
            ArrayList<IA_Audit> psched = Helper_IAAudit.getAllPending(context,sess.getSession_eid(),module);

            // Headers and children are interleaved in display order: the pending header and its
            // rows, then the scheduled header and its rows.
            listItemArrayList = new ArrayList<>();
            if (plist != null && plist.size() > 0) {
                HeaderModel headerModel = new HeaderModel();

                headerModel.setheader(context.getString(R.string.PX_pending));
                listItemArrayList.add(headerModel);

                for (UP_IA_Audit risk : plist) {
                    ChildModel childModel = new ChildModel();
                    childModel.setChild("child");


                    CustomAudit a = new CustomAudit();

                    a.setProjectid(risk.getProjectid());
                    // Here the row id is the local id, while scheduled rows use getIaauditId.
                    // __type is what tells the two kinds of id apart.
                    a.setIaauditId(risk.getLocalId());
                    a.setAuditor(sess.getSession_eid());
                    a.setTypeid(risk.getTypeid());
                    a.setStartdate(risk.getStartdate());
                    a.setMasterid(risk.getMasterid());
                    a.setCompanyid(risk.getCompany());

                    // Audits started from a schedule take number and due date from the master
                    if(risk.getMasterid()>0){
                        IA_Audit master= Helper_IAAudit.getId(context,risk.getMasterid());
                        if(master!=null){
                            a.setNumber(master.getNumber());
                            // The master's due date goes into startdate because
                            // ActiveHistoryAdapter reads startdate as the due date for rows with a
                            // master id.
                            a.setStartdate(master.getDuedate());
                                    }

                    }

                    // 100 marks a device-started audit. It becomes the prefix of the row's icon
                    // tags.
                    a.set__type(100);
                    childModel.setCustomAudit(a);
                    listItemArrayList.add(childModel);
                }
            }

        if (psched != null && psched.size() > 0) {
            HeaderModel headerModel1 = new HeaderModel();
            headerModel1.setheader(context.getString(R.string.PX_scheduled));
            listItemArrayList.add(headerModel1);
            for (IA_Audit risk : psched) {
                ChildModel childModel = new ChildModel();
                childModel.setChild("child");
                CustomAudit a = new CustomAudit();
                a.setStarted(risk.getStarted());
                a.setProjectid(risk.getProjectid());
                a.setIaauditId(risk.getIaauditId());
                a.setAuditor(sess.getSession_eid());
                a.setTypeid(risk.getTypeid());
                a.setStartdate(risk.getStartdate());
                a.setDuedate(risk.getDuedate());
                // Master id is forced to 0, so __type 200 alone selects the scheduled styling in
                // the row renderer.
                a.setMasterid(0);
                a.setCompanyid(risk.getCompanyid());
                a.setNumber(risk.getNumber());
                a.set__type(200);
                childModel.setCustomAudit(a);
                listItemArrayList.add(childModel);
            }
        }




                // The list is never null at this point, so only its size decides which layout is
                // returned.
                if(listItemArrayList!=null && listItemArrayList.size()>0){
                    rView= v.findViewById(R.id.recycleView);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    rView.setLayoutManager(mLayoutManager);

                    AuditListRecycler rp = new AuditListRecycler(context, listItemArrayList, cState);
                    rView.setAdapter(rp);
                }else{

                  // v is replaced by the error layout, and the fragment returns that view instead
                  // of the list layout.
                  v=  inflater.inflate(R.layout.list_error_background, container, false);
                    TextView error_box=v.findViewById(R.id.error_box);
                    error_box.setText(context.getResources().getString(R.string.PX_no_records));
                    ImageView logo=v.findViewById(R.id.home_companylogo);
                    if(logo!=null){
                        // The logo is cslogo.png in the directory that util_Fs.getPhotoPath
                        // returns for 9. Nothing is loaded when the file is absent.
                        File mediaFile= new File(util_FileSystem.getPhotoPath(context, 9), "cslogo.png");
                        if(mediaFile.exists()){
                            // FileProvider.getUriForFile needs this authority to match a provider
                            // declared in the manifest, and it throws IllegalArgumentException
                            // otherwise.
                            Uri imageURI= FileProvider.getUriForFile(context,
                                    "com.tormevel.flexsummary",
                                    mediaFile);
                            // Disk and memory caching are both off, so a replaced logo file shows
                            // the next time this view is built.
                            Glide.with(context)
                                    .load(imageURI)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true))
                                    .into(logo);
                        }
                    }





                }


        v.setEnabled(true);

        return v;
    }

    /**
     * Common type for the header and child rows held in listItemArrayList. isHeader lets the
     * adapter tell the two apart.
     */
    public interface  ListItem{
        CustomAudit getAudit();
        String getName();
        boolean isHeader();

    }
}
