/*
 * Builds Alipay trade and record numbers from a kind prefix, an id and the current time formatted
 * as seconds, minutes, hour, day and month, which is 10 digits.
 */
package asia.share.service.alipay;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlipayUtil {
	public static String getOutTradeNo(Order order) {
		SimpleDateFormat format = new SimpleDateFormat("ssmmHHddMM",Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		
		if (order == null) {
			key = null;
		} else {
			// Two fixed literals are compared, so this is false and the ap- prefix is always used.
			// Example: id 42 at 14:30:05 on 15 June gives ap-42-0530141506, and the cut to 15
			// characters yields ap-42-053014150.
			if("production".equals("sandbox")){
				key = "as-" + order.id + "-" + key;
			}else{
				key = "ap-" + order.id + "-" + key;
			}
			
			key = key.substring(0, 15);
		}
		return key;
	}
	
	/**
	 * Trade number for a direct payment to the ayi with this id: "d_ap-<id>_" and the time.
	 */
	public static String getOutTradeNo(int ayiId) {
		SimpleDateFormat format = new SimpleDateFormat("ssmmHHddMM",Locale.getDefault());
		// Unlike the other builders, this one reads the environment setting and is not cut to 15
		// characters.
		String prefix = Global.ENVIRONMENT.equals("sandbox") ? "d_as-" : "d_ap-";
		return prefix + ayiId + "_" + format.format(new Date());
	}

	public static String getReccurenceId(Recurrence recurrence){
		 SimpleDateFormat format = new SimpleDateFormat("ssmmHHddMM",Locale.getDefault());
		 Date date = new Date();
		 String key = format.format(date);
		 
		 if("production".equals("sandbox")){
				key = "c_as-" + recurrence.getId() + "_" + key;
			}else{
				key = "c_ap-" + recurrence.getId() + "_" + key;
			}
		 // Cutting to 15 characters drops time digits from the end, and the longer c_ap- prefix
		 // and longer ids leave fewer of them.
		 key = key.substring(0, 15);
		 return key;
	}
	
	public static String getRechargeRandomId(){
		 SimpleDateFormat format = new SimpleDateFormat("ssmmHHddMM",Locale.getDefault());
		 Date date = new Date();
		 String key = format.format(date);
		 
		 if("production".equals("sandbox")){
				key = "p_as-" + Global.user.id + "_" + key;
			}else{
				key = "p_ap-" + Global.user.id + "_" + key;
			}
		 key = key.substring(0, 15);
		 return key;
	}
}
