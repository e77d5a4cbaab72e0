/*
 * Runs with partial caches: the person cache is unbounded and the disc cache holds one DO. A
 * repeated query is answered from the cache with the same instances, even after a matching row is
 * inserted, until hitDatabase sends it to the table. A handle condition still applies the query's
 * other conditions, and reset clears it. Discs evicted from the small cache are still returned.
 */
package org.enhydra.barracuda.discRack.data;

import static org.enhydra.barracuda.discRack.data.QueryTest.logins;
import static org.enhydra.barracuda.discRack.data.QueryTest.person;
import static org.enhydra.barracuda.discRack.data.QueryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.enhydra.barracuda.discRack.Example;
import org.enhydra.barracuda.discRack.data.disc.DiscQuery;
import org.enhydra.barracuda.discRack.data.person.PersonDO;
import org.enhydra.barracuda.discRack.data.person.PersonQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queries answered from a partial cache: persons unlimited, at most one disc.
 */
public class PartialCacheTest {

    static Connection conn;

    @BeforeClass
    public static void fill() throws Exception {
        System.setProperty("person.Cache", "partial");
        System.setProperty("Disc.Cache", "partial");
        // One entry is fewer than the two Jazz discs, so droppedDOsAreLoaded must get back a disc
        // that was evicted.
        System.setProperty("Disc.MaxCacheSize", "1");
        conn = Example.createDatabase(QueryTest.PERSONS, QueryTest.DISCS);
    }

    @Test
    public void repeatedQuery() throws Exception {
        PersonQuery first = new PersonQuery();
        first.setQueryLastname("Smith", ">=");
        // Smith, Smithers and the lowercase smyth all sort at or above Smith; Jones sorts below
        // it.
        assertEquals("asmith,bsmithers,dsmyth", logins(first.getDOArray()));
        Example.insert(conn, "INSERT INTO person VALUES (?, ?, ?, ?, ?)",
            new Object[][] {{5, "esmith", "pw5", "Eve", "Smith"}});
        PersonQuery again = new PersonQuery();
        again.setQueryLastname("Smith", ">=");
        // The inserted person 5 also matches, but the repeated query still gives the three cached
        // rows.
        assertEquals("asmith,bsmithers,dsmyth", logins(again.getDOArray()));
        assertSame(first.getDOArray()[0], again.getDOArray()[0]);
        again.reset();
        again.setQueryLastname("Smith", ">=");
        // After reset, the same condition goes to the database, which now also returns person 5.
        again.hitDatabase();
        assertEquals("asmith,bsmithers,dsmyth,esmith", logins(again.getDOArray()));
    }

    @Test
    public void byObjectIdChecksConditions() throws Exception {
        PersonDO ann = person("asmith");
        PersonQuery query = new PersonQuery();
        query.setQueryHandle(ann.getHandle());
        // The handle of person 1 combined with the login of person 2 matches nothing.
        query.setQueryLogin("bsmithers");
        assertEquals(0, query.getDOArray().length);
        query = new PersonQuery();
        query.setQueryHandle(ann.getHandle());
        query.setQueryFirstname("Ann");
        assertSame(ann, query.getNextDO());
    }

    @Test
    public void droppedDOsAreLoaded() throws Exception {
        for (int i = 0; i < 2; i++) {
            DiscQuery query = new DiscQuery();
            query.setQueryGenre("Jazz");
            assertEquals("Blue Train,Kind of Blue", titles(query.getDOArray()));
        }
    }

    @Test
    public void resetDropsObjectId() throws Exception {
        // Reads every person first so that the handle query below can be answered from the cache.
        new PersonQuery().getDOArray();
        PersonQuery query = new PersonQuery();
        query.setQueryHandle(person("asmith").getHandle());
        assertEquals("asmith", logins(query.getDOArray()));
        query.reset();
        query.setQueryLogin("bsmithers");
        assertEquals("bsmithers", logins(query.getDOArray()));
        query.reset();
        // Only the start is checked, because repeatedQuery may already have added person 5 to the
        // table.
        assertTrue(logins(query.getDOArray()).startsWith("asmith,bsmithers,cjones,dsmyth"));
    }
}
