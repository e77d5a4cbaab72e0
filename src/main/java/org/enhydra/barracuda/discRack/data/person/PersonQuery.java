package org.enhydra.barracuda.discRack.data.person;

import com.lutris.appserver.server.sql.DBConnection;
import com.lutris.appserver.server.sql.DBQuery;
import com.lutris.appserver.server.sql.DatabaseManagerException;
import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.appserver.server.sql.Query;
import com.lutris.dods.builder.generator.query.DataObjectException;
import com.lutris.dods.builder.generator.query.NonUniqueQueryException;
import com.lutris.dods.builder.generator.query.QueryBuilder;
import com.lutris.dods.builder.generator.query.QueryException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.enhydra.dods.DODS;
import org.enhydra.dods.cache.Condition;
import org.enhydra.dods.cache.DOShell;
import org.enhydra.dods.cache.QueryCacheItem;
import org.enhydra.dods.cache.QueryCacheItemImpl;
import org.enhydra.dods.cache.QueryResult;
import org.enhydra.dods.statistics.QueryCacheStatistics;
import org.enhydra.dods.statistics.TableStatistics;

/**
 * Query over the person table built with a QueryBuilder. Results may come from the PersonDO cache
 * or the database. A query runs at most once until reset(); conditions must be added before
 * getDOArray, getNextDO or getCount.
 */
public class PersonQuery implements Query {

    private QueryBuilder builder;
    private String logicalDatabase;


    private ResultSet resultSet = null;
    private boolean uniqueInstance = false;
    private PersonDO[] DOs = null;
    private int arrayIndex = -1;
    private boolean needToRun = true;
    private LinkedHashMap cacheHits = null;
    private boolean isQueryByOId = false;
    private boolean hitDb = false;
    private boolean userHitDb = false;
    private QueryCacheItem queryItem =  null;
    private String currentHandle = null;

    /**
     * Creates a new PersonQuery and QueryBuilder.
     */
    public PersonQuery() {
        // Selects all columns of the person table.
        builder = new QueryBuilder("person", "person.*");
        // Any failure while looking up the vendor falls back to the default vendor and the default
        // logical database.
        String dbName = PersonDO.getLogicalDBName();
        try {
            String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
            if (vendor != null) {
                builder.setDatabaseVendor(vendor);
                logicalDatabase = dbName;
            } else {
                builder.setDatabaseVendor();
                logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
            }
        } catch (Exception e) {
            builder.setDatabaseVendor();
            logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
       }
     // User search values get no appended wildcard and are not trimmed.
        builder.setUserStringAppendWildcard(false);
        builder.setUserStringTrim(false);
        // reset() creates queryItem and cacheHits, which the setQuery methods use, so it must run
        // before any condition is added.
        reset();
    }


    /**
     * Returns the logical database that is used when making
     * a connection to the database.
     * @return The logical database for generated DOs
     */
    public String getLogicalDatabase() {
        return logicalDatabase;
    }

    /**
     * Set the logical database that is used when making
     * a connection to the database. If the database type is unknown,
     * the default database is used.
     * @param dbName The logical database for generated DOs
     */
    public void setLogicalDatabase(String dbName) throws  SQLException, DatabaseManagerException{
        // Unlike the constructor, lookup failures propagate here.
        String vendor = DODS.getDatabaseManager().logicalDatabaseType(dbName);
        if (vendor != null) {
            builder.setDatabaseVendor(vendor);
            logicalDatabase = dbName;
        } else {
            builder.setDatabaseVendor();
            logicalDatabase = DODS.getDatabaseManager().getDefaultDB();
        }
        // reset() clears every condition added so far, so set the database before adding
        // conditions.
        reset();
    }

    /**
     * Query results must be unique; in-memory based uniqueness.
     */
    private boolean unique = false;
    /**
     * Uniqueness is decided in memory by DO handle, not in SQL.
     */
    public void setUnique(boolean newUnique) {
        unique = newUnique;
    }
    public boolean getUnique() {
        return unique;
    }


    /**
     * The number of database rows (or as filtered through setUnique()) to skip before inserting anything into the returned result.
     * Remember, this still hits the whole database, you are just not doing anything with the first readSkip result objects.
     * <p>
     * Important Note:  If unique is set to true, only rows not yet in the result are counted as skipped.
     * If unique is false, then readSkip rows from the database are skipped.
     * </p>
     */
    private int readSkip = 0;
    public void setReadSkip(int newReadSkip) {
        readSkip = newReadSkip;
    }
    public int getReadSkip() {
        return readSkip;
    }


