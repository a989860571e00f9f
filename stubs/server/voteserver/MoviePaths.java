// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The movie catalogue and the restaurant picker page used by the creation of eat and movie votes. The movies come from
 * the data file movies.json beside this class, the restaurants from restaurants.json; posters and photos are one plain
 * placeholder image each.
 */
final class MoviePaths {
	/** The data files' folder, relative to the project (the working folder of the tests and of exec:java). */
	private static final Path DATA = Path.of("stubs", "server", "voteserver");
	/** A movie's status as getMovieList asks for it. */
	static final int SHOWING = 1;
	static final int COMING = 2;

	/** One movie of the catalogue, with the fields of the app's MovieItem and MovieDetail. */
	record Movie(int id, int status, String name, String type, String director, String staring, String releaseTime,
		String showingTime, String score, String scoreSource, String description) {
	}

	/** One restaurant of the picker page. */
	record Restaurant(int business_id, String name, String category, String address) {
	}

	private final Store store;
	/** The server's base URL, ending with "/"; known once registered. */
	private String base = "";
	private final List<Movie> movies = load("movies.json", new TypeToken<List<Movie>>() {});
	private final List<Restaurant> restaurants = load("restaurants.json", new TypeToken<List<Restaurant>>() {});
	private String poster;
	private String photo;

	MoviePaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		base = server.url();
		poster = store.saveImage("movie", 0, placeholder(new Color(0x34495E)));
		photo = store.saveImage("restaurant", 0, placeholder(new Color(0xE67E22)));
		server.path("androidapp/voteCreate/getMovieList", this::movieList);
		server.path("androidapp/voteCreate/getMovieInfo", this::movieInfo);
		server.path("app/vote/html/fqtp/dianping.html", this::restaurantPage);
	}

	private static <T> T load(String name, TypeToken<T> type) {
		try {
			return new Gson().fromJson(Files.readString(DATA.resolve(name), StandardCharsets.UTF_8), type.getType());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A plain one-colour PNG. */
	private static byte[] placeholder(Color color) {
		BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static int number(Map<String, String> p, String name, int fallback) {
		try {
			return Integer.parseInt(p.getOrDefault(name, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * One page of the movies now showing (status 1) or coming (status 2), as SuperAwesomeCardFragment reads it:
	 * movieList, each with the fields of MovieItem. pageNow counts from 1.
	 */
	private Object movieList(Map<String, String> p) {
		Votes.viewer(p);
		int status = number(p, "status", SHOWING);
		int size = Math.max(1, number(p, "pageSize", 20));
		int page = Math.max(1, number(p, "pageNow", 1));
		List<Map<String, Object>> list = new ArrayList<>();
		List<Movie> chosen = movies.stream().filter(m -> m.status() == status).toList();
		for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
			Movie m = chosen.get(i);
			list.add(json("id", m.id(), "name", m.name(), "background", Votes.url(base, poster), "director",
				m.director(), "staring", m.staring(), "showingTime", m.showingTime(), "releaseTime", m.releaseTime()));
		}
		return json("movieList", list);
	}

	/** One movie as MovieDetailActivity reads it (the fields of MovieDetail). */
	private Object movieInfo(Map<String, String> p) {
		Votes.viewer(p);
		int id = number(p, "movieId", 0);
		Movie m = movies.stream().filter(x -> x.id() == id).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("no such movie: " + id));
		return json("name", m.name(), "score", m.score(), "scoreSource", m.scoreSource(), "director", m.director(),
			"staring", m.staring(), "type", m.type(), "releaseTime", m.releaseTime(), "showingTime", m.showingTime(),
			"background", Votes.url(base, poster), "description", m.description());
	}

	/**
	 * The restaurant picker that SelectDZdataActivity shows: the user ticks restaurants, and the page's script hands
	 * them to the app's bridge, js2java.callOnJs2, as a JSON list of DzObject (business_id, name, s_photo_url,
	 * business_url: this page at the restaurant's entry).
	 */
	private Object restaurantPage(Map<String, String> p) {
		List<Map<String, Object>> places = new ArrayList<>();
		for (Restaurant r : restaurants) {
			places.add(json("business_id", r.business_id(), "name", r.name(), "category", r.category(), "address",
				r.address(), "s_photo_url", Votes.url(base, photo), "business_url",
				base + "app/vote/html/fqtp/dianping.html#shop" + r.business_id()));
		}
		return new VoteServer.Html("""
			<!DOCTYPE html>
			<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
			<title>选择餐馆</title></head>
			<body>
			<h3>选择餐馆（可多选）</h3>
			<div id="list"></div>
			<button onclick="done()">确定</button>
			<script>
			var places = PLACES;
			var box = document.getElementById('list');
			places.forEach(function (p, i) {
				box.innerHTML += '<p id="shop' + p.business_id + '"><label><input type="checkbox" value="' + i + '"> '
					+ '<img src="' + p.s_photo_url + '" width="48" height="48"> ' + p.name + '（' + p.category + '，'
					+ p.address + '）</label></p>';
			});
			function done() {
				var chosen = [];
				document.querySelectorAll('#list input:checked').forEach(function (c) { chosen.push(places[c.value]); });
				if (chosen.length == 0) { alert('请至少选择一家餐馆'); return; }
				js2java.callOnJs2(JSON.stringify(chosen));
			}
			</script>
			</body></html>
			""".replace("PLACES", new Gson().toJson(places)));
	}
}
