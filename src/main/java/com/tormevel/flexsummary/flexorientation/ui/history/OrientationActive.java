/*
 * Lists the signed-in employee's orientations in a RecyclerView. Pending upload records and
 * scheduled orientations are both looked up by the session employee id. Each entry is wrapped as a
 * ChildModel holding a CustomOrientation, tagged 100 for pending and 200 for scheduled, and
 * grouped under a header. The list goes to OrientationListRecycler along with the saved connection
 * state. When neither source yields a row, the view is replaced by an error layout showing a
 * no-records message and, if present, the company logo.
 */
package com.tormevel.flexsummary.flexorientation.ui.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_Orientations;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.Orientations;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TOR_Orientation;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexorientation.models.CustomOrientation;
import com.tormevel.flexsummary.flexorientation.ui.layout.OrientationListRecycler;
import com.tormevel.flexsummary.flexorientation.utils.ChildModel;
import com.tormevel.flexsummary.flexorientation.utils.HeaderModel;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class OrientationActive extends BaseFragment {
    ConnectionState cState;
    private Activity context;
    Session sess;
    private ArrayList<ListItem> listItemArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pending_lists_audit_new, container, false);
        context=getActivity();
        sess = util_Persist.retrieveSession(this.context);
        cState = util_Persist.retrieveConnectionState(this.context);

        // Either lookup may return null or an empty array; each section below is skipped in that
        // case.
        UP_TOR_Orientation[] aPending = Helper_UP_Orientation.getCurrentOwner(context,sess.getSession_eid());
        Orientations[] aScheduled = Helper_Orientations.getCurrentOwner(context,sess.getSession_eid());

        listItemArrayList = new ArrayList<>();

        // x counts the pending rows actually kept, so the pending header is added only if at least
        // one record is not hidden.
        int x=0;
        if (aPending != null && aPending.length > 0) {
            HeaderModel header=new HeaderModel();
            header.setheader(getResources().getString(R.string.PX_pending));

            for (UP_TOR_Orientation item : aPending) {
                // Only records with hidden == 0 become rows. For example, three pending records
                // with one hidden give two rows plus a header.
                if(item.getHidden()==0){
                    ChildModel aC_item = new ChildModel();
                    aC_item.setChild("child");
                    CustomOrientation aCustom = new CustomOrientation();
                    aCustom.setDate(item.getDate());
                    aCustom.setOwner(item.getOwner());
                    aCustom.setPresenter(item.getPresenter());
                    aCustom.setProjectid(item.getProjectid());
                    // Pending rows carry the record's local id as the reference with type 100;
                    // scheduled rows below carry the course id with type 200, and take the
                    // presenter from the provider.
                    aCustom.setReferenceID(item.getLocalId());
                    aCustom.set__type(100);
                    aCustom.setTypeid(item.getTypeid());
                    aC_item.setCustomOrientation(aCustom);
                    listItemArrayList.add(aC_item);
                    x++;
                }
            }
            if(x !=0){
                // The header is inserted at index 0 after the loop, because only then is it known
                // whether any row was kept. Since the list was empty before this block, the
                // pending section always comes first.
                listItemArrayList.add(0,header);
            }
        }

        if (aScheduled != null && aScheduled.length > 0){
            HeaderModel header=new HeaderModel();
            header.setheader(getResources().getString(R.string.PX_scheduled));
            // The scheduled header is added whenever the array is non-empty; scheduled items have
            // no hidden filter.
            listItemArrayList.add(header);
            for (Orientations item : aScheduled) {
                ChildModel aC_item = new ChildModel();
                aC_item.setChild("child");
                CustomOrientation aCustom = new CustomOrientation();
                aCustom.setDate(item.getDate());
                aCustom.setOwner(item.getOwner());
                aCustom.setPresenter(item.getProvider());
                aCustom.setProjectid(item.getProjectid());
                aCustom.setReferenceID(item.getCoursesId());
                aCustom.set__type(200);
                aCustom.setTypeid(item.getTypeid());
                aC_item.setCustomOrientation(aCustom);
                listItemArrayList.add(aC_item);
            }
        }

        // An empty list swaps the whole view for the error layout instead of showing an empty
        // RecyclerView.
        if (listItemArrayList != null && listItemArrayList.size()>0) {

            RecyclerView recyclerView = v.findViewById(R.id.recycleView);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            OrientationListRecycler mAdapter = new OrientationListRecycler(context,listItemArrayList,cState);
            recyclerView.setAdapter(mAdapter);

        } else {
            // v is reassigned, so the inflated list layout is discarded and the error layout is
            // the view returned.
            v=inflater.inflate(R.layout.list_error_background, container, false);
            TextView mError=v.findViewById(R.id.error_box);
            mError.setText(context.getResources().getString(R.string.PX_no_records));
            ImageView iLogo=v.findViewById(R.id.home_companylogo);
            // The error layout may have no logo view. The logo is loaded only if cslogo.png exists
            // in photo path 9; otherwise the image is left as the layout sets it.
            if (iLogo != null) {
                String mPhotoDirectory = util_FileSystem.getPhotoPath(context,9);
                File mAppLogo = new File(mPhotoDirectory, "cslogo.png");
                if(mAppLogo.exists()){
                    Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", mAppLogo);
                    Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(iLogo);
                }
            }
        }
        v.setEnabled(true);
        return v;
    }

    /**
     * Row contract for the list. HeaderModel and ChildModel are both stored in the
     * ArrayList<ListItem>, and isHeader tells the two kinds apart.
     */
    public interface ListItem {
        boolean isHeader();
        String getName();
        CustomOrientation getOrientation();
    }
}
