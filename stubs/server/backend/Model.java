// Stand-in for the app's server: the records that it keeps (customers, aunties, orders, payments,
// recharges, contracts, pending trades), held in memory.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

final class Model {

	private Model() {
	}

	static final class User {
		int id;
		String phone;
		String code;
		String sex, birth, address, deviceToken;
		double balance;
		int score;
		boolean approved = true;
		long created, updated;
		final Set<Integer> preferred = new LinkedHashSet<Integer>();
		final Set<Integer> anti = new LinkedHashSet<Integer>();
		/** client id to {access token, expiry in epoch seconds} */
		final Map<String, String[]> tokens = new HashMap<String, String[]>();
	}

	static final class Ayi {
		int id, age, orders, reviews;
		String name, phone, rank, nativePlace, photo;
		double lat, lng;
		/** sums of absent, theft, efficiency, attitude, cleaning_ability, cooking_ability */
		final double[] feedback = new double[6];
	}

	static final class Order {
		int id, notified, frame, bidId;
		User customer;
		Ayi ayi;
		String status = "requested", type, city, address, source;
		double lat, lng, price, alipayPrice, coupon;
		long start, end, created, updated, confirmed;
		boolean preferenceCanceled, modified;
		int[] feedback;
		Payment payment;
		/** the monthly contract whose visit this is, or null */
		Contract contract;
	}

	static final class Payment {
		int id, orderId;
		double total;
		String method, status = "paid", tradeId;
	}

	static final class Prepay {
		int id;
		User user;
		double amount, discounted;
		String method, status = "pending";
		long created, updated;
	}

	static final class Consumption {
		int id;
		User user;
		Payment payment;
		long created;
	}

	static final class Contract {
		int id, tier, duration;
		User user;
		String type, city, address, province, source, status = "requested";
		double lat, lng, fullPrice, price, undiscounted, competitor;
		JSONArray days;
		long created, updated, confirmed, deadline;
	}

	/** A payment handed to Alipay or WeChat, waiting for the payment service to report it paid. */
	static final class Trade {
		String outTradeNo, kind, method;
		int ref;
		User user;
		double amount;
		boolean paid;
	}

	/** Server time as the app reads it: 2014-04-09T03:11:33.653+08:00, in this JVM's zone. */
	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date(millis));
	}
}
