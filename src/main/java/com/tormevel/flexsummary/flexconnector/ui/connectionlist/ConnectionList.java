/*
 * Lists sync entries filtered by the fragment's arguments. onCreateView turns FILTER_TYPE and
 * FILTER_TEXT into a SQL where clause and sort order, queries through Helper_Sync._execute, and
 * shows the rows with SyncLayout or shows an error layout when nothing matches. Taps, long presses
 * and scroll position go back to the host activity through three callback interfaces, all of which
 * the activity must implement because onAttach casts to each. A LAST_SCROLL argument restores a
 * saved position, and a logo image is loaded when its file exists.
 */
package com.tormevel.flexsummary.flexconnector.ui.connectionlist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.util.ConnectFilters;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment displaying connections type.
 */
public class ConnectionList extends BaseFragment {

	private Activity context;
	Session sess;
	View view;
	/**
	 * These defaults apply when no arguments bundle is given: no filter, empty text and the top of
	 * the list.
	 */
	int FILTER_TYPE = 0;
	String FILTER_TEXT = "";
	int _scroll = 0;

	ListView adapterHolder;
	SyncLayout mAdapterDetails;

	clickBack mCallbacks;
	longClickBack lCallbacks;
	scrollUpdate mScroll;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		context = this.getActivity();
		sess = util_Persist.retrieveSession(context);

        Bundle bundle = this.getArguments();
        if (bundle!=null) {
        	FILTER_TYPE = bundle.getInt("FILTER_TYPE", 0);
        	FILTER_TEXT = bundle.getString("FILTER_TEXT", "");
        	_scroll = bundle.getInt("LAST_SCROLL", 0);
        }
        
		ArrayList<SyncMaster> list = new ArrayList<>();
		
		//filtering and ordering
        String where = "active='1' ";
        String order = "nextsync ASC";
        //escape quotes so the filter text stays inside the SQL literal
        String filterText = FILTER_TEXT.replace("'", "''");
        
        // An unknown filter type keeps the default where clause and order.
        switch(FILTER_TYPE) {
        case ConnectFilters.FILTER_NONE:
        	//none - just get all active
        	break;
        case ConnectFilters.FILTER_DIRECTION:
        	//direction
        	where = "dir='"+filterText+"' AND active='1' ";
        	break;
        // The status filter drops the active='1' condition so that inactive entries can be listed,
        // and it sorts by name.
        case ConnectFilters.FILTER_STATUS:
        	//active
        	where = "active='"+filterText+"'";
        	order = "displayname ASC";
        	break;
        // Keeps the default active filter and only changes the order. Text equal to the localized
        // "completed" label sorts oldest last sync first; any other text sorts newest first.
        case ConnectFilters.FILTER_DATE:
        	//completed
        	if(FILTER_TEXT.equalsIgnoreCase(context.getResources().getString(R.string.PX_completed))) {
        		order = "lastsync ASC";
        	} else {
        		order = "lastsync DESC";
        	}
        	break;
        // Matches the text anywhere inside searchname.
        case ConnectFilters.FILTER_SEARCH:
        	where = "searchname LIKE '%"+filterText+"%' AND active='1' ";
        	break;
        // The warning filter is further limited to dir='2' entries.
        case ConnectFilters.FILTER_WARNING:
        	//warning
        	where = "warning='"+filterText+"' AND active='1' AND dir='2' ";
        	break;
        }

        list = Helper_Sync._execute(context, where, order);
		
		// A null or empty result falls through to the no-match layout.
		if(list != null && list.size() > 0) {
			//setup list adapter
			view = inflater.inflate(R.layout.list_background, null);

			mAdapterDetails = new SyncLayout(context, R.layout.list_connections, list);
			adapterHolder = (ListView) view.findViewById(R.id.list_clear);
			adapterHolder.setAdapter(mAdapterDetails);//put adapter in right location.
			adapterHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView , View view, int position, long id) {
					// SyncLayout tags this view with the entry's name, so the host receives the
					// sync name.
					LinearLayout clickedView = (LinearLayout) view.findViewById (R.id.connection_master);
					//send back
					mCallbacks.onItemClick(clickedView.getTag().toString());
				}

			});

			adapterHolder.setLongClickable(true);
			adapterHolder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> adapterView , View view, int position, long id) {
					LinearLayout clickedView = (LinearLayout) view.findViewById (R.id.connection_master);
					//send back
					lCallbacks.onLongClick(clickedView.getTag().toString());
					// Returning true consumes the long press, so the normal click listener does
					// not also fire.
					return true;
				}
			});

			adapterHolder.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Only positions above 0 are reported, so scrolling back to the top is never
					// sent to the host.
					if(firstVisibleItem > 0) {
						mScroll.updateScroll(firstVisibleItem);
					}
				}
			});
			
			// Restores the position passed in LAST_SCROLL when it is above 0.
			if(_scroll > 0) {
				adapterHolder.setSelection(_scroll);
			}
			
		} else {
			//no results
			view = inflater.inflate(R.layout.list_error_background, container, false);
			TextView error = (TextView) view.findViewById(R.id.error_box);
			error.setText(context.getResources().getString(R.string.PX_no_aPI_match));
		}

		//INSERT COMPANY LOGO
		ImageView logo = (ImageView) view.findViewById(R.id.home_companylogo);
		if(logo != null) {
			// The logo is read as cslogo.png from the directory returned by getPhotoPath.
			String cUrl = util_FileSystem.getPhotoPath(this.context, 9);
			File pic = new File(cUrl, "cslogo.png");
			if(pic.exists()) {
                // The image is served through the FileProvider authority, and Glide skips both its
                // disk and memory caches so the current file is loaded every time.
                Uri myImageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",pic);
				Glide.with(this.context)
						.load(myImageUri)
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(logo);
			}
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast throws ClassCastException when the activity lacks that interface.
		mCallbacks = (clickBack) activity;
		lCallbacks = (longClickBack) activity;
        mScroll = (scrollUpdate) activity;
		
		if (!(activity instanceof clickBack)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	public interface clickBack {
		public void onItemClick(String data);
	}

	public interface longClickBack {
		public void onLongClick(String data);
	}
	
	public interface scrollUpdate {
        void updateScroll(int firstVisibleItem);
	}
}
