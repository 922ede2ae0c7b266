/*
 * Mutable holder grouping a bitmap with its file name and three strings: an image key, an image
 * type key and an image type. It has no logic; the constructor sets every field and each has a
 * plain getter and setter, with no validation.
 */
package asia.share.superayiconsumer.helper;

import android.graphics.Bitmap;

public class MultipartPhoto {

	private Bitmap bitmap;
	private String fileName;
	private String imgKey;
	private String imgTypeKey;
	private String imgType;
	
	/**
	 * Arguments are stored as given, nulls included.
	 */
	public MultipartPhoto(Bitmap bitmap, String fileName,
			String imgKey, String imgTypeKey, String imgType) {
		super();
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.imgKey = imgKey;
		this.imgTypeKey = imgTypeKey;
		this.imgType = imgType;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getImgKey() {
		return imgKey;
	}
	public void setImgKey(String imgKey) {
		this.imgKey = imgKey;
	}
	public String getImgTypeKey() {
		return imgTypeKey;
	}
	public void setImgTypeKey(String imgTypeKey) {
		this.imgTypeKey = imgTypeKey;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	
	
}
