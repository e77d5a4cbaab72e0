package org.enhydra.barracuda.discRack.data.disc;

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

import org.enhydra.barracuda.discRack.data.person.PersonDO;
import org.enhydra.dods.DODS;
import org.enhydra.dods.cache.Condition;
import org.enhydra.dods.cache.DOShell;
import org.enhydra.dods.cache.QueryCacheItem;
import org.enhydra.dods.cache.QueryCacheItemImpl;
import org.enhydra.dods.cache.QueryResult;
import org.enhydra.dods.statistics.QueryCacheStatistics;
import org.enhydra.dods.statistics.TableStatistics;

/**
 * Provides services supporting the ability to perform SQL SELECT type 
 * statements on the associated database table, against a specific
 * Logical Database. 
 *<p>
 * This class is expected to be instantiated, configured, and used by a user
 * of the <code>DiscDO</code> class.  It provides DataObject oriented
 * methods for querying the table.
 * <p>
 * If the associated <code>DO</code>s are cached, this class will 
 * try to retrieve instances from the cache.  
 * <p>
 * The general idea is to receive a query, send it to the database, then
 * instantiate one or more instances of an object filled with the results 
 * from the query.
 * <p>  
 * Sample code: <BR><BLOCK><CODE><PRE>
 * DiscQuery query = new DiscQuery();
 * query.setUserMatchTitle("AB*");
 * query.addOrderByTitle();
 * DiscDO[] discs = query.getDOArray();
 *</PRE></CODE></BLOCK>
 */
 
public class DiscQuery implements Query
{
  private QueryBuilder builder;
  private String logicalDatabase;
  private ResultSet resultSet = null;
  private boolean uniqueInstance = false;
  private DiscDO [] DOs = null;
  private int arrayIndex = -1;
  private boolean needToRun = true;
  private LinkedHashMap cacheHits = null;

  /**
   * Tracks if the query is by Object ID or not
   */
  private boolean isQueryByOId = false; 

  /** used to note that the query should hit the database */
  private boolean hitDb = false;

  /** used to note that the user requested the database to be used */
  private boolean userHitDb = false;

  /**
   * Cache item holding this query's conditions, results and timing.
   */
  private QueryCacheItem queryItem = null;

  /**
   * Stores a single DO's handle if the query is based on object handles.
   */
  private String currentHandle = null;

  /**
   * Used to create a DiscQuery with default database.
   */
  public DiscQuery()
  {
    builder = new QueryBuilder
                 ("Disc",
                  "Disc.*");
    String dbName = DiscDO.getLogicalDBName();
    try
    {
      // see if the user's database is setup
      String vendor=DODS.getDatabaseManager().
                     logicalDatabaseType(dbName);
      if (vendor!=null)
      {
        builder.setDatabaseVendor(vendor);
        logicalDatabase=dbName;
      }
      else
      {
        // Query should use the default database
        builder.setDatabaseVendor();
        logicalDatabase=DODS.getDatabaseManager().getDefaultDB();
      }
    }
    catch (Exception e)
    {
      // Query should use the default database
      builder.setDatabaseVendor();
      logicalDatabase=DODS.getDatabaseManager().getDefaultDB();
    }
    builder.setUserStringAppendWildcard(false);
    builder.setUserStringTrim(false);
    reset();
  }

  /**
   * Returns the database for the query.
   * @see DiscDO#getLogicalDBName 
   */
  public String getLogicalDatabase()
  {
    return logicalDatabase;
  }
  /**
   * Sets the logical database name for the query.
   * @param dbName the name of the logical database
   * @see DiscDO#getLogicalDBName 
   */
  public void setLogicalDatabase(String dbName)
    throws SQLException, DatabaseManagerException
  {
    String vendor=DODS.getDatabaseManager().
                     logicalDatabaseType(dbName);
    if (vendor!=null)
    {
      builder.setDatabaseVendor(vendor);
      logicalDatabase=dbName;
    }
    else
    {
      // Query should use the default database
      builder.setDatabaseVendor();
      logicalDatabase=DODS.getDatabaseManager().getDefaultDB();
    }
    reset();
  }