    /**
     * The maximum number of rows to fill up your result with.  This limit does not stop you from hitting the entire
     * database, but it limits the number of rows in the result. Zero means no limit.
     * <p>
     * Important Note:  If unique is set to true, the code must keep track of the rows it fetches in order to
     * compare them for uniqueness.
     * </p>
     */
    private int databaseLimit = 0;
    public void setDatabaseLimit(int newLimit) {
        databaseLimit = newLimit;
    }
    public int getDatabaseLimit() {
        return databaseLimit;
    }

    private boolean databaseLimitExceeded = false;
    public boolean getDatabaseLimitExceeded() {
        return databaseLimitExceeded;
    }

    /**
     * Forces the query to hit the database instead of the cache.
     */
    public void hitDatabase() {
        // Cleared again by reset().
        userHitDb = true;
    }

    /********* Begin set/get methods for QueryBuilder variables ************/

    /**
    * Set the wildcard being used in a user entered search value.
    */
    public void setUserStringWildcard(String newUserStringWildcard) {
            builder.setUserStringWildcard(newUserStringWildcard);
    }

    /**
    * Set the "leave a space for one letter" wildcard being used in a user entered search value.
    */
    public void setUserStringSingleWildcard(String newUserStringSingleWildcard) {
        builder.setUserStringSingleWildcard(newUserStringSingleWildcard);
    }

    /**
    * Set the single wildcard escape character.
    */
    public void setUserStringSingleWildcardEscape(String newUserStringSingleWildcardEscape) {
        builder.setUserStringSingleWildcardEscape(newUserStringSingleWildcardEscape);
    }

    /**
    * Set the wildcard escape character.
    */
    public void setUserStringWildcardEscape(String newUserStringWildcardEscape) {
        builder.setUserStringWildcardEscape(newUserStringWildcardEscape);
    }

    /**
     * Sets whether, in a user entered search value, to automatically append a wildcard to the value before adding it to the where
     * clause.
    */
    public void setUserStringAppendWildcard(boolean userStringAppendWildcard) {
       builder.setUserStringAppendWildcard(userStringAppendWildcard);
    }

    /**
     * Sets whether,  in a user entered search value, to automatically trim a value of blanks before adding
     * it to the where clause.
     */
    public void setUserStringTrim(boolean userStringTrim) {
       builder.setUserStringTrim(userStringTrim);
    }


    /**
    * Get the wildcard being used in a user entered search value.
    */
    public String getUserStringWildcard() {
        return builder.getUserStringWildcard();
    }

    /**
    * Get the "leave a space for one letter" wildcard being used in a user entered search value.
    */
    public String getUserStringSingleWildcard() {
        return builder.getUserStringSingleWildcard();
    }

    /**
    * Get the single wildcard escape character.
    */
    public String getUserStringSingleWildcardEscape() {
        return builder.getUserStringSingleWildcardEscape();
    }

    /**
    * Get the wildcard escape character.
    */
    public String getUserStringWildcardEscape() {
        return builder.getUserStringWildcardEscape();
    }

    /**
     * Gets whether, in a user entered search value, a wildcard is automatically appended to the value before adding it to the where
     * clause.
    */
    public boolean getUserStringAppendWildcard() {
       return builder.getUserStringAppendWildcard();
    }

    /**
     * Gets whether,  in a user entered search value, a value is automatically trimmed of blanks before adding
     * it to the where clause.
     */
    public boolean getUserStringTrim() {
       return builder.getUserStringTrim();
    }

    /****** End getting/setting methods for QueryBuilding variables *************/



    private void getQueryByOIds(Vector DOs) throws DataObjectException{
            // Lazy shells carry only a handle; each DO is loaded by handle and stored back into
            // its shell. The average time is updated per object, e.g. 3 shells loaded in 30 ms
            // gives updateQueryByOIdAverageTime(30, 3).
            if (DOs.size() == 0){
                    return ;
            }

            PersonDO DO=null;
            DOShell shell=null;
            Date startQueryTime = new Date();
            long queryTime = 0;
            for (int i=0; i< DOs.size(); i++) {
               shell = (DOShell) DOs.elementAt(i);
               DO = PersonDO.createExisting(shell.handle);
               shell.dataObject = DO;
            }
            Date stopQueryTime = new Date();
            queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
            PersonDO.statistics.updateQueryByOIdAverageTime((int) queryTime, DOs.size());

    }

