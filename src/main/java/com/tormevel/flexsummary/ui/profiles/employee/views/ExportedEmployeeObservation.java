/*
 * Shows the employee discipline records held in the exported list, using
 * ExportedObservationAdapter over the list_background layout. When that list is null or empty, it
 * finds the "EmployeeDiscipline" push sync entry and saves it with its warning set to 0. If the
 * layout contains a company logo view and cslogo.png exists under the photo path util_FileSystem
 * returns for 9, Glide loads it through a FileProvider URI with caching turned off.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_HDP_EmployeeDiscipline;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.ExportedObservationAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ExportedEmployeeObservation extends BaseFragment
{
    private Activity context;
    Session sess;
    ConnectionState cState;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = this.getActivity();
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);

        // Inflated with no parent; the layout supplies the list_clear ListView and may contain the
        // logo view.
        View theView = inflater.inflate(R.layout.list_background, null);

        // Retrieve exported items and display them.
        ArrayList<UP_HDP_EmployeeDiscipline> disciplineList = Helper_EmployeeDiscipline.getExportedList(context);
        // Null and empty both take the branch that clears the sync warning, so the list only shows
        // when there is at least one record.
        if (disciplineList != null ) {
            if (disciplineList.size() > 0) {
                ExportedObservationAdapter adapter = new ExportedObservationAdapter(context, R.layout.exported_employee_observation, disciplineList);
                ListView listView = (ListView) theView.findViewById(R.id.list_clear);
                listView.setAdapter(adapter);
            } else {
                // Looked up by push name; if no entry exists, nothing is saved.
                SyncMaster syncSettings = Helper_Sync.getSyncAPIpushByName(context, "EmployeeDiscipline");
                if (syncSettings != null) {
                    syncSettings.setWarning(0);
                    Helper_Sync.saveSync(context, syncSettings);
                }
            }
        } else {
            SyncMaster syncSettings = Helper_Sync.getSyncAPIpushByName(context, "EmployeeDiscipline");
            if (syncSettings != null) {
                syncSettings.setWarning(0);
                Helper_Sync.saveSync(context, syncSettings);
            }
        }

        util_Persist.retrieveConnectionState(context);

        ImageView logo = theView.findViewById(R.id.home_companylogo);
        // findViewById returns null when the layout has no such view, which skips the logo step.
        if (logo!=null) {
            String pathname = util_FileSystem.getPhotoPath(context, 9);
            File thefile = new File(pathname, "cslogo.png");
            if (thefile.exists()) {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", thefile);
                // Disk and memory caches are both bypassed, so every load reads the file again and
                // a replaced logo appears straight away.
                Glide.with(context)
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(logo);
            }
        }

        theView.setEnabled(true);

        return theView;
    }
}
