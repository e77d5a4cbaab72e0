// Stand-in for the runtime's DODS, written from its callers in this project.
package org.enhydra.dods;

import com.lutris.appserver.server.sql.DatabaseManager;

public class DODS {

    private static DatabaseManager databaseManager = null;

    /**
     * The one database manager, built on first use from database.properties on the classpath.
     */
    public static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null)
            databaseManager = new DatabaseManager("/database.properties");
        return databaseManager;
    }
}
