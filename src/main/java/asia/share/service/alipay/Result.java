package asia.share.service.alipay;

/**
 * The answer of Alipay's PayTask.pay, a string like
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid, "8000" that the
 * payment is still being confirmed; other codes mean it failed or was cancelled. A part that is
 * missing stays "".
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "};" that ends the part, or the last "}" for the final part.
	 */
	private static String getValue(String rawResult, String key) {
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? "" : rawResult.substring(start, end);
	}
}
