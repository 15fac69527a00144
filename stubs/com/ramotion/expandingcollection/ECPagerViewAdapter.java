/*
 * Stand-in for Ramotion's expanding-collection (com.ramotion.expandingcollection): builds one card
 * per ECCardData for an ECPagerView. Each card is a head (filled by instantiateCard) above a list
 * that shows while the card is expanded; the page key is the card's data object.
 */
package com.ramotion.expandingcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class ECPagerViewAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final List<ECCardData> dataset;

    public ECPagerViewAdapter(Context context, List<ECCardData> dataset) {
        this.inflater = LayoutInflater.from(context);
        this.dataset = dataset;
    }

    public abstract void instantiateCard(LayoutInflater inflaterService, ViewGroup head, ListView list, ECCardData data);

    @Override
    public int getCount() {
        return dataset.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ECCardData data = dataset.get(position);
        Context context = container.getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        FrameLayout head = new FrameLayout(context);
        Integer background = data.getHeadBackgroundResource();
        if (background != null) head.setBackgroundResource(background);
        card.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ListView list = new ListView(context);
        list.setVisibility(View.GONE);
        card.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        card.setOnClickListener(v -> ECPagerView.setExpanded(card, true));
        instantiateCard(inflater, head, list, data);
        card.setTag(data);
        container.addView(card);
        return data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == object) {
                container.removeViewAt(i);
                return;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.getTag() == object;
    }
}