    /**
     * Runs the built query once and fills DOs. There are three paths: an OId lookup in the cache,
     * a cached result for the same query text, or the database. The cache is used only when hitDb
     * and userHitDb are both false once the decisions below are made.
     */
    private void runQuery()
        throws DataObjectException, NonUniqueQueryException {
        // needToRun is cleared before any work, so if this method throws, later getDOArray calls
        // do not retry and return null until reset().
        needToRun = false;
        arrayIndex = -1;
        DBQuery dbQuery = null;
        Date startQueryTime = new Date();
        long queryTime = 0;
        boolean readDOs = false;
        try {
        PersonDO newDO = null;
        QueryResult results=null;
        DOShell shell = null;
        if (PersonDO.cache != null) {
              if (isQueryByOId) {
                  results = new QueryResult();
                  if (currentHandle != null) {
                    PersonDO DO = (PersonDO)PersonDO.cache.getDOByHandle(currentHandle);
                    if (DO != null){
                       // A cached DO is returned only if it still meets every Condition added
                       // through the setQuery methods.
                       if (queryItem.checkConditions(DO)){
                             shell = new DOShell(DO);
                             results.DOs.add(shell);
                          }
                        ((QueryCacheStatistics)PersonDO.statistics).incrementCacheByOIdHitsNum();
                    }
                    else {
                    // not in the cache: hit the database unless the cache is full
                    if (!PersonDO.cache.isFull())
                          hitDb = true;
                    }
                  } else hitDb = false;
              } else {
                // The cache key is the SQL with its parameters plus readSkip and databaseLimit, so
                // the same SQL with different paging is cached separately, e.g. "...rs=10dl=5".
                String queryID = builder.getSQLwithParms() + "rs=" +readSkip + "dl=" + databaseLimit;
                // hitDb is already true here when ordering, a match clause, or/paren or a forcing
                // operator was used, so such queries use the complex-query cache.
                if (hitDb) {
                    results = PersonDO.cache.getComplexQueryResults(logicalDatabase,queryID);
                    ((TableStatistics)PersonDO.statistics).incrementComplexQueryNum();
                 }
                else  {
                  results = PersonDO.cache.getSimpleQueryResults(logicalDatabase,queryID);
                  ((TableStatistics)PersonDO.statistics).incrementSimpleQueryNum();
                }
                // Cache miss: queryItem is registered under this key so the rows added to it by
                // queryItem.add below become this query's cache entry.
                if (results == null) {
                    queryItem.setQueryId(queryID);
                    if (hitDb)
                         PersonDO.cache.addComplexQuery(queryItem);
                    else
                         PersonDO.cache.addSimpleQuery(queryItem);
                    // With a full cache, hitDb stays false and the answer comes from cacheHits
                    // further down.
                    if (PersonDO.cache.isFull())
                          results = new QueryResult();
                    else
                    // if cache is not full, hit db now and start refilling it
                        hitDb = true;
                } else {
                     if (hitDb)
                       ((QueryCacheStatistics)PersonDO.statistics).incrementComplexCacheHitsNum();
                     else
                       ((QueryCacheStatistics)PersonDO.statistics).incrementSimpleCacheHitsNum();
                     // The estimated cost of loading the lazy entries one by one is the average
                     // OId load time times their count. For example, 4 ms times 10 lazy entries is
                     // 40 ms; if the database run recorded in queryItem took 25 ms, the database
                     // is used instead.
                     int lazyTime = ((QueryCacheStatistics)PersonDO.statistics).getQueryByOIdAverageTime()*(results.lazy.size());
                     if (lazyTime > queryItem.getTime()){
                         hitDb=true;
                      }
                     else
                         hitDb = false;
                 }
              }
         }
        else
           hitDb = true;
        // userHitDb overrides every cache decision made above.
        if (!hitDb && !userHitDb) {
            if (PersonDO.cache != null) {

                if (PersonDO.cache.isFull()) {
                    // cacheHits was copied from the whole cache by reset() and pruned by the
                    // setQuery methods. readSkip and then databaseLimit are applied here.
                    if (readSkip < cacheHits.size()){
                        Vector vect = new Vector(cacheHits.values());
                        int end = vect.size();
                        if (databaseLimit != 0 && readSkip + databaseLimit < end) {
                            end = readSkip + databaseLimit;
                            databaseLimitExceeded = true;
                        }
                        results.DOs = new Vector(vect.subList(readSkip,end));
                        // These entries are PersonDO objects, not DOShells, so readDOs tells the
                        // copy loop below not to unwrap them.
                        readDOs = true;
                    } else
                        results.DOs = new Vector();
                 }
                 else
                        getQueryByOIds(results.lazy);
                 ((QueryCacheStatistics)PersonDO.statistics).incrementCacheHitsNum();
             }
        }
        else {
            dbQuery = PersonDO.createQuery();
            // resultSet is read below, so this call must reach executeQuery(conn) on this object.
            dbQuery.query(this);
            results = new QueryResult();


            int tempReadSkip = 0;
            boolean bHasMoreResults = false;

            // Read rows from result set until:
            //   - no more rows left in the result set
            //  or
            //   - the databaseLimit is reached.
            // NOTE TO MAINTAINER: databaseLimit value of zero means no limit.
            if (!unique) {
                // next() is evaluated before the limit test, so when the limit is reached one
                // further row is consumed and bHasMoreResults records that more rows exist.
                while ((bHasMoreResults=resultSet.next()) && (databaseLimit == 0 || results.DOs.size()<databaseLimit)) {
                    newDO = PersonDO.createExisting(resultSet);
                    // Add row to the result once readSkip rows have been skipped
                    if (tempReadSkip >= readSkip) {
                        // addToCache may return a DO already held by the cache, so the returned
                        // instance is the one kept and returned.
                        newDO = PersonDO.addToCache(newDO);
                        queryItem.add(newDO);
                        shell = new DOShell(newDO);
                        results.DOs.add(shell);
                    } else tempReadSkip++;
                } // while ((hasMoreResults=resultSet.next()) &&
            } else {// unique

                // Skip readSkip rows, then add new rows to the result if they are not duplicates.
                HashSet hsResult = new HashSet(databaseLimit*2);
                // In unique mode the limit counts distinct handles, not database rows.
                while ((bHasMoreResults=resultSet.next()) && (databaseLimit == 0 || hsResult.size()<databaseLimit)) {
                    newDO = PersonDO.createExisting(resultSet);
                    if (tempReadSkip >= readSkip) {
                        if (!hsResult.contains(newDO.getHandle())){
                            newDO = PersonDO.addToCache(newDO);
                            queryItem.add(newDO);
                            shell = new DOShell(newDO);
                            results.DOs.add(shell);
                            hsResult.add(newDO.getHandle());// save unique key of new row
                        }else tempReadSkip++;
                    } else {
                        if (!hsResult.contains(newDO.getHandle())){
                            tempReadSkip++;// count only new skipped rows
                        }
                    }
                }
            }//if (!unique)

            // If the databaseLimit case is satisfied, close the current DB query
            if (results.DOs.size() == databaseLimit && bHasMoreResults) {
                resultSet.close();
                databaseLimitExceeded = true;
            }

            Date stopQueryTime = new Date();
            queryTime = stopQueryTime.getTime() - startQueryTime.getTime();
            // This time is what the lazyTime estimate is compared against on later cache hits.
            queryItem.setTime((int) queryTime);
         }

            // Uniqueness is checked only after all rows were read and cached.
            if (results.DOs.size()> 1 && uniqueInstance )
                throw new NonUniqueQueryException("Too many rows returned from database");
            // After a successful run DOs is never null; an empty match gives a zero-length array.
            DOs = new PersonDO[results.DOs.size()];
            if (readDOs) {
              for (int i = 0; i < results.DOs.size(); i++) {
                DOs[i] = (PersonDO) results.DOs.elementAt(i);
              }
            }
           else {
             for (int i = 0; i < results.DOs.size(); i++) {
               DOs[i] = (PersonDO ) ((DOShell) results.DOs.elementAt(i)).dataObject;
             }
           }

          PersonDO.statistics.incrementQueryNum();
          arrayIndex = 0;
          if (!isQueryByOId) PersonDO.statistics.updateQueryAverageTime((int) queryTime);
          else PersonDO.statistics.incrementQueryByOIdNum();
        } catch (SQLException se) {
            if (null == se.getSQLState())
                throw new DataObjectException("Unknown SQLException", se);
            else if (se.getSQLState().startsWith("02") && se.getErrorCode() == 100)
                throw new DataObjectException("Update or delete DO is out of synch", se);
            else if (se.getSQLState().equals("S1000") && se.getErrorCode() == -268)
                throw new DataObjectException ("Integrity constraint violation", se);
            else
                throw new DataObjectException("Data Object Error", se);
        } catch (ObjectIdException oe) {
            throw new DataObjectException("Object ID Error", oe);
        } catch (DatabaseManagerException de) {
            throw new DataObjectException("Database connection Error", de);
        } finally {
            // The DBQuery is released on every exit path, including exceptions.
            if (null != dbQuery)
             dbQuery.release();
        }
    }


