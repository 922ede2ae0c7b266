// Stand-in for the app's server: its API endpoints and the side that the real system runs
// elsewhere (aunties taking, reaching and finishing orders), computed from the seed and the
// in-memory records.
package backend;

import backend.Model.Ayi;
import backend.Model.Consumption;
import backend.Model.Contract;
import backend.Model.Order;
import backend.Model.Payment;
import backend.Model.Prepay;
import backend.Model.Trade;
import backend.Model.User;

import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {

	/** An answer: status, body, content type and the extra headers. */
	static final class Reply {
		final int status;
		final byte[] body;
		final String type;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	/** Ends a call with an error answer. */
	static final class Fail extends RuntimeException {
		final Reply reply;

		Fail(Reply reply) {
			super(new String(reply.body, StandardCharsets.UTF_8));
			this.reply = reply;
		}

		Fail(int status, String description) {
			this(json(status, obj("description", description)));
		}
	}

	private static final String[] FEEDBACK_KEYS = {"absent", "theft", "efficiency", "attitude", "cleaning_ability",
			"cooking_ability"};

	private final String url;
	private final JSONObject seed;
	private final Random random = new Random();
	private final long started = System.currentTimeMillis();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Integer, Ayi> ayis = new LinkedHashMap<Integer, Ayi>();
	private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	private final Map<Integer, Prepay> prepays = new LinkedHashMap<Integer, Prepay>();
	private final List<Consumption> consumptions = new ArrayList<Consumption>();
	private final Map<Integer, Contract> contracts = new LinkedHashMap<Integer, Contract>();
	private final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
	private final List<JSONObject> complaints = new ArrayList<JSONObject>();
	private final List<JSONObject> recommendations = new ArrayList<JSONObject>();
	private int nextUserId = 1001, nextOrderId = 1, nextId = 1;
	Backend.PushSender pushSender;

	Api(String url) throws Exception {
		this.url = url;
		seed = new JSONObject(new String(Backend.read(Api.class.getResourceAsStream("seed.json")), "UTF-8")
				.replace("{server}", url));
		JSONArray list = seed.getJSONArray("aunties");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			Ayi a = new Ayi();
			a.id = s.getInt("id");
			a.name = s.getString("name");
			a.phone = s.getString("phone");
			a.age = s.getInt("age");
			a.rank = s.getString("rank");
			a.nativePlace = s.getString("native_place");
			a.photo = s.getString("photo");
			a.lat = s.getDouble("lat");
			a.lng = s.getDouble("lng");
			a.orders = s.getInt("orders");
			a.reviews = a.orders;
			for (int k = 0; k < 6; k++) {
				a.feedback[k] = s.getDouble("rating") * a.reviews;
			}
			ayis.put(a.id, a);
		}
	}

	Reply call(String method, String path, Map<String, String> query, JSONObject body, Headers headers)
			throws Exception {
		String key = method + " " + path;
		switch (key) {
		case "POST /users":
			return register(body);
		case "POST /users/login.json":
			return login(body);
		case "POST /alipay/notify":
			return notify(body);
		}
		if (method.equals("GET") && path.matches("/photos/\\w+\\.png")) {
			return photo(path);
		}
		if (!path.startsWith("/api/v1/")) {
			throw new Fail(404, "没有这个接口");
		}
		key = method + " " + path.substring(7);
		switch (key) {
		case "GET /pricings/discount_score_rate":
			return ok(seed.get("discount_score_rate"));
		case "GET /enable_initial_user_discount":
			return ok(obj("meta_value", seed.getInt("initial_user_discount")));
		case "POST /ayi_locations":
			return ayiLocations(body);
		case "POST /pricings/check_price":
			auth(headers, false);
			return checkPrice(body);
		case "POST /pricings/get_total_price_for_order":
			return totalPrice(auth(headers, false), body);
		case "POST /contracts/get_quotation":
			auth(headers, false);
			// a quotation asked before a type is chosen prices the first part-time type
			double[] q = quote(body.optString("contract_type",
					seed.getJSONObject("contracts").getJSONArray("part_time_types").getString(0)),
					body.optString("price_tier", "4"), body.optJSONArray("recurrence_params"), body.optString("duration"));
			return ok(obj("full_price", q[0], "contract_price", q[1], "contract_undiscounted_price", q[2],
					"competitor_price", q[3]));
		case "POST /orders/area_availability":
			auth(headers, false);
			return json(200, obj("response", cityOf(number(body, "lat"), number(body, "lng")) != null,
					"available_cities", cityNames()));
		case "GET /public_info":
			auth(headers, false);
			return publicInfo(query.get("info_key"));
		case "POST /orders/preference_status_check":
			return preferenceStatus(auth(headers, false), body);
		}
		User u = auth(headers, true);
		switch (key) {
		case "GET /users":
			return ok(userJson(u));
		case "POST /users/device_token":
			u.deviceToken = required(body, "token");
			return ok("success");
		case "GET /users/get_balance":
			return ok(money(u.balance));
		case "GET /users/get_discount_score":
			return ok(u.score);
		case "POST /users/set_personal_info":
			u.address = body.has("address") ? body.getString("address") : u.address;
			u.sex = body.has("sex") ? body.getString("sex") : u.sex;
			u.birth = body.has("date_of_birth") ? body.getString("date_of_birth") : u.birth;
			u.updated = now();
			return ok(obj("address", nul(u.address), "sex", nul(u.sex), "date_of_birth", nul(u.birth)));
		case "POST /users/set_default_address":
			u.address = required(body, "address");
			u.updated = now();
			return ok(userJson(u));
		case "POST /users/recommend_ayi":
			return recommend(u, body);
		case "GET /users/get_previous_order_ayis":
			return previousAyis(u);
		case "POST /preference":
			return preference(u, body, true);
		case "POST /anti_preference":
			return preference(u, body, false);
		case "GET /preference/get_effective_preferred_ayis":
			return ok(effectivePreferred(order(u, query.get("order_id"))));
		case "POST /preference/customer_temp_cancel_preference":
			order(u, body.optString("order_id")).preferenceCanceled = true;
			return ok("success");
		case "POST /orders/create":
			return createOrder(u, body);
		case "GET /orders":
			return listOrders(u, query);
		case "POST /prepays/get_tiers":
			return tiers();
		case "POST /prepays/pay":
			return recharge(u, body);
		case "POST /prepays/list_transaction_history":
			return history(u);
		case "POST /direct_payments/pay":
			return directPay(u, body);
		case "POST /contracts/create":
			return createContract(u, body);
		case "GET /comments/list_complaints":
			return ok(obj("complaints", seed.getJSONArray("complaints")));
		case "POST /comments/complaint":
			Order o = order(u, body.optString("order_id"));
			complaints.add(obj("order_id", o.id, "user_id", u.id, "content", required(body, "content"),
					"created_at", Model.time(now())));
			return ok("success");
		case "POST /promotion/referrer_signature":
			required(body, "referrerUid");
			required(body, "shareAyi");
			String signed = body.toString() + seed.optJSONObject("payment").optString("key");
			return ok(hex(digest("SHA-256", signed)).substring(0, 32));
		}
		String[] s = path.substring(8).split("/");
		if (s.length >= 2 && s[0].equals("orders") && s[1].matches("\\d+")) {
			return orderAction(u, order(u, s[1]), method + " " + (s.length > 2 ? s[2] : ""), body);
		}
		if (s.length >= 2 && s[0].equals("contracts") && s[1].matches("\\d+")) {
			Contract c = contract(u, Integer.parseInt(s[1]));
			if (key.equals("GET /contracts/" + s[1])) {
				return ok(contractJson(c));
			}
			if (key.equals("POST /contracts/" + s[1] + "/pay")) {
				return payContract(u, c, body);
			}
		}
		throw new Fail(404, "没有这个接口");
	}

	private Reply orderAction(User u, Order o, String action, JSONObject body) throws Exception {
		switch (action) {
		case "GET ":
			return ok(orderJson(o));
		case "GET bidders":
			JSONArray bids = new JSONArray();
			if (o.ayi != null) {
				bids.put(obj("id", o.bidId, "status", "accepted", "created_at", Model.time(o.confirmed), "updated_at",
						Model.time(o.confirmed), "order", orderJson(o), "user", ayiJson(o.ayi, u)));
			}
			return ok(bids);
		case "POST cancel":
			if (o.status.equals("completed")) {
				throw new Fail(422, "订单已完成，不能取消");
			}
			if (!o.status.equals("requested") && !payable(o)) {
				throw new Fail(422, "订单已取消");
			}
			o.status = "request_canceled";
			o.updated = now();
			if (body.optBoolean("modify")) {
				// a modified order is not counted against the daily limit, and its coupon goes to the new one
				o.modified = true;
				u.score += o.coupon > 0 ? 10 : 0;
			}
			return ok(orderJson(o));
		case "POST cancel_recurrence":
			if (o.contract == null) {
				throw new Fail(422, "本次订单不是包月订单");
			}
			Reply canceled = orderAction(u, o, "POST cancel", body);
			for (Order other : orders.values()) {
				if (other.contract == o.contract && (other.status.equals("requested") || payable(other))) {
					other.status = "request_canceled";
					other.updated = now();
				}
			}
			o.contract.status = "hard_canceled";
			o.contract.updated = now();
			return canceled;
		case "POST feedback":
			if (!o.status.equals("completed") || o.feedback != null) {
				throw new Fail(422, o.feedback != null ? "订单已评价" : "订单完成后才能评价");
			}
			o.feedback = new int[6];
			for (int k = 0; k < 6; k++) {
				o.feedback[k] = Math.max(0, Math.min(5, body.optInt(FEEDBACK_KEYS[k])));
				if (o.ayi != null) {
					o.ayi.feedback[k] += o.feedback[k];
				}
			}
			if (o.ayi != null) {
				o.ayi.reviews++;
			}
			return ok(orderJson(o));
		case "POST pay":
			if (!payable(o)) {
				throw new Fail(422, o.status.equals("completed") ? "这个订单已经付费" : "阿姨接单后才能支付");
			}
			if (body.optString("method").equals("prepay")) {
				Payment p = takeBalance(u, o.id, due(o, o.alipayPrice));
				complete(o, p);
				return ok(orderJson(o));
			}
			Trade t = trade(body, "order", u, due(o, o.alipayPrice));
			t.ref = o.id;
			return spec(t, "钟点工服务 订单" + o.id, "signed_order_spec");
		case "PUT complete_paid":
			if (!payable(o) || !paidSource(o.source)) {
				throw new Fail(422, payable(o) ? "该订单需要在线支付" : "订单状态不能完成");
			}
			complete(o, payment(o.id, due(o, o.alipayPrice), o.source, null));
			return ok("success");
		case "POST get_price_increase_for_extended_hours":
			return ok(money(extendHours(body) * hourly(o.type).getDouble("cash")));
		case "POST extend_service_time":
			int hours = extendHours(body);
			if (!payable(o)) {
				throw new Fail(422, "订单状态不能加钟");
			}
			if (busy(o.ayi, o.end, o.end + hours * 3600000L, o)) {
				throw new Fail(422, "阿姨之后已有预约，不能加钟");
			}
			double add = hours * hourly(o.type).getDouble("cash");
			o.end += hours * 3600000L;
			o.price = money(o.price + add);
			o.alipayPrice = money(o.alipayPrice + add);
			o.updated = now();
			return ok(orderJson(o));
		}
		throw new Fail(404, "没有这个接口");
	}

	// ---- users

	private Reply register(JSONObject body) {
		String phone = body.optString("phone_number");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(422, "电话号码错误");
		}
		if (!body.optString("user_type").equals("customer")) {
			throw new Fail(422, "只能注册客户");
		}
		User u = users.get(phone);
		if (u == null) {
			u = new User();
			u.id = nextUserId++;
			u.phone = phone;
			u.created = now();
			u.updated = u.created;
			u.score = seed.optInt("initial_user_discount") == 1 ? seed.optInt("initial_discount_score") : 0;
			users.put(phone, u);
		}
		u.code = String.format(Locale.US, "%03d", random.nextInt(1000));
		// The code is only printed to standard output and no text message is sent; the operator's
		// sms command reads the same code back from the user record.
		System.out.println("SMS to " + phone + ": code " + u.code);
		return ok(obj("phone_number", phone, "user_type", "customer"));
	}

	private Reply login(JSONObject body) throws JSONException {
		User u = users.get(body.optString("phone_number"));
		if (u == null || u.code == null || !u.code.equals(body.optString("password"))) {
			throw new Fail(json(401, obj("errors", "验证码错误，请重新输入", "description", "验证码错误，请重新输入")));
		}
		String client = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
		String token = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
		long expiry = now() / 1000 + seed.getLong("token_lifetime_days") * 86400;
		u.tokens.put(client, new String[] {token, String.valueOf(expiry)});
		Reply r = json(200, obj("data", userJson(u)));
		r.headers.put("access-token", token);
		r.headers.put("client", client);
		r.headers.put("expiry", String.valueOf(expiry));
		r.headers.put("token-type", "Bearer");
		r.headers.put("uid", u.phone);
		return r;
	}

	/** The caller from the Uid, Client and access-token headers; a guest (no token) is null unless required. */
	private User auth(Headers h, boolean required) {
		String token = h.getFirst("access-token");
		if (token == null || token.isEmpty()) {
			if (required) {
				throw new Fail(401, "请先登录");
			}
			return null;
		}
		User u = users.get(h.getFirst("Uid"));
		String[] t = u == null ? null : u.tokens.get(h.getFirst("Client"));
		if (t == null || !t[0].equals(token) || Long.parseLong(t[1]) <= now() / 1000) {
			throw new Fail(401, "登录已过期，请重新登录");
		}
		return u;
	}

	private JSONObject userJson(User u) {
		int done = 0;
		for (Order o : orders.values()) {
			done += o.customer == u && o.status.equals("completed") ? 1 : 0;
		}
		return obj("id", u.id, "phone_number", u.phone, "user_type", "customer", "provider", "phone_number", "name", "",
				"approved", u.approved, "working", false, "discount_score", u.score, "number_of_orders", done,
				"balance", money(u.balance), "average_rating", 0, "age", 0, "profile_image", "",
				"unread_messages_count", 0, "sex", nul(u.sex), "date_of_birth", nul(u.birth), "address",
				nul(u.address), "my_preference", false, "my_anti_preference", false, "created_at",
				Model.time(u.created), "updated_at", Model.time(u.updated));
	}

	private Reply recommend(User u, JSONObject body) throws JSONException {
		String phone = body.optString("phone_number");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(422, "电话号码错误");
		}
		String name = required(body, "name");
		String office = body.optString("office");
		if (!seed.getJSONObject("public_info").getJSONObject("office_locations").has(office)) {
			throw new Fail(422, "请选择办公室");
		}
		recommendations.add(obj("referrer_id", u.id, "phone_number", phone, "name", name, "office", office));
		return ok("success");
	}

	// ---- aunties and preferences

	private JSONObject ayiJson(Ayi a, User customer) {
		JSONObject feedbacks = new JSONObject();
		for (int k = 0; k < 6; k++) {
			put(feedbacks, FEEDBACK_KEYS[k], Math.round(a.feedback[k] / Math.max(1, a.reviews)));
		}
		double rating = (a.feedback[2] + a.feedback[3] + a.feedback[4] + a.feedback[5]) / (4.0 * Math.max(1, a.reviews));
		Calendar birth = Calendar.getInstance();
		birth.clear();
		birth.set(Calendar.getInstance().get(Calendar.YEAR) - a.age, 0, 1);
		return obj("id", a.id, "phone_number", a.phone, "name", a.name, "user_type", "ayi", "approved", true,
				"working", true, "profile_image", a.photo, "discount_score", 0, "date_of_birth",
				Model.time(birth.getTimeInMillis()), "address", a.nativePlace, "number_of_orders", a.orders, "age", a.age,
				"unread_messages_count", 0, "my_preference", customer != null && customer.preferred.contains(a.id),
				"my_anti_preference", customer != null && customer.anti.contains(a.id), "rank", a.rank,
				"average_rating", Math.round(rating * 10) / 10.0, "feedbacks", feedbacks);
	}

	private Reply ayiLocations(JSONObject body) {
		final double lat = number(body, "lat"), lng = number(body, "lng");
		List<Ayi> near = new ArrayList<Ayi>();
		for (Ayi a : ayis.values()) {
			if (km(lat, lng, a.lat, a.lng) <= seed.optDouble("ayi_location_radius_km")) {
				near.add(a);
			}
		}
		Collections.sort(near, new Comparator<Ayi>() {
			@Override
			public int compare(Ayi x, Ayi y) {
				return Double.compare(km(lat, lng, x.lat, x.lng), km(lat, lng, y.lat, y.lng));
			}
		});
		JSONArray list = new JSONArray();
		for (Ayi a : near) {
			double bearing = Math.toDegrees(Math.atan2(
					Math.sin(Math.toRadians(a.lng - lng)) * Math.cos(Math.toRadians(a.lat)),
					Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(a.lat))
							- Math.sin(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.lat))
									* Math.cos(Math.toRadians(a.lng - lng))));
			list.put(obj("id", a.id, "user_id", a.id, "lat", a.lat, "lng", a.lng, "user_type", "ayi", "created_at",
					Model.time(started), "updated_at", Model.time(started), "distance", money(km(lat, lng, a.lat, a.lng)),
					"bearing", money((bearing + 360) % 360)));
		}
		return ok(list);
	}

	private Reply preference(User u, JSONObject body, boolean prefer) {
		Ayi a = ayis.get(body.optInt("server_id"));
		if (a == null) {
			throw new Fail(404, "没有这位阿姨");
		}
		boolean on = body.optInt(prefer ? "is_prefered" : "is_anti_prefered") == 1;
		if (on) {
			(prefer ? u.preferred : u.anti).add(a.id);
			(prefer ? u.anti : u.preferred).remove(a.id);
		} else {
			// is_prefered 0 is the app's neutral choice: neither preferred nor blacklisted
			(prefer ? u.preferred : u.anti).remove(a.id);
			u.anti.remove(a.id);
		}
		return ok(ayiJson(a, u));
	}

	private Reply preferenceStatus(User u, JSONObject body) {
		JSONArray list = new JSONArray();
		if (u != null) {
			long start = time(body.optString("start_time")), end = time(body.optString("end_time"));
			for (int id : u.preferred) {
				boolean busy = busy(ayis.get(id), start, end, null);
				list.put(obj("user", ayiJson(ayis.get(id), u), "status_code", busy ? "001" : "000", "status_description",
						busy ? "该时段已有预约" : "可以预约"));
			}
		}
		return ok(list);
	}

	private Reply previousAyis(User u) {
		List<Ayi> served = new ArrayList<Ayi>();
		List<Order> mine = mine(u);
		for (Order o : mine) {
			if (o.ayi != null && !served.contains(o.ayi)) {
				served.add(o.ayi);
			}
		}
		JSONArray list = new JSONArray();
		for (Ayi a : served) {
			list.put(ayiJson(a, u));
		}
		return ok(list);
	}

	/** The preferred aunties who alone may take the order while its preference window lasts. */
	private JSONArray effectivePreferred(Order o) {
		JSONArray list = new JSONArray();
		if (windowOpen(o)) {
			for (int id : o.customer.preferred) {
				if (eligible(ayis.get(id), o)) {
					list.put(ayiJson(ayis.get(id), o.customer));
				}
			}
		}
		return list;
	}

	private boolean windowOpen(Order o) {
		return o.status.equals("requested") && o.frame > 0 && !o.preferenceCanceled
				&& now() < o.created + o.frame * 1000L;
	}

	/** Whether the ayi may serve the order: rank for its type, not blacklisted, same city, free then. */
	private boolean eligible(Ayi a, Order o) {
		return (!o.type.equals("PremiumOrder") || a.rank.equals("premiumRank")) && !o.customer.anti.contains(a.id)
				&& cityOf(a.lat, a.lng) == cityOf(o.lat, o.lng) && !busy(a, o.start, o.end, o);
	}

	private boolean busy(Ayi a, long start, long end, Order except) {
		for (Order o : orders.values()) {
			if (o != except && o.ayi == a && payable(o) && o.start < end && start < o.end) {
				return true;
			}
		}
		return false;
	}

	// ---- prices and served cities

	private JSONObject hourly(String type) {
		JSONObject p = seed.optJSONObject("hourly_prices").optJSONObject(type);
		if (p == null) {
			throw new Fail(422, "不支持的服务类型");
		}
		return p;
	}

	private Reply checkPrice(JSONObject body) throws JSONException {
		JSONObject p = hourly(body.optString("type", "NormalOrder"));
		return ok(obj("price", p.getDouble("cash"), "alipay_price", p.getDouble("alipay"), "alipay_discount",
				p.getDouble("cash") - p.getDouble("alipay")));
	}

	private Reply totalPrice(User u, JSONObject body) throws JSONException {
		JSONObject p = hourly(body.optString("type"));
		double hours = hours(time(body.optString("start_time")), time(body.optString("end_time")));
		double alipay = p.getDouble("alipay") * hours;
		double rate = seed.getDouble("discount_score_rate");
		return ok(obj("total_cash_price", money(p.getDouble("cash") * hours), "total_alipay_price", money(alipay),
				"total_alipay_price_with_discount_score", money((u != null ? u.score >= 10
						: seed.getInt("initial_user_discount") == 1) ? Math.max(0, alipay - rate) : alipay), "hours", hours));
	}

	/** Billed hours: the service time rounded up to half hours. */
	private static double hours(long start, long end) {
		double hours = Math.ceil((end - start) / 1800000.0) / 2;
		if (hours <= 0) {
			throw new Fail(422, "服务时间有误");
		}
		return hours;
	}

	/** An order's amount to pay, after the coupon it holds. */
	private static double due(Order o, double amount) {
		return money(o.coupon > 0 ? Math.max(0, amount - o.coupon) : amount);
	}

	/** full price, contract price (fee), undiscounted fee, competitor fee of a monthly contract. */
	private double[] quote(String type, String tier, JSONArray days, String duration) throws JSONException {
		JSONObject c = seed.getJSONObject("contracts");
		double full;
		if (c.getJSONObject("full_time_salary").has(type)) {
			full = c.getJSONObject("full_time_salary").getDouble(type);
		} else if (c.getJSONArray("part_time_types").toString().contains("\"" + type + "\"")) {
			double rate = c.getJSONObject("hourly_by_tier").optDouble(tier);
			int hours = duration.matches("\\d+") ? Integer.parseInt(duration) : 0;
			int count = days == null ? 0 : days.length();
			if (Double.isNaN(rate) || hours < 1 || count < 1 || count > 7) {
				throw new Fail(422, "包月时间或价格档次有误");
			}
			full = Math.round(count * 4 * 30 / 28f) * hours * rate;
		} else {
			throw new Fail(422, "不支持的包月类型");
		}
		return new double[] {full, Math.round(full * c.getDouble("fee_rate")),
				Math.round(full * c.getDouble("undiscounted_fee_rate")), Math.round(full * c.getDouble("competitor_fee_rate"))};
	}

	private JSONObject cityOf(double lat, double lng) {
		JSONArray cities = seed.optJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = cities.optJSONObject(i);
			if (km(lat, lng, c.optDouble("lat"), c.optDouble("lng")) <= c.optDouble("radius_km")) {
				return c;
			}
		}
		return null;
	}

	private String cityNames() {
		StringBuilder names = new StringBuilder();
		JSONArray cities = seed.optJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			names.append(i > 0 ? "、" : "").append(cities.optJSONObject(i).optString("name"));
		}
		return names.toString();
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Reply publicInfo(String key) throws JSONException {
		JSONObject info = seed.getJSONObject("public_info");
		if (key == null || !info.has(key)) {
			throw new Fail(404, "没有这项信息");
		}
		JSONObject r = obj(key, info.get(key), "response", info.get(key));
		if (info.get(key) instanceof JSONObject) {
			for (Iterator<String> it = info.getJSONObject(key).keys(); it.hasNext();) {
				String k = it.next();
				r.put(k, info.getJSONObject(key).get(k));
			}
		}
		return json(200, r);
	}

	// ---- orders

	private Reply createOrder(User u, JSONObject body) throws JSONException {
		long start = time(body.optString("start_time")), end = time(body.optString("end_time"));
		double hours = hours(start, end);
		if (end <= now()) {
			throw new Fail(422, "服务时间已过");
		}
		String type = body.optString("type", "NormalOrder");
		JSONObject price = hourly(type);
		double lat = number(body, "order_lat"), lng = number(body, "order_lng");
		JSONObject city = cityOf(lat, lng);
		if (city == null) {
			throw new Fail(422, "您的地址暂不在服务范围内（目前开通城市有：" + cityNames() + "）");
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now());
		int count = 0;
		for (Order o : mine(u)) {
			count += !o.modified && o.contract == null && new SimpleDateFormat("yyyyMMdd", Locale.US).format(o.created).equals(today) ? 1 : 0;
		}
		if (count >= seed.getInt("daily_order_limit")) {
			return ok(obj("is_daily_order_limit_reached", true));
		}
		Order o = new Order();
		o.id = nextOrderId++;
		o.customer = u;
		o.type = type;
		o.start = start;
		o.end = end;
		o.lat = lat;
		o.lng = lng;
		o.city = body.optString("city", city.getString("name"));
		o.address = body.optString("service_address");
		o.source = body.optString("source", "android");
		o.price = money(price.getDouble("cash") * hours);
		o.alipayPrice = money(price.getDouble("alipay") * hours);
		o.created = now();
		o.updated = o.created;
		if (u.score >= 10) {
			o.coupon = seed.getDouble("discount_score_rate");
			u.score -= 10;
		}
		int all = 0, preferred = 0;
		for (Ayi a : ayis.values()) {
			all += eligible(a, o) ? 1 : 0;
			preferred += eligible(a, o) && u.preferred.contains(a.id) ? 1 : 0;
		}
		o.frame = preferred > 0 ? seed.getInt("preference_time_frame") : 0;
		o.notified = preferred > 0 ? preferred : all;
		orders.put(o.id, o);
		return ok(orderJson(o));
	}

	private Reply listOrders(User u, Map<String, String> query) {
		String status = query.containsKey("status") ? query.get("status") : "";
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
		List<Order> mine = mine(u);
		JSONArray list = new JSONArray();
		int skipped = 0;
		for (Order o : mine) {
			boolean match = status.isEmpty() || o.status.equals(status)
					|| status.equals("confirmed") && o.status.equals("payment_pending");
			if (match && skipped++ >= offset && list.length() < limit) {
				list.put(orderJson(o));
			}
		}
		return ok(list);
	}

	/** The customer's orders, newest first. */
	private List<Order> mine(User u) {
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.customer == u) {
				mine.add(0, o);
			}
		}
		return mine;
	}

	private Order order(User u, String id) {
		Order o = id != null && id.matches("\\d+") ? orders.get(Integer.parseInt(id)) : null;
		if (o == null || o.customer != u) {
			throw new Fail(404, "订单不存在");
		}
		return o;
	}

	/** Taken and not yet paid. */
	private static boolean payable(Order o) {
		return o.status.equals("confirmed") || o.status.equals("payment_pending");
	}

	private boolean paidSource(String source) {
		return seed.optJSONArray("paid_sources").toString().contains("\"" + source + "\"");
	}

	private int extendHours(JSONObject body) {
		String hours = body.optString("extend_hours");
		if (!hours.matches("\\d{1,2}") || Integer.parseInt(hours) < 1) {
			throw new Fail(422, "加钟时数有误");
		}
		return Integer.parseInt(hours);
	}

	private void complete(Order o, Payment p) {
		p.orderId = o.id;
		o.payment = p;
		o.status = "completed";
		o.updated = now();
		if (o.ayi != null) {
			o.ayi.orders++;
		}
	}

	private JSONObject orderJson(Order o) {
		JSONObject j = obj("id", o.id, "customer_id", o.customer.id, "status", o.status, "type", o.type, "source",
				o.source, "from_paid_source", paidSource(o.source), "city", o.city, "service_address", o.address,
				"order_lat", o.lat, "order_lng", o.lng, "start_time", Model.time(o.start), "end_time", Model.time(o.end),
				"created_at", Model.time(o.created), "updated_at", Model.time(o.updated), "order_confirmation_time",
				o.confirmed == 0 ? JSONObject.NULL : Model.time(o.confirmed), "preference_time_frame", o.frame,
				"number_of_notified_servers", o.notified, "unread_messages_count", 0, "price", o.price, "alipay_price",
				o.alipayPrice, "no_feedbacks", o.feedback == null, "is_bidded", o.ayi != null, "is_recurring", o.contract != null,
				"recurrence_array", o.contract == null ? new JSONArray() : o.contract.days, "customer", userJson(o.customer));
		if (o.coupon > 0) {
			put(j, "price_with_discount_score", due(o, o.price));
			put(j, "alipay_price_with_discount_score", due(o, o.alipayPrice));
		}
		if (o.ayi != null) {
			put(j, "server_id", o.ayi.id);
			put(j, "server", ayiJson(o.ayi, o.customer));
			put(j, "server_lat", o.ayi.lat);
			put(j, "server_lng", o.ayi.lng);
		}
		if (o.payment != null) {
			put(j, "payment", paymentJson(o.payment));
		}
		return j;
	}

	// ---- payments, recharges and contracts

	private Payment payment(int orderId, double total, String method, String tradeId) {
		Payment p = new Payment();
		p.id = nextId++;
		p.orderId = orderId;
		p.total = total;
		p.method = method;
		p.tradeId = tradeId;
		return p;
	}

	private static JSONObject paymentJson(Payment p) {
		return obj("id", p.id, "order_id", p.orderId, "total", p.total, "commission", "0", "payment_method", p.method,
				"status", p.status, "trade_id", nul(p.tradeId));
	}

	/**
	 * Pays from the balance; short of it, answers with the plain body that the app's "insufficient
	 * prepay fund" branch reads.
	 */
	private Payment takeBalance(User u, int orderId, double amount) {
		if (u.balance < amount) {
			throw new Fail(new Reply(402, "insufficient prepay fund".getBytes(), "text/plain; charset=utf-8"));
		}
		u.balance = money(u.balance - amount);
		Payment p = payment(orderId, amount, "prepay", null);
		Consumption c = new Consumption();
		c.id = nextId++;
		c.user = u;
		c.payment = p;
		c.created = now();
		consumptions.add(c);
		return p;
	}

	/** A trade for Alipay or WeChat; the caller sets its ref and hands it to spec. */
	private Trade trade(JSONObject body, String kind, User u, double amount) {
		Trade t = new Trade();
		t.kind = kind;
		t.user = u;
		t.amount = amount;
		String method = body.optString("method");
		if (method.equals("alipay_with_params_gen")) {
			t.method = "alipay";
			t.outTradeNo = required(body, "out_trade_no");
		} else if (method.equals("wx_pay_app")) {
			t.method = "wx_pay";
			t.outTradeNo = body.optString("out_trade_no", "wx" + kind.charAt(0) + "-" + u.id + "-" + nextId++);
		} else {
			throw new Fail(422, "不支持的支付方式");
		}
		if (trades.containsKey(t.outTradeNo)) {
			throw new Fail(422, "交易号重复");
		}
		return t;
	}

	/** Records the trade and answers the signed order data that the app hands to the payment SDK. */
	private Reply spec(Trade t, String subject, String key) {
		trades.put(t.outTradeNo, t);
		JSONObject pay = seed.optJSONObject("payment");
		if (t.method.equals("alipay")) {
			String order = "partner=\"" + pay.optString("alipay_partner") + "\"&seller_id=\""
					+ pay.optString("alipay_seller") + "\"&out_trade_no=\"" + t.outTradeNo + "\"&subject=\"" + subject
					+ "\"&body=\"" + subject + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", t.amount)
					+ "\"&notify_url=\"" + url + "/alipay/notify\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			// a hash of the order with the key stands in for Alipay's RSA signature
			return ok(obj(key, order + "&sign=\"" + sign(order).replace("+", "%2B").replace("/", "%2F").replace("=", "%3D")
					+ "\"&sign_type=\"RSA\""));
		}
		// The prepay id is made up here from the clock and a hash of the trade number, whereas
		// WeChat Pay's app flow gets it from WeChat's unified-order call, so WeChat itself holds
		// no matching order.
		String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now())
				+ sign(t.outTradeNo).replaceAll("[^0-9a-zA-Z]", "").substring(0, 12);
		String signed = "appid=" + pay.optString("wx_appid") + "&noncestr=" + UUID.randomUUID().toString().replace("-", "")
				+ "&package=Sign=WXPay&partnerid=" + pay.optString("wx_partnerid") + "&prepayid=" + prepayId + "&timestamp="
				+ now() / 1000;
		JSONObject r = new JSONObject();
		for (String kv : signed.split("&")) {
			put(r, kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		put(r, "sign", hex(digest("MD5", signed + "&key=" + pay.optString("key"))).toUpperCase(Locale.US));
		return ok(r);
	}

	/** The payment service reports a trade: a paid one settles the order, recharge or contract once. */
	private Reply notify(JSONObject body) {
		// No signature on the report is checked here, whereas Alipay's asynchronous notifications
		// carry sign and sign_type fields for the receiver to verify before trusting the trade
		// status.
		Trade t = trades.get(body.optString("out_trade_no"));
		String status = body.optString("trade_status");
		boolean success = status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED");
		if (t == null || success && body.has("total_fee") && Math.abs(number(body, "total_fee") - t.amount) > 0.005) {
			return new Reply(200, "fail".getBytes(), "text/plain; charset=utf-8");
		}
		if (success && !t.paid) {
			t.paid = true;
			if (t.kind.equals("order") && payable(orders.get(t.ref))) {
				complete(orders.get(t.ref), payment(t.ref, t.amount, t.method, t.outTradeNo));
			} else if (t.kind.equals("prepay")) {
				Prepay p = prepays.get(t.ref);
				p.status = "paid";
				p.updated = now();
				p.user.balance = money(p.user.balance + p.amount);
			} else if (t.kind.equals("contract") && contracts.get(t.ref).status.equals("requested")) {
				Contract c = contracts.get(t.ref);
				c.status = "customer_paid";
				c.confirmed = now();
				c.updated = c.confirmed;
			}
		}
		return new Reply(200, "success".getBytes(), "text/plain; charset=utf-8");
	}

	private Reply tiers() throws JSONException {
		JSONArray seedTiers = seed.getJSONArray("prepay_tiers"), list = new JSONArray();
		for (int i = 0; i < seedTiers.length(); i++) {
			list.put(obj("id", i + 1, "amount", seedTiers.getJSONObject(i).get("amount"), "discounted_amount",
					seedTiers.getJSONObject(i).get("discounted_amount")));
		}
		return json(200, obj("count", list.length(), "response", list));
	}

	private Reply recharge(User u, JSONObject body) throws JSONException {
		Prepay p = new Prepay();
		if (body.has("prepay_tier_id")) {
			JSONObject tier = seed.getJSONArray("prepay_tiers").optJSONObject(body.optInt("prepay_tier_id") - 1);
			if (tier == null) {
				throw new Fail(422, "没有这个充值档次");
			}
			p.amount = tier.getDouble("amount");
			p.discounted = tier.getDouble("discounted_amount");
		} else {
			String amount = body.optString("amount");
			if (!amount.matches("\\d{1,6}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
				throw new Fail(422, "请输入正确的充值金额");
			}
			p.amount = Double.parseDouble(amount);
			p.discounted = p.amount;
		}
		Trade t = trade(body, "prepay", u, p.discounted);
		p.id = nextId++;
		p.user = u;
		p.method = t.method;
		p.created = now();
		p.updated = p.created;
		prepays.put(p.id, p);
		t.ref = p.id;
		return spec(t, "账户充值", "signed_prepay_spec");
	}

	private Reply history(User u) {
		JSONArray recharges = new JSONArray(), spent = new JSONArray();
		List<Prepay> paid = new ArrayList<Prepay>(prepays.values());
		Collections.reverse(paid);
		for (Prepay p : paid) {
			if (p.user == u && p.status.equals("paid")) {
				recharges.put(obj("id", p.id, "amount", p.amount, "discounted_amount", p.discounted, "payment_method",
						p.method, "status", p.status, "created_at", Model.time(p.created), "updated_at", Model.time(p.updated)));
			}
		}
		for (int i = consumptions.size() - 1; i >= 0; i--) {
			Consumption c = consumptions.get(i);
			if (c.user == u) {
				spent.put(obj("id", c.id, "amount", c.payment.total, "status", c.payment.status, "created_at",
						Model.time(c.created), "updated_at", Model.time(c.created), "user", userJson(u), "payment",
						paymentJson(c.payment)));
			}
		}
		return ok(obj("prepays", recharges, "prepay_consumptions", spent));
	}

	private Reply directPay(User u, JSONObject body) {
		Ayi a = ayis.get(body.optInt("server_id"));
		String fee = body.optString("total_fee");
		if (a == null || !fee.matches("\\d{1,6}(\\.\\d{1,2})?") || Double.parseDouble(fee) <= 0) {
			throw new Fail(422, a == null ? "没有这位阿姨" : "请输入正确的金额");
		}
		Trade t = trade(body, "direct", u, Double.parseDouble(fee));
		t.ref = a.id;
		return spec(t, "支付给" + a.name, "signed_order_spec");
	}

	private Contract contract(User u, int id) {
		Contract found = null;
		for (Contract c : contracts.values()) {
			found = c.user == u && (id == 0 || c.id == id) ? c : found;
		}
		if (found == null) {
			throw new Fail(json(404, obj("code", "002", "description", "你没有包月信息")));
		}
		return found;
	}

	private Reply createContract(User u, JSONObject body) throws JSONException {
		for (Contract c : contracts.values()) {
			if (c.user == u && !c.status.endsWith("_canceled")) {
				throw new Fail(422, "包月已下单, 请勿重复下单！");
			}
		}
		Contract c = new Contract();
		c.type = body.optString("contract_type");
		c.days = body.optJSONArray("recurrence_params");
		double[] q = quote(c.type, body.optString("price_tier", "4"), c.days, body.optString("duration"));
		c.id = nextId++;
		c.user = u;
		c.tier = Integer.parseInt(body.optString("price_tier", "4"));
		c.duration = body.optString("duration").matches("\\d+") ? Integer.parseInt(body.optString("duration")) : 0;
		c.lat = number(body, "contract_lat");
		c.lng = number(body, "contract_lng");
		c.city = body.optString("city");
		c.address = body.optString("service_address");
		c.province = body.optString("ayi_province", "不限");
		c.source = body.optString("source", "android");
		c.fullPrice = q[0];
		c.price = q[1];
		c.undiscounted = q[2];
		c.competitor = q[3];
		c.created = now();
		c.updated = c.created;
		c.deadline = c.created + seed.getJSONObject("contracts").getLong("discount_days") * 86400000L;
		contracts.put(c.id, c);
		return ok(contractJson(c));
	}

	/** The fee: discounted until the deadline. */
	private double fee(Contract c) {
		return c.status.equals("requested") && now() > c.deadline ? c.undiscounted : c.price;
	}

	private Reply payContract(User u, Contract c, JSONObject body) {
		if (!c.status.equals("requested")) {
			throw new Fail(422, "包月已支付");
		}
		if (body.optString("method").equals("prepay")) {
			takeBalance(u, 0, fee(c));
			c.status = "customer_paid";
			c.confirmed = now();
			c.updated = c.confirmed;
			return ok("success");
		}
		Trade t = trade(body, "contract", u, fee(c));
		t.ref = c.id;
		return spec(t, "包月服务费", "signed_contract_spec");
	}

	private JSONObject contractJson(Contract c) {
		return obj("id", c.id, "contract_type", c.type, "duration", String.valueOf(c.duration), "contract_lat", c.lat,
				"contract_lng", c.lng, "city", c.city, "service_address", c.address, "contract_confirmation_time",
				c.confirmed == 0 ? JSONObject.NULL : Model.time(c.confirmed), "ayi_province", c.province, "status",
				c.status, "source", c.source, "created_at", Model.time(c.created), "updated_at", Model.time(c.updated),
				"full_price", c.fullPrice, "contract_price", fee(c), "contract_undiscounted_price", c.undiscounted,
				"competitor_price", c.competitor, "price_tier", String.valueOf(c.tier), "recurrence_array",
				c.days == null ? new JSONArray() : c.days, "user_agreement",
				seed.optJSONObject("contracts").optString("user_agreement"), "discount_deadline",
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(c.deadline), "customer", userJson(c.user));
	}

	// ---- the operator's side

	String operator(String command, String[] args) {
		if (command.equals("sms")) {
			User u = users.get(arg(args, 0));
			if (u == null || u.code == null) {
				throw new IllegalArgumentException("no code was sent to " + arg(args, 0));
			}
			return u.code;
		}
		if (command.equals("user")) {
			User u = users.get(arg(args, 0));
			if (u == null) {
				throw new IllegalArgumentException("no user " + arg(args, 0));
			}
			return u.id + " " + u.phone + " device_token=" + u.deviceToken + " sex=" + u.sex + " date_of_birth=" + u.birth
					+ " address=" + u.address + " balance=" + money(u.balance);
		}
		if (command.equals("complaints") || command.equals("recommendations")) {
			StringBuilder lines = new StringBuilder();
			for (JSONObject j : command.equals("complaints") ? complaints : recommendations) {
				lines.append(lines.length() > 0 ? "\n" : "").append(j);
			}
			return lines.toString();
		}
		if (command.equals("orders")) {
			StringBuilder lines = new StringBuilder();
			for (Order o : orders.values()) {
				lines.append(lines.length() > 0 ? "\n" : "").append(o.id).append(' ').append(o.status).append(' ')
						.append(o.ayi == null ? "-" : String.valueOf(o.ayi.id));
			}
			return lines.toString();
		}
		if (command.equals("contract_orders")) {
			return contractOrders(arg(args, 0));
		}
		if (!command.equals("take") && !command.equals("arrive") && !command.equals("finish_cash")) {
			throw new IllegalArgumentException("unknown operator command " + command);
		}
		Order o = orders.get(arg(args, 0).matches("\\d+") ? Integer.parseInt(arg(args, 0)) : -1);
		if (o == null) {
			throw new IllegalArgumentException("no order " + arg(args, 0));
		}
		if (command.equals("take")) {
			if (!o.status.equals("requested")) {
				throw new IllegalArgumentException("order " + o.id + " is " + o.status + ", not requested");
			}
			Ayi chosen = null;
			for (Ayi a : ayis.values()) {
				boolean asked = args.length > 1 ? arg(args, 1).equals(String.valueOf(a.id)) : chosen == null
						|| km(a.lat, a.lng, o.lat, o.lng) < km(chosen.lat, chosen.lng, o.lat, o.lng);
				if (asked && eligible(a, o) && (!windowOpen(o) || o.customer.preferred.contains(a.id))) {
					chosen = a;
				}
			}
			if (chosen == null) {
				throw new IllegalArgumentException((args.length > 1 ? "ayi " + arg(args, 1) + " cannot" : "no ayi can")
						+ " take order " + o.id + (windowOpen(o) ? " while it is held for the customer's preferred aunties" : ""));
			}
			o.ayi = chosen;
			o.status = "confirmed";
			o.confirmed = now();
			o.updated = o.confirmed;
			o.bidId = nextId++;
			return "order " + o.id + " confirmed, ayi " + chosen.id + " " + chosen.name + push(o, "successful_bid",
					chosen.name.charAt(0) + "阿姨已接单，将于"
							+ new SimpleDateFormat("M月d日 HH:mm", Locale.US).format(o.start) + "为您服务");
		}
		if (!payable(o)) {
			throw new IllegalArgumentException("order " + o.id + " is " + o.status + ", not confirmed");
		}
		if (command.equals("arrive")) {
			return "order " + o.id + ": ayi " + o.ayi.id + " arrived" + push(o, "arrival",
					o.ayi.name.charAt(0) + "阿姨已到达服务地址");
		}
		complete(o, payment(o.id, due(o, o.price), "cash", null));
		return "order " + o.id + " completed, paid in cash " + o.payment.total;
	}

	/**
	 * The scheduler: the visits of the customer's current part-time contract in the coming seven days, as
	 * requested orders at the contract's address, hours and hourly rate. The app sends only the number of
	 * days (as zeros); the scheduler then gives the contract weekdays from Monday on (0 is Sunday).
	 */
	private String contractOrders(String phone) {
		Contract c = null;
		for (Contract k : contracts.values()) {
			c = k.user == users.get(phone) ? k : c;
		}
		if (c == null || c.status.endsWith("_canceled") || c.days == null || c.duration == 0) {
			throw new IllegalArgumentException(phone + " has no current part-time contract");
		}
		Set<Integer> days = new LinkedHashSet<Integer>();
		for (int i = 0; i < c.days.length(); i++) {
			days.add(c.days.optInt(i));
		}
		if (days.size() < c.days.length()) {
			JSONArray given = c.days;
			c.days = new JSONArray();
			days.clear();
			for (int i = 0; i < given.length(); i++) {
				c.days.put((i + 1) % 7);
				days.add((i + 1) % 7);
			}
		}
		JSONObject terms = seed.optJSONObject("contracts");
		double rate = terms.optJSONObject("hourly_by_tier").optDouble(String.valueOf(c.tier));
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, terms.optInt("visit_start_hour"));
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		StringBuilder lines = new StringBuilder();
		for (int k = 0; k < 7; k++) {
			day.add(Calendar.DATE, 1);
			boolean skip = !days.contains(day.get(Calendar.DAY_OF_WEEK) - 1);
			for (Order o : orders.values()) {
				skip |= o.contract == c && o.start == day.getTimeInMillis();
			}
			if (skip) {
				continue;
			}
			Order o = new Order();
			o.id = nextOrderId++;
			o.customer = c.user;
			o.contract = c;
			o.type = "NormalOrder";
			o.start = day.getTimeInMillis();
			o.end = o.start + c.duration * 3600000L;
			o.lat = c.lat;
			o.lng = c.lng;
			o.city = c.city;
			o.address = c.address;
			o.source = c.source;
			o.price = money(rate * c.duration);
			o.alipayPrice = o.price;
			o.created = now();
			o.updated = o.created;
			for (Ayi a : ayis.values()) {
				o.notified += eligible(a, o) ? 1 : 0;
			}
			orders.put(o.id, o);
			lines.append(lines.length() > 0 ? "\n" : "").append("order ").append(o.id).append(" requested, ")
					.append(new SimpleDateFormat("M月d日 HH:mm", Locale.US).format(o.start));
		}
		return lines.toString();
	}

	private static String arg(String[] args, int i) {
		if (args.length <= i) {
			throw new IllegalArgumentException("missing argument");
		}
		return args[i];
	}

	/** Sends the push message that the app's MessageReceiver parses, to the customer's device. */
	private String push(Order o, String type, String message) {
		if (pushSender == null || o.customer.deviceToken == null) {
			return "; no push (the customer's device sent no push token)";
		}
		pushSender.push(o.customer.deviceToken, "订单通知", message,
				obj("message", message, "type", type, "key", "order_id", "value", String.valueOf(o.id)).toString());
		return "; pushed " + type;
	}

	// ---- helpers

	private static Reply photo(String path) throws Exception {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x808080 | path.hashCode() & 0x7f7f7f;
		for (int i = 0; i < 96 * 96; i++) {
			image.setRGB(i % 96, i / 96, Math.abs(i % 96 - 48) + Math.abs(i / 96 - 40) < 28 ? 0xf0f0f0 : rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Reply(200, png.toByteArray(), "image/png");
	}

	private long now() {
		return System.currentTimeMillis();
	}

	/** A time as the app sends it (yyyy-MM-dd'T'HH:mm:ss with a zone such as +0800, +08:00 or Z). */
	private static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(text.replaceFirst("\\.\\d+", "")
					.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2")).getTime();
		} catch (ParseException e) {
			throw new Fail(422, "时间格式有误");
		}
	}

	private static double number(JSONObject body, String key) {
		double v = body.optDouble(key);
		if (Double.isNaN(v)) {
			throw new Fail(422, "缺少" + key);
		}
		return v;
	}

	private static String required(JSONObject body, String key) {
		String v = body.optString(key).trim();
		if (v.isEmpty()) {
			throw new Fail(422, "缺少" + key);
		}
		return v;
	}

	private static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static Object nul(String s) {
		return s == null ? JSONObject.NULL : s;
	}

	private String sign(String text) {
		return Base64.getEncoder().encodeToString(digest("SHA-256", text + seed.optJSONObject("payment").optString("key")));
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b & 0xff));
		}
		return s.toString();
	}

	static JSONObject obj(Object... keysAndValues) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(j, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return j;
	}

	private static void put(JSONObject j, String key, Object value) {
		try {
			j.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Reply ok(Object response) {
		return json(200, obj("response", response));
	}

	static Reply json(int status, JSONObject body) {
		return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}
}
