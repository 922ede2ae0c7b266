/*
 * Matches only a whole string made of '1', one character other than '2', then exactly nine digits;
 * any exception, such as one from null input, yields false.
 */
package asia.share.superayiconsumer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionUtil {

	public static boolean isPhoneNumber(String Text) {
		boolean b = false;
		try {
			Pattern p = Pattern.compile("1[^2]([\\d]{9})");
			Matcher m = p.matcher(Text);
			b = m.matches();
		} catch (Exception e) {
		}
		return b;
	}

}
