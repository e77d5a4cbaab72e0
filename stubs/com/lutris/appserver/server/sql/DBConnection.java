// Stand-in for the runtime's DBConnection, written from its callers in this project.
package com.lutris.appserver.server.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One JDBC connection to a logical database.
 */
public class DBConnection {

    private Connection connection;

    public DBConnection(Connection connection) {
        this.connection = connection;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return connection.prepareStatement(sql);
    }

    /**
     * Closes the connection with its statements and result sets.
     */
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // nothing is left to release
        }
    }
}
