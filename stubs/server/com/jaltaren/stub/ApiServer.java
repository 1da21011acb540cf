// Stand-in for the shop's API server (HttpUrl.public_nine), which can't be had here. It serves
// 127.0.0.1 only, loads stubs/data/shop.json and computes each answer from that data and the
// query, in the shapes util/DataService parses; pictures come from stubs/data/img. A deal search
// that finds nothing is answered as a failure, which GrouponDetail reports as no such deals.
package com.jaltaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	private static final int LIMIT = 20;
	private final HttpServer server;
	private final JSONObject data;
	private final File dir;
	private final String base;

	public ApiServer(File dir) throws IOException, JSONException {
		this.dir = dir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "shop.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to set as HttpUrl.public_nine. */
	public String publicNine() {
		return base + "gm/index.php?";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/img/")) {
				body = Files.readAllBytes(new File(dir, path.substring(1)).toPath());
				type = "image/png";
			} else if (path.startsWith("/page/")) {
				body = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = answer(query(ex.getRequestURI().getRawQuery())).toString()
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static JSONObject failure() throws JSONException {
		return new JSONObject().put("msg", "0").put("status", "ERROR");
	}

	JSONObject answer(Map<String, String> q) throws JSONException {
		String api = String.valueOf(q.get("api"));
		String city = q.get("city");
		if (api.startsWith("GM_get_cate_nine") || api.equals("GM_get_other_cat_detail_api")
				|| api.equals("GM_get_search_detail_api")) {
			return items(api, q);
		}
		switch (api) {
		case "GM_get_spzt_nine_api": {
			JSONArray list = new JSONArray();
			JSONArray banners = data.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				String img = img(b.getString("img"));
				list.put(new JSONObject().put("title", b.getString("title")).put("iphoneimg", img)
						.put("iphonezimg", img).put("link", base + "page/banner" + (i + 1)));
			}
			return ok(new JSONObject().put("data", list));
		}
		case "GM_get_goumei_cat_api": {
			JSONArray tree = new JSONArray();
			for (JSONObject c : objects(data.getJSONArray("cats"))) {
				JSONArray h2 = new JSONArray();
				for (JSONObject s : objects(c.getJSONArray("subs"))) {
					h2.put(new JSONObject().put("title", s.getString("title")).put("cid", s.getString("cid"))
							.put("pic", img(s.getString("pic"))));
				}
				tree.put(new JSONObject().put("h1", new JSONObject().put("title", c.getString("title"))
						.put("cid", c.getString("cid"))).put("h2", h2));
			}
			return new JSONObject().put("msg", "1").put("data", tree);
		}
		case "GM_get_cities_with_deals": {
			JSONArray names = new JSONArray();
			for (JSONObject c : objects(data.getJSONArray("cities"))) {
				names.put(c.getString("name"));
			}
			return new JSONObject().put("status", "OK").put("cities", names);
		}
		case "GM_get_categories_with_deals": {
			JSONArray list = new JSONArray();
			for (JSONObject c : objects(data.getJSONArray("deal_categories"))) {
				list.put(new JSONObject().put("category_name", c.getString("name"))
						.put("subcategories", c.getJSONArray("subs")));
			}
			return new JSONObject().put("status", "OK").put("categories", list);
		}
		case "GM_get_regions_with_deals": {
			JSONObject c = city(city);
			if (c == null) {
				return failure();
			}
			JSONArray districts = new JSONArray();
			for (JSONObject d : objects(c.getJSONArray("districts"))) {
				districts.put(new JSONObject().put("district_name", d.getString("name"))
						.put("neighborhoods", d.getJSONArray("hoods")));
			}
			return new JSONObject().put("status", "OK").put("cities", new JSONArray()
					.put(new JSONObject().put("city_name", city).put("districts", districts)));
		}
		case "GM_get_tuangou_index":
		case "GM_get_find_deals":
			return city(city) == null ? failure() : deals(q);
		default:
			return failure();
		}
	}

	private JSONObject items(String api, Map<String, String> q) throws JSONException {
		String cid = q.get("cid");
		String word = q.get("q");
		boolean byCid = api.equals("GM_get_cate_nine_api") || api.equals("GM_get_other_cat_detail_api");
		if (byCid && cid == null || api.equals("GM_get_search_detail_api") && word == null) {
			return failure();
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject it : objects(data.getJSONArray("items"))) {
			boolean match;
			if (api.equals("GM_get_cate_nine_api")) {
				match = cid.equals("0") || cid.equals(it.getString("cid"));
			} else if (api.equals("GM_get_cate_nine_hot_api")) {
				match = it.getBoolean("hot");
			} else if (api.equals("GM_get_cate_nine_good_api")) {
				match = it.getBoolean("good");
			} else if (api.equals("GM_get_other_cat_detail_api")) {
				match = cid.equals(it.getString("sub")) || cid.equals(it.getString("cid"));
			} else if (api.equals("GM_get_search_detail_api")) {
				match = it.getString("title").contains(word);
			} else {
				return failure();
			}
			if (match) {
				found.add(it);
			}
		}
		if (api.equals("GM_get_cate_nine_api")) {
			found = page(found, q.get("page"));
		}
		JSONArray list = new JSONArray();
		for (JSONObject it : found) {
			list.put(new JSONObject().put("num_iid", it.getString("num_iid")).put("title", it.getString("title"))
					.put("pic_url", img(it.getString("pic")))
					.put("now_price", it.getString("now_price")).put("origin_price", it.getString("origin_price"))
					.put("discount", it.getString("discount")));
		}
		return ok(new JSONObject().put("list", list));
	}

	private JSONObject deals(Map<String, String> q) throws JSONException {
		String category = q.get("category");
		String region = q.get("region");
		List<JSONObject> all = objects(data.getJSONArray("deals"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : all) {
			if (d.getString("city").equals(q.get("city"))
					&& (category == null || category.equals(d.getString("category")) || category.equals(d.getString("sub")))
					&& (region == null || region.equals(d.getString("hood")) || d.getJSONArray("regions").toString()
							.contains("\"" + region + "\""))) {
				found.add(d);
			}
		}
		String sort = String.valueOf(q.get("sort"));
		if (sort.equals("2")) {
			found.sort(Comparator.comparingDouble(d -> d.optDouble("current_price") / d.optDouble("list_price")));
		} else if (sort.equals("4")) {
			found.sort(Comparator.comparingInt((JSONObject d) -> d.optInt("sales")).reversed());
		} else if (sort.equals("6")) {
			found.sort(Comparator.comparingInt((JSONObject d) -> d.optInt("pop")).reversed());
		}
		int total = found.size();
		if (total == 0) {
			return failure();
		}
		JSONArray list = new JSONArray();
		for (JSONObject d : page(found, q.get("page"))) {
			String img = img(d.getString("img"));
			list.put(new JSONObject().put("title", d.getString("title")).put("description", d.getString("description"))
					.put("list_price", d.get("list_price")).put("current_price", d.get("current_price"))
					.put("image_url", img).put("s_image_url", img).put("regions", d.getJSONArray("regions"))
					.put("deal_h5_url", base + "page/deal" + all.indexOf(d)));
		}
		return new JSONObject().put("status", "OK").put("total_count", total).put("deals", list);
	}

	private static List<JSONObject> page(List<JSONObject> all, String page) {
		int p = page == null ? 1 : Integer.parseInt(page);
		int from = Math.min(all.size(), (p - 1) * LIMIT);
		return all.subList(from, Math.min(all.size(), from + LIMIT));
	}

	private JSONObject city(String name) throws JSONException {
		for (JSONObject c : objects(data.getJSONArray("cities"))) {
			if (c.getString("name").equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** The address of a picture in stubs/data/img, which handle() serves under /img/. */
	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	private static JSONObject ok(JSONObject payload) throws JSONException {
		return new JSONObject().put("msg", "1").put("data", payload);
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
