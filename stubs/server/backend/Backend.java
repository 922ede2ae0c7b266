// Stand-in for the app's server (its API at Global.DOMAIN, the payment services' notices to it, the
// push service's sender and the update server): one in-memory backend per instance, on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

	/** Hands a push message to the push service, as the real server does. */
	public interface PushSender {
		void push(String deviceToken, String title, String content, String customContent);
	}

	private final HttpServer server;
	private final Api api;

	private Backend(HttpServer server) throws Exception {
		this.server = server;
		this.api = new Api("http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the API on 127.0.0.1 at apiPort (0: any free port). */
	public static Backend start(int apiPort) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), apiPort), 0);
			final Backend backend = new Backend(server);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					backend.handle(exchange);
				}
			});
			server.start();
			return backend;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/**
	 * Starts the update server on 127.0.0.1 at port: /apk/versionCode answers the system property
	 * stub.update.version (default 1), /apk/kehu.apk a small file. It keeps no state and stays up
	 * until the JVM ends, also after stop(). A port in use throws a RuntimeException caused by the
	 * BindException.
	 */
	public void startUpdateServer(int port) {
		startUpdateServer(port, null);
	}

	/**
	 * The same, over TLS when keystore names a PKCS12 keystore (password "changeit") with the server's key and
	 * certificate: stubs/host/update-server.p12, whose certificate stubs/host/trusted.p12 holds for the clients.
	 */
	public void startUpdateServer(int port, String keystore) {
		try {
			InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
			HttpServer update = keystore == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
			if (keystore != null) {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				FileInputStream in = new FileInputStream(keystore);
				ks.load(in, "changeit".toCharArray());
				in.close();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, "changeit".toCharArray());
				// the JVM's first provider (Robolectric's Conscrypt): the JDK's own TLS fails under it on its EC groups
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
				((HttpsServer) update).setHttpsConfigurator(new HttpsConfigurator(tls));
			}
			update.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					read(exchange.getRequestBody());
					String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
					String version = System.getProperty("stub.update.version", "1");
					if (path.equals("/apk/versionCode")) {
						send(exchange, new Api.Reply(200, version.getBytes("UTF-8"), "text/plain; charset=utf-8"));
					} else if (path.equals("/apk/kehu.apk")) {
						StringBuilder apk = new StringBuilder("Stand-in update package, version " + version + "\n");
						for (int i = 1; apk.length() < 400; i++) {
							apk.append("block ").append(i).append(": ").append(Integer.toHexString(i * 0x9e3779b1)).append('\n');
						}
						send(exchange, new Api.Reply(200, apk.toString().getBytes("UTF-8"),
								"application/vnd.android.package-archive"));
					} else {
						send(exchange, new Api.Reply(404, "not found".getBytes("UTF-8"), "text/plain; charset=utf-8"));
					}
				}
			});
			update.start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (java.security.GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	/** Stops the API listener. */
	public void stop() {
		server.stop(0);
	}

	public void setPushSender(PushSender s) {
		synchronized (api) {
			api.pushSender = s;
		}
	}

	/**
	 * What the real system does elsewhere: "take ORDER_ID [AYI_ID]", "arrive ORDER_ID",
	 * "finish_cash ORDER_ID", "sms PHONE" (the last code sent), "user PHONE" (the customer's id, phone,
	 * device token, sex, birth date, address, balance), "orders" (a line per order: id, status, ayi),
	 * "complaints" / "recommendations" (a line per complaint / recommended aunty, as JSON) and
	 * "contract_orders PHONE" (the scheduler: the customer's contract visits in the coming week, as requested
	 * orders, a line per order).
	 * A command that cannot be done throws an IllegalArgumentException.
	 */
	public String operator(String command, String... args) {
		synchronized (api) {
			return api.operator(command, args);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Api.Reply reply;
		try {
			// the raw target, since a URI reads a leading "//" as an authority
			String[] target = exchange.getRequestURI().toString().split("\\?", 2);
			String path = URLDecoder.decode(target[0], "UTF-8").replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			String text = new String(read(exchange.getRequestBody()), "UTF-8").trim();
			JSONObject body = text.startsWith("{") ? new JSONObject(text) : new JSONObject(form(text));
			synchronized (api) {
				reply = api.call(exchange.getRequestMethod(), path, form(target.length > 1 ? target[1] : null), body,
						exchange.getRequestHeaders());
			}
		} catch (Api.Fail f) {
			reply = f.reply;
		} catch (JSONException e) {
			reply = Api.json(400, Api.obj("description", "请求格式有误"));
		} catch (Exception e) {
			e.printStackTrace();
			reply = Api.json(500, Api.obj("description", e.toString()));
		}
		send(exchange, reply);
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void send(HttpExchange exchange, Api.Reply reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
