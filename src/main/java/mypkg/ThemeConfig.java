/*
 * Answers a GET with one customer's theme settings as a single JSON object keyed by menu name.
 * doGet selects each customer_theme_design row for the customer_id parameter, joined to menu_list
 * to get the name, builds an object of background image, background color, font face and text font
 * color per row, and nests it under that name. sendResponse then writes the text as UTF-8 JSON
 * with an exact Content-Length. SQL errors set the status to 500, while the object built so far is
 * still sent.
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

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ThemeConfig extends HttpServlet {
	 
	
	 public void doGet (HttpServletRequest request, HttpServletResponse response)     
	   throws IOException, ServletException {   
	   response.setContentType("text/html;charset=UTF-8"); 
	   
	   System.out.println("output of Apps configuration file"); 
	   String queryString = request.getParameter("customer_id");
	   System.out.println(queryString);
	   Connection conn = null;
    PreparedStatement stmt = null;
    // An object rather than an array, so the client looks a theme up by menu name; no rows gives
    // {}.
    JSONObject resTheme = new JSONObject();
    try {
     
    	Mysqldb mysql= new Mysqldb();
        conn = mysql.getConnection();
        String sqlString = "SELECT menu_list.menu_name, customer_theme_design.bg_image, customer_theme_design.bg_color, customer_theme_design.fontFace, customer_theme_design.text_fontColor FROM customer_theme_design INNER JOIN menu_list ON menu_list.menu_id=customer_theme_design.menu_id WHERE customer_theme_design.customer_id =?";
        
        
        System.out.println(sqlString);
        
        stmt = conn.prepareStatement(sqlString);
        stmt.setString(1, queryString);
        ResultSet rs = stmt.executeQuery();
        
           while (rs.next()) {
            
            JSONObject menuTheme = new JSONObject();
            menuTheme.put("bg_image", rs.getString("bg_image"));
            menuTheme.put("bg_color", rs.getString("bg_color"));
            menuTheme.put("fontFace", rs.getString("fontFace")); 
            menuTheme.put("text_fontColor", rs.getString("text_fontColor")); 
            
            
            
            // Rows for "Home" and "Settings" give {"Home":{...},"Settings":{...}}; a second row
            // with the same menu name replaces the first, so only the last one remains.
            resTheme.put(rs.getString("menu_name"), menuTheme);
       }
           
     
       	
    }catch (SQLException ex) {
        ex.printStackTrace();
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }catch (JSONException ex) {
        ex.printStackTrace();
    } finally {
        // The statement closes before the connection, which releases its result set; close errors
        // are just logged.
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
    System.out.println(resTheme.toString());
    
    
    // Still reached after a caught SQL or JSON error, so the client gets a body even when the
    // status is 500.
    sendResponse(response, resTheme.toString(), true); 
	   
	   
	   
	 }
	 
	 public static void sendResponse(HttpServletResponse response,String responseMessage,boolean isJsonResponse){
			 try
			 {
			     // The body is encoded into this buffer before anything goes out, which lets
			     // bout.size() give the UTF-8 byte length for Content-Length.
			     ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
			     PrintWriter pw = new PrintWriter(new OutputStreamWriter(bout, "UTF-8"));
			     response.setCharacterEncoding("UTF-8");
			     // For a null message only the character encoding is set and no body is written.
			     if(responseMessage != null) {
			         if(isJsonResponse)
			            response.setContentType("application/json"); 
			         else
			             response.setContentType("text/html"); 
			         pw.print(responseMessage);
			         // Pushes the writer's pending characters into bout as bytes; reading size()
			         // before this could undercount.
			         pw.flush();       
			         response.setContentLength(bout.size());
			         bout.writeTo(response.getOutputStream());
			     }
			  } catch(IOException ioException) {
			     // Errors go to standard output, and since nothing is rethrown the caller cannot
			     // tell that the write failed.
			     ioException.printStackTrace(System.out);
			 }
			 }
	 
	 
	 
}
