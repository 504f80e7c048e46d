/*
 * Loads every row of telemetry_data and forwards the values to DataPage.jsp for rendering instead
 * of writing a body itself. doGet flattens each row into three strings in one list, stores the
 * list as the request attribute "data" and forwards through a request dispatcher. A failure sets
 * status 500, yet the forward still happens with the rows read so far.
 */
package mypkg;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TelemetryDataConfig extends HttpServlet {

    private ServletConfig config;

    /**
     * A relative path, so the dispatcher resolves it against the current request's path.
     */
    String page = "DataPage.jsp";

    public void init(ServletConfig config) throws ServletException {
        this.config = config;

    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        response.getWriter();

        Connection con = null;
        response.setContentType("text/html");

        // The list is flat, so the page must read it in steps of three: two rows give six entries.
        List<String> dataList = new ArrayList<String>();

        try {

        	Mysqldb mysql= new Mysqldb();
        	con = mysql.getConnection();

            String sql = "select * from telemetry_data";
            Statement s = con.createStatement();
            s.executeQuery(sql);
            ResultSet rs = s.getResultSet();

            while (rs.next()) {
                dataList.add(rs.getString("telemetry_name"));
                dataList.add(rs.getString("telemetry_name"));
                dataList.add(rs.getString("date"));
            }

            rs.close();
            s.close();

        } catch (Exception e) {
            System.out.println("Exception is ;" + e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                System.out.println("Exception is ;" + e);
            }
        }

        // Set even after an exception, so the page always receives a list, possibly empty.
        request.setAttribute("data", dataList);

        RequestDispatcher dispatcher = request.getRequestDispatcher(page);
        // With no dispatcher for the page, nothing is forwarded and the response body stays empty.
        if (dispatcher != null) {
            dispatcher.forward(request, response);
        }
    }
}
