// Stand-in for the runtime's TableStatistics, written from its callers in this project.
package org.enhydra.dods.statistics;

/**
 * How often a table was queried, and how long its queries took.
 */
public class TableStatistics extends QueryCacheStatistics {

    private int queryNum = 0;
    private int queryByOIdNum = 0;
    private int simpleQueryNum = 0;
    private int complexQueryNum = 0;
    private int queryTime = 0;
    private int timedQueryNum = 0;

    public void incrementQueryNum() {
        queryNum++;
    }

    public void incrementQueryByOIdNum() {
        queryByOIdNum++;
    }

    public void incrementSimpleQueryNum() {
        simpleQueryNum++;
    }

    public void incrementComplexQueryNum() {
        complexQueryNum++;
    }

    public void updateQueryAverageTime(int ms) {
        queryTime += ms;
        timedQueryNum++;
    }
}
