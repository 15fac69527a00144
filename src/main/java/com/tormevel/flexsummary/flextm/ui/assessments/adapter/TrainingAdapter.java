/*
 * Binds a list of training assessment records to RecyclerView rows, one row per UP_TM_Assessment
 * in the list passed in. Each bind uses the ids stored on the record to look up the assessed
 * employee, the training module and the assessor through the helper classes, and fills the row's
 * text views from what is found. The employee photo is a JPEG named after the employee id, taken
 * from a photo directory resolved once in the constructor, with a blank placeholder when the file
 * is absent. The row header colour comes from the ConnectionState given at construction.
 */
package com.tormevel.flexsummary.flextm.ui.assessments.adapter;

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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_TrainingModules;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.TrainingModule;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;
import java.util.ArrayList;

public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		private LayoutInflater inflater;
		private ArrayList<UP_TM_Assessment> listItemArrayList;
		private Context context;
		ConnectionState cState;
		
		/**
		 * Directory holding employee photos; it is resolved once here and reused by every bind.
		 */
		String fullPath = "";
		
		/**
		 * The list is kept by reference, so the caller must use the adapter's notify methods after
		 * changing it.
		 */
		public TrainingAdapter(Context context, ArrayList<UP_TM_Assessment>listItemArrayList, ConnectionState cState){
			inflater = LayoutInflater.from(context);
			
			this.context = context;
			this.listItemArrayList=listItemArrayList;
			
			this.fullPath = util_FileSystem.getPhotoPath(context, 2);
			this.cState = cState;
		}
		
		
		@Override
		public int getItemCount() {
			return listItemArrayList.size();
		} 
		
		/**
		 * The int argument is the view type, not a position; every row uses one layout, so it is
		 * ignored.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			
			View view = null;
			
			view = inflater.inflate(R.layout.list_audit_history_item, viewGroup, false);
			return new MyViewHolderChild(view);
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		     
			
			MyViewHolderChild holder = (MyViewHolderChild) viewHolder;
								 
			// The photo file name is the employee id plus .jpg, so id 42 looks for 42.jpg inside
			// fullPath.
			File file = new File(this.fullPath, listItemArrayList.get(position).getEid()+".jpg");
			if(file.exists()){
				
		    	// The file is exposed through a content URI from the FileProvider registered under
		    	// this authority, not through a raw file path.
		    	Uri pdf = FileProvider.getUriForFile(this.context,
		                "com.tormevel.flexsummary",
		                 file);
		        
		        // Disk and memory caching are both turned off, so a photo replaced under the same
		        // file name appears on the next bind instead of a cached copy.
		        Glide.with(this.context)
		        	.load(pdf)
		        	.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
		        	.into(holder.tProject);
		       
		        
		    }else{
		    	
		    	Glide.with(this.context)
		    	.load(R.drawable.ic_blank_employee)
		    	.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true))
		    	.into(holder.tProject);
		    }
			// The edit and delete views carry the record's local id as their tag, so whatever
			// reads the tag can identify the assessment without knowing the adapter position.
			holder.tEdit.setTag(listItemArrayList.get(position).getLocalId());
			holder.tDelete.setTag(listItemArrayList.get(position).getLocalId());
			
			// Each bind does three lookups: employee, module and assessor. A text view is set only
			// when its lookup finds a match and is otherwise left untouched.
			Employee_m employee = Helper_Employee.getEmployee(context, listItemArrayList.get(position).getEid());
			if(employee != null) {
				holder.vPending.setText(employee.getSurname()+" "+employee.getFirstname());
			}
			
			TrainingModule module = Helper_TrainingModules.getModule(context, listItemArrayList.get(position).getMid());
			if(module != null) {
				holder.vType.setText(module.getName());
			}
			
			holder.vDateLabel.setText(context.getString(R.string.PX_start_date));;
			holder.vDate.setText(util_Date.getDate(listItemArrayList.get(position).getDate(), "",true));
			
			// Color.parseColor throws IllegalArgumentException if the stored colour string is not
			// a valid colour.
			holder.vHeder.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
			
			Employee_m assessor = Helper_Employee.getEmployee(this.context, listItemArrayList.get(position).getAssessor());
			if(assessor != null) {
				holder.vProject.setText(assessor.getSurname() + " " + assessor.getFirstname());
			}
			
			holder.vProjectLabel.setText(context.getResources().getString(R.string.PX_trainer));
		}
		
		/**
		 * Looks up the row's child views once per inflated row. Field names do not match their
		 * content: vPending shows the employee name, vProject the assessor name, vType the module
		 * name and tProject the photo.
		 */
		class MyViewHolderChild extends RecyclerView.ViewHolder{
	    	
	    	LinearLayout vHeder;
	    	
	    	ImageView tProject;
	    	
	    	TextView vPending;
	    	TextView vType;
	    	TextView vDate;
	    	TextView vProject;
	    	TextView vDateLabel;
	    	TextView vProjectLabel;
	   	
	    	TextView tEdit;
	    	TextView tDelete;

	    	ImageView tStatus;
	    	ImageView title_from_to_dots;
	    	
	        public MyViewHolderChild(View view) {
	                super(view);
	                this.vProject = (TextView)view.findViewById(R.id.history_type_title_name);
	                this.vHeder = (LinearLayout)view.findViewById(R.id.header_layout);
	                this.vPending = (TextView)view.findViewById(R.id.history_number);
	                this.vProjectLabel = (TextView)view.findViewById(R.id.history_project);
	                this.vType = (TextView)view.findViewById(R.id.history_type);
	                this.vDate = (TextView)view.findViewById(R.id.history_start_date_label_text);
	                this.vDateLabel = (TextView)view.findViewById(R.id.history_start_date_label);
	                this.tEdit = (TextView)view.findViewById(R.id.history_edit_tag);
	                // tStatus and title_from_to_dots resolve the same view id, so both refer to
	                // one ImageView.
	                this.tStatus = (ImageView)view.findViewById(R.id.title_from_to_dots);
	                this.tProject = (ImageView)view.findViewById(R.id.project_listview_element_table_logo);

	                this.tDelete = (TextView)view.findViewById(R.id.history_delete_tag);
	                
	                this.title_from_to_dots = (ImageView)view.findViewById(R.id.title_from_to_dots);
					// The grey multiply filter is applied once, when the holder is created, and
					// binding never changes it.
					this.title_from_to_dots.setColorFilter(new
						PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
	        }
	    }
}
