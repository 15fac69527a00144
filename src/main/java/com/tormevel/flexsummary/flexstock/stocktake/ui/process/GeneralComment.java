/*
 * Edits the free-text comment of one stock take record, chosen by the "aid" argument. Every text
 * change writes the trimmed text into the record, passes the record to the host activity, and
 * saves it on a background task. onAttach has to bind the host as both callback interfaces before
 * onCreateView runs, because onCreateView sets the title through one of them. Header colours come
 * from the stored connection state.
 */
package com.tormevel.flexsummary.flexstock.stocktake.ui.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.stock.Helper_UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_Stock_Takes;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Persist;

public class GeneralComment extends BaseFragment
{
  updateTitle tCallback;
  doUpdateStockTake aCallback;
  private Activity context;
  /**
   * Null when "aid" is missing or zero; in that case edits are ignored.
   */
  UP_Stock_Takes aTake;


  public interface updateTitle
  {
    void doTitle(String s);
  }

  public interface doUpdateStockTake
  {
    void updateStockTake(UP_Stock_Takes s);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {

    context = getActivity();

    ConnectionState aState = util_Persist.retrieveConnectionState(context);
    int aid = getArguments().getInt("aid", 0);
    if (aid > 0)
      aTake = Helper_UP_Stock_Takes.getStock(context, aid);


    tCallback.doTitle(getString(R.string.PX_general_comments));

    View view = inflater.inflate(R.layout.stock_take_comment, container,
        false);

    final EditText comments = (EditText) view.findViewById(R.id.form_stocktake_comment);


    if (aTake != null)
    {
      // A failure while reading the stored comment, such as a null value, leaves the field empty.
      try
      {

        if (!aTake.getComments().equalsIgnoreCase(""))
          comments.setText(aTake.getComments());

      } catch (Exception ex)
      {
        // do nothing its already a new record
      }
    }


    comments.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {

        // With no record loaded, typing changes only the screen.
        if (aTake == null)
          return;

        String aText = comments.getText().toString().trim();

        aTake.setComments(aText);
        aCallback.updateStockTake(aTake);


        // Each change starts its own save task, so typing a word queues one database update per
        // character.
        SaveItem saveItem = new SaveItem(context, aTake);
        saveItem.execute();

      }

      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

      }
    });


    comments.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.form_stocktake_comment) {
          // Stops a scrolling parent from taking the gesture so the multi-line field can scroll
          // itself. The parent is released on finger up, and returning false lets the EditText
          // still handle the touch.
          v.getParent().requestDisallowInterceptTouchEvent(true);
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
              v.getParent().requestDisallowInterceptTouchEvent(false);
              break;
          }
        }
        return false;
      }
    });


    LinearLayout cw = (LinearLayout) view.findViewById(R.id.header_comment);

    GradientDrawable gd = new GradientDrawable();
    gd.setCornerRadius(12);
    // Color.parseColor throws IllegalArgumentException if the stored colour strings cannot be
    // parsed.
    gd.setColor(Color.parseColor(aState.getColour_light()));

    cw.setBackground(gd);

    TextView tv = (TextView) view.findViewById(R.id.header_commentitle);
    tv.setTextColor(Color.parseColor(aState.getColour_dark()));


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
      tCallback = (updateTitle) activity;
      aCallback = (doUpdateStockTake) activity;
    } catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString()
          + " must implement OnHeadlineSelectedListener");
    }
  }

  /**
   * Writes the record through Helper_UP_Stock_Takes off the main thread; the returned "SUCCESS" is
   * fixed.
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

    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
    }
  }

}
