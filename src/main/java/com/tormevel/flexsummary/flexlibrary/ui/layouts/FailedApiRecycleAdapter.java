/*
 * Lists sync records by their search name. Each row has push, export and edit images that report
 * the record's name and an action word to a listener. Row views are reused through a holder kept
 * in the view tag. Click handlers are set again on every getView call, so they carry the record
 * now bound to the row. The edit image is visible only for records whose warning value is 2.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.SyncMaster;

import java.util.ArrayList;

public class FailedApiRecycleAdapter extends BaseAdapter {

    ArrayList<SyncMaster> syncItems;
    Context context;
    int layoutElement;
    Bitmap icon = null;
    int type;
    /**
     * Receives each image click as the record name plus "push", "export" or "edit".
     */
    private OnImageClickListener onImageClickListener;

    public FailedApiRecycleAdapter(Context context, int layoutResourceId, ArrayList<SyncMaster> data, OnImageClickListener onImageClickListener) {
        this.syncItems = data;
        this.context = context;
        this.layoutElement = layoutResourceId;
        this.type = type;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount(){
        // A null list gives zero rows instead of throwing.
        if (syncItems != null) {
            return syncItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return syncItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderEmployee mViewHolder;
        final SyncMaster syncItem = syncItems.get(position);

        // A new view has its children looked up once and cached in a holder on its tag. A recycled
        // view takes the holder back from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolderEmployee();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.push_item, null);

            mViewHolder.vName = (TextView) convertView.findViewById(R.id.api_name);
            mViewHolder.imgExport = (ImageView) convertView.findViewById(R.id.export_api);
            mViewHolder.imgPush = (ImageView) convertView.findViewById(R.id.push_api);
            mViewHolder.imgEdit = (ImageView) convertView.findViewById(R.id.edit_api);
            // Records the position at first inflation only. It is not updated when the view is
            // reused.
            mViewHolder.position = position;
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolderEmployee) convertView.getTag();
        }

        mViewHolder.vName.setText(syncItem.getSearchname());

        // setOnClickListener replaces any earlier listener. A recycled view therefore calls back
        // with this row's name, not the name of the row it was first made for.
        mViewHolder.imgPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onImageClick(syncItem.getName(), "push");
            }
        });

        mViewHolder.imgExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onImageClick(syncItem.getName(), "export");
            }
        });

        mViewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onImageClick(syncItem.getName(), "edit");
            }
        });

        // Visibility is set in both branches because a recycled view may come from a row that
        // showed the edit image. INVISIBLE still keeps the image's space in the layout.
        if(syncItem.getWarning()==2){
            mViewHolder.imgEdit.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.imgEdit.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views between getView calls.
     */
    public static class ViewHolderEmployee {
        TextView vName;
        ConstraintLayout vMaster;
        ImageView imgPush, imgExport, imgEdit;
        int position;
    }

    public interface OnImageClickListener {
        /**
         * apiName carries the record's name. actionName is "push", "export" or "edit".
         */
        void onImageClick(String apiName, String actionName);
    }
}
