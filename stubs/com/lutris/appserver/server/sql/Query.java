// Stand-in for the runtime's Query, written from its callers in this project.
package com.lutris.appserver.server.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query that DBQuery runs on a connection it opens.
 */
public interface Query {

    ResultSet executeQuery(DBConnection conn) throws SQLException;

    Object next(ResultSet rs) throws SQLException, ObjectIdException;
}
