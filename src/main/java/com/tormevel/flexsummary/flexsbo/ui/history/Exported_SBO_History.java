/*
 * Shows the exported SBO audits as a list. It queries audit rows that are submitted and exported,
 * newest start first, and passes the cursor to HistoryAdapter, which binds each row. When the
 * query fails or finds nothing, the list is left unset and the warning on the "up_sbo_audit" sync
 * entry is reset to 0 and saved. In both cases the company logo is drawn from its stored file when
 * that file exists.
 */
package com.tormevel.flexsummary.flexsbo.ui.history;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class Exported_SBO_History extends BaseFragment {

    private Activity context;
    Session sess;


    public Exported_SBO_History() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        sess = util_Persist.retrieveSession(context);

        Cursor doneCursor = null;

        // A query that throws is only logged. The cursor stays null, so the empty branch below
        // runs.
        try {
            doneCursor = Helper_SBO_Audit._executeCursor(context, "submitted>'0' AND exported='1'", "start DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.list_background, null);

        // The adapter gets empty from and to arrays, so SimpleCursorAdapter maps no columns itself
        // and every field is set in HistoryAdapter.bindView. Flags of 0 register no content
        // observer, so the list does not refresh by itself.
        if (doneCursor != null && doneCursor.getCount() > 0) {

            // Create the history adapter
            HistoryAdapter historyAdapter = new HistoryAdapter(context, R.layout.list_sbo_history, doneCursor, new String[] {}, new int[] {}, 0);

            ListView listView = (ListView) view.findViewById(R.id.list_clear);
            // Add it to the list adapter
            listView.setAdapter(historyAdapter);

        } else {

            // With nothing exported to show, the warning on the audit upload sync entry is set to
            // 0. If the entry is missing, this step is skipped.
            SyncMaster syncUpIAAudit = Helper_Sync.getSyncAPIpushByName(context, "up_sbo_audit");
            if(syncUpIAAudit != null){
                syncUpIAAudit.setWarning(0);
                Helper_Sync.saveSync(context, syncUpIAAudit);
            }
        }

        util_Persist.retrieveConnectionState(context);

        ImageView imageLogoPic = view.findViewById(R.id.home_companylogo);

        if (imageLogoPic != null) {

            String imagePath = util_FileSystem.getPhotoPath(context, 9);
            File imageFile = new File(imagePath, "cslogo" + ".png");
            // Show the company logo if it exists
            if (imageFile.exists()) {

                Uri imageUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imageFile);

                // Both the disk and memory caches are bypassed, so the logo file is read again on
                // each load and a replaced file shows at once.
                Glide.with(context)
                        .load(imageUri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(imageLogoPic);
            }
        }

        view.setEnabled(true);

        return view;
    }
}
