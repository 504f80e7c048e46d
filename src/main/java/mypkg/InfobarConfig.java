/*
 * Returns, for the customer_id parameter, the images of that customer's menus whose parent menu is
 * 2, as a bare JSON array. doGet queries the database and turns each row into a one-key object. It
 * closes the statement and connection in finally, then passes the array text to sendResponse,
 * which encodes it as UTF-8 and sets the byte length before writing.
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

public class InfobarConfig extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/html;charset=UTF-8");
		System.out.println("output of  infobar.json");
		String queryString = request.getParameter("customer_id");
		Connection conn = null;
		PreparedStatement stmt = null;
		JSONObject infobar = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			Mysqldb mysql = new Mysqldb();
			conn = mysql.getConnection();
			// The customer and parent-menu filters sit in the first join's ON clause. The second
			// join only fetches menu_name to label each image. With no ORDER BY, element order is
			// whatever the database returns.
			String sqlString = "SELECT menu_list.menu_name, info_settings_content.image FROM "
					+ "info_settings_content JOIN customer_menu_list ON " 
					+ "info_settings_content.menu_id = customer_menu_list.menu_id "
					+ "AND customer_menu_list.parent_menu_id =2 "
					+ "AND customer_menu_list.customer_id =? "
					+ "JOIN menu_list ON info_settings_content.menu_id = menu_list.menu_id";
			
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, queryString);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				JSONObject record = new JSONObject();
				// A row named customer_logo becomes {"Logo": image} and any other becomes {"src":
				// image}. So two rows may give [{"Logo":"a.png"},{"src":"b.png"}].
				if (rs.getString("menu_name").equals("customer_logo")) {
					record.put("Logo", rs.getString("image"));
				}
				else{
					record.put("src", rs.getString("image"));
				}
				array.put(record);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// Rows read before the failure stay in array and are still sent below, now with status
			// 500.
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
		System.out.println(array.toString());
		// true means the array is sent as application/json, not text/html.
		sendResponse(response, array.toString(), true);
	}

	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
			// Buffering first lets the Content-Length header carry the encoded byte count.
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(bout,
					"UTF-8"));
			response.setCharacterEncoding("UTF-8");
			// With a null message nothing is written and the content type stays as the caller set
			// it.
			if (responseMessage != null) {
				if (isJsonResponse == true) {
					response.setContentType("application/json");
				} else {
					response.setContentType("text/html");
				}

				pw.print(responseMessage);
				pw.flush();
				response.setContentLength(bout.size());
				bout.writeTo(response.getOutputStream());
			}
		} catch (IOException ioException) {
			ioException.printStackTrace(System.out);
		}
	}
}
