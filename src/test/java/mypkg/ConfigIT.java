/*
 * Checks the webapp's configuration servlets against a database this class fills itself. A
 * @BeforeClass step empties every table in TABLES and inserts fixed rows through a varargs helper
 * that binds values by position, so each test can compare the HTTP reply body with an exact
 * expected string. The static connection opened there is shared by the setup, the connection-count
 * check and the test that renames a table. Requests go through open, which only builds the
 * connection, and get, which reads the full body.
 */
package mypkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fills configdb with its own rows, then asks the webapp that Jetty runs on port 8080, as a client
 * does. Customer 10 is the one asked for; customer 11 and other menus hold rows that must be left out.
 */
public class ConfigIT {
	/**
	 * Every table listed here is emptied before filling; insert gives no column list, so each
	 * row's values must match the table's column order.
	 */
	private static final String[] TABLES = { "menu_list", "customer_menu_list", "app_list",
			"customer_menu_app_list", "info_settings_content", "language_list",
			"customer_language_selection", "custom_position", "recommended_list",
			"customer_recommended_list", "sidebar_menu_item", "customer_theme_design", "telemetry_data" };

	/**
	 * Opened once in fillDatabase, which JUnit runs before any test, so every helper and test can
	 * use it.
	 */
	private static Connection conn;

	@BeforeClass
	public static void fillDatabase() throws SQLException {
		conn = new Mysqldb().getConnection();
		for (String table : TABLES) {
			// Emptying first keeps rows from an earlier run out of the exact-match replies.
			conn.createStatement().executeUpdate("DELETE FROM " + table);
		}
		insert("menu_list", 40, "customer_logo");
		insert("menu_list", 41, "banner");
		insert("menu_list", 30, "wifi");
		insert("menu_list", 20, "home");
		insert("menu_list", 21, "search");
		// The third value groups menus: parent 2 rows feed InfobarConfig, parent 5 feeds
		// SettingsConfig and parent 0 feeds SidebarConfig, as the tests below expect.
		insert("customer_menu_list", 10, 40, 2);
		insert("customer_menu_list", 10, 41, 2);
		insert("customer_menu_list", 10, 30, 5);
		insert("customer_menu_list", 11, 41, 2);
		insert("customer_menu_list", 11, 30, 5);
		// Home belongs to customer 1 and Search to customer 2, so the sidebar test for customer 2
		// must return Search alone.
		insert("customer_menu_list", 1, 20, 0);
		insert("customer_menu_list", 2, 21, 0);
		insert("info_settings_content", 40, "Logo", "logo.png");
		insert("info_settings_content", 41, "Banner", "banner.png");
		insert("info_settings_content", 30, "Wifi", "wifi.png");
		insert("sidebar_menu_item", 20, "Home", "home.png", "home_on.png", "home_sel.png");
		insert("sidebar_menu_item", 21, "Search", "search.png", "search_on.png", "search_sel.png");
		insert("app_list", 1, "Netflix", "netflix.png", "netflix-app");
		insert("app_list", 2, "YouTube", "youtube.png", "youtube-app");
		insert("app_list", 3, "Spotify", "spotify.png", "spotify-app");
		// The fourth value orders apps within a menu: for customer 10, menu 6 holds app 2 at 1 and
		// app 1 at 2, so AppsConfig lists the second app before the first; menu 7 feeds
		// MetroAppConfig.
		insert("customer_menu_app_list", 10, 6, 1, 2);
		insert("customer_menu_app_list", 10, 6, 2, 1);
		insert("customer_menu_app_list", 10, 7, 3, 1);
		insert("customer_menu_app_list", 11, 6, 3, 1);
		insert("language_list", 1, "English", "en");
		insert("language_list", 2, "German", "de");
		insert("customer_language_selection", 10, 2);
		insert("customer_language_selection", 11, 1);
		// Menu 41 at position 1 and menu 40 at position 2 make PositionConfig answer banner before
		// customer_logo.
		insert("custom_position", 10, 40, 2);
		insert("custom_position", 10, 41, 1);
		insert("custom_position", 11, 30, 1);
		insert("recommended_list", 1, "Movie", "movie.png", "movie.mp4", "film", "A film", "90", "movie_logo.png",
				"Movie One", "7");
		insert("recommended_list", 2, "Show", "show.png", "show.mp4", "tv", "A show", "30", "show_logo.png",
				"Show One", "8");
		insert("customer_recommended_list", 10, 1);
		insert("customer_recommended_list", 11, 2);
		// ThemeConfig keys each design by its menu's name, so this row for menu 40 appears under
		// customer_logo.
		insert("customer_theme_design", 10, 40, "bg.png", "#000000", "Arial", "#ffffff");
		insert("customer_theme_design", 11, 41, "bg2.png", "#111111", "Serif", "#eeeeee");
		// The expected page lists three items from this one row: the first value twice, then the
		// second value.
		insert("telemetry_data", "boot", "2026-01-02");
	}

