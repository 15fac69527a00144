/*
 * Inflates the stock control layout and hides its submit button when the int argument "source"
 * equals 6.
 */
package com.tormevel.flexsummary.flexstock.assignment.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.BaseFragment;

public class Stock_Control extends BaseFragment {

    private Activity context;
    int source = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;

        context = getActivity();


        Bundle bundle = getArguments();

        if (bundle != null){

            // Without arguments or without the key, source keeps its field default of 0, so the
            // button stays visible.
            source = bundle.getInt("source",source);
        }


        view = inflater.inflate(R.layout.stock_control, container,false);
        Button button = (Button) view.findViewById(R.id.button_submit);

        // GONE also removes the button's space from the layout.
        if (source == 6){

            button.setVisibility(View.GONE);
        }



        return view;
    }
}
