// Stand-in for the runtime's ObjectIdException, written from its callers in this project.
package com.lutris.appserver.server.sql;

public class ObjectIdException extends Exception {

    public ObjectIdException(String message) {
        super(message);
    }
}
