/*
 * Binds a list of upload file records to gallery tiles, each showing a thumbnail or file-type icon
 * plus open, edit and delete controls. onBindViewHolder picks the image, decides whether the open
 * or the edit control is shown, and tags that control with the value a click needs. It also wires
 * delete to remove the record from the shared list, the database and local storage. The list
 * passed to the constructor is changed in place by delete, and the AdapterCallback is told before
 * the whole list is rebound. The fields bm, name and fullPath are scratch values reused across
 * binds and clicks.
 */
package com.tormevel.flexsummary.flextoolbox.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_PhotoManipulation;

import java.io.File;
import java.util.List;

public class ToolboxGalleryRecycleAdapter extends RecyclerView.Adapter<ToolboxGalleryRecycleAdapter.ViewHolder> {

    /**
     * Scratch drawable chosen in onBindViewHolder and then applied to the tile's ImageView.
     */
    Drawable bm = null;
    String name = "";
    String fullPath = "";
    int pp;

    private Context context;
    /**
     * The caller's own list; delete removes from it directly, so the caller sees the removal too.
     */
    private List<UP_FilesUpload> types;

    private AdapterCallback mAdapterCallback;

    public ToolboxGalleryRecycleAdapter(Context ctx, List<UP_FilesUpload> type, AdapterCallback mAdapterCallback) {
        this.context = ctx;
        this.types = type;

        this.mAdapterCallback = mAdapterCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This is the view the we inflate
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_item_photo_all,
                        parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UP_FilesUpload type = types.get(position);
        pp = position;

        // A non-empty thumbnail takes priority; an icon is picked from the file type only when
        // there is no thumbnail.
        if (type.getThumbnail() != null && !type.getThumbnail().equalsIgnoreCase("")) {
            bm = util_PhotoManipulation.getImageDrawable(context, type.getThumbnail(), "EP");
        } else if (type.getFiletype() != null && !type.getFiletype().equalsIgnoreCase("")) {
            // no thumbnail, work out what icon to show from the file type
            name = "." + type.getFiletype();
            // The type is prefixed with a dot and matched in order, with the first hit winning;
            // for example filetype "jpeg" becomes ".jpeg" and gets the image icon, "docx" already
            // matches ".doc", and "mp4" matches nothing and falls through to the generic icon.
            if (name.contains(".jpg") || name.contains(".gif") || name.equalsIgnoreCase(".png") || name.contains(".jpeg")) {
                bm = context.getResources().getDrawable(R.drawable.jpg);
            } else if (name.contains(".ppt")) {
                bm = context.getResources().getDrawable(R.drawable.ppt);
            } else if (name.contains(".avi")) {
                bm = context.getResources().getDrawable(R.drawable.avi);
            } else if (name.contains(".doc") || name.contains("docx")) {
                bm = context.getResources().getDrawable(R.drawable.doc);
            } else if (name.contains(".pdf")) {
                bm = context.getResources().getDrawable(R.drawable.pdf);
            } else if (name.contains(".txt")) {
                bm = context.getResources().getDrawable(R.drawable.txt);
            } else if (name.contains(".zip")) {
                bm = context.getResources().getDrawable(R.drawable.zip);
            } else if (name.contains(".xls") || name.contains("xlsx")) {
                bm = context.getResources().getDrawable(R.drawable.xls);
            } else {
                bm = context.getResources().getDrawable(R.drawable.other);
            }
        }

        // The ImageView content is replaced only when a drawable was chosen.
        if (bm != null) {
            holder.vPhoto.setImageDrawable(bm);
        }

        // if it has an actual filename/type, tag the open button with the file name and show it
        if (type.getFilename() != null && !type.getFilename().equalsIgnoreCase("") &&
                type.getFiletype() != null && !type.getFiletype().equalsIgnoreCase("")) {
            // With both a file name and a type, the open control is tagged with name plus
            // extension, for example "report" and "pdf" give "report.pdf", and edit is hidden.
            String dir = type.getFilename() + "." + type.getFiletype();
            holder.vOpen.setTag(dir);

            holder.vEdit.setVisibility(View.GONE);
            holder.vOpen.setVisibility(View.VISIBLE);
        } else if (type.getFiletype() != null && type.getThumbnail() != null &&
                ((type.getFiletype().contains("jpg") && !type.getThumbnail().equalsIgnoreCase("")) ||
                (type.getFiletype().contains("jpeg") && !type.getThumbnail().equalsIgnoreCase("")) ||
                (type.getFiletype().contains("png") && !type.getThumbnail().equalsIgnoreCase("")))) {
            // set the tag for the edit so when click we know what image to edit
            holder.vEdit.setVisibility(View.VISIBLE);
            // Reached only for a jpg, jpeg or png record that has no file name but has a
            // thumbnail; the edit control carries the record's local id, so a click knows which
            // image to edit.
            holder.vEdit.setTag(type.getLocalId());
            holder.vOpen.setVisibility(View.GONE);
        }

        // Set tag to equal the array position so we can remove the item when delete
        holder.vDelete.setTag(pp);
        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the tag set while binding; after the removal,
                // notifyDataSetChanged rebinds every row, so the remaining tags are renumbered to
                // their new positions.
                int pp = Integer.parseInt(v.getTag().toString());
                // The in-memory removal happens first, then the database row is deleted by the
                // record's local id, and then the stored file.
                types.remove(pp);

                // now delete from the db
                Helper_UP_Files.deleteID(context, type.getLocalId());

                try {
                    // Files ending in mp4, mov or avi are looked for in the videos folder and all
                    // others in the other-files folder; the folder path is joined directly to
                    // filename + "." + filetype, with no separator added.
                    if (type.getFiletype().endsWith("mp4") || type.getFiletype().endsWith("mov") || type.getFiletype().endsWith("avi")) {
                        fullPath = util_FileSystem.getMyVideosPath(context);
                    } else {
                        fullPath = util_FileSystem.getMyOtherFilesPath(context);
                    }

                    File aFile = new File(fullPath + type.getFilename() + "." + type.getFiletype());
                    if (aFile.exists()) {
                        aFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The owner is notified before the list is redrawn.
                mAdapterCallback.onMethodCallback();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count drops right after a delete.
        return types.size();
    }

    public interface AdapterCallback {
        void onMethodCallback();
    }

    /**
     * Caches the tile's image and its three controls, which onBindViewHolder tags and shows or
     * hides for each record.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView vPhoto;
        TextView vDelete;
        TextView vEdit;
        TextView vOpen;

        public ViewHolder(View view) {
            super(view);
            vPhoto = (ImageView) view.findViewById(R.id.image_vid);
            vDelete = (TextView) view.findViewById(R.id.image_delete);
            vEdit = (TextView) view.findViewById(R.id.image_edit);
            vOpen = (TextView) view.findViewById(R.id.image_open);
        }
    }
}
