/*
 * Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker): a dialog to
 * pick two date-times (tab 0, tab 1: e.g. start and end) with day, hour and minute wheels. OK hands
 * both dates to the listener, tab 0 first.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoubleDateAndTimePickerDialog {
    /** The day wheel offers this many days before and after today. */
    private static final int DAYS = 365;

    public interface Listener {
        void onDateSelected(List<Date> dates);
    }

    public static class Builder {
        private final Context context;
        private Listener listener;
        private String title, tab0Text, tab1Text;
        private int minutesStep = 1, mainColor = Color.BLACK;
        private boolean tab1DisplayDays = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder tab0Text(String text) {
            this.tab0Text = text;
            return this;
        }

        public Builder tab1Text(String text) {
            this.tab1Text = text;
            return this;
        }

        public Builder minutesStep(int step) {
            this.minutesStep = step;
            return this;
        }

        public Builder mainColor(int color) {
            this.mainColor = color;
            return this;
        }

        public Builder setTab1DisplayDays(boolean display) {
            this.tab1DisplayDays = display;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows a plain AlertDialog, unlike the library, which shows a bottom sheet.
         */
        public void display() {
            new DoubleDateAndTimePickerDialog(this).show();
        }
    }

    private final Builder b;
    private final Calendar[] tabs = new Calendar[2];
    private final int[] dayIndex = {DAYS, DAYS};
    private final TextView[] tabViews = new TextView[2];
    private final NumberPicker days, hours, minutes;
    private int tab;

    private DoubleDateAndTimePickerDialog(Builder builder) {
        b = builder;
        Context c = b.context;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) / b.minutesStep * b.minutesStep);
        tabs[0] = now;
        tabs[1] = (Calendar) now.clone();
        days = new NumberPicker(c);
        hours = new NumberPicker(c);
        minutes = new NumberPicker(c);
        String[] dayNames = new String[2 * DAYS + 1];
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Calendar d = (Calendar) now.clone();
        d.add(Calendar.DAY_OF_YEAR, -DAYS);
        for (int i = 0; i < dayNames.length; i++, d.add(Calendar.DAY_OF_YEAR, 1)) dayNames[i] = df.format(d.getTime());
        wheel(days, dayNames);
        String[] hourNames = new String[24];
        for (int i = 0; i < 24; i++) hourNames[i] = String.format("%02d", i);
        wheel(hours, hourNames);
        String[] minuteNames = new String[(59 / b.minutesStep) + 1];
        for (int i = 0; i < minuteNames.length; i++) minuteNames[i] = String.format("%02d", i * b.minutesStep);
        wheel(minutes, minuteNames);
    }

    private static void wheel(NumberPicker p, String[] values) {
        p.setMinValue(0);
        p.setMaxValue(values.length - 1);
        p.setDisplayedValues(values);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /** Stores the wheels into the current tab. */
    private void readWheels() {
        dayIndex[tab] = days.getValue();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayIndex[tab] - DAYS);
        tabs[tab].set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                hours.getValue(), minutes.getValue() * b.minutesStep);
    }

    private void showTab(int t) {
        tab = t;
        Calendar cal = tabs[t];
        days.setValue(dayIndex[t]);
        days.setVisibility(t == 1 && !b.tab1DisplayDays ? View.GONE : View.VISIBLE);
        hours.setValue(cal.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(cal.get(Calendar.MINUTE) / b.minutesStep);
        for (int i = 0; i < 2; i++) {
            tabViews[i].setTextColor(i == t ? Color.WHITE : b.mainColor);
            tabViews[i].setBackgroundColor(i == t ? b.mainColor : Color.TRANSPARENT);
        }
    }

    private void show() {
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(c);
        String[] texts = {b.tab0Text, b.tab1Text};
        int pad = (int) (8 * c.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            final int t = i;
            tabViews[i] = new TextView(c);
            tabViews[i].setText(texts[i]);
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setPadding(pad, pad, pad, pad);
            tabViews[i].setOnClickListener(v -> {
                readWheels();
                showTab(t);
            });
            tabRow.addView(tabViews[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabRow);
        LinearLayout wheels = new LinearLayout(c);
        wheels.setGravity(Gravity.CENTER);
        for (NumberPicker p : Arrays.asList(days, hours, minutes)) wheels.addView(p);
        root.addView(wheels);
        showTab(0);
        new AlertDialog.Builder(c)
                .setTitle(b.title)
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    readWheels();
                    if (!b.tab1DisplayDays) {
                        Calendar end = tabs[1];
                        end.set(tabs[0].get(Calendar.YEAR), tabs[0].get(Calendar.MONTH), tabs[0].get(Calendar.DAY_OF_MONTH));
                    }
                    if (b.listener != null) {
                        List<Date> dates = new ArrayList<>();
                        dates.add(tabs[0].getTime());
                        dates.add(tabs[1].getTime());
                        b.listener.onDateSelected(dates);
                    }
                })
                .show();
    }
}
