/*
 * Builds each grid cell in code as a vertical LinearLayout with a 56dp image above a two-line
 * label, and recycles cells through the holder stored as the view tag. getView rebinds every field
 * on each call, so a recycled cell never shows a previous icon. The list passed in is kept rather
 * than copied, so getItems returns the same list that reordering can change.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_LaunchIcon;
import com.tormevel.flexsummary.flexlibrary.content.model.data.LaunchIcon;
import com.tormevel.flexsummary.utilities.Drawable_Util;

import java.util.List;

/**
 * Home screen icon grid (AllAppsFragment). Each cell is tagged with a DragGridItemHolder holding
 * its LaunchIcon, which the drag-and-drop reordering reads; the icon image (item_img_main) is
 * tagged with the launch icon id for the item click. In hide mode every icon is listed, hidden ones
 * faded, and a tap switches an icon between hidden and shown.
 */
public class DragGridAdapter extends BaseAdapter {

    /**
     * The holder's item field is rebound on every getView, so it always matches the icon now shown
     * in that cell.
     */
    public static class DragGridItemHolder {
        public LaunchIcon item;
        ImageView image;
        TextView name;
    }

    private final List<LaunchIcon> items;
    private final Context context;
    /**
     * Fixed for the adapter's life, so switching modes needs a new adapter.
     */
    private final boolean hideMode;

    public DragGridAdapter(List<LaunchIcon> items, Context context, boolean hideMode) {
        this.items = items;
        this.context = context;
        this.hideMode = hideMode;
    }

    public List<LaunchIcon> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the launch icon id rather than the position.
        return items.get(position).getLaunchIconId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragGridItemHolder holder;
        if (convertView == null) {
            int pad = dp(8);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(pad, pad, pad, pad);
            holder = new DragGridItemHolder();
            holder.image = new ImageView(context);
            holder.image.setId(R.id.item_img_main);
            cell.addView(holder.image, new LinearLayout.LayoutParams(dp(56), dp(56)));
            holder.name = new TextView(context);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setMaxLines(2);
            cell.addView(holder.name);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (DragGridItemHolder) convertView.getTag();
        }

        final LaunchIcon icon = items.get(position);
        holder.item = icon;
        // Drawable_Util.getDrawableByName turns the icon name into a drawable resource id.
        holder.image.setImageResource(Drawable_Util.getDrawableByName(icon.getIcon(), context));
        holder.image.setTag(String.valueOf(icon.getLaunchIconId()));
        holder.name.setText(icon.getName());
        // Alpha is set both ways on every bind, so a recycled faded cell returns to full opacity
        // when its new icon is shown.
        convertView.setAlpha(hideMode && icon.getHideIcon() == 1 ? 0.3f : 1f);
        if (hideMode) {
            // The listener captures this position's icon and flips hideIcon from 1 to 0 or from 0
            // to 1. It saves the icon and redraws the grid so the fade updates. A recycled cell
            // gets a fresh listener, so a tap always acts on the icon now bound.
            convertView.setOnClickListener(v -> {
                icon.setHideIcon(icon.getHideIcon() == 1 ? 0 : 1);
                Helper_LaunchIcon.Update(context, icon);
                notifyDataSetChanged();
            });
        }
        return convertView;
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and rounds the result; at density 2.0,
        // dp(56) gives 112.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
