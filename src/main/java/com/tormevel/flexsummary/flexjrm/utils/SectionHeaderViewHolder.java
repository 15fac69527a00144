/*
 * Holds a section header row for a RecyclerView, looking up its title TextView once when the
 * holder is created rather than on every bind.
 */
package com.tormevel.flexsummary.flexjrm.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView sectionTitle;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        sectionTitle = itemView.findViewById(R.id.textview_section_header);

    }
}
