/*
 * Lists the extra file records stored for one employee and lets the user open each one from its
 * URL, open a downloaded local copy, download it, or delete the local copy. onCreateView reads the
 * employee id from the arguments and loads the records through Helper_EmployeeExtra. It then shows
 * either a RecyclerView backed by EmployeeExtraDetailsKotlin or an error layout, and updates the
 * host activity's title in both cases. The view, delete and download handlers all build the local
 * path the same way: fullPath, then "<eid>/<epextraid>/", then the file name. After a local file
 * is deleted or a download succeeds, the adapter is told to refresh its overlay so the rows match
 * what is on disk. onAttach must run before onCreateView, because mCallback is used there.
 */
package com.tormevel.flexsummary.ui.profiles.employee.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_EmployeeExtra;
import com.tormevel.flexsummary.flexlibrary.content.model.data.EmployeeExtra;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.ui.profiles.employee.listadapters.EmployeeExtraDetailsKotlin;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class EmployeeExtraDetails extends BaseFragment implements EmployeeExtraDetailsKotlin.ClickListener, DownloadFiles.onFileDownloaded {
    private Activity context;
    RecyclerView recycleViewFiles;
    /**
     * Holds the records loaded in onCreateView; it is null until then and is handed straight to
     * the adapter.
     */
    private ArrayList<EmployeeExtra> employeeExtraList = null;
    EmployeeExtraDetailsKotlin customGridAdapter;
    SetTitle mCallback;
    /**
     * Relative folder of the record being handled, overwritten by each handler before use, such as
     * "12/5/" for eid 12 and epextraid 5.
     */
    String pathExtra = "";
    /**
     * Base directory for local copies, taken from util_FileSystem.getPhotoPath with argument 29;
     * pathExtra is appended directly, so the result is expected to end with a separator.
     */
    String fullPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = null;
        Bundle b = getArguments();

        // The fragment must be created with an arguments bundle, because it is not null-checked
        // here; a missing id becomes 0.
        int employeeid = b.getInt("employeeid", 0);

        fullPath = util_FileSystem.getPhotoPath(context, 29);
        employeeExtraList = Helper_EmployeeExtra.getAllEmployeeExtras(context, employeeid);
        // A null or empty result shows the error layout instead of the list.
        if (employeeExtraList != null && employeeExtraList.size() > 0) {
            view = inflater.inflate(R.layout.recycle_view_empty, container, false);
            recycleViewFiles = (RecyclerView) view.findViewById(R.id.recycle_list);
            recycleViewFiles.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycleViewFiles.setLayoutManager(layoutManager);
            setAdapter();
            // The count is appended to the title, so three records give the title followed by "[ 3
            // ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details) + " [ " + employeeExtraList.size() + " ]");
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView et = (TextView) view.findViewById(R.id.error_box);
            et.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details));
        }


        return view;
    }

    public void setAdapter() {
        // The fragment passes itself as the click listener, so row actions come back to the
        // on...Item methods below.
        customGridAdapter = new EmployeeExtraDetailsKotlin(employeeExtraList, this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        recycleViewFiles.addItemDecoration(dividerItemDecoration);
        recycleViewFiles.setAdapter(customGridAdapter);
    }

    @Override
    public void onViewItem(EmployeeExtra m) {
        // Opens the remote URL in any app that handles ACTION_VIEW; if none exists, the exception
        // is swallowed and nothing is shown.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(m.getFileurl()));
            startActivity(i);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void onViewSavedItem(EmployeeExtra m) {
        String fileName = m.getFilename();
        pathExtra = m.getEid() + "/" + m.getEpextraid() + "/";
        // Same path rule as onDeleteItem and onDownloadItem, so this opens the file that
        // onDownloadItem wrote.
        File file = new File(fullPath + pathExtra, fileName);

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);

            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider the app declares, and the file must
            // lie under one of its configured paths, or an exception is thrown.
            Uri fileURI = FileProvider.getUriForFile(context,
                    "com.tormevel.flexsummary",
                    file);
            i.setData(fileURI);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SetTitle; otherwise the cast fails and is rethrown
            // with a readable message.
            mCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
    }

    public interface SetTitle {
        void updateTitle(String text);
    }

    @Override
    public void onDeleteItem(EmployeeExtra EmployeeExtra) {
        String fileName = EmployeeExtra.getFilename();
        pathExtra = EmployeeExtra.getEid() + "/" + EmployeeExtra.getEpextraid() + "/";
        File file = new File(fullPath + pathExtra, fileName);
        // Only an existing file is deleted and only then is the adapter refreshed; a missing file
        // leaves everything unchanged.
        if (file.exists()) {
            file.delete();
            if (customGridAdapter != null)
                customGridAdapter.refreshBlockOverlay();

        }

    }

    @Override
    public void onDownloadItem(EmployeeExtra EmployeeExtra) {
        pathExtra = EmployeeExtra.getEid() + "/" + EmployeeExtra.getEpextraid() + "/";
        // DownloadFiles saves the file under fullPath plus pathExtra with the record's file name
        // and shows the saving message; the result comes back through the two callbacks below.
        new DownloadFiles(context, EmployeeExtra.getFileurl(), fullPath + pathExtra, EmployeeExtra.getFilename(), getString(R.string.PX_saving_file), this).execute();
    }

    @Override
    public void onFileDownloadedSuccess(String file) {
        // Refreshes rows so the downloaded item shows as saved; the adapter is null only when no
        // list was built.
        if (customGridAdapter != null)
            customGridAdapter.refreshBlockOverlay();
    }

    /**
     * A failed download changes nothing on screen.
     */
    @Override
    public void onFileDownloadedFailed(String message) {

    }
}
