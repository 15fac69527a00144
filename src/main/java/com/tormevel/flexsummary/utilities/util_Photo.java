/*
 * Brings picked images, videos and other files into the app as UP_Photo records, and converts
 * bitmaps between forms. Picked content URIs enter through pickImageRequest, which reads the
 * display name and extension. Images are decoded and handed to createImage; other files are copied
 * into the app's video or other-files folder and recorded directly. Both paths, and createVideo,
 * save a record through Helper_Photo and then call isSpaceAvailable, which removes the record
 * again once the item's total reaches 100 MB. Sizes are kept in kB, and a group of cache methods
 * reads, writes and deletes JPEG files under files/Flex/cache after checking each path with
 * isInsideFolder.
 */
package com.tormevel.flexsummary.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_AditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_Photo;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.generic.Helper_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class util_Photo {
	/**
	 * Class.toString() gives "class " followed by the fully qualified name, and that string is the
	 * log tag for several methods below.
	 */
	static final String TAG = util_Photo.class.toString();

	/**
	 * For content URIs the provider's DISPLAY_NAME from the first row is used. When the scheme
	 * differs, or the query gives no row or a null name, the last path segment is returned
	 * instead, e.g. /storage/emulated/0/DCIM/a.jpg gives a.jpg. pickImageRequest takes the file
	 * extension from this value.
	 */
	public static String getFileName(Uri uri, Activity act) {
		String result = null;
		if (uri.getScheme().equals("content")) {
			Cursor cursor = act.getContentResolver().query(uri, null, null,
					null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor
							.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				// Closing in finally releases the cursor even when getColumnIndex or getString
				// throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getPath();
			// A path without any '/' is returned whole.
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	/**
	 * Tries three ways to turn a content URI into a file path. First it reads the _data column of
	 * the URI's own row. Then it looks up a MediaStore image by the number in document_id. Last it
	 * inserts a decoded copy into MediaStore and resolves that new URI recursively. A null cursor
	 * means the provider returned nothing, so the raw URI path is used.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, null,
				null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			String path = null;
			cursor.moveToFirst();
			int content = cursor.getColumnIndex("_data");
			if (content > 0) {
				path = cursor.getString(content);
			} else {
				cursor.moveToFirst();
				ArrayList<String> list = new ArrayList<String>();

				for (String colName : cursor.getColumnNames()) {
					list.add(colName);
				}

				// Document ids have the form type:number, e.g. image:42, so the part after the
				// colon, 42, is the row id in the external images table.
				if (list.contains("document_id")) {
					int myCol = cursor.getColumnIndex("document_id");
					String myDocId = cursor.getString(myCol);
					String[] wholeID = myDocId.split(":");
					String id = wholeID[1];
					// Only the DATA column is fetched, and the row is matched by _ID with the id
					// bound as a selection argument rather than concatenated into the query.
					String[] column = { MediaStore.Images.Media.DATA };
					String sel = MediaStore.Images.Media._ID + "=?";
					cursor = context.getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							column, sel, new String[] { id }, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(column[0]);
						if (cursor.moveToFirst()) {
							path = cursor.getString(columnIndex);
						}
					}
				} else {
					// With neither column present, the image is decoded and stored again in
					// MediaStore. The recursive call then resolves the MediaStore URI that comes
					// back; null here means the image could not be read.
					Uri imageUri = getImageUrlWithAuthority(context, contentUri);
					return imageUri == null ? null : getRealPathFromURI(context, imageUri);
				}
			}
			cursor.close();
			return path;
		}
	}

	/**
	 * Each authority test below calls equals on the constant, so a URI without an authority gives
	 * false rather than throwing.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri
				.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}

	public static boolean isGoogleDriveUri(Uri uri) {
		return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
	}

	public static boolean isLocal(String url) {
		return url != null && !url.startsWith("http://")
				&& !url.startsWith("https://");
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri
				.getAuthority());
	}

	/**
	 * Reads the _data column of the first row matching selection and selectionArgs, and returns
	 * null when there is no cursor or no row. getColumnIndexOrThrow throws
	 * IllegalArgumentException when the provider lacks _data; the finally block still closes the
	 * cursor.
	 */
	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * The whole image is decoded into a bitmap in memory before the copy is written, so large
	 * pictures cost their full pixel size here.
	 */
	public static Uri getImageUrlWithAuthority(Context context, Uri uri) {
		InputStream is = null;
		if (uri.getAuthority() != null) {
			try {
				is = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp == null) {
					return null;
				}
				// As a side effect, this inserts a new image into the shared MediaStore
				// collection. Null is returned when the URI has no authority, cannot be opened or
				// does not decode as an image.
				return writeToTempImageAndGetPathUri(context, bmp);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream on the success, null-bitmap and exception
				// paths alike.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * MediaStore.Images.Media.insertImage stores inImage as a new gallery image titled "Title" and
	 * returns that entry's content URI as a string, which is parsed into the result.
	 */
	public static Uri writeToTempImageAndGetPathUri(Context inContext,
			Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		return Uri.parse(MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null));
	}

	/**
	 * The argument is a degree count, not an EXIF orientation code. Bitmap.createBitmap sizes the
	 * output to the rotated bounds, so a 4000 by 3000 bitmap turned by 90 becomes 3000 by 4000.
	 * Filtering is on to smooth angles that are not multiples of 90.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

		Matrix matrix = new Matrix();

		matrix.postRotate(orientation);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return bitmap;

	}

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that its longer
     * side equals DESIREDWIDTH. A bitmap with a side not larger than
     * DESIREDWIDTH is returned unchanged.
     *
     * @param b            : bitmap to be scaled
     * @param DESIREDWIDTH : target size of the longer side
     * @return scaled bitmap
     */
    public static Bitmap imageResize(Bitmap b, int DESIREDWIDTH) {
        if (b == null) return null;

        int Height = b.getHeight();
        int Width = b.getWidth();

        // Scaling happens only when both sides exceed the target, so with 2048 a 4000 by 1000
        // panorama is returned as it is.
        if (b.getWidth() > DESIREDWIDTH && b.getHeight() > DESIREDWIDTH) {
            Bitmap dest = null;
            Matrix matrix = new Matrix();
            // resize the Bitmap to DESIREDWIDTH and keep proportions
            float sx = DESIREDWIDTH / (float) b.getWidth();
            float sy = DESIREDWIDTH / (float) b.getHeight();
            float scale = 1.0f;
            int width = b.getWidth();
            int height = b.getHeight();
            float ratio = (float) width / (float) height;

            // A ratio below 1 means portrait. For 3000 wide by 4000 high and 2048: sx = 2048/3000
            // * 0.75 = 0.512 and sy = 2048/4000 = 0.512. Both axes therefore share the longer
            // side's factor, and the result is 1536 by 2048.
            if (ratio < scale) {
                sx = (DESIREDWIDTH / (float) b.getWidth()) * ratio;
                sy = (DESIREDWIDTH / (float) b.getHeight());

            } else if (ratio > scale) {
                // Landscape mirrors the case above: 4000 by 3000 gives sx = 2048/4000 = 0.512 and
                // sy = 2048/3000 * 0.75 = 0.512, i.e. 2048 by 1536.
                sx = (DESIREDWIDTH / (float) b.getWidth());
                sy = (DESIREDWIDTH / (float) b.getHeight()) * (height / (float) width);

            } else {
                // A square image scales straight to DESIREDWIDTH on both sides.
                sx = (DESIREDWIDTH / (float) b.getWidth());
                sy = (DESIREDWIDTH / (float) b.getHeight());

            }
            matrix.setScale(sx, sy);

            // The static createBitmap is reached through the instance. Its filter flag is false,
            // so pixels are sampled without bilinear smoothing.
            dest = b.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
            return dest;

        } else {

            return b;
        }


    }

	/***********
	 * This method is to encode bitmap into string
	 */

	public static String encodeImage(Bitmap bitmap) {
		String encImage = null;
		Bitmap imagex = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imagex.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		int l = b.length;
		encImage = util_Base64.encodeBytes(b);

		return encImage;
	}
	/***********
	 * This method is to encode bitmap into string; the second element is the
	 * size in kB
	 */

	public static String[] encodeImageWithSizeinKb(Bitmap bitmap) {
		String encImage = null;
		Bitmap imagex = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imagex.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		 long l = (b.length / 1024);
		encImage = util_Base64.encodeBytes(b);
		String[] obj = new String[2];
		obj[0] =encImage;
		obj[1] =""+l;

		return obj;
	}

	/***********
	 * This method is to encode a signature bitmap as PNG into string; the
	 * second element is the size in kB
	 */

	public static String[] encodeSignatureWithSizeinKb(Bitmap bitmap) {
		String encImage = null;
		Bitmap imagex = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imagex.compress(Bitmap.CompressFormat.PNG, 90, baos);
		byte[] b = baos.toByteArray();
		 long l = (b.length / 1024);
		encImage = util_Base64.encodeBytes(b);
		String[] obj = new String[2];
		obj[0] =encImage;
		obj[1] =""+l;

		return obj;
	}


	/***********
	 * This method is to encode video into string
	 *
	 */

	public static String encodeVideo(File file) {
		String encImage = null;
		byte[] b= null;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		byte[] bytes;
		byte[] buffer = new byte[8192];
		int bytesRead;
		ByteArrayOutputStream output = new ByteArrayOutputStream();

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}

			bytes = output.toByteArray();
			b = bytes;
		} catch (IOException e) {
			L.i("TAG","encoding video exception"+e.toString());
			e.printStackTrace();
		}
		encImage = util_Base64.encodeBytes(b);

		return encImage;
	}


	/**
	 * This overload encodes PNG, where the one-argument encodeImage gives JPEG. The quality 90 is
	 * ignored for PNG.
	 */
	public static String encodeImage(Bitmap bitmap, Boolean bool) {
		String encImage = null;
		Bitmap imagex = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imagex.compress(Bitmap.CompressFormat.PNG, 90, baos);
		byte[] b = baos.toByteArray();
		encImage = util_Base64.encodeBytes(b);

		return encImage;
	}

	/**
	 * Gives the same JPEG quality-90 Base64 text as encodeImage(Bitmap).
	 */
	public static String encodeImageJPG(Bitmap bitmap) {
		String encImage = null;
		Bitmap imagex = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imagex.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		encImage = util_Base64.encodeBytes(b);

		return encImage;
	}


	/**
	 * Reverses the encode methods. A Base64 decoding error is caught and treated like empty input,
	 * and both give null. BitmapFactory.decodeByteArray also returns null when the bytes are not a
	 * supported image.
	 */
	public static Bitmap decodeImage(String encImage) {

		byte[] b;

		Bitmap bitmap = null;

		try {
			b = util_Base64.decode(encImage);
		} catch (IOException e) {
			e.printStackTrace();
			b = null;
		}

		if (b != null && b.length > 0) {

			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

		} else {

			Log.i("IMAGE", "decodeImage    null");

			bitmap = null;

		}

		return bitmap;

	}

	/***********
	 * This method is to decode encoded string to drawable
	 *
	 * @param context
	 * @param encImage
	 */

	public static Drawable decodeImageDrawable(Context context, String encImage) {

		byte[] b;

		Bitmap bitmap;

		Drawable d = null;

		try {
			b = util_Base64.decode(encImage);
		} catch (IOException e) {
			e.printStackTrace();
			b = null;
		}

		// A drawable is built only from non-empty decoded bytes; otherwise null is returned, as in
		// decodeImage. Passing the context's resources gives the drawable the screen density.
		if (b != null && b.length > 0) {

			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

			d = new BitmapDrawable(context.getResources(), bitmap);

		}

		return d;

	}

	/**
	 * Writes bitmap as JPEG at quality (0 to 100) to files/Flex/cache/title, creating the folder
	 * first. Every failure, including a title outside the folder, is only logged, so callers get
	 * no signal. readCachedImage reads the same name back, and deleteCachedImage removes it
	 * together with its thumb_ twin.
	 */
	public static void saveCachedImage(Context context, String title,
			Bitmap bitmap, int quality) {

		String path = context.getApplicationContext().getFilesDir().toString()
				+ "//Flex/cache/";

		File appPrivateStorage = new File(path);

		if (!appPrivateStorage.exists()) {

			appPrivateStorage.mkdirs();

		}

		FileOutputStream fileOutputStream = null;

		try {

			// isInsideFolder canonicalises both paths, so a title such as ../x, or an empty title
			// that resolves to the folder itself, is refused before any file is opened.
			if (!isInsideFolder(appPrivateStorage, new File(path + title))) {
				throw new FileNotFoundException(path + title);
			}

			fileOutputStream = new FileOutputStream(path + title);

			bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
					fileOutputStream);

			Log.i("PIC", bitmap.getHeight() + " x " + bitmap.getWidth());

			fileOutputStream.flush();

		} catch (Exception e) {

			L.i(TAG, "Handled: issue reading bitmap: " + path + title);

		} finally {

			if (fileOutputStream != null) {

				try {

					fileOutputStream.close();

				} catch (Exception e) {
				}

			}

		}

	}

	/**
	 * This function is used to read image cache file
	 * 
	 * @param context
	 * @param title
	 */
	public static Bitmap readCachedImage(Context context, String title) {

		// Returns null when the file is missing, lies outside the cache folder or is not a
		// decodable image. The exception is logged and its stack trace printed.
		String path = context.getApplicationContext().getFilesDir().toString()
				+ "//Flex/cache";

		File appPrivateStorage = new File(path);

		if (!appPrivateStorage.exists()) {

			appPrivateStorage.mkdirs();

		}

		// This base has no trailing slash, unlike saveCachedImage, so one is added here; both
		// resolve to the same folder.
		path += "/" + title;

		FileInputStream fileInputStream = null;
		Bitmap result = null;

		try {

			if (!isInsideFolder(appPrivateStorage, new File(path))) {
				throw new FileNotFoundException(path);
			}

			fileInputStream = new FileInputStream(path);

			result = BitmapFactory.decodeStream(fileInputStream);

		} catch (Exception e) {

			L.i(TAG, "Handled: issue reading bitmap: " + path);

			e.printStackTrace();

		} finally {

			if (fileInputStream != null) {

				try {

					fileInputStream.close();

				} catch (Exception e) {
				}

			}

		}

		return result;

	}

	/**
	 * This method is to delete a cached image and its thumbnail
	 * 
	 * @param context
	 * @param sourcePath
	 */
	public static void deleteCachedImage(Context context, String sourcePath) {

		// Get the path where files are saved
		String path = context.getApplicationContext().getFilesDir().toString()
				+ "//Flex/cache";

		File appPrivateStorage = new File(path);

		if (!appPrivateStorage.exists()) {

			appPrivateStorage.mkdirs();

		}

		// The thumbnail sits in the same folder with thumb_ prefixed to the name, e.g. a.jpg and
		// thumb_a.jpg.
		String newPath = path + "/" + sourcePath;

		final String pathName = path + "/thumb_" + sourcePath;

		try {

			File file = new File(newPath);

			if (isInsideFolder(appPrivateStorage, file)) {

				file.delete();

			}

			File checkFile = new File(pathName);

			// The thumbnail is deleted only if it exists. For the main file, File.delete simply
			// returns false when the file is absent.
			if (isInsideFolder(appPrivateStorage, checkFile) && checkFile.exists()) {

				checkFile.delete();

			}

		} catch (Exception e) {

			L.i(TAG, "Handled: issue reading bitmap: " + newPath);

		}

	}

	/**
	 * This method is to read a cached JPEG image from the file system if possible
	 * 
	 * @param context
	 * @param sourcePath
	 */
	public static Bitmap readFlexCachedImage(Context context, String sourcePath) {

		// Get the path where files are saved
		String path = context.getApplicationContext().getFilesDir().toString()
				+ "//Flex/cache";
		// Callers pass the name without extension. .jpg is appended here and in
		// deleteFlexCachedImage, so both refer to the same file. This method creates no folder, so
		// a missing folder ends in a FileNotFoundException from the stream, which is logged.
		String newPath = path + "/" + sourcePath + ".jpg";

		FileInputStream fileInputStream = null;

		Bitmap result = null;

		try {

			if (!isInsideFolder(new File(path), new File(newPath))) {
				throw new FileNotFoundException(newPath);
			}

			fileInputStream = new FileInputStream(newPath);

			result = BitmapFactory.decodeStream(fileInputStream);

		} catch (Exception e) {

			L.i(TAG, "Handled: issue reading bitmap: " + newPath);

		} finally {

			if (fileInputStream != null) {

				try {

					fileInputStream.close();

				} catch (Exception e) {
				}

			}

		}

		return result;

	}

	/**
	 * Removes the file that readFlexCachedImage reads, using the same .jpg suffix and folder
	 * check; errors are only logged.
	 */
	public static void deleteFlexCachedImage(Context context, String sourcePath) {

		// Get the path where files are saved
		String path = context.getApplicationContext().getFilesDir().toString()
				+ "//Flex/cache";

		sourcePath = sourcePath + ".jpg";

		String newPath = path + "/" + sourcePath;

		try {

			File file = new File(newPath);

			if (isInsideFolder(new File(path), file)) {

				file.delete();

			}

		} catch (Exception e) {

			L.i(TAG, "Handled: issue reading bitmap: " + newPath);

		}

	}

	/**
	 * Compares canonical paths, which resolve . and .. and symbolic links. The target must start
	 * with the folder path plus a separator, so neither the folder itself nor a sibling such as
	 * cache2 counts as inside. An IOException during resolution gives false, which every caller
	 * treats as not allowed.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/******
	 * This method grays out an image
	 * 
	 * @param originalImage
	 */
	public static Bitmap grayOutImage(Bitmap originalImage) {

		// The result goes into a new bitmap of the same size and config, so originalImage is left
		// unchanged.
		Bitmap finalImage = Bitmap
				.createBitmap(originalImage.getWidth(),
						originalImage.getHeight(), originalImage.getConfig());

		int w = originalImage.getWidth();

		int h = originalImage.getHeight();

		// getPixel and setPixel are called once per pixel, so a 2048 by 1536 bitmap costs
		// 3,145,728 calls of each.
		for (int i = 0; i < w; i++) {

			for (int j = 0; j < h; j++) {

				int pixel = originalImage.getPixel(i, j);

				int alpha = Color.alpha(pixel);

				int red = Color.red(pixel);

				int green = Color.green(pixel);

				int blue = Color.blue(pixel);

				// Weighted luminance, e.g. red 200, green 100 and blue 50 give 59.8 + 58.7 + 5.7 =
				// 124.2, truncated to 124. Alpha is carried over unchanged.
				int gray = (int) ((red * 0.299) + (green * 0.587) + (blue * 0.114));

				red = gray;

				green = gray;

				blue = gray;

				int modifiedPixel = Color.argb(alpha, red, green, blue);

				finalImage.setPixel(i, j, modifiedPixel);

			}
		}

		return finalImage;

	}

	/**
	 * Reads the EXIF orientation tag from the file at image_absolute_path, defaulting to normal,
	 * and returns bitmap turned or mirrored to match. bitmap should therefore be the decoded
	 * pixels of that same file. An unreadable file makes ExifInterface throw IOException to the
	 * caller.
	 */
	public static Bitmap modifyOrientation(Bitmap bitmap, String image_absolute_path) throws IOException {

		Log.i(TAG,"path "+image_absolute_path);

		ExifInterface exif = new ExifInterface(image_absolute_path);

		int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

		switch ( orientation ) {

			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				Log.i(TAG, "" + orientation);
				return flip(bitmap, true, false);

			case ExifInterface.ORIENTATION_ROTATE_180:
				Log.i(TAG, "" + orientation);
				return rotate(bitmap, 180);

			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				Log.i(TAG, "" + orientation);
				return flip(bitmap, false, true);

			case ExifInterface.ORIENTATION_ROTATE_90:
				Log.i(TAG, "" + orientation);
				return rotate(bitmap, 90);


			case ExifInterface.ORIENTATION_ROTATE_270:
				Log.i(TAG, "" + orientation);
				return rotate(bitmap, 270);
			// Normal, undefined, transpose and transverse orientations land here and return the
			// bitmap unchanged.
			default:
				Log.i(TAG, "default ");
				return bitmap;
		}
	}

	/**
	 * Does the same as rotateBitmap but takes a float angle in degrees.
	 */
	public static Bitmap rotate(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate( degree );
		bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
		return bitmap;
	}

	public static Bitmap flip( Bitmap bitmap, boolean horizontal, boolean vertical ) {
		Matrix matrix = new Matrix();
		// A scale of -1 mirrors one axis. createBitmap moves the mirrored pixels back to the
		// origin, so the result keeps the original size.
		matrix.preScale( horizontal ? -1 : 1, vertical ? -1 : 1 );
		bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
		return bitmap;
	}


	/**
	 * A BitmapDrawable that holds a bitmap returns that bitmap itself, without drawing. Any other
	 * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();

			}

		}
		Bitmap bitmap;
		// Drawables without an intrinsic size, such as a color fill reporting -1, get a 1 by 1
		// bitmap holding what they draw.
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap =  Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap

		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		}

		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set to the canvas size before draw; otherwise the drawable paints into
		// whatever bounds it already had, possibly empty ones.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Handles a file picked through an Intent result. The extension comes from the display name:
	 * jpg, jpeg and png are decoded and passed to createImage, and anything else is copied into
	 * app storage and recorded here. app selects the allowed extensions and is stored on the
	 * record with itemid. isImagetagged and associateid matter only for the tag link added after a
	 * passing space check. An IOException is printed and the pick is dropped.
	 */
	public static void pickImageRequest(Intent data, Activity activity, int app, int itemid,boolean isImagetagged, int associateid) {
		try {
			Uri mystringuri = data.getData();
			String file_path = mystringuri.getPath();
			String original_file_name= getFileName(mystringuri,activity);
			// Everything after the last dot is kept and lowercased, e.g. Report.PDF gives .pdf. A
			// name without a dot gives a dot plus the whole name, e.g. notes gives .notes, which
			// is in neither allowed list.
			String file_type = "."+original_file_name.substring(original_file_name.lastIndexOf(".")+1);
			file_type = file_type.toLowerCase();

			if(file_path==null)
			{
				final String column = "_data";
				final String[] projection = { column };
				Cursor cursor = activity.getContentResolver().query(mystringuri, projection,
						null, null, null);
				if (cursor == null)
				file_path= mystringuri.getPath();
				else {
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndexOrThrow(column);
					file_path = cursor.getString(column_index);
					cursor.close();
				}
				if(file_path==null||file_path.isEmpty())
					file_path = mystringuri.getPath();

			}
			// contains is used, so .jpg, .jpeg and .png take the image branch further down. Here
			// .mp4, .mov and .avi are copied to the videos folder and everything else to the
			// other-files folder.
			if(!file_type.contains(".jpeg") && !file_type.contains(".png") && !file_type.contains(".jpg")) {

				if (!file_type.contains(".mp4") && !file_type.contains(".mov") && !file_type.contains(".avi")){
					file_path = util_FileSystem.getMyOtherFilesPath(activity);
					File file = new File(file_path);
					if (!file.exists()) {
						file.mkdirs();

					}
				}
				else{
					file_path =util_FileSystem.getMyVideosPath(activity);
					File file = new File(file_path);
					if (!file.exists()) {
						file.mkdirs();

					}
				}
				ArrayList<String> fileTypes = new ArrayList<>();
				// Apps 11, 12, 6 and 3 accept only image and video extensions; other apps also
				// accept documents and archives. A .gif passes, but it is copied as a file because
				// only jpg, jpeg and png are decoded.
				if(app == 11 || app == 12 || app == 6 || app==3){
					fileTypes.add(".jpg");
					fileTypes.add(".jpeg");
					fileTypes.add(".avi");
					fileTypes.add(".gif");
					fileTypes.add(".png");
					fileTypes.add(".mov");
					fileTypes.add(".mp4");
				}else {
					fileTypes.add(".zip");
					fileTypes.add(".doc");
					fileTypes.add(".msg");
					fileTypes.add(".jpg");
					fileTypes.add(".jpeg");
					fileTypes.add(".avi");
					fileTypes.add(".pps");
					fileTypes.add(".gif");
					fileTypes.add(".png");
					fileTypes.add(".pdf");
					fileTypes.add(".xls");
					fileTypes.add(".csv");
					fileTypes.add(".mov");
					fileTypes.add(".mp4");
					fileTypes.add(".xlsx");
					fileTypes.add(".txt");
					fileTypes.add(".xlsx");
					fileTypes.add(".ppt");
					fileTypes.add(".tiff");
					fileTypes.add(".tif");
					fileTypes.add(".dwg");
				}

				//file type  check
				if (file_type != null && fileTypes.contains(file_type)) {

					// Reading through a file descriptor from the resolver works for URIs that have
					// no file path. The bytes are streamed in 8 KB chunks into a new file named
					// from util_FileSystem.getFileName_CustomFormat() plus the extension.
					FileDescriptor fileDescriptor = activity.getContentResolver().openFileDescriptor(mystringuri, "r").getFileDescriptor();
					FileInputStream fileInputStream = new FileInputStream(fileDescriptor);


					File file = new File(file_path);
					if (!file.exists()) {
						file.mkdirs();
					}
					File SaveFile = new File(file_path + util_FileSystem.getFileName_CustomFormat() + file_type);
					OutputStream out = new FileOutputStream(SaveFile);
					byte[] buf = new byte[8192];
					int len;
					while ((len = fileInputStream.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
					fileInputStream.close();
					// The length is divided by 1024 as a long first, then by 1024.0. So 11,000,000
					// bytes gives 10742 / 1024.0 = 10.49 MB, over the 10 MB limit, while exactly
					// 10,485,760 bytes gives 10.0 and is accepted.
					double fileSize = SaveFile.length() / 1024 / 1024.0;
					fileSize = util_Math.round(fileSize, 2);
					if (fileSize <= 10.0) {
						UP_Photo photo = new UP_Photo();
						String filename_without_extension = SaveFile.getName();
						// The record keeps the generated name without its extension, and the
						// picked display name separately as the original name.
						String file_name = filename_without_extension.indexOf(".") > 0 ? filename_without_extension.substring(0, filename_without_extension.lastIndexOf(".")) :
								filename_without_extension;
						photo.setItemid(itemid);
						photo.setFiletype(file_type.replace(".", ""));
						photo.setFilename(file_name);
						photo.setOriginalfilename(original_file_name);
						//1-image,2-Video,4-File
						String ft = file_type.toLowerCase();
						// Image extensions never reach this branch, so here the three video
						// extensions get 2, and .gif and documents get 4.
						if(ft.contains(".jpg") || ft.contains(".png") || ft.contains(".jpeg"))
							photo.setMediaType(1);
						else
						if(ft.contains(".mp4") || ft.contains(".mov") || ft.contains(".avi"))
							photo.setMediaType(2);
						else
							photo.setMediaType(4);
						photo.setApp(app);
						// Size is kept in whole kB, e.g. 2,560,000 bytes gives 2500; the
						// thumbnail's kB is added before saving.
						double size = SaveFile.length() / 1024;

						String[] measureIcon;
						double measureSize = 0;

						// ThumbnailUtils.createVideoThumbnail returns null when it cannot take a
						// frame, as for documents. Those records get no thumbnail and only the
						// file's size.
						Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file_path + SaveFile.getName(), MediaStore.Images.Thumbnails.MINI_KIND);
						if (thumb != null) {
							measureIcon = encodeImageWithSizeinKb(imageResize(thumb, 250));
							measureSize = Double.parseDouble(measureIcon[1]);
							photo.setThumbnail(measureIcon[0]);
						}
						photo.setSize(size + measureSize);
						int id = (int) Helper_Photo.Save(activity, photo);
						// The check runs after Save, so the new record already counts. If the
						// item's total reaches 100 MB, both the copied file and the record are
						// removed again.
						if (isSpaceAvailable(activity, app, itemid)) {
							if (isImagetagged) {
								Helper_PhotoTag.addElement(activity, itemid, id, associateid, app);
							}
							Toast.makeText(activity, activity.getString(R.string.PX_file_successfully_added), Toast.LENGTH_SHORT).show();
						} else {
							if (SaveFile.exists()) {
								SaveFile.delete();
							}
							Helper_Photo.deleteID(activity, id);
							Toast.makeText(activity, activity.getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(activity, activity.getString(R.string.PX_maximum_file_size_is_10_mB), Toast.LENGTH_LONG).show();

					}
				} else {
					if(app == 11 || app == 12 || app == 6 || app==3) {
						//file type not supported
						Toast.makeText(activity, activity.getString(R.string.PX_file_format_not_supported_files_supported_format_jpg_jpeg_avi_gif_png_mp4_mov), Toast.LENGTH_LONG).show();
					}else {
						//file type not supported
						Toast.makeText(activity, activity.getString(R.string.PX_file_format_not_supported_files_supported_format_zip_doc_msg_jpg_jpeg_avi_pps_gif_png_xls_csv_pdf_txt_xls_ppt_tiff_tif_dwg_mp4), Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				Bitmap bitmap = null;
				if (file_type.toLowerCase().contains(".jpeg") || file_type.toLowerCase().contains(".jpg") || file_type.toLowerCase().contains(".png")) {
					// Below API level P, MediaStore.Images.Media.getBitmap decodes the URI. From P
					// on, ImageDecoder is used, and its decode failure is caught here, leaving
					// bitmap null so nothing is saved.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
						bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), mystringuri);
					} else {
						ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), mystringuri);
						try {
							bitmap = ImageDecoder.decodeBitmap(source);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bitmap != null) {
					createImage(bitmap, activity, app, itemid, isImagetagged, associateid,original_file_name);
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores an image as a JPEG record. The bitmap is scaled to 2048 on its longer side when both
	 * sides exceed 2048, encoded at quality 90 into the record's data, and a 250-pixel thumbnail
	 * is encoded from the scaled copy. filetype is always jpg, whatever the source format, and
	 * size is the two kB counts added together.
	 */
	public static void createImage(Bitmap mybitmap, Activity activity, int app, int itemid,boolean isImagetagged,
								   int associateid,String file_name){
		int DESIREDWIDTH = 2048;
		Bitmap dest = imageResize(mybitmap,DESIREDWIDTH);
		String[] measureIcon = encodeImageWithSizeinKb(dest);
		String encImage = measureIcon[0];
		double size = Double.parseDouble(measureIcon[1]);
		UP_Photo photo = new UP_Photo();
		photo.setItemid(itemid);
		photo.setFiletype("jpg");
		photo.setData(encImage);
		photo.setApp(app);
		//1-image,2-Video,4-File
		photo.setMediaType(1);
		// The thumbnail comes from the already scaled copy, so 2048 by 1536 becomes 250 by 188
		// after rounding 187.5.
		measureIcon = encodeImageWithSizeinKb(imageResize(dest,250));
		double measureSize = Double.parseDouble(measureIcon[1]);
		photo.setThumbnail(measureIcon[0]);
		photo.setSize(size + measureSize);
		int id = (int) Helper_Photo.Save(activity, photo);
		// After a save that returns a positive id, the cache file named file_name and its thumb_
		// twin are removed through deleteCachedImage. An empty name skips this step.
		if(id>0 && !file_name.equalsIgnoreCase(""))
		{
			//Delete the cached image
			deleteCachedImage(activity,file_name);
		}
		// No success toast is shown here. When the limit is reached only the record is deleted,
		// because this path wrote no file.
		if(isSpaceAvailable(activity,app,itemid)) {
			if (isImagetagged) {
				Helper_PhotoTag.addElement(activity, itemid, id, associateid, app);
			}
		}else {
			Helper_Photo.deleteID(activity,id);
			Toast.makeText(activity,activity.getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Records a video that already sits in the app's videos folder under filename; the file is not
	 * copied. File.length returns 0 for a missing file, so such a record gets size 0 apart from
	 * any thumbnail.
	 */
	public static void createVideo(String filename,Activity activity,int app, int itemid,boolean isImagetagged,
								   int associateid){
		String file_path = util_FileSystem.getMyVideosPath(activity);
		File file = new File(file_path);
		if (!file.exists()) {
			file.mkdirs();

		}
		File SaveFile = new File(file_path+ filename);
		UP_Photo photo = new UP_Photo();
		photo.setItemid(itemid);
		photo.setFiletype("mp4");
		photo.setApp(app);
		//1-image,2-Video,4-File
		photo.setMediaType(2);

		String filename_without_extension = SaveFile.getName();
		// Everything from the last dot on is dropped, e.g. clip.001.mp4 gives clip.001. A name
		// that starts with a dot, or has none, is kept whole.
		String file_name =filename_without_extension.indexOf(".") > 0 ? filename_without_extension.substring(0, filename_without_extension.lastIndexOf(".")) : filename_without_extension;
		photo.setFilename(file_name);
		double size = SaveFile.length() / 1024;
		double measureSize = 0;
		String[] measureIcon;

		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file_path + SaveFile.getName(), MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumb != null) {
					measureIcon = encodeImageWithSizeinKb(imageResize(thumb, 250));
					measureSize = Double.parseDouble(measureIcon[1]);
					photo.setThumbnail(measureIcon[0]);
				}
		photo.setSize(size + measureSize);
		//Save in the database
		int id = (int) Helper_Photo.Save(activity, photo);
		// As in pickImageRequest, the check follows Save, so this video counts toward the limit.
		// On failure the video file is deleted along with the record.
		if(isSpaceAvailable(activity,app,itemid))
		{
			if (isImagetagged) {
				Helper_PhotoTag.addElement(activity, photo.getItemid(), id, associateid, app);
			}
		} else {
			if (SaveFile.exists()) {
				SaveFile.delete();
			}
			Helper_Photo.deleteID(activity,id);
			Toast.makeText(activity,activity.getString(R.string.PX_media_capacity_reached_this_photo_cannot_be_added_as_you_will_surpass_your_allowed_media_limit_100mB_for_this_audit_please_prioritise_which_media_you_would_like_to_upload),Toast.LENGTH_SHORT).show();

		}

	}
	/**
	 * Adds the size fields of the item's photos from Helper_Photo.getPhotos and of its additional
	 * signatures, then divides by 1024. For example, 60,000 kB of photos plus 45,000 kB of
	 * signatures gives 105,000 / 1024 = 102.54 MB, which is not below 100, so the result is false.
	 * Null or empty lists add nothing, so an item with no media gives true.
	 */
	public static boolean isSpaceAvailable(Activity act, int app, int itemId) {
		double total_size = 0;
		double image_size=0, sig_size=0;
		boolean isAvailable = true;
			ArrayList<UP_Photo> allphotos = Helper_Photo.getPhotos(act,itemId,true,app);
		ArrayList<UP_AdditionalSignatures> otherfilelist = Helper_AditionalSignatures.getSignatures(act,itemId,app);
		if (allphotos!=null&& allphotos.size()>0){
			for(UP_Photo photo: allphotos){
				image_size = image_size + photo.getSize();
			}
		}
		if (otherfilelist!=null&& otherfilelist.size()>0){
			for(UP_AdditionalSignatures fileobj: otherfilelist){
				sig_size = sig_size + fileobj.getSize();
			}
		}
		total_size = image_size + sig_size;
		total_size = total_size / 1024;
		// converting to MB
		total_size = util_Math.round(total_size, 2);
		// The limit is strict: a total of exactly 100.0 after util_Math.round counts as full.
		if (total_size < 100){
			return true;
		}else {
			return false;
		}

	}


}
