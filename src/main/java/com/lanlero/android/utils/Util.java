/*
 * Static helpers for an Android client. parseBusinessObject copies ksoap2 SoapObject properties
 * into same-named fields by reflection, and recurses for nested WS_User and WS_Coincidence values.
 * The location helpers read the last known fix from GPS or network, turn coordinates into address
 * lines or a city with the platform Geocoder, and turn an address into a GeoPoint through an HTTP
 * geocoding request whose JSON reply is parsed. The map helpers measure distance between
 * microdegree points and zoom and center a MapView on a bounding box. The only shared state is a
 * DrawableManager created on first use for image loading.
 */
package com.lanlero.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.config.Config;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import pelvodex.client.vo.WS_Coincidence;
import pelvodex.client.vo.WS_User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Util {
	/**
	 * Upper bound on geocoder attempts in each locationRunnable run; with 3, a coordinate that
	 * keeps returning no address costs three lookups before the view gets only pre and post.
	 */
	public static final int MAX_CALLS = 3;
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	/**
	 * Fallback values returned by the preference reads in isLogedId when no user id or password
	 * has been stored.
	 */
	public static final String defaultId = "-9999";
	public static final String defaultPwd  = "-9999";
	

	
	/**
	 * Created on the first loadImageFromWebThread call and then shared by every later call.
	 */
	private static DrawableManager myDrawableManager;
	
	
	/**
	 * Walks the object's own declared fields (not superclass fields) and, for each one whose name
	 * is a property of so, converts the property's string form to the field's type. Empty strings
	 * leave the field untouched, so defaults survive. A nested WS_User or WS_Coincidence property
	 * becomes a newly parsed instance, or null when it has no properties. Conversion errors
	 * propagate: "abc" for an int field throws NumberFormatException, and a malformed date throws
	 * ParseException.
	 */
	public static void parseBusinessObject(SoapObject so, Object object)
	throws NumberFormatException, IllegalArgumentException,
	IllegalAccessException, InstantiationException, ParseException {
		Class clazz = object.getClass();
		Field fields[] = clazz.getDeclaredFields();
		
		String name;
		
		for (int i = 0; i < fields.length; i++) {
			Type fType = fields[i].getType();
			
			// Without this, setting a private field throws IllegalAccessException.
			fields[i].setAccessible(true);
			
			if (fields[i].getType().equals(String.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					String value = so.getProperty(name).toString();
					
					if (value.length() != 0) {
						fields[i].set(object, value);
					}
				}
			}
			if (fields[i].getType().equals(double.class)
					|| fType.equals(double.class)
					|| fType.equals(Double.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					String value = so.getProperty(name).toString();
					
					if (value.length() != 0) {
						fields[i]
						.set(object, Double.parseDouble(value));
					}
				}
			}
			if (fType.equals(int.class) || fType.equals(Integer.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					String value = so.getProperty(name).toString();
					
					if (value.length() != 0) {
						fields[i].set(object, Integer.valueOf(value));
					}
				}
			}
			if (fType.equals(float.class) || fType.equals(Float.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					String value = so.getProperty(name).toString();
					
					if (value.length() != 0) {
						fields[i].setFloat(object, Float.valueOf(value));
					}
				}
			}
			if (fType.equals(boolean.class) || fType.equals(Boolean.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					
					String value = so.getProperty(name).toString();
					if (value.length() != 0) {						
						fields[i].setBoolean(object, Boolean.valueOf(value));
					}
				}
				
			}
			
			if (fields[i].getType().equals(WS_User.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					WS_User route = null;
					
					// The nested property must be a SoapObject; any other value type throws
					// ClassCastException here.
					SoapObject soRoute = (SoapObject) so.getProperty(name);
					if (soRoute.getPropertyCount() != 0) {
						route = new WS_User();
						parseBusinessObject(soRoute, route);
					}
					fields[i].set(object, route);
				}
			}
			if (fields[i].getType().equals(WS_Coincidence.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					WS_Coincidence route = null;
					
					SoapObject soRoute = (SoapObject) so.getProperty(name);
					if (soRoute.getPropertyCount() != 0) {
						route = new WS_Coincidence();
						parseBusinessObject(soRoute, route);
					}
					fields[i].set(object, route);
				}
			}
			
			if (fType.equals(Date.class)) {
				name = fields[i].getName();
				
				if (so.hasProperty(name)) {
					String value = so.getProperty(name).toString();
					
					if (value.length() != 0) {
						// A time-zone offset after '+' is cut off, so "2012-03-05T14:30:00+01:00"
						// is read as 14:30 in the device's default time zone.
						if (value.contains("+")) {
							value = value.substring(0, value.indexOf("+"));
						}
						SimpleDateFormat sdf;
						
						sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
						
						Date date = sdf.parse(value);
						
						fields[i].set(object, date);
					}
				}
			}
			
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, so
	 * the caller cannot tell a partial copy from a full one. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream in, OutputStream out) {
		try {
			byte[] bytes = new byte[1024];
			
			// Read bytes from the input stream in repeatedly:
			// until all the bytes from "in" have been read
			for (;;) {
				int count = in.read(bytes, 0, bytes.length);
				
				if (count == -1)
					break;
				
				// Write the number of bytes read
				// from "in" out to "out"
				out.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
	
	public static String DateToShortString(Date date) {
		// Placeholder returned when date is null.
		String dateString = "##/##/####";
		if (date != null) {
			// Uses the LONG date style, with the month written out, in the locale
			// Languages.getLocale() returns; no time part.
			DateFormat dateFormat = DateFormat.getDateInstance(
					DateFormat.LONG, Languages.getLocale());
			dateString = dateFormat.format(date);
			
		}
		
		return dateString;
	}
	
	public static String DateToString(Date date) {
		String dateString = "##/##/####";
		if (date != null) {
			// LONG date plus SHORT time in the same locale.
			DateFormat dateFormat = DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.SHORT, Languages
					.getLocale());
			dateString = dateFormat.format(date);
			
		}
		
		return dateString;
	}
	
	/**
	 * Returns a cached last-known fix, not a fresh one. The GPS fix is used only when that
	 * provider is enabled and has one; otherwise the network provider's fix is used. Any
	 * exception, such as a missing location permission, is printed and null is returned.
	 */
	public static Location getLocation(Context myContext) {
		
		Location loc = null;
		try {
			
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(true);
			criteria.setCostAllowed(false);
			
			LocationManager mlocManager = (LocationManager) myContext
			.getSystemService(Context.LOCATION_SERVICE);
			
			boolean gps_enabled = false;
			
			// If this check throws, gps_enabled stays false and the lookup goes straight to the
			// network provider.
			try {				
				gps_enabled = mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
			}
			
			if (gps_enabled)
				loc = mlocManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Fall back to the network provider when GPS gave no location
			if (loc == null) {	
				loc = mlocManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return loc;
		
    }

	/**
	 * Joins every address line of the first geocoder match, each followed by a space: lines "1
	 * Main St" and "Springfield" give "1 Main St Springfield ". A null loc or no match throws
	 * inside the try and yields null.
	 */
	public static String getAddress(Context context, Location loc){
   		try {
   			Address address = getAddress(context, loc.getLatitude(), loc.getLongitude(), true);
			StringBuilder strReturnedAddress = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				strReturnedAddress.append(address.getAddressLine(i)).append(" ");
			}				

			return strReturnedAddress.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;

   	}
	/**
	 * Starts one new thread per call and returns at once; the TextView is filled in later by
	 * locationRunnable on the view's handler thread.
	 */
	public static void getAddress(Context context, TextView myView, double latitude, double longitude, String pre, String post){
   		try {
   			Thread loc=new Thread(new locationRunnable(context, myView, latitude, longitude, pre, post));
   			loc.start();
   		}
		catch (Exception e) {
			e.printStackTrace();
		}
   	}
    /**
     * Same joining as the Location overload, for raw coordinates; returns null when nothing is
     * found or the lookup fails.
     */
    public static String getAddress(Context context, double latitude, double longitude){
		try {
			Address address = getAddress(context, latitude, longitude, true);
			StringBuilder strReturnedAddress = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				strReturnedAddress.append(address.getAddressLine(i)).append(" ");
			}				

			return strReturnedAddress.toString();
		

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    /**
     * Asks the Geocoder for at most one result and returns it; returns null when there is no
     * result or an IOException occurs.
     */
    public static Address getAddress(Context context, double latitude, double longitude, boolean l){
	 	Address exist=null;
	 	Geocoder geocoder = new Geocoder(context, Languages.getLocale());
     	try {
	    	List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
	    	if(addresses != null && !addresses.isEmpty()) {
	    	    exist=addresses.get(0);
	    	}
     	} catch (IOException e) {
	    	e.printStackTrace();
     	}
		return exist;
	}
    /**
     * Returns "" when there is no match or no locality, but null when the geocoder throws
     * IOException, so a failed lookup can be told apart from a missing city.
     */
    public static String getCity(Context context, double latitude, double longitude) {
	 	String exist="";
	 	Geocoder geocoder = new Geocoder(context, Languages.getLocale());
    	try {
	    	List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
	    	if(addresses != null && !addresses.isEmpty()) {
	    	    Address fetchedAddress = addresses.get(0);
	    	   
	    	    exist=fetchedAddress.getLocality();
	    	    if (exist==null) exist="";
	    	}
    	} catch (IOException e) {
	    	e.printStackTrace();
	    	exist=null;
    	}

		return exist;
    }

    
    /**
     * Zero-pads to two digits: 7 gives "07", 12 gives "12", and 123 stays "123".
     */
    public static String pad(int c) {
 		   return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
    
    /**
     * Keeps the first word and adds the first letter of the second word plus a dot, with no space
     * between. For example, "Ann Lee Roe" becomes "AnnL."; several spaces count as one. Null or
     * blank input gives "".
     */
    public static String getName(String name) {
 		String nameTmp = "";
 		if ((name != null) && (!name.trim().equals("")) ){
 	   		String names[];
 	   		names = name.split(" +");

 	   		nameTmp=names[0];
 	   		if (names.length>1){
 	   			nameTmp+= names[1].substring(0,1)+".";
 	   		}
 		}	   	
 		return nameTmp;
    }
    
    
    
    /**
     * Returns null on any failure, including a null address (the replace call throws inside the
     * try) or a reply without results.
     */
    public static GeoPoint getGeopoint(Context context, String  address){
    	GeoPoint gp = null;
    	try {
    		// Newlines are turned into spaces first; the text is then URL-encoded (UTF-8) for the
    		// query string, so &, # and accented letters reach the geocoder as typed.
    		gp= getGeoPoint(getLocationInfo(URLEncoder.encode(address.replace("\n", " "), "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	   	return gp;
    	
 
    }
	public static JSONObject getLocationInfo(String address) {

	       // The base URL can be replaced through the system property lanlero.geocoder. The
	       // address is appended as given, so it must already be URL-encoded. Each byte of the
	       // reply is appended as one char.
	       HttpGet httpGet = new HttpGet(System.getProperty("lanlero.geocoder", "http://maps.google.com/maps/api/geocode/json") + "?address=" + address + "&ka&sensor=false");
	       HttpClient client = new DefaultHttpClient();
	       HttpResponse response;
	       StringBuilder stringBuilder = new StringBuilder();

	       try {
	           // Protocol and I/O errors are swallowed and leave the builder empty. The parse
	           // below then fails, and the empty JSONObject is returned, which getGeoPoint turns
	           // into null.
	           response = client.execute(httpGet);
	           HttpEntity entity = response.getEntity();
	           InputStream stream = entity.getContent();
	           int b;
	           while ((b = stream.read()) != -1) {
	               stringBuilder.append((char) b);
	           }
	           stream.close();
	       } catch (ClientProtocolException e) {
	       } catch (IOException e) {
	       }
	       // A new client is made for every call, so its connections are released here.
	       client.getConnectionManager().shutdown();

	       JSONObject jsonObject = new JSONObject();
	       try {
	           jsonObject = new JSONObject(stringBuilder.toString());
	       } catch (JSONException e) {
	           e.printStackTrace();
	       }

	       return jsonObject;
	}
	 
	 /**
	  * Coordinates are converted to microdegrees; for example, latitude 40.4168 becomes 40416800.
	  * A missing or empty "results" (no such place, or the request failed) gives null, which the
	  * callers take as an address not geocoded.
	  */
	 public static GeoPoint getGeoPoint (JSONObject jsonObject) {
		 
	   Double lon = new Double(0);
	   Double lat = new Double(0);
	 	  
	   try {
	 
			  lon =((JSONArray)jsonObject.get("results")).getJSONObject(0)
			      .getJSONObject("geometry").getJSONObject("location")
			      .getDouble("lng");
			 
			  lat =((JSONArray)jsonObject.get("results")).getJSONObject(0)
			      .getJSONObject("geometry").getJSONObject("location")
			      .getDouble("lat");
			 	
			 
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	 
		// The int cast truncates toward zero, dropping anything below one microdegree.
		return new GeoPoint(
		(int) (lat * 1E6), 
		(int) (lon * 1E6));
	}
	
	/**
	 * Haversine great-circle distance between two points given in microdegrees. The earth radius
	 * is in miles, and the result is converted to meters at 1609 per mile. Example: 40000000,0 to
	 * 41000000,0 (one degree of latitude) gives c ≈ 0.017453 rad, 69.09 miles, about 111170 m.
	 */
	public static float distFrom(int lat1, int lng1, int lat2, int lng2) {
		double earthRadius = 3958.75;
		// Dividing by the double 1e6 avoids integer division, so 40416800 becomes 40.4168 degrees.
		double dLat = Math.toRadians(lat2/1e6-lat1/1e6);
		double dLng = Math.toRadians(lng2/1e6-lng1/1e6);
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			   Math.cos(Math.toRadians(lat1/1e6)) * Math.cos(Math.toRadians(lat2/1e6)) *
			   Math.sin(dLng/2) * Math.sin(dLng/2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		double dist = earthRadius * c;
		
		int meterConversion = 1609;
	
		return (float) (dist * meterConversion);
	}
    
    /**
     * Both latitudes come first, then both longitudes. The map zooms to fit the span, then
     * animates to the midpoint: latitudes 40.0 and 41.0 give a span of 1000000 and a center of
     * 40500000.
     */
    public static void centerMap( double lat1,double lat2, double lon1, double lon2, MapView mapview ) {
        MapController controller = mapview.getController();
        int maxLat = (int) Math.max( lat1* 1E6, lat2* 1E6 );
        int minLat = (int) Math.min( lat1* 1E6, lat2* 1E6 );
        int maxLon = (int) Math.max( lon1* 1E6, lon2* 1E6 );
        int minLon = (int) Math.min( lon1* 1E6, lon2* 1E6 );
        controller.zoomToSpan( Math.abs( maxLat - minLat), Math.abs( maxLon - minLon) );
        controller.animateTo( new GeoPoint( (maxLat + minLat)/2, (maxLon + minLon)/2 ) );
    }
    /**
     * Does nothing for a null or empty list; a single point gives a zero span centered on that
     * point.
     */
    public static void centerMap( List<GeoPoint> lst, MapView mapview ) {
    	if ( ( lst!= null) && ( lst.size()>0 ) ) {
	        MapController controller = mapview.getController();
	        // Seeding all four bounds from the first point means the min/max loop starts from a
	        // real coordinate instead of an arbitrary extreme.
	        int maxLat = lst.get(0).getLatitudeE6(), minLat = lst.get(0).getLatitudeE6(), maxLon = lst.get(0).getLongitudeE6(), minLon = lst.get(0).getLongitudeE6();
	        
	        for ( GeoPoint geo : lst ) {
		        maxLat = Math.max( maxLat, geo.getLatitudeE6() );
		        minLat = Math.min( minLat, geo.getLatitudeE6() );
		        maxLon = Math.max( maxLon, geo.getLongitudeE6() );
		        minLon = Math.min( minLon, geo.getLongitudeE6() );
		
		        
	        }
	        
	        controller.zoomToSpan( Math.abs( maxLat - minLat), Math.abs( maxLon - minLon) );
	        controller.animateTo( new GeoPoint( (maxLat + minLat)/2, (maxLon + minLon)/2 ) );
    	}

    	
    }
    
    
    //Verifica si está logeado
    public static boolean isLogedId( Context context ) {
    	 // Reads the stored user id and password under keys taken from string resources, falling
    	 // back to defaultId and defaultPwd when they are absent.
    	 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    	 String userId = sharedPrefs.getString(context
                 .getString(R.string.PREFERENCE_KEY_USER_ID), defaultId);
    	 String userPwd = sharedPrefs.getString(context
    			 .getString(R.string.PREFERENCE_KEY_USER_PWD), defaultPwd);
    	 
    	 return userId!=defaultId || userPwd!=defaultPwd;

    	
    }
    
    public static boolean validateEmail( String email) {
    	Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
    			  "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
    			  "\\@" +
    			  "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
    			  "(" +
    			  "\\." +
    			  "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
    			  ")+"
    			);

    	 return (EMAIL_ADDRESS_PATTERN.matcher(email).matches());
    	
    }
    
    public static void loadImageFromWebThread(ImageView img, String url) {
    	try {
    		// Exceptions from creating or using the manager are printed, and the image is left
    		// unchanged.
    		if (myDrawableManager==null) myDrawableManager = new DrawableManager();
            myDrawableManager.fetchDrawableOnThread(url, img);
        } catch (Exception e) {
            e.printStackTrace();
        }

    } 
    
    public static void loadProfileImage(ImageLoader imageLoader, ImageView img, Integer url) {
    	 // The Integer is turned into its decimal text as the key for DisplayImage; a null Integer
    	 // becomes "null".
    	 imageLoader.DisplayImage(String.valueOf(url), img);
    }
    
    /**
     * mkdir creates only the last directory level and its result is not checked, so a folder that
     * cannot be created goes unnoticed.
     */
    public static void createFolders() {
		File profileFolder = new File(Config.FOLDER_LANLERO);
		if(!profileFolder.exists()) {
			profileFolder.mkdir();
		}
		profileFolder = new File(Config.FOLDER_PROFILE);
		if(!profileFolder.exists()) {
			profileFolder.mkdir();
		}
	}
    
    /**
     * Carries the arguments of getAddress(Context, TextView, ...) to the worker thread, which
     * geocodes them and writes pre + address + post into the view.
     */
    public static class locationRunnable implements Runnable {
		Context myContext;
		TextView myView;
		double latitude;
		double longitude;
		String pre;
		String post;
		
		public locationRunnable( Context context, TextView View, double lat, double lon, String pre, String post) {
			myContext = context;
			myView = View;
			latitude = lat;
			longitude = lon;
			this.pre = pre;
			this.post = post;
		}
		
		
		public void run() {
			try {
				// A random 0–999 ms delay staggers threads started at the same moment.
				Thread.sleep( (int) (Math.random() * 1000 ));
				Geocoder geocoder = new Geocoder(myContext, Languages.getLocale());
				Address address = null;
				List<Address> addresses = null;
				try {
					int nACalls = 0;
					// Retries while no address has been found, up to MAX_CALLS attempts; an
					// IOException ends the retries at once and leaves address null.
					while ( ( address == null)  && ( nACalls < MAX_CALLS ) ) {
						addresses = geocoder.getFromLocation(latitude, longitude, 1);
						if(addresses != null && !addresses.isEmpty()) {
						    address = addresses.get(0);
						}
						nACalls++;
					}
				} catch (IOException e) {
					
				}
							
				// No address found: the view still gets pre and post.
				StringBuilder strReturnedAddress = new StringBuilder();
				for (int i = 0; address != null && i <= address.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(address.getAddressLine(i)).append(" ");
				}
				
				
				
			    // A null pre or post is treated as "", so the text never contains "null".
			    final String pre =  ((this.pre == null) ? "" : this.pre);
			    final String post =  ((this.post == null) ? "" : this.post);

			    
			    final String text = pre + strReturnedAddress + post;
			    
		
				if ( text != "" ) {
				    // Get back to the UI thread
				    myView.getHandler().post(
				        new Runnable() {
				            public void run() {
				        		myView.setText( text );
				            }
				        });
				    
				}
				else {
					// Get back to the UI thread
				    myView.getHandler().post(
				        new Runnable() {
				            public void run() {
				        		myView.setText( "" );
				            }
				        });
					
				}
						
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    } 
	}
   
}
