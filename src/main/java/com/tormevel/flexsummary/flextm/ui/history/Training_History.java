/*
 * Lists the pending assessments for the employee in the stored session, in a RecyclerView backed
 * by TrainingAdapter that also gets the stored connection state. When the query returns nothing,
 * it swaps in an error layout with a no-records message. That layout also shows a logo image
 * loaded from local storage when the file is present.
 */
package com.tormevel.flexsummary.flextm.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.training.UP_TM_Assessment;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextm.ui.assessments.adapter.TrainingAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Training_History extends BaseFragment {
	private Activity context;
	Session sess;
	ConnectionState cState;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		context = getActivity();

		sess = util_Persist.retrieveSession(context);
		// ** setup view
		View rootView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
		cState = util_Persist.retrieveConnectionState(context);

		
		// ** get records
		ArrayList<UP_TM_Assessment> aList = Helper_TM_Assessment.getAllPending(context, sess.getSession_eid());
		
		// Records come from getAllPending for the session's employee id; a null or empty result
		// skips all recycler setup.
		if (aList != null && aList.size() > 0) {
			RecyclerView rView = (RecyclerView)rootView.findViewById(R.id.recycleView);
			rView.setLayoutManager(new LinearLayoutManager(context));
			// ** setup recycle view
			TrainingAdapter adapter = new TrainingAdapter(context, aList, cState);
			rView.setAdapter(adapter);
		} else {
			// The list layout inflated above is thrown away and replaced, so this returned view
			// never contains the recycler view.
			rootView = inflater.inflate(R.layout.list_error_background, container, false);
			TextView errorText = (TextView) rootView.findViewById(R.id.error_box);
			errorText.setText(context.getResources().getString(R.string.PX_no_records));
			ImageView iCompany = (ImageView) rootView.findViewById(R.id.home_companylogo);
			// The logo view is optional in the error layout, and the logo is only loaded when the
			// view exists and cslogo.png is present under the photo path.
			if (iCompany != null) {
				String path = util_FileSystem.getPhotoPath(context, 9);
				File file = new File(path, "cslogo.png");
				if (file.exists()) {
					// FileProvider turns the file into a content URI for Glide, and the authority
					// string must match the provider the app declares.
					Uri image = FileProvider.getUriForFile(context,
				        "com.tormevel.flexsummary", file);
			        // Both Glide caches are bypassed so a replaced logo file appears at once
			        // instead of an old cached copy.
			        Glide.with(context).load(image).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
			                .skipMemoryCache(true)).into(iCompany);
				}				
			}
		}
		
		rootView.setEnabled(true);
		return rootView;
	}
}
