/*
 * Loads, scales, caches and saves bitmaps for Android views, and also handles image downloads,
 * photo rotation and view sizing. Drawable resources are decoded at their native pixel size by
 * getOptions, multiplied by getScale, then rescaled against a 640-pixel design width and the
 * screen size from AndroidSettingHelper. Each instance doubles as a cache record (bm plus resId)
 * and as the owner of a per-instance list of such records. A static list shared by all instances
 * holds bitmaps that releaseAllBitmap does not touch. The drawViewBackground methods check the
 * static list, then the instance list, and only then decode and store a new scaled copy.
 */
package asia.share.superayiconsumer.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class BitmapImageHelper {
	/**
	 * Payload of this object when it is used as a cache record: the bitmap and the id it was
	 * stored under.
	 */
	private Bitmap bm;
	/**
	 * Key for lookups; holds a drawable resource id, or the hashCode of a URL for records made by
	 * getBitmap.
	 */
	private int resId;
	public static int DEFAULT_BITMAP_INDEX = -1;
	/**
	 * Design width in pixels; scaled sizes are computed as size * screenWidth / BASE_WIDTH.
	 */
	public static final int BASE_WIDTH = 640;

	/**
	 * Records owned by this instance; drawViewBackground stores here when isGarbargedCollected is
	 * true, and getBitmap stores downloads here. releaseAllBitmap empties it.
	 */
	private List<BitmapImageHelper> bitmapList = new ArrayList<BitmapImageHelper>();
	/**
	 * Records shared by every instance; filled when isGarbargedCollected is false. No method here
	 * clears or recycles it.
	 */
	private static List<BitmapImageHelper> staticBitmapList = new ArrayList<BitmapImageHelper>();

	public BitmapImageHelper() {
	}

	public BitmapImageHelper(Bitmap bm, int resId) {
		this.resId = resId;
		this.bm = bm;
	}
	
	/**
	 * Recycles every bitmap recorded in this instance's list and then empties the list, so views
	 * still drawing one of those bitmaps lose its pixels; any exception is only printed.
	 */
	public void releaseAllBitmap() {
		try {
			for (int i = 0; i < getBitmapList().size(); i++)
				releaseBitmap(getBitmapList().get(i).getBm());
			getBitmapList().clear();
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Recycles only a non-null bitmap that is not already recycled, so it can be called repeatedly
	 * on the same bitmap.
	 */
	public static void releaseBitmap(Bitmap bm) {
		if (bm != null)
			if (!bm.isRecycled()) {
				bm.recycle();
				Log.v("releaseBitmap", "releaseBitmap");
			}
	}

	public static void setViewLayoutWithoutScale(View view, int resId, Activity mActivity) {
		view.getLayoutParams().height = getImageHeightWithoutScale(resId,mActivity);
		view.getLayoutParams().width = getImageWidthWithoutScale(resId,mActivity);
		view.requestLayout();
	}

	public static void setViewLayoutWithoutScaleInLv(View view, int resId, Activity mActivity) {
		// Same as setViewLayoutWithoutScale but adds 70 pixels to each side, e.g. a 100x40 image
		// gives a 170x110 view.
		view.getLayoutParams().height = getImageHeightWithoutScale(resId,mActivity) + 70;
		view.getLayoutParams().width = getImageWidthWithoutScale(resId,mActivity) + 70;
		view.requestLayout();
	}

	/**
	 * Each of the two getters decodes the full resource separately, so this decodes the image
	 * twice just to size the view.
	 */
	public static void setViewLayout(View view, int resId, Activity mActivity) {
		view.getLayoutParams().height = getImageHeight(resId,mActivity);
		view.getLayoutParams().width = getImageWidth(resId,mActivity);
		view.requestLayout();
	}

	/**
	 * Only acts when the parent is a RelativeLayout; it replaces the layout params entirely, so
	 * any rules or margins set before are lost.
	 */
	public static void setReferenceLayout(View view, int resId, Activity mActivity) {
		if (view.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams relativelps = new RelativeLayout.LayoutParams(
					getImageWidth(resId,mActivity), getImageHeight(resId,mActivity));
			view.setLayoutParams(relativelps);
		}

	}

	/**
	 * Measures by decoding the whole bitmap at native size and recycling it at once; returns 0 if
	 * decoding yields null or anything throws.
	 */
	public static int getImageWidthWithoutScale(int resId, Activity mActivity) {
		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);
			if (bm != null) {
				int res = bm.getWidth();
				releaseBitmap(bm);
				return res;
			} else
				return 0;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int getImageHeightWithoutScale(int resId, Activity mActivity) {
		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);
			if (bm != null) {
				int res = bm.getHeight();
				releaseBitmap(bm);
				return res;
			} else
				return 0;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Like getImageWidthWithoutScale but multiplies by getScale and truncates, e.g. width 200 at
	 * scale 1.5 gives 300.
	 */
	public static int getImageWidth(int resId, Activity mActivity) {
		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			float scale = getScale(opts,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);
			if (bm != null) {
				int res = (int) (bm.getWidth() * scale);
				releaseBitmap(bm);
				return res;
			} else
				return 0;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int getImageHeight(int resId, Activity mActivity) {
		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			float scale = getScale(opts,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);
			if (bm != null) {
				int res = (int) (bm.getHeight() * scale);
				releaseBitmap(bm);
				return res;
			} else
				return 0;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Scans from the end so the most recently added record for a key wins; returns -1
	 * (DEFAULT_BITMAP_INDEX) when none matches.
	 */
	public int indexOfBitmapInRecord(int resId) {
		for (int i = bitmapList.size() - 1; i >= 0; i--) {
			if (bitmapList.get(i).getResId() == resId) {
				return i;
			}
		}
		return DEFAULT_BITMAP_INDEX;
	}

	public static int indexOfStaticBitmapInRecord(int resId) {
		for (int i = staticBitmapList.size() - 1; i >= 0; i--) {
			if (staticBitmapList.get(i).getResId() == resId) {
				return i;
			}
		}
		return DEFAULT_BITMAP_INDEX;
	}

	/**
	 * Draws a resource as background, scaled to the screen width relative to the 640 design width.
	 * Cached records are reused when their bitmap is not recycled; otherwise a new copy is
	 * decoded, stored in the list chosen by isGarbargedCollected and set on the view.
	 */
	public void drawViewBackground(View v, int resId,
			boolean isGarbargedCollected, Activity mActivity) {
		// The shared list is only consulted for non-collected requests; a null bitmap or other
		// failure is logged and falls through to the next lookup.
		if (!isGarbargedCollected)
			try {
				int i = indexOfStaticBitmapInRecord(resId);
				if (i != DEFAULT_BITMAP_INDEX && v != null
						&& !staticBitmapList.get(i).getBm().isRecycled()) {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), staticBitmapList.get(i).getBm()));
					return;
				}
			} catch (Exception ex) {
				Log.v("bitmap err 1", "bitmap err 1:" + ex.getMessage());
			}
		// The instance list is checked for both kinds of request, so a collected copy can still
		// serve a non-collected call.
		try {

			int i = indexOfBitmapInRecord(resId);

			if (i != DEFAULT_BITMAP_INDEX && v != null
					&& !bitmapList.get(i).getBm().isRecycled()) {
				v.setBackgroundDrawable(new BitmapDrawable(
						getResources(mActivity), bitmapList.get(i).getBm()));
				return;
			}
		} catch (Exception ex) {
			Log.v("bitmap err 2", "bitmap err 2:" + ex.getMessage());
		}

		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			float scale = getScale(opts,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);

			int screenWidth = AndroidSettingHelper.getScreenWidth();
			if (bm != null && v != null) {

				// Adding 0.5 before the cast rounds to nearest, e.g. 200 px at scale 1.5 gives
				// 300.
				final int bitmapWidth = (int) (bm.getWidth() * scale + 0.5);
				final int bitmapHeight = (int) (bm.getHeight() * scale + 0.5);
				// A zero dimension cannot be scaled, so that branch sets the unscaled decode
				// directly.
				if (bitmapWidth != 0 && bitmapHeight != 0) {
					// scale relative to the design width
					Bitmap b = Bitmap
							.createScaledBitmap(
									bm,
									(int) ((bitmapWidth * screenWidth / BASE_WIDTH) + 0.5),
									(int) ((bitmapHeight * screenWidth / BASE_WIDTH) + 0.5),
									true);
					if (isGarbargedCollected)
						bitmapList.add(new BitmapImageHelper(b, resId));
					else
						staticBitmapList.add(new BitmapImageHelper(b, resId));

					// The source decode is recycled once the scaled copy exists; only b stays
					// referenced by the records and the view.
					releaseBitmap(bm);
					if (isGarbargedCollected)
						bitmapList.add(new BitmapImageHelper(b, resId));
					else
						staticBitmapList.add(new BitmapImageHelper(b, resId));

					v
							.setBackgroundDrawable(new BitmapDrawable(
									getResources(mActivity), b));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), bm));
				}
			}

		} catch (Exception ex) {
			Log.v("bitmap err 3", "bitmap err 3:" + ex.getMessage());
		}
	}

	/**
	 * Variant of drawViewBackground whose height is forced to the full screen height while the
	 * width still follows the design ratio, so the aspect ratio is generally not kept. Exceptions
	 * in all three stages are silently ignored.
	 */
	public void drawViewBackgroundWithHeightFullScreen(View v, int resId,
			boolean isGarbargedCollected, Activity mActivity) {
		if (!isGarbargedCollected)
			try {
				int i = indexOfStaticBitmapInRecord(resId);
				if (i != DEFAULT_BITMAP_INDEX && v != null
						&& !staticBitmapList.get(i).getBm().isRecycled()) {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), staticBitmapList.get(i).getBm()));
					return;
				}
			} catch (Exception ex) {

			}
		try {

			int i = indexOfBitmapInRecord(resId);

			if (i != DEFAULT_BITMAP_INDEX && v != null
					&& !bitmapList.get(i).getBm().isRecycled()) {
				v.setBackgroundDrawable(new BitmapDrawable(
						getResources(mActivity), bitmapList.get(i).getBm()));
				return;
			}

		} catch (Exception ex) {

		}
		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			float scale = getScale(opts,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);

			int screenWidth = AndroidSettingHelper.getScreenWidth();
			int screenHeight = AndroidSettingHelper.getScreenHeight();
			if (bm != null && v != null) {
				final int bitmapWidth = (int) (bm.getWidth() * scale + 0.5);
				final int bitmapHeight = (int) (bm.getHeight() * scale + 0.5);
				if (bitmapWidth != 0 && bitmapHeight != 0) {
					// E.g. 300x150 on a 1080x1920 screen becomes 506x1920.
					Bitmap b = Bitmap
							.createScaledBitmap(
									bm,
									(int) ((bitmapWidth * screenWidth / BASE_WIDTH) + 0.5),
									screenHeight, true);
					if (isGarbargedCollected)
						bitmapList.add(new BitmapImageHelper(b, resId));
					else
						staticBitmapList.add(new BitmapImageHelper(b, resId));
					releaseBitmap(bm);
					if (isGarbargedCollected)
						bitmapList.add(new BitmapImageHelper(b, resId));
					else
						staticBitmapList.add(new BitmapImageHelper(b, resId));
					v
							.setBackgroundDrawable(new BitmapDrawable(
									getResources(mActivity), b));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), bm));
				}
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Variant that stretches the image to the full screen width and keeps its aspect ratio;
	 * exceptions are silently ignored.
	 */
	public void drawViewBackgroundWithWidthFullScreen(View v, int resId,
			boolean isGarbargedCollected, Activity mActivity) {
		if (!isGarbargedCollected)
			try {
				int i = indexOfStaticBitmapInRecord(resId);
				if (i != DEFAULT_BITMAP_INDEX && v != null
						&& !staticBitmapList.get(i).getBm().isRecycled()) {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), staticBitmapList.get(i).getBm()));
					return;
				}
			} catch (Exception ex) {

			}
		try {

			int i = indexOfBitmapInRecord(resId);

			if (i != DEFAULT_BITMAP_INDEX && v != null
					&& !bitmapList.get(i).getBm().isRecycled()) {
				v.setBackgroundDrawable(new BitmapDrawable(
						getResources(mActivity), bitmapList.get(i).getBm()));
				return;
			}

		} catch (Exception ex) {

		}

		try {
			BitmapFactory.Options opts = getOptions(resId,mActivity);
			float scale = getScale(opts,mActivity);
			Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity),
					resId, opts);

			int screenWidth = AndroidSettingHelper.getScreenWidth();
			if (bm != null && v != null) {
				final int bitmapWidth = (int) (bm.getWidth() * scale + 0.5);
				final int bitmapHeight = (int) (bm.getHeight() * scale + 0.5);
				if (bitmapWidth != 0 && bitmapHeight != 0) {
					// Height follows the width ratio: 300x150 on a 1080-wide screen becomes 1080
					// by 150 * 1080 / 300 = 540.
					Bitmap b = Bitmap
							.createScaledBitmap(
									bm,
									screenWidth,
									(int) ((bitmapHeight * screenWidth
											/ bitmapWidth + 0.5)), true);
					if (isGarbargedCollected)
						bitmapList.add(new BitmapImageHelper(b, resId));
					else
						staticBitmapList.add(new BitmapImageHelper(b, resId));
					releaseBitmap(bm);
					v
							.setBackgroundDrawable(new BitmapDrawable(
									getResources(mActivity), b));
				} else {
					v.setBackgroundDrawable(new BitmapDrawable(
							getResources(mActivity), bm));
				}
			}

		} catch (Exception ex) {

		}
	}

	
	/**
	 * Returns the native-size decode of the resource, or null; the getScale result is discarded
	 * and has no effect.
	 */
	public static Bitmap getSrcBitmap(int resId, Activity mActivity){
		
		BitmapFactory.Options opts = getOptions(resId,mActivity);
		getScale(opts,mActivity);
		Bitmap bm = BitmapFactory.decodeResource(getResources(mActivity), resId, opts);
		return bm;
	}
	
	/**
	 * Divides the resource density by the value from AndroidSettingHelper.getDensity; if that
	 * throws, the raw density value itself is returned as the scale.
	 */
	private static float getScale(BitmapFactory.Options opts,Activity mActivity) {
		float scale = opts.inTargetDensity;
		try {
			scale = opts.inTargetDensity
					/ AndroidSettingHelper.getDensity(mActivity);
		} catch (Exception ex) {
		}
		return scale;
	}

	/**
	 * openRawResource fills value with the density of the resource variant chosen; using it as the
	 * target density matches the source density, so BitmapFactory does no density scaling. A
	 * failing close leaves the density at its default.
	 */
	private static BitmapFactory.Options getOptions(int resId, Activity mActivity) {
		TypedValue value = new TypedValue();
		try {
			BitmapImageHelper.getResources(mActivity).openRawResource(resId, value).close();
		} catch (IOException e) {
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		return opts;
	}
	
	/**
	 * Picks setBackground on API 16 and later and the older setBackgroundDrawable below it.
	 */
	public static void setBackGroud(View v,Bitmap bm,Activity mActivity){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(new BitmapDrawable(BitmapImageHelper.getResources(mActivity),bm));
		} else {
			v.setBackgroundDrawable(new BitmapDrawable(BitmapImageHelper.getResources(mActivity),bm));
		}
	}

	/**
	 * Uses the application context's resources, so the activity itself is not held by the
	 * drawables made from them.
	 */
	public static Resources getResources(Activity mActivity) {
		return mActivity.getApplicationContext().getResources();
	}

	/**
	 * Same native-size decode as getOptions plus decodeResource, but with caller-supplied
	 * Resources instead of an activity.
	 */
	public static Bitmap decodeResource(Resources r, int resId) {
		TypedValue value = new TypedValue();
		try {
			r.openRawResource(resId, value).close();
		} catch (IOException e) {
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inTargetDensity = value.density;
		return BitmapFactory.decodeResource(r, resId, opts);
	}

	/**
	 * Returns the response stream only for HTTP 200; any other status or any failure after the
	 * connection is opened yields null.
	 */
	private static InputStream OpenHttpConnection(String strURL)
			throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		}
		return inputStream;
	}

	/**
	 * Two passes: the first reads only the bounds, the second decodes with a sample size. The loop
	 * doubles scale while half the size at that scale is still at least 70 on both sides, and half
	 * of the final scale is used: 1000x800 ends at scale 8, giving inSampleSize 4 (250x200).
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			final int REQUIRED_SIZE = 70;
			int scale = 1;
			while (true) {
				if ((o.outWidth / scale / 2 < REQUIRED_SIZE)
						|| (o.outHeight / scale / 2 < REQUIRED_SIZE))
					break;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// For small images scale stays 1 and this becomes 0, which BitmapFactory treats as 1,
			// i.e. no subsampling.
			o2.inSampleSize = scale / 2;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Decodes the HTTP response with the given options; IOExceptions are swallowed and leave the
	 * result null.
	 */
	public static Bitmap LoadImage(String URL, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (in != null)
				in.close();
		} catch (IOException ex) {

		}
		return bitmap;
	}

	/**
	 * Three-level lookup keyed by url.hashCode(): the instance list in memory, then the cache file
	 * of that name, then an HTTP GET. A network result is written to the cache file and recorded,
	 * and null is returned when all fail. Hits from the file are subsampled by decodeFile, while
	 * network results are full size.
	 */
	public Bitmap getBitmap(String url, BitmapFactory.Options options,
			Activity mActivity) {
		// The same hash serves as file name and record key, so both lookups agree on one key per
		// URL.
		String filename = String.valueOf(url.hashCode());

		File f = new File(getCacheDir(mActivity), filename);
		final int key = url.hashCode();
		int i = indexOfBitmapInRecord(key);
		Bitmap b = null;
		if (i != DEFAULT_BITMAP_INDEX)
			b = getBitmapList().get(i).getBm();
		else {
			b = decodeFile(f);
			if (b != null) 
				getBitmapList().add(new BitmapImageHelper(b, key));
			else
				try {
					HttpGet httpRequest = new HttpGet(url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient
							.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					// Buffering the entity reads the whole body into memory before decoding.
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
							entity);
					InputStream is = bufHttpEntity.getContent();
					b = BitmapFactory.decodeStream(is);
					if (b != null) {
						writeFile(b, f);
						getBitmapList().add(new BitmapImageHelper(b, key));
					}
				} catch (Exception ex) {
					b = null;
					ex.printStackTrace();
				}
		}
		return b;
	}

	/**
	 * Writes the bitmap as PNG (quality 100 is ignored for lossless PNG) and always closes the
	 * stream; errors are printed only.
	 */
	private static void writeFile(Bitmap bmp, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Uses a fixed app folder on external storage when it is mounted, otherwise the app's internal
	 * cache directory, creating it if needed.
	 */
	public static File getCacheDir(Activity mActivity) {
		File mediaStorageDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(
					Environment.getExternalStorageDirectory(),
					"SuperAYiConsumer");
		} else

			mediaStorageDir = mActivity.getApplicationContext().getCacheDir();

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		return mediaStorageDir;
	}

	/**
	 * Looks up a drawable by its name, decodes it at one tenth of each dimension and saves it as
	 * JPEG quality 100 in the public Pictures folder as name + ".jpg". The storage state is only
	 * printed and does not stop the write.
	 */
	public static void copyImageToSD(String an, Activity mActivity) {
		FileOutputStream out = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			System.out.println("MEDIA_MOUNTED");
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			System.out.println("MEDIA_MOUNTED_READ_ONLY");
		} else {
			System.out.println("some is wrong");
		}

		int resID = mActivity.getResources().getIdentifier(an, "drawable",
				mActivity.getPackageName());
		InputStream is = mActivity.getResources().openRawResource(resID);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10;
		Bitmap mBitmap = BitmapFactory.decodeStream(is, null, options);

		System.out.println(resID);

		Bitmap b = mBitmap;

		System.out.println(b);
		System.out.println(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		String imageFileName = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ "/" + an + ".jpg";
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString();

		try {
			File dir = new File(path);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}

		} catch (SecurityException se) {
			se.printStackTrace();
			System.out.println("cannot create");
		}

		System.out.println(imageFileName);
		try {
			out = new FileOutputStream(imageFileName);
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("err" + ex.getMessage());
		} finally {
			try {
				if (out != null) {
					out.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Color.parseColor throws on strings it cannot parse; such input gives a transparent
	 * background instead.
	 */
	public static void drawColorOnView(View v, String color) {
		try {
			final int col = Color.parseColor(color);
			v.setBackgroundColor(col);
		} catch (Exception ex) {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Samples the file down so that it fits in w by h, using the larger of the two ratios:
	 * 2000x1000 into 500x500 gives ratios 4 and 2, inSampleSize 4, then a 500x250 result. Images
	 * already within the bounds keep scale 1.
	 */
	public static Bitmap convertToBitmap(String path,int w,int h) { 
		BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inJustDecodeBounds=true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b=BitmapFactory.decodeFile(path, opts);
		int width=opts.outWidth;
		int height=opts.outHeight;
		float scaleWidth =1,scaleHeight=1;
		if (width>w||height>h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
		opts.inJustDecodeBounds=false;
		float scale=Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize=(int)(scale);
		// The WeakReference is only a wrapper here; get() returns the strongly held decode, which
		// b also references.
		Bitmap weak =new WeakReference<Bitmap>(b=BitmapFactory.decodeFile(path, opts)).get();
		return Bitmap.createScaledBitmap(weak, (int) (width / scale), (int) (height / scale), true);
	}
	
	/**
	 * Decodes the file at full size (sample size 1) and rescales it to its own bounds, so the
	 * result keeps the original dimensions.
	 */
	public static Bitmap convertToBitmap(String path) {
		BitmapFactory.Options opts=new BitmapFactory.Options();
		opts.inJustDecodeBounds=true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b=BitmapFactory.decodeFile(path, opts);
		int width=opts.outWidth;
		int height=opts.outHeight;
		float scaleWidth =1,scaleHeight=1;
		opts.inJustDecodeBounds=false;
		float scale=Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize=(int)(scale);
		Bitmap weak =new WeakReference<Bitmap>(b=BitmapFactory.decodeFile(path, opts)).get();
		return Bitmap.createScaledBitmap(weak, width, height, true);
	}

	/**
	 * Queries the content URI for the file path and the orientation column and rotates by that
	 * angle. Only when the query returns no cursor does it fall back to the given path and its
	 * EXIF tag. Failures are swallowed and give null.
	 */
	public static Bitmap photoOrientationHandle(Uri mImageCaptureUri,String path,Activity mActivity){
		Bitmap bitmap = null;
		ContentResolver cr = mActivity.getContentResolver();

		Cursor cursor=cr.query(mImageCaptureUri, null, null, null, null);

		if(cursor!=null){        
			try {
				cursor.moveToFirst();

				String filePath = cursor.getString(cursor  
						.getColumnIndex(Images.Media.DATA));

				String orientation = cursor.getString(cursor  
						.getColumnIndex(Images.ImageColumns.ORIENTATION));

				cursor.close();

				if(filePath!=null){
					Bitmap source = BitmapFactory.decodeFile(filePath);
					int o=0;
					// An empty or null orientation value means no rotation.
					if(orientation!=null && !"".equals(orientation)){  
						o=Integer.parseInt(orientation);  
					}
					bitmap = o != 0 ? rotationImage(source, o) : source;
				}
			} catch (Exception e) {
			}
		} else {
			try {
				Bitmap source = BitmapFactory.decodeFile(path);
				int option=readPictureDegree(path);
				bitmap = option != 0 ? rotationImage(source, option) : source;
			} catch (Exception e1) {
			}
		}
		return bitmap;
	}

	/**
	 * Returns a new bitmap rotated about its origin with filtering; for 90 or 270 degrees the
	 * width and height swap, and the input is not recycled.
	 */
	public static Bitmap rotationImage(Bitmap bitmap, int angle) {  
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix m = new Matrix();
		m.setRotate(angle); 
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);  
		return bitmap;  
	}  

	/**
	 * Maps only the three rotation EXIF values to 90, 180 or 270 degrees; flips, transposes, a
	 * missing tag and read errors all give 0.
	 */
	public static int readPictureDegree(String path) {  
		int degree  = 0;  
		try {  
			int o=new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,  
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {  
			case ExifInterface.ORIENTATION_ROTATE_90:  
				degree  = 90;  
				break;  
			case ExifInterface.ORIENTATION_ROTATE_180:  
				degree  = 180;  
				break;  
			case ExifInterface.ORIENTATION_ROTATE_270:  
				degree  = 270;  
				break;  
			}  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return degree  ;  
	} 

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * Returns the live list, so changes made by callers affect this instance's cache directly.
	 */
	public List<BitmapImageHelper> getBitmapList() {
		return bitmapList;
	}

}
