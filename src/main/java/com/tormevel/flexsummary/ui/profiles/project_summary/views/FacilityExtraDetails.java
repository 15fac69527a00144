/*
 * Lists a project's extra files and handles the list's per-item actions: open the remote URL,
 * download it, open the saved copy, or delete it. onCreateView resolves fullPath and loads the
 * project and its extras, and the adapter calls back through the ClickListener methods. Each
 * action builds the item folder "projectid/ppextradataId/" under fullPath. A finished download
 * reports through the onFileDownloaded callbacks, and both a successful download and a deletion
 * refresh the adapter's overlay. The host activity must implement SetTitle, which onAttach checks,
 * because onCreateView reports the title through it.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectExtra;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.ui.profiles.project_summary.listadapters.FacilityExtraDetailsKotlin;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class FacilityExtraDetails extends BaseFragment implements DownloadFiles.onFileDownloaded, FacilityExtraDetailsKotlin.ClickListener{
    private Activity context;
    SetTitle mCallback;
    FacilityExtraDetailsKotlin customGridAdapter;
    RecyclerView recycleViewFiles;

    /**
     * Stays null when no project is found, which selects the "no records" layout.
     */
    private ArrayList<ProjectExtra> mProjectDetails = null;
    private Project sProject = null;
    /**
     * Overwritten by every item action, so it only holds the folder of the most recent item.
     */
    String pathExtra = "";
    /**
     * Set in onCreateView; item actions rely on it having been set first.
     */
    String fullPath = "";



    // Container Activity must implement this interface
    public interface SetTitle
    {

        /**
         * Called once per onCreateView with either the plain title or the title plus the item
         * count.
         */
        public void updateTitle(String title);

    }

    @Override
    public void onDeleteItem(ProjectExtra project_extra) {
        String filename = project_extra.getFilename();
        // For example, project 12 and extra 5 give "12/5/", which is appended to fullPath.
        pathExtra = project_extra.getProjectid()+"/"+project_extra.getPpextradataId()+"/";

        final File delete = new File(fullPath + pathExtra, filename);
        // Only an existing file is deleted, and only then is the list refreshed; the boolean
        // result of delete() is not checked.
        if (delete.exists()) {
            delete.delete();

            if (customGridAdapter != null) {
                customGridAdapter.refreshBlockOverlay();
            }
        }
    }

    @Override
    public void onViewItem(ProjectExtra project_extra) {
        // Hands the remote URL to whichever app handles it; when no app can, the exception is
        // swallowed and nothing is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(project_extra.getFileurl()));
            startActivity(intent);
        }
        catch (ActivityNotFoundException e){

        }
    }

    @Override
    public void onViewSavedItem(ProjectExtra project_extra) {
        String filename = project_extra.getFilename();
        pathExtra = project_extra.getProjectid()+"/"+project_extra.getPpextradataId()+"/";

        File file = new File(fullPath + pathExtra, filename);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Grants the receiving app read access to the content URI; the authority string must
            // match the FileProvider declared for the app.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, which the catch below turns into the same toast as a missing
            // viewer.
            intent.setData(FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file));
            startActivity(intent);
        }
        catch (Exception exception)
        {
            Toast.makeText(context, getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
    }

    @Override
    public void onDownloadItem(ProjectExtra project_extra) {

        pathExtra = project_extra.getProjectid()+"/"+project_extra.getPpextradataId()+"/";
        // DownloadFiles receives the URL, the target folder, the file name, a progress message,
        // and this fragment as listener; the result comes back through onFileDownloadedSuccess or
        // onFileDownloadedFailed.
        DownloadFiles download = new DownloadFiles(context, project_extra.getFileurl(), fullPath+pathExtra, project_extra.getFilename(), getString(R.string.PX_saving_file), this);
        download.execute();
    }

    @Override
    public void onFileDownloadedSuccess(String path) {
        // The adapter exists only when the list layout was built, hence the null check.
        if (customGridAdapter != null) {
            customGridAdapter.refreshBlockOverlay();
        }
        Log.i("FAX", "OnFILE downloase");
    }

    @Override
    public void onFileDownloadedFailed(String error) {
        Log.i("FAX", "OnFILE downloase failed");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;
        context = getActivity();

        Bundle bundle = getArguments();

        // Local root for saved extras, taken from util_FileSystem with the constant 26 as passed.
        fullPath = util_FileSystem.getPhotoPath(context, 26);

        // A missing or non-positive id leaves sProject null and leads to the error layout.
        int projectid = bundle.getInt("projectid", 0);
        if (projectid > 0)
        {
            this.sProject = Helper_Project.getProject(context, projectid);
        }

        if (sProject != null){
            this.mProjectDetails = Helper_ProjectExtra.getAllProjectExtras(context, sProject.getProjectid());
        }

        //Check which layout to use
        if (mProjectDetails != null && mProjectDetails.size() > 0)
        {
            //Use the full list
            view = inflater.inflate(R.layout.recycle_view_empty, container, false);

            recycleViewFiles = (RecyclerView) view.findViewById(R.id.recycle_list);
            recycleViewFiles.setHasFixedSize(true);

            LinearLayoutManager layourmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycleViewFiles.setLayoutManager(layourmanager);

            setAdapter();

            // mCallback must already be set by onAttach; three extras give a title ending " [ 3
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details) + " [ " + mProjectDetails.size() + " ]");
        }
        else
        {
            //Use the error message
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView txt_error = (TextView) view.findViewById(R.id.error_box);
            txt_error.setText(context.getResources().getString(R.string.PX_no_records));

            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details));
        }

        return view;
    }

    /*Adapter
     *Loading the adapters
     * */
    public void setAdapter()
    {
        // Requires mProjectDetails and recycleViewFiles to be set; each call adds another divider
        // decoration to the same RecyclerView.
        customGridAdapter =  new FacilityExtraDetailsKotlin(mProjectDetails, this);

        DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recycleViewFiles.addItemDecoration(itemDecor);

        recycleViewFiles.setAdapter(customGridAdapter);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
            // A failed cast is rethrown with the activity's name, so this fragment cannot attach
            // to an activity lacking SetTitle.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }

    }

}