  private boolean unique = false;
  /**
   * Sets a flag to indicate if the User wants
   * the queries return values to be unique.
   */
  public void setUnique(boolean newUnique)
  {
    unique = newUnique;
  }
  /**
   * Gets the flag that indicates if only unique query results
   * should be returned to the user.
   */
  public boolean getUnique()
  {
    return unique;
  }


  private int readSkip = 0;
  /**
   * Sets the number of records of the database to skip before
   * being included in a query result set.  A <code>0</code> 
   * indicates that every record matching the query statement
   * is included in the result set.
   * @param newReadSkip the number of records of the database
   * to skip before being included in a query result set.
   */
  public void setReadSkip(int newReadSkip)
  {
    readSkip = newReadSkip;
  }
  /**
   * Gets the current read skip value.  A <code>0</code>
   * indicates that every record matching the query statement
   * is included in the result set.
   */
  public int getReadSkip()
  {
    return readSkip;
  }

  private int databaseLimit = 0;
  /**
   * Sets the maximum number of rows the query will return 
   * from the database. A <code>0</code> indicates to use all
   * records from the database (the default behavior).
   * @param newLimit the maximum number of rows to be 
   * returned from the database
   */
  public void setDatabaseLimit(int newLimit)
  {
    databaseLimit = newLimit;
  }
  /**
   * Gets the maximum number of database rows to be returned.
   * A <code>0</code> indicates to use all
   * records from the database (the default behavior).
   */
  public int getDatabaseLimit()
  {
    return databaseLimit;
  }

  private boolean databaseLimitExceeded = false;
  /**
   * Returns if the database limit was exceeded, i.e. the database
   * contains more rows with the requested data than were returned.
   */
  public boolean getDatabaseLimitExceeded()
  {
    return databaseLimitExceeded;
  }

  /**
   * Informs the query object that the user requires that the
   * the database be hit instead of the cache.
   */
  public void hitDatabase ()
  {
    userHitDb = true;
  }

  /**
   * Used to set the wildcard character used in user query input.
   */
  public void setUserStringWildcard(String newUserStringWildcard)
  {
    builder.setUserStringWildcard(newUserStringWildcard);
  }

  /**
   * Used to set the single matching wildcard character used in user query input.
   */
   public void setUserStringSingleWildcard(String newUserStringSingleWildcard) 
   {
   	builder.setUserStringSingleWildcard(newUserStringSingleWildcard);
   }

   /**
    * Used to set the single matching wildcard character used in an escape sequence
    * during  the convertUserSearchValue()
    */
	public void setUserStringSingleWildcardEscape(String newUserStringSingleWildcardEscape) {
		builder.setUserStringSingleWildcardEscape(newUserStringSingleWildcardEscape);
	}
   
	/**
    * Used to set the wildcard character used in an escape sequence
    * during the convertUserSearchValue().
	 */
	public void setUserStringWildcardEscape(String newUserStringWildcardEscape) {
		builder.setUserStringWildcardEscape(newUserStringWildcardEscape);
	}
   
   /**
   * Used to set if the wildcard character should be added to the
   * end of the user query string if not present.
   */
  public void setUserStringAppendWildcard(boolean userStringAppendWildcard)
  {
    builder.setUserStringAppendWildcard(userStringAppendWildcard);
  }
  /**
   * Used to set if the query string should be trimmed during
   * creation of a query.
   */
  public void setUserStringTrim(boolean userStringTrim)
  {
    builder.setUserStringTrim(userStringTrim);
  }

  /**
   * Returns the wildcard character used in user query input.
   */
  public String getUserStringWildcard()
  {
    return builder.getUserStringWildcard();
  }
  /**
   * Gets the single matching wildcard character used in user query input.
   */
  public String getUserStringSingleWildcard() {
   	return builder.getUserStringSingleWildcard();
  }
  /**
   * Gets the single matching wildcard character used in a query escape
   * sequence.
   */
   public String getUserStringSingleWildcardEscape() {
   	return builder.getUserStringSingleWildcardEscape();
  }
  /**
   * Gets the wildcard character used in a query escape
   * sequence.
   */
   public String getUserStringWildcardEscape() {
     return builder.getUserStringWildcardEscape();
  }
  /**
   * Gets if the wildcard character is appended to the
   * end of the user query string if one is not present.
   */
  public boolean getUserStringAppendWildcard()
  {
    return builder.getUserStringAppendWildcard();
  }
  /**
   * Gets if the query string is trimmed of spaces
   * before creating a query.
   */
  public boolean getUserStringTrim()
  {
    return builder.getUserStringTrim();
  }

