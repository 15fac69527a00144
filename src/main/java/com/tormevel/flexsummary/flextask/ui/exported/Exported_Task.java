/*
 * Shows a fragment listing exported work orders, read from local storage with a fixed filter and
 * sorted by due date. The rows are drawn by ExportedTasksLayout. When nothing matches, the
 * fragment clears the warning on the work-order push sync record. It then loads the company logo
 * into the header the same way the exported-files screen does.
 */
package com.tormevel.flexsummary.flextask.ui.exported;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Order;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class Exported_Task extends BaseFragment {

	Session sess;
	ExportedTasksLayout mAdapterDetails;
	ListView adapterHolder;
	private Activity context;
	ConnectionState cState = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		
			View view=inflater.inflate(R.layout.list_background, null);
			context = getActivity();

				sess = util_Persist.retrieveSession(context);
				cState = util_Persist.retrieveConnectionState(context);
		
				ArrayList<UP_WO_WorkOrder> workOrderList = new ArrayList<UP_WO_WorkOrder>();
				// The helper takes a filter clause and an order clause. Rows come back oldest due
				// date first, which is the order they appear in the list.
				ArrayList<UP_WO_WorkOrder> workOrders = Helper_UP_WO_Order._execute(context, "suibmitted>'0' AND app='15' AND exported='1'", "duedate ASC");
			
				// The list view gets an adapter only when there is at least one match, so an empty
				// result leaves it without one.
				if (workOrders!=null && workOrders.size()>0) {
					mAdapterDetails = new ExportedTasksLayout(context, R.layout.list_workorder_item_exported,	workOrders);
					adapterHolder = (ListView) view.findViewById(R.id.list_clear);
					adapterHolder.setAdapter(mAdapterDetails);
					}else{
						// The warning on the "up_wo_order" push sync record is reset to 0 and
						// saved, but only when that record exists.
						SyncMaster sync = Helper_Sync.getSyncAPIpushByName(context, "up_wo_order");
						if (sync != null) {
							sync.setWarning(0);
							Helper_Sync.saveSync(context, sync);
						}
					}	
				
				cState = util_Persist.retrieveConnectionState(context);
			
				ImageView myImage = (ImageView) view.findViewById(R.id.home_companylogo);
				if(myImage!=null){
				String mLogopath = util_FileSystem.getPhotoPath(context, 9);
				final File newLogofile = new File(mLogopath, "cslogo.png");
					if (newLogofile.exists()) {
						
						// This needs a FileProvider declared with the same authority. Caching is
						// turned off so that a replaced logo file shows up the next time the
						// fragment is created.
						Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", newLogofile);
						Glide.with(context)
								.load(contentUri)
								.apply(new RequestOptions()
										.diskCacheStrategy(DiskCacheStrategy.NONE )
										.skipMemoryCache( true ))
								.into(myImage);


					}
				}
				view.setEnabled(true);	
			return view;
		}

}
