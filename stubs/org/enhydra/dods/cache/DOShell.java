// Stand-in for the runtime's DOShell, written from its callers in this project.
package org.enhydra.dods.cache;

import org.enhydra.dods.GenericDO;

/**
 * A data object of a query result, or only its handle while the object is not loaded.
 */
public class DOShell {

    public String handle;
    public GenericDO dataObject = null;

    public DOShell(GenericDO DO) {
        handle = DO.getOId().toString();
        dataObject = DO;
    }

    DOShell(String handle) {
        this.handle = handle;
    }
}
