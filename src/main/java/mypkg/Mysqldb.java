package mypkg;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens a new connection to the MySQL database named in mysqldb.properties. The caller closes it.
 */
public class Mysqldb {
	public Mysqldb() {
	}

	public Connection getConnection() throws SQLException {
		Properties settings = new Properties();
		// getResourceAsStream gives null when the file is not on the classpath, and
		// Properties.load then throws a NullPointerException rather than an IOException.
		try (InputStream in = Mysqldb.class.getResourceAsStream("/mysqldb.properties")) {
			settings.load(in);
		} catch (IOException ex) {
			// Wrapped so that callers only ever handle SQLException.
			throw new SQLException(ex);
		}
		return DriverManager.getConnection(settings.getProperty("url"),
				settings.getProperty("user"), settings.getProperty("password"));
	}
}
