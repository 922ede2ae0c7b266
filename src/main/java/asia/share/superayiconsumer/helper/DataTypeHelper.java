package asia.share.superayiconsumer.helper;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTypeHelper {
	public static final int INVALID_DEFAULT_VALUE = -1;
	public static final int DEFAULT_VALUE_0 = 0;
	public static final int DEFAULT_VALUE_1 = 1;

	/**
	 * Returns minNum plus a value in [0, maxNum): (5, 10) gives 5 to 14. A maxNum of 0 returns
	 * minNum unchanged, and a negative maxNum makes nextInt throw.
	 */
	public static int getRandomNum(int minNum, int maxNum) {
		if (maxNum != 0) {
			Random r = new Random();
			minNum += r.nextInt(maxNum);
		}
		return minNum;
	}

	public static String RString2String(int RStr, Context c) {
		String result = "";
		try {
			result = c.getResources().getString(RStr);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Null, empty or non-numeric text all give 0, so 0 cannot be told apart from a failed parse.
	 */
	public static int String2int(String intString) {
		int number = 0;
		try {
			number = Integer.valueOf(intString);
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		return number;
	}

	public static float String2float(String floatString) {
		float number = 0;
		try {
			number = Float.valueOf(floatString);
		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		return number;
	}

	public static int String2Int(String s) {
		int i = 0;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Returns 0 when the value does not fit in an int: 3000000000L gives 0, not the wrapped value.
	 */
	public static int long2int(long l) {
		int ll = (int) l;
		if (ll != l) {
			ll = 0;
		}
		return ll;
	}

	/**
	 * Long.parseLong throws NumberFormatException on null too, so null also gives 0.
	 */
	public static long str2long(String s) {
		long l = 0;
		try {
			l = Long.parseLong(s);
		} catch (NumberFormatException e) {

		}
		return l;
	}

	public static int bigDecimal2int(BigDecimal bigDecimal) {
		return bigDecimal.intValue();
	}

	public static String[] strArrayList2strArray(ArrayList<String> strArrList) {
		String[] Array = strArrList.toArray(new String[strArrList.size()]);
		return Array;
	}

	/**
	 * clearFocus commits any typed text before the values are read. Output is year then two-digit
	 * month and day. getMonth is zero-based, so index 2 with day 5 ends in "0305".
	 */
	public static String getDatePickerValue(DatePicker dp) {
		dp.clearFocus();
		int IntM = dp.getMonth() + 1;
		String strMonth = largerThan10Handle(IntM);
		int IntD = dp.getDayOfMonth();
		String strDay = largerThan10Handle(IntD);
		return dp.getYear() + strMonth + strDay;
	}

	/**
	 * Two-digit hour then minute: 9:05 gives "0905".
	 */
	public static String getTimePickerValue(TimePicker tp) {
		tp.clearFocus();

		int IntH = tp.getCurrentHour();
		String strH = largerThan10Handle(IntH);

		int IntMu = tp.getCurrentMinute();
		String strMu = largerThan10Handle(IntMu);

		return strH + strMu;
	}

	/**
	 * 0 to 9 gain a leading zero, so 7 gives "07"; 10 and above are unchanged.
	 */
	public static String largerThan10Handle(int Value) {
		String result;
		if (Value >= 10) {
			result = "" + Value;
		} else {
			result = "0" + Value;
		}
		return result;
	}

	// 除去空格和回车
	public static String replaceBlank(String str) {
		// Removes all whitespace; a null str throws.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		System.out.println("before:" + str);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative values: 11dp at density 1.5 is 16.5,
	 * which gives 17.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/*
	 * 字节数组转为十六进制的字符串
	 */
	public static String byte2HexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int n = b.length, i = 0; i < b.length; i++) {
			// 整数转成十六进制表示
			String stmp = (java.lang.Integer.toHexString(b[i] & 0XFF));
			if (stmp.length() == 1) {
				sb.append("0" + stmp);
			} else {
				sb.append(stmp);
			}
		}
		return sb.toString();
	}

	/**
	 * 将16进制的字符串转换为字节数组
	 * 
	 * @param src
	 *            16进制字符串
	 * @return 字节数组
	 */
	public static byte[] String2Byte(String src) {
		// Odd length returns null. Each pair goes through Integer.decode and then byteValue, so
		// "ff" gives 255, stored as -1. Non-hex characters throw.
		byte[] ret;
		if (src.length() % 2 == 1) {
			ret = null;
		} else {
			ret = new byte[src.length() / 2];
			for (int i = 0; i < src.length(); i = i + 2) {
				ret[i / 2] = Integer.decode("0x" + src.substring(i, i + 2))
						.byteValue();
			}
		}
		return (ret);
	}

	public static float double2float(double d) {
		// Going through the decimal text gives the float nearest the printed double.
		return Float.valueOf(String.valueOf(d));
	}

	/**
	 * A missing key, JSON null or the text "null" all give "".
	 */
	public static String getStringFromJSONObject(JSONObject j, String key) {
		String result = "";
		try {
			result = j.getString(key);
			if (result.equals("") || result == null || result.equals("null")) {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the value as text, so numbers sent as strings are accepted; failure gives 0.
	 */
	public static float getFloatFromJSONObject(JSONObject j, String key) {
		float result = 0;
		try {
			result = String2float(j.getString(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static double getDoubleFromJSONObject(JSONObject j, String key) {
		double result = 0;
		try {
			result = j.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getIntFromJSONObject(JSONObject j, String key) {
		int result = 0;
		try {
			result = j.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean getBooleanFromJSONObject(JSONObject j, String key) {
		boolean result = false;
		try {
			result = j.getBoolean(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null: a missing key or a non-array value gives an empty array.
	 */
	public static JSONArray getJSONArrayFromJSONObject(JSONObject j, String key) {
		JSONArray result = new JSONArray();
		try {
			result = j.getJSONArray(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JSONArray arrayList2JSONArray(ArrayList<?> AL) {
		JSONArray jArray = new JSONArray();
		if (AL != null) {
			for (int i = 0; i < AL.size(); i++) {
				jArray.put(AL.get(i));
			}
		} else {
			return jArray;
		}
		return jArray;
	}

	/**
	 * Unparseable text gives an empty array, not null.
	 */
	public static JSONArray str2JSONArray(String string) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(string);
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}

	/**
	 * Stops at the first failing element and keeps the elements read so far; a null array gives an
	 * empty list.
	 */
	public static ArrayList<String> JSONArray2ArrayList(JSONArray jsonArray) {
		ArrayList<String> tempAl = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				tempAl.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempAl;
	}

	public static ArrayList<Integer> JSONArray2ArrayListInteger(
			JSONArray jsonArray) {
		ArrayList<Integer> tempAl = new ArrayList<Integer>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				tempAl.add(jsonArray.getInt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempAl;
	}

	/**
	 * When the key contains braces, only the part from the first { to the last } is used as the
	 * key. Failure returns null, not an empty object.
	 */
	public static JSONObject getJSONObject(JSONObject j, String key) {
		JSONObject result;
		if (key.indexOf("{") != -1 && key.lastIndexOf("}") != -1) {
			key = key.substring(key.indexOf("{"), key.lastIndexOf("}") + 1);
		}
		result = new JSONObject();
		try {
			String jsonString = j.getString(key);
			result = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static ArrayList<String> getArrayList(JSONObject j, String key) {
		JSONArray jsonArray;
		ArrayList<String> result = new ArrayList<String>();
		try {
			jsonArray = j.getJSONArray(key);
			for (int i = 0; i < jsonArray.length(); i++) {
				result.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getStringFromJSONArray(JSONArray jsonArray, int i) {
		String result = "";
		try {
			result = jsonArray.getString(i);
		} catch (Exception e) {
		}
		return result;
	}

	// 转换
	public static String editTextData2String(EditText et) {
		String result = "";
		if (et == null)
			return result;
		result = et.getText().toString();
		return result;

	}

	public static String textViewData2String(TextView et) {
		String result = "";
		if (et == null)
			return result;
		result = et.getText().toString();
		return result;

	}

	public static String getUTF8XMLString(String xml) {
		// 为转换成utf-8
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 \u00b1\u2021\u00ac\u00ce\u00a3\u222b" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	public static String getGBKXMLString(String result) {
		// 为转换成utf-8
		try {
			result = new String(result.getBytes("GBK"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	public static boolean isInteger(String str) {
		boolean result = true;
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Only a JSON object counts: "[1]" gives false.
	 */
	public static boolean isJson(String content) {
		boolean result = true;
		try {
			new JSONObject(content);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	public static void putOject2JSONObject(JSONObject j, Object obj,
			String header) {
		try {
			j.put(header, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file in 1000-byte chunks; any IOException, including a missing file, gives
	 * null.
	 */
	public static byte[] getBytesFromFile(File f) {
		byte[] bytes = null;
		if (f != null) {
			try {
				FileInputStream stream = new FileInputStream(f);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = stream.read(b)) != -1)
					out.write(b, 0, n);
				stream.close();
				out.close();
				bytes = out.toByteArray();
			} catch (IOException e) {
			}
		}
		return bytes;
	}

	/**
	 * The File is returned even when the write failed.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭创建的流对象
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return ret;
	}

	/**
	 * Null or empty input gives null; other failures reach the caller.
	 */
	public static Object getObjectFromBytes(byte[] objBytes) throws Exception {
		if (objBytes == null || objBytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(objBytes);
		ObjectInputStream oi = new ObjectInputStream(bi);
		return oi.readObject();
	}

	public static byte[] getBytesFromObject(Serializable obj) throws Exception {
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(obj);
		return bo.toByteArray();
	}
	
	/**
	 * Returns the text between the end of rule and the first key, or "" when rule or key is absent
	 * or key does not come after rule. Source "a=1&b", rule "a=" and key "&" give "1".
	 */
	public static String getSubString(String source, String rule, String key) {
		int indexStart = source.indexOf(rule) < 0 ? -1 : source.indexOf(rule) + rule.length();
		int indexEnd = source.indexOf(key);
		if (!(indexStart < 0 || indexEnd < 0 || indexStart >= indexEnd)) {
			return source.substring(indexStart, indexEnd);
		}else{
			return "";
		}
	}

}
