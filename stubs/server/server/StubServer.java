/*
 * Stand-in for the app's server (BuildConfig.SERVER_URL), which is not to be had here: a JDK
 * HttpServer on a free loopback port that answers each call the app makes, from data.json beside
 * this folder and from its own state (favourites and the recommendations it accepts). Every reply
 * is {resultSuccess, resultMsg, objValue}.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StubServer {

	private final JsonObject data;
	private final Set<String> favourites = new HashSet<>();
	private final HttpServer http;

	private StubServer(File dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with the data of stubs/server/data.json, run from the project's root. */
	public static StubServer start() throws IOException {
		return new StubServer(new File("stubs/server/data.json"));
	}

	/** The address that the app's "grandehb.server" property takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/appInterface";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject reply;
		synchronized (this) {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestBody()));
		}
		byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> fields = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static JsonObject reply(boolean success, String msg, JsonElement value) {
		JsonObject reply = new JsonObject();
		reply.addProperty("resultSuccess", success);
		reply.addProperty("resultMsg", msg);
		reply.add("objValue", value);
		return reply;
	}

	private static JsonObject ok(JsonElement value) {
		return reply(true, "", value);
	}

	private static JsonObject fail(String msg) {
		return reply(false, msg, null);
	}

	private static String text(JsonObject item, String key) {
		return item.has(key) ? item.get(key).getAsString() : null;
	}

	/** The items of a list in data.json whose key has the value; a null value matches all. */
	private JsonArray where(String list, String key, String value) {
		JsonArray found = new JsonArray();
		for (JsonElement item : data.getAsJsonArray(list)) {
			if (value == null || value.equals(text(item.getAsJsonObject(), key))) {
				found.add(item);
			}
		}
		return found;
	}

	private JsonObject first(String list, String key, String value) {
		JsonArray found = where(list, key, value);
		return found.size() == 0 ? null : found.get(0).getAsJsonObject();
	}

	private JsonObject answer(String action, Map<String, String> p) {
		switch (action) {
			case "login": {
				JsonObject user = first("users", "account", p.get("account"));
				if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
					return fail("账号或密码错误");
				}
				return ok(account(user));
			}
			case "getUser": {
				JsonObject user = first("users", "id", p.get("userId"));
				return user == null ? fail("用户不存在") : ok(account(user));
			}
			case "favBuild":
				return favBuild(p);
			case "isCollect":
				return ok(new Gson().toJsonTree(favourites.contains(p.get("userId") + "/" + p.get("buildingId"))));
			case "getCities":
				return ok(data.get("cities"));
			case "getHouses":
				return houses(p);
			case "getBanners":
				return ok(where("banners", "companyId", p.get("companyId")));
			case "getHotNews": {
				JsonArray hot = new JsonArray();
				for (JsonElement news : where("news", "companyId", p.get("companyId"))) {
					if (news.getAsJsonObject().has("hot")) {
						hot.add(news);
					}
				}
				return ok(hot);
			}
			case "getNewsNum": {
				int unread = 0;
				for (JsonElement news : where("news", "companyId", p.get("companyId"))) {
					unread += news.getAsJsonObject().has("unread") ? 1 : 0;
				}
				return ok(new Gson().toJsonTree(unread));
			}
			case "getJumpUrl":
				return ok(first("adverts", "companyId", p.get("companyId")));
			case "getDistricts":
				return ok(where("districts", "companyId", p.get("companyId")));
			case "getExhibitions": {
				JsonObject house = first("houses", "id", p.get("buildingId"));
				if (house == null) {
					return fail("楼盘不存在");
				}
				return ok(house.has("exhibitions") ? house.get("exhibitions") : new JsonArray());
			}
			case "getRelations":
				return ok(data.get("relations"));
			case "getVisitArea":
				return ok(data.get("visitAreas"));
			case "getVisitAddress":
				return ok(where("visitAddresses", "areaId", p.get("areaId")));
			case "checkRepeatedRecom":
				return repeated(p) ? fail("该客户已被推荐到此楼盘") : ok(null);
			case "recommend":
				return recommend(p, p.get("brokerId"), "recommendConfirmed");
			case "recommendEmp": {
				JsonObject emp = first("users", "employeeNo", p.get("employeeNo"));
				return emp == null ? fail("员工不存在") : recommend(p, emp.get("id").getAsString(), "recommendEmp");
			}
			case "getBrokerDetail":
				return brokerDetail(p.get("userId"));
			default:
				return fail("未知的请求");
		}
	}

	/** A user as the app gets it: without password and figures. */
	private static JsonObject account(JsonObject user) {
		JsonObject account = user.deepCopy();
		account.remove("password");
		account.remove("detail");
		return account;
	}

	/** isLike "0" makes the building a favourite of the user, "1" takes it back. */
	private JsonObject favBuild(Map<String, String> p) {
		if (first("users", "id", p.get("userId")) == null || first("houses", "id", p.get("buildingId")) == null) {
			return fail("用户或楼盘不存在");
		}
		String key = p.get("userId") + "/" + p.get("buildingId");
		if ("0".equals(p.get("isLike"))) {
			favourites.add(key);
		} else if ("1".equals(p.get("isLike"))) {
			favourites.remove(key);
		} else {
			return fail("参数错误");
		}
		return ok(null);
	}

	/** Filters by company, district, keyword and flag; pages when pageNo is given. */
	private JsonObject houses(Map<String, String> p) {
		JsonArray found = new JsonArray();
		for (JsonElement item : where("houses", "companyId", p.get("companyId"))) {
			JsonObject house = item.getAsJsonObject();
			if ((p.get("districtId") == null || p.get("districtId").equals(text(house, "districtId")))
					&& (p.get("keyword") == null || house.get("name").getAsString().contains(p.get("keyword")))
					&& (p.get("recommend") == null || house.has("recommend"))) {
				found.add(house);
			}
		}
		JsonArray page = found;
		if (p.get("pageNo") != null) {
			int size = Integer.parseInt(p.get("pageSize"));
			int from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
			page = new JsonArray();
			for (int i = Math.max(from, 0); i < Math.min(from + size, found.size()); i++) {
				page.add(found.get(i));
			}
		}
		JsonObject reply = ok(page);
		reply.addProperty("total", found.size());
		return reply;
	}

	private boolean repeated(Map<String, String> p) {
		for (JsonElement item : data.getAsJsonArray("recommendations")) {
			JsonObject recommendation = item.getAsJsonObject();
			if (recommendation.get("clientPhone").getAsString().equals(p.get("clientPhone"))
					&& recommendation.get("buildingId").getAsString().equals(p.get("buildingId"))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject recommend(Map<String, String> p, String userId, String state) {
		String phone = p.get("clientPhone");
		if (p.get("clientName") == null || phone == null || !phone.matches("\\d{11}") || first("houses", "id", p.get("buildingId")) == null
				|| first("users", "id", userId) == null) {
			return fail("推荐信息不完整");
		}
		if (repeated(p)) {
			return fail("该客户已被推荐到此楼盘");
		}
		JsonObject recommendation = new Gson().toJsonTree(p).getAsJsonObject();
		recommendation.addProperty("userId", userId);
		recommendation.addProperty("state", state);
		data.getAsJsonArray("recommendations").add(recommendation);
		return ok(null);
	}

	/** The user's figures from data.json, with a count of their recommendations in each state. */
	private JsonObject brokerDetail(String userId) {
		JsonObject user = first("users", "id", userId);
		if (user == null) {
			return fail("用户不存在");
		}
		JsonObject detail = user.getAsJsonObject("detail").deepCopy();
		detail.addProperty("name", user.get("name").getAsString());
		for (JsonElement item : where("recommendations", "userId", userId)) {
			String state = item.getAsJsonObject().get("state").getAsString();
			detail.addProperty(state, (detail.has(state) ? detail.get(state).getAsInt() : 0) + 1);
		}
		return ok(detail);
	}
}