    /**
     * Run the query with a limit on how many rows are affected.
     * Only want one row?  Use requireUniqueInstance.
     *
     * @param maxRows  the maximum number of rows
     */
    public void setMaxRows(int maxRows)
            throws DataObjectException, NonUniqueQueryException{
    	// must hit database otherwise the cache gets populated with some rows not asked for
        userHitDb = true;
        // The row limit is passed to the builder's SQL.
        builder.setMaxRows(maxRows);
    }

    /**
     * The array may have a current size of 0, which means
     * that no rows met value
     * conditions.
     *
     * @return  an array of DOs meeting the query specification
     */
    public PersonDO [] getDOArray()
        throws DataObjectException, NonUniqueQueryException {

        // Runs the query only on the first call; later calls return the same array until reset().
        if (needToRun)
            runQuery();
        return DOs;
    }

    /**
     * After building and running the query, get the next returned DO.
     * @return the next data object, or null if there are no more DOs
     * @exception DataObjectException if the getter cannot be completely read
     */
    public PersonDO getNextDO()
        throws DataObjectException, NonUniqueQueryException {

        if (needToRun)
            runQuery();
        if (null == DOs) return null;
        // arrayIndex starts at 0 after a run and only moves forward.
        if (arrayIndex < DOs.length )
            return DOs[arrayIndex++];
        else
            return null;
    }



