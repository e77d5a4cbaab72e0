// Stand-in for the runtime's QueryCacheStatistics, written from its callers in this project.
package org.enhydra.dods.statistics;

/**
 * How often a table's cache answered, and the time it takes to load a DO by its handle.
 */
public class QueryCacheStatistics {

    private int cacheHitsNum = 0;
    private int simpleCacheHitsNum = 0;
    private int complexCacheHitsNum = 0;
    private int cacheByOIdHitsNum = 0;
    private int queryByOIdTime = 0;
    private int queryByOIdCount = 0;

    public void incrementCacheHitsNum() {
        cacheHitsNum++;
    }

    public void incrementSimpleCacheHitsNum() {
        simpleCacheHitsNum++;
    }

    public void incrementComplexCacheHitsNum() {
        complexCacheHitsNum++;
    }

    public void incrementCacheByOIdHitsNum() {
        cacheByOIdHitsNum++;
    }

    /**
     * Adds count DOs loaded by handle in ms milliseconds.
     */
    public void updateQueryByOIdAverageTime(int ms, int count) {
        queryByOIdTime += ms;
        queryByOIdCount += count;
    }

    /**
     * Milliseconds per DO loaded by handle.
     */
    public int getQueryByOIdAverageTime() {
        return queryByOIdCount == 0 ? 0 : queryByOIdTime / queryByOIdCount;
    }
}
