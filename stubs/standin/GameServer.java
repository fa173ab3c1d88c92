package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/*
 * Stand-in for the game server, which cannot be had here: com.sun.net.httpserver on localhost,
 * with accounts and orders in memory. It prints each request and answers {"code", "msg", "data"},
 * 200 for success. It checks no sign. It decrypts an order's notifyUrl with the private key that
 * matches the SDK's public one.
 * Start: mvn -B -ntp compile exec:java -Dexec.mainClass=standin.GameServer
 */
public class GameServer {
	public static final int PORT = 18080;
	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALmOTYlnzGya0NmpKN1Y8IaAYPNhCTmN1EqvhiUF7DCcnhrDP05AaxN00EDUUTsHEUIwIzGTlE2MCqZvtuYLVjuW9TqArfjwVJa5TelxAWb0+2Y8oZ/1Fza/u9jO4EBxZ0xghjj+CKuc+Eyh977Ma1B7Wcy3RKCbXp2EekWB3ykpAgMBAAECgYEAh/lQtmU690cHzsjYKkQXleiToyWzldpp/ATd31mUuBa9AU2coWIxVQOf7DHqCMBoFEGkOJs17RG3aDmrJK6gFDE7yGhElePJ6/d9W2W7l2G90anM23lPNQlmHPZWkOZHSJcynpFE1r1WNDEX60JFQKGBKpE/xNZOe1/ut7dr1gECQQDgjsUWmBsa3fDkM5Pum1cY1mgLl5xge58x9NQKx+PALM2RWp0wsfTG8XopNe5suukr9Szfmaf3BlWjNyWT/S9pAkEA04mFBv7oMGoYetgaOk7r4Hzi5rDpijLrWi6hzqAiq4YZbh8AykQjHV2kuSkIceVBrX04HOj1uG2+SQ7uBhizwQJAEeSOY7x+/GcO2MAbW3nZOMtswu+zsCRpjOt7Mdi3lwp63sgfmk+zt15qY3o+oz9JcQ06JB70OUSx8i1kuyQDcQJAInF+3o+84L01tTLgumPFVm0fSO6/aAg4eBulrw419vXDyEF2EHkdupdXzepXfKwWkJgV/ecUs23zENREf2ugQQJBALMSV13TwF05DJzvO1kzriPWSiA9Y4odT4dUf0IqisqR9iOwmfy4kNeAmMKjaYpEGj9+gfUhXimI1Nt+3Cd/X7Y=";

	private final List<Map<String, String>> users = new ArrayList<>();
	/** The orders by transaction id; a charged order holds the purchaseToken that paid it. */
	public final Map<String, Map<String, String>> orders = new HashMap<>();
	private final Set<String> consumed = new HashSet<>();
	/** The last request to each path. */
	public final Map<String, Map<String, String>> requests = new HashMap<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("game server on http://localhost:" + PORT + "/");
	}

	public static GameServer start(int port) throws IOException {
		GameServer game = new GameServer();
		game.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		game.server.createContext("/", exchange -> game.handle(exchange));
		game.server.start();
		return game;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath().substring(1);
		System.out.println("game server: " + path + " " + form);
		byte[] reply = answer(path, form).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	synchronized String answer(String path, Map<String, String> form) {
		requests.put(path, form);
		Map<String, String> user;
		switch (path) {
		case "user/restration":
			if (find("userName", form.get("userName")) != null) {
				return reply(1001, "The account already exists", null);
			}
			return loggedIn(add(form));
		case "user/loggedin":
			user = find("userName", form.get("userName"));
			if (user == null || !user.get("password").equals(form.get("password"))) {
				return reply(1002, "Wrong account or password", null);
			}
			return loggedIn(user);
		case "user/thirdLogin":
			user = find("thirdPartyId", form.get("thirdPartyId"));
			return loggedIn(user != null ? user : add(form));
		case "user/rpwd":
			if (find("userName", form.get("userName")) == null) {
				return reply(1002, "No such account", null);
			}
			return reply(200, "A new password was sent to the account's email", null);
		case "user/respswd":
			user = find("userId", form.get("userId"));
			if (user == null) {
				return reply(1002, "No such account", null);
			}
			user.put("password", form.get("password"));
			return reply(200, "The password is changed", null);
		case "user/fbuser":
			user = find("userId", form.get("userId"));
			if (user == null || find("userName", form.get("userName")) != null) {
				return reply(1001, "The account cannot be bound", null);
			}
			user.put("userName", form.get("userName"));
			user.put("password", form.get("password"));
			return reply(200, "The account is bound", null);
		case "user/sInit":
			return reply(200, "ok", Map.of("isAbroad", "0", "thirdArr", "google,facebook"));
		case "order/init":
			String transactionId = "T" + (orders.size() + 1);
			Map<String, String> order = new HashMap<>(form);
			order.put("notifyUrl", decrypt(form.get("notifyUrl")));
			orders.put(transactionId, order);
			System.out.println("game server: order " + transactionId + ", notifyUrl " + order.get("notifyUrl"));
			return reply(200, "ok", Map.of("transactionId", transactionId, "channelProduct", form.get("productId")));
		case "order/chargegp":
			order = orders.get(form.get("transactionId"));
			if (order == null || order.containsKey("purchaseToken")) {
				return reply(1003, "No such order, or it is charged already", null);
			}
			order.put("purchaseToken", form.get("purchaseToken"));
			System.out.println("game server: charged " + form.get("transactionId") + ", notify " + order.get("notifyUrl"));
			return reply(200, "ok", null);
		case "order/consumergp":
			if (!consumed.add(form.get("purchaseToken"))) {
				return reply(1003, "The purchase is consumed already", null);
			}
			return reply(200, "The purchase is consumed", null);
		default:
			return reply(200, "ok", null);
		}
	}

	private Map<String, String> find(String key, String value) {
		for (Map<String, String> user : users) {
			if (user.get(key) != null && user.get(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	private Map<String, String> add(Map<String, String> form) {
		Map<String, String> user = new HashMap<>();
		user.put("userId", String.valueOf(users.size() + 1));
		user.put("userName", form.get("userName"));
		user.put("password", form.get("password"));
		user.put("thirdPartyId", form.get("thirdPartyId"));
		users.add(user);
		return user;
	}

	private String loggedIn(Map<String, String> user) {
		return reply(200, "ok", Map.of("userId", Integer.parseInt(user.get("userId")),
				"userName", user.get("userName"), "token", UUID.randomUUID().toString()));
	}

	private static String reply(int code, String msg, Map<String, ?> data) {
		Map<String, Object> reply = new HashMap<>();
		reply.put("code", code);
		reply.put("msg", msg);
		reply.put("data", data);
		return new Gson().toJson(reply);
	}

	/** The SDK sends notifyUrl RSA-encrypted, in Base64, URL-encoded once more inside the form. */
	private static String decrypt(String notifyUrl) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			byte[] data = Base64.getDecoder().decode(URLDecoder.decode(notifyUrl, StandardCharsets.UTF_8));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "(not decrypted: " + e + ")";
		}
	}
}