    /**
     * Get a query condition that will accept only a specified ObjectId.
     * In practice, only one match is expected, but be sure to call either
     * requireUniqueInstance before calling build, or else getNextDO,
     * and catch any errors.
     * @param oid The ObjectId for which to match the objects of this class
     */
    public void setQueryOId(ObjectId oid) {
           // With a full cache, cacheHits is narrowed to the single DO with this handle, or to
           // none when it is not there.
           String handle = oid.toString();
           if (PersonDO.cache != null && PersonDO.cache.isFull()){
                   // now query refers to only one object, so it should not hit db again
                   isQueryByOId = true;
                   PersonDO DO = (PersonDO) cacheHits.get(handle);
                   cacheHits = new LinkedHashMap();
                   if (DO != null){
                             cacheHits.put(handle,DO);
                           }
           }
           else {
                // A repeated OId query keeps currentHandle only if the handle is the same one.
                if (isQueryByOId){
                        // second or more OID query, shut off
                       if (!handle.equals(currentHandle))
                            currentHandle = null;
                } else{
                        // quering cache by OID
                        currentHandle = handle;
                        isQueryByOId = true;
                }
           }
          // The key condition is always added, so the database path filters on the same OId as the
          // cache path.
          builder.addWhere(PersonDO.PrimaryKey, oid.toBigDecimal(), "=");
          PersonDO.statistics.incrementQueryByOIdNum();
    }

    /**
     * Get a query condition that will accept only a specified handle.
     * In practice, only one match is expected, but be sure to call either
     * requireUniqueInstance before calling build, or else getNextDO,
     * and catch any errors.
     * @param handle The handle, in String format, for which to match
     * @exception ObjectIdException From creating the Object Id from the String
     */
    public void setQueryHandle(String handle)
        throws ObjectIdException {
          // An unparsable handle throws here, before any query state changes.
          ObjectId oid = new ObjectId(handle);
          setQueryOId(oid);
    }


    /**
     * Call this method to require that only one object be returned from a query.
     * If more than one would be returned, a NonUniqueQueryException is thrown.
     */
    public void requireUniqueInstance() {
        uniqueInstance = true;
    }


    /**
     * Set this query to match neither values nor ObjectId(s), so that the build
     * method will retrieve all objects of the class.  Also reset class variables.
     */
    public void reset() {
        // cacheHits is refreshed only when the cache is full; otherwise the previous map is kept.
        if (PersonDO.cache != null && PersonDO.cache.isFull())
            cacheHits = new LinkedHashMap(PersonDO.cache.getCacheContent());

        DOs = null;
        uniqueInstance = false;
        needToRun = true;
        // Removes all where, match and order clauses.
        builder.reset();

        if (PersonDO.cache != null)
                  queryItem = PersonDO.cache.newQueryCacheItemInstance(logicalDatabase);
            else
                  queryItem = new QueryCacheItemImpl(logicalDatabase);
        userHitDb =  false;
        isQueryByOId = false;
        currentHandle = null;
    }

    private boolean exactFlag(boolean exact) {
        return exact;
    }


