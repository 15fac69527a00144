/*
 * Shows the files attached to one work order, together with a storage gauge. onCreateView loads
 * the order's photo records, copies each into a CustomFile, and shows them through
 * FileAdapterRecycle in a vertical RecyclerView; it fills the gauge from countDataUsage and
 * setProgress. The adapter calls back through onMethodCallback, which recomputes the gauge from
 * storage. The gooey menu forwards item clicks to the host's doGallery. The host activity must
 * implement SetTitle and processActionGallery.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_photo;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.ui.menu.GooeyMenu;
import com.tormevel.flexsummary.flextask.ui.task.Views.Layout.FileAdapterRecycle;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomFile;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ViewFiles extends BaseFragment implements FileAdapterRecycle.AdapterCallback, GooeyMenu.GooeyMenuInterface {
	ArrayList<CustomFile> activeFiles;
	TextView dataUsed;
    RecyclerView recycleViewFiles;
	Session sess;
	ConnectionState cState;
	private Activity context;
	/**
	 * Kept from the arguments so that the adapter callback can recount usage for the same order.
	 */
	int woid;
	SetTitle mCallback; 
	processActionGallery gCallback; 
	ShapeDrawable pgDrawable;
	ProgressBar simpleProgressBar;
	
    GooeyMenu  mGooeyMenu;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	context = getActivity();
    	cState = util_Persist.retrieveConnectionState(context);
    	woid = getArguments().getInt("woid", 0);
    	
    	// A zero or absent woid returns no view, before any of the fields below are set.
    	if (woid == 0) {
    		return null;
    	}

    	sess = util_Persist.retrieveSession(context);

    	View v = inflater.inflate(R.layout.gallery_main_layout_all_attachments, container, false);
    	
    	mGooeyMenu = (GooeyMenu) v.findViewById(R.id.gooey_menu_gallery);
        mGooeyMenu.setOnMenuListener(this);
    	
    	mCallback.updateTitle(context.getResources().getString(R.string.PX_WOITEMLABEL_files));    	
    	
       	activeFiles = new ArrayList<CustomFile>();
	    UP_WO_photo[] files = Helper_UP_WO_Photo.getLWO(context, woid);
	    if (files != null) {
		    for (UP_WO_photo file : files) {
		    	 CustomFile att = new CustomFile(); 
		    	 // Each record becomes an image entry that carries its thumbnail as file data; its
		    	 // local id becomes the reference id and its type is 100.
		    	 att.setImage(1);
		    	 att.setMediaType(file.getMediaType());
		    	 att.setFiledata(file.getThumbnail());
		    	 att.setFilename(file.getFilename()); 
		    	 att.setWoid(file.getWoid());
		    	 att.setReferenceID(file.getLocalId());
		    	 att.setOrginalfilename(file.getOriginalfilename());
		    	 att.set__type(100);
		    	 activeFiles.add(att);
		        }
	    }
		    
    	simpleProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
    	// A drawable with 5-pixel rounded corners, whose paint colour setProgress changes
    	// according to usage.
    	pgDrawable = new ShapeDrawable(new RoundRectShape(new float[] {5, 5, 5, 5, 5, 5, 5, 5}, null, null));
    	dataUsed = (TextView) v.findViewById(R.id.textValue); 
    	// The gauge works in percent, from 0 to 100.
    	simpleProgressBar.setMax(100);
    	
        recycleViewFiles = (RecyclerView) v.findViewById(R.id.pictureView);
        recycleViewFiles.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycleViewFiles.setLayoutManager(layoutManager);
		if (activeFiles != null) {
			// Counts usage and sets the gauge before attaching the adapter, which gets this
			// fragment as its callback.
			int px = countDataUsage(woid);
			setProgress(px);
			recycleViewFiles.setVisibility(View.VISIBLE);
			FileAdapterRecycle fileAdapterRecycle = new FileAdapterRecycle(context, activeFiles, this);
			recycleViewFiles.setAdapter(fileAdapterRecycle);
		} else {
			recycleViewFiles.setVisibility(View.GONE);
			setProgress(0);
		}
    	
  		v.setEnabled(true);
  		return v;
  	}
    

	/**
	 * Picks the colour by percentage: above 0 and below 66 is green, 66 to 85 is orange, and
	 * anything else is red. So 50 is green, 70 is orange, and both 0 and 90 are red. It then moves
	 * the bar to px.
	 */
	public void setProgress(int px) {
		    if (px > 0 && px < 66) {
        	pgDrawable.getPaint().setColor(Color.parseColor("#00FF00"));
		    } else if (px >= 66 && px < 86) {
		    	pgDrawable.getPaint().setColor(Color.parseColor("#F17523"));
		    } else {
		    	pgDrawable.getPaint().setColor(Color.parseColor("#FF0000"));
		    }
		    
		    simpleProgressBar.setProgress(px);
	}
	
	/**
	 * Rereads the order's photo records, sums their sizes, divides by 1024 and rounds to two
	 * decimals to get the MB figure, then shows it against a 100 MB limit. The percentage is (mb /
	 * 100) * 100 cast to int. For example, sizes totalling 51,712 give 50.5 MB, the label 50.5/100
	 * MB and 50 percent; no files give 0.0 and 0.
	 */
	public int countDataUsage(int woid) {
		double dataInMb = 0;
		int percentageFull = 0;
		
	    UP_WO_photo[] files = Helper_UP_WO_Photo.getLWO(context, woid);
		if (files != null && files.length > 0) {
			for (UP_WO_photo file : files) {
				dataInMb += file.getSize();
			}
		}
		
		dataInMb = util_Math.round(dataInMb / 1024.0, 2);

		if (dataInMb > 0) {				
			percentageFull = (int) ((dataInMb / 100) * 100);
		}
		
		dataUsed.setText(dataInMb + "/100 MB");
		return percentageFull;
	}
    
  	@Override
	public void onMethodCallback() {
		
		// Posting to the progress bar puts the recount on the UI thread's queue, where views may
		// be touched; the null checks skip the work if the gauge was never set up.
		simpleProgressBar.post(new Runnable() {
			public void run() {
				if (simpleProgressBar != null && pgDrawable!= null) {
					int px = countDataUsage(woid);
					setProgress(px); 
				}
			}
		});
	}
  	
    @Override
    public void menuItemClicked(int which) {
    	// Passes the index of the clicked menu item straight to the host activity.
    	gCallback.doGallery(which);
    }

    @Override
    public void menuOpen() {
    }

    @Override
    public void menuClose() {
    } 
  	
  	@Override
  	public void onAttach(Activity activity) {
  		super.onAttach(activity);
        try {
             mCallback = (SetTitle) activity;
             // One catch covers both casts, so an activity missing either interface gets the same
             // SetTitle message.
             gCallback = (processActionGallery) activity;	
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SetTitle");
        }
  	}
  	
  	    // Container Activity must implement this interface
  	    public interface SetTitle  {
  	        void updateTitle(String _Title);
  	    }
  	    
  	  // Container Activity must implement this interface
	    public interface processActionGallery  {
	        void doGallery(int type);
	    }
}
