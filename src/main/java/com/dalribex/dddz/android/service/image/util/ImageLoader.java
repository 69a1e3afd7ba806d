/*
 * Concrete loader that keeps bitmaps in ImageMemoryCache, downloads them with HTTP GET, and draws
 * them into an ImageView as its foreground image or background. setImageViewBitmap tags the view
 * with the image ID and shows a cached bitmap or the default resource at once. If the tag still
 * matches when the download finishes, it swaps in the downloaded bitmap. Also offers helpers for
 * stream reading, URL file-name extraction and byte-array decoding.
 */
package com.dalribex.dddz.android.service.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader extends ImageDownUtil {

	private  ImageMemoryCache imageMemoryCache;

	public ImageLoader(Context context ) {
		this.imageMemoryCache = ImageMemoryCache.getInstance();
	}

	public void setImageViewBitmap(String imageUrl,
			final String imageId, final ImageView imageView,
			final int defualtResId, final boolean isForeground) {
			
			// Tagging before loading lets the callback detect that the view has since been reused
			// for another image ID; a null ID clears the tag and leaves the view's image
			// unchanged.
			imageView.setTag(imageId);
			if (imageId != null) {
				Bitmap bitmap = loadImage(imageUrl, imageId, new ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap, String imageUrl,
							String imageId) {
						// only update the view if it still shows this image
						ImageView iv = imageId.equals(imageView.getTag()) ? imageView
								: null;
						if (iv != null) {
							setImageViewBitmap(iv, imageBitmap, defualtResId,
									isForeground);
						}
					}
				});

				// On a cache miss, bitmap is null here, so the default resource shows until the
				// callback replaces it.
				setImageViewBitmap(imageView, bitmap, defualtResId, isForeground);
			}
	}


	private void setImageViewBitmap(ImageView imageView, Bitmap bitmap,
			int defResId, boolean isForeground) {
		if (bitmap != null) {
			if (isForeground) {
				imageView.setImageBitmap(bitmap);
			} else {
				// Background mode wraps the bitmap in a BitmapDrawable; foreground mode sets it
				// directly.
				Drawable bd = new BitmapDrawable(bitmap);
				imageView.setBackgroundDrawable(bd);
			}
		} else {
			if (isForeground) {
				imageView.setImageResource(defResId);
			} else {
				imageView.setBackgroundResource(defResId);
			}
		}
	}

	@Override
	protected boolean isInCache(String imageId) {
		return this.imageMemoryCache.isContains(imageId);
	}

	@Override
	protected SoftReference<Bitmap> loadImageInCache(String imageId) {

		Bitmap bitmap = this.imageMemoryCache.get(imageId);

		SoftReference<Bitmap> bitmapRef = null;
		// Wrapped only when the cache holds a bitmap; otherwise null, which loadImage treats as a
		// miss.
		if (bitmap != null)
			bitmapRef = new SoftReference<Bitmap>(bitmap);
		return bitmapRef;
	}

	@Override
	protected void saveImageToCache(Bitmap bitmap, String imageId) {
		// Null bitmaps and empty IDs are never stored.
		if (bitmap != null && !TextUtils.isEmpty(imageId)) {
				this.imageMemoryCache.put(imageId, bitmap);
		}
	}

	@Override
	protected Bitmap loadImageFromNetwork(String imageUrl, String imageId) {
		Bitmap bitmap = null;
		try {

			try {
				byte[] imgData = getImage(imageUrl);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel with no alpha, and inSampleSize 1 decodes at
				// full size.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inJustDecodeBounds = false;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inSampleSize = 1;
				if (imgData != null) {
					bitmap = BitmapFactory.decodeByteArray(imgData, 0,
							imgData.length, opt);
				}
			} catch (Exception e) {
				// Network or decode exceptions are printed and yield a null bitmap, so no callback
				// follows.
				e.printStackTrace();
			}

		} catch (Throwable e) {
			throw e;
		}

		return bitmap;
	}

	public byte[] getImage(String path) throws Exception {
		InputStream inStream = getInputStream(path);
		return inStream != null ? readStream(inStream) : null;
	}

	public InputStream getInputStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connecting, and each wait for data, are bounded at 5000 ms.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// Only a 200 response yields a stream; any other code closes it and returns null, which
		// getImage passes on as a null array.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return inStream;
		}
		inStream.close();
		return null;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks, then closes the caller's stream. Both are closed
	 * when a read fails as well.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
		} finally {
			outSteam.close();
			inStream.close();
		}
		return outSteam.toByteArray();
	}

	protected String getImageName(String imageUrl, String imageId) {
		String imgname = subEndString(imageUrl, "/", ".");
		if (TextUtils.isEmpty(imgname)) {
			imgname = imageId;
		}
		return imgname;
	}

	public static String subEndString(String src, String startStr,
			String endStr) {

		String newStr = null;
		if (!TextUtils.isEmpty(src)) {
			int start = src.lastIndexOf(startStr);
			if (start >= 0) {
				int end = src.lastIndexOf(endStr);
				// A '.' before the last '/' (as in "a.b/c") makes end < start, so the result stays
				// null.
				if (end >= 0 && end >= start) {
					if (start == 0 && end == 0) {
						newStr = src;
					} else {
						newStr = src.substring(start + 1, end);
					}
				}
			}
		}
		return newStr;
	}

	/**
	 * 将获取到的byte数组转化成Bitmap
	 * 
	 * @param context
	 * @param b
	 * @return
	 */
	public static Bitmap decodeByteArray(Context context, byte[] b) {
		Bitmap logoBitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// A null array throws on b.length; that exception is caught and null is returned.
			logoBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opt);
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding is absorbed: the result is null and a garbage
			// collection is requested.
			logoBitmap = null;
			System.gc();
		} catch (Exception ex) {
		} finally {
			System.gc();
		}
		return logoBitmap;
	}

}
