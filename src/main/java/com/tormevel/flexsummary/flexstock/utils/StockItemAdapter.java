/*
 * Adapts an array of Stock_Items into list or spinner rows. Both view paths go through
 * getCustomView, which inflates a new row for each call. It shows the name, the part number and
 * the group name looked up by id, and it tags a view with the stock category id. It then draws a
 * circular thumbnail: the item's saved photo if one exists, or else a blank drawable on a
 * background colour. That colour comes from the item's group, or from the connection state's dark
 * colour, which is read once in the constructor.
 */
package com.tormevel.flexsummary.flexstock.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.stock.Helper_StockGroups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Groups;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.Stock_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class StockItemAdapter extends ArrayAdapter<Stock_Items> {

	int type;
	int layoutElement;
	Stock_Items item[] = null;
	Context context;

	/**
	 * Only its dark colour is used, as the fallback thumbnail background.
	 */
	ConnectionState cState;

	public StockItemAdapter(Context context, int layoutResourceId,
			Stock_Items item[]) {
		super(context, layoutResourceId, item);

		this.item = item;
		this.context = context;
		this.layoutElement = layoutResourceId;
		this.type = type;

		// Read once here, so a stored connection state that changes later is not seen by this
		// adapter.
		cState = util_Persist.retrieveConnectionState(context);
	}

	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, true);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, boolean  main) {


		Stock_Items st_item = this.item[position];

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(layoutElement, parent, false);

		ImageView imthumb = (ImageView) row.findViewById(R.id.stock_listview_photoid);
		TextView name = (TextView) row.findViewById(R.id.stock_listview_name);
		TextView partNo = (TextView) row.findViewById(R.id.stock_listview_partno);
		TextView group 	= (TextView) row.findViewById(R.id.stock_listview_group);

		View master = row.findViewById(R.id.stock_listview_element_id_tag);

		name.setText(st_item.getName());
		partNo.setText(st_item.getPartno());

		// Cleared first, so an item whose group id is 0 or less, or whose group is not found,
		// shows an empty label.
		group.setText("");
		if (st_item.getGroup() > 0) {
			Stock_Groups groups = Helper_StockGroups.getGroup(context, st_item.getGroup());
			if (groups != null) {
				group.setText(groups.getName());
			}
		}

		// The tag is the stock category id, which is also the photo file name used below.
		if (master != null) {
			master.setTag(st_item.getStockcategoryId());
		}

		imthumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The photo lives at <photo dir 5>/<stockcategoryId>.jpg; the directory comes from
		// util_FileSystem for index 5.
		String path = util_FileSystem.getPhotoPath(context, 5);

		File imgFile = new  File(path, st_item.getStockcategoryId() + ".jpg");
		if (imgFile.exists()) {
			// The authority string must match a FileProvider declared in the app manifest, or
			// getUriForFile throws IllegalArgumentException.
			Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
				// Both the disk and the memory cache are skipped, so a photo overwritten under the
				// same file name shows its new content.
				Glide.with(context)
						.load(photoURI)
						.apply(new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.circleCrop()
								.skipMemoryCache(true))
						.into(imthumb);
		} else {

			Glide.with(context).
					load(R.drawable.stockblank).
					apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.circleCrop()
							.skipMemoryCache(true))
					.into(imthumb);

			// Unlike the label lookup above, this runs even when the group id is 0 or less; a null
			// result falls back to the dark colour.
			Stock_Groups groups = Helper_StockGroups.getGroup(context, st_item.getGroup());
			if (groups != null) {
				// Color.parseColor throws IllegalArgumentException on strings it cannot read, so a
				// stored background must be in a form such as "#RRGGBB"; an empty string falls
				// through to the dark colour.
				if (groups.getBackground() != null && !groups.getBackground().equalsIgnoreCase("")) {
					imthumb.setBackgroundColor(Color.parseColor(groups.getBackground()));
				} else {
					imthumb.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
				}
			} else {
				imthumb.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
			}
		}

		return row;
	}
}
