/*
 * Binds a grid of stored photos and files to RecyclerView cells, with a thumbnail or a file-type
 * icon plus open, edit, tag and delete controls. The questionid chosen at construction picks the
 * mode. A positive id means tagging: tapping a photo toggles its tag for that question, and loc,
 * when positive, switches to the location-scoped tag helpers. Otherwise the delete control removes
 * the item from the shared list, the local database, its tags and the disk. It then refreshes the
 * adapter and calls back the host so the host can reset its buttons.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.List;

public class GalleryRecycleAdapter extends RecyclerView.Adapter<GalleryRecycleAdapter.ViewHolder> {

    int pp;
    int questionid;
    int app;
    /**
     * Zero unless the six-argument constructor is used; only a positive value selects the
     * location-specific tag helpers.
     */
    int loc = 0;
    /**
     * Kept as a field, so it is shared by every bind rather than held per row.
     */
    Drawable bm = null;
    UP_PhotoTag tag;
    String name = "";
    String fullPath = "";
    private List<UP_Photo> types;
    private Context context;
    private AdapterCallback mAdapterCallback;
    /* for click events */
    public interface AdapterCallback {
        void onMethodCallback();
    }
    /**
     * Leaves loc at 0, so tagging uses the question-only helpers.
     */
    public GalleryRecycleAdapter(Context context, List<UP_Photo> types, int questionid, AdapterCallback callback, int app) {
        this.context = context;
        this.types = types;
        this.mAdapterCallback = callback;
        this.questionid = questionid;
        this.app = app;
    }
    public GalleryRecycleAdapter(Context context, List<UP_Photo> types, int questionid, AdapterCallback callback, int app, int loc) {
        this.context = context;
        this.types = types;
        this.mAdapterCallback = callback;
        this.questionid = questionid;
        this.app = app;
        this.loc = loc;
    }

    @Override
    public GalleryRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_photo_all, parent, false);

        return new GalleryRecycleAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryRecycleAdapter.ViewHolder holder, int position) {

        // A stored thumbnail wins; the file-type icon is only picked when no thumbnail exists.
        final UP_Photo type = types.get(position);

        this.pp = position;

        //set all the defaults
        if ((type.getThumbnail() != null) && !type.getThumbnail().equalsIgnoreCase("")) {
            this.bm = util_Photo.decodeImageDrawable(this.context, type.getThumbnail());
        } else if ((type.getFiletype() != null) && !type.getFiletype().equalsIgnoreCase("")) {
            // The type is prefixed with a dot and matched by substring, for example "xlsx" gives
            // ".xlsx", which contains ".xls" and gets the spreadsheet icon.
            this.name = "." + type.getFiletype();

            if (this.name.contains(".jpg") || this.name.contains(".gif") || this.name.equalsIgnoreCase(".png") || this.name.contains(".jpeg")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.jpg);
            } else if (this.name.contains(".ppt")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.ppt);
            } else if (this.name.contains(".avi")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.avi);
            } else if (this.name.contains(".doc") || this.name.contains("docx")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.doc);
            } else if (this.name.contains(".pdf")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.pdf);
            } else if (this.name.contains(".txt")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.txt);
            } else if (this.name.contains(".zip")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.zip);
            } else if (this.name.contains(".xls") || this.name.contains("xlsx")) {
                this.bm = this.context.getResources().getDrawable(R.drawable.xls);
            } else {
                this.bm = this.context.getResources().getDrawable(R.drawable.other);
            }
        }

        if (this.bm != null) {
            holder.vPhoto.setImageDrawable(this.bm);
        }

        //setup the default
        holder.vEdit.setTag(type.getLocalId() + "_" + this.questionid);

        // A named file that is not media type 1 gets the open button, tagged with the full name,
        // for example "report" and "pdf" give "report.pdf".
        if (type.getFilename() != null && (!type.getFilename().equalsIgnoreCase("")) && (type.getMediaType() != 1)) {
            String fName = type.getFilename()+ "." + type.getFiletype();
            //not NULL
            holder.vOpen.setVisibility(View.VISIBLE);
            holder.vOpen.setTag(fName);
            holder.vEdit.setVisibility(View.GONE);
        }

        // This check runs after the open block, so an item with data and a thumbnail ends up
        // showing edit and hiding open.
        if (type.getData() != null && (!type.getData().equalsIgnoreCase(""))) {
            //make sure we have a thumbnail
            if (type.getThumbnail() != null && !type.getThumbnail().equalsIgnoreCase("")) {
                holder.vEdit.setVisibility(View.VISIBLE);
                holder.vEdit.setTag(type.getLocalId());
                holder.vOpen.setVisibility(View.GONE);
            }
        }

        //check for any tag
        if (this.questionid > 0) {
            holder.vDelete.setVisibility(View.GONE);

            if (this.loc > 0) {
                tag = Helper_PhotoTag.getPhotoTagLoc(this.context, type.getLocalId(), this.questionid, this.app, this.loc);
            } else {
                tag = Helper_PhotoTag.getPhotoTag(this.context, type.getLocalId(), this.questionid, this.app);
            }

            // The tagged marker reflects whether a tag row exists for this photo and question.
            if (tag != null) {
                holder.vTagged.setVisibility(View.VISIBLE);
            } else {
                holder.vTagged.setVisibility(View.GONE);
            }

            holder.vPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v3) {
                    // The marker's visibility serves as the current state: visible means delete
                    // the tag, hidden means add it, and the marker is then flipped to match.
                    if (holder.vTagged.getVisibility() == View.VISIBLE) {
                        if (loc > 0) {
                            Helper_PhotoTag.deleteTagLocation(context, type.getLocalId(), questionid, app, loc);
                        } else {
                            Helper_PhotoTag.deleteTag(context, type.getLocalId(), questionid, app);
                        }
                        holder.vTagged.setVisibility(View.GONE);
                    } else {
                        if (loc > 0) {
                            Helper_PhotoTag.addElementLocid(context, type.getItemid(), type.getLocalId(), questionid, app, loc);
                        } else {
                            Helper_PhotoTag.addElement(context, type.getItemid(), type.getLocalId(), questionid, app);
                        }
                        holder.vTagged.setVisibility(View.VISIBLE);
                    }
                }
            });
        //don't allow delete from question edit element
        } else {
            // The position is stored in the tag; notifyDataSetChanged later rebinds every row,
            // which rewrites each tag to its new position.
            holder.vDelete.setTag(this.pp);
            holder.vDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The item is removed from the shared list first, then from the database and
                    // tag store, before the files on disk.
                    int spot = Integer.parseInt(v.getTag().toString());
                    types.remove(spot);
                    //remove from database local, delete off disk
                    Helper_Photo.deleteID(context, type.getLocalId());
                    //remove any tag information
                    Helper_PhotoTag.deleteTagWhenPhotoDeleted(context, type.getLocalId(), app);

                    //delete off disk
                    try {
                        // Media type 2 is looked up under the videos folder; everything else is
                        // under the other-files folder.
                        if (type != null && type.getMediaType()==2) {
                            fullPath = util_FileSystem.getMyVideosPath(context);
                        } else {
                            fullPath = util_FileSystem.getMyOtherFilesPath(context);
                        }

                        // For apps 3, 6 and 7, a video's file stored without an extension is also
                        // removed.
                        if ((app == 6 || app == 7 || app == 3) && type.getMediaType()==2 ) {
                            File locFile = new File(fullPath + type.getFilename());
                            if (locFile.exists()) {
                                locFile.delete();
                            }
                        }

                        // The full name is filename, a dot and filetype, for example "clip" and
                        // "mp4" give "clip.mp4".
                        File deleteFile = new File(fullPath + type.getFilename() + "." + type.getFiletype());
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    } catch (Exception ex) {
                        // A disk failure is only logged; the list and database entries are already
                        // gone.
                        ex.printStackTrace();
                    }

                    //refresh view
                    notifyDataSetChanged();
                    //reset buttons after list is refreshed
                    mAdapterCallback.onMethodCallback();
                }
            });
        }
    }

    /**
     * Counts the shared list, so removals made in the delete handler show here right away.
     */
    @Override
    public int getItemCount() {
        return types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView vPhoto;
        TextView vDelete;
        TextView vEdit;
        TextView vTagged;
        TextView vOpen;
        /**
         * Child views are found once per holder and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            vPhoto = (ImageView)itemView.findViewById(R.id.image_vid);
            vDelete = (TextView)itemView.findViewById(R.id.image_delete);
            vEdit = (TextView)itemView.findViewById(R.id.image_edit);
            vTagged = (TextView)itemView.findViewById(R.id.image_tagged);
            vOpen = (TextView)itemView.findViewById(R.id.image_open);
        }
    }
}
