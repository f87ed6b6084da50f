/*
 * Serves pictures from a memory map first, then from a file in Config.FOLDER_PROFILE, and only
 * then from the server. DisplayImage does the lookup and threading, and getBitmap does the file
 * and network work.
 */
package com.lanlero.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanlero.android.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a user's profile picture: Config.URL_IMAGES + id, fetched off the UI thread, kept in
 * memory and in Config.FOLDER_PROFILE, and set on the view on the UI thread. It needs no context.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares it; worker threads write to it, hence the synchronized
	 * blocks on the map itself.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String id, final ImageView imageView) {
		synchronized (cache) {
			if (cache.containsKey(id)) {
				// A cache hit is set on the calling thread, and no thread starts.
				imageView.setImageBitmap(cache.get(id));
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(id);
				// A failed load caches nothing, so the next call for this id tries again, and the
				// view keeps its current image.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(id, bitmap);
				}
				// Views may be changed only on the main thread, hence the post through the
				// main-looper handler.
				uiHandler.post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}

	/** From the profile folder when it was saved before, else from the server (and saved). */
	private Bitmap getBitmap(String id) {
		File file = new File(Config.FOLDER_PROFILE, id);
		try {
			// Once the file exists, it is decoded without asking the server again.
			if (!file.exists()) {
				InputStream in = new URL(Config.URL_IMAGES + id).openStream();
				Util.createFolders();
				OutputStream out = new FileOutputStream(file);
				Util.CopyStream(in, out);
				out.close();
				in.close();
			}
			InputStream saved = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(saved);
			} finally {
				saved.close();
			}
		} catch (Exception e) {
			// Any exception from the URL, stream or file work ends here, and the method returns
			// null.
			e.printStackTrace();
			return null;
		}
	}
}
