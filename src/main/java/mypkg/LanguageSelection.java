/*
 * Lists the languages selected for the customer given by customer_id as a JSON array of
 * language/code objects. doGet runs one parameterised join and frees the statement and connection
 * in finally. It then sends the array through sendResponse, which writes UTF-8 bytes with an exact
 * Content-Length.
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

public class LanguageSelection extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/html;charset=UTF-8");
		System.out.println("output of  language.json");
		String queryString = request.getParameter("customer_id");
		Connection conn = null;
		PreparedStatement stmt = null;
		JSONArray array= new JSONArray();
		try {
			Mysqldb mysql = new Mysqldb();
			conn = mysql.getConnection();
			// The query has no ORDER BY, so the array follows the database's row order. The \r\n
			// breaks are only whitespace to SQL.
			String sqlString ="SELECT language_list.name, language_list.code\r\n"+"FROM language_list\r\n"+
					"INNER JOIN customer_language_selection ON language_list.language_id = customer_language_selection.language_id\r\n"+
					"WHERE customer_language_selection.customer_id = ?";
			
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, queryString);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				JSONObject language = new JSONObject();
				// Each row maps name to "language" and code to "code". For example, a row
				// (English, en) becomes {"language":"English","code":"en"}.
				language.put("language", rs.getString("name"));
				language.put("code", rs.getString("code"));
				array.put(language);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// The array is still sent after a failure, holding any rows read before it, now with
			// status 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (JSONException ex) {
			// A JSON error leaves the status unchanged and sends the rows gathered so far.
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
		// The flag is true, so the JSON goes out as application/json.
		sendResponse(response, array.toString(), true);
	}

	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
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
				// bout.size() counts encoded bytes, so a language name with non-ASCII letters
				// yields a length larger than its character count.
				response.setContentLength(bout.size());
				bout.writeTo(response.getOutputStream());
			}
		} catch (IOException ioException) {
			ioException.printStackTrace(System.out);
		}
	}
}
