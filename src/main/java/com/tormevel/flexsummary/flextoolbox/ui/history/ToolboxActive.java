/*
 * Builds the active toolbox screen for the session's user by merging that owner's locally recorded
 * toolboxes and scheduled toolbox talks into one ListItem list for a ToolboxListRecycler. Pending
 * records come first, under a header that is added only if at least one of them is visible.
 * Scheduled talks follow under their own header. Each row is a ChildModel wrapping a
 * CustomToolbox, and each header is a HeaderModel. When the merged list is empty, an error layout
 * with a no-records message and the optional company logo is returned instead.
 */
package com.tormevel.flexsummary.flextoolbox.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.ui.adapter.ToolboxListRecycler;
import com.tormevel.flexsummary.flextoolbox.utils.ChildModel;
import com.tormevel.flexsummary.flextoolbox.utils.CustomToolbox;
import com.tormevel.flexsummary.flextoolbox.utils.HeaderModel;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ToolboxActive extends BaseFragment {

    private Activity context;
    Session sess;
    ConnectionState cState;
    /**
     * HeaderModel and ChildModel entries, in display order.
     */
    private ArrayList<ListItem> listItemArrayList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        context = this.getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // Both queries use the session's eid as the owner key, so sess must be non-null here or
        // this line throws.
        UP_TTX_Toolbox[] master = Helper_UP_Toolbox.getCurrentOwner(context, sess.getSession_eid());
        ToolboxTalk[] plan = Helper_ToolboxTalks.getCurrentOwner(context, sess.getSession_eid());

        listItemArrayList = new ArrayList<>();

        if (master!=null && master.length>0) {
            CustomToolbox item;
            int count = 0;
            // The header is created first but is inserted only after the loop, once at least one
            // row is known to be visible. For example, three pending records that are all hidden
            // produce no pending header.
            HeaderModel hModel = new HeaderModel();
            hModel.setheader(getResources().getString(R.string.PX_pending));
            for (UP_TTX_Toolbox laMaster : master) {
                if (laMaster.getHidden() == 0) {
                    ChildModel data = new ChildModel();
                    data.setChild("child");
                    item = new CustomToolbox();
                    // The L suffix makes the multiplication use long arithmetic. A stored
                    // 1,700,000,000 therefore becomes 1,700,000,000,000 instead of overflowing if
                    // getDate returns an int.
                    item.setDate(laMaster.getDate() * 1000L);
                    item.setOwner(laMaster.getOwner());
                    item.setPresenter(laMaster.getPresenter());
                    item.setProjectid(laMaster.getProjectid());
                    item.setTopic(laMaster.getTopic());
                    // Pending rows are keyed by the record's local id, while scheduled rows below
                    // use the toolbox id.
                    item.setReferenceID(laMaster.getLocalId());
                    item.setPresenter_sub(laMaster.getPresenter_subid());
                    item.setPresenter_other(laMaster.getPresenter_other());
                    // 100 marks a locally recorded (pending) toolbox
                    item.set__type(100);
                    data.setCustomToolbox(item);
                    listItemArrayList.add(data);
                    count++;
                }
            }
            if(count!=0){
                // Index 0 is correct because the list holds only this block's rows at this point;
                // the scheduled section has not been added yet.
                listItemArrayList.add(0,hModel);
            }
        }

        // Scheduled talks are not filtered by a hidden flag, and their header is added first
        // whenever plan is non-empty.
        if (plan!=null && plan.length>0) {
            HeaderModel hModel = new HeaderModel();
            hModel.setheader(getResources().getString(R.string.PX_scheduled));
            listItemArrayList.add(hModel);
            CustomToolbox item;
            for (ToolboxTalk laMaster : plan) {
                ChildModel data = new ChildModel();
                data.setChild("child");
                item = new CustomToolbox();
                item.setDate(laMaster.getDate() * 1000L);
                item.setOwner(laMaster.getOwner());
                item.setPresenter(laMaster.getPresenter());
                item.setProjectid(laMaster.getProjectid());
                item.setTopic(laMaster.getTopic());
                item.setReferenceID(laMaster.getToolboxId());
                item.setPresenter_sub(laMaster.getPresenter_subid());
                item.setPresenter_other(laMaster.getPresenter_other());
                // 200 marks a scheduled toolbox talk
                item.set__type(200);
                // Only scheduled rows carry content; pending rows leave it unset.
                item.setContent(laMaster.getContent());
                data.setCustomToolbox(item);
                listItemArrayList.add(data);
            }
        }
        if(listItemArrayList!=null && listItemArrayList.size()>0 ) {
            RecyclerView lView;
            lView = v.findViewById(R.id.recycleView);
            lView.setLayoutManager(new LinearLayoutManager(context));
            ToolboxListRecycler listAdapter = new ToolboxListRecycler(context,listItemArrayList,cState);
            lView.setAdapter(listAdapter);
        }else {
            // The layout inflated first is dropped and this error layout is returned in its place.
            v = inflater.inflate(R.layout.list_error_background, container, false);
            TextView txtOOPS = v.findViewById(R.id.error_box);
            txtOOPS.setText(getString(R.string.PX_no_records));
            ImageView companyLogo = v.findViewById(R.id.home_companylogo);
            if (companyLogo != null) {
                String mPath = util_FileSystem.getPhotoPath(context, 9);
                File mfile = new File(mPath, "cslogo.png");

                if (mfile.exists()) {
                    Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mfile);
                    Glide.with(context).load(contentUri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(companyLogo);
                }
            }
        }

        v.setEnabled(true);
        return v;

    }

    /**
     * Headers return true from isHeader and null from getToolbox, while rows return false and a
     * CustomToolbox, so callers should check isHeader before using the toolbox.
     */
    public interface ListItem {
        boolean isHeader();
        String getName();
        CustomToolbox getToolbox();
    }
}
