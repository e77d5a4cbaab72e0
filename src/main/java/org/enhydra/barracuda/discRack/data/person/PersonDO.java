/*
 * Holds one person row, read once from a ResultSet's current row and exposed only through getters.
 * addToCache swaps a new instance for one the cache already holds under the same handle, so
 * callers that pass each instance through it share one object per person. When the person cache is
 * configured as full, the static initializer loads the whole table during class loading.
 * getAttribute hands the fields to PersonQuery's conditions by numeric index.
 */
package org.enhydra.barracuda.discRack.data.person;

import com.lutris.appserver.server.sql.DBQuery;
import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.DataObjectException;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.enhydra.dods.DODS;
import org.enhydra.dods.GenericDO;
import org.enhydra.dods.cache.DOCache;
import org.enhydra.dods.statistics.TableStatistics;

/**
 * A row of the person table.
 */
public class PersonDO extends GenericDO {

    // The columns, as the QueryBuilder takes them.
    public static final String PrimaryKey = "person.oid";
    public static final String Login = "person.login";
    public static final String Password = "person.password";
    public static final String Firstname = "person.firstname";
    public static final String Lastname = "person.lastname";

    public static TableStatistics statistics = new TableStatistics();
    /**
     * May be null, in which case addToCache returns its argument unchanged; the tests choose the
     * mode with the person.Cache system property before this class loads, since this initializer
     * runs only once.
     */
    public static DOCache cache = DOCache.forTable("person");

    static {
        // A full cache is filled with the whole table.
        if (cache != null && cache.isFull()) {
            PersonQuery query = new PersonQuery();
            // Sends the query with no conditions to the database rather than to the cache; the
            // returned array is thrown away once the rows have been read.
            query.hitDatabase();
            try {
                query.getDOArray();
            } catch (DataObjectException e) {
                // A failure here fails class initialization, so the first use of PersonDO throws
                // ExceptionInInitializerError.
                throw new RuntimeException("Cannot fill the person cache", e);
            }
        }
    }

    private String login;
    private String password;
    private String firstname;
    private String lastname;

    private PersonDO(ResultSet rs) throws SQLException, ObjectIdException {
        // The oid is read as text to build this row's ObjectId.
        super(new ObjectId(rs.getString("oid")));
        login = rs.getString("login");
        password = rs.getString("password");
        firstname = rs.getString("firstname");
        lastname = rs.getString("lastname");
    }

    public static String getLogicalDBName() {
        return "discRack";
    }

    public static DBQuery createQuery() throws DatabaseManagerException {
        return DODS.getDatabaseManager().createQuery(getLogicalDBName());
    }

    /**
     * The DO of the result set's current row.
     */
    public static PersonDO createExisting(ResultSet rs) throws SQLException, ObjectIdException {
        return new PersonDO(rs);
    }

    /**
     * The person with this handle, or null when there is none.
     */
    public static PersonDO createExisting(String handle) throws DataObjectException {
        try {
            PersonQuery query = new PersonQuery();
            query.setQueryHandle(handle);
            // Gives null when no row has the handle; a handle that is not a number makes
            // setQueryHandle throw ObjectIdException, which is rewrapped as a DataObjectException.
            return query.getNextDO();
        } catch (ObjectIdException e) {
            throw new DataObjectException("Object ID Error", e);
        }
    }

    /**
     * The instance to keep: the one that the cache holds for this handle, if any.
     */
    public static PersonDO addToCache(PersonDO DO) {
        return cache == null ? DO : (PersonDO) cache.addDO(DO);
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    // The indexes that PersonQuery gives its Conditions.
    public Object getAttribute(int index) {
        switch (index) {
            // Indexes 5 to 8 follow DiscDO's 0 to 4, so the two classes share no index; any other
            // index gives null.
            case 5: return login;
            case 6: return password;
            case 7: return firstname;
            case 8: return lastname;
        }
        return null;
    }
}
