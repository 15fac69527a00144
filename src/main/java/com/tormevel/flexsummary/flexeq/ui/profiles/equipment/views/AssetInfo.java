/*
 * Builds a read-only screen of asset details for one equipment record, chosen by the "eqid"
 * fragment argument. onCreateView does all the work in one pass. It inflates the layout and
 * returns it unfilled if no record is found. Otherwise it fills in make, model, serial and dates,
 * resolves the owner and vendor names through subcontractor lookups, shows a parent block when the
 * parent id resolves, and shows the last location with a map thumbnail loaded in the background.
 * Background and heading colours come from the stored connection state, so that state must be
 * readable when the view is built.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.ui.GoogleMapThumbnailAsyncTask;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.Subcontractor;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.BaseFragment;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class AssetInfo extends BaseFragment {

    /**
     * Stays null when the argument id is zero or negative, or when the lookup finds nothing; the
     * view is then returned with only its layout content.
     */
    private EquipmentList aEquipment = null;
    private Activity context;
    ImageView coordinates;
    /**
     * Last known coordinates copied from the record; the code treats an exact zero in both values
     * as having no location.
     */
    double latitude;
    double longitude;
    ImageView iv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ConnectionState aConnection = util_Persist.retrieveConnectionState(context);
        Bundle bundle = getArguments();
        // A missing "eqid" argument reads as 0, which skips the lookup and leaves the equipment
        // null.
        int eqid = bundle.getInt("eqid", 0);
        if (eqid > 0) {
            aEquipment = Helper_EquipmentListRealm.getEquipment(context, eqid);
        }
        View view = inflater.inflate(R.layout.equipment_asset_info, container, false);
        if (aEquipment == null) {
            return view;
        }
        //Set Background//
        ScrollView aScrollView = view.findViewById(R.id.scrollView2);
        // Color.parseColor throws on a string it cannot parse, so the stored colour strings must
        // be in a form it accepts, such as "#RRGGBB".
        aScrollView.setBackgroundColor(Color.parseColor(aConnection.getColour_light_fade()));

        //Asset Information//
        TextView tvMake = view.findViewById(R.id.profile_make);
        TextView tvModel = view.findViewById(R.id.profile_model);
        TextView tvSerial = view.findViewById(R.id.profile_serial);
        TextView tvEndofLife = view.findViewById(R.id.profile_endoflife);
        TextView tvCommissiononDate = view.findViewById(R.id.profile_commissiondate);
        TextView tvAssetOwner = view.findViewById(R.id.profile_assetowner);
        ImageButton tvOpManual = view.findViewById(R.id.profile_opmanual);
        TextView tvVendor = view.findViewById(R.id.profile_vendor);
        TextView tvHeading = view.findViewById(R.id.text_eq_asset_information);
        TextView tvHeading2 = view.findViewById(R.id.text_eq_asset_parent_information);
        TextView tvLastlocationlong = view.findViewById(R.id.profile_lastLocationLang);
        TextView tvLastlocation = view.findViewById(R.id.profile_last_location);
        TextView tvBarcode = view.findViewById(R.id.profile_barcode);
        TextView tvManufactureddate = view.findViewById(R.id.profile_manufacturedate);
        LinearLayout vendor = view.findViewById(R.id.profile_layout_vendor);
        tvMake.setText(aEquipment.getMake());
        tvModel.setText(aEquipment.getModel());
        tvSerial.setText(aEquipment.getSerialno());
        long endoflife = aEquipment.getEndoflife();
        // A single space is the placeholder when no end-of-life date is set, and a zero or
        // negative timestamp counts as unset. For example, 0 leaves " ", while a positive value is
        // formatted by util_Date.getDatePHP.
        tvEndofLife.setText(" ");
        if (endoflife > 0) {
            tvEndofLife.setText(util_Date.getDatePHP(endoflife, "", false));
        }
        long manufacturedDate = aEquipment.getManufacturedate();
        if (manufacturedDate > 0) {
            tvManufactureddate.setText(util_Date.getDatePHP(manufacturedDate, "", false));
        }
        long commissionedDate = aEquipment.getCommissiondate();
        if (commissionedDate > 0) {
            tvCommissiononDate.setText(util_Date.getDatePHP(commissionedDate, "", false));
        }
        // A positive owner id is looked up as a subcontractor. Otherwise the asset is shown as
        // belonging to the current connection's company name. If the subcontractor lookup returns
        // null, the field keeps its layout text.
        if (aEquipment.getActualowner() > 0) {
            Subcontractor aSubcontractor = Helper_Subcontractor.getSubcontractor(getActivity(), aEquipment.getActualowner());
            if (aSubcontractor != null) {
                tvAssetOwner.setText(aSubcontractor.getCompanyname());
            }
        } else {
            aConnection = util_Persist.retrieveConnectionState(getActivity());
            tvAssetOwner.setText(aConnection.getCname());
        }
        String dataManual = aEquipment.getOperatormanual();
        // A usable manual URL is stored on the button's tag so a click handler can open it.
        // Otherwise the button is hidden with INVISIBLE, so it still keeps its space in the
        // layout.
        if (dataManual != "" && URLUtil.isValidUrl(dataManual)) {
            tvOpManual.setTag(dataManual);
        } else {
            tvOpManual.setVisibility(View.INVISIBLE);
        }


        // With no vendor id, the whole vendor row is removed with GONE. With an id that does not
        // resolve, the row stays and shows its layout text.
        if (aEquipment != null && aEquipment.getVendor() > 0) {
            Subcontractor tempVendor = Helper_Subcontractor.getSubcontractor(context, aEquipment.getVendor());
            if (tempVendor != null) {
                tvVendor.setText(tempVendor.getCompanyname());
            }
        } else {
            vendor.setVisibility(View.GONE);
        }

        //Parent Information//
        LinearLayout wrapParent = view.findViewById(R.id.equipment_parent_wrapper);
        TextView tvCategoryParent = view.findViewById(R.id.profile_category_parent);
        TextView tvTypeParent = view.findViewById(R.id.profile_make_parent);
        TextView tvNameParent = view.findViewById(R.id.profile_name2_parent);
        TextView tvModelParent = view.findViewById(R.id.profile_model_parent);
        ImageView tvViewParent = view.findViewById(R.id.profile_view_parent);
        TextView tvHeading2a = view.findViewById(R.id.text_eq_asset_parent_information);

        // The wrapper is made visible only when the parent id resolves to a record. When the id is
        // zero, the wrapper keeps whatever visibility the layout gives it.
        if (aEquipment != null && aEquipment.getParentid() > 0) {
            EquipmentList aParent = Helper_EquipmentListRealm.getEquipment(context, aEquipment.getParentid());
            if (aParent != null) {
                wrapParent.setVisibility(View.VISIBLE);

                GradientDrawable bcg_eq1 = new GradientDrawable();
                bcg_eq1.setCornerRadius(12);
                bcg_eq1.setColor(Color.parseColor(aConnection.getColour_light()));

                tvHeading2a.setTextColor(Color.parseColor(aConnection.getColour_dark()));

                // The parent's id goes on the view icon's tag, so a click handler can find which
                // parent to open.
                tvViewParent.setTag(aParent.getEquipmentlistId());
                tvTypeParent.setText(aParent.getMake());
                tvModelParent.setText(aParent.getModel());
                tvNameParent.setText(aParent.getName());
                EquipmentCategory aGroup = Helper_EquipmentCategory.getGroupForId(context, aParent.getCategory());
                if (aGroup != null) {
                    tvCategoryParent.setText(aGroup.getName());
                    try {
                        GradientDrawable bcg_eq = new GradientDrawable();
                        bcg_eq.setCornerRadius(20);

                        // Category colours are used only when they are exactly seven characters
                        // long, the length of "#RRGGBB". A missing or wrong-length font colour
                        // switches to black text on white, which replaces the rounded background
                        // set just above. Any parse exception is swallowed, leaving whatever
                        // colours were already applied.
                        if (aGroup.getBackground() != null && !aGroup.getBackground().equalsIgnoreCase("") && aGroup.getBackground().length() == 7) {
                            bcg_eq.setColor(Color.parseColor(aGroup.getBackground()));
                            tvCategoryParent.setBackground(bcg_eq);
                        }
                        if (aGroup.getFont() != null && !aGroup.getFont().equalsIgnoreCase("") && aGroup.getFont().length() == 7) {
                            tvCategoryParent.setTextColor(Color.parseColor(aGroup.getFont()));
                        } else {
                            tvCategoryParent.setBackgroundColor(context.getResources().getColor(R.color.white));
                            tvCategoryParent.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                wrapParent.setVisibility(View.GONE);
            }
        }

        //Last Location//
        tvBarcode.setText(aEquipment.getBarcode());
        latitude = aEquipment.getLat();
        longitude = aEquipment.getLon();
        coordinates = view.findViewById(R.id.profile_coordinates_icon);
        // For example, latitude 51.5 and longitude -0.12 display as "51.5  -0.12", and the tag
        // stores "51.5,-0.12" for the coordinates icon.
        tvLastlocationlong.setText(latitude + "  " + longitude);
        iv = view.findViewById(R.id.last_location_map);
        coordinates.setTag(latitude + "," + longitude);
        // The map loads only when both values are non-zero, but the location rows are hidden only
        // when both are zero. So a point such as latitude 0, longitude 30 keeps the rows visible
        // but loads no map.
        if (latitude != 0 && longitude != 0) {
            GoogleMapThumbnailAsyncTask mapAsynTask = new GoogleMapThumbnailAsyncTask(context, iv, latitude + "", longitude + "");
            mapAsynTask.execute();
        }
        if (latitude == 0 && longitude == 0) {
            tvLastlocation.setVisibility(View.GONE);
            tvLastlocationlong.setVisibility(View.GONE);
            coordinates.setVisibility(View.GONE);
        }

        //set List Item Label Color
        GradientDrawable bcg_eq1 = new GradientDrawable();
        bcg_eq1.setCornerRadius(12);
        bcg_eq1.setColor(Color.parseColor(aConnection.getColour_light()));
        // Both section headings take the connection's dark colour, matching the parent heading
        // coloured above.
        tvHeading.setTextColor(Color.parseColor(aConnection.getColour_dark()));
        tvHeading2.setTextColor(Color.parseColor(aConnection.getColour_dark()));

        GradientDrawable bcg_eq = new GradientDrawable();
        bcg_eq.setCornerRadius(12);


        return view;
    }
}
