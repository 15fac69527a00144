/*
 * Feeds an expandable list from a list of MenuParent groups: each group's title is a header row,
 * and its children come from a map when getType() is 1 and from a plain list otherwise. The count,
 * lookup and view methods all make the same type check, so they stay aligned. For map groups, a
 * child position indexes a list built from the map's key set; the row shows the value and keeps
 * the key in its tag.
 */
package com.tormevel.flexsummary.flexlibrary.ui.menu;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.models.MenuParent;

import java.util.ArrayList;

public class MenuListAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is used directly, not copied, so the group count and contents follow
     * whatever that list holds when the view asks.
     */
    private ArrayList<MenuParent> mParent;
    private LayoutInflater inflater;

    public MenuListAdapter(Context context, ArrayList<MenuParent> parent){
        this.mParent = parent;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getGroupCount() {
        return this.mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Type 1 groups count map entries, and a null map counts as 0 children; any other type
        // returns the size of its children list.
        if (this.mParent.get(groupPosition).getType() == 1)//return size of the map for this parent
            if(this.mParent.get(groupPosition).getMapArrayChildren()!=null)
        return this.mParent.get(groupPosition).getMapArrayChildren().size();
        else
                return 0;
        else
            return this.mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.mParent.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (this.mParent.get(groupPosition).getType() == 1){

            // The keys are copied into a list so that a position can pick one. For example, with
            // keys a, b, c in keySet order, childPosition 1 returns the value stored under b.
            ArrayList<String> strings = new ArrayList<>(this.mParent.get(groupPosition).getMapArrayChildren().keySet());
            return this.mParent.get(groupPosition).getMapArrayChildren().get(strings.get(childPosition));
        }else {
            return this.mParent.get(groupPosition).getArrayChildren().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group 3 has id 3, and child ids repeat from group to group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null){
            // A layout is inflated only when there is no recycled row; a recycled row is simply
            // rebound below.
            vi = inflater.inflate(R.layout.menu_list_item_parent, parent, false);
        }

        TextView txt = (TextView) vi.findViewById(R.id.menu_list_item_parent_text_view);

        txt.setText(getGroup(groupPosition).toString());
        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null){
            vi = inflater.inflate(R.layout.menu_list_item_child, parent, false);
        }

        //if parent type is 1 then this is a map
        TextView text = vi.findViewById(R.id.menu_list_item_text_child);
        if(this.mParent.get(groupPosition).getType() ==1){


            ArrayList<String> strings = new ArrayList<>(this.mParent.get(groupPosition).getMapArrayChildren().keySet());
            text.setText(this.mParent.get(groupPosition).getMapArrayChildren().get(strings.get(childPosition)));
            // The tag carries the map key, so whoever handles the click can tell which entry was
            // picked while the row shows its value.
            text.setTag(""+strings.get(childPosition));
        }
        else{
        text.setText(this.mParent.get(groupPosition).getArrayChildren().get(childPosition));
        }
        if(text.getText()==null)
            text.setText("");

        return vi;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
