/*
 * Builds the screen listing pending maintenance records for the stored session. If there is at
 * least one record, they are shown in a vertical RecyclerView through PendingMaintenanceAdapter.
 * Otherwise an error layout shows a no-records message. In both cases, an existing cslogo.png from
 * a photo folder is loaded into the layout's logo ImageView with Glide, provided that view exists.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.equipment.Helper_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment.UP_EQM_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ActiveMaintenanceList extends BaseFragment {
	
	private Activity context;
	Session sess;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret;
		// The activity is kept in a field and used for the session, the adapter, string resources
		// and Glide.
		context = this.getActivity();
		
		sess = util_Persist.retrieveSession(context);
		ArrayList<UP_EQM_Maintenance> pending = Helper_EQM_Maintenance.getPendingMaintenance(context, sess);
		// A null list and an empty list are treated alike and lead to the error layout.
		if(pending != null && pending.size() > 0){
			ret = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

			RecyclerView theList = (RecyclerView) ret.findViewById(R.id.recycleView);
			theList.setLayoutManager(new LinearLayoutManager(context));
			PendingMaintenanceAdapter pendingMaintenanceAdapter = new PendingMaintenanceAdapter(context, pending);
			theList.setAdapter(pendingMaintenanceAdapter);
		}else{
			ret = inflater.inflate(R.layout.list_error_background, container, false);
			
			TextView thebox = (TextView) ret.findViewById(R.id.error_box);
			// The message is read through the activity's resources rather than the fragment's
			// getString.
			thebox.setText(context.getResources().getString(R.string.PX_no_records));
		}
		// Looked up on the layout actually inflated, so either branch may lack the logo view and
		// the null check handles it.
		ImageView iv=(ImageView)ret.findViewById(R.id.home_companylogo);
		if(iv != null) {
			String path = util_FileSystem.getPhotoPath(context, 9);
			File f = new File(path, "cslogo.png");

			if(f.exists()) {

				// The authority must match a declared FileProvider, otherwise getUriForFile throws
				// IllegalArgumentException.
				Uri myUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", f);

				// Caching is off, so an updated logo at the same file path is shown without a
				// stale cached copy.
				Glide.with(context).load(myUri)
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(iv);

			}
		}

		ret.setEnabled(true);
		return ret;
	}

}
