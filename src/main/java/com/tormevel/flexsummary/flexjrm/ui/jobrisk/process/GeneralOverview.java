/*
 * Edits the details of an in-progress job risk audit: title, objective and, when the flex option
 * "JRM_includeWeather" is "1", weather. Each field is filled from the audit loaded by the "aid"
 * argument. Every change is trimmed, written into that shared object, and passed to the host
 * through doUpdateAudit. A new SaveItem task then saves it in the background. The introduction of
 * the section named "Details" is shown when present, and its name becomes the title. After layout
 * the scroll view moves so the title field is at the top. The host must implement both callbacks,
 * which onAttach checks.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.jrm.HelperJRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.jrm.Helper_UP_JRM_JobRisk;
import com.tormevel.flexsummary.flexlibrary.content.model.data.jrm.JRM_MainSections;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm.UP_JRM_job_risk;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralOverview extends BaseFragment {

    /**
     * All three text watchers and every save task share this one object. It is null when aid is
     * not positive or no audit matches, and typing then changes nothing stored.
     */
    UP_JRM_job_risk audit;
    doUpdateAudit auditCallback;
    updateTitle titleCallback;
    private Activity context;
    private Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        int aid = getArguments().getInt("aid", 0);

        if(aid > 0) {
            audit = Helper_UP_JRM_JobRisk.getAudit(context, aid);
        }

        View v = inflator.inflate(R.layout.jrm_general_overview, container, false);

        LinearLayout weatherHeader = (LinearLayout) v.findViewById(R.id.header_weather);

        final ScrollView scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);

        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_introduction);
        final TextView tvIntro = (TextView) v.findViewById(R.id.vtitle);

        // There is no fallback title here, so when no "Details" section exists the host's title is
        // left as it was.
        JRM_MainSections mainSection = HelperJRM_MainSections.getByName(context, "Details");

        if(mainSection != null){
            titleCallback.doTitle(mainSection.getName()+"");
            // A null or empty introduction hides the introduction area. Otherwise the introduction
            // scrolls within its own text view.
            if(mainSection.getIntroduction() != null && !mainSection.getIntroduction().equalsIgnoreCase("")) {
                layout.setVisibility(View.VISIBLE);
                tvIntro.setText(mainSection.getIntroduction()+"");
                tvIntro.setMovementMethod(new ScrollingMovementMethod());
            } else {
                layout.setVisibility(View.GONE);
            }

        }

        LinearLayout weatherContent = (LinearLayout) v.findViewById(R.id.layout_weather);

        String weatherSettings = Helper_FlexOption.getID(context, "JRM_includeWeather");
        // Any value other than "1" in any letter case, including null, hides both the weather
        // header and its content.
        if(weatherSettings != null && weatherSettings.equalsIgnoreCase("1")){
            weatherHeader.setVisibility(View.VISIBLE);
            weatherContent.setVisibility(View.VISIBLE);
        } else {
            weatherHeader.setVisibility(View.GONE);
            weatherContent.setVisibility(View.GONE);
        }

        final EditText weather = (EditText) v.findViewById(R.id.jrm_weather);

        // The weather field is filled even when hidden, so the view always holds the stored value.
        if(audit!= null)
        {
            try {
                // A null weather value makes equalsIgnoreCase throw, and the catch leaves the
                // field empty.
                if(!audit.getWeather().equalsIgnoreCase("")) {
                    weather.setText(audit.getWeather());
                }
            }catch(Exception e){}
        }

        // Added after the initial setText, so loading the stored value does not start a save.
        weather.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {

                // Saved without leading or trailing spaces, e.g. " sunny " becomes "sunny".
                String tempstring  = weather.getText().toString().trim();

                if(audit != null){
                    audit.setWeather(tempstring);
                    // The host and the save task get the same object, so all three fields travel
                    // together in every save.
                    auditCallback.updateAudit(audit);

                    SaveItem task = new SaveItem(context, audit);
                    // Each keystroke starts its own task, and each saves the whole audit, not only
                    // the weather.
                    task.execute();
                }
            }

        });

        weather.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.jrm_weather) {
                    // The parent is kept from intercepting touches on this field until ACTION_UP,
                    // so the field can scroll its own text. Returning false keeps normal EditText
                    // handling.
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

        final EditText title = (EditText) v.findViewById(R.id.form_title);

        if(audit!= null)
        {
            try {
                // The title has an explicit null check, and the surrounding catch still covers any
                // other failure.
                if(audit.getTitle() != null && !audit.getTitle().equalsIgnoreCase("")) {
                    title.setText(audit.getTitle());
                }
            }catch(Exception e){}
        }

        try {
            // Posting runs the scroll later on the main thread, after the view is laid out, so
            // title.getTop() gives its real offset instead of 0.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Only the vertical position changes, and x stays 0.
                    scroll_view.scrollTo(0, title.getTop());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {

                String tempstring  = title.getText().toString().trim();

                if(audit != null){
                    // Written into the shared audit before the host is notified, so the host sees
                    // the new title.
                    audit.setTitle(tempstring);
                    auditCallback.updateAudit(audit);

                    SaveItem task = new SaveItem(context, audit);
                    // As with weather, one full-audit save is started per change.
                    task.execute();
                }
            }

        });

        title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_title) {
                    // Same parent-intercept lock as the weather field, released on ACTION_UP.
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

        final EditText objective = (EditText) v.findViewById(R.id.form_objective);

        if(audit!= null)
        {
            try {
                // No null check here, so a null objective is handled only by the catch below.
                if(!audit.getObjective().equalsIgnoreCase("")) {
                    objective.setText(audit.getObjective());
                }
            }catch(Exception e){}
        }

        objective.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {

                String tempstring  = objective.getText().toString().trim();

                if(audit != null){
                    // The trimmed objective replaces the stored one, and the host and save task
                    // then receive the updated audit.
                    audit.setObjective(tempstring);
                    auditCallback.updateAudit(audit);

                    SaveItem task = new SaveItem(context, audit);
                    task.execute();
                }
            }

        });

        objective.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.form_objective) {
                    // Same parent-intercept lock as the other fields, so a long objective can
                    // scroll inside the box.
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

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            titleCallback = (updateTitle) activity;
            // Both casts share one catch, so a host missing either interface fails at attach time.
            auditCallback = (doUpdateAudit) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public interface updateTitle{
        void doTitle(String title);
    }

    public interface doUpdateAudit{
        /**
         * Called on every edit with the shared audit object.
         */
        void updateAudit(UP_JRM_job_risk auditItem);
    }

    /**
     * Saves one audit through Helper_UP_JRM_JobRisk.Update off the UI thread. A new instance is
     * needed per save because an AsyncTask runs only once.
     */
    private class SaveItem extends AsyncTask<Void, Void, String> {
        Context context;
        UP_JRM_job_risk item;

        SaveItem(Context context, UP_JRM_job_risk item){
            this.context = context;
            this.item = item;
        }

        @Override
        public String doInBackground(Void... arg0) {

            // The context stored in the task is the fragment's activity, captured when
            // onCreateView ran.
            Helper_UP_JRM_JobRisk.Update(context, item);

            return "SUCCESS";
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }
}
