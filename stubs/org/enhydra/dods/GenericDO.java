// Stand-in for the runtime's base of data objects, written from its callers in this project.
package org.enhydra.dods;

import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.dods.builder.generator.query.DataObjectException;

/**
 * A data object: its object id, and the attributes that a Condition's index names.
 */
public abstract class GenericDO {

    private ObjectId oid;

    protected GenericDO(ObjectId oid) {
        this.oid = oid;
    }

    public ObjectId getOId() {
        return oid;
    }

    public String getHandle() throws DatabaseManagerException {
        return oid.toString();
    }

    /**
     * The value of the attribute with this index, as a Condition names it.
     */
    public abstract Object getAttribute(int index) throws DataObjectException;
}
