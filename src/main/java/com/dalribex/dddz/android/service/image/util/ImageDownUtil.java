/*
 * Template for asynchronous image loading: loadImage returns a cache hit directly, otherwise
 * queues a download on a shared thread pool. The worker fetches and caches the bitmap, then posts
 * it to a Handler so the callback runs on the caller's thread. Subclasses supply the cache and
 * network steps.
 */
package com.dalribex.dddz.android.service.image.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dalribex.dddz.android.service.threadpool.LoadNetThreadPool;

import java.lang.ref.SoftReference;

public abstract class ImageDownUtil {

	public Bitmap loadImage(final String imageUrl, final String imageId,
			final ImageCallback callback) {

		if (isInCache(imageId)) {
			SoftReference<Bitmap> reference = loadImageInCache(imageId);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}

		// Created on the calling thread, so that thread needs a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				callback.imageLoaded((Bitmap) msg.obj, imageUrl, imageId);
			}
		};

		Runnable r = new Runnable() {
			public void run() {
				Bitmap bitmap = loadImageFromNetwork(imageUrl, imageId);
				// A failed download sends nothing, so the callback never fires for it.
				if (bitmap != null) {
					saveImageToCache(bitmap, imageId);
					Message message = handler
							.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}
		};

		LoadNetThreadPool.getInstance().addTask(r);

		// Null means the load is pending; a cache hit returns early without invoking the callback.
		return null;
	}

	protected abstract boolean isInCache(String imageId);

	protected abstract void saveImageToCache(Bitmap bitmap, String imageId);

	protected abstract SoftReference<Bitmap> loadImageInCache(String imageId);

	protected abstract Bitmap loadImageFromNetwork(String imageUrl,
			String imageId);

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl,
				String imageId);
	}
}
