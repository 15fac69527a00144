package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.safety.Helper_WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.si.Helper_SI_WeeklyAnswer;
import com.tormevel.flexsummary.flexlibrary.content.model.data.safety.WeeklyQuestions;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.si.UP_SI_WeeklyAnswer;
import com.tormevel.flexsummary.utilities.BaseFragment;

import java.util.Arrays;

/**
 * The questions of a weekly inspection ("iid"), one row per answer record. Each is answered good,
 * bad or not applicable, stored at once as result 1, 2 or 3 (0 = not answered yet, which the
 * finish step reports). A "sid" argument scrolls to that question.
 */
public class SectionQuestions extends BaseFragment {

    public static final int GOOD = 1, BAD = 2, NA = 3;

    updateTitle tCallback;
    updateAction aCallback;

    public interface updateTitle {
        void doTitle(String title);
    }

    public interface updateAction {
        void processActionBack(long id, int item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();
        tCallback.doTitle(getString(R.string.PX_questions));
        UP_SI_WeeklyAnswer[] answers = Helper_SI_WeeklyAnswer.getPush(context, getArguments().getInt("iid", 0));
        if (answers == null || answers.length == 0) {
            View view = inflater.inflate(R.layout.list_error, container, false);
            ((TextView) view.findViewById(R.id.error_box)).setText(getString(R.string.PX_no_records));
            return view;
        }
        View view = inflater.inflate(R.layout.list_folding, container, false);
        ListView list = view.findViewById(R.id.listview);
        list.setAdapter(new AnswerAdapter(context, answers));
        int sid = getArguments().getInt("sid", 0);
        for (int i = 0; i < answers.length; i++) if (answers[i].getSectionid() == sid) list.setSelection(i);
        return view;
    }

    private static class AnswerAdapter extends ArrayAdapter<UP_SI_WeeklyAnswer> {

        AnswerAdapter(Context context, UP_SI_WeeklyAnswer[] answers) {
            super(context, R.layout.weekly_inspection_questions, Arrays.asList(answers));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UP_SI_WeeklyAnswer answer = getItem(position);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.weekly_inspection_questions, parent, false);
            WeeklyQuestions question = Helper_WeeklyQuestions.getId(getContext(), answer.getSectionid());
            if (question != null) ((TextView) row.findViewById(R.id.question_question_title)).setText(question.getName());
            final RadioButton[] buttons = {row.findViewById(R.id.question_good), row.findViewById(R.id.question_bad), row.findViewById(R.id.question_na)};
            final int[] wrappers = {R.id.question_good_wrapper, R.id.question_bad_wrapper, R.id.question_na_wrapper};
            for (int i = 0; i < buttons.length; i++) {
                final int result = i + 1;
                final RadioButton button = buttons[i];
                button.setChecked(answer.getResult() == result);
                row.findViewById(wrappers[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.setChecked(true);
                    }
                });
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                        if (!isChecked) return;
                        for (RadioButton other : buttons) if (other != b) other.setChecked(false);
                        answer.setResult(result);
                        Helper_SI_WeeklyAnswer.Update(getContext(), answer);
                    }
                });
            }
            return row;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tCallback = (updateTitle) activity;
        aCallback = (updateAction) activity;
    }
}
