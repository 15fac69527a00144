/*
 * Captures a handwritten signature on a Signature view and stores it as an encoded image. The
 * image goes to the host activity and, when a stock take was loaded by "aid", into that record
 * through a background save. The save button starts disabled with a grey icon. It is enabled and
 * turned green through onTouchEnabled, because the Signature view receives this fragment as its
 * listener. Clear disables the button again. A signature already on the record is decoded and
 * shown under the pad.
 */
package com.tormevel.flexsummary.flexstock.stocktake.ui.process;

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
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.ui.layouts.Signature;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Photo;

public class SectionSignature extends BaseFragment implements Signature.onTouchEnabled
{
  public static String tempDir;
  public int count = 1;
  public String current = null;
  Signature mSignature;
  View mView;
  LinearLayout mContent, mCurrentSig;
  LinearLayout mClear, mGetSign;
  ImageView iSign, vCurrent;
  updateTitle tCallback;
  updateSignature sigCallback;
  private UP_Stock_Takes aTake;
  private Activity context;

  /**
   * Called through the Signature view; it enables saving and marks the icon with the good colour.
   */
  @Override
  public void onTouchEnabled()
  {
    iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
        context.getResources().getColor(R.color.class_good)));
    mGetSign.setEnabled(true);

  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {

    context = getActivity();




    // With "aid" missing or zero, no record is loaded and signatures only go to the host.
    int aid = this.getArguments().getInt("aid", 0);
    if (aid > 0)
    {
      aTake = Helper_UP_Stock_Takes.getStock(context, aid);
    }

    // onAttach must already have bound tCallback, or this call fails.
    tCallback.doTitle(getString(R.string.PX_EMPLOYEETITLE_sign_off));

    View view = inflater.inflate(R.layout.standard_signature, container, false);

    TableLayout layout = (TableLayout) view.findViewById(R.id.sign_off_by_layout);
    // The sign-off-by and declaration parts of the shared layout are hidden here.
    layout.setVisibility(View.GONE);
    LinearLayout dclw = (LinearLayout) view.findViewById(R.id.declaration_panel);
    dclw.setVisibility(View.GONE);



    mContent = (LinearLayout) view.findViewById(R.id.signaturePanel);
    mCurrentSig = (LinearLayout) view.findViewById(R.id.currentSigWrapper);

    vCurrent = (ImageView) view.findViewById(R.id.currentSignature);


    mSignature = new Signature(context, null, this);
    mSignature.setBackgroundColor(Color.WHITE);
    // Dynamically generating Layout through java code
    mContent.addView(mSignature);

    mClear = (LinearLayout) view.findViewById(R.id.clear);
    mGetSign = (LinearLayout) view.findViewById(R.id.getsign);
    iSign = (ImageView) view.findViewById(R.id.getsign_image);


    mGetSign.setEnabled(false);
    // The button was disabled just above, so the grey icon is what is set at this point.
    if (mGetSign.isEnabled())
      iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
          context.getResources().getColor(R.color.class_good)));
    else
      iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
          context.getResources().getColor(R.color.md_grey_300)));

    // The panel that holds the signature pad is the view that gets captured on save.
    mView = mContent;

    mClear.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Wiping the pad also disables saving until the next touch turns it back on.
        mSignature.clear();
        mGetSign.setEnabled(false);
        iSign.setImageDrawable(Drawable_Util.setTint(context.getResources().getDrawable(R.drawable.fa_save),
            context.getResources().getColor(R.color.md_grey_300)));
      }
    });

    mGetSign.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mSignature.save(mView);
        // A null bitmap skips the callback, the save, the toast and the preview.
        if (bitmap != null)
        {
          sigCallback.doSignature(util_Photo.encodeImage(bitmap,true));
          // The same encoded image is written into the record and saved on a background task.
          if (aTake != null)
          {
            aTake.setSignature(util_Photo.encodeImage(bitmap,true));
            SaveItem aSaveItem = new SaveItem(context, aTake);
            aSaveItem.execute();
          }

          android.widget.Toast.makeText(context, getString(R.string.PX_signature_saved), Toast.LENGTH_SHORT).show();



          // The preview shows the captured bitmap at once, without decoding it again.
          mCurrentSig.setVisibility(View.VISIBLE);
          vCurrent.setImageBitmap(bitmap);

        }
      }
    });

    // A null or empty stored signature leaves the preview hidden.
    if (aTake != null && aTake.getSignature() != null && !aTake.getSignature().equalsIgnoreCase(""))
    {
      mCurrentSig.setVisibility(View.VISIBLE);
      vCurrent.setImageBitmap(util_Photo.decodeImage(aTake.getSignature()));
    }
    return view;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    try
    {
      // The host must implement both interfaces; otherwise a ClassCastException is thrown that
      // includes the activity's description.
      tCallback = (updateTitle) activity;
      sigCallback = (updateSignature) activity;

    } catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString()
          + " must implement OnHeadlineSelectedListener");
    }
  }

  public interface updateTitle
  {
    void doTitle(String s);
  }

  public interface updateSignature
  {
    void doSignature(String s);
  }

  /**
   * Runs Helper_UP_Stock_Takes.Update on a background thread with the captured context and record.
   */
  private class SaveItem extends AsyncTask<Void, Void, String>
  {

    Context context;

    UP_Stock_Takes item;

    SaveItem(Context c, UP_Stock_Takes a)
    {
      context = c;
      item = a;
    }

    @Override
    protected String doInBackground(Void... params)
    {
      Helper_UP_Stock_Takes.Update(context, item);
      return "SUCCESS";
    }
  }
}
