/*
 * Lists STK_alt_unit_up entries in a RecyclerView. Each row shows the label, the quantity and an
 * editable number. Typing a valid integer writes it into that entry and passes the whole list to
 * the TypeAdapterListener. Each holder keeps its TextWatcher so the watcher can be detached before
 * the row is rebound; otherwise the new text would be written into the entry the row showed
 * before. A touch listener keeps a scrolling parent from taking gestures that start inside the
 * number field.
 */
package com.tormevel.flexsummary.flexstock.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.data.stock.STK_alt_unit_up;

import java.util.ArrayList;
import java.util.List;

public class TypeRecycleViewAdapter extends RecyclerView.Adapter<TypeRecycleViewAdapter.ViewHolder> {

    private Context context;
    private TypeAdapterListener listener;
    /**
     * Held by reference, not copied: edits change the caller's entries in place, and changes the
     * caller makes to the list need a notify call before they show.
     */
    private List<STK_alt_unit_up> typeListFiltred;

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    SparseBooleanArray itemStateArray;
    private String  typeid = "";
    int row_index=-1;
    int selected_position = 0;
    boolean cliked = false;
    ArrayList<STK_alt_unit_up> up = new ArrayList<STK_alt_unit_up>();
    boolean clicked;


    public TypeRecycleViewAdapter(Context context, List<STK_alt_unit_up> typeListFiltred, TypeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.typeListFiltred = typeListFiltred;
        itemStateArray = new SparseBooleanArray();
        clicked = clicked;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView vName;
        public EditText vNumber;
        public TextView vAltUnit;
        public RelativeLayout vMaster;
        /**
         * Kept on the holder so the next bind can remove it before setting the new text.
         */
        public TextWatcher vNumberWatcher;


        public ViewHolder(View v) {
            super(v);

            vName = v.findViewById(R.id.textName);
            vNumber = v.findViewById(R.id.editNumber);
            vAltUnit = v.findViewById(R.id.text_alt_unit);
            vMaster = (RelativeLayout) v.findViewById(R.id.master);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_alt_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final STK_alt_unit_up type = typeListFiltred.get(position);
        holder.vName.setText("" + type.getLabel());
        holder.vAltUnit.setText("" + type.getQuantity());
        // Removing first matters: setText below would otherwise fire the old watcher, which is
        // bound to the previous entry, and write this row's number into it.
        if (holder.vNumberWatcher != null) {
            holder.vNumber.removeTextChangedListener(holder.vNumberWatcher);
        }
        holder.vNumber.setText("" +  typeListFiltred.get(position).getNumber());
        // The tag is the entry shown in this row; this adapter never reads it back.
        holder.vNumber.setTag(type);

        holder.vNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Empty text or non-digits such as "" or "3a", and values outside int range,
                    // throw NumberFormatException; the entry then keeps its old number and the
                    // listener is not called.
                    int integer_number = Integer.parseInt(holder.vNumber.getText().toString().trim());
                    type.setNumber(integer_number);
                    // Runs on every valid change, for example once per typed digit, and always
                    // passes the full list, not just the changed entry.
                    listener.onTypeSelected(typeListFiltred);
                } catch (NumberFormatException nfe) {
                      nfe.printStackTrace();
                }
            }
        };
        holder.vNumber.addTextChangedListener(holder.vNumberWatcher);

        holder.vNumber.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (view.getId() == R.id.editNumber) {
                    // While a finger is down in the field, the parent may not intercept the touch,
                    // so a scrolling parent cannot steal the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking keeps only the action code and drops the pointer-index bits; on
                    // ACTION_UP, interception is allowed again.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // the cursor.
                return false;
            }
        });

    }


    @Override
    public int getItemCount() {
       // The count is read straight from the shared list, so it follows any change made to that
       // list.
       return typeListFiltred.size();
    }

    /**
     * Implemented by the host screen, which receives the list after each valid edit.
     */
    public interface TypeAdapterListener {

        void onTypeSelected(List<STK_alt_unit_up> items);
    }



}
