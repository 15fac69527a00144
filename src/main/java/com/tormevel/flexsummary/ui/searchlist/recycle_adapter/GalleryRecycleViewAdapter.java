/*
 * Shows a list of UP_Photo items in R.layout.gallery_item_video_award. Each item gets either a
 * decoded thumbnail or an icon chosen by file type, sized to fit within 480 by 480, plus open,
 * edit and delete buttons. Open and edit are reported through AdapterCallbackData as a code and a
 * value: code 1 with "filename.filetype" and code 0 with the local id. Delete removes the item
 * from the adapter's list, asks Helper_Photo to delete it by local id and removes the matching
 * file from disk. It then rebinds and calls AdapterCallback.
 */
package com.tormevel.flexsummary.ui.searchlist.recycle_adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.List;

public class GalleryRecycleViewAdapter extends RecyclerView.Adapter<GalleryRecycleViewAdapter.ViewHolder> {
    private Context context;
    private AdapterCallbackData listener;
    /**
     * Kept by reference, so the delete handler's removal also changes the caller's list.
     */
    private List<UP_Photo> types;
    private AdapterCallback mAdapterCallback;
    private AdapterCallbackData dAdapterCallback;

    public GalleryRecycleViewAdapter(Context context, List<UP_Photo> types, AdapterCallback adapterCallback, AdapterCallbackData dAdapterCallback) {
        this.context = context;
        this.listener = listener;
        this.types = types;
        this.mAdapterCallback = adapterCallback;
        this.dAdapterCallback = dAdapterCallback;
    }

    /**
     * Method 1 carries a file name to open and method 0 carries a local id to edit.
     */
    public interface AdapterCallbackData {
        void onPassData(int method, String value);
    }


    public interface AdapterCallback {
        void onMethodCallback();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView vPhoto;
        TextView vDelete, vEdit;

