/*
 * Binds a list of training-record groups to an expandable list. Each SupplierTrainingParent
 * supplies a group title and an ArrayList of SubEmployeeTrainingRecord children, and group and
 * child positions index straight into those lists. Group rows are tinted from the stored
 * ConnectionState colours, which are read again on every bind. Child rows show the certificate
 * number, an expiry badge, the completion date, and the employee's name and photo looked up by
 * employee id, plus a certificate button that appears only for a valid URL. Every field of a child
 * row is set on each bind, so a recycled view never keeps values from the row it showed before.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.listadapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployeeTrainingRecord;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;
import java.util.ArrayList;

public class SupplierTrainingAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Stored as given, so counts and lookups read the caller's list live on every call.
     */
    private ArrayList<SupplierTrainingParent> mParent;
    private Context context;
    public SupplierTrainingAdapter(Context context, ArrayList<SupplierTrainingParent> parent) {
        this.mParent = parent;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mParent.get(groupPosition).getArrayChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParent.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParent.get(groupPosition).getArrayChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so an item's id follows its place in the list rather than the
        // record itself.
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

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.supplier_item_parent,parent,false);
        }
        // Colours come from the persisted ConnectionState and go through Color.parseColor, which
        // throws IllegalArgumentException if a stored string is not a recognised colour format.
        ConnectionState cs = util_Persist.retrieveConnectionState(context);

        TextView tv = (TextView) convertView.findViewById(R.id.menu_list_item_parent_text_view);
        tv.setText(getGroup(groupPosition).toString());

        // A new drawable is built on each bind, giving the title a 12-pixel corner radius with the
        // light colour behind the dark text.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius( 12);

        gd.setColor(Color.parseColor(cs.getColour_light()));
        tv.setBackground(gd);
        tv.setTextColor(Color.parseColor(cs.getColour_dark()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.supplier_training_item_child,parent,false);
        }

        SubEmployeeTrainingRecord td = mParent.get(groupPosition).getArrayChildren().get(childPosition);

        TextView tv0 = (TextView) convertView.findViewById(R.id.row_employee);
        TextView tv1 = (TextView) convertView.findViewById(R.id.row_employee_training_certificateno);
        TextView tv2 = (TextView) convertView.findViewById(R.id.row_employee_training_expiry);
        TextView tv3 = (TextView) convertView.findViewById(R.id.row_employee_training_complete);

        ImageButton ib0 = (ImageButton) convertView.findViewById(R.id.row_employee_training_certificate);
        ImageView iv0 = (ImageView) convertView.findViewById(R.id.sel_preview_photoID);

        tv1.setText(td.getCertno());

        // Expiry is in seconds since the epoch. Zero or less means the training never expires, and
        // the row gets a green badge with the non-expiring label.
        if(td.getExpiry() > 0){
            tv2.setText(util_Date.getDatePHP(td.getExpiry(),"",false));
            // The current time is also in seconds. For example, an expiry of 1000 against a now of
            // 999 is green, while 999 against 1000, or an exact match, is red.
            Long tsLong = System.currentTimeMillis()/1000;
            if(td.getExpiry() > tsLong) {
                tv2.setBackgroundResource(R.drawable.circle_green);
            }else{
                tv2.setBackgroundResource(R.drawable.circle_red);
            }
        }else{
            tv2.setBackgroundResource(R.drawable.circle_green);
            tv2.setText(context.getResources().getString(R.string.PX_non_expiring));

        }

        // A completion date of zero or less shows blank, which also clears text left over from a
        // recycled row.
        if(td.getDatecompleted() > 0){
            tv3.setText(util_Date.getDatePHP(td.getDatecompleted(),"",false));
        }else{
            tv3.setText("");
        }

        // Cleared first so that, when the employee lookup returns null, a recycled row does not
        // keep the previous employee's name.
        tv0.setText("");
        SubEmployee_m sub =  Helper_SubEmployee.getSubemployee(context,  td.getEmployeeid());
        if(sub !=  null){
            tv0.setText(sub.getSurname() + ", " + sub.getFirstname());

            iv0.setScaleType( ImageView.ScaleType.FIT_CENTER);
            // The photo file is named <subemployeeId>.jpg in the photo directory, so id 42 reads
            // 42.jpg. A missing file, like a missing employee, falls back to the blank-employee
            // drawable.
            String _sPhotoPath = util_FileSystem.getPhotoPath(context, 3);
            File file = new File(_sPhotoPath,sub.getSubemployeeId() +".jpg");
            Uri photoURI = null;
            if (file.exists()){
                // The file is exposed as a content URI through FileProvider under this authority.
                // getUriForFile throws IllegalArgumentException if the file lies outside the
                // provider's configured paths.
                photoURI =  FileProvider.getUriForFile(context,"com.tormevel.flexsummary",file);
                // Both Glide caches are turned off, so each bind reads the file as it is now and a
                // photo replaced under the same name shows at once.
                Glide.with(context).load(photoURI).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(iv0);
            }else{
                Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(iv0);

            }
        }else{
            Glide.with(context).load(R.drawable.ic_blank_employee).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().skipMemoryCache(true)).into(iv0);
        }


        if(td.getCertificate() !=  "" && URLUtil.isValidUrl(td.getCertificate())){
            ib0.setVisibility(View.VISIBLE);
            // The tag holds this row's certificate URL. It is set again on each bind because the
            // button is recycled along with the row.
            ib0.setTag(td.getCertificate());
        }else{
            // INVISIBLE rather than GONE keeps the button's space, so rows with and without a
            // certificate line up the same way.
            ib0.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }



    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
