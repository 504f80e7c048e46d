<%@ page contentType="text/html" import="java.util.List" session="false" trimDirectiveWhitespaces="true" %>
<%-- Shows the list that TelemetryDataConfig puts in "data": name, name and date of each row. --%>
<html>
<head><title>Telemetry data</title></head>
<body>
<ul>
<% for (Object item : (List<?>) request.getAttribute("data")) { %>
<li><%= item %></li>
<% } %>
</ul>
</body>
</html>
