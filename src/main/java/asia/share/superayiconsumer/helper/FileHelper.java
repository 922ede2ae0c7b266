package asia.share.superayiconsumer.helper;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage.
 */
public class FileHelper {

	/**
	 * Creates &lt;external storage&gt;/name if it is missing and returns it.
	 */
	public static File createSubfolder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		folder.mkdirs();
		return folder;
	}
}
