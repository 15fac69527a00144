/*
 * Shows the detail screen for one SDS document: revision, category, description, expiry and issue
 * date, plus the session project's name and image. onCreateView reads the document id and filter
 * values from the arguments, loads the document through Helper_SDS_Documents, and fills the views
 * only when it is found, leaving the layout unfilled otherwise. The back label asks the host to
 * switch screens through processAction.setFragment(1, 0), and onAttach requires the host activity
 * to implement that interface.
 */
package com.tormevel.flexsummary.flexssd.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Project;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Category;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Documents;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Project;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SDS_DetailsFragment extends BaseFragment {
    private Activity context;
    ConnectionState cState = null;
    processAction gCallback;
    int projectid = 0;
    Session sess;
    int docid = 0;
    /**
     * The field default is 1, but when arguments exist and lack the key, the value read is 0.
     */
    int FILTER_TYPE = 1;
    String FILTER_TEXT = "";

    public interface processAction {
        public void setFragment(int fragment, int option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();

        cState = util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // projectid and docid fall back to their current field values, 0 on a fresh fragment,
            // when the keys are absent.
            projectid = mBundle.getInt("projectid", projectid);
            docid = mBundle.getInt("docid", docid);
            FILTER_TYPE = mBundle.getInt("FILTER_TYPE", 0);
            FILTER_TEXT = mBundle.getString("FILTER_TEXT", "");
        }

        // Inflated with attachToRoot set to false because the fragment manager adds the returned
        // view to the container.
        View v = inflater.inflate(R.layout.sds_file_details, container, false);


        SDS_documents document = Helper_SDS_Documents.getFolder(context, docid);

        if (document != null) {

            TextView mTMB_back = (TextView) v.findViewById(R.id.backButton);
            TextView mTextViewTitle = (TextView) v.findViewById(R.id.docName);
            mTextViewTitle.setMovementMethod(new ScrollingMovementMethod());
            TextView mTextViewRevision = (TextView) v.findViewById(R.id.textValueRevision);
            TextView mTextViewCate = (TextView) v.findViewById(R.id.textValueCategory);
            TextView mTextViewExpi = (TextView) v.findViewById(R.id.textValueExpiry);
            TextView mTextViewDesc = (TextView) v.findViewById(R.id.textValueDescription);
            TextView mTextViewIssued = (TextView) v.findViewById(R.id.textValueIssued);
            TextView mTextViewProject = (TextView) v.findViewById(R.id.textValueProject);

            ImageView projectImage = (ImageView) v.findViewById(R.id.project_image);

            mTMB_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // gCallback is set in onAttach, which runs before the view exists, so it is
                    // available by the time this click fires.
                    gCallback.setFragment(1, 0);

                }
            });

            // The project text and image both key off the session's project id rather than the
            // projectid argument.
            Project project = Helper_Project.getProject(context, sess.getSession_pid());
            if (project != null)
                mTextViewProject.setText(project.getSitename() + " " + project.getProjectReference());

            String path = util_FileSystem.getPhotoPath(context, 4);
            // The image is expected as <project id>.jpg under the photo path for type 4; without
            // that file, the view keeps its layout default.
            File imgFile = new File(path, sess.getSession_pid() + ".jpg");

            if (imgFile.exists()) {
                // The authority must match a FileProvider declared by the app, and the file must
                // lie in one of its configured paths, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context, "com.tormevel.flexsummary",
                        imgFile);
                // Both caches are bypassed so that a replaced image with the same name is read
                // afresh; circleCrop renders it round.
                Glide.with(context)
                        .load(photoURI)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(projectImage); //imageview to set thumbnail to

            }


            // Concatenating an empty string turns each value into text, so setText never treats a
            // number as a resource id.
            mTextViewTitle.setText(document.getName() + "");

            mTextViewRevision.setText(document.getRevision() + "");

            mTextViewDesc.setText(document.getDescription() + "");
            mTextViewDesc.setMovementMethod(new ScrollingMovementMethod());

            SDS_category cat = Helper_SDS_Category.getCategory(context, document.getCategoryid());
            if (cat != null)
                mTextViewCate.setText(cat.getName() + "");

            // Expiry and issue date are numeric timestamps shown only when positive; otherwise
            // those fields keep their layout text.
            if (document.getExpiry() > 0)
                mTextViewExpi.setText(util_Date.getDatePHP((long)document.getExpiry(), "", false));


            if (document.getDateadded() > 0)
                mTextViewIssued.setText(util_Date.getDatePHP((long)document.getDateadded(), "", false));

        }

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            gCallback = (processAction) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host when it does not implement processAction.
            throw new ClassCastException(activity.toString() + " must implement Process Action ");
        }
    }


}
