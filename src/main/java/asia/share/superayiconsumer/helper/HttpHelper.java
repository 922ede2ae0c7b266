package asia.share.superayiconsumer.helper;

public class HttpHelper {

	/**
	 * Adds "http://" to an address typed without a scheme, e.g. "www.company.example".
	 */
	public static String generateUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "http://" + url;
	}
}
