/*
 * Builds the recommended-content list for the customer named by customer_id. Each matched
 * recommended_list row becomes an object of nine string fields, and the list is wrapped with a
 * fixed header only when non-empty. doGet closes the statement and connection in finally, then
 * sendResponse writes the JSON as UTF-8 with a byte-exact Content-Length.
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

public class RecommendedConfig extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/html;charset=UTF-8");
		System.out.println("output of  Recommended.json");
		String queryString = request.getParameter("customer_id");
		Connection conn = null;
		PreparedStatement stmt = null;
		JSONObject recommended = new JSONObject();
		JSONArray array= new JSONArray();
		try {
			Mysqldb mysql = new Mysqldb();
			conn = mysql.getConnection();
			// b.* pulls every recommended_list column, but only the nine read below reach the
			// JSON. With no ORDER BY, asset order is the database's.
			String sqlString =  "SELECT b.* FROM recommended_list AS b INNER JOIN customer_recommended_list AS a ON ( b.recommended_content_id = a.recommended_content_id ) WHERE customer_id =?";
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, queryString);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				JSONObject record = new JSONObject();
				// Every field is read with getString, so even a numeric column would arrive as a
				// JSON string, such as "7" rather than 7.
				record.put("title" , rs.getString("title"));
				record.put("url", rs.getString("url"));
				record.put("videourl" , rs.getString("videourl"));
				record.put("category" ,rs.getString("category"));
				record.put("description" , rs.getString("description"));
				record.put("Duration" , rs.getString("Duration"));
				record.put("logoPath" , rs.getString("logoPath"));
				record.put("name" , rs.getString("name"));
				record.put("number" , rs.getString("number"));
				array.put(record);
			}
			// Header and assets are set together after the loop, so the client sees either both or
			// {}. A SQL failure before this point also yields {}.
			if (array.length() != 0) {
				recommended.put("header", "Recommended for you");
				recommended.put("assets", array);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// The status becomes 500, but the object is still sent below.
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
		System.out.println(recommended.toString());
		// true sends the JSON with content type application/json.
		sendResponse(response, recommended.toString(), true);
	}

	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
			// The 1000-byte size is only a starting capacity; the buffer grows for longer JSON.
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
				// Copying happens after setContentLength so the header is in place before the body
				// starts.
				bout.writeTo(response.getOutputStream());
			}
		} catch (IOException ioException) {
			ioException.printStackTrace(System.out);
		}
	}
}
