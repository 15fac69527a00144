/*
 * Shows the weekly inspections that are both submitted and exported, with the newest inspection
 * date first. It reads them as a database cursor and lists them through HistoryAdapter. If the
 * query fails or returns no rows, no list is set up. Instead, the sync record for the weekly
 * inspection upload gets its warning set to 0 and is saved. In either case the header shows the
 * company logo from local photo storage when that image file exists.
 */
package com.tormevel.flexsummary.flexsiw.ui.history;

import android.app.Activity;
import android.database.Cursor;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class ExportedWeeklyInspection_History extends BaseFragment {

	private Activity context;
	Session sess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.context = getActivity();
		sess = util_Persist.retrieveSession(this.context);

		Cursor cursor = null;
		try {
			// A failed query is only logged, which leaves cursor null, so the code below takes the
			// empty branch.
			cursor = Helper_SI_WeeklyInspection._executeCursor(this.context,
					"submit>'0' AND exported>'0'", "dateofinspection DESC ");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		View v = inflater.inflate(R.layout.list_background, null);
		if (cursor != null && cursor.getCount() > 0) {
			// The empty from/to arrays mean SimpleCursorAdapter maps no columns itself; row text,
			// visibility and tags are all set in HistoryAdapter.bindView.
			HistoryAdapter adapt = new HistoryAdapter(context,
					R.layout.inspection_history, cursor, new String[] {}, new int[] {}, 0);
			ListView lv = v.findViewById(R.id.list_clear);
			lv.setAdapter(adapt);

		} else {
			// With nothing exported to show, the warning on this upload's sync record is cleared,
			// but only when such a record exists.
			SyncMaster sync = Helper_Sync.getSyncAPIpushByName(context, "up_si_weeklyInspection");
			if (sync != null) {
				sync.setWarning(0);
				Helper_Sync.saveSync(this.context, sync);
			}
		}

		util_Persist.retrieveConnectionState(this.context);

        /*********************** Logo ***********************/
		ImageView vCompanyLogo = v.findViewById(R.id.home_companylogo);
		if (vCompanyLogo != null) {
			String fullPathImage = util_FileSystem.getPhotoPath(context, 9);
			File imageFile = new File(fullPathImage, "cslogo" + ".png");
			if (imageFile.exists()) {
				// The file is served through the app's FileProvider as a content URI. Glide skips
				// both its caches, so a replaced logo file is read again rather than shown from
				// cache.
				Uri photo = FileProvider.getUriForFile(context,
						"com.tormevel.flexsummary", imageFile);
				Glide.with(context)
						.load(photo)
						.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
						.into(vCompanyLogo);
			}
		}

		v.setEnabled(true);

		return v;

	}

}
