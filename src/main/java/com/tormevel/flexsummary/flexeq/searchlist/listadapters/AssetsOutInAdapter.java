/*
 * List adapter that draws one row per DATA_EQ_list item, in one of two date modes chosen by
 * assetIn. Each getView fills a recycled ViewHolder, then resolves the category name and colours,
 * the owner's name, and a date badge from the latest assignment history record. It also sets the
 * asset or serial number according to the EQ__ID option, the name or description, the photo and
 * the status shape. Every row does its own lookups. The ConnectionState colours read at
 * construction are the fallback for any missing or unusable category colour.
 */
package com.tormevel.flexsummary.flexeq.searchlist.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentAssignmentHistory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.realm.RealmResults;

import java.io.File;

public class AssetsOutInAdapter extends ArrayAdapter<DATA_EQ_list> {
    Context mContext;
    int layoutElement;
    /**
     * Theme colours loaded once. colour_dark paints the header and colour_light the asset number
     * whenever the category supplies none.
     */
    ConnectionState cState;
    /**
     * When false, the badge shows the expected return date in red or green. When true, it shows
     * the last assignment's end date.
     */
    boolean assetIn;

    public AssetsOutInAdapter(Context context, int textViewResourceID, RealmResults<DATA_EQ_list> equipItems,boolean assetIn) {
        super(context, textViewResourceID, equipItems);
        this.mContext = context;
        this.layoutElement = textViewResourceID;
        cState = util_Persist.retrieveConnectionState(context);
        this.assetIn = assetIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        DATA_EQ_list item = getItem(position);
        ViewHolder viewHolder;

        Boolean dateFlag = false;

        // The holder caches child views the first time a row is inflated; recycled rows get it
        // back from the tag.
        if (convertView == null) {
            viewHolder = new AssetsOutInAdapter.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutElement, parent,false);

            viewHolder.category = (TextView) convertView.findViewById(R.id.equipment_listview_category);
            viewHolder.assetNo = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_assetno);
            viewHolder.assetName = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_description);
            viewHolder.empName = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_owner);
            viewHolder.header = (LinearLayout)convertView.findViewById(R.id.header_layout);
            viewHolder.due= (TextView) convertView.findViewById(R.id.due_date);
            viewHolder.imgView = (ImageView) convertView.findViewById(R.id.equipment_listview_element_table_photoid);
            viewHolder.eqStatus = (TextView) convertView.findViewById(R.id.equipment_listview_element_status_title_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AssetsOutInAdapter.ViewHolder) convertView.getTag();
        }

        // Text and colours that are set only conditionally are reset first, so a recycled row
        // never keeps the previous item's category name or colours.
        viewHolder.category.setText("");
        viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
        viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
        //some equipment has no category
        if ( item.getCategory() > 0 ) {
            EquipmentCategory equipCat = Helper_EquipmentCategory.getGroupForId(mContext, item.getCategory());
            if (equipCat != null) {
                viewHolder.category.setText(equipCat.getName() + "");
                try {
                    // Only a 7-character value such as "#1A2B3C" is parsed. A value like "1A2B3C"
                    // (6 characters) or an empty one falls back to colour_dark. A 7-character
                    // string that parseColor rejects throws, and the catch applies the same
                    // fallback.
                    if (equipCat.getBackground() != null && !equipCat.getBackground().equalsIgnoreCase("") && equipCat.getBackground().length() == 7) {
                        viewHolder.header.setBackgroundColor(Color.parseColor(equipCat.getBackground()));
                    } else {
                        viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                    }
                } catch (Exception e) {
                    viewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_dark()));
                }
                try {
                    // The font colour follows the same 7-character rule, falling back to
                    // colour_light.
                    if (equipCat.getFont() != null && !equipCat.getFont().equalsIgnoreCase("") && equipCat.getFont().length() == 7) {
                        viewHolder.assetNo.setTextColor(Color.parseColor(equipCat.getFont()));
                    } else {
                        viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                    }
                } catch (Exception e) {
                    viewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_light()));
                }
            }
        }
        // A positive actualowner switches the lookup to the subcontractor employee table. Both
        // branches pass getOwner as the id, and a person who isn't found shows the unassigned
        // text.
        if ( item.getActualowner() > 0 ) {
            SubEmployee_m s = Helper_SubEmployee.getSubemployee(mContext, item.getOwner());
            if (s != null) {

                viewHolder.empName.setText(s.getSurname() + ", " + s.getFirstname());
            } else {
                viewHolder.empName.setText(mContext.getString(R.string.PX_unassigned));
            }

        } else {
            //0
            Employee_m e = Helper_Employee.getEmployee(mContext, item.getOwner());
            if (e != null) {

                viewHolder.empName.setText(e.getSurname() + ", " + e.getFirstname());
            } else {
                viewHolder.empName.setText(mContext.getString(R.string.PX_unassigned));
            }
        }

        // Latest assignment history record for this equipment, or null; both date modes read it.
        EquipmentAssignmentHistory eh = Helper_EquipmentAssignmentHistory.getEQLast(mContext, item.getEquipmentlistId());

        if(!assetIn) {
            if (eh != null) {
                viewHolder.due.setVisibility(View.VISIBLE);
                viewHolder.due.setText(util_Date.getDatePHP(eh.getEx_return(), "", dateFlag));
                // Both sides are in seconds. An ex_return of 1000 with a clock at 1500 is past and
                // shows red; an ex_return of 2000 shows green.
                if (eh.getEx_return() < (System.currentTimeMillis() / 1000L)) {
                    viewHolder.due.setBackgroundResource(R.drawable.circle_red);
                } else {
                    viewHolder.due.setBackgroundResource(R.drawable.circle_green);
                }
            }else{
                // INVISIBLE keeps the badge's space, so row layouts stay aligned.
                viewHolder.due.setVisibility(View.INVISIBLE);
            }
        }else{
            if(eh !=null){
                // An enddate of 0 shows the unknown text. No history at all shows never on an
                // orange badge.
                if(eh.getEnddate()>0){
                    viewHolder.due.setText(util_Date.getDatePHP(eh.getEnddate(), "", dateFlag));
                }else{
                    viewHolder.due.setText(mContext.getResources().getString(R.string.PX_unknown));
                }
                viewHolder.due.setBackgroundResource(R.drawable.circle_green);
            }else{
                viewHolder.due.setText(mContext.getResources().getString(R.string.PX_never));
                viewHolder.due.setBackgroundResource(R.drawable.circle_orange);
            }
        }


        // A blank placeholder, so a recycled row doesn't keep the previous asset number when the
        // chosen field is empty.
        viewHolder.assetNo.setText(" ");
        try {
            // Option value "1" selects the serial number, and any other value selects the asset
            // number. An exception here, such as from a null option, is caught and leaves the
            // blank.
            String eqOption = Helper_FlexOption.getID(mContext, "EQ__ID");
            if (eqOption.equalsIgnoreCase("1")) {
                //USE SERIAL NO
                if ((item.getSerialno() != null) && (!item.getSerialno().equalsIgnoreCase("")))
                    viewHolder.assetNo.setText(item.getSerialno());
            } else {
                if ((item.getAssetno() != null) && (!item.getAssetno().equalsIgnoreCase("")))
                    viewHolder.assetNo.setText(item.getAssetno());
            }
        }catch (Exception e){

        }



        //Describe the instrument
        if(!item.getName().equalsIgnoreCase("")){
            // A non-empty name is shown; an empty name falls back to the description.
            viewHolder.assetName.setText("" + item.getName());
        }else {
            viewHolder.assetName.setText("" + item.getDescription());
        }

        //get images
        viewHolder.imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Photo lookup order: first <equipmentlistId>.jpg (e.g. 42.jpg) in the directory
        // getPhotoPath gives for 1. Next, when category > 0, <category>.jpg in the directory it
        // gives for 7. Last, the bundled ic_blank_eq drawable.
        String myPhotoPath = util_FileSystem.getPhotoPath(mContext,1);
        String myPhotoName = item.getEquipmentlistId()+".jpg";
        File equipmentPhoto = new File(myPhotoPath,myPhotoName);
        if(equipmentPhoto.exists()){
            // FileProvider with authority "com.tormevel.flexsummary" turns the file into a content
            // URI for Glide.
            Uri uri = FileProvider.getUriForFile(mContext,"com.tormevel.flexsummary",equipmentPhoto);

            // Both disk and memory caching are off, so a photo replaced under the same file name
            // is loaded fresh each time the row is drawn.
            Glide.with(mContext).load(uri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true)
                    )
                    .into(viewHolder.imgView);
        } else {
            if(item.getCategory()>0) {
                String myPhotoPathCAT = util_FileSystem.getPhotoPath(mContext,7);
                String myPhotoNameCAT = item.getCategory()+".jpg";
                File categoryPhoto = new File(myPhotoPathCAT,myPhotoNameCAT);
                if(categoryPhoto.exists()) {
                    Uri uri = FileProvider.getUriForFile(mContext,"com.tormevel.flexsummary",categoryPhoto);

                    Glide.with(mContext).load(uri)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(viewHolder.imgView);
                } else {
                    int imageResource = R.drawable.ic_blank_eq;
                    Glide.with(mContext).load(imageResource)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true)
                            )
                            .into(viewHolder.imgView);
                }
            }else{
                int imageResource = R.drawable.ic_blank_eq;
                Glide.with(mContext).load(imageResource)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true)
                        )
                        .into(viewHolder.imgView);
            }

        }
        // The status shape's colour comes from EquipmentStatus for the item's active value.
        viewHolder.eqStatus.setBackground(EquipmentStatus.getStatusShapeColor(mContext, item.getActive()));

        rowView = convertView;
        return rowView;
    }

    /**
     * One holder per inflated row, stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView category;
        public TextView assetNo;
        public TextView empName;
        public TextView assetName;
        public TextView due;
        public LinearLayout header;
        public ImageView imgView;
        public TextView eqStatus;
    }

}
