/*
 * Shows the current user's pending FLRA records in a list, or a no-records screen with an optional
 * logo. onCreateView reads the session and connection state, loads the pending records for the
 * session's eid, and hands them with the connection state to HistoryAdapter. When there is nothing
 * to show, a separate error layout is inflated and returned in place of the list layout.
 */
package com.tormevel.flexsummary.flexflra.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FLRA_record;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FLRA_History extends BaseFragment {

	private Activity context;
	Session sess;
	ConnectionState cState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		sess = util_Persist.retrieveSession(context);
		View rootView = inflater.inflate(R.layout.pending_lists_audit_new, container, false);

		// get data to show on screen
		ArrayList<UP_FLRA_record> data = Helper_FLRA_record.getAllPending(context, sess.getSession_eid());
		cState = util_Persist.retrieveConnectionState(context);

		// A null result and an empty list are treated alike; both lead to the no-records layout.
		if(data!=null && data.size()>0) {
			RecyclerView myList = (RecyclerView) rootView.findViewById(R.id.recycleView);
			myList.setLayoutManager(new LinearLayoutManager(context));
			HistoryAdapter hAdapter = new HistoryAdapter(context, data, cState);
			myList.setAdapter(hAdapter);
		}else{
			// rootView is replaced here, so the list layout inflated above is discarded and never
			// shown.
			rootView = inflater.inflate(R.layout.list_error_background, container, false);
			TextView error_box = (TextView) rootView.findViewById(R.id.error_box);
			error_box.setText(getResources().getString(R.string.PX_no_records));

			ImageView cslogo = (ImageView) rootView.findViewById(R.id.home_companylogo);
			// The logo view is optional in this layout, and the image is loaded only when
			// cslogo.png exists in the photo folder.
			if(cslogo!=null){
				String fullPath = util_FileSystem.getPhotoPath(context, 9);
				File newImage = new File(fullPath, "cslogo.png");
				if(newImage.exists()) {
					// The authority given to FileProvider must match a provider declared by the
					// app, or getUriForFile throws IllegalArgumentException. Caching is disabled,
					// so a replaced logo file is read again.
					Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", newImage);

					Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true)).into(cslogo);
				}
			}
		}

		rootView.setEnabled(true);
		return rootView;
	}
}
