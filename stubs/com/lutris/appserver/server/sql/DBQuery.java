// Stand-in for the runtime's DBQuery, written from its callers in this project.
package com.lutris.appserver.server.sql;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Runs a Query on a connection of its own, kept open until release().
 */
public class DBQuery {

    private String url;
    private String user;
    private String password;
    private DBConnection conn = null;

    public DBQuery(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Opens a connection and runs the query on it; the query keeps its result set.
     */
    public void query(Query q) throws SQLException {
        release();
        conn = new DBConnection(DriverManager.getConnection(url, user, password));
        q.executeQuery(conn);
    }

    /**
     * Closes what query() opened.
     */
    public void release() {
        if (conn != null)
            conn.close();
        conn = null;
    }
}
