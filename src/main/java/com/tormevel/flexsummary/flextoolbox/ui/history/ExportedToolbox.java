/*
 * Builds the exported-toolbox history screen. It loads the records from
 * Helper_UP_Toolbox.getExported, copies each one whose hidden flag is 0 into a CustomToolbox, and
 * shows them in a ListView through a ToolboxListAdapter. When no record passes that filter, it
 * instead clears the warning on the "up_toolbox" sync record. In both cases it then tries to show
 * a stored company logo before returning the inflated view.
 */
package com.tormevel.flexsummary.flextoolbox.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flextoolbox.ui.adapter.ToolboxListAdapter;
import com.tormevel.flexsummary.flextoolbox.utils.CustomToolbox;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ExportedToolbox extends BaseFragment {

    private Activity context;
    Session sess;

    /**
     * Rows for the adapter, rebuilt from scratch on every onCreateView, so each return to the
     * fragment reloads them from storage.
     */
    ArrayList<CustomToolbox> activeElement;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        context = this.getActivity();
        sess = util_Persist.retrieveSession(context);
        View v = inflater.inflate(R.layout.list_background, container, false);
        activeElement = new ArrayList<>();

        UP_TTX_Toolbox[] master = Helper_UP_Toolbox.getExported(context);

        // A null result from getExported leaves the list empty, which leads to the else branch
        // below.
        if(master!=null){
            CustomToolbox item;
            for (UP_TTX_Toolbox laMaster : master) {
                // Only records whose hidden value is 0 are shown; any other value skips the record
                // and keeps it out of the empty check below.
                if (laMaster.getHidden() == 0) {
                    item = new CustomToolbox();
                    item.setDate(laMaster.getDate());
                    item.setOwner(laMaster.getOwner());
                    item.setPresenter(laMaster.getPresenter());
                    item.setProjectid(laMaster.getProjectid());
                    item.setTopic(laMaster.getTopic());
                    item.setReferenceID(laMaster.getLocalId());
                    item.setPresenter_sub(laMaster.getPresenter_subid());
                    item.setPresenter_other(laMaster.getPresenter_other());
                    // 100 marks a locally recorded (uploaded) toolbox
                    item.set__type(100);
                    item.setExported(laMaster.getExported());
                    activeElement.add(item);
                }
            }
        }

        // With no visible rows the ListView gets no adapter, so the layout shows no rows.
        if(activeElement!=null && activeElement.size()>0 ) {
            ListView lView;
            lView = v.findViewById(R.id.list_clear);
            ToolboxListAdapter listAdapter = new ToolboxListAdapter(context, R.layout.list_toolbox_history, activeElement);
            lView.setAdapter(listAdapter);
        }else{
            // With no visible exported records, the warning on the "up_toolbox" push sync record
            // is set to 0 and saved; if no such record exists, nothing is written.
            SyncMaster sync_master = Helper_Sync.getSyncAPIpushByName(context, "up_toolbox");
            if(sync_master!=null){
                sync_master.setWarning(0);
                Helper_Sync.saveSync(context, sync_master);
            }
        }

        util_Persist.retrieveConnectionState(context);

        ImageView companyLogo = v.findViewById(R.id.home_companylogo);
        if (companyLogo != null) {
            // The logo is optional. It loads only if the layout has this ImageView and cslogo.png
            // exists in the photo directory returned here.
            String mPath = util_FileSystem.getPhotoPath(context, 9);
            File mfile = new File(mPath, "cslogo.png");

            if (mfile.exists()) {
                // The authority must match a FileProvider the app declares, and the file must lie
                // under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mfile);
                // Both the disk and memory caches are bypassed, so a replaced cslogo.png shows on
                // the next load instead of a cached copy.
                Glide.with(context).load(contentUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(companyLogo);
            }
        }

        v.setEnabled(true);
        return v;
    }
}