	/**
	 * Builds one placeholder per value, so three values give "?,?,?", and binds each value in
	 * order; the table name is joined into the SQL as given.
	 */
	private static void insert(String table, Object... values) throws SQLException {
		String marks = String.join(",", Collections.nCopies(values.length, "?"));
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")");
		for (int i = 0; i < values.length; i++) {
			// JDBC parameter indexes start at 1.
			stmt.setObject(i + 1, values[i]);
		}
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Only builds the request; it is sent when the caller asks for the status, content type or
	 * body.
	 */
	private static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL("http://localhost:8080/" + path).openConnection();
	}

	private static int threadsConnected() throws SQLException {
		// MySQL answers with a name column and a value column, and the count sits in the second.
		ResultSet rs = conn.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'");
		rs.next();
		return rs.getInt(2);
	}

	private static String get(String path) throws IOException {
		// getInputStream throws for an error status, so a failing servlet fails the test here.
		try (InputStream in = open(path).getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		}
	}

	@Test
	public void appsConfigListsMenu6AppsInPositionOrder() throws IOException {
		assertEquals("{\"header\":\"Premium Apps\",\"assets\":["
				+ "{\"title\":\"YouTube\",\"url\":\"youtube.png\",\"appUrl\":\"youtube-app\"},"
				+ "{\"title\":\"Netflix\",\"url\":\"netflix.png\",\"appUrl\":\"netflix-app\"}]}",
				get("AppsConfig?customer_id=10"));
	}

	@Test
	public void metroAppConfigListsMenu7Apps() throws IOException {
		assertEquals("{\"header\":\"Metrological App Experience\",\"assets\":["
				+ "{\"title\":\"Spotify\",\"url\":\"spotify.png\",\"appUrl\":\"spotify-app\"}]}",
				get("MetroAppConfig?customer_id=10"));
	}

	@Test
	public void infobarConfigGivesLogoForCustomerLogoAndSrcForOthers() throws IOException {
		assertEquals("[{\"Logo\":\"logo.png\"},{\"src\":\"banner.png\"}]", get("InfobarConfig?customer_id=10"));
	}

	@Test
	public void languageSelectionListsTheCustomersLanguages() throws IOException {
		assertEquals("[{\"language\":\"German\",\"code\":\"de\"}]", get("LanguageSelection?customer_id=10"));
	}

	@Test
	public void positionConfigOrdersMenusByPosition() throws IOException {
		assertEquals("[\"banner\",\"customer_logo\"]", get("PositionConfig?customer_id=10"));
	}

	@Test
	public void recommendedConfigListsTheCustomersItems() throws IOException {
		assertEquals("{\"header\":\"Recommended for you\",\"assets\":[{\"title\":\"Movie\",\"url\":\"movie.png\","
				+ "\"videourl\":\"movie.mp4\",\"category\":\"film\",\"description\":\"A film\",\"Duration\":\"90\","
				+ "\"logoPath\":\"movie_logo.png\",\"name\":\"Movie One\",\"number\":\"7\"}]}",
				get("RecommendedConfig?customer_id=10"));
	}

	@Test
	public void settingsConfigListsParent5Menus() throws IOException {
		assertEquals("[{\"menuIcon\":\"wifi.png\",\"menuName\":\"Wifi\"}]", get("SettingsConfig?customer_id=10"));
	}

	@Test
	public void sidebarConfigListsTheCustomersParent0Items() throws IOException {
		assertEquals("[{\"menuName\":\"Search\",\"iconNormal\":\"search.png\",\"iconSelected\":\"search_on.png\","
				+ "\"iconSelection\":\"search_sel.png\"}]", get("SidebarConfig?customer_id=2"));
	}

	@Test
	public void themeConfigKeysDesignsByMenuName() throws IOException {
		assertEquals("{\"customer_logo\":{\"bg_image\":\"bg.png\",\"bg_color\":\"#000000\",\"fontFace\":\"Arial\","
				+ "\"text_fontColor\":\"#ffffff\"}}", get("ThemeConfig?customer_id=10"));
	}

	@Test
	public void themeConfigAnswers500WhenTheQueryFails() throws IOException, SQLException {
		// With the table renamed, the servlet's query has nothing to read.
		conn.createStatement().executeUpdate("RENAME TABLE customer_theme_design TO customer_theme_design_off");
		try {
			assertEquals(500, open("ThemeConfig?customer_id=10").getResponseCode());
		} finally {
			// Restoring in finally keeps the table for the other tests whatever order JUnit runs
			// them in.
			conn.createStatement().executeUpdate("RENAME TABLE customer_theme_design_off TO customer_theme_design");
		}
	}

	@Test
	public void telemetryDataConfigShowsRowsOnDataPage() throws IOException {
		assertEquals("<html>\n<head><title>Telemetry data</title></head>\n<body>\n<ul>\n"
				+ "<li>boot</li>\n<li>boot</li>\n<li>2026-01-02</li>\n</ul>\n</body>\n</html>\n",
				get("TelemetryDataConfig"));
	}

	@Test
	public void telemetryDataConfigClosesItsConnection() throws IOException, SQLException {
		// If each of the five requests left its connection open, the count would rise by at least
		// 5; the check passes while it rises by at most 4.
		int before = threadsConnected();
		for (int i = 0; i < 5; i++) {
			get("TelemetryDataConfig");
		}
		assertTrue(threadsConnected() < before + 5);
	}

	@Test
	public void jsonRepliesAreServedAsJson() throws IOException {
		for (String servlet : new String[] { "AppsConfig", "MetroAppConfig", "RecommendedConfig", "ThemeConfig",
				"InfobarConfig", "LanguageSelection", "PositionConfig", "SettingsConfig", "SidebarConfig" }) {
			// No customer_id is sent, and the servlet name is the failure message, so a failing
			// reply names its servlet.
			assertTrue(servlet, open(servlet).getContentType().startsWith("application/json"));
		}
	}

	@Test
	public void missingCustomerGivesEmptyJson() throws IOException {
		for (String servlet : new String[] { "AppsConfig", "MetroAppConfig", "RecommendedConfig", "ThemeConfig" }) {
			assertEquals(servlet, "{}", get(servlet));
		}
		for (String servlet : new String[] { "InfobarConfig", "LanguageSelection", "PositionConfig", "SettingsConfig",
				"SidebarConfig" }) {
			assertEquals(servlet, "[]", get(servlet));
		}
	}
}