      /**
     * Executes the query built by the QueryBuilder on the given connection
     * and keeps the returned result set.
     * @param conn  The DB Connection object to use for DB access
     * @return a ResultSet that gives access to the database records
     * @exception SQLException  if something went wrong
     **/
    public ResultSet executeQuery (DBConnection conn) throws SQLException{
        // Kept so runQuery and selectCount can read the rows after the DBQuery call.
        resultSet = builder.executeQuery(conn);
        return resultSet;
    }

    /**
     * Not used for this class; always throws.
     *
     * @param rs  The result set
     * @exception ObjectIdException always
     **/
    public Object next(ResultSet rs) throws SQLException, ObjectIdException {
        // Rows are read by runQuery through getNextDO or getDOArray instead.
        throw new ObjectIdException ("next() should not be used.  Use getNextDO() instead.");
    }

    /**
     * Give this method a search value typed in by a user and it will replace
     * all wildcards appropriately for a particular database type.
     * @param userSearchValue A value entered in by a user to be searched for
     * @return The value with wildcards replaced for a particular LDB
     */
    public String convertUserSearchValue(String userSearchValue) {

           return builder.convertUserSearchValue(userSearchValue);

    }

    /**
     * Take a LDB-specific search string for a case insensitive 'like'
     * and figure out if there are any wildcards in it.
     * @param dbSearchValue  The string to check for wildcards
     */
    public boolean containsWildcards(String dbSearchValue) {

           return builder.containsWildcards(dbSearchValue);

    }


     /**
     * Get the count of the results.
     * If the query has not run yet and no databaseLimit is set, a separate
     * count query is executed; otherwise the query is run and its results counted.
     *
     * @return  The number of rows that meet the criteria
     * @exception NonUniqueQueryException  if more than one element was retrieved
     * @exception DataObjectException  if the query fails
     * @exception SQLException  if something went wrong
     * @exception DatabaseManagerException  if db not available
     */
   public int getCount()
        throws NonUniqueQueryException, DataObjectException, SQLException, DatabaseManagerException {
        // With a databaseLimit set, a COUNT(*) would ignore the limit, so the query itself is run
        // and its DOs counted. selectCount neither applies readSkip nor consults the cache.
        int rowCount = 0;
        // Without a databaseLimit and before the query has run, count in the database.
        // Otherwise run the query (if needed) and count the DOs, so the result can be reused.
        if (needToRun && databaseLimit == 0) {
            //Exec extra db hit to get the count
            rowCount = selectCount();
        } else {
        	if (needToRun)
          		runQuery();
            rowCount = DOs.length;
        }
        return rowCount;
    }


   /**
     * Query the database and 'SELECT COUNT(*) ... ' it. This will return a count of the rows that matched your
     * query. The select clause is restored afterwards.
     *
     * @return  The number of rows that meet the criteria
     * @exception SQLException  if something went wrong
     * @exception DatabaseManagerException  if db not available
     */
    public int selectCount() throws SQLException, DatabaseManagerException{
        int rowCount = 0;
        String tempClause = builder.getSelectClause();
        // The quoted alias keeps its lower-case name, which must match the getInt("counter") call
        // below.
        builder.setSelectClause(" count(*) as \"counter\" ");



        DBQuery dbQuery = PersonDO.createQuery();
        try {
            dbQuery.query(this);

            // COUNT(*) returns exactly one row, so the result of next() is not checked.
            resultSet.next();

            rowCount = resultSet.getInt("counter");
            resultSet.close();
        } finally {
            // Also when the count fails: the DBQuery is released and the original select clause
            // is put back so the same query can still be run for DOs.
            dbQuery.release();
            builder.close();
            resultSet=null;
            builder.setSelectClause(tempClause);
        }



        return rowCount;
    }


        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the login
         */
        public void setQueryLogin(String x, String cmp_op) throws DataObjectException, QueryException {
                // The Condition is also kept in queryItem so a cached DO can be checked against it
                // in the OId path.
                Condition cond = new Condition(5, x, cmp_op);
                queryItem.addCond(cond);
                // These comparison operators are not evaluated against the cache and force a
                // database query.
                if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
                       hitDb = true;
                else
                {
                        if (PersonDO.cache != null && PersonDO.cache.isFull()){
                                PersonDO DO = null;
                                // Iterates over a copy of the values so entries can be removed
                                // from cacheHits during the loop.
                                Iterator iter = (new HashSet(cacheHits.values())).iterator();
                                while (iter.hasNext()){
                                          DO = (PersonDO) iter.next();
                                          String m = DO.getLogin();
                                          if (!QueryBuilder.compare(m, x, cmp_op)){
                                              try {
                                                String handle = DO.getHandle();
                                                cacheHits.remove(handle);
                                              } catch (DatabaseManagerException e) {
                                                      throw new DataObjectException ("Error in loading data object's handle.");
                                              }

                                          }
                                      }
                        }
                }
                // The SQL condition is always added, so the database path agrees with the pruned
                // cacheHits.
                builder.addWhere(PersonDO.Login, x, cmp_op);
        }

        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the login
         */
        public void setQueryLogin(String x) throws DataObjectException, QueryException {
                setQueryLogin(x, "=");
        }
   