  /**
   * This private method populate all the DO vector with the DO object found
   * previously in cache using only their handle.
   */
  private void getQueryByOIds(Vector DOs) throws DataObjectException
  {
    if(DOs.size()==0)
      return;
      
    DiscDO DO = null;
    DOShell shell = null;
    Date startQueryTime =  new Date();
    long queryTime = 0;
    
    // Create new DO overriding the old one
    for(int i=0;i<DOs.size();i++)
    {
      shell = (DOShell)DOs.elementAt(i);
      DO = DiscDO.createExisting (shell.handle);
      shell.dataObject = DO;
    }
    
    Date stopQueryTime =  new Date();
    queryTime = stopQueryTime.getTime()-startQueryTime.getTime();
    DiscDO.statistics.updateQueryByOIdAverageTime((int) queryTime,DOs.size());
  }

  private void runQuery() 
    throws DataObjectException, NonUniqueQueryException
  {
    needToRun = false;
    arrayIndex = -1;
    DBQuery dbQuery = null;
    Date startQueryTime =  new Date();
    long queryTime = 0;
    boolean readDOs = false;
    try
    {
      QueryResult results = null;
      DOShell shell = null;
      if(DiscDO.cache!=null)
      {
        // CACHE queryByOId
        if(isQueryByOId)
        {
          // Seek the DO
          results = new QueryResult();
          
          if(currentHandle!=null)
          {
            DiscDO DO = (DiscDO)DiscDO.cache.getDOByHandle(currentHandle);
            if(DO!=null)
            {
            	if ( queryItem.checkConditions(DO)) {
	              shell = new DOShell (DO);
	              results.DOs.add(shell);
            	}
              ((QueryCacheStatistics)DiscDO.statistics).incrementCacheByOIdHitsNum();
            }
            else
            {
              if(!DiscDO.cache.isFull())
                hitDb = true;
            }
          }
          else
          {
            // conflicting handles: no DO can match
            hitDb = false;
          }
        }
        else
        {
          // Non cache queryByOId
          // Seek the query
          String queryID = ("" + builder.getSQLwithParms() + "rs=" + readSkip + "dl=" + databaseLimit);
          // We run a different query depending whether 
          // hitDb is set or not (due to front matching queries)   
          if (hitDb)
          {
            results = DiscDO.cache.getComplexQueryResults(logicalDatabase,queryID);
            ((TableStatistics)DiscDO.statistics).incrementComplexQueryNum();
          }
          else
          {
            results = DiscDO.cache.getSimpleQueryResults(logicalDatabase,queryID);
            ((TableStatistics)DiscDO.statistics).incrementSimpleQueryNum();
          }
          if (results == null)
          {
            queryItem.setQueryId(queryID);
            if (hitDb)
              DiscDO.cache.addComplexQuery(queryItem);
            else
              DiscDO.cache.addSimpleQuery(queryItem);
            if(DiscDO.cache.isFull()) {
              results = new QueryResult();
            }
            else
              hitDb = true;
          }
          else
          {
            if (hitDb)
              ((QueryCacheStatistics)DiscDO.statistics).incrementComplexCacheHitsNum();
            else
              ((QueryCacheStatistics)DiscDO.statistics).incrementSimpleCacheHitsNum();

            int lazyTime = ((QueryCacheStatistics)DiscDO.statistics).getQueryByOIdAverageTime() * results.lazy.size();
            if(lazyTime>queryItem.getTime())
              hitDb = true;
            else
              hitDb = false;
          }
        }
      } // end if cache
      else
        hitDb = true;

      // If the query cannot be handled by the cache
      if(hitDb || userHitDb) {
        dbQuery = DiscDO.createQuery();
        dbQuery.query(this);
        results = new QueryResult();
        int tempReadSkip=0;
        boolean bHasMoreResults = false;
        if (!unique){
          while ((bHasMoreResults = resultSet.next()) && (databaseLimit == 0 || results.DOs.size() < databaseLimit)) {
            DiscDO newDO = DiscDO.createExisting(resultSet);
            if (tempReadSkip>=readSkip) {
              newDO = DiscDO.addToCache(newDO);
              queryItem.add(newDO);
              shell = new DOShell (newDO);
              results.DOs.add(shell);
            } else {
              tempReadSkip++;
            }
          }
        } else {
          HashSet hsResult = new HashSet(databaseLimit * 2);
          while ((bHasMoreResults = resultSet.next()) && (databaseLimit == 0 || hsResult.size() < databaseLimit)) {
            DiscDO newDO = DiscDO.createExisting(resultSet);
            if (tempReadSkip>=readSkip) {
              if (!hsResult.contains(newDO.getHandle())) {
                newDO = DiscDO.addToCache(newDO);
                queryItem.add(newDO);
                shell = new DOShell (newDO);
                results.DOs.add(shell);
                hsResult.add(newDO.getHandle());
              } else {
                tempReadSkip++;
              }
            } else {
              if (!hsResult.contains(newDO.getHandle())) {
                tempReadSkip++;
              }
            }
          }
        }
        if ((results.DOs.size() == databaseLimit) && bHasMoreResults) {
          resultSet.close();
          databaseLimitExceeded = true;
        }
        Date stopQueryTime =  new Date();
        queryTime = stopQueryTime.getTime()-startQueryTime.getTime();
        queryItem.setTime((int) queryTime);
      }
      else if(DiscDO.cache!=null)
      {
        // RETURN DO from cache
        if(DiscDO.cache.isFull()) {
          if ( readSkip < cacheHits.size()) {
            Vector vect = new Vector(cacheHits.values());
            int end = vect.size();
            if (databaseLimit != 0 && readSkip + databaseLimit < end) {
              end = readSkip + databaseLimit;
              databaseLimitExceeded = true;
            }
            results.DOs = new Vector(vect.subList(readSkip, end));
            readDOs = true;
          } else {
            // skipped too much
            results.DOs = new Vector();
          }
        } else {
          getQueryByOIds(results.lazy);
        }
        ((QueryCacheStatistics)DiscDO.statistics).incrementCacheHitsNum();
      }
      if (results.DOs.size() > 1 && uniqueInstance) {
        throw new NonUniqueQueryException("Too many rows returned from database");
      }
      DOs = new DiscDO [results.DOs.size()];
      if(readDOs) {
        for (int i=0; i< results.DOs.size(); i++) {
          DOs[i] = (DiscDO) results.DOs.elementAt(i);
        }
      } else {
        for (int i=0; i< results.DOs.size(); i++) {
          DOs[i] = (DiscDO)((DOShell)results.DOs.elementAt(i)).dataObject;
        }
      }
      DiscDO.statistics.incrementQueryNum();
      arrayIndex = 0;
      if(!isQueryByOId)
        DiscDO.statistics.updateQueryAverageTime((int) queryTime);
      else
        DiscDO.statistics.incrementQueryByOIdNum();
    }
    catch(SQLException se)
    {
      if (null == se.getSQLState()) {
        throw new DataObjectException
            ("Unknown SQLException",se);
      } else if (se.getSQLState().startsWith("02") && 
                 se.getErrorCode() == 100) {
        throw new DataObjectException
            ("Update or delete DO is out of synch",se);
      } else if (se.getSQLState().equals("S1000") &&
                 se.getErrorCode () == -268) {
        throw new DataObjectException
            ("Integrity constraint violation",se);
      } else {
        throw new DataObjectException
            ("Data Object Error",se);
      }
    }
    catch(ObjectIdException oe)
    {
      throw new DataObjectException
          ("Object ID Error",oe);
    }
    catch(DatabaseManagerException de)
    {
      throw new DataObjectException
          ("Database connection Error",de);
    }
    finally
    {
      if(null!=dbQuery)
      {
        dbQuery.release();
      }
    }
  }
  /**
   * Sets the maximum number of rows the query will return.
   * @param maxRows the maximum number of rows to be returned
   */
  public void setMaxRows(int maxRows) 
    throws DataObjectException, NonUniqueQueryException
  {
    userHitDb = true;
    builder.setMaxRows(maxRows);
  }
  /**
   * Gets an array of <code>DO</code> instances, running
   * the query first if needed.
   * @see #getNextDO()
   */
  public DiscDO[] getDOArray() 
    throws DataObjectException, NonUniqueQueryException
  {
    if (needToRun)
    {
      runQuery();
    }
    return DOs;
  }
  /**
   * Gets the next <code>DO</code> instance, running the query
   * first if needed.  Returns <code>null</code> when no more
   * instances are left.
   */
  public DiscDO getNextDO() 
    throws DataObjectException, NonUniqueQueryException
  {
    if (needToRun)
    {
      runQuery();
    }
    if (null == DOs)
    {
      return null;
    }
    if (arrayIndex < DOs.length)
    {
      return DOs[arrayIndex++];
    }
    else
    {
      return null;
    }
  }

