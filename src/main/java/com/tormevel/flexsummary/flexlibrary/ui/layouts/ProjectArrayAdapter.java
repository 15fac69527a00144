/*
 * Draws projects from an array as cards, used for both the main view and the drop-down list. Each
 * card shows the site name, reference, region and country, a category header and a photo. getView
 * and getDropDownView both call getCustomView, which inflates a new view on every call. The header
 * colour comes from the project's category when it has colours set. Otherwise it comes from the
 * connection state, which is read once in the constructor.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;

public class ProjectArrayAdapter extends ArrayAdapter<Project> {
    /**
     * The same array handed to the superclass. getCustomView indexes this array directly by
     * position.
     */
    Project[] projects;
    Context context;
    /**
     * Read once at construction. Its dark colour is read for every project whose category is
     * missing or lacks colours.
     */
    ConnectionState cState;

    public ProjectArrayAdapter(Context context, Project[] projects) {
        super(context, R.layout.project_main_layout, projects);
        this.projects = projects;
        this.context = context;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Inflates a fresh project_main_layout for each call rather than refilling convertView, then
     * fills it from projects[position].
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, boolean fromGetView) {
        Project projectItem = projects[position];
        // Inflate the layout for New View
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewChild = inflater.inflate(R.layout.project_main_layout, parent, false);

        TextView vTitle = (TextView) viewChild.findViewById(R.id.project_listview_element_table_projectname);
        TextView vRef = (TextView) viewChild.findViewById(R.id.project_reference);
        TextView vLocation = (TextView) viewChild.findViewById(R.id.project_address_text);
        TextView vCategory = (TextView) viewChild.findViewById(R.id.project_category_name);
        ConstraintLayout vProjectMaster = (ConstraintLayout) viewChild.findViewById(R.id.projectMaster);
        LinearLayout header = (LinearLayout) viewChild.findViewById(R.id.header_layout);
        ImageView imimgView = (ImageView) viewChild.findViewById(R.id.project_listview_element_table_logo);
        ImageView title_from_to_dots = (ImageView) viewChild.findViewById(R.id.title_from_to_dots);
        // The gray MULTIPLY filter tints the dots image on every card.
        title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        if (projectItem != null) {
            vProjectMaster.setTag(projectItem.getProjectid());
        }

        vTitle.setText(util_String.cleanName(projectItem.getSitename()) + "");
        vRef.setText(projectItem.getProjectReference() + "");
        // Region and country are shown on two lines.
        vLocation.setText(projectItem.getRegion() + "\n" + projectItem.getCountry());

        ProjectCategory projectCat = Helper_ProjectCategory.getCategory(context, projectItem.getCategoryid());
        if (projectCat != null) {
            vCategory.setText(projectCat.getName());
            // The category colour is used only when both background and font are non-empty, and
            // even then only the background is applied. In every other case the header takes the
            // connection's dark colour: an empty field, a background that fails to parse, or no
            // category. Example: background set but font empty gives the dark colour.
            if (projectCat.getBackground() == null || projectCat.getBackground().equalsIgnoreCase("") || projectCat.getFont() == null || projectCat.getFont().equalsIgnoreCase("")) {
                header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            } else {
                try {
                    vCategory.setText(projectCat.getName() + "");
                    header.setBackgroundColor(Color.parseColor(projectCat.getBackground()));
                } catch (Exception e) {
                    header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    e.printStackTrace();
                }
            }
        } else {
            header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
        }

        // The card's master layout carries the project id as its tag.
        vProjectMaster.setTag(projectItem.getProjectid());

        // The photo is the file named after the project id in the folder from
        // getPhotoPath(context, 4). If that file is missing, the blank project drawable is used.
        // Both are circle-cropped with caches off, so a replaced file shows its new content.
        String photoPath = util_FileSystem.getPhotoPath(context, 4);
        File dir = new File(photoPath, projectItem.getProjectid() + ".jpg");

        if(dir.exists()) {
            // FileProvider with the app's authority turns the file into a content Uri for Glide.
            Uri fileUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", dir);
            Glide.with(context)
                    .load(fileUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(imimgView);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(imimgView);
        }

        return viewChild;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows use the same layout and data as the main view.
        return getCustomView(position, convertView, parent, false);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }
}
