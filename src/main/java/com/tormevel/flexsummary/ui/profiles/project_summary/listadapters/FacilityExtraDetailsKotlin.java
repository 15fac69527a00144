/*
 * The adapter holds the caller's ProjectExtra list and listener. Each holder is inflated from the
 * shared row layout, and onBindViewHolder passes the item at that position to RowHolder.bind. bind
 * connects the four icons to the listener, then checks on disk whether the item's file is already
 * saved and shows either the saved-file controls or the download icon. Since that check runs on
 * every bind, refreshBlockOverlay brings the icons up to date after the host downloads or deletes
 * a file.
 */
package com.tormevel.flexsummary.ui.profiles.project_summary.listadapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectExtra;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of extra details (name and value) with their optional file. A file saved under photo path
 * 26 + "<Projectid>/<PpextradataId>/" can be viewed or deleted; otherwise it can be downloaded. Row actions go to
 * the ClickListener.
 */
public class FacilityExtraDetailsKotlin extends RecyclerView.Adapter<FacilityExtraDetailsKotlin.RowHolder> {

    public interface ClickListener {
        void onViewItem(ProjectExtra item);

        void onDeleteItem(ProjectExtra item);

        void onDownloadItem(ProjectExtra item);

        void onViewSavedItem(ProjectExtra item);
    }

    private final ArrayList<ProjectExtra> extras;
    private final ClickListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear after a
     * notify call such as refreshBlockOverlay.
     */
    public FacilityExtraDetailsKotlin(ArrayList<ProjectExtra> extras, ClickListener listener) {
        this.extras = extras;
        this.listener = listener;
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final TextView vName, vValue, vFileName, vSize;
        final LinearLayout fileLayout;
        final ImageView actionView, actionViewSaved, actionDelete, actionDownload;

        RowHolder(View view) {
            super(view);
            vName = view.findViewById(R.id.row_equipment_extra_detail_name);
            vValue = view.findViewById(R.id.row_equipment_extra_detail_value);
            vFileName = view.findViewById(R.id.textName);
            vSize = view.findViewById(R.id.textSize);
            fileLayout = view.findViewById(R.id.layout_file);
            actionView = view.findViewById(R.id.actionView);
            actionViewSaved = view.findViewById(R.id.actionViewSaved);
            actionDelete = view.findViewById(R.id.imageDelete);
            actionDownload = view.findViewById(R.id.actionDownload);
            // The rounded background uses the saved colour_light and is built once per holder, so
            // recycled holders reuse it.
            GradientDrawable header = new GradientDrawable();
            header.setCornerRadius(12);
            header.setColor(Color.parseColor(util_Persist.retrieveConnectionState(view.getContext()).getColour_light()));
            view.findViewById(R.id.row_equipment_extra_details).setBackground(header);
        }

        void bind(final ProjectExtra extra) {
            vName.setText(extra.getName());
            // Concatenating with "" makes setText receive a String. Non-String values print their
            // toString, and null prints "null".
            vValue.setText("" + extra.getValue());
            // All four listeners are set again on each bind, so a recycled holder reports the item
            // it currently shows.
            actionView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { listener.onViewItem(extra); }
            });
            actionViewSaved.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { listener.onViewSavedItem(extra); }
            });
            actionDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { listener.onDeleteItem(extra); }
            });
            actionDownload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { listener.onDownloadItem(extra); }
            });
            // With no file name (null, empty or only spaces) the whole file block is hidden. The
            // inner icon states are left as they were but are not visible.
            if (extra.getFilename() == null || extra.getFilename().trim().isEmpty()) {
                fileLayout.setVisibility(View.GONE);
                return;
            }
            fileLayout.setVisibility(View.VISIBLE);
            // Example: Projectid 7, PpextradataId 3 and file "plan.pdf" give plan.pdf in the
            // directory formed by photo path 26 followed by "7/3/".
            File file = new File(util_FileSystem.getPhotoPath(itemView.getContext(), 26)
                    + extra.getProjectid() + "/" + extra.getPpextradataId() + "/", extra.getFilename());
            boolean saved = file.exists();
            // Each visibility is set both ways because holders are reused. A saved file shows
            // view-saved, delete, name and size and hides download, and an unsaved one does the
            // reverse.
            actionViewSaved.setVisibility(saved ? View.VISIBLE : View.GONE);
            actionDelete.setVisibility(saved ? View.VISIBLE : View.GONE);
            actionDownload.setVisibility(saved ? View.GONE : View.VISIBLE);
            vFileName.setVisibility(saved ? View.VISIBLE : View.GONE);
            vSize.setVisibility(saved ? View.VISIBLE : View.GONE);
            if (saved) {
                vFileName.setText(extra.getFilename());
                // The size text is what util_FileSystem.getFileSize reports for the file on disk.
                vSize.setText(util_FileSystem.getFileSize(file));
            }
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_equipment_extra_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        holder.bind(extras.get(position));
    }

    @Override
    public int getItemCount() {
        return extras.size();
    }

    /**
     * Rebinds every row, so the file icons follow what is on disk now.
     */
    public void refreshBlockOverlay() {
        // Also reflects items the caller added to or removed from the shared list.
        notifyDataSetChanged();
    }
}