  public void setQueryOId(ObjectId oid)
  {
  	String handle = oid.toString();
  	if(DiscDO.cache!=null && DiscDO.cache.isFull())
  	{
  		isQueryByOId = true;
  		DiscDO DO = (DiscDO)cacheHits.get(handle);
  		cacheHits = new LinkedHashMap();
    	if(DO!=null) {
      		cacheHits.put(handle,DO);
    	}
  	}
  	else
  	{
  		if(isQueryByOId)
  		{
  			if(!handle.equals(currentHandle))
  				currentHandle=null;
  		}
  		else
  		{
  			currentHandle=handle;
  			isQueryByOId = true;
  		}
  	}
  	builder.addWhere(DiscDO.PrimaryKey, oid.toBigDecimal(), "=");
    DiscDO.statistics.incrementQueryByOIdNum();
  }

  public void setQueryHandle(String handle)
  	throws ObjectIdException
  {
  	ObjectId oid = new ObjectId(handle);
  	setQueryOId(oid);
  }

  public void requireUniqueInstance() {
    uniqueInstance = true;
  }

  public void reset() {
    if (DiscDO.cache!=null && DiscDO.cache.isFull()){
       cacheHits = new LinkedHashMap(DiscDO.cache.getCacheContent());
    }
    DOs = null;
    uniqueInstance = false;
    needToRun = true;
    builder.reset();
    if (DiscDO.cache!=null) {
      queryItem = DiscDO.cache.newQueryCacheItemInstance(logicalDatabase);
    } else {
      queryItem = new QueryCacheItemImpl(logicalDatabase);
    }
    userHitDb = false;
    isQueryByOId = false;
    currentHandle = null;
  }

