/*
 * Lists the attached files of a completed job risk item. onCreateView resolves the item from the
 * "aid" argument, loads its files by jrm item id and binds them to a list through
 * GalleryAdapterCompleted. The title comes from a string resource and is sent through the
 * updateTitle callback that onAttach takes from the host activity.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexjrm.ui.jobrisk.adapter.GalleryAdapterCompleted;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Files;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPhotosCompleted extends BaseFragment  {
	/**
	 * Stays null when no item is found, in which case no adapter is set.
	 */
	ArrayList<JRM_Files> photos;
	ConnectionState cState;
	GalleryAdapterCompleted customGridAdapter;
	JRM_Items aAudit;
	int aid;
	private Activity context;

	updateTitle tCallback;
	public interface updateTitle {
		public void doTitle(String title);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context= getActivity();
		cState= util_Persist.retrieveConnectionState(context);
		
		// Zero or an absent key skips the item lookup, leaving aAudit and photos null.
		aid =getArguments().getInt("aid", 0);
		if(aid > 0 ) {
		aAudit = Helper_JRM_Items.getId(context, aid);
		}
		View view = inflater.inflate(R.layout.jrm_files, container,false);
		

		tCallback.doTitle(getString(R.string.PX_attachments));
		
		if(aAudit != null) {
		 photos = Helper_JRM_Files.getAll(context, aAudit.getJrmitemId());
		}
		ListView listMain = (ListView)view.findViewById(R.id.listViewMain);
		// Only null is checked, so an empty result still binds an adapter with no rows.
		if(photos !=null) {
		customGridAdapter= new GalleryAdapterCompleted(context, R.layout.gallery_item_completed, photos);
		listMain.setAdapter(customGridAdapter);
		}
		view.setEnabled(true);
	
		return view;
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast is attempted only when the attached context is an Activity; any other context
		// leaves tCallback unset.
		if(activity instanceof Activity) {
		try {
			tCallback = (updateTitle) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		} }
	}
 
}
