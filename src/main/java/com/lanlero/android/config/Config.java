/*
 * Holds app-wide constants: web-service endpoints built from one root path, time values,
 * external-storage folders, and helpers that load the regular and bold gothic fonts from the
 * assets.
 */
package com.lanlero.android.config;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

public class Config {
	
	/*Web service namespace */
	public static final String NAMESPACE= "http://feseditservice/";
	//Web root: the system property lanlero.path, else this address (over TLS: every call carries the user's key)
	private static final String PATH =System.getProperty("lanlero.path", "https://www.sample-portal.example/");

	// Server
	public static final String URL=PATH+"appserver";
	
	/* Path for image */
	public static final String URL_IMAGES=PATH+"CarregaImatges?imgID=";
	/**
	 * Uses the same image loader as URL_IMAGES, but keyed by community id instead of image id.
	 */
	public static final String URL_IMAGES_COMMUNITY=PATH+"CarregaImatges?comunitatID=";
	
	public static final int TIMEOUT=30000;
	
	/*Time to check the number of notifications*/
	public static final long NOTIFICATION_CHECK_TIME=60*15*1000; //15 minutes

	
	/*SplashTime*/
	public static final int SPLASH_DISPLAY_LENGHT=1500;
	
	/*Local storage folders*/
	public static final String FOLDER_LANLERO=Environment.getExternalStorageDirectory().getAbsolutePath()+"/lanlero/";
	/**
	 * FOLDER_LANLERO is resolved once, when the class loads, so this profile path never follows a
	 * later change of storage location.
	 */
	public final static String FOLDER_PROFILE=FOLDER_LANLERO+"profile/";
	public final static int TOAST_TIMEOUT = 3000;

	/**
	 * Creates a new Typeface from the asset file on every call; nothing here is cached.
	 */
	public static Typeface getTypeFace(Context context)
	{
	 return Typeface.createFromAsset(context.getAssets(),"fonts/gothic.ttf");
	}
	public static Typeface getTypeFaceBold(Context context)
	{
	 return Typeface.createFromAsset(context.getAssets(),"fonts/gothicb.ttf");
	}
}
