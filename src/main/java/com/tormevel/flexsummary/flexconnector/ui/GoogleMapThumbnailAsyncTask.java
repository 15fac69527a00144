/*
 * Fetches a Google static road map image centred on a latitude and longitude with a red marker,
 * off the main thread, and puts it into an ImageView. The image size is derived from the
 * activity's display, and the result is shown only if the activity is not finishing and both
 * coordinates are non-empty.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tormevel.flexsummary.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleMapThumbnailAsyncTask extends AsyncTask<Bitmap, String, Bitmap> {

	ImageView iMapView;
	String latitude;
	String longitude;
	Activity activity;

	public GoogleMapThumbnailAsyncTask(Activity activity, ImageView iMapView,
									   String latitude, String longitude) {
		this.activity = activity;
		this.iMapView = iMapView;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Runs on the main thread; the result is null after a failed download, and
	 * setImageBitmap(null) then clears the view.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// Set bitmap IF activity is not finishing!!!
		if (!activity.isFinishing() && iMapView != null && latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("")) {
			iMapView.setImageBitmap(result);
		}
	}

	@Override
	protected Bitmap doInBackground(Bitmap... arg0) {
		Bitmap returnBitmap = null;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Each side is half the display size and scale=2 doubles the returned pixels: a 1080x1920
		// display asks for size=540x960. %7C is the encoded | that separates the marker's colour,
		// label S and position.
		final String url = "https://maps.google.com/maps/api/staticmap?center="	+ latitude + "," + longitude + "&zoom=15" +
				"&size=" + width/2 + "x" + height/2 + "&scale=2&sensor=false&maptype=roadmap&markers=color:red%7Clabel:S%7C"+ latitude + "," + longitude+"&key="+activity.getResources().getString(R.string.GOOGLE_STATIC_MAP_KEY);
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		InputStream in;
		try {
			in = client.execute(request).getEntity().getContent();
			// decodeStream returns null for data it cannot decode, and every caught exception
			// leaves returnBitmap null, so failures reach onPostExecute as null.
			returnBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnBitmap;
	}
}