        public void addOrderByLogin(boolean direction_flag){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
        	// true gives ascending order, false descending.
        	builder.addOrderByColumn("login", direction_flag ? "ASC" : "DESC");
        }
        
        public void addOrderByLogin(){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
    		builder.addOrderByColumn("login", "ASC");
        }

       /**
        * Searches using the user-entered search value for the Login.
        * The value is converted to the database's wildcards first.
        */
        public void setUserMatchLogin(String x) throws DataObjectException, QueryException {
        	// The user's wildcards are turned into the database's wildcards before matching.
        	setDBMatchLogin(convertUserSearchValue(x));
        }
        /**
        * Searches using a DB-specific search value for the Login.
        * Without wildcards (and with no appended wildcard) this is an exact match.
        */

        public void setDBMatchLogin(String x) throws DataObjectException, QueryException {
          	 // Without wildcards this becomes an equality condition that the cache can still
          	 // answer. A match clause has no Condition in queryItem, so it forces the database.
          	 if (!containsWildcards(x) && (builder.getUserStringAppendWildcard() == false))
                      setQueryLogin(x,"=");
             else{
                    builder.addMatchClause(PersonDO.Login, x);
                    hitDb = true;
            }
         }


        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the password
         */
        public void setQueryPassword(String x, String cmp_op) throws DataObjectException, QueryException {
                // Same as setQueryLogin, applied to the password.
                Condition cond = new Condition(6, x, cmp_op);
                queryItem.addCond(cond);
                if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
                       hitDb = true;
                else
                {
                        if (PersonDO.cache != null && PersonDO.cache.isFull()){
                                PersonDO DO = null;
                                Iterator iter = (new HashSet(cacheHits.values())).iterator();
                                while (iter.hasNext()){
                                          DO = (PersonDO) iter.next();
                                          String m = DO.getPassword();
                                          if (!QueryBuilder.compare(m, x, cmp_op)){
                                              try {
                                                String handle = DO.getHandle();
                                                cacheHits.remove(handle);
                                              } catch (DatabaseManagerException e) {
                                                      throw new DataObjectException ("Error in loading data object's handle.");
                                              }

                                          }
                                      }
                        }
                }
                builder.addWhere(PersonDO.Password, x, cmp_op);
        }

        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the password
         */
        public void setQueryPassword(String x) throws DataObjectException, QueryException {
                setQueryPassword(x, "=");
        }
   
        public void addOrderByPassword(boolean direction_flag){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
        	builder.addOrderByColumn("password", direction_flag ? "ASC" : "DESC");
        }
        
        public void addOrderByPassword(){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
    		builder.addOrderByColumn("password", "ASC");
        }

       /**
        * Searches using the user-entered search value for the Password.
        * The value is converted to the database's wildcards first.
        */
        public void setUserMatchPassword(String x) throws DataObjectException, QueryException {
        	setDBMatchPassword(convertUserSearchValue(x));
        }
        /**
        * Searches using a DB-specific search value for the Password.
        * Without wildcards (and with no appended wildcard) this is an exact match.
        */

        public void setDBMatchPassword(String x) throws DataObjectException, QueryException {
          	 if (!containsWildcards(x) && (builder.getUserStringAppendWildcard() == false))
                      setQueryPassword(x,"=");
             else{
                    builder.addMatchClause(PersonDO.Password, x);
                    hitDb = true;
            }
         }


        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the firstname
         */
        public void setQueryFirstname(String x, String cmp_op) throws DataObjectException, QueryException {
                // Same as setQueryLogin, applied to the firstname.
                Condition cond = new Condition(7, x, cmp_op);
                queryItem.addCond(cond);
                if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
                       hitDb = true;
                else
                {
                        if (PersonDO.cache != null && PersonDO.cache.isFull()){
                                PersonDO DO = null;
                                Iterator iter = (new HashSet(cacheHits.values())).iterator();
                                while (iter.hasNext()){
                                          DO = (PersonDO) iter.next();
                                          String m = DO.getFirstname();
                                          if (!QueryBuilder.compare(m, x, cmp_op)){
                                              try {
                                                String handle = DO.getHandle();
                                                cacheHits.remove(handle);
                                              } catch (DatabaseManagerException e) {
                                                      throw new DataObjectException ("Error in loading data object's handle.");
                                              }

                                          }
                                      }
                        }
                }
                builder.addWhere(PersonDO.Firstname, x, cmp_op);
        }

        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the firstname
         */
        public void setQueryFirstname(String x) throws DataObjectException, QueryException {
                setQueryFirstname(x, "=");
        }
   
