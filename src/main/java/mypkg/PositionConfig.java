/*
 * Returns the customer's menu names in their custom position order as a plain JSON array of
 * strings. doGet queries with the customer_id parameter and frees the JDBC resources in finally.
 * It then passes the array text to sendResponse, which buffers it as UTF-8 to set Content-Length.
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

public class PositionConfig extends HttpServlet {
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		response.setContentType("text/html;charset=UTF-8");
		System.out.println("output of  infobar.json");
		String queryString = request.getParameter("customer_id");
		Connection conn = null;
		PreparedStatement stmt = null;
		JSONArray array = new JSONArray();
		try {
			Mysqldb mysql = new Mysqldb();
			conn = mysql.getConnection();
			// ORDER BY custom_position.position makes array index follow position. Menus stored at
			// positions 2, 1, 3 come out in the order 1, 2, 3.
			String sqlString = "SELECT menu_list.menu_name\r\n"+"FROM menu_list\r\n"+
					"INNER JOIN custom_position ON menu_list.menu_id = custom_position.menu_id\r\n"+
					"WHERE customer_id =? "+"ORDER BY custom_position.position";
			 
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, queryString);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// Names go in as bare strings, not objects, giving for example ["a","b"].
				array.put(rs.getString("menu_name"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// Only SQLException is caught because no JSON object is built here. Names read before
			// the failure are still sent, with status 500.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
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
		// Sent as application/json because the flag is true.
		sendResponse(response, array.toString(), true);
	}

	public static void sendResponse(HttpServletResponse response,
			String responseMessage, boolean isJsonResponse) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(bout,
					"UTF-8"));
			response.setCharacterEncoding("UTF-8");
			// A null message leaves the body empty and the content type as first set.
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
