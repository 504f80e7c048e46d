/*
 * Returns the sidebar menu items a customer may see, as a JSON array, for a GET with a customer_id
 * parameter. doGet joins sidebar_menu_item with customer_menu_list under parent menu 0 and with
 * menu_list, maps each row to an object holding the menu name and three icon values, and passes
 * the array text to sendResponse. sendResponse buffers the UTF-8 bytes, sets application/json and
 * the exact length, and copies the buffer to the response. A SQL failure sets status 500, but the
 * array collected up to then is still written.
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

public class SidebarConfig extends HttpServlet {
	 
	
	 public void doGet (HttpServletRequest request, HttpServletResponse response)     
	   throws IOException, ServletException {   
	   response.setContentType("text/html;charset=UTF-8"); 
	   
	   System.out.println("output of  infobar.json");      
	   String queryString = request.getParameter("customer_id");
	   Connection conn = null;
    PreparedStatement stmt = null;
    JSONArray arr = new JSONArray();
    try {
     
    	Mysqldb mysql= new Mysqldb();
        conn = mysql.getConnection();
        // The \r\n sequences are only whitespace to the database; the customer id is bound as a
        // parameter rather than pasted into the text.
        String sqlString = "SELECT sidebar_menu_item.menu_name, sidebar_menu_item.icon_normal,"
        		+" sidebar_menu_item.icon_selected, sidebar_menu_item.icon_selection"
				+"\r\nFROM sidebar_menu_item\r\n"
        		+"JOIN customer_menu_list ON sidebar_menu_item.menu_id = customer_menu_list.menu_id\r\n"
				+"AND customer_menu_list.parent_menu_id =0\r\n"
        		+"AND customer_menu_list.customer_id =?\r\n"   
				+"JOIN menu_list ON sidebar_menu_item.menu_id = menu_list.menu_id";
        stmt = conn.prepareStatement(sqlString);
        stmt.setString(1, queryString);
        ResultSet rs = stmt.executeQuery();
       
           // Each row yields four keys, e.g. menu "Home" with icons n.png, s.png and x.png becomes
           // {"menuName":"Home","iconNormal":"n.png","iconSelected":"s.png","iconSelection":"x.png"};
           // no rows gives [].
           while (rs.next()) {
            JSONObject obj = new JSONObject();
        	obj.put("menuName", rs.getString("menu_name"));
        	obj.put("iconNormal",rs.getString("icon_normal"));
			obj.put("iconSelected",rs.getString("icon_selected"));
			obj.put("iconSelection",rs.getString("icon_selection"));
			arr.put(obj);
        }

    }catch (SQLException ex) {
        ex.printStackTrace();
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }catch (JSONException ex) {
        // JSON errors are only logged, and the status is left unchanged.
        ex.printStackTrace();
    } finally {
        // The statement is closed before the connection, which also releases its result set.
        try {
            if (stmt != null) {
                stmt.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
  
    // Runs after the finally block, so a reply goes out both on success and after a caught
    // database or JSON error.
    sendResponse(response, arr.toString(), true); 
	   
	   
	   
	 }
	 
	 public static void sendResponse(HttpServletResponse response,String responseMessage,boolean isJsonResponse){
			 try
			 {
			     // 1000 is only the starting buffer size; the stream grows for larger bodies.
			     ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
			     PrintWriter pw = new PrintWriter(new OutputStreamWriter(bout, "UTF-8"));
			     response.setCharacterEncoding("UTF-8");
			     if(responseMessage != null) {
			         if(isJsonResponse)
			            response.setContentType("application/json"); 
			         else
			             response.setContentType("text/html"); 
			         pw.print(responseMessage);
			         pw.flush();       
			         // Set before any body byte is written, since headers cannot change once the
			         // response is committed.
			         response.setContentLength(bout.size());
			         bout.writeTo(response.getOutputStream());
			     }
			  } catch(IOException ioException) {
			     ioException.printStackTrace(System.out);
			 }
			 }
	 
	 
	 
}
