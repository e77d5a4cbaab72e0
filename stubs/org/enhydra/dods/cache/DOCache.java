// Stand-in for the runtime's data-object cache, written from its callers in this project.
package org.enhydra.dods.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.enhydra.dods.DODS;
import org.enhydra.dods.GenericDO;

/**
 * A table's DOs, one instance per handle, in the order added. The setting TABLE.Cache is none,
 * partial or full; a partial cache keeps at most TABLE.MaxCacheSize DOs (0: no limit), dropping
 * the oldest first, and keeps query results; a full cache holds the whole table and no query
 * results.
 */
public class DOCache {

    private boolean full;
    private LinkedHashMap content;
    private HashMap simpleQueries = new HashMap();
    private HashMap complexQueries = new HashMap();

    private DOCache(boolean full, final int maxSize) {
        this.full = full;
        content = new LinkedHashMap() {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return maxSize > 0 && size() > maxSize;
            }
        };
    }

    /**
     * The cache that the settings give a table, or null for none.
     */
    public static DOCache forTable(String table) {
        String mode = DODS.getDatabaseManager().getSetting(table + ".Cache");
        if (mode == null || mode.equals("none"))
            return null;
        String maxSize = DODS.getDatabaseManager().getSetting(table + ".MaxCacheSize");
        return new DOCache(mode.equals("full"), maxSize == null ? 0 : Integer.parseInt(maxSize));
    }

    public boolean isFull() {
        return full;
    }

    public GenericDO getDOByHandle(String handle) {
        return (GenericDO) content.get(handle);
    }

    /**
     * Handle to DO, in the order added.
     */
    public Map getCacheContent() {
        return content;
    }

    /**
     * Keeps the DO unless one with its handle is held, and gives back the one held.
     */
    public GenericDO addDO(GenericDO DO) {
        String handle = DO.getOId().toString();
        if (!content.containsKey(handle))
            content.put(handle, DO);
        return (GenericDO) content.get(handle);
    }

    public QueryCacheItem newQueryCacheItemInstance(String logicalDatabase) {
        return new QueryCacheItemImpl(logicalDatabase);
    }

    public void addSimpleQuery(QueryCacheItem item) {
        addQuery(simpleQueries, (QueryCacheItemImpl) item);
    }

    public void addComplexQuery(QueryCacheItem item) {
        addQuery(complexQueries, (QueryCacheItemImpl) item);
    }

    private void addQuery(HashMap queries, QueryCacheItemImpl item) {
        if (!full)
            queries.put(item.logicalDatabase + " " + item.queryId, item);
    }

    public QueryResult getSimpleQueryResults(String logicalDatabase, String queryId) {
        return getQueryResults(simpleQueries, logicalDatabase, queryId);
    }

    public QueryResult getComplexQueryResults(String logicalDatabase, String queryId) {
        return getQueryResults(complexQueries, logicalDatabase, queryId);
    }

    /**
     * A shell for each DO of a held query, in order; a DO no longer held leaves only its handle
     * and is listed in lazy as well. Null when no such query is held.
     */
    private QueryResult getQueryResults(HashMap queries, String logicalDatabase, String queryId) {
        QueryCacheItemImpl item = (QueryCacheItemImpl) queries.get(logicalDatabase + " " + queryId);
        if (item == null)
            return null;
        QueryResult result = new QueryResult();
        for (int i = 0; i < item.handles.size(); i++) {
            String handle = (String) item.handles.elementAt(i);
            GenericDO DO = getDOByHandle(handle);
            DOShell shell = DO != null ? new DOShell(DO) : new DOShell(handle);
            result.DOs.add(shell);
            if (DO == null)
                result.lazy.add(shell);
        }
        return result;
    }
}
