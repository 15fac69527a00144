/*
 * Shows the stored sign-off image of a completed job risk item. onAttach stores the title
 * callback, and onCreateView loads the item by aid and sets the title. It then looks in a photo
 * folder for a JPEG named after the item id. If the file exists, Glide loads it through a
 * FileProvider URI, crops it to a circle and bypasses its caches. With no item or no file, the
 * image view keeps its layout state.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.Helper_JRM_Items;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_Items;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_FileSystem;

import java.io.File;

public class SectionSignatureCompleted extends BaseFragment {
    private Activity context;
    ImageView vCurrent;
    private JRM_Items aAudit;

    public interface updateTitle {
        void doTitle(String s);
    }

    updateTitle tCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        Bundle bundle = getArguments();
        int aid = bundle.getInt("aid", 0);

        if (aid > 0) {
            aAudit = Helper_JRM_Items.getId(context, aid);
        }

        updateTitle tCb = tCallback;
        tCb.doTitle(getString(R.string.PX_sign_off));

        View thisView = inflater.inflate(R.layout.audit_signature_completed, container, false);
        vCurrent = (ImageView) thisView.findViewById(R.id.signature);
        // job risk photo folder
        String internalPath = util_FileSystem.getPhotoPath(context, 14);
        File photoFile;

        if (aAudit != null) {
            // The file name is the item id plus ".jpg", so item id 42 reads "42.jpg".
            photoFile = new File(internalPath, aAudit.getJrmitemId() + ".jpg");
            if (photoFile.exists()) {
                // The authority must match a provider declared in the manifest, or getUriForFile
                // throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", photoFile);

                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(vCurrent);

            }
        }

        return thisView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity lacks updateTitle, the cast fails and is rethrown with a message
            // naming the activity.
            tCallback = (updateTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
