// Stand-in for the runtime's QueryCacheItemImpl, written from its callers in this project.
package org.enhydra.dods.cache;

import com.lutris.dods.builder.generator.query.DataObjectException;
import com.lutris.dods.builder.generator.query.QueryBuilder;

import java.util.Vector;

import org.enhydra.dods.GenericDO;

public class QueryCacheItemImpl implements QueryCacheItem {

    String logicalDatabase;
    String queryId = null;
    /** the handles of the result's DOs, in order */
    Vector handles = new Vector();
    private Vector conds = new Vector();
    private int time = 0;

    public QueryCacheItemImpl(String logicalDatabase) {
        this.logicalDatabase = logicalDatabase;
    }

    public void addCond(Condition cond) {
        conds.add(cond);
    }

    /**
     * Whether every condition holds for this DO.
     */
    public boolean checkConditions(GenericDO DO) throws DataObjectException {
        for (int i = 0; i < conds.size(); i++) {
            Condition cond = (Condition) conds.elementAt(i);
            if (!QueryBuilder.compare(DO.getAttribute(cond.index), cond.value, cond.op))
                return false;
        }
        return true;
    }

    public void setQueryId(String newQueryId) {
        queryId = newQueryId;
    }

    public void add(GenericDO DO) {
        handles.add(DO.getOId().toString());
    }

    public int getTime() {
        return time;
    }

    public void setTime(int newTime) {
        time = newTime;
    }
}
