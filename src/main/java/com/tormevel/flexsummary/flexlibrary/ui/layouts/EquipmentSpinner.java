/*
 * Adapter for equipment rows, each drawn with an identifier label, photo, category header, status
 * shape and owner name, plus a text filter over several fields. getView reuses row views through a
 * holder kept in the view tag. It fills each field from the filtered list and looks up options,
 * categories and owners through helper classes that take the context. The connection state is read
 * once in the constructor and supplies fallback header and text colours. getFilter searches the
 * full list and replaces the filtered list that the views read.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.utils.EquipmentStatus;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EquipmentSpinner extends BaseAdapter  implements Filterable {

    /**
     * Rows currently shown, read by getCount, getItem and getView. It starts as the same list
     * object as equipmentsFull.
     */
    List<EquipmentList> equipmentFilltred;
    Context context;
    int type;
    List<EquipmentList> equipmentsFull ;
    /**
     * Read once at construction. getView reads its light and dark colours whenever a row's
     * category is found, so a stored state is expected by then.
     */
    ConnectionState cState;

    public EquipmentSpinner(Context context, ArrayList<EquipmentList> equipment) {
        this.equipmentFilltred = equipment;
        this.equipmentsFull = equipment;
        this.context = context;
        this.type = type;
        this.cState = util_Persist.retrieveConnectionState(context);
    }

    @Override
    public int getCount(){
        // A null list gives zero rows instead of throwing.
        if (equipmentFilltred != null) {
            return equipmentFilltred.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return equipmentFilltred.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so the same equipment gets a different id after the filter
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final EquipmentList equipment = equipmentFilltred.get(position);

        ViewHolderEquipment mViewHolder;
        // A new view has its children looked up once and cached in a holder on its tag. A recycled
        // view takes the holder back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            mViewHolder = new ViewHolderEquipment();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.equipment_layout, null);


            mViewHolder.category = (TextView) convertView.findViewById(R.id.equipment_listview_category);
            mViewHolder.status = (TextView) convertView.findViewById(R.id.equipment_listview_element_status);
            mViewHolder.assetNo = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_assetno);
            mViewHolder.descript = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_description);
            mViewHolder.owner = (TextView) convertView.findViewById(R.id.equipment_listview_element_table_owner);
            mViewHolder.imgView = (ImageView) convertView.findViewById(R.id.equipment_listview_element_table_photoid);
            mViewHolder.header = (LinearLayout) convertView.findViewById(R.id.header_layout);
            mViewHolder.title_from_to_dots = (ImageView) convertView.findViewById(R.id.title_from_to_dots);
            mViewHolder.title_from_to_dots.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
            // Records the position at first inflation only. It is not updated when the view is
            // reused for another row.
            mViewHolder.position = position;
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolderEquipment) convertView.getTag();
        }

        try{
            // The EQ__ID option picks the label. A value of "1" shows the serial number, and any
            // other value shows the asset number. A null or empty field leaves the label
            // untouched, and an exception from the lookup is ignored.
            String eqOption = Helper_FlexOption.getID(context, "EQ__ID");
            if(eqOption.equalsIgnoreCase("1")){
                if (equipment.getSerialno() !=null&&!equipment.getSerialno().equalsIgnoreCase("")) {
                    mViewHolder.assetNo.setText(equipment.getSerialno());
                }
            }else{
                if (equipment.getAssetno() !=null&&!equipment.getAssetno().equalsIgnoreCase("")) {
                    mViewHolder.assetNo.setText(equipment.getAssetno());
                }
            }
        }catch(Exception e){

        }

        mViewHolder.imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The photo is chosen in this order: a file named after the equipment id in the folder
        // from getPhotoPath(context, 1), then a file named after the category id in the folder
        // from getPhotoPath(context, 7), then the blank equipment drawable. Example: equipment id
        // 42 with category 3 tries 42.jpg first, then 3.jpg.
        String photoPath =util_FileSystem.getPhotoPath(context, 1);
        File dir = new File(photoPath, equipment.getEquipmentlistId() + ".jpg");

        if(dir.exists()) {
            // The file is turned into a content Uri through FileProvider with the app's authority
            // for Glide to load. With disk and memory caches off, a photo replaced under the same
            // file name shows its new content.
            Uri fileUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", dir);
            Glide.with(context)
                    .load(fileUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop()
                            .skipMemoryCache(true))
                    .into(mViewHolder.imgView);
        }else {
            String photoPath1 =util_FileSystem.getPhotoPath(context, 7);
            File dirIcon = new File(photoPath1, equipment.getCategory() + ".jpg");

            if(dirIcon.exists()) {
                Uri fileUri = FileProvider.getUriForFile(context, "com.tormevel.flexsummary", dirIcon);
                Glide.with(context)
                        .load(fileUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .circleCrop()
                                .skipMemoryCache(true))
                        .into(mViewHolder.imgView);

            } else {
               Glide.with(context)
                            .load(R.drawable.ic_blank_eq)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .circleCrop()
                                    .skipMemoryCache(true))
                            .into(mViewHolder.imgView);
            }
        }

        // Category lookup by id. When no category is found, the category text, header colour and
        // label colour are left as they were on the view.
        EquipmentCategory type = Helper_EquipmentCategory.getGroupForId(context, equipment.getCategory());

        if(type!=null) {
            mViewHolder.category.setText(type.getName() + "");
            // The header takes the category background when it is set and parses. Otherwise it
            // takes the connection's light colour.
            if (type.getBackground()!= null && !type.getBackground().equalsIgnoreCase("")) {
                try {
                    mViewHolder.header.setBackgroundColor(Color.parseColor(type.getBackground()));
                } catch (Exception e) {
                    mViewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_light()));
                    e.printStackTrace();
                }
            } else {
                mViewHolder.header.setBackgroundColor(Color.parseColor(cState.getColour_light()));
            }

            // The label text takes the category font colour when it is set and parses. Otherwise
            // it takes the connection's dark colour.
            if (type.getFont()!=null && !type.getFont().equalsIgnoreCase("")) {
                try {
                    mViewHolder.assetNo.setTextColor(Color.parseColor(type.getFont()));
                }catch (Exception e){
                    mViewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_dark()));
                    e.printStackTrace();
                }
            }else{
                mViewHolder.assetNo.setTextColor(Color.parseColor(cState.getColour_dark()));
            }
        }
        try {
            // The status shape is derived from the equipment's active value. Any failure is only
            // logged, and the previous background stays.
            mViewHolder.status.setBackground(EquipmentStatus.getStatusShapeColor(context, equipment.getActive()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A positive actual owner means the owner id is looked up as a subcontractor employee.
        // Otherwise the same owner id is looked up as an employee. In both cases the name shows as
        // "Surname, Firstname", and a missing person shows a single space.
        if(equipment.getActualowner()>0){
            SubEmployee_m sub = Helper_SubEmployee.getSubemployee(context, equipment.getOwner());
            if(sub!=null){
                mViewHolder.owner.setText(sub.getSurname() + ", " + sub.getFirstname());
            }else{
                mViewHolder.owner.setText(" ");
            }
        }else{
            Employee_m emp = Helper_Employee.getEmployee(context, equipment.getOwner());
            if(emp!=null){
                mViewHolder.owner.setText(emp.getSurname() + ", " + emp.getFirstname());
            }else{
                mViewHolder.owner.setText(" ");
            }
        }

        mViewHolder.descript.setText(equipment.getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<EquipmentList> result;
                // An empty query restores the full list. Otherwise a row is kept if its make,
                // model, serial, asset number or description contains the query, ignoring case.
                // A null field never matches.
                if (charString.isEmpty()) {

                    result = equipmentsFull;
                } else {
                    // The query is lower-cased once here so that fieldContains can compare it
                    // against each lower-cased field.
                    String query = charString.toLowerCase();
                    List<EquipmentList> filteredList = new ArrayList<>();
                    for (EquipmentList row : equipmentsFull) {

                        if (fieldContains(row.getMake(), query) || fieldContains(row.getModel(), query) || fieldContains(row.getSerialno(), query) || fieldContains(row.getAssetno(), query) || fieldContains(row.getDescription(), query)){
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is replaced. equipmentsFull stays as the source for the next
                // search.
                equipmentFilltred = (ArrayList<EquipmentList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * True only for a non-null field whose lower-cased text contains the query. The query must
     * already be lower case.
     */
    private static boolean fieldContains(String field, String query) {
        return field != null && field.toLowerCase().contains(query);
    }

    /**
     * Caches a row's child views so that getView can refill a recycled row without looking them up
     * again.
     */
    public static class ViewHolderEquipment {
        ImageView imgView, title_from_to_dots;
        TextView category, status, assetNo, descript , owner;
        LinearLayout header;
        int position;
    }
}
