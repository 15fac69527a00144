/*
 * Captures an extra sign-off signature, drawn on a Signature pad together with the signer's name,
 * and stores it as a UP_AdditionalSignatures record for the item and app code passed in the "aid"
 * and "app" arguments. onCreateView builds the record and wires the views. Drawing on the pad
 * calls onTouchEnabled, which enables the save button. Saving encodes the bitmap and, when a name
 * is present, runs SaveItem, which persists the record, checks the media total with
 * countDataUsage, deletes the record again if the limit is reached, and then notifies the host
 * through KickBack. The host activity must implement updateTitle and KickBack, which onAttach
 * casts.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Math;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.util.ArrayList;

/**
 * The fragment registers itself as the Signature view's onTouchEnabled listener by passing this to
 * the Signature constructor.
 */
public class SectionAdditionalSignature extends BaseFragment implements Signature.onTouchEnabled
{

    /**
     * declare globals
     */

    private Activity context;

    View mView;

    LinearLayout mContent;
    LinearLayout mCurrentSig;
    LinearLayout mClear;
    LinearLayout mGetSign;

    ImageView vCurrent;
    ImageView iSign;

    /**
     * This is the drawing pad that is added at runtime into mContent.
     */
    Signature mSignature;

    public static String tempDir;
    public  int count = 1;
    public  String current = null;
    private Bitmap mBitmap;

    private EditText supervisorName;

    updateTitle tCallback;
    KickBack tKickBack;

    UP_AdditionalSignatures signature;

    int aid;
    int app;

    /**
     * This runs as the onTouchEnabled callback of the Signature built in onCreateView. It turns
     * the save icon from grey to the class_good tint and enables the save button, so a signature
     * can only be saved after the pad reports a touch.
     */
    @Override
    public void onTouchEnabled()
    {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }


    /**
     * View create
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();

        Bundle info = getArguments();

        // When an argument is absent, 0 is used for both the item id and the app code.
        aid = info.getInt("aid", 0);
        app = info.getInt("app", 0);

        // A new, empty record is built on every view creation, with its person set to "" so that
        // the name check on save blocks saving until a name is typed.
        signature = new UP_AdditionalSignatures();
        signature.setItemid(aid);
        signature.setPerson("");
        signature.setApp(app);

        // tCallback is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        tCallback.doTitle(context.getResources().getString(R.string.PX_audit_sign_off));

        // get the main wrapper
        View v = inflater.inflate(R.layout.standard_signature, container, false);

        mContent = (LinearLayout) v.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) v.findViewById(R.id.currentSigWrapper);

        vCurrent = (ImageView) v.findViewById(R.id.currentSignature);

        LinearLayout declaration = (LinearLayout) v.findViewById(R.id.declaration_panel);
        // The declaration panel of the shared layout is not used by this screen.
        declaration.setVisibility(View.GONE);

        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        // Dynamically generating Layout through java code

        mContent.addView(mSignature);

        mClear = (LinearLayout) v.findViewById(R.id.clear);
        mGetSign = (LinearLayout) v.findViewById(R.id.getsign);
        iSign = (ImageView) v.findViewById(R.id.getsign_image);
        // The save button starts disabled, so the branch below picks the md_grey_300 tint. It
        // becomes enabled only through onTouchEnabled.
        mGetSign.setEnabled(false);
        if (mGetSign.isEnabled())
        {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        }
        else
        {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // The panel holding the pad, not the pad itself, is what save() captures into a bitmap.
        mView = mContent;

        supervisorName = (EditText) v.findViewById(R.id.signoffName);


        mClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSignature.clear();
                // After clearing, the button is disabled and greyed again until the next touch on
                // the pad.
                mGetSign.setEnabled(false);

                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The drawing cache is turned on for the panel before mSignature.save reads it
                // into a bitmap.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);

                if (mBitmap != null)
                {
                    // util_Photo.imageResize scales the capture with a limit of 1024 before
                    // encoding.
                    mBitmap = util_Photo.imageResize(mBitmap, 1024);
                    // encoded signature and its size in kb
                    String[] signPhoto = util_Photo.encodeSignatureWithSizeinKb(mBitmap);
                    String sigPhotoString = signPhoto[0];
                    // The second array element is the size in kb. It is parsed as a double, so a
                    // non-numeric value would throw NumberFormatException.
                    double sigPhotoFileSize = Double.parseDouble(signPhoto[1]);

                    if (signature != null)
                    {
                        signature.setSignature(sigPhotoString);
                        signature.setSize(sigPhotoFileSize);
                        signature.setApp(app);

                    }

                    // persist the signature information here
                    if (signature != null && signature.getPerson() != null && signature.getPerson().equalsIgnoreCase(""))
                    {
                        // The person is the trimmed name field, so an empty or all-space name
                        // shows this toast and nothing is saved.
                        Toast.makeText(context, context.getResources().getString(R.string.PX_sign_off_name_required), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        SaveItem task = (SaveItem) new SaveItem(context).execute();
                    }

                    // The captured preview is shown in both cases, including when the name check
                    // blocked the save.
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                }
            }
        });


        if (signature != null)
        {
            if (signature.getPerson() != null && !signature.getPerson().equalsIgnoreCase(""))
            {
                supervisorName.setText(signature.getPerson());
            }
        }


        supervisorName.addTextChangedListener(new TextWatcher()
        {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int s1)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // Trimming means that leading and trailing spaces are never stored in the person
                // field.
                String personText = supervisorName.getText().toString().trim();
                if (personText != null)
                {
                    if (signature != null && signature != null)
                    {
                        signature.setPerson(personText);
                    }
                }
            }
        });

        if (signature != null && signature.getSignature() != null && !signature.getSignature().equalsIgnoreCase(""))
        {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(signature.getSignature()));
        }


        return v;

    }


    /**
     * Attach
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Both casts must succeed. If the activity lacks either interface, a
            // ClassCastException naming the activity is thrown.
            tCallback = (updateTitle) activity;
            tKickBack = (KickBack) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    /**
     * Persists the shared signature field off the UI thread, then enforces the media limit on the
     * UI thread in onPostExecute.
     */
    private class SaveItem extends AsyncTask<Void, Void, String>
    {
        Context context;

