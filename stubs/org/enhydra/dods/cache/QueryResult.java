// Stand-in for the runtime's QueryResult, written from its callers in this project.
package org.enhydra.dods.cache;

import java.util.Vector;

public class QueryResult {

    /** DOShells, in order */
    public Vector DOs = new Vector();
    /** the shells among DOs whose data object is not loaded */
    public Vector lazy = new Vector();
}
