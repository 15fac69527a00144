/*
 * Registers the app in two stages. register posts the customer ID and passcode to a fixed control
 * server and replaces the ConnectionState's base URL with the server URL it returns.
 * registerDevice then posts the device details through that same state and, on success, setDetails
 * copies the returned settings into it and writes the customer logo and background as PNG files.
 * Because postData is handed the state together with a relative path, register must run before
 * registerDevice. Failures surface differently: register throws, registerDevice records the server
 * message and returns the state, and setDetails only logs file errors.
 */
package com.tormevel.flexsummary.flexconnector.controller.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer;
import com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterDevice;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_FileSystem;
import com.tormevel.flexsummary.utilities.util_Network;
import com.tormevel.flexsummary.utilities.util_Photo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides a simplified interface for registering a device to Control Server.
 * If the Control Server registration fails, the code throws an exception.
 *
 */
public class RegisterController {
	Context ctx;
	/**
	 * Log tag used when writing an image file fails in setDetails.
	 */
	public static String TAG= RegisterController.class.getSimpleName();
	/**
	 * Constructs an instance of RegisterController with the given context.
	 * @param ctx Android Context
	 */
	public RegisterController (Context ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Registers with Control Server and returns a ConnectionState whose base URL
	 * points to the server returned by Control Server.
	 * @param customerId Customer ID
	 * @param passcode Passcode
	 * @return An instance of ConnectionState holding the server URL
	 * @throws Exception If Control Server returns no URL
	 */
	
	public ConnectionState register(String customerId, String passcode) throws Exception {
		// registerToControlServer posts through this state with a relative path, so the control
		// server address has to be in place before the call.
		ConnectionState ret = new ConnectionState();
		ret.setBaseURL("https://control.server.example/");
		String url =registerToControlServer(ret, customerId, passcode);
		// Null covers every failure of registerToControlServer: a network or parsing exception, an
		// empty reply, or a reply whose URL is null.
		if (url == null) {
			throw new CannotRegisterToControlServerException("Unable to register to Control Server. Check Credentials or Internet Connection"); 

		}
		// Later requests sent with this state go to the returned server rather than the control
		// server.
		ret.setBaseURL(url);

		return ret;
	}
	
	
	/**
	 * 
	 * Contacts the Control Server and tries to register this device to it.
	 * @param ret Connection State object
	 * @param customerId Customer ID
	 * @param passcode Customer Passocde
	 * @return URL for the Flex App server
	 */
	public String registerToControlServer(ConnectionState ret, String customerId, String passcode) {
		// Relative path that is posted together with ret; with the default set in register, that
		// is the control server.
		String callUrl ="api/flexcontrol.php";
		com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer r = new com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer();
		com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer.Request req = r.new Request();
		req.setCustomerid(customerId); 
		req.setPasscode(passcode); 
		req.setAction("getCustomer");
		req.setBackground(1);
		try {		
			Gson gson = new Gson();
		
			// Gson.fromJson returns null for a null or empty string, which is why the parsed reply
			// is null-checked before use.
			String msg = util_Network.postData(ret, callUrl, gson.toJson(req), 3);
			
			
			gson = new Gson();
			com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer.Response rsp = gson.fromJson(msg, com.tormevel.flexsummary.flexconnector.content.model.utilities.RegisterControlServer.Response.class);
			if (rsp != null) {
				return rsp.getUrl();
			}
		} catch (Exception e) {
			// Any exception, including malformed JSON, is reported as null, which register turns
			// into CannotRegisterToControlServerException.
			L.i("CONNECTION", "Exception  " + e.getStackTrace());
			return null;
		}

		return null;
	}
	/**
	 * Contacts the server and tries to register this device to it.
	 * @param ctx Android Context
	 * @param cState Connection State object
	 * @param passcode Customer Passcode
	 * @param serial Device serial number
	 * @param apiVersion API Version
	 * @param ram Device memory
	 * @return Connection state object
	 */
	public ConnectionState registerDevice(Context ctx, ConnectionState cState, String passcode, String serial, int apiVersion, int ram) {

		// Posted through cState, so cState's base URL must already be the server returned by
		// register.
		String callUrl ="api/register.php";
		RegisterDevice r = new RegisterDevice();
		RegisterDevice.Request req = r.new Request();
		req.setSerial(serial); 
		req.setPasscode(passcode); 
		req.setAction("registerDevice");
		req.setApiVersion(apiVersion);
		// Integer division: 4194304 is sent as 4096, and anything below 1024 is sent as 0.
		req.setRam(ram/1024);
		req.setDevice_reset(1);
		req.setBackground(1);
		

		try {		
			Gson gson = new Gson();
			
			String msg = util_Network.postData(cState, callUrl, gson.toJson(req), 3);
			
			gson = new Gson();
			RegisterDevice.Response rsp = gson.fromJson(msg, RegisterDevice.Response.class);

			if (rsp != null) {
				int result = rsp.getResult();
				// Result 1 applies the reply's settings. Codes 55010 and 55016 only copy the
				// server message into cState. Codes 55014 and 55015 post the same request once
				// more. Any other code leaves cState unchanged.
				switch (result) {
				case 1: {
					cState = setDetails(cState, rsp, ctx);
					break;
				}
				case 55010:
					cState.setErrorMsg(rsp.getMessage());
					break;
				case 55016:
					cState.setErrorMsg(rsp.getMessage());
					break;
				// Only one retry is made: if the second reply's result is not 1, its message is
				// stored and cState is returned. A null second reply leaves no message at all.
				case 55014:
				case 55015:
					//The device has to be reset: register again
					req.setDevice_reset(1);
					
					msg = util_Network.postData(cState, callUrl, gson.toJson(req), 3);
					gson = new Gson();
					RegisterDevice.Response rsp1 = gson.fromJson(msg, 
							RegisterDevice.Response.class);

					if (rsp1 != null && rsp1.getResult() == 1) {
						cState = setDetails(cState, rsp1, ctx);
					} else {
						if (rsp1 != null) cState.setErrorMsg(rsp1.getMessage());
					}

				}


			}
		} catch (Exception e) {
			// Network and parse exceptions are swallowed. The caller gets cState back unchanged,
			// or partly updated if setDetails had already started.
			Log.i("REG -2", "Exception " + e.toString());
			
		}
		// Callers tell the outcome from the state itself: setSetupComplete(true) happens only
		// inside setDetails, while the failure branches set an error message.
		return cState;
	}
	
	public void initDownload(ConnectionState cState, RegisterDevice.Response rsp) {
	}
	
	/**
	 * Updates provided connection state instance with settings from the server.
	 * @param cState Connection State
	 * @param rsp Response from the server
	 * @param ctx Android Context
	 * @return Updated Connection State  instance
	 */
	public ConnectionState setDetails(ConnectionState cState, RegisterDevice.Response rsp, Context ctx) {
		// Fields are copied one by one. The colours do not map by number: colour1 feeds the dark
		// colour, colour3 the light one, and colour_mid the faded light one.
		cState.setConnectionCode(rsp.getConnection());
		cState.setEncryptionKey(rsp.getKey());
		cState.setCname(rsp.getCname());
		cState.setCnameshort(rsp.getCnameshort());
		cState.setProjectText(rsp.getProjecttext());
		cState.setProjectTextMulti(rsp.getProjecttext_mutli());
		cState.setColour_dark(rsp.getColour1());
		cState.setColour_light(rsp.getColour3());
		cState.setColour_light_fade(rsp.getColour_mid());
		cState.setWoLabel(rsp.getWolabel());
		cState.setClogo(rsp.getClogo());
		cState.setSetupComplete(true);
		cState.setInitUrl(rsp.getInitUrl());
		
		//Save the customer logo as a PNG file
		if ((rsp.getClogo() != null) && !rsp.getClogo().equalsIgnoreCase("")) {

			Bitmap bp = util_Photo.decodeImage(rsp.getClogo());
			if (bp != null) {
				FileOutputStream fos;
				try {
					String path_Photo = util_FileSystem.getPhotoPath(ctx, 9);
					File dirTest= new File(path_Photo);
					if (! dirTest.exists()){
						// The result of mkdirs is not checked. If the folder cannot be made,
						// opening the stream fails with an IOException, which the catch below
						// logs.
						dirTest.mkdirs();
					}

					File f = new File(dirTest, "cslogo.png");

					if (f.exists()) { 
						f.delete();
					}
					fos = new FileOutputStream(f);
					// The quality value of 100 is ignored for PNG, because PNG is lossless.
					bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();

					fos.close();
					// Frees the bitmap's pixel memory once the PNG has been written.
					if (bp!=null) bp.recycle();

				} catch (IOException e) {
					Log.i(TAG, "error " + e.getStackTrace());
				}

			}
		}
		// The logo value copied above is blanked whether or not the file was written, so the
		// returned state never holds the encoded logo.
		cState.setClogo("");
		//Save the background image as a PNG file
		if ((rsp.getBackgroundUrl() != null) && !rsp.getBackgroundUrl().equalsIgnoreCase("")) {

			Bitmap bp = util_Photo.decodeImage(rsp.getBackgroundUrl());
			if (bp != null) {
				FileOutputStream fos;
				try {
					String path_Photo = util_FileSystem.getPhotoPath(ctx, 12);
					File dirTest= new File(path_Photo);
					if (! dirTest.exists()){
						dirTest.mkdirs();
					}

					File f = new File(dirTest, "csbackground.png");

					if (f.exists()) { 
						f.delete();
					}
					fos = new FileOutputStream(f);
					bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();

					fos.close();
					if (bp!=null) bp.recycle();

				} catch (IOException e) {
					Log.i(TAG, "error " + e.getStackTrace());
				}

			}
		}
		// Stamped last, in milliseconds since the epoch, after both image writes have been
		// attempted.
		cState.setUpdatedate(System.currentTimeMillis());
		return cState;
	}


	
	/******* INNER EXCEPTION CLASS ******/
	
	public class CannotRegisterToControlServerException extends Exception {
		/**
		 * Being a non-static inner class, this exception can only be constructed with an enclosing
		 * RegisterController instance, as register does.
		 */
		public CannotRegisterToControlServerException(String message) {
			super(message);
		}
		private static final long serialVersionUID = -4289848968118170912L;
	}

	
}
