/*
 * Binds an array of SDS document records to list rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. For each row, getCustomView picks a display name and a file-type icon
 * from the filename's last four characters. It then checks whether a local copy exists under that
 * document id's folder: an existing non-empty copy switches the row to its subscribed look with a
 * size label, and otherwise the row gets the unsubscribed look. Actionable views are tagged with
 * the document id, and the category and expiry text come from helper and date utilities. getView
 * simply forwards to getCustomView.
 */
package com.tormevel.flexsummary.flexssd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.sds.Helper_SDS_Category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_category;
import com.tormevel.flexsummary.flexlibrary.content.model.data.sds.SDS_documents;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.io.File;

public class SDS_FilesAdapter extends ArrayAdapter<SDS_documents> {
    /**
     * Overwritten by every getCustomView call, so it only reflects the most recently bound row.
     */
    int position;
    /**
     * Rebuilt for each row as that document's local folder; like position, it is shared instance
     * state and holds the last bound row's value.
     */
    String fullPath = "";

    Context context;
    SDS_documents[] types;
    int layoutType;
    ConnectionState cState;

    public SDS_FilesAdapter(Context context, int layoutType, SDS_documents[] types) {
        super(context, layoutType, types);
        this.layoutType = layoutType;
        this.types = types;
        this.context = context;
        cState = util_Persist.retrieveConnectionState(context);
    }

    /**
     * Returns a bound row for the given position, reusing the passed row only when its tag already
     * holds a ViewHolder. Otherwise it inflates layoutType without attaching to parent, because
     * the adapter view attaches the returned row itself.
     */
    public View getCustomView(int position, View row, ViewGroup parent) {
        this.position = position;
        final SDS_documents mSDS_documents = types[position];
        ViewHolder viewHolder;
        if (null != row && row.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) row.getTag();
        } else {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutType, parent, false);
            viewHolder.vName = (TextView) row.findViewById(R.id.file_name);
            viewHolder.vOpenText = (TextView) row.findViewById(R.id.text_open);
            viewHolder.vOpenDocument = (ImageView) row.findViewById(R.id.edit_api);
            viewHolder.vSaveDocument = (TextView) row.findViewById(R.id.image_unsubscribed);
            viewHolder.vUnsubscribeDocument = (TextView) row.findViewById(R.id.image_subscribed);
            viewHolder.vTick = (TextView) row.findViewById(R.id.image_subscribed2);
            viewHolder.vOpenSavedDocument = (TextView) row.findViewById(R.id.open_saved_file);
            viewHolder.vdate = (TextView) row.findViewById(R.id.text_date);
            viewHolder.vTextSubscribe = (TextView) row.findViewById(R.id.text_subscibed);
            viewHolder.mainLayout = (LinearLayout) row.findViewById(R.id.main_layout);
            viewHolder.vExpiry = (TextView) row.findViewById(R.id.textExpiry);
            viewHolder.vCategory = (TextView) row.findViewById(R.id.textCategory);
            viewHolder.vVersion = (TextView) row.findViewById(R.id.textVersion);

