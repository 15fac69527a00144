/*
 * Binds SubEmployee_m records to rows of R.layout.list_element inside an expanding-collection
 * card. getView reuses recycled rows through a ViewHolder kept in the view tag and fills the text
 * fields from the item. It then looks for a photo file named after the item's subemployee id in
 * the folder from util_FileSystem.getPhotoPath. If the file exists, Glide loads it through a
 * FileProvider URI; otherwise a blank employee drawable is shown.
 */
package com.tormevel.flexsummary.flextaoverview.pojo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.ramotion.expandingcollection.ECCardContentListItemAdapter;

import java.io.File;
import java.util.List;

public class ExternalWorkersArrayAdapter extends ECCardContentListItemAdapter<SubEmployee_m> {
    /**
     * Kept for the photo lookup, the FileProvider URI and the Glide calls in getView.
     */
    Context c;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView date;
        TextView line1;
        TextView line2;
        ImageView icon;
    }

    public ExternalWorkersArrayAdapter(Context context,  List<SubEmployee_m> items) {
        super(context, R.layout.list_element, items);
        c = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh row is inflated and wired to a new holder; a recycled row already carries
        // its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_element, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.firstLineDate);
            holder.line1 = (TextView) convertView.findViewById(R.id.firstLine);
            holder.line2 = (TextView) convertView.findViewById(R.id.secondLine);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubEmployee_m item = getItem(position);
        if (item != null) {
            holder.line1.setText(item.getFirstname() + ":");
            holder.line2.setText(item.getSurname());
            holder.date.setText(item.getSurname());


            String photo = util_FileSystem.getPhotoPath(c, 3);

            // The photo name is the id plus .jpg, e.g. id 42 gives 42.jpg in the photo folder.
            File f = new File(photo, item.getSubemployeeId()+".jpg");
            if (f.exists()) {
                // getUriForFile throws unless a FileProvider with the authority
                // "com.tormevel.flexsummary" covers this folder.
                Uri imageURI = FileProvider.getUriForFile(c,
                        "com.tormevel.flexsummary",
                        f);
                // With disk and memory caching off, every bind reads the file again, so a photo
                // rewritten under the same name shows at once.
                Glide.with(c)
                        .load(imageURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(holder.icon);
            } else {
                // Cancels any load still bound to a recycled icon, so it cannot replace the
                // placeholder set next.
                Glide.with(c).clear(holder.icon);
                holder.icon.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_blank_employee));
            }
        }

        return convertView;
    }
}