  private boolean exactFlag(boolean exact) {
    return exact;
  }

  public ResultSet executeQuery(DBConnection conn)
    throws SQLException {
    resultSet = builder.executeQuery(conn);
    return resultSet;
  }

  public Object next (ResultSet rs) throws SQLException, ObjectIdException {
    throw new ObjectIdException("next() should not be used.  Use getNextDO() instead.");
  }

  public String convertUserSearchValue(String userSearchValue) {
    return builder.convertUserSearchValue(userSearchValue);
  }

  public boolean containsWildcards(String dbSearchValue) {
    return builder.containsWildcards(dbSearchValue);
  }
  /**
   * Returns the query result count.
   */
  public int getCount ()
    throws NonUniqueQueryException, DataObjectException,
    SQLException, DatabaseManagerException
  {
    int rowCount = 0;
    if (needToRun && (databaseLimit==0))
    {
      rowCount = selectCount();
    }
    else
    {
      if (needToRun)
      {
        runQuery();
      }
      rowCount = DOs.length;
    }
    return rowCount;
  }
  /**
   * Performs a select count(*) only.
   */
  public int selectCount ()
    throws SQLException, DatabaseManagerException
  {
    int rowCount = 0;
    String tempClause = builder.getSelectClause();
    builder.setSelectClause(" count(*) as \"counter\" ");
    DBQuery dbQuery = DiscDO.createQuery();
    try {
      dbQuery.query(this);
      resultSet.next();
      rowCount = resultSet.getInt("counter");
      resultSet.close();
    } finally {
      dbQuery.release();
      builder.close();
      resultSet = null;
      builder.setSelectClause(tempClause);
    }
    return rowCount;
  }
public void setQueryTitle(String x, String cmp_op) throws DataObjectException, QueryException {
	Condition cond = new Condition(0, x, cmp_op);
	queryItem.addCond(cond);

	if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
	{
		hitDb = true;
	}
	else
	{
   if (DiscDO.cache!=null && DiscDO.cache.isFull())
    {
      Iterator iter = new HashSet(cacheHits.values()).iterator();
      while( iter.hasNext() )
      {
        DiscDO DO = (DiscDO)iter.next();
        String m=DO.getTitle();
        if( ! QueryBuilder.compare(m,x,cmp_op)){
          try {
            String handle = DO.getHandle();
            cacheHits.remove(handle);
          } catch ( DatabaseManagerException e) {
            throw new DataObjectException("Error in loading data object's handle.");
          }
        }
      }
    }
	}
	builder.addWhere(DiscDO.Title, x, cmp_op);
}
public void setQueryTitle(String x) throws DataObjectException, QueryException {
	setQueryTitle(x,"=");
}
public void addOrderByTitle(boolean direction_flag) {
   hitDb = true;
   builder.addOrderByColumn("title", (direction_flag ? "ASC" : "DESC"));
}
public void addOrderByTitle() {
   hitDb = true;
  builder.addOrderByColumn("title", "ASC");
}
public void setUserMatchTitle(String x) throws DataObjectException,
                                                    QueryException {
  setDBMatchTitle (convertUserSearchValue(x));
}
public void setDBMatchTitle(String x) throws DataObjectException,
                                                   QueryException {
  if (containsWildcards (x) || builder.getUserStringAppendWildcard ()) {
    builder.addMatchClause(DiscDO.Title, x);
    hitDb=true;
  } else {
    setQueryTitle (x, "=");
  }
}
public void setQueryArtist(String x, String cmp_op) throws DataObjectException, QueryException {
	Condition cond = new Condition(1, x, cmp_op);
	queryItem.addCond(cond);

	if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
	{
		hitDb = true;
	}
	else
	{
   if (DiscDO.cache!=null && DiscDO.cache.isFull())
    {
      Iterator iter = new HashSet(cacheHits.values()).iterator();
      while( iter.hasNext() )
      {
        DiscDO DO = (DiscDO)iter.next();
        String m=DO.getArtist();
        if( ! QueryBuilder.compare(m,x,cmp_op)){
          try {
            String handle = DO.getHandle();
            cacheHits.remove(handle);
          } catch ( DatabaseManagerException e) {
            throw new DataObjectException("Error in loading data object's handle.");
          }
        }
      }
    }
	}
	builder.addWhere(DiscDO.Artist, x, cmp_op);
}
public void setQueryArtist(String x) throws DataObjectException, QueryException {
	setQueryArtist(x,"=");
}
public void addOrderByArtist(boolean direction_flag) {
   hitDb = true;
   builder.addOrderByColumn("artist", (direction_flag ? "ASC" : "DESC"));
}
public void addOrderByArtist() {
   hitDb = true;
  builder.addOrderByColumn("artist", "ASC");
}
public void setUserMatchArtist(String x) throws DataObjectException,
                                                    QueryException {
  setDBMatchArtist (convertUserSearchValue(x));
}
public void setDBMatchArtist(String x) throws DataObjectException,
                                                   QueryException {
  if (containsWildcards (x) || builder.getUserStringAppendWildcard ()) {
    builder.addMatchClause(DiscDO.Artist, x);
    hitDb=true;
  } else {
    setQueryArtist (x, "=");
  }
}
public void setQueryGenre(String x, String cmp_op) throws DataObjectException, QueryException {
	Condition cond = new Condition(2, x, cmp_op);
	queryItem.addCond(cond);

	if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
	{
		hitDb = true;
	}
	else
	{
   if (DiscDO.cache!=null && DiscDO.cache.isFull())
    {
      Iterator iter = new HashSet(cacheHits.values()).iterator();
      while( iter.hasNext() )
      {
        DiscDO DO = (DiscDO)iter.next();
        String m=DO.getGenre();
        if( ! QueryBuilder.compare(m,x,cmp_op)){
          try {
            String handle = DO.getHandle();
            cacheHits.remove(handle);
          } catch ( DatabaseManagerException e) {
            throw new DataObjectException("Error in loading data object's handle.");
          }
        }
      }
    }
	}
	builder.addWhere(DiscDO.Genre, x, cmp_op);
}
public void setQueryGenre(String x) throws DataObjectException, QueryException {
	setQueryGenre(x,"=");
}
public void addOrderByGenre(boolean direction_flag) {
   hitDb = true;
   builder.addOrderByColumn("genre", (direction_flag ? "ASC" : "DESC"));
}
public void addOrderByGenre() {
   hitDb = true;
  builder.addOrderByColumn("genre", "ASC");
}
public void setUserMatchGenre(String x) throws DataObjectException,
                                                    QueryException {
  setDBMatchGenre (convertUserSearchValue(x));
}
public void setDBMatchGenre(String x) throws DataObjectException,
                                                   QueryException {
  if (containsWildcards (x) || builder.getUserStringAppendWildcard ()) {
    builder.addMatchClause(DiscDO.Genre, x);
    hitDb=true;
  } else {
    setQueryGenre (x, "=");
  }
}
public void setQueryOwner(PersonDO x, String cmp_op) throws DataObjectException, QueryException {
	Condition cond = new Condition(3, x, cmp_op);
	queryItem.addCond(cond);

	if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
	{
		hitDb = true;
	}
	else
	{
   if (DiscDO.cache!=null && DiscDO.cache.isFull())
    {
      Iterator iter = new HashSet(cacheHits.values()).iterator();
      while( iter.hasNext() )
      {
        DiscDO DO = (DiscDO)iter.next();
        PersonDO m=DO.getOwner();
        if( ! QueryBuilder.compare(m,x,cmp_op)){
          try {
            String handle = DO.getHandle();
            cacheHits.remove(handle);
          } catch ( DatabaseManagerException e) {
            throw new DataObjectException("Error in loading data object's handle.");
          }
        }
      }
    }
	}
	builder.addWhere(DiscDO.Owner, x, cmp_op);
}
public void setQueryOwner(PersonDO x) throws DataObjectException, QueryException {
	setQueryOwner(x,"=");
}
public void addOrderByOwner(boolean direction_flag) {
   hitDb = true;
   builder.addOrderByColumn("owner", (direction_flag ? "ASC" : "DESC"));
}
public void addOrderByOwner() {
   hitDb = true;
  builder.addOrderByColumn("owner", "ASC");
}
public void setQueryIsLiked(boolean x, String cmp_op) throws DataObjectException, QueryException {
	Condition cond = new Condition(4, x, cmp_op);
	queryItem.addCond(cond);

	if (cmp_op.equals("x") || cmp_op.equals("X") || cmp_op.equals("U") || cmp_op.equals("u"))
	{
		hitDb = true;
	}
	else
	{
   if (DiscDO.cache!=null && DiscDO.cache.isFull())
    {
      Iterator iter = new HashSet(cacheHits.values()).iterator();
      while( iter.hasNext() )
      {
        DiscDO DO = (DiscDO)iter.next();
        boolean m=DO.getIsLiked();
        if( ! QueryBuilder.compare(m,x,cmp_op)){
          try {
            String handle = DO.getHandle();
            cacheHits.remove(handle);
          } catch ( DatabaseManagerException e) {
            throw new DataObjectException("Error in loading data object's handle.");
          }
        }
      }
    }
	}
	builder.addWhere(DiscDO.IsLiked, x, cmp_op);
}
public void setQueryIsLiked(boolean x) throws DataObjectException, QueryException {
	setQueryIsLiked(x,"=");
}
public void addOrderByIsLiked(boolean direction_flag) {
   hitDb = true;
   builder.addOrderByColumn("isLiked", (direction_flag ? "ASC" : "DESC"));
}
public void addOrderByIsLiked() {
   hitDb = true;
  builder.addOrderByColumn("isLiked", "ASC");
}
  public QueryBuilder getQueryBuilder()
  {
    hitDatabase();
    return builder;
  }

  public void or()
  {
    hitDb = true;
    builder.addWhereOr();
  }

  public void openParen()
  {
    hitDb = true;
    builder.addWhereOpenParen();
  }

  public void closeParen()
  {
    hitDb = true;
    builder.addWhereCloseParen();
  }
}