            row.setTag(viewHolder);
        }

        // Prefers a non-empty display name, falling back to the filename.
        if (mSDS_documents.getName() != null && !mSDS_documents.getName().equalsIgnoreCase("")) {
            viewHolder.vName.setText(mSDS_documents.getName());
        } else if (mSDS_documents.getFilename()!=null) {
            viewHolder.vName.setText(mSDS_documents.getFilename());
        }

        // The length check keeps substring in range: a name of at least four characters yields its
        // last four, e.g. "Sheet.PDF" gives ".PDF", which matches the pdf icon because the
        // comparison ignores case.
        if (mSDS_documents.getFilename()!=null && mSDS_documents.getFilename().length() > 3) {
            viewHolder.vdate.setText("" + mSDS_documents.getFilename());
            String ext = mSDS_documents.getFilename().substring(mSDS_documents.getFilename().length() - 4);
            if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".gif") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".dwg"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.jpg);
            else if (ext.equalsIgnoreCase(".ppt"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.ppt);
            else if (ext.equalsIgnoreCase(".avi"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.avi);
            else if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase("docx"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.doc);
            else if (ext.equalsIgnoreCase(".pdf"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.pdf);
            else if (ext.equalsIgnoreCase(".txt") || ext.equalsIgnoreCase(".msg"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.txt);
            else if (ext.equalsIgnoreCase(".zip"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.zip);
            else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase("xlsx"))
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.xls);
            else
                viewHolder.vOpenDocument.setBackgroundResource(R.drawable.other);
        } else {
            // Null or very short filenames get the pdf icon by default.
            viewHolder.vOpenDocument.setBackgroundResource(R.drawable.pdf);

        }

        // The icon view carries the data file value as its tag and is hidden when there is none.
        if (mSDS_documents.getDatafile() != null && !mSDS_documents.getDatafile().equalsIgnoreCase("")) {
            viewHolder.vOpenDocument.setTag(mSDS_documents.getDatafile());
            viewHolder.vOpenDocument.setVisibility(View.VISIBLE);
        } else
            viewHolder.vOpenDocument.setVisibility(View.GONE);

        // Local copies live at the photo path for type 30, then a folder named by document id,
        // e.g. <base>/57/ for id 57, with the filename inside it; a null filename means there is
        // no file to check.
        fullPath = util_FileSystem.getPhotoPath(context, 30) + "/" + mSDS_documents.getSdsdocumentId() + "/";
        File mFile = mSDS_documents.getFilename() != null ? new File(fullPath, mSDS_documents.getFilename()) : null;
        //if file exists show open option.
        if (mFile != null && mFile.exists() && mFile.length() > 0) {
            viewHolder.vOpenSavedDocument.setVisibility(View.VISIBLE);
            viewHolder.vOpenSavedDocument.setTag(mSDS_documents.getSdsdocumentId());

            viewHolder.vUnsubscribeDocument.setVisibility(View.VISIBLE);
            viewHolder.vTextSubscribe.setText(R.string.PX_subscribed);
            viewHolder.vSaveDocument.setVisibility(View.GONE);
            viewHolder.vTick.setVisibility(View.VISIBLE);
            viewHolder.vOpenText.setVisibility(View.VISIBLE);

            if (mFile.length() > 0) {
                // Size is first computed in megabytes and switched to kilobytes below 1 MB, e.g.
                // 1572864 bytes gives 1.50 MB, while 524288 bytes gives 0.5 MB and is therefore
                // shown as 512.00 KB.
                double file_size = (double) mFile.length() / 1024.0 / 1024.0;
                String file_postfix = " MB";
                if (file_size < 1) {
                    file_size = (double) mFile.length() / 1024;
                    file_postfix = " KB";
                }
                // %.2f formats with the default locale, so the decimal separator can differ
                // between devices.
                String text = String.format("%.2f", file_size) + " " + file_postfix;

                viewHolder.vOpenText.setText(text);
            }
            //if file doesn't exist show subscribe option.
        } else {

            // Each visibility is set in both branches so that a recycled row never keeps the other
            // state's views.
            viewHolder.vUnsubscribeDocument.setVisibility(View.GONE);
            viewHolder.vSaveDocument.setVisibility(View.VISIBLE);
            viewHolder.vOpenSavedDocument.setVisibility(View.GONE);
            viewHolder.vTextSubscribe.setText(R.string.PX_unsubscribed);
            viewHolder.vTick.setVisibility(View.GONE);
            viewHolder.vOpenText.setVisibility(View.GONE);
        }

        // The layout, save and unsubscribe views carry the document id as their tag, letting a
        // click listener that reads the tag find this row's document.
        viewHolder.mainLayout.setTag(mSDS_documents.getSdsdocumentId());
        viewHolder.vSaveDocument.setTag(mSDS_documents.getSdsdocumentId());
        viewHolder.vUnsubscribeDocument.setTag(mSDS_documents.getSdsdocumentId());

        // Prefixing an empty string makes the argument a String, so setText's CharSequence
        // overload is used rather than the resource-id one.
        viewHolder.vVersion.setText("" + mSDS_documents.getRevision());

        // The category is looked up by id on each bind; when there is no match, the view is not
        // updated.
        SDS_category cat = Helper_SDS_Category.getCategory(context, mSDS_documents.getCategoryid());
        if (cat != null)
            viewHolder.vCategory.setText("" + cat.getName());

        // Expiry is a numeric timestamp shown only when positive; otherwise the text is cleared so
        // a reused row shows no old date.
        if (mSDS_documents.getExpiry() > 0)
            viewHolder.vExpiry.setText(util_Date.getDatePHP((long)mSDS_documents.getExpiry(), "", false));
        else
            viewHolder.vExpiry.setText("");

        return row;
    }

    /**
     * Adapter entry point; all binding is done in getCustomView.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Holds the row's child views so that rebinding skips repeated findViewById lookups.
     */
    public static class ViewHolder {
        TextView vName, vOpenText, vOpenSavedDocument, vCategory, vVersion, vdate, vExpiry, vTextSubscribe, vUnsubscribeDocument, vTick, vSaveDocument;
        ImageView vOpenDocument;
        LinearLayout mainLayout;
    }
}
