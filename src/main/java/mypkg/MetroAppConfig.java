/*
 * Answers a GET with the apps a customer has under menu 7, ordered by position and wrapped in an
 * object with a fixed header, or an empty object when no rows match. Rows are mapped to
 * title/url/appUrl objects, and the statement and connection are closed in finally. sendResponse
 * then writes the result as UTF-8 with a byte-exact Content-Length.
 */
package mypkg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MetroAppConfig extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/html;charset=UTF-8");
		System.out.println("output of Apps configuration file");
		String queryString = request.getParameter("customer_id");
		System.out.println(queryString);
		Connection conn = null;
		PreparedStatement stmt = null;
		JSONObject apps = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			Mysqldb mysql = new Mysqldb();
			conn = mysql.getConnection();
			// The menu id is fixed in the SQL text as 7; only the customer id is bound.
			// app_position orders the assets array.
			String sqlString ="SELECT b.apps, b.logo_url, b.app_url"
					+ " FROM app_list AS b"
					+ " INNER JOIN customer_menu_app_list AS a ON ( b.app_id = a.app_id )"+"WHERE customer_id=?"+" AND menu_id =7"+" ORDER BY app_position";
			
			System.out.println(sqlString);
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, queryString);
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				JSONObject record = new JSONObject();
				record.put("title" , rset.getString("apps"));
				record.put("url", rset.getString("logo_url"));
				record.put("appUrl" , rset.getString("app_url"));
				array.put(record);
			}
			// With zero rows, apps stays {}. With rows, it becomes {"header":"Metrological App
			// Experience","assets":[...]}, with assets in app_position order.
			if (array.length() != 0) {
				apps.put("header", "Metrological App Experience");
				apps.put("assets", array);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// The body is still written afterwards, so the client gets status 500 together with
			// the empty object.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (JSONException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		System.out.println(apps.toString());
		// true selects application/json, which overrides the earlier text/html content type.
		sendResponse(response, apps.toString(), true);
		
	}
	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
			// Bytes are gathered in memory so the length header can be set before the response
			// stream is touched.
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(bout,
					"UTF-8"));
			response.setCharacterEncoding("UTF-8");
			if (responseMessage != null) {
				if (isJsonResponse == true) {
					response.setContentType("application/json");
				} else {
					response.setContentType("text/html");
				}

				pw.print(responseMessage);
				pw.flush();
				response.setContentLength(bout.size());
				// writeTo copies the whole buffer in one call, once the length is already known.
				bout.writeTo(response.getOutputStream());
			}
		} catch (IOException ioException) {
			ioException.printStackTrace(System.out);
		}
	}
}
