/*
 * Builds the screen listing pending inspections for the stored session. A non-empty result is
 * shown in a vertical RecyclerView through PendingInspectionAdapter. A null or empty result swaps
 * in an error layout with a no-records message. Whichever layout was inflated, a cslogo.png file
 * from a photo folder, if present, is then loaded into its logo ImageView with Glide. The activity
 * and session fields are refreshed on every onCreateView call.
 */
package com.tormevel.flexsummary.flexeq.ui.personal.activelists;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQI_Inspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ActiveInspectionList extends BaseFragment {

	private Activity context;
	Session sess;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret;
		// The hosting activity is reused for the session lookup, the adapter, resources and the
		// Glide request below.
		context = this.getActivity();
		
		sess = util_Persist.retrieveSession(context);
		ArrayList<UP_EQI_Inspection> pending = Helper_EQI_Inspection.getPendingInspections(context, sess);
		
		// Null and empty results both take the error branch, so the adapter is only ever built
		// with at least one pending item.
		if(pending != null && pending.size() > 0){
			ret = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

			RecyclerView theList = (RecyclerView) ret.findViewById(R.id.recycleView);
			theList.setLayoutManager(new LinearLayoutManager(context));
			PendingInspectionAdapter inspectionAdapter = new PendingInspectionAdapter(context, pending);
			theList.setAdapter(inspectionAdapter);		
		}else{
			ret = inflater.inflate(R.layout.list_error_background, container, false);
			
			TextView thebox = (TextView) ret.findViewById(R.id.error_box);
			thebox.setText(getString(R.string.PX_no_records));
		}
		
		
		// The lookup runs on whichever layout was inflated, so the null check covers a layout that
		// has no logo view.
		ImageView iv=(ImageView)ret.findViewById(R.id.home_companylogo);
		if(iv != null) {
			String path = util_FileSystem.getPhotoPath(context, 9);
			File f = new File(path, "cslogo.png");

			if(f.exists()) {


				// The authority string must match a FileProvider declared for the app, and
				// getUriForFile throws IllegalArgumentException if the file lies outside its
				// configured paths.
				Uri myUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);
				// Disk and memory caching are both skipped, so a logo file replaced at the same
				// path is decoded afresh on each load.
				Glide.with(context).load(myUri)
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(iv);


			}
		}

		ret.setEnabled(true);
		return ret;
	}
}
