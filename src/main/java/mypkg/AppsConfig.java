/*
 * Answers a GET carrying customer_id with the apps linked to that customer under menu 6, each row
 * mapped to a title/url/appUrl object. doGet builds the JSON inside try and closes the statement
 * and connection in finally. It then hands the text to sendResponse, which encodes it as UTF-8 in
 * memory so the exact byte length can be set before anything is written.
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

/**
 * Serves the ordered app list for one customer's menu 6 as a JSON object with a fixed header, or
 * "{}" when nothing is found, or "{}" with status 500 when the query fails.
 */
public class AppsConfig extends HttpServlet {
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
			// The join keeps only app_list rows linked to this customer with menu_id 6. ORDER BY
			// app_position fixes the array order, so an app at position 1 precedes one at position
			// 3.
			String sqlString ="SELECT b.apps, b.logo_url, b.app_url"
					+ " FROM app_list AS b"
					+ " INNER JOIN customer_menu_app_list AS a ON ( b.app_id = a.app_id )"+"WHERE customer_id=?"+" AND menu_id =6"+" ORDER BY app_position";
			
			System.out.println(sqlString);
			stmt = conn.prepareStatement(sqlString);
			// The customer id is bound as a parameter rather than spliced into the SQL text.
			stmt.setString(1, queryString);
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				JSONObject record = new JSONObject();
				record.put("title" , rset.getString("apps"));
				record.put("url", rset.getString("logo_url"));
				record.put("appUrl" , rset.getString("app_url"));
				array.put(record);
			}
			// Header and assets are added only after the loop. A SQLException partway through the
			// rows therefore leaves apps as an empty object even if some records were built.
			if (array.length() != 0) {
				apps.put("header", "Premium Apps");
				apps.put("assets", array);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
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
		// Passing true makes sendResponse send this JSON as application/json, replacing the content
		// type set at the top.
		sendResponse(response, apps.toString(), true);
		
	}
	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
			// The message is written into memory first because Content-Length must be the UTF-8
			// byte count, not the character count. For example, "é" is one char but two bytes.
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
				// The length is set before any byte reaches the response stream, while headers can
				// still change.
				response.setContentLength(bout.size());
				bout.writeTo(response.getOutputStream());
			}
		} catch (IOException ioException) {
			// Write failures are only printed, so the caller never learns that the body went out
			// incomplete.
			ioException.printStackTrace(System.out);
		}
	}
}
