package com.lanlero.android.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lanlero.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *  To use this class, call the {@link fetchDrawableOnThread} method, passing in a URL
 *  and ImageView.  The drawable will be fetched in a background thread and set the
 *  ImageView when retrieved.
 *  
 *  You also have the option of calling the {@link fetchDrawable} method directly if it 
 *  makes sense in your situation.
 */
public class DrawableManager {
    
  /**
   * Cache keyed by URL. Only successful decodes are stored, so a failed URL is downloaded again on
   * the next call. Entries are never removed. Synchronized: the fetch threads write it while the UI
   * thread reads it.
   */
  private final Map<String, Drawable> drawableMap;
    
  public DrawableManager() {
      drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
  }
  
  /**
   * Returns the cached drawable or downloads and decodes it. Returns null, with a log entry, when
   * decoding or the network call fails.
   */
  private Drawable fetchDrawable(String urlString) {
    	Drawable drawable = null;
        if (drawableMap.containsKey(urlString)) {
          drawable = drawableMap.get(urlString);
        }else{
        	Log.d(this.getClass().getSimpleName(), "image url:"+urlString);
            try {
                InputStream is = fetch(urlString);
                Drawable drawable2 = Drawable.createFromStream(is, "src");
                is.close();
        	if (drawable2 != null) {
				drawableMap.put(urlString, drawable2);
				Log.d(this.getClass().getSimpleName() ,"got a thumbnail drawable: " + drawable2.getBounds()+", "+drawable2.getIntrinsicHeight()+","+drawable2.getIntrinsicWidth()+", "+drawable2.getMinimumHeight()+","+drawable2.getMinimumWidth());
			} else {
				Log.w(this.getClass().getSimpleName(), "could not get thumbnail");
			}
        	drawable = drawable2;
        } catch (MalformedURLException e) {
        	Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
        } catch (IOException e) {
        	Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
         }
        }
        return drawable;
    }
    
  /**
   * Runs synchronously: on a cache miss the network request runs on the calling thread.
   */
  public void fetchDrawable(String urlString, ImageView imageView) {
    if (drawableMap.containsKey(urlString)) {
      imageView.setImageDrawable(drawableMap.get(urlString));
    }else{
    	// On a cache miss the view gets a transparent background while the image is fetched.
    	imageView.setBackgroundResource(R.color.transparent);
    }

    Drawable drawable = fetchDrawable(urlString);
    imageView.setImageDrawable(drawable);
  }
  
  /**
   * The Handler binds to the calling thread's Looper, so call this from a thread that has one,
   * normally the UI thread. The image is then set on that thread.
   */
  public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
    if (drawableMap.containsKey(urlString)) {
      imageView.setImageDrawable(drawableMap.get(urlString));
    }else{
    	imageView.setBackgroundResource(R.color.transparent);
    }

    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
          imageView.setImageDrawable((Drawable) message.obj);
      }
    };

    Thread thread = new Thread() {
      @Override
      public void run() {
    	Drawable drawable = fetchDrawable(urlString);
        // message.obj is null when the fetch failed, and setting it clears the image.
        Message message = handler.obtainMessage(1, drawable);
        handler.sendMessage(message);
      }
    };

    // A cache hit was already applied above, so a thread runs only on a miss.
    if (!drawableMap.containsKey(urlString)) {
      thread.start();
    }
  }
    
    /**
     * Uses a new DefaultHttpClient per request and returns the response body stream.
     */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }
}
