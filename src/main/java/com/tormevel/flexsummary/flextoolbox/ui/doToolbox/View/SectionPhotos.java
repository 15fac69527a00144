/*
 * Lists the photo uploads attached to a toolbox talk and shows how much data they use against a
 * 100 MB bar. The talk record is loaded the same way as elsewhere in this package: ttx_type 100
 * uses "toolboxid" and 200 uses "LOCAL_TTX". The photos list is handed to
 * ToolboxGalleryRecycleAdapter, and the fragment recounts usage when the adapter calls back. Items
 * chosen in the GooeyMenu are forwarded to a host that implements processActionGallery.
 */
package com.tormevel.flexsummary.flextoolbox.ui.doToolbox.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_UP_Files;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.training.Helper_UP_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_FilesUpload;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_TTX_Toolbox;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.menu.GooeyMenu;
import com.tormevel.flexsummary.flextoolbox.ui.adapter.ToolboxGalleryRecycleAdapter;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPhotos extends BaseFragment implements ToolboxGalleryRecycleAdapter.AdapterCallback, GooeyMenu.GooeyMenuInterface {

    UP_TTX_Toolbox aToolbox;
    ArrayList<UP_FilesUpload> photos = null;
    ToolboxGalleryRecycleAdapter customGridAdapter;
    private Activity context;
    ConnectionState cState;
    processActionGallery gCallback;
    GooeyMenu mGooeyMenu;
    int localid;
    RecyclerView recycleViewFiles;
    ProgressBar simpleProgressBar;
    ShapeDrawable pgDrawable;
    TextView dataUsed;

    int masterType;
    int localTTXid;

    @Override
    public void onMethodCallback() {
        // Posting to the progress bar runs the recount on the UI thread, whichever thread the
        // adapter calls back from.
        simpleProgressBar.post(new Runnable() {
            @Override
            public void run() {

                if(simpleProgressBar !=null && pgDrawable !=null){
                    // Counts the fragment's photos field, which is the same list object given to
                    // the adapter.
                    int preCount = countDataUsage(photos, aToolbox.getLocalId());
                    setProgress(preCount);
                }


            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        Bundle args = getArguments();
        masterType = args.getInt("ttx_type", 0);
        localid = args.getInt("toolboxid", 0);
        localTTXid = args.getInt("LOCAL_TTX", 0);


        // Precondition: ttx_type must be 100 or 200, because the record is dereferenced right
        // after this switch.
        switch (masterType) {

            case 100:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, localid);
                break;
            case 200:
                aToolbox = Helper_UP_Toolbox.getToolbox(context, localTTXid);
                break;

        }


        photos = Helper_UP_Files.getPhotos(context, aToolbox.getLocalId(), true, 1);


        View rootView = inflater.inflate(R.layout.gallery_main_layout_all_attachments, container, false);


        mGooeyMenu = (GooeyMenu) rootView.findViewById(R.id.gooey_menu_gallery);
        mGooeyMenu.setOnMenuListener(this);


        simpleProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Eight values give an x and y radius of 5 for each of the four corners.
        float[] rad = {5, 5, 5, 5, 5, 5, 5, 5};

        pgDrawable = new ShapeDrawable(new RoundRectShape(rad, null, null));
        // The ClipDrawable reveals the rounded shape from the left in proportion to the bar's
        // progress, and setProgress recolours that shape.
        ClipDrawable cd = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        simpleProgressBar.setProgressDrawable(cd);
        simpleProgressBar.setBackground(getResources().getDrawable(android.R.drawable.progress_horizontal));

        dataUsed = (TextView) rootView.findViewById(R.id.textValue);
        // A maximum of 100 matches the 100 MB limit, so the progress value reads directly as MB.
        simpleProgressBar.setMax(100);
        // countDataUsage writes the usage label, so dataUsed must be looked up before this call.
        int preCount = countDataUsage(photos, aToolbox.getLocalId());
        setProgress(preCount);

        recycleViewFiles = (RecyclerView) rootView.findViewById(R.id.pictureView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycleViewFiles.setLayoutManager(layoutManager);

        // A null list hides the recycler entirely. A non-null but empty list still shows it with
        // the adapter.
        if (photos != null) {

            recycleViewFiles.setVisibility(View.VISIBLE);

            customGridAdapter = new ToolboxGalleryRecycleAdapter(context, photos, this);
            recycleViewFiles.setAdapter(customGridAdapter);
        } else {
            recycleViewFiles.setVisibility(View.GONE);
        }

        return rootView;

    }


    /**
     * 1–65 paints green, 67–85 orange, and any other value red.
     */
    public void setProgress(int pos) {
        if (pos > 0 && pos < 66) {

            pgDrawable.getPaint().setColor(Color.GREEN);
        } else if (pos > 66 && pos < 86) {
            pgDrawable.getPaint().setColor(Color.parseColor("#F17523"));
        } else {
            pgDrawable.getPaint().setColor(Color.RED);
        }
        simpleProgressBar.setProgress(pos);

    }

    /**
     * Adds up getSize over all records, divides by 1024 and passes the result to util_Math.round
     * with 2. The label shows the result as "x/100 MB". The returned int is that figure truncated,
     * so sizes totalling 51,968 give 50.75 and return 50. A null or empty list shows 0.0 and
     * returns 0.
     */
    public int countDataUsage(ArrayList<UP_FilesUpload> res, int id) {
        double sum = 0;
        int ret = 0;
        if (res != null && res.size() > 0) {
            for (UP_FilesUpload rec : res) {
                sum += rec.getSize();

            }
        }

        sum = util_Math.round(sum / 1024, 2);

        if (sum > 0) {
            // Dividing by 100 and multiplying by 100 leaves the value unchanged apart from
            // rounding error; the cast then drops the fraction.
            ret = (int) (sum / 100 * 100);
        }
        dataUsed.setText(sum + "/" + 100 + " MB");
        return ret;
    }


    public interface processActionGallery {
        void doGallery(int i);
    }


    /**
     * Passes the menu item index straight to the host activity.
     */
    @Override
    public void menuItemClicked(int i) {
        gCallback.doGallery(i);
    }

    @Override
    public void menuOpen() {

    }

    @Override
    public void menuClose() {

    }

    @Override
    public void onAttach(Context context) {
        // Only an Activity context is cast. Any other context leaves gCallback null.
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                gCallback = (processActionGallery) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }
}
