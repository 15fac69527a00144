/*
 * Reads and writes rows of the UP__photo table, which holds photo, video and other-file
 * attachments keyed by item id and app id. Query methods first build the shared static
 * SQLiteQueryBuilder through the Context constructor, then run it on the app connection and map
 * each row into a UP_Photo with one of two cursor mappers. Push reads attach the encoded video or
 * other-file contents from local storage, and export reads copy files or write decoded JPEGs into
 * a per-app folder while blanking inline data. Writes use Push_Photo bulk insert or direct insert,
 * update and delete calls on the same connection.
 */
package com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.generic.Push_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.home.CGAApp;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Helper_Photo implements Helper_Base {

	public static String TAG = Helper_Photo.class.getSimpleName();
	/**
	 * Shared by every caller and set only by the Context constructor; each static reader creates
	 * an instance first so this points at a builder for UP__photo before querying.
	 */
	private static SQLiteQueryBuilder sqlBuilder;

	/**
	 * Leaves the shared builder as it is.
	 */
	public Helper_Photo() {
	}

	public Helper_Photo(Context context) {
		// Replaces the shared builder on every construction; the static readers rely on this side
		// effect rather than on the instance.
		sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("UP__photo");
	}

	@Override
	public boolean insertList(Context context, ArrayList items) {
		// Throws ArrayStoreException if the list holds anything but UP_Photo. Returns false when
		// the insert fails.
		UP_Photo[] container = (UP_Photo[]) items.toArray(new UP_Photo[items
				.size()]);
		return insertTransferList(context, container);
	}

	public static boolean insertTransferList(Context context,
			UP_Photo[] transferContainer) {
		// An empty array counts as success without touching the database.
		if (transferContainer.length == 0)
			return true;

		ArrayList<ContentValues> values = new ArrayList<>();
		for (UP_Photo item : transferContainer) {
			// Passing true keeps each item's local _id in the inserted row.
			values.add(getContentValue(item, true));
		}

		try {

			ContentValues[] valueArray = values.toArray(new ContentValues[values
					.size()]);
			// A negative count is turned into an exception so that this failure and any thrown one
			// both end in the same catch and return false.
			if (Push_Photo.bulkInsert(CGAApp.getInstance().getConnect(), valueArray) < 0) throw new RuntimeException("bulkInsert failed");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static UP_Photo[] getPush(Context context, int itemid,
			Boolean thumbOnly, int idreference) {
		// Matches rows whose itemid and app equal the given values; the same filter is used by
		// getPhotos and deleteLIID.
		String sqlWhere = "itemid='" + itemid
				+ "' AND app='"
				+ idreference + "' ";
		// Must run before the query so the shared builder targets UP__photo.
		new Helper_Photo(context);
		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, null,
					null, null, null);
			if (c != null) {
				// Sized to the row count and filled in cursor order, so every slot is set once the
				// loop ends.
				UP_Photo[] arr = new UP_Photo[c.getCount()];
				int cnt = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_Photo mydata = getFullFromCursor(c);
					// mediaType 2 reads from the videos folder and 4 from the other-files folder,
					// first as filename.filetype and then as the bare filename; for filename "abc"
					// and filetype "mp4" it tries videosPath + "abc.mp4", then videosPath + "abc".
					// If neither file exists, data keeps the value read from the row.
					if (mydata.getMediaType() == 2) {
						String pathName = util_FileSystem
								.getMyVideosPath(context)
								+ mydata.getFilename()
								+ "."
								+ mydata.getFiletype();
						Log.i(TAG, "fullPath " + pathName);
						File videoFile = new File(pathName);
						if (videoFile.exists()) {
							String encodedtxt = util_Photo
									.encodeVideo(videoFile);
							mydata.setData(encodedtxt);
							// Only app id 17 also gets the encoded text in filedata; other apps
							// keep the row's data column that getFullFromCursor copied there.
							if (idreference == 17) {
								mydata.setFiledata(encodedtxt);
							}
						} else {
							String pathName1 = util_FileSystem
									.getMyVideosPath(context)
									+ mydata.getFilename();
							File videoFile1 = new File(pathName1);
							if (videoFile1.exists()) {
								String encodedtxt = util_Photo
										.encodeVideo(videoFile1);
								mydata.setData(encodedtxt);
								if (idreference == 17) {
									mydata.setFiledata(encodedtxt);
								}
							}
						}

					} else if (mydata.getMediaType() == 4) {
						String pathName = util_FileSystem
								.getMyOtherFilesPath(context)
								+ mydata.getFilename()
								+ "."
								+ mydata.getFiletype();
						Log.i(TAG, "fullPath " + pathName);
						File videoFile = new File(pathName);
						if (videoFile.exists()) {
							String encodedtxt = util_Photo
									.encodeVideo(videoFile);
							mydata.setData(encodedtxt);
							if (idreference == 17) {
								mydata.setFiledata(encodedtxt);
							}
						} else {
							String pathName1 = util_FileSystem
									.getMyOtherFilesPath(context)
									+ mydata.getFilename();
							File videoFile1 = new File(pathName1);
							if (videoFile1.exists()) {
								String encodedtxt = util_Photo
										.encodeVideo(videoFile1);
								mydata.setData(encodedtxt);
								if (idreference == 17) {
									mydata.setFiledata(encodedtxt);
								}
							}
						}
					} else {
						// Any other media type keeps its data but loses its thumbnail.
						mydata.setThumbnail("");
					}
					arr[cnt] = mydata;
					cnt++;
					c.moveToNext();
				}
				c.close();
				return arr;
			}
		} catch (Exception ex) {
			// Any failure is logged and, like a null cursor, yields null rather than a partial
			// array.
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	public static UP_Photo[] getAllForFilesMigration(Context context) {
		new Helper_Photo(context);
		try {
			// Selects every video and other-file row across all items and apps, with no item or
			// app filter.
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null,
					"mediaType IN (2,4)  "
					,
					null, null, null, null);
			if (c != null) {
				UP_Photo[] arr = new UP_Photo[c.getCount()];
				int cnt = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_Photo mydata = getFullFromCursor(c);
					arr[cnt] = mydata;
					cnt++;
					c.moveToNext();
				}
				c.close();
				return arr;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	public static UP_Photo[] getPushExportPhotos(Context context, int itemid,
			Boolean thumbOnly, int idreference, boolean onlyphotos) {

		// Both branches use the drive path; only the inline folder differs, "/Export/" when
		// onlyphotos is true and "/PUSH/" otherwise.
		String pathname = "";
		String inlinePath = "";
		if (onlyphotos) {
			pathname = util_FileSystem.getMyDrivePath(context);
			inlinePath = "/Export/";

		} else {

			pathname = util_FileSystem.getMyDrivePath(context);
			inlinePath = "/PUSH/";

		}
		// For app id 3, item 42 and onlyphotos true, the switch below builds drivePath +
		// "/Flex/Export//DSE/42/".
		String sqlWhere = "itemid='" + itemid
				+ "' AND app='"
				+ idreference + "' ";
		util_Persist.retrieveConnectionState(context);
		new Helper_Photo(context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, null,
					null, null, null);

			if (c != null) {
				UP_Photo[] arr = new UP_Photo[c.getCount()];
				int cnt = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {
					UP_Photo mydata = getFullFromCursor(c);
					// Each app id exports into its own sub-folder
					switch (idreference) {

					case 3:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/DSE/"
								+ mydata.getItemid() + "/", context);
						break;

					case 25:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/QA/"
								+ mydata.getItemid() + "/", context);
						break;

					case 2:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/IA/"
								+ mydata.getItemid() + "/", context);
						break;

					case 12:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/EQM/"
								+ mydata.getItemid() + "/", context);
						break;

					case 6:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/IR/"
								+ mydata.getItemid() + "/", context);
						break;

					case 30:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/EPA/"
								+ mydata.getItemid() + "/", context);
						break;
					case 19:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/EA/"
								+ mydata.getItemid() + "/", context);
						break;
					case 11:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/EQI/"
								+ mydata.getItemid() + "/", context);
						break;
					case 27:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/QIR/"
								+ mydata.getItemid() + "/", context);
						break;
					case 26:
						mydata = createMainItemFileStructure(mydata, pathname
								+ "/Flex" + inlinePath + "/EIR/"
								+ mydata.getItemid() + "/", context);
						break;

					}
					// App ids without a case are returned as read, with their inline data left in
					// place.
					arr[cnt] = mydata;
					cnt++;
					c.moveToNext();
				}
				c.close();
				return arr;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Copies or writes one attachment into parentpath according to its media type and returns the
	 * updated item. data and filedata are cleared only when something was exported: the source
	 * file existed, or inline photo data was present.
	 */
	public static UP_Photo createMainItemFileStructure(UP_Photo mydata,
			String parentpath, Context context) {
		String filepath = "";
		File file = null;
		// For videos, the returned filename gains the extension, so "abc" with filetype "mp4"
		// becomes "abc.mp4".
		if (mydata.getMediaType() == 2) {

			filepath = util_FileSystem.getMyVideosPath(context)
					+ mydata.getFilename() + "." + mydata.getFiletype();

			file = new File(filepath);

			if (file.exists()) {
				mydata.setData("");
				mydata.setFiledata("");
				mydata.setFilename(mydata.getFilename() + "."
						+ mydata.getFiletype());
				util_FileSystem.copyFileOrDirectory(filepath, parentpath);
			}
		} else if (mydata.getMediaType() == 4) {

			filepath = util_FileSystem.getMyOtherFilesPath(context)
					+ mydata.getFilename() + "." + mydata.getFiletype();
			file = new File(filepath);

			if (file.exists()) {
				mydata.setData("");
				mydata.setFiledata("");
				util_FileSystem.copyFileOrDirectory(filepath, parentpath);
				util_FileSystem.renameFile(parentpath + mydata.getFilename()
						+ "." + mydata.getFiletype(), parentpath
						+ mydata.getOriginalfilename());

			}
		} else if (mydata.getMediaType() == 1 && mydata.getData() != null
				&& !mydata.getData().equalsIgnoreCase("")) {

			// A photo with non-empty inline data is decoded and written as a JPEG. createPhoto
			// also replaces its filename and clears its thumbnail.
			mydata = createPhoto(mydata, parentpath);
			mydata.setData("");
			mydata.setFiledata("");

		} else {
			// This branch also covers photos without inline data, which are copied from the photos
			// folder by their bare filename.
			filepath = util_FileSystem.getMyPhotosFilesPath(context)
					+ mydata.getFilename();
			file = new File(filepath);
			if (file.exists()) {
				mydata.setData("");
				mydata.setFiledata("");

				util_FileSystem.copyFileOrDirectory(filepath, parentpath);
			}
		}

		return mydata;

	}

	/**
	 * Writes the decoded inline image as localId + ".jpg" inside foldername, so local id 7 gives
	 * "7.jpg", creating the folder first if needed.
	 */
	public static UP_Photo createPhoto(UP_Photo photo, String foldername) {

		Bitmap b1 = null;

		String fileName1 = photo.getLocalId() + ".jpg";

		File folder = new File(foldername);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		File f = new File(foldername, fileName1);

		b1 = util_Photo.decodeImage(photo.getData());
		// When decoding yields null no file is written, but data, filename and thumbnail are still
		// reset below.
		if (b1 != null) {

			try (FileOutputStream fos = new FileOutputStream(f)) {
				// Quality 100 is the highest JPEG setting; write errors are only printed.
				b1.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		photo.setData("");
		photo.setFilename(fileName1);
		photo.setThumbnail("");

		return photo;

	}

	/**
	 * Maps every column used by the push and export paths, copying data into both data and
	 * filedata and filetype into both type setters; the app column is not read. Returns null only
	 * when the cursor has no rows.
	 */
	private static UP_Photo getFullFromCursor(Cursor cursor) {
		UP_Photo model = null;
		if (cursor.getCount() == 0) {
			return model;
		}
		model = new UP_Photo();
		model.setLocalId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		model.setItemid(cursor.getInt(cursor
				.getColumnIndex("itemid")));
		model.setData(cursor.getString(cursor
				.getColumnIndex("data")));
		model.setFiledata(cursor.getString(cursor
				.getColumnIndex("data")));
		model.setThumbnail(cursor.getString(cursor
				.getColumnIndex("thumb")));
		model.setFiletype(cursor.getString(cursor
				.getColumnIndex("filetype")));
		model.setFileType(cursor.getString(cursor
				.getColumnIndex("filetype")));
		model.setMediaType(cursor.getInt(cursor
				.getColumnIndex("mediaType")));
		model.setFilename((cursor
				.getString(cursor
						.getColumnIndex("filename"))));
		model.setSize(cursor.getDouble(cursor
				.getColumnIndex("size")));
		model.setOriginalfilename((cursor
				.getString(cursor
						.getColumnIndex("originalfilename"))));

		return model;
	}

	/**
	 * Same filter as getPush, but returns a list built with the lighter mapper and no file access.
	 * An empty result gives an empty list; a failure gives null.
	 */
	public static ArrayList<UP_Photo> getPhotos(Context context, int itemid,
			Boolean thumbOnly, int idreference) {
		String sqlWhere = "itemid='" + itemid
				+ "' AND app='"
				+ idreference + "' ";
		new Helper_Photo(context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, null,
					null, null, null);

			if (c != null) {
				ArrayList<UP_Photo> arr = new ArrayList<UP_Photo>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					arr.add(getFromCursor(c, thumbOnly));
					c.moveToNext();
				}
				c.close();
				return arr;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	public static ArrayList<UP_Photo> getPhotosForTAg(Context context,
			int itemid, Boolean thumbOnly, int idreference) {
		// Also drops rows whose data or thumb is empty; under SQL comparison rules a NULL in
		// either column fails the != test too, so those rows are excluded as well.
		String sqlWhere = "itemid='" + itemid
				+ "' AND app='"
				+ idreference + "' AND "
				+ "data!='' AND "
				+ "thumb!=''";
		new Helper_Photo(context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, null,
					null, null, null);

			if (c != null) {
				ArrayList<UP_Photo> arr = new ArrayList<UP_Photo>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					arr.add(getFromCursor(c, thumbOnly));
					c.moveToNext();
				}
				c.close();
				return arr;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Loads either data or thumb, never both, depending on thumbOnly, which must not be null
	 * because it is unboxed. Returns null when the cursor has no rows, which is how the single-row
	 * lookups report a miss.
	 */
	private static UP_Photo getFromCursor(Cursor cursor, Boolean thumbOnly) {
		UP_Photo model = null;
		if (cursor.getCount() == 0) {
			return model;
		}
		model = new UP_Photo();
		model.setLocalId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		model.setItemid(cursor.getInt(cursor
				.getColumnIndex("itemid")));
		if (!thumbOnly)
			model.setData(cursor.getString(cursor
					.getColumnIndex("data")));
		else
			model.setThumbnail(cursor.getString(cursor
					.getColumnIndex("thumb")));
		model.setFiletype(cursor.getString(cursor
				.getColumnIndex("filetype")));
		model.setSize(cursor.getDouble(cursor
				.getColumnIndex("size")));
		model.setApp(cursor.getInt(cursor
				.getColumnIndex("app")));
		model.setMediaType(cursor.getInt(cursor
				.getColumnIndex("mediaType")));
		model.setFilename((cursor
				.getString(cursor
						.getColumnIndex("filename"))));
		model.setOriginalfilename((cursor
				.getString(cursor
						.getColumnIndex("originalfilename"))));
		return model;
	}

	/**
	 * includeLocalId is true for bulk inserts so the stored _id is kept, and false for Save and
	 * Update, so insert lets the database assign the id and update leaves the row's id as it is.
	 */
	private static ContentValues getContentValue(UP_Photo photo,
			boolean includeLocalId) {
		ContentValues values = new ContentValues();
		if (includeLocalId)
			values.put("_id", photo.getLocalId());
		values.put("itemid", photo.getItemid());
		values.put("data", photo.getData());
		values.put("thumb", photo.getThumbnail());
		values.put("filetype", photo.getFiletype());
		values.put("size", photo.getSize());
		values.put("app", photo.getApp());
		values.put("mediaType", photo.getMediaType());
		values.put("filename", photo.getFilename());
		values.put("originalfilename", photo.getOriginalfilename());
		return values;
	}

	/**
	 * Inserts a row with only itemid and data set; every other column takes the table's default,
	 * and errors are only logged.
	 */
	public static void addElement(Context context, int itemid, String content) {
		ContentValues values = new ContentValues();
		values.put("itemid", itemid);
		values.put("data", content);
		try {
			CGAApp.getInstance()
					.getConnect()
					.insert("UP__photo", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
	}

	/**
	 * Returns the number of rows removed, or 0 when the delete throws.
	 */
	public static int deleteAllRows(Context context) {
		try {
			return CGAApp.getInstance()
					.getConnect()
					.delete("UP__photo",
							null, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	/**
	 * Removes the single row with this local id; returns the number deleted, 0 if none or on
	 * failure.
	 */
	public static int deleteID(Context context, int localid) {
		String sqlWhere = "_id=" + localid;

		try {
			return CGAApp.getInstance()
					.getConnect()
					.delete("UP__photo",
							sqlWhere, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	/**
	 * Deletes every attachment of one item in one app, using the same filter as getPush.
	 */
	public static int deleteLIID(Context context, int localitemid,
			int idreference) {
		String sqlWhere = "itemid='" + localitemid
				+ "' AND app='"
				+ idreference + "' ";

		try {
			return CGAApp.getInstance()
					.getConnect()
					.delete("UP__photo",
							sqlWhere, null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return 0;
	}

	/**
	 * Returns the new row id from insert, which is -1 when SQLiteDatabase rejects the row, and 0
	 * when an exception is caught.
	 */
	public static long Save(Context context, UP_Photo photo) {
		long rowID = 0;
		try {
			ContentValues values = getContentValue(photo, false);
			rowID = CGAApp.getInstance()
					.getConnect()
					.insert("UP__photo", null, values);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return rowID;
	}

	/**
	 * Rewrites every mapped column of the row matching the photo's local id; returns the number of
	 * rows changed, 0 when none matched or on failure.
	 */
	public static int Update(Context context, UP_Photo photo) {
		int rowID = 0;
		ContentValues values = getContentValue(photo, false);
		try {
			rowID = CGAApp.getInstance()
					.getConnect()
					.update("UP__photo", values,
							"_id=" + photo.getLocalId(),
							null);
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return rowID;
	}

	/**
	 * The filename is passed as a bound argument; only the first match is returned, and null comes
	 * back when nothing matches.
	 */
	public static UP_Photo getByFileName(Context context, String filename) {
		String sqlWhere = "filename=?";
		new Helper_Photo(context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, new String[] { filename },
					null, null, null);

			if (c != null) {
				c.moveToFirst();
				UP_Photo favorite = getFromCursor(c, false);
				c.close();
				return favorite;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}

	/**
	 * Looks up one row by local id and returns it with data loaded, or null when no row has that
	 * id.
	 */
	public static UP_Photo getID(Context context, int localid) {
		String sqlWhere = "_id='" + localid + "'";
		new Helper_Photo(context);

		try {
			Cursor c = sqlBuilder.query(CGAApp.getInstance()
					.getConnect(), null, sqlWhere, null,
					null, null, null);

			if (c != null) {
				c.moveToFirst();
				UP_Photo favorite = getFromCursor(c, false);
				c.close();
				return favorite;
			}
		} catch (Exception ex) {
			Log.i(TAG, "EXCEPTION" + ex.toString());
		}
		return null;
	}
}
