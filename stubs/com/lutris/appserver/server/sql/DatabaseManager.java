// Stand-in for the runtime's database manager, written from its callers in this project.
package com.lutris.appserver.server.sql;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The logical databases named in the settings file: for each, its vendor (NAME.Type), its JDBC
 * URL (NAME.Url), user and password; DefaultDatabase names the default one. A system property of
 * the same key overrides a setting.
 */
public class DatabaseManager {

    private Properties settings = new Properties();

    public DatabaseManager(String resource) {
        try (InputStream in = DatabaseManager.class.getResourceAsStream(resource)) {
            settings.load(in);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + resource, e);
        }
    }

    public String getSetting(String key) {
        return System.getProperty(key, settings.getProperty(key));
    }

    /**
     * The vendor of a logical database, or null when the settings don't name it.
     */
    public String logicalDatabaseType(String dbName) {
        return getSetting(dbName + ".Type");
    }

    public String getDefaultDB() {
        return getSetting("DefaultDatabase");
    }

    public DBQuery createQuery(String dbName) throws DatabaseManagerException {
        String url = getSetting(dbName + ".Url");
        if (url == null)
            throw new DatabaseManagerException("Unknown logical database " + dbName);
        return new DBQuery(url, getSetting(dbName + ".User"), getSetting(dbName + ".Password"));
    }
}
