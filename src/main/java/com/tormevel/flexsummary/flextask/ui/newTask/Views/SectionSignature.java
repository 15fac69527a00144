/*
 * Captures a hand-drawn signature for the work order and signature type given in the arguments.
 * Type 1 is titled operator sign-off and type 2 requestor sign-off. onCreateView loads the
 * matching UP_WO_Signature or inserts an empty one, so a stored record exists before anything is
 * drawn. It then adds a Signature drawing view that reports back through onTouchEnabled, which
 * enables the save button. Saving renders the panel to a bitmap, encodes it into the record, shows
 * a preview and writes the record on a background AsyncTask. Clear wipes the canvas and disables
 * saving again.
 */
package com.tormevel.flexsummary.flextask.ui.newTask.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.wo.Helper_UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_Signature;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled {
    Signature mSignature;
    ImageView vCurrent;
    ImageView iSign;
    LinearLayout mGetSign;
    LinearLayout mCurrentSig;
    LinearLayout mContent;
    View mView;
    LinearLayout mClear;
    /**
     * Most recent bitmap produced by the save button.
     */
    private Bitmap mBitmap;
    SetTitle tCallback;
    int woid;
    int type;
    /**
     * Signature record shared by setup and the save listener. It is updated in place and handed to
     * SaveItem.
     */
    private UP_WO_Signature wosig;
    public static String tempDir;
    public int count = 1;
    private Activity context;
    public String current = null;

    public interface SetTitle {
        public void updateTitle(String title);
    }

    /**
     * Called by the Signature view given this fragment as listener. It turns the save icon to the
     * class_good tint and makes the save button clickable.
     */
    @Override
    public void onTouchEnabled() {
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        mGetSign.setEnabled(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //allows access to the context
        context = getActivity();

        Bundle args = getArguments();
        this.woid = args.getInt("woid", 0);
        this.type = args.getInt("TYPE", 0);

        // Both arguments default to 0 when absent, and either being 0 leaves the fragment without
        // a layout.
        if (woid == 0 || type == 0) {
            return null;
        }

        //does the signature exist
        wosig = Helper_UP_WO_Signature.getLWOType(context, woid, type);
        // With no stored record, an empty one is inserted and the returned long id is narrowed to
        // int as its local id, so the later Update can address that row.
        if (wosig == null) {
            wosig = new UP_WO_Signature();
            wosig.setLwoid(woid);
            wosig.setType(type);
            long r = Helper_UP_WO_Signature.Save(context, wosig);
            wosig.setLocalid((int)r);
        }

        // Only types 1 and 2 set a title; any other type leaves the current title unchanged.
        if (type == 1) {
            tCallback.updateTitle(context.getResources().getString(R.string.PX_opertator_sign_off));
        } else if (type == 2) {
            tCallback.updateTitle(context.getResources().getString(R.string.PX_requestor_sign_off));
        }

        View view = inflater.inflate(R.layout.standard_signature, container, false);
        //hide all the standard members if this is a signature capture view
        TableLayout table  = (TableLayout) view.findViewById(R.id.sign_off_by_layout);
        // The sign-off table and the declaration panel are hidden, leaving only the drawing area.
        table.setVisibility(View.GONE);

        LinearLayout l = (LinearLayout) view.findViewById(R.id.declaration_panel);
        l.setVisibility(View.GONE);

        mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
        mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);
        vCurrent = (ImageView) view.findViewById(R.id.currentSignature);
        // The drawing view is created in code with this fragment as its callback and placed inside
        // the signature panel.
        mSignature = new Signature(context, null, this);
        mSignature.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignature);
        mClear 	= (LinearLayout) view.findViewById(R.id.clear);
        mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
        iSign = (ImageView) view.findViewById(R.id.getsign_image);
        // Because the button was just disabled, the check below always picks the grey icon at
        // creation; it turns green only through onTouchEnabled.
        mGetSign.setEnabled(false);


        if (mGetSign.isEnabled()) {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.class_good)));
        }	else {
            iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
        }

        // The save listener renders this panel, the one that contains the drawing view.
        mView = mContent;

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also disables the save button and restores the grey icon, so an empty
                // canvas cannot be saved until the view reports touch again.
                mSignature.clear();
                mGetSign.setEnabled(false);
                iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save), context.getResources().getColor(R.color.md_grey_300)));
            }
        });

        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache is enabled before the panel is rendered by save.
                mView.setDrawingCacheEnabled(true);
                mBitmap = mSignature.save(mView);
                // A null bitmap stores nothing and shows no toast.
                if (mBitmap != null) {
                    wosig.setSignature(util_Photo.encodeImage(mBitmap, true));
                    // The time is in seconds since the epoch.
                    wosig.setTime(System.currentTimeMillis() / 1000L);
                    mCurrentSig.setVisibility(View.VISIBLE);
                    vCurrent.setImageBitmap(mBitmap);
                    // The toast appears before the background write runs, so it reflects the
                    // in-memory record only.
                    Toast.makeText(context, context.getResources().getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();
                    // Each tap starts a new task that writes the current state of the same record.
                    new SaveItem(context, wosig).execute();
                }
            }
        });

        // When reopened, a previously stored signature is decoded and shown in the preview area.
        if (wosig.getSignature() != null && ! wosig.getSignature().equalsIgnoreCase("")) {
            mCurrentSig.setVisibility(View.VISIBLE);
            vCurrent.setImageBitmap(util_Photo.decodeImage(wosig.getSignature()));
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // onAttach runs before onCreateView, so the title callback is set when setup uses it.
            tCallback = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Background writer for one signature record. Update runs off the UI thread, and the returned
     * "SUCCESS" is not read because no onPostExecute is defined.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_WO_Signature item;

        SaveItem(Context c, UP_WO_Signature wo) {
            context = c;
            item = wo;
        }

        @Override
        public String doInBackground(Void... params) {
          Helper_UP_WO_Signature.Update(context, item);
            return "SUCCESS";
        }
    }
}
