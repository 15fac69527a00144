/*
 * Binds a list of CustomFile entries to rows of one inflated layout, each holding three
 * alternative sections: a local file row, a local image row and an online file row.
 * onBindViewHolder hides every section, then shows one chosen by the entry's __type (100 means
 * local) and its media type. It fills in text, icons and visibility, and stores item identifiers
 * in view tags instead of attaching listeners here. Delete controls appear only when the
 * permission check run once in the constructor set deleteOption. For online entries, a file lookup
 * in a photo directory decides between download controls and open, update and delete controls.
 */
package com.tormevel.flexsummary.flextask.ui.task.Views.Layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flextask.ui.tempTask.models.CustomFile;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.util.List;

 public class FileAdapterRecycle extends RecyclerView.Adapter<FileAdapterRecycle.ViewHolder>{
	 /**
	  * Overwritten on every bind, so it holds the position bound most recently, not that of any
	  * particular visible row.
	  */
	 int pp;
	private Context context;
	private AdapterCallback mAdapterCallback;
	private List<CustomFile> types;
	/**
	 * Fixed at construction, so a later change in permission reaches the rows only through a new
	 * adapter.
	 */
	boolean deleteOption = false;

	public FileAdapterRecycle(Context context, List<CustomFile> types, AdapterCallback mAdapterCallback2) {
		this.context = context;
		this.types = types;
		this.mAdapterCallback = mAdapterCallback2;
		// The check's arguments are used as they stand; its result is read once here rather than
		// on each bind.
		if (util_Permissions.checkP(context, "WO", 3)){
			deleteOption = true;
		}
	}
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; passing parent still
		// lets the XML layout params apply.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.task_view_files_2, parent, false);
		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		CustomFile file = types.get(position);
		this.pp = position;
		// Holders are recycled, so all sections are hidden first; otherwise a row that last showed
		// an image would keep showing it beneath a file.
		holder.imageRow.setVisibility(View.GONE);
		holder.fileRowLocal.setVisibility(View.GONE);
		holder.fileRow.setVisibility(View.GONE);
		holder.vEdit.setVisibility(View.GONE);

		// FILE OR IMAge?
		if (file.get__type() == 100){
			// LOCAL FILE
			if ((file.getFilename() != null && !file.getFilename().equalsIgnoreCase("")) && file.getMediaType() > 0){

				// Reached for a local entry with a non-empty filename and mediaType above 0; a
				// local entry matching neither this nor the image test leaves every section
				// hidden.
				holder.fileRowLocal.setVisibility(View.VISIBLE);
				holder.fileRow.setVisibility(View.GONE);
				// The original filename replaces the stored filename on screen whenever it is
				// non-empty.
				holder.vFilenameLocal.setText(file.getFilename());
				if (file.getOrginalfilename() != null && !file.getOrginalfilename().equalsIgnoreCase(""))
					holder.vFilenameLocal.setText(file.getOrginalfilename());
				// Tag format is "filename/referenceID", e.g. "scan.pdf/42".
				holder.vFileViewLocal.setTag(file.getFilename() + "/" + "" + file.getReferenceID());
				holder.vFileViewLocal.setVisibility(View.VISIBLE);
				if (deleteOption){
					holder.actionDelete.setVisibility(View.VISIBLE);
					holder.vFileDeleteLocal.setTag(file.getFilename() + "/" + "" + file.getReferenceID());
				}
			}
			// LOCAL IMAGE
			else if((file.getFiledata() != null && !file.getFiledata().equalsIgnoreCase("")) && file.getMediaType() == 0){

				// Local image: empty filedata or a non-zero mediaType never lands here.
				holder.imageRow.setVisibility(View.VISIBLE);
				// The bitmap comes from the entry's filedata string through
				// util_Photo.decodeImage.
				holder.vImage.setImageBitmap(util_Photo.decodeImage(file.getFiledata()));
				holder.imageRow.setVisibility(View.VISIBLE);

				if (deleteOption){
					holder.actionDeleteImage.setVisibility(View.VISIBLE);
					// Tag format is "type_referenceID", e.g. "100_42" for a local image with
					// reference 42.
					holder.actionDeleteImage.setTag(file.get__type()+"_"+file.getReferenceID());
				}
				holder.vEdit.setTag(file.get__type() +"_"+ file.getReferenceID());
				holder.vEdit.setVisibility(View.VISIBLE);

			}

		}
		// ONLINE FILE
		else{
			// Every entry whose __type is not 100 is treated as an online file.
			holder.fileRowLocal.setVisibility(View.GONE);
			holder.fileRow.setVisibility(View.VISIBLE);

			String extension_src;
			String fileName = file.getFilename();
			try{
				// The extension keeps its dot, e.g. "Report.PDF" gives ".PDF", compared
				// case-insensitively below; a name without a dot makes substring(-1) throw, and a
				// null name throws too, both ending with "".
				extension_src = fileName.substring(fileName.lastIndexOf("."));
			}catch(Exception e){
				extension_src = "";
				e.printStackTrace();
			}

			// .dwg shares the jpg icon; an empty or unlisted extension falls through to the
			// "other" icon.
			if(extension_src.equalsIgnoreCase(".jpg") || extension_src.equalsIgnoreCase(".gif") || extension_src.equalsIgnoreCase(".png") || extension_src.equalsIgnoreCase(".dwg")){
				holder.vURL.setBackgroundResource(R.drawable.jpg);
			}else if(extension_src.equalsIgnoreCase(".ppt")){
				holder.vURL.setBackgroundResource(R.drawable.ppt);
			}
			else if(extension_src.equalsIgnoreCase(".avi")){
				holder.vURL.setBackgroundResource(R.drawable.avi);
			}
			else if(extension_src.equalsIgnoreCase(".doc") || extension_src.equalsIgnoreCase(".docx")){
				holder.vURL.setBackgroundResource(R.drawable.doc);
			}
			else if(extension_src.equalsIgnoreCase(".pdf")){
				holder.vURL.setBackgroundResource(R.drawable.pdf);
			}
			else if(extension_src.equalsIgnoreCase(".txt") || extension_src.equalsIgnoreCase(".msg")){
				holder.vURL.setBackgroundResource(R.drawable.txt);
			}
			else if(extension_src.equalsIgnoreCase(".zip")){
				holder.vURL.setBackgroundResource(R.drawable.zip);
			}
			else if(extension_src.equalsIgnoreCase(".xls") || extension_src.equalsIgnoreCase(".xlsx")){
				holder.vURL.setBackgroundResource(R.drawable.xls);
			}
			else{
				holder.vURL.setBackgroundResource(R.drawable.other);
			}
			// A non-empty download value turns on the download, open and edit controls; an empty
			// one hides both control rows.
			if (!file.getDownload().equalsIgnoreCase("")){

				holder.fileRowImagesOnly.setVisibility(View.VISIBLE);
				holder.fileRowImagesText.setVisibility(View.VISIBLE);

				holder.vWoSaveImage.setVisibility(View.VISIBLE);
				holder.vWoSaveImage.setTag(file.getLocalId());
				holder.vEdit.setTag(file.get__type() +"_"+ file.getReferenceID());
				holder.vEdit.setVisibility(View.VISIBLE);

				if (file.getImage() == 1){
					// The glyph is text from a string resource: a pencil when getImage() is 1, a
					// folder-open glyph for any other value.
					holder.vWoOpenImage.setText(context.getResources().getString(R.string.fa_pencil_alt_solid));
					holder.vWoOpenImage.setPadding(5,5,5,5);
				}else {
					holder.vWoOpenImage.setText(context.getResources().getString(R.string.fa_folder_open_solid));
					holder.vWoOpenImage.setPadding(5,5,5,5);
				}
				// CHECK IF IMAGE/FILE HAS BEEN DOWNLOADED
				String path = util_FileSystem.getPhotoPath(context, 10);
				// The local copy is named localId plus extension, e.g. localId 7 with ".pdf" gives
				// "7.pdf"; an empty extension gives just "7".
				File file_loc = new File(path, file.getLocalId() + extension_src);
				// IMAGE/FILE DOWNLOADED

				if (file_loc.exists()){
					// Already downloaded: open, update and delete controls appear, save is hidden,
					// and the download label switches to the update text.
					holder.vWoOpenImage.setVisibility(View.VISIBLE);
					holder.vWoUpdateFile.setVisibility(View.VISIBLE);
					holder.vWoUpdateFile.setTag(file.getLocalId());

					holder.vTextOpen.setVisibility(View.VISIBLE);
					holder.vWoSaveImage.setVisibility(View.GONE);
					holder.vWoOpenImage.setTag(file.getLocalId());

					holder.vWoDeleteSavedFile.setVisibility(View.VISIBLE);
					holder.vWoDeleteSavedFile.setTag(file.getLocalId());

					holder.vTextDownload.setText(context.getString(R.string.PX_update));
					holder.vTextDelete.setVisibility(View.VISIBLE);
				}
				// IMAGE/FILE NOT DOWNLOADED
				else{
					// Not downloaded: INVISIBLE rather than GONE keeps each control's space in the
					// layout.
					holder.vWoSaveImage.setVisibility(View.VISIBLE);
					holder.vTextDownload.setVisibility(View.VISIBLE);
					holder.vWoOpenImage.setVisibility(View.INVISIBLE);
					holder.vWoUpdateFile.setVisibility(View.INVISIBLE);
					holder.vTextOpen.setVisibility(View.INVISIBLE);
					holder.vTextDownload.setText(context.getString(R.string.PX_download));
					holder.vTextDelete.setVisibility(View.INVISIBLE);
					holder.vWoDeleteSavedFile.setVisibility(View.INVISIBLE);
				}

			}else{
				holder.fileRowImagesOnly.setVisibility(View.GONE);
				holder.fileRowImagesText.setVisibility(View.GONE);
			}

			try{
				// Setting the name is wrapped so an exception here is printed and does not stop
				// the bind.
				holder.vFilename.setText(file.getFilename());
			}catch(Exception e){
				e.printStackTrace();
			}
			// The icon's tag carries the entry's file value for whatever reads it later.
			holder.vURL.setTag(file.getFile());

			if (deleteOption){
				holder.actionDeleteWoFile.setVisibility(View.VISIBLE);
				// Same "type_referenceID" format as the image delete tag.
				holder.actionDeleteWoFile.setTag(file.get__type()+"_"+file.getReferenceID());
			}
		}
	}

	@Override
	public int getItemCount() {
		// Reads the list passed to the constructor, kept by reference; changes made to it by the
		// caller reach the screen once the caller notifies the adapter.
		return types.size();
	}

	 public interface AdapterCallback {
		 void onMethodCallback();
	 }

	/**
	 * Looks up every child view once per inflated row, so binding never has to call findViewById.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		TextView vFilename;
		ImageView vURL;
		ImageView vImage;
		public ImageView vPhoto;
		TextView vWoSaveImage;
		TextView vWoDeleteSavedFile;
		TextView vTextDownload;
		TextView vTextOpen;
		TextView vTextDelete;
		TextView vWoOpenImage;

		TextView vFileDeleteLocal;
		TextView vWoUpdateFile;

		LinearLayout fileRowImagesOnly;
		LinearLayout fileRowImagesText;
		LinearLayout fileRow;
		RelativeLayout imageRow;
		TextView vEdit;

		LinearLayout fileRowLocal;
		TextView vFilenameLocal;
		TextView vFileViewLocal;
		TextView actionDelete;
		TextView actionDeleteImage;
		TextView actionDeleteWoFile;

		public ViewHolder(View itemView) {
			super(itemView);
			vFilename = itemView.findViewById(R.id.wo_filename);
			vURL = itemView.findViewById(R.id.employee_files_url);

			vWoSaveImage = itemView.findViewById(R.id.wo_save_image);
			vWoOpenImage = itemView.findViewById(R.id.wo_edit_saved_image);
			vWoUpdateFile = itemView.findViewById(R.id.wo_file_update_local);

			vImage = itemView.findViewById(R.id.file_image);
			vTextDownload = itemView.findViewById(R.id.text_download);
			vTextOpen = itemView.findViewById(R.id.text_open);
			vTextDelete = itemView.findViewById(R.id.text_delete);
			vWoDeleteSavedFile = itemView.findViewById(R.id.wo_file_delete_local);

			fileRow = itemView.findViewById(R.id.row_file_element);
			fileRowImagesOnly = itemView.findViewById(R.id.layout_images);
			fileRowImagesText = itemView.findViewById(R.id.layout_images_text);
			imageRow = itemView.findViewById(R.id.row_image_element);
			vEdit = itemView.findViewById(R.id.image_edit);

			fileRowLocal = itemView.findViewById(R.id.row_file_element2);
			vFilenameLocal = itemView.findViewById(R.id.filename_local);
			vFileViewLocal = itemView.findViewById(R.id.file_edit_local);

			vFileDeleteLocal = itemView.findViewById(R.id.file_delete_local);
			actionDelete = itemView.findViewById(R.id.file_delete_local);
			actionDeleteImage = itemView.findViewById(R.id.image_delete);
			actionDeleteWoFile = itemView.findViewById(R.id.wo_file_delete);
		}
	}
}