        SaveItem(Context c)
        {
            context = c;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // The save runs before the limit check, so the new signature is already stored when
            // the totals are counted.
            Helper_AditionalSignatures.Save(context, signature);
            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String result)
        {
            // check if we can add this ?
            boolean countCheck = countDataUsage(signature.getItemid());
            if (!countCheck)
            {
                // When the limit is reached, the record is looked up by the signature's local id
                // and deleted, which undoes the save above.
                UP_AdditionalSignatures curitem = Helper_AditionalSignatures.getID(context, signature.getLocalId());
                if (curitem != null)
                {
                    Helper_AditionalSignatures.deleteID(context, curitem.getLocalId());
                }

                Toast.makeText(context, getString(R.string.PX_media_capacity_reached_signature_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
            }

            if (result.equalsIgnoreCase("FAIL"))
            {
                // failed
            }
            // The host is notified with A_ADD_SIGNATURES whether the signature was kept or
            // removed.
            tKickBack.processAction(ActionConstants.A_ADD_SIGNATURES);
            super.onPostExecute(result);
        }
    }


    /**
     * Adds the sizes of the photos and additional signatures for the given id and app, plus the
     * audit's own signature size for app codes 2 and 19. The total is divided by 1024 and rounded
     * to two places, and the method returns false once this reaches 100. For example, sizes
     * summing to 51200 give 50.00 and return true, while 102400 gives 100.00 and returns false.
     * SaveItem calls it with the item id.
     */
    public boolean countDataUsage(int localId)
    {
        boolean proceed = true;

        ArrayList<UP_Photo> pList = Helper_Photo.getPhotos(context, localId, true, app);
        ArrayList<UP_AdditionalSignatures> sList = Helper_AditionalSignatures.getSignatures(context, localId, app);

        double countSignature = 0;

        // The audit's main signature size is included only for these two app codes. For any other
        // app it counts as 0.
        if (app == 2 || app == 19)
        {
            UP_IA_Audit aAudit = Helper_IA_Audit.getAudit(context, localId);
            if (aAudit != null)
            {
                countSignature = aAudit.getSignatureSize();
            }
        }

        double countPhotos = 0;
        // A null or empty photo list adds nothing to the total.
        if (pList != null && pList.size() > 0)
        {
            for (UP_Photo p : pList)
            {
                countPhotos = countPhotos + p.getSize();
            }
        }

        double additionalSignatures = 0;
        if (sList != null && sList.size() > 0)
        {
            for (UP_AdditionalSignatures s : sList)
            {
                additionalSignatures = additionalSignatures + s.getSize();
            }
        }

        // now calculate 
        double total = countSignature + countPhotos + additionalSignatures;
        double kbTotal = total / 1024;
        double truncatedKbTotal = util_Math.round(kbTotal, 2);

        if (truncatedKbTotal >= 100)
        {
            proceed = false;
        }


        return proceed;
    }


    /**
     * Interface that must be implemented by the Activity
     */
    public interface updateTitle
    {
        public void doTitle(String newTitle);
    }

    /**
     * Interface that must be implemented by the Activity
     */
    public interface KickBack
    {
        public void processAction(long id);
    }

}
