// Stand-in for the runtime's ObjectId, written from its callers in this project.
package com.lutris.appserver.server.sql;

import java.math.BigDecimal;

/**
 * A data object's id; its handle is the decimal id as a String.
 */
public class ObjectId {

    private BigDecimal id;

    public ObjectId(String handle) throws ObjectIdException {
        try {
            id = new BigDecimal(handle);
        } catch (RuntimeException e) {
            throw new ObjectIdException("Not an object id: " + handle);
        }
    }

    public BigDecimal toBigDecimal() {
        return id;
    }

    public String toString() {
        return id.toString();
    }
}
