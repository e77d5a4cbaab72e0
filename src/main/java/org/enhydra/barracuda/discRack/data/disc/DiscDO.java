package org.enhydra.barracuda.discRack.data.disc;

import com.lutris.appserver.server.sql.DBQuery;
import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.DataObjectException;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.enhydra.barracuda.discRack.data.person.PersonDO;
import org.enhydra.dods.DODS;
import org.enhydra.dods.GenericDO;
import org.enhydra.dods.cache.DOCache;
import org.enhydra.dods.statistics.TableStatistics;

/**
 * A row of the Disc table; its owner is a person.
 */
public class DiscDO extends GenericDO {

    // The columns, as the QueryBuilder takes them.
    public static final String PrimaryKey = "Disc.oid";
    public static final String Title = "Disc.title";
    public static final String Artist = "Disc.artist";
    public static final String Genre = "Disc.genre";
    public static final String Owner = "Disc.owner";
    public static final String IsLiked = "Disc.isLiked";

    public static TableStatistics statistics = new TableStatistics();
    public static DOCache cache = DOCache.forTable("Disc");

    static {
        // A full cache is filled with the whole table.
        if (cache != null && cache.isFull()) {
            DiscQuery query = new DiscQuery();
            query.hitDatabase();
            try {
                query.getDOArray();
            } catch (DataObjectException e) {
                throw new RuntimeException("Cannot fill the Disc cache", e);
            }
        }
    }

    private String title;
    private String artist;
    private String genre;
    private String ownerHandle;
    private boolean isLiked;

    private DiscDO(ResultSet rs) throws SQLException, ObjectIdException {
        super(new ObjectId(rs.getString("oid")));
        title = rs.getString("title");
        artist = rs.getString("artist");
        genre = rs.getString("genre");
        ownerHandle = rs.getString("owner");
        isLiked = rs.getBoolean("isLiked");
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
    public static DiscDO createExisting(ResultSet rs) throws SQLException, ObjectIdException {
        return new DiscDO(rs);
    }

    /**
     * The disc with this handle, or null when there is none.
     */
    public static DiscDO createExisting(String handle) throws DataObjectException {
        try {
            DiscQuery query = new DiscQuery();
            query.setQueryHandle(handle);
            return query.getNextDO();
        } catch (ObjectIdException e) {
            throw new DataObjectException("Object ID Error", e);
        }
    }

    /**
     * The instance to keep: the one that the cache holds for this handle, if any.
     */
    public static DiscDO addToCache(DiscDO DO) {
        return cache == null ? DO : (DiscDO) cache.addDO(DO);
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * The owner's PersonDO, loaded by its handle.
     */
    public PersonDO getOwner() throws DataObjectException {
        return ownerHandle == null ? null : PersonDO.createExisting(ownerHandle);
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    // The indexes that DiscQuery gives its Conditions.
    public Object getAttribute(int index) throws DataObjectException {
        switch (index) {
            case 0: return title;
            case 1: return artist;
            case 2: return genre;
            case 3: return getOwner();
            case 4: return Boolean.valueOf(isLiked);
        }
        return null;
    }
}
