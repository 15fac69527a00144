/*
 * Shows a fragment listing exported work-order photos. It converts each photo record into a
 * CustomFile for ExportedFileAdapter, and when there are none it clears the warning on the photo
 * sync record. It also loads a company logo from local storage into the header, if both the view
 * and the file exist.
 */
package com.tormevel.flexsummary.flextask.ui.exported;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomFile;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class ExportedViewFiles extends BaseFragment{
	    
	 	Session sess;
	 	
	 	WorkOrder mWorkOrder;
	 	ShapeDrawable pgDrawable;
	 	ConnectionState cState = null;
		private Activity context;
		/**
		 * Filled fresh on each onCreateView, and the adapter is given this same list.
		 */
		ArrayList<CustomFile> activeFiles;
		
	 	@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup group, final Bundle savedInstanceState) {
			context = getActivity();
	 		cState = util_Persist.retrieveConnectionState(context);
			sess = util_Persist.retrieveSession(context);

		
			View view=inflater.inflate(R.layout.list_background, null);

		
		
		this.activeFiles = new ArrayList<CustomFile>();
		
		
					ArrayList<String> pushList = new ArrayList<String>();
				
						// Add local photos
						UP_WO_photo[] activePhotos = Helper_UP_WO_Photo.getExported(context);

							// A null result from the helper is treated the same way as an empty
							// one.
							if(activePhotos!=null){
								for(UP_WO_photo s: activePhotos){

									CustomFile newFile = new CustomFile();
									// Every photo is marked as an image and given type 100, so its
									// delete tag in the file branch would start with "100_".
									newFile.setImage(1);
									newFile.setFiledata(s.getFiledata());
									newFile.setWoid(s.getWoid());
									newFile.setOrginalfilename(s.getOriginalfilename());
									newFile.setReferenceID(s.getLocalId());
									newFile.set__type(100);
									// When the filename is non-empty and the media type is
									// positive, the adapter shows this entry as a local file
									// rather than as an image.
									newFile.setFilename(s.getFilename());
									newFile.setMediaType(s.getMediaType());
									newFile.setExported(s.getExported());
									activeFiles.add(newFile);	
									
									if(s.getFileid() > 0)
										pushList.add("" + s.getFileid());
								}
							}
							
							
						
			    
			if(activeFiles!=null && activeFiles.size() > 0){// have content	
				
			
				ExportedFileAdapter adapter = new ExportedFileAdapter(context,R.layout.taskhome_view_files_exported, activeFiles);
				final ListView mListView = (ListView) view.findViewById(R.id.list_clear);
				mListView.setAdapter(adapter);
				}else{
					// No items
					SyncMaster sync = Helper_Sync.getSyncAPIpushByName(context, "up_wo_photo");
					// With nothing to list, the warning on the "up_wo_photo" push sync record is
					// reset to 0 and saved, if that record exists.
					if (sync != null) {
						sync.setWarning(0);
						Helper_Sync.saveSync(context, sync);
					}
				}
			
			
				
				// The logo view is optional in the inflated layout, so its absence is checked
				// before loading.
				ImageView myImage = (ImageView) view.findViewById(R.id.home_companylogo);
				if(myImage!=null){
				String mLogopath = util_FileSystem.getPhotoPath(context, 9);
				final File newLogofile = new File(mLogopath, "cslogo.png");
				if(newLogofile.exists()){

					// The file is exposed through FileProvider with this authority. The authority
					// must match a provider declared for the app, or getUriForFile throws.
					Uri contentUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", newLogofile);
					// Both the disk and memory caches are skipped, so Glide reads the current file
					// instead of a cached copy.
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


	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		
		
	}
	
	
}
