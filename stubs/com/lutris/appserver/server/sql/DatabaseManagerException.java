// Stand-in for the runtime's DatabaseManagerException, written from its callers in this project.
package com.lutris.appserver.server.sql;

public class DatabaseManagerException extends Exception {

    public DatabaseManagerException(String message) {
        super(message);
    }
}