        public void addOrderByFirstname(boolean direction_flag){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
        	builder.addOrderByColumn("firstname", direction_flag ? "ASC" : "DESC");
        }
        
        public void addOrderByFirstname(){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
    		builder.addOrderByColumn("firstname", "ASC");
        }

       /**
        * Searches using the user-entered search value for the Firstname.
        * The value is converted to the database's wildcards first.
        */
        public void setUserMatchFirstname(String x) throws DataObjectException, QueryException {
        	setDBMatchFirstname(convertUserSearchValue(x));
        }
        /**
        * Searches using a DB-specific search value for the Firstname.
        * Without wildcards (and with no appended wildcard) this is an exact match.
        */

        public void setDBMatchFirstname(String x) throws DataObjectException, QueryException {
          	 if (!containsWildcards(x) && (builder.getUserStringAppendWildcard() == false))
                      setQueryFirstname(x,"=");
             else{
                    builder.addMatchClause(PersonDO.Firstname, x);
                    hitDb = true;
            }
         }


        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the lastname
         */
        public void setQueryLastname(String x, String cmp_op) throws DataObjectException, QueryException {
                // Same as setQueryLogin, applied to the lastname.
                Condition cond = new Condition(8, x, cmp_op);
                queryItem.addCond(cond);
                if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
                       hitDb = true;
                else
                {
                        if (PersonDO.cache != null && PersonDO.cache.isFull()){
                                PersonDO DO = null;
                                Iterator iter = (new HashSet(cacheHits.values())).iterator();
                                while (iter.hasNext()){
                                          DO = (PersonDO) iter.next();
                                          String m = DO.getLastname();
                                          if (!QueryBuilder.compare(m, x, cmp_op)){
                                              try {
                                                String handle = DO.getHandle();
                                                cacheHits.remove(handle);
                                              } catch (DatabaseManagerException e) {
                                                      throw new DataObjectException ("Error in loading data object's handle.");
                                              }

                                          }
                                      }
                        }
                }
                builder.addWhere(PersonDO.Lastname, x, cmp_op);
        }

        /**
         * Get a query condition that will accept only Persons
         * having some specified attribute.
         * @param x the lastname
         */
        public void setQueryLastname(String x) throws DataObjectException, QueryException {
                setQueryLastname(x, "=");
        }
   
        public void addOrderByLastname(boolean direction_flag){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
        	builder.addOrderByColumn("lastname", direction_flag ? "ASC" : "DESC");
        }
        
        public void addOrderByLastname(){
        	// ordered queries can't be served from the cache, so hit the database
            hitDb = true;
    		builder.addOrderByColumn("lastname", "ASC");
        }

       /**
        * Searches using the user-entered search value for the Lastname.
        * The value is converted to the database's wildcards first.
        */
        public void setUserMatchLastname(String x) throws DataObjectException, QueryException {
        	setDBMatchLastname(convertUserSearchValue(x));
        }
        /**
        * Searches using a DB-specific search value for the Lastname.
        * Without wildcards (and with no appended wildcard) this is an exact match.
        */

        public void setDBMatchLastname(String x) throws DataObjectException, QueryException {
          	 if (!containsWildcards(x) && (builder.getUserStringAppendWildcard() == false))
                      setQueryLastname(x,"=");
             else{
                    builder.addMatchClause(PersonDO.Lastname, x);
                    hitDb = true;
            }
         }


    /**
     *  Returns a reference to the QueryBuilder associated with this PersonQuery
     *
     * @return    A reference to the QueryBuilder
     */
    public QueryBuilder getQueryBuilder() {
        // Clauses added directly to the builder are not visible to the cache, so the database is
        // forced.
        hitDatabase();
        return builder;
    }

	public void or(){
            // The cache cannot evaluate OR or grouping, so the database is used.
            hitDb = true;
		builder.addWhereOr();
	}

	public void openParen(){
            hitDb = true;
		builder.addWhereOpenParen();
	}

	public void closeParen(){
            hitDb = true;
		builder.addWhereCloseParen();
	}
}
