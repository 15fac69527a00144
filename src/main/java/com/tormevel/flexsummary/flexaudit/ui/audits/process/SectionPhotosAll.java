/*
 * Lists the attachments saved against one audit record and shows how much of a 100 MB allowance
 * they and the related signatures use. onCreateView reads the aid, app, loc and qid arguments,
 * picks one of three layouts by app, loads photos through Helper_Photo, attaches a
 * GalleryRecycleAdapter and then runs countDataUsage followed by setProgress. The adapter calls
 * back through onMethodCallback, which repeats that count, and menu taps go with the question id
 * to the host activity. The host must implement updateTitle and processActionGallery, because
 * onAttach stores both and onCreateView calls tCallback without a null check.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.dse.Helper_DSE_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.eaudit.Helper_EPA_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Answer;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wi.Helper_WI_Answer;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyInspection;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.ui.menu.GooeyMenu;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class SectionPhotosAll extends BaseFragment implements GalleryRecycleAdapter.AdapterCallback, GooeyMenu.GooeyMenuInterface {


    private Activity context;
    RecyclerView recycleViewFiles;
    ArrayList<UP_Photo> photos;


    /**
     * Filled from the arguments bundle: app selects the layout, the question lookup and which
     * sizes are summed, aid keys every helper lookup, questionid above 0 shows the question box,
     * and locid above 0 selects the adapter constructor that takes a location.
     */
    int questionid, app, aid,locid;

    ConnectionState cState;

    GalleryRecycleAdapter customGridAdapter;
    LinearLayout progresLayout;
    GooeyMenu mGooeyMenu;
    ProgressBar simpleProgressBar;
    /**
     * Fill shape inside the progress drawable; setProgress recolours its paint, so onCreateView
     * must build it before any setProgress or adapter callback runs.
     */
    ShapeDrawable pgDrawable;
    TextView dataUsed;
    processActionGallery gCallback;



    @Override
    public void menuItemClicked(int previousMenu) {
        // Forwards the picked menu item together with this fragment's question id, so the host
        // handles the action for that question.
        gCallback.doGallery(previousMenu, questionid);

    }

    @Override
    public void menuOpen() {

    }

    @Override
    public void menuClose() {

    }


    public interface processActionGallery {
        public void doGallery(int actionid, int qid);
    }


    // Container Activity must implement this interface
    public interface updateTitle {
        public void doTitle(String title);

    }

    updateTitle tCallback;


    @Override
    public void onMethodCallback() {

        // The recount is queued on the bar's message queue, so the bar and the dataUsed text are
        // updated on the UI thread; it recounts from the photos field.
        simpleProgressBar.post(new Runnable() {
            public void run() {
                // Check if the reference is not null
                if (simpleProgressBar != null && pgDrawable != null) {
                    int data = countDataUsage(photos, aid);
                    setProgress(data);
                }

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;


        context = getActivity();
        cState = util_Persist.retrieveConnectionState(context);

        //GET PARAMETERS FROM ARGS BUNDLE
        Bundle bArgs = getArguments();
        aid = bArgs.getInt("aid", 0);
        app = bArgs.getInt("app", 0);
        // loc falls back to the field's current value, which is 0 for a newly created fragment.
        locid = bArgs.getInt("loc", locid);
        questionid = bArgs.getInt("qid", 0);


        // Three layout groups by app value, with every other value using the all-attachments
        // layout; each layout must contain gooey_menu_gallery, pictureView, layout_progress,
        // progressBar1 and textValue, since those ids are used without null checks.
        if(app ==5 || app == 13 ||  app == 10 || app == 20 || app == 9 || app == 8) {
            v = inflater.inflate(R.layout.gallery_main_layout_only_photos, container, false);
            mGooeyMenu = (GooeyMenu) v.findViewById(R.id.gooey_menu_gallery);

        } else if( app == 11 || app == 12 || app == 6 || app == 7 || app == 3 || app == 27 || app == 26){

            v = inflater.inflate(R.layout.gallery_main_layout_photos_and_videos_attachments, container, false);
            mGooeyMenu = (GooeyMenu) v.findViewById(R.id.gooey_menu_gallery);
        } else {
            v = inflater.inflate(R.layout.gallery_main_layout_all_attachments, container, false);
            mGooeyMenu = (GooeyMenu) v.findViewById(R.id.gooey_menu_gallery);
        }


        //SET APP TITLE
        tCallback.doTitle(getString(R.string.PX_attachments));

        // With a question id the box is shown and tagged with that question's record, and the
        // generic title is replaced; app values not in the switch keep the box visible with no tag
        // and the generic title.
        if (questionid > 0) {
            LinearLayout quesBox = (LinearLayout) v.findViewById(R.id.question_back);
            quesBox.setVisibility(View.VISIBLE);

            // Cases 2, 19 and 25 fall through to the same audit-answer lookup.
            switch (app) {
                //SAFETY OBSERAVTION
                case 2:

                case 19:

                case 25:

                    quesBox.setTag(Helper_IA_Answer.getAuditQuestion(context, aid, questionid));
                    tCallback.doTitle(getString(R.string.PX_tag_question));
                    break;
                //DSE
                case 3:
                    quesBox.setTag(Helper_DSE_Answer.getAuditQuestion(context, aid, questionid));
                    tCallback.doTitle(getString(R.string.PX_assessment_photos_tag_question));
                    break;
                //SBO
                case 4:
                    quesBox.setTag(Helper_SBO_Answer.getAuditQuestion(context, aid, questionid));
                    tCallback.doTitle(getString(R.string.PX_observation_photos_tag_question));
                    break;
                //WALKING INSPECTION
                case 9:
                    quesBox.setTag(Helper_WI_Answer.getLocQuestion(context, aid, questionid, locid));
                    tCallback.doTitle(getString(R.string.PX_inspection_photos_tag_question));
                    break;
                case  30:
                    quesBox.setTag(Helper_EPA_Answer.getAuditQuestion(context, aid, questionid));
                    tCallback.doTitle(getString(R.string.PX_tag_question));
                    break;
            }

        }


        //GET PHOTOS
        photos = Helper_Photo.getPhotos(context, aid, true, app);
        recycleViewFiles = (RecyclerView) v.findViewById(R.id.pictureView);
        progresLayout = (LinearLayout) v.findViewById(R.id.layout_progress);
        mGooeyMenu.setOnMenuListener(this);


        simpleProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1); // initiate the progress bar

        // Eight radii are x/y pairs for the four corners, giving each a 5 px rounding;
        // ClipDrawable reveals the shape from the left in proportion to the bar's level, which
        // turns the progress value into a filled width.
        float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        pgDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        simpleProgressBar.setProgressDrawable(progress);
        simpleProgressBar.setBackground(getResources().getDrawable(android.R.drawable.progress_horizontal));

        // set the display for the data used txtbox
        dataUsed = (TextView) v.findViewById(R.id.textValue);

        // ATTACH ADAPTER
        populateFilesRecyclerView();


        // Max 100 lets the percent from countDataUsage be used as is. With a null list
        // countDataUsage is skipped, so signatures are not counted, dataUsed keeps its layout
        // text, and setProgress(0) paints the bar red.
        int data = 0;
        //DETERMINE DATA USAGE
        simpleProgressBar.setMax(100);
        if (photos != null) {

             data = countDataUsage(photos, aid);


        } else {

            data= 0;
        }
        setProgress(data);

        v.setEnabled(true);


        //HIDE DATA USAGE BOX FROM SECTION CONTACT INFO
        if(app == 10){

            // INVISIBLE rather than GONE, so the usage box still takes up its space in the layout.
            progresLayout.setVisibility(View.INVISIBLE);
            tCallback.doTitle(getString(R.string.PX_photos));


        }


        return v;
    }


    /**
     * Needs recycleViewFiles and photos already set. A null list hides the view and leaves
     * customGridAdapter null; an empty list still gets an adapter.
     */
    private void populateFilesRecyclerView() {
        // use this setting to
        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView

        recycleViewFiles.setHasFixedSize(true);


        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);


        recycleViewFiles.setLayoutManager(layoutManager);


        //POPULATE FRAG TOP_ITEMS

        if (photos != null) {
            recycleViewFiles.setVisibility(View.VISIBLE);
            if(locid > 0 ){

                // The list is handed to the adapter along with this fragment as its
                // AdapterCallback, which is how onMethodCallback is reached.
                customGridAdapter = new GalleryRecycleAdapter(context, photos, questionid, this, app, locid/* listener */);

            } else {

                customGridAdapter = new GalleryRecycleAdapter(context, photos, questionid, this, app/* listener */);

            }
            recycleViewFiles.setAdapter(customGridAdapter);


        } else {

            recycleViewFiles.setVisibility(View.GONE);
        }


    }


    /**
     * Colour bands by percent: 1 to 65 green, 66 to 85 orange, and 0 or 86 and up red; for example
     * 70 gives orange and 0 gives red. ProgressBar clamps values above its max of 100.
     */
    public void setProgress(int data) {


        if (data > 0 && data < 66) {
            // SET PB TO
            pgDrawable.getPaint().setColor(Color.GREEN);
        } else if (data >= 66 && data < 86) {

            pgDrawable.getPaint().setColor(Color.parseColor("#F17523"));

        } else {
            pgDrawable.getPaint().setColor(Color.RED);

        }

        simpleProgressBar.setProgress(data);

    }


    /**
     * Sums the sizes that apply to app, writes the total as text into dataUsed and returns it as
     * an integer percent of 100. App values without a case add nothing, so the text reads zero and
     * the result is 0.
     */
    public int countDataUsage(ArrayList<UP_Photo> inspPhotos, int aid) {


        double phoSize = 0;
        double siSize = 0;

        // Cases with no statements fall through, so 11, 12, 20, 5, 8 and 6 share the photos-only
        // sum of case 3.
        switch (app) {

            //INCIDENTS
            case 13:
                if (inspPhotos != null && inspPhotos.size() > 0) {

                    for (UP_Photo uPhoto : inspPhotos) {
                        phoSize += uPhoto.getSize();

                    }

                }

                break;
            case 11:

                //case SCOPE OF WORK
            case 12:

            case 20:
                //CASES FOR PHOTOS AND FILES

            case 5:
                //HAZARD ASSESSMENT
            case 8:

            case 6:
                //SAFEWORK PERMITS

            case 3:

                if (inspPhotos != null && inspPhotos.size() > 0) {

                    for (UP_Photo uPhoto : inspPhotos) {
                        phoSize += uPhoto.getSize();

                    }

                }

                break;
            //INSPECTON AND AUDITS
            case 2:

            case 25:

            case 19:

            case 30:

                // Signature size is the audit's own signature size plus each additional signature
                // for this aid and app; a missing audit starts it at 0.
                UP_IA_Audit iaAudit = Helper_IA_Audit.getAudit(context, aid);
                // GET SIGS

                ArrayList<UP_AdditionalSignatures> aSig = Helper_AditionalSignatures.getSignatures(context, aid, app);

                if (iaAudit != null) {

                    siSize = iaAudit.getSignatureSize();
                }

                if (inspPhotos != null && inspPhotos.size() > 0) {

                    for (UP_Photo uPhoto : inspPhotos) {
                        phoSize += uPhoto.getSize();

                    }

                }

                if (aSig != null && aSig.size() > 0) {

                    for (UP_AdditionalSignatures uA : aSig) {
                        siSize += uA.getSize();

                    }


                }

                break;

            //INSPECTION

            //WEEKLY INSPECTION
            case 7:
                // Sums the fragment's photos field here, not the inspPhotos parameter, plus the
                // inspection's signature size.
                UP_SI_WeeklyInspection wAudit = Helper_SI_WeeklyInspection.getInspection(context, aid);

                if (wAudit != null) {

                    siSize = wAudit.getSignatureSize();
                }

                //USING CLOSE AS THE INSPECTION HOLDER AS OPEN HOLDS ANSWER ON CLOSE
                if (photos != null && photos.size() > 0) {

                    for (UP_Photo uPhoto : photos) {
                        phoSize += uPhoto.getSize();

                    }

                }


                break;


                //SAFETY OBSERVATIONS
            case 4:

                // Additional signatures are fetched with a fixed app value of 4 rather than the
                // app field.
                ArrayList<UP_AdditionalSignatures> aSig2 = Helper_AditionalSignatures.getSignatures(context, aid, 4);

                if (inspPhotos != null && inspPhotos.size() > 0) {

                    for (UP_Photo uPhoto : inspPhotos) {
                        phoSize += uPhoto.getSize();

                    }

                }

                if (aSig2 != null && aSig2.size() > 0) {

                    for (UP_AdditionalSignatures uA : aSig2) {
                        siSize += uA.getSize();

                    }


                }

                break;
            //CHECK RISK ASSESSMENT
            case 18:

                // Photos plus the job risk record's signature size; no additional signatures are
                // counted.
                UP_JRM_job_risk riskAudit = Helper_UP_JRM_JobRisk.getAudit(context, aid);

                if (riskAudit != null) {

                    siSize = riskAudit.getSignatureSize();
                }

                //USING CLOSE AS THE INSPECTION HOLDER AS OPEN HOLDS ANSWER ON CLOSE
                if (inspPhotos != null && inspPhotos.size() > 0) {

                    for (UP_Photo uPhoto : inspPhotos) {
                        phoSize += uPhoto.getSize();

                    }

                }


                break;
        }


        // ALL IMAGE USAGE AND DATA DIVIDE BY 1024 TO GET IMAGE SIZE TO MB ROUND IT TO TWO DECIMAL PLACES

        double totalBytes = phoSize + siSize;

        // The byte total is divided once by 1024 and then rounded to two decimals; for example
        // sizes summing to 53248 give 52.0.
        double totalMB = totalBytes / 1024;

        totalMB = util_Math.round(totalMB, 2);


        int percent = 0;
        if (totalMB > 0) {

            double temp = 0;

            // Dividing by 100 and multiplying by 100 gives back totalMB, so the cast just
            // truncates it: 52.0 gives 52, 65.99 gives 65 (green), 66.0 gives 66 (orange).
            temp = (totalMB / 100) * 100;


            percent = (int) temp;
        }


        // Double concatenation prints a decimal, e.g. "52.0/100 MB".
        dataUsed.setText(totalMB + "/100 MB");


        return percent;

    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only an Activity context is cast; a failed cast is rethrown with the activity's name,
        // and any other context leaves both callbacks null.
        if (activity instanceof Activity) {


            try {
                tCallback = (updateTitle) activity;
                gCallback = (processActionGallery) activity;

            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }

        }
    }


}
