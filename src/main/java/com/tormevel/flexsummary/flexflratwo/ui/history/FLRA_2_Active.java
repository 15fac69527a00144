/*
 * Lists the pending FLRA2 records of the signed-in employee and company in a RecyclerView. The
 * records are loaded through Helper_UP_FLRA_2 and turned into a flat list of one header followed
 * by one child per record, which FLRA2ListRecycler renders together with the connection state.
 * When no record is pending, the view is replaced by an error layout showing a no-records message
 * and, if its file exists, the company logo.
 */
package com.tormevel.flexsummary.flexflratwo.ui.history;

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
import com.tormevel.flexsummary.flexflratwo.utils.ChildModel;
import com.tormevel.flexsummary.flexflratwo.utils.FLRA2ListRecycler;
import com.tormevel.flexsummary.flexflratwo.utils.HeaderModel;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.flra.Helper_UP_FLRA_2;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.flra.UP_FLRA2;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class FLRA_2_Active extends BaseFragment {
    /**
     * Entry type of the mixed list: isHeader tells header rows from record rows, and getItem gives
     * the record behind a row.
     */
    public interface ListItem {
        String getName();

        boolean isHeader();

        UP_FLRA2 getItem();
    }

    private Activity context;
    private ArrayList<ListItem> listItemArrayList;
    Session sess;
    ConnectionState cState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        this.context = getActivity();
        // The stored session is used directly on the next lines, so a session must already be
        // saved.
        sess = util_Persist.retrieveSession(context);
        cState = util_Persist.retrieveConnectionState(context);
        // Get all pending records
        ArrayList<UP_FLRA2> flra = Helper_UP_FLRA_2.getAllPending(context, sess.getSession_eid(), sess.getCompany());

        listItemArrayList = new ArrayList<>();

        // The header is added only when at least one record exists, so the list is either empty or
        // holds a header plus n children, e.g. 3 records give 4 items.
        if (flra != null && flra.size() > 0) {
            // create a header.
            HeaderModel title = new HeaderModel();
            title.setheader(this.getResources().getString(R.string.PX_pending));
            listItemArrayList.add(title);
            // lets do the children
            for (UP_FLRA2 g : flra) {
                ChildModel child = new ChildModel();
                // Every child gets the same fixed name; the record itself is carried by
                // setCustomItem.
                child.setChild("child");
                child.setCustomItem(g);
                listItemArrayList.add(child);
            }
        }
        if (listItemArrayList != null && listItemArrayList.size() > 0) {
            // We have data so make the ui changes
            RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter receives the full header-and-child list and the connection state read
            // above.
            FLRA2ListRecycler adapter = new FLRA2ListRecycler(context, listItemArrayList, cState);
            recyclerView.setAdapter(adapter);
        } else {
            // Replaces the inflated list layout, so the RecyclerView is never set up in this
            // branch.
            content = inflater.inflate(R.layout.list_error_background, container, false);
            TextView erorbox = content.findViewById(R.id.error_box);
            erorbox.setText(this.getResources().getString(R.string.PX_no_records));
            ImageView companyLogo = (ImageView) content.findViewById(R.id.home_companylogo);
            if (companyLogo != null) {
                // The logo is looked for as cslogo.png in this photo directory and is loaded only
                // if that file exists.
                String photofilePath = util_FileSystem.getPhotoPath(context, 9);
                File imgFile = new File(photofilePath, "cslogo.png");
                if (imgFile.exists()) {
                    // FileProvider turns the file into a content Uri under the app's authority.
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", imgFile);
                    // Disk and memory caching are both skipped, so each load reads the file's
                    // current contents.
                    Glide.with(context)
                            .load(photoURI)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(companyLogo);
                }
            }
        }
        content.setEnabled(true);
        return content;
    }

}