        public ViewHolder(View view) {
            super(view);
            vPhoto = (ImageView) view.findViewById(R.id.image_vid);
            vDelete = (TextView) view.findViewById(R.id.image_delete);
            vEdit = (TextView) view.findViewById(R.id.image_edit);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_item_video_award, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Scratch fields written during a bind or a delete; bm holds the drawable chosen for the
     * current item.
     */
    Drawable bm = null;
    String name = "";
    String fullPath = "";

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UP_Photo type = types.get(position);
        Log.i("GGG", "HERE 0" + type.getThumbnail());
        // A non-empty thumbnail string is decoded by util_Photo into the drawable; an icon is
        // chosen from the file type only when it is empty or null.
        if (type.getThumbnail() != null && !type.getThumbnail().equalsIgnoreCase("")) {
            bm = util_Photo.decodeImageDrawable(context, type.getThumbnail());
            Log.i("GGG", "HERE 1");
        } else {
            Log.i("GGG", "HERE 2" + type.toString());
            if (type.getFiletype() != null && !type.getFiletype().equalsIgnoreCase("")) {
                // The type is prefixed with a dot before matching, so "docx" becomes ".docx" and
                // hits the ".doc" check, and "xlsx" hits ".xls". ".png" needs an exact match
                // ignoring case, while the other checks are substring tests, and unknown types get
                // the generic icon.
                name = "." + type.getFiletype();

                if ((name.contains(".jpg") || name.contains(".gif") || name.equalsIgnoreCase(".png") || name.contains(".jpeg"))) {
                    bm = context.getResources().getDrawable(R.drawable.jpg);
                } else if ((name.contains(".ppt"))) {
                    bm = context.getResources().getDrawable(R.drawable.ppt);
                } else if ((name.contains(".avi"))) {
                    bm = context.getResources().getDrawable(R.drawable.avi);
                } else if ((name.contains(".doc") || name.contains("docx"))) {
                    bm = context.getResources().getDrawable(R.drawable.doc);
                } else if ((name.contains(".pdf"))) {
                    bm = context.getResources().getDrawable(R.drawable.pdf);
                } else if ((name.contains(".txt"))) {
                    bm = context.getResources().getDrawable(R.drawable.txt);
                } else if ((name.contains(".zip"))) {
                    bm = context.getResources().getDrawable(R.drawable.zip);
                } else if ((name.contains(".xls") || name.contains("xlsx"))) {
                    bm = context.getResources().getDrawable(R.drawable.xls);
                } else {
                    bm = context.getResources().getDrawable(R.drawable.other);
                }
            }
        }

        if (bm != null) {
            holder.vPhoto.setImageDrawable(bm);
            // Both ratios map a side to 480 pixels, and the smaller one is used for both sides. A
            // 960 by 480 drawable gives 0.5 and 1.0, so it is drawn at 480 by 240; a 120 by 240
            // drawable gives 4 and 2, so it is enlarged to 240 by 480.
            float scaleW = (480.0F / bm.getIntrinsicWidth());
            float scaleH = (480.0F / bm.getIntrinsicHeight());
            if (scaleW > scaleH) {    // Use the smaller scale so the image fits in 480x480.
                scaleW = scaleH;
            }

            int imageWidth = (int) (bm.getIntrinsicWidth() * scaleW);
            int imageHeight = (int) (bm.getIntrinsicHeight() * scaleW);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            holder.vPhoto.setLayoutParams(layoutParams);
        }

        holder.vEdit.setTag(type.getLocalId());

        // Items with a file name hide edit and store "filename.filetype" on the photo; items with
        // only a thumbnail show edit.
        if (type.getFilename() != null && !type.getFilename().equalsIgnoreCase("")) {
            Log.i("GGG", "filename 1");
            String file = type.getFilename() + "." + type.getFiletype();
            holder.vPhoto.setTag(file);
            holder.vEdit.setVisibility(View.GONE);
        } else if (type.getThumbnail() != null && !type.getThumbnail().equalsIgnoreCase("")) {
            Log.i("GGG", "filename 2");
            holder.vEdit.setVisibility(View.VISIBLE);
            holder.vEdit.setTag(type.getLocalId());
        }

        holder.vPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 asks the receiver to open "filename.filetype" for the item bound to this
                // row.
                dAdapterCallback.onPassData(1, type.getFilename() + "." + type.getFiletype());
            }
        });

        holder.vEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dAdapterCallback.onPassData(0, "" + type.getLocalId());
            }
        });

        holder.vDelete.setTag(position);
        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set at bind time, and the item comes from the
                // record captured by the bind. notifyDataSetChanged below rebinds the rows so
                // every tag matches the shortened list.
                int position = Integer.parseInt(v.getTag().toString());
                types.remove(position);
                Helper_Photo.deleteID(context, type.getLocalId());

                try {
                    // Media type 2 is stored with the videos
                    if (type != null && type.getMediaType() == 2) {
                        // Files of media type 2 live in the videos folder and everything else in
                        // the other-files folder. The folder path is joined to the name with no
                        // separator added, so it must end with one.
                        fullPath = util_FileSystem.getMyVideosPath(context);
                    } else {
                        fullPath = util_FileSystem.getMyOtherFilesPath(context);
                    }
                    /**To delete the file*/
                    String filenamePath = fullPath + type.getFilename() + "." + type.getFiletype();
                    File file = new File(filenamePath);
                    Log.i("FILE", "to delete path " + file.getAbsolutePath());
                    // A missing file is only logged and any exception here is printed, so the list
                    // entry and the record are already removed either way.
                    if (file.exists()) {
                        file.delete();
                        Log.i("FILE", "delete exist here " + fullPath);
                    } else {
                        Log.i("FILE", "delete not exist here " + fullPath);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                notifyDataSetChanged();
                // The callback fires after the rebind, so the receiver sees the list without the
                // deleted item.
                mAdapterCallback.onMethodCallback();
            }
        });
    }


    @Override
    public int getItemCount() {
        return types.size();
    }
}
