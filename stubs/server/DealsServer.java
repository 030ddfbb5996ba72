// Stand-in for the deals server (not to be had here): a small working replacement on 127.0.0.1.
// The app's fixed URLs reach it through the JVM's http.proxyHost/http.proxyPort settings.
// It keeps users, the deals' vouchers left (from stubs/server/deals.txt), orders and an outbox of the mails it sends.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DealsServer implements HttpHandler {

	static class User {
		int id;
		String email, password, city;
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, Integer> vouchersLeft = new HashMap<String, Integer>();
	private final Set<String> orders = new HashSet<String>();
	/** The mails sent, each "to: text". */
	public final List<String> outbox = new ArrayList<String>();
	/** The access log: each request's method and url. */
	public final List<String> requests = new ArrayList<String>();
	/** While down, every page is the host's plain maintenance page. */
	public boolean down;
	private HttpServer server;

	/** Starts the server on a free port and points the JVM's HTTP proxy at it. */
	public static DealsServer start() throws IOException {
		DealsServer deals = new DealsServer();
		for (String line : Files.readAllLines(Paths.get("stubs/server/deals.txt"))) {
			if (!line.startsWith("#")) {
				String[] fields = line.split(",");
				deals.vouchersLeft.put(fields[0].trim(), Integer.valueOf(fields[1].trim()));
			}
		}
		deals.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		deals.server.createContext("/", deals);
		deals.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(deals.server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return deals;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		String rawQuery = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((rawQuery == null ? "" : rawQuery) + "&" + form).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String body;
		try {
			if (down) {
				body = "<html><body>Down for maintenance</body></html>";
			} else if (path.equals("/api/reg_subs_win_app.php")) {
				body = wrap("RegRes", register(query.get("email"), query.get("user_password"), query.get("city_id")));
			} else if (path.equals("/searchapi/forgot_password_app.php")) {
				body = forgotPassword(query.get("uemail")).toString();
			} else if (path.equals("/searchapi/changePassword_app.php")) {
				body = changePassword(query.get("authToken"), query.get("password1")).toString();
			} else if (path.equals("/searchapi/facebook_users_app.php")) {
				body = facebookUser(query.get("email"), query.get("city_id")).toString();
			} else if (path.equals("/api/1StepPaymentProcess_app.php")) {
				body = wrap("PaymentData", pay(query.get("deal_id"), query.get("UEMAIL")));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject register(String email, String password, String city) throws Exception {
		User user = users.get(email);
		if (user == null) {
			user = addUser(email, password, city);
		} else if (!password.equals(user.password)) {
			return result("2", "The password is wrong for this email");
		}
		return result("10", "Login Success");
	}

	private JSONObject forgotPassword(String email) throws Exception {
		User user = users.get(email);
		if (user == null) {
			return result("2", "This email is not registered");
		}
		String token = Base64.getUrlEncoder().withoutPadding().encodeToString(String.valueOf(user.id).getBytes(StandardCharsets.UTF_8));
		outbox.add(email + ": reset your password at http://deals.example/reset_password?authtoken=" + token);
		return result("1", "A link to reset your password has been sent to " + email);
	}

	private JSONObject changePassword(String userId, String password) throws Exception {
		for (User user : users.values()) {
			if (String.valueOf(user.id).equals(userId)) {
				user.password = password;
				return result("1", "Your password has been changed");
			}
		}
		return result("2", "This reset link is not valid");
	}

	private JSONObject facebookUser(String email, String city) throws Exception {
		if (email == null || email.equals("")) {
			return result("2", "Facebook did not share an email");
		}
		if (users.containsKey(email)) {
			return result("3", "Logged in with Facebook");
		}
		addUser(email, null, city);
		return result("1", "Registered with Facebook");
	}

	private JSONObject pay(String dealId, String email) throws Exception {
		Integer left = vouchersLeft.get(dealId);
		if (left == null) {
			return result("5", "Deal not available");
		} else if (left == 0) {
			return result("1", "Deal is sold out");
		} else if (!orders.add(dealId + " " + email)) {
			return result("11", "Deal already bought");
		}
		vouchersLeft.put(dealId, left - 1);
		return result("100", "Voucher sent to " + email);
	}

	private User addUser(String email, String password, String city) {
		User user = new User();
		user.id = users.size() + 1;
		user.email = email;
		user.password = password;
		user.city = city;
		users.put(email, user);
		return user;
	}

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("res_code", code).put("res_msg", message);
	}

	private static String wrap(String name, JSONObject result) throws Exception {
		return new JSONObject().put(name, new JSONArray().put(result)).toString();
	}
}
