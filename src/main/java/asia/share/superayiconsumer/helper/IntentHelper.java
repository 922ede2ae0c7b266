/*
 * Static helpers that hand work to other apps through intents: opening a url, sharing text or a
 * PNG, composing mail, SMS or MMS, calling a number, and sending text to one messaging app found
 * by package prefix. Image sharing first writes the bitmap to a fixed file under external storage
 * with putImgToSDCard and then attaches that file's path, the same path shareImageWithOutSave
 * attaches without writing. makeEmail depends on login state and a stored user record, and
 * otherwise leads to registration. Saving to DCIM is followed by a media-scan broadcast so other
 * apps can see the image.
 */
package asia.share.superayiconsumer.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class IntentHelper {

	public static final String TEL_NO_ERR = "錯誤，無法使用電話服務！";
	public static final String EMAIL_ERR = "錯誤，無法使用郵件服務！";
	public static final String SHARE_TEMP_IMAGE_NAME = "share.png";
	public static final String APP_SUBFOLDER = "SuperAYiConsumer";
	/**
	 * Path attached as EXTRA_STREAM by both share methods; it names the subfolder and file name
	 * that shareImage writes through putImgToSDCard.
	 */
	public static final String SHARE_IMAGE_PATH = "file:///sdcard" + File.separator + APP_SUBFOLDER + File.separator +  SHARE_TEMP_IMAGE_NAME; 
	
	/**
	 * The url goes through HttpHelper.generateUrl before parsing. NEW_TASK lets a non-Activity
	 * context start the viewer and CLEAR_TASK clears that task first. Any exception, such as no
	 * app able to view the url, is swallowed silently.
	 */
	public static void launchWebsite(Context context, String url){
		try {
			url = HttpHelper.generateUrl(url);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Attaches the file at SHARE_IMAGE_PATH without writing it, so it shares whatever an earlier
	 * shareImage or putImgToSDCard left there.
	 */
	public static void shareImageWithOutSave(Activity activity, Bitmap shareBitmap, String shareDefaultText, String shareDefaultSubject, String shareChooserMsg){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareDefaultSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareDefaultText);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(SHARE_IMAGE_PATH));
		activity.startActivity(Intent.createChooser(intent, shareChooserMsg));
	}
	
	public static void shareImage(Activity activity, Bitmap shareBitmap, String shareDefaultText, String shareDefaultSubject, String shareChooserMsg){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareDefaultSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareDefaultText);
		// Writing before the intent is sent makes the attached path point at this image; each
		// share overwrites the previous file of the same name.
		putImgToSDCard(shareBitmap, SHARE_TEMP_IMAGE_NAME);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(SHARE_IMAGE_PATH));
		activity.startActivity(Intent.createChooser(intent, shareChooserMsg));
	}
	
	public static void shareText(Activity activity, String shareDefaultText, String shareDefaultSubject, String shareChooserMsg){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareDefaultSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareDefaultText);
		activity.startActivity(Intent.createChooser(intent, shareChooserMsg));
	}
	/**
	 * Only a logged-in user with Global.user set gets a mail draft, with the phone number from the
	 * stored "user" record, parsed by UserJSON, placed in subject and body. Others get a
	 * non-cancelable dialog whose confirm opens registration step 1 and finishes this activity.
	 */
	public static void makeEmail (final Activity activity, String email) {
		if (User.isLogin(activity) && Global.user != null){
			String userRecord = RecordDB.getRecord(activity, "user");
			
			 // ACTION_SENDTO with a mailto uri limits the handlers to mail apps.
			 Intent data = new Intent(Intent.ACTION_SENDTO);
			 
		     data.setData(Uri.parse("mailto:support@helpdesk.example"));  
		     data.putExtra(Intent.EXTRA_SUBJECT, "【客户" + UserJSON.getUser(userRecord, activity).phoneNumber + "】");    
		     data.putExtra(Intent.EXTRA_TEXT, "【客户" + UserJSON.getUser(userRecord, activity).phoneNumber + "】（请不要删除）\n 客服会在工作时间1小时内反馈（工作时间：早9:30-晚7:30）\n请把您需要反应的内容写在下面：");   
			 activity.startActivity(data);
		}else{
			final DialogUtil dialog = new DialogUtil(activity, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示", activity.getResources().getString(R.string.nologin_email), new DialogUtil.DialogConfirmCallback() {
				@Override
				public void onConfirmClicked() {
					ActivityController.toggleRegisterStep1Activity(activity);
					activity.finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	

	/**
	 * ACTION_CALL dials at once without the dialer's confirm step and needs the CALL_PHONE
	 * permission; failures are not caught here.
	 */
	public static void makeCall(Activity activity, String tel){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
    }
	private static void showMakeCallErr(Activity activity){
	}
	
	/**
	 * The message/rfc822 type narrows the chooser to apps that handle mail; receiver is an array
	 * of addresses for EXTRA_EMAIL. Any exception from starting the chooser goes to
	 * showSendEmailErr.
	 */
	public static void sendEmail(Activity activity, String[] receiver, String subjectContent, String bodyContent){
		 Intent i = new Intent(Intent.ACTION_SEND);  
	     i.setType("message/rfc822") ;  
	     i.putExtra(Intent.EXTRA_EMAIL, receiver);  
	     i.putExtra(Intent.EXTRA_SUBJECT, subjectContent);  
	     i.putExtra(Intent.EXTRA_TEXT, bodyContent);  
	     try {  
	         activity.startActivity(Intent.createChooser(i, ""));  
	     } catch (Exception e) {  
	    	 showSendEmailErr(activity);
	     }  
	}
	private static void showSendEmailErr(Activity activity){
	}
	
	/**
	 * Ensures the app subfolder, renders the whole PNG into memory, then writes it under that
	 * subfolder of external storage. createNewFile returns false when the file exists, but
	 * FileOutputStream still truncates it, so an existing file is overwritten. The stream closes
	 * in finally even if the write fails. Returns false only on IOException; other exceptions
	 * propagate.
	 */
	public static boolean putImgToSDCard(Bitmap bitmap, String fileName){
		FileHelper.createSubfolder(APP_SUBFOLDER);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + APP_SUBFOLDER + File.separator + fileName);
		boolean isSuccess;
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Same write as putImgToSDCard but into the DCIM folder, and scanPhotos runs only after the
	 * write succeeded so the gallery indexes the new file.
	 */
	public static boolean putImgToDCIM(Bitmap bitmap, String fileName, Context context){
		FileHelper.createSubfolder(APP_SUBFOLDER);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + fileName);
		boolean isSuccess;
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
			scanPhotos(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + fileName, context);
			isSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Broadcasts a media-scanner request for the file uri built from imagePath.
	 */
	private static void scanPhotos(String imagePath, Context context)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imagePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

	  /**
	   * The smsto: uri opens an SMS composer addressed to phone, and the sms_body extra pre-fills
	   * the text.
	   */
	  public static void setSMS(Activity appActivity, String mensagem, String phone){
		    Uri uri = Uri.parse("smsto:" + phone);
		    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		    it.putExtra("sms_body", mensagem);
		    appActivity.startActivity(it);
		  }
		  
		  /**
		   * Sent without a chooser, so the system resolver picks among apps that accept an
		   * image/png send; arquivo is passed as the stream unchanged.
		   */
		  public static void setMMS(Activity appActivity, String mensagem, Uri arquivo){
		    Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.putExtra("sms_body", mensagem);
		    sendIntent.putExtra(Intent.EXTRA_STREAM, arquivo);
		    sendIntent.setType("image/png");
		    appActivity.startActivity(sendIntent);
		  }

		  /**
		   * Looks up activities that accept a plain-text send and targets the first whose package
		   * name starts with the checked prefix. On a match the intent is made explicit with that
		   * component, NEW_TASK and NO_HISTORY, and started; otherwise nothing starts and false is
		   * returned.
		   */
		  public static boolean setWhatsApp(Activity appActivity, String texto){
		    boolean retorno = false;
		    Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
		    PackageManager pm = appActivity.getApplicationContext().getPackageManager();
		    List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
		    boolean temWhatsApp = false;
		    for (final ResolveInfo info : matches) {
		      if (info.activityInfo.packageName.startsWith("com.whatsapp")) {
		        final ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		        sendIntent.setComponent(name);
		        temWhatsApp = true;
		        break;
		      }
		    }
		    if(temWhatsApp){
		      appActivity.startActivity(sendIntent);
		      retorno = true;
		    }
		    return retorno;
		  } 
	
}
