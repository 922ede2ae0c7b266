package asia.share.service.lazyloading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs into ImageViews off the main thread. A downloaded file is kept in the
 * app's cache dir (named by the URL's hash) and decoded bitmaps are kept in a memory cache shared
 * by all loaders. The stub image shows while a picture loads, and stays when the URL is empty or
 * the download fails.
 */
public class ImageLoader {

	/** No down-scaling: detail screens show the full picture. */
	private static final int FULL_SIZE = 0;
	private static final int TIMEOUT_MS = 30000;

	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/** The URL each view should show now; a recycled row's older load must not overwrite it. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final int requiredSize;
	private final int stubId;

	public ImageLoader(Context context, int requiredSize, int stubId) {
		this.cacheDir = new File(context.getCacheDir(), "lazyloading");
		cacheDir.mkdirs();
		this.requiredSize = requiredSize;
		this.stubId = stubId;
	}

	/** Shows the picture scaled down to about requiredSize pixels. */
	public void displayImage(String url, ImageView imageView, Activity activity) {
		display(url, imageView, activity, requiredSize);
	}

	/** Shows the picture at full size, for the large avatar on detail screens. */
	public void displayImageInDetail(String url, ImageView imageView, Activity activity) {
		display(url, imageView, activity, FULL_SIZE);
	}

	/**
	 * Fetches the picture synchronously, from the file cache or else the network, scaled down to
	 * about requiredSize. Returns null when it cannot be had. The bitmap is not put in the memory
	 * cache, so the caller may recycle it.
	 */
	public Bitmap getBitmap(String url) {
		return getBitmap(url, requiredSize);
	}

	private void display(String url, ImageView imageView, Activity activity, int size) {
		imageViews.put(imageView, url);
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : memoryCache.get(size + url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		if (!TextUtils.isEmpty(url)) {
			executorService.submit(new PhotoLoader(url, imageView, activity, size));
		}
	}

	private boolean imageViewReused(ImageView imageView, String url) {
		return !url.equals(imageViews.get(imageView));
	}

	private Bitmap getBitmap(String url, int size) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(file, size);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			conn.disconnect();
			return decodeFile(file, size);
		} catch (Throwable ex) {
			// A partial file must not be taken for a cached picture later.
			file.delete();
			if (ex instanceof OutOfMemoryError) {
				memoryCache.evictAll();
			}
			return null;
		}
	}

	/** Decodes with the largest power-of-two reduction that keeps both sides >= size. */
	private Bitmap decodeFile(File file, int size) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		if (size != FULL_SIZE) {
			while (bounds.outWidth / scale / 2 >= size && bounds.outHeight / scale / 2 >= size) {
				scale *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final Activity activity;
		private final int size;

		PhotoLoader(String url, ImageView imageView, Activity activity, int size) {
			this.url = url;
			this.imageView = imageView;
			this.activity = activity;
			this.size = size;
		}

		@Override
		public void run() {
			if (imageViewReused(imageView, url)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url, size);
			if (bitmap != null) {
				memoryCache.put(size + url, bitmap);
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (imageViewReused(imageView, url)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(stubId);
					}
				}
			});
		}
	}
}
