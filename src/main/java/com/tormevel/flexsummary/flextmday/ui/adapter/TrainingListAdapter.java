/*
 * Binds training days to a RecyclerView of cards, using one layout and one holder type for every
 * row. For each day it picks pending or scheduled wording from whether attendance for that day has
 * started, and shows the course, start date and location. It also resolves the project to a round
 * logo from local storage, a site name and a header colour taken from the project's category. The
 * header starts in the connection state's dark colour and is recoloured only when a project id is
 * present. Lookups run on every bind against helper classes, with no caching in the adapter.
 */
package com.tormevel.flexsummary.flextmday.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_TM_Attendance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.ProjectCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TM_trainingDays;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class TrainingListAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TM_trainingDays> listItemArrayList;

    /**
     * Directory holding project photos, computed once in the constructor from
     * util_FileSystem.getPhotoPath with argument 4; each file is named after its project id.
     */
    String fullPath="";
    ConnectionState cState;

    // data is passed into the constructor
    public TrainingListAdapter(Context context, ArrayList<TM_trainingDays> arrayList, ConnectionState cState) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = arrayList;
        fullPath= util_FileSystem.getPhotoPath(context,4);
        this.cState = cState;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows the caller's list, and changes need
        // a notify call before they show.
        return listItemArrayList.size();
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Every row uses list_training_item, so viewType is not consulted and each holder is a
        // MyViewHolderChild, which onBindViewHolder relies on when it casts.
        view=inflater.inflate(R.layout.list_training_item, parent, false);

        return new MyViewHolderChild(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolderChild current = (MyViewHolderChild) holder;

        // The edit control carries the training day id as its tag. The delete control is made
        // invisible, which keeps its space in the layout, unlike GONE.
        current.tEdit.setTag(listItemArrayList.get(position).getTrainingdaysId());
        current.tDelete.setVisibility(View.INVISIBLE);

        // A started day reads as the pending text, a space and the day number, so day 3 gives the
        // pending text followed by " 3". Otherwise the scheduled text is joined directly to the
        // number.
        if (Helper_UP_TM_Attendance.trainingStarted(context,listItemArrayList.get(position).getTrainingdaysId())){
            current.vPending.setText(context.getResources().getString(R.string.PX_pending_day) + " " + listItemArrayList.get(position).getDay());
        }else {
            current.vPending.setText(context.getString(R.string.PX_scheduled_day) + listItemArrayList.get(position).getDay());
        }

        current.vType.setText(""+listItemArrayList.get(position).getCoursename());
        current.vDateLabel.setText(context.getString(R.string.PX_start_date));
        // A date of zero or less leaves the date text untouched.
        if (listItemArrayList.get(position).getDate()>0){
            current.vDate.setText(util_Date.getDatePHP( listItemArrayList.get(position).getDate(),"",true));
        }

        // Sets the default header colour before any project check. Color.parseColor throws
        // IllegalArgumentException if the stored value is not a colour string it accepts, such as
        // #RRGGBB.
        current.vHeder.setBackgroundColor(Color.parseColor(cState.getColour_dark()));

        long projectId=listItemArrayList.get(position).getProjectid();
        if (projectId>0){

            // Looks for <projectId>.jpg in the photo directory, so project 42 maps to 42.jpg. The
            // file is exposed through FileProvider under the app's authority, and Glide skips both
            // the disk and memory caches, so a replaced photo is read again on each bind.
            File file = new File(fullPath,projectId+".jpg");
            if (file.exists()){
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", file);
                Glide.with(context).load(photoURI)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(current.tProject);
            }else{
                // Without a stored photo, the blank project drawable is shown with the same circle
                // crop.
                Glide.with(context).load(R.drawable.ic_blank_project)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                        .into(current.tProject);
            }
            Project project=Helper_Project.getProject(context,listItemArrayList.get(position).getProjectid());
            if (project!=null){
                current.vProject.setText(project.getSitename());
                ProjectCategory category = Helper_ProjectCategory.getCategory(context,project.getCategoryid());
                if (category!=null){
                    // A null or empty category background falls back to dark grey. A category that is
                    // not found keeps the dark theme colour.
                    if (category.getBackground()!=null && !category.getBackground().equalsIgnoreCase("")){
                        current.vHeder.setBackgroundColor(Color.parseColor(category.getBackground()));
                    }else{
                        current.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
                    }
                }
            }else{
                // If the project id is set but no project is found, the row shows the unknown text
                // on a dark grey header.
                current.vProject.setText(context.getResources().getString(R.string.PX_unknown));
                current.vHeder.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
            }
        }else{
            // With no project id, the logo is set and the project name is cleared; the header colour
            // is not touched.
            Glide.with(context).load(R.drawable.ic_blank_project)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
                    .into(current.tProject);
            current.vProject.setText("");
        }



        // The location label and value are set on every bind, whatever the project.
        current.vLocationLabel.setText(context.getResources().getString(R.string.PX_location));
        current.vLocation.setText(listItemArrayList.get(position).getLocation());


    }

    /**
     * Holds each card's views, looked up once per inflated row, so binding only has to set values.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder {

        TextView vType;
        TextView vDateLabel;
        TextView vPending;
        LinearLayout vHeder;

        TextView vLocation;
        TextView vProject;

        TextView vDate;

        ImageView tProject;
        ImageView tStatus;
        TextView tEdit;
        TextView tDelete;

        TextView vLocationLabel;

        ImageView title_from_to_dots;

        public MyViewHolderChild(View itemView) {
            super(itemView);

            vLocation=(TextView) itemView.findViewById(R.id.history_type_title_name);
            vProject=(TextView) itemView.findViewById(R.id.textView15);
            vHeder=itemView.findViewById(R.id.header_layout);

            vPending=(TextView) itemView.findViewById(R.id.history_number);
            // vLocationLabel is bound to the history_project view and vProject to textView15; the
            // bindings follow these ids, not the field names.
            vLocationLabel=(TextView) itemView.findViewById(R.id.history_project);
            vType=(TextView) itemView.findViewById(R.id.history_type);
            vDate=(TextView) itemView.findViewById(R.id.history_start_date_label_text);
            vDateLabel=(TextView) itemView.findViewById(R.id.history_start_date_label);

            tEdit=(TextView) itemView.findViewById(R.id.history_edit_tag);

            // tStatus and title_from_to_dots both refer to the title_from_to_dots view.
            tStatus=itemView.findViewById(R.id.title_from_to_dots);
            tProject=(ImageView) itemView.findViewById(R.id.project_listview_element_table_logo);
            tDelete=(TextView) itemView.findViewById(R.id.history_delete_tag);

            title_from_to_dots=(ImageView) itemView.findViewById(R.id.title_from_to_dots);
            // Multiplies that image's colours by grey once, when the holder is created, so every
            // bound row shows it tinted.
            title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));

        }
    }


}
