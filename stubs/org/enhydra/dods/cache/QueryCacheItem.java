// Stand-in for the runtime's QueryCacheItem, written from its callers in this project.
package org.enhydra.dods.cache;

import com.lutris.dods.builder.generator.query.DataObjectException;

import org.enhydra.dods.GenericDO;

/**
 * A query's conditions, and the DOs and database time of its result.
 */
public interface QueryCacheItem {

    void addCond(Condition cond);

    boolean checkConditions(GenericDO DO) throws DataObjectException;

    void setQueryId(String queryId);

    void add(GenericDO DO);

    int getTime();

    void setTime(int time);
}
