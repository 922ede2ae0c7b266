package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import asia.share.superayiconsumer.helper.BitmapImageHelper;
import asia.share.superayiconsumer.helper.DataBaseHelper;
import asia.share.superayiconsumer.helper.DataBaseOpenHelper;
import asia.share.superayiconsumer.model.Global;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The helpers, where no screen's test reaches them. */
public class HelpersTest extends AppTestBase {

	/** replaceTable renames a table to a new name and keeps its rows. */
	@Test
	public void replaceTableKeepsTheRows() {
		DataBaseOpenHelper h = new DataBaseOpenHelper(host.app, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase db = h.getWritableDatabase();
		db.execSQL("create table old_list (v text)");
		db.execSQL("insert into old_list values ('a')");
		db.close();
		h.close();
		new DataBaseHelper().replaceTable(host.app, "old_list", "new_list");
		assertEquals(1, DataBaseHelper.getNumberOfRowsInTable(host.app, "new_list"));
	}

	/** A picture decoded from its path alone keeps its content: left red, right blue. */
	@Test
	public void convertToBitmapKeepsThePicture() throws Exception {
		Bitmap b = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 80; y++) b.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
		}
		File f = new File(host.app.getCacheDir(), "halves.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap c = BitmapImageHelper.convertToBitmap(f.getPath());
		assertEquals(100, c.getWidth());
		assertEquals(Color.RED, c.getPixel(10, 40));
		assertEquals(Color.BLUE, c.getPixel(90, 40));
	}

	/** Data that is no picture gives null and is not kept, so the next call downloads again. */
	@Test
	public void anUndecodableDownloadIsNotCached() throws Exception {
		start();
		String url = Global.DOMAIN + "/api/v1/no_such_picture";
		BitmapImageHelper helper = new BitmapImageHelper();
		assertNull(helper.getBitmap(url, new BitmapFactory.Options(), host.top()));
		assertEquals(BitmapImageHelper.DEFAULT_BITMAP_INDEX, helper.indexOfBitmapInRecord(url.hashCode()));
	}
}
