/*
 * Binds each row of a project cursor to a list item, filling in the project's name, reference,
 * region and country, a coloured category header and a round logo. SimpleCursorAdapter calls
 * bindView once per visible row, and the method reads the current cursor row by column name. The
 * category colour comes from the category's own background string, with the persisted connection
 * state's dark colour as the fallback. The logo is loaded with Glide from a per-project JPEG when
 * one exists on disk, and otherwise from a blank placeholder drawable.
 */
package com.tormevel.flexsummary.flexlibrary.ui.projectSelect;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_String;

import java.io.File;

public class ProjectSummaryAdapter extends SimpleCursorAdapter {

    private static final String TAG = ProjectSummaryAdapter.class.getSimpleName();

    /**
     * Holds the persisted connection state; bindView reloads it on every call, so colour changes
     * apply to rows bound after the change.
     */
    ConnectionState cState;

    /**
     * Creates the adapter to couple the cursor and Layout elements
     * @param context
     *          context in which the view was created
     * @param layout
     *          layout resource used for each row
     * @param cursor
     *          The object containing the data
     */
    public ProjectSummaryAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int v) {
        super(context, layout, cursor, from, to, v);
    }//end constructor

    /**
     * Reads the columns _id, name, reference, region, country and catid from the cursor's current
     * row, so the query behind the cursor must supply each of them.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final TextView projectName = (TextView) view.findViewById(R.id.project_listview_element_table_projectname);
        final TextView projectReference = (TextView) view.findViewById(R.id.project_reference);
        final TextView projectAddress = (TextView) view.findViewById(R.id.project_address_text);
        final TextView projectCategoryName = (TextView) view.findViewById(R.id.project_category_name);

        final ConstraintLayout projectMaster = (ConstraintLayout) view.findViewById(R.id.projectMaster);


        final LinearLayout projectCategoryMaster = (LinearLayout) view.findViewById(R.id.header_layout);
        ImageView img_logo = (ImageView) view.findViewById(R.id.project_listview_element_table_logo);

        cState = util_Persist.retrieveConnectionState(context);

        // Pulling row attribute data
        String projectID = cursor.getString(cursor.getColumnIndex("_id"));
        String projectTitle = cursor.getString(cursor.getColumnIndex("name"));
        String projectRef = cursor.getString(cursor.getColumnIndex("reference"));
        String region = cursor.getString(cursor.getColumnIndex("region"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        int categoryID = cursor.getInt(cursor.getColumnIndex("catid"));

        ImageView dotLine = (ImageView) view.findViewById(R.id.title_from_to_dots);
        // MULTIPLY with gray darkens the dotted separator image; a white pixel comes out gray.
        dotLine.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
        //set the project Name
        projectName.setText( "" +util_String.cleanName(projectTitle));
        // Concatenating with "" turns a null reference into the text "null" rather than throwing;
        // region and country behave the same way on the next line.
        projectReference.setText("" +projectRef);
        projectAddress.setText(  region+"\n"+country);

       // The category is looked up by the row's catid; when no category comes back, the header
       // takes the theme's dark colour.
       ProjectCategory category = Helper_ProjectCategory.getCategory(context,categoryID);
        if(category!= null ) {
            projectCategoryName.setText(category.getName());
            // A null or empty background string means the category has no colour of its own, so
            // the theme colour is used.
            if(category.getBackground() == null || category.getBackground().equalsIgnoreCase(""))
            {
                projectCategoryMaster.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
            }
            else
            {
                try {
                    projectCategoryName.setText("" + category.getName());
                    // Color.parseColor throws IllegalArgumentException on a malformed string such
                    // as "blue2", and the catch below falls back to the theme colour.
                    projectCategoryMaster.setBackgroundColor(Color.parseColor(category.getBackground()));
                    }
                    catch (Exception ex)
                    {
                        projectCategoryMaster.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                        ex.printStackTrace();
                    }

            }

        }
        else {
            projectCategoryMaster.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

        }

        // The row's root layout is tagged with the project id so code that handles the view can
        // tell which project it belongs to.
        projectMaster.setTag(projectID);
        String photoPath = util_FileSystem.getPhotoPath(context, 4);
        // The logo file is named after the project id, so project 17 is looked for as 17.jpg in
        // the photo directory.
        File imgFile = new File(photoPath, projectID + ".jpg");
        if (imgFile.exists()) {
           // The file is wrapped in a content URI through the FileProvider authority before Glide
           // loads it.
           Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
            // Disk and memory caching are both turned off, so a photo replaced under the same file
            // name is decoded again rather than served stale.
            Glide.with(context).load(contentUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )

                    .into(img_logo);
        } else {
            Glide.with(context).load(R.drawable.ic_blank_project)

                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(img_logo);
        }
    }


}
