/*
 * Lists the extra files attached to one equipment record and lets the user open, download, view
 * locally or delete each one. onCreateView loads the records for the "eqid" argument. It then
 * either builds a RecyclerView backed by EquipmentExtraDetailsKotlin or shows a no-records
 * message, and in both cases sends a title to the host activity. The adapter calls back into the
 * ClickListener methods, and downloads run through DownloadFiles, which reports back through
 * onFileDownloaded. Local copies sit under a base folder plus "eqid/eqextraId/", a path the view,
 * delete and download handlers all rebuild the same way.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.profiles.equipment.listadapters.EquipmentExtraDetailsKotlin;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Extra;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Extra;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.DownloadFiles;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class EquipmentExtraDetails extends BaseFragment implements EquipmentExtraDetailsKotlin.ClickListener, DownloadFiles.onFileDownloaded {

    /**
     * Kept so that the delete and download callbacks can ask the adapter to refresh its overlay;
     * it stays null when the list was empty.
     */
    EquipmentExtraDetailsKotlin customGridAdapter;
    /**
     * Set from the host activity in onAttach; onCreateView calls it, which relies on attach having
     * run first.
     */
    EQSetTitle mCallback;
    private ArrayList<Equipment_Extra> mEqDetails = null;
    private Activity context;
    /**
     * Per-file subfolder, rebuilt by each handler before use, so its last value carries no meaning
     * between calls.
     */
    String pathExtra = "";
    RecyclerView recycleViewFiles;
    /**
     * Base folder for local copies, taken from util_FileSystem.getPhotoPath with argument 28 and
     * set in onCreateView before any handler can run.
     */
    String fullPath = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        int eqid = getArguments().getInt("eqid", 0);
        fullPath = util_FileSystem.getPhotoPath(context, 28);
        mEqDetails = Helper_Equipment_Extra.getEQ(context, eqid);
        View view;
        if (mEqDetails != null && mEqDetails.size() > 0) {
            view = inflater.inflate(R.layout.recycle_view_empty, container, false);
            recycleViewFiles = view.findViewById(R.id.recycle_list);
            recycleViewFiles.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycleViewFiles.setLayoutManager(llm);
            setAdapter();

            // The title includes the record count; for example, three records give the
            // extra-details string followed by " [ 3 ]".
            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details) + " [ " + mEqDetails.size() + " ]");
        } else {
            view = inflater.inflate(R.layout.list_error, container, false);
            TextView aText = view.findViewById(R.id.error_box);
            aText.setText(context.getResources().getString(R.string.PX_no_records));
            mCallback.updateTitle(context.getResources().getString(R.string.PX_extra_details));

        }
        return view;


    }

    /**
     * Needs recycleViewFiles to be set. Each call adds another divider decoration to the list.
     */
    public void setAdapter() {
        customGridAdapter = new EquipmentExtraDetailsKotlin(mEqDetails, this);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recycleViewFiles.addItemDecoration(mDividerItemDecoration);
        recycleViewFiles.setAdapter(customGridAdapter);

    }

    @Override
    public void onViewItem(Equipment_Extra equipment_extra) {
        // Hands the remote URL to any app that handles ACTION_VIEW; if no app can open it, nothing
        // happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(equipment_extra.getFileurl()));
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onViewSavedItem(Equipment_Extra files) {
        String fileName = files.getFilename();
        // For example, eqid 5, extra id 9 and file "a.pdf" resolve to fullPath + "5/9/" + "a.pdf",
        // the same place onDownloadItem saves to.
        pathExtra = files.getEqid() + "/" + files.getEqextraId() + "/";
        File file = new File(fullPath + pathExtra, fileName);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for the app. A file outside that
            // provider's paths, or no app to open it, falls into the catch and shows the toast.
            Uri uri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, this.getString(R.string.PX_file_is_not_supported_or_you_do_not_have_software_installed_to_open_this_file), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteItem(Equipment_Extra files) {
        String fileName = files.getFilename();
        pathExtra = files.getEqid() + "/" + files.getEqextraId() + "/";
        File file = new File(fullPath + pathExtra, fileName);
        // Only an existing local file is deleted, and the adapter is refreshed only in that case
        // so its overlay reflects the removal.
        if (file.exists()) {
            file.delete();
            if (customGridAdapter != null) {
                customGridAdapter.refreshBlockOverlay();
            }
        }
    }

    @Override
    public void onDownloadItem(Equipment_Extra files) {
        pathExtra = files.getEqid() + "/" + files.getEqextraId() + "/";
        // Saves into the same per-file folder that the view and delete handlers use, so those
        // handlers find the file afterwards.
        DownloadFiles downloadFile = new DownloadFiles(context, files.getFileurl(), fullPath + pathExtra, files.getFilename(), this.getString(R.string.PX_saving_file), this);
        downloadFile.execute();
    }

    @Override
    public void onFileDownloadedSuccess(String fileNamePath) {
        if (customGridAdapter != null) {
            customGridAdapter.refreshBlockOverlay();
        }

    }

    @Override
    public void onFileDownloadedFailed(String error_msg) {

    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // A host activity that does not implement EQSetTitle makes attaching fail with a
        // ClassCastException whose message names that activity.
        try {
            mCallback = (EQSetTitle) context;
        } catch (ClassCastException aCCE) {
            throw new ClassCastException(context.toString() + " must implement SetTitle");

        }
    }

    /**
     * Implemented by the host activity to receive the title text this fragment computes.
     */
    public interface EQSetTitle {
        public void updateTitle(String title);
    }
}
