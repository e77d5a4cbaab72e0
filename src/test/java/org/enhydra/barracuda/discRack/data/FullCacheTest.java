/*
 * Sets both tables' caches to full before either DO class loads, then checks that answers from
 * memory match the uncached results in QueryTest. A disc inserted with plain JDBC partway through
 * separates the two sources. Answers from the cache leave that disc out, while the pattern queries
 * and the ordered query return it. Handle lookups for missing ids give empty arrays.
 */
package org.enhydra.barracuda.discRack.data;

import static org.enhydra.barracuda.discRack.data.QueryTest.logins;
import static org.enhydra.barracuda.discRack.data.QueryTest.person;
import static org.enhydra.barracuda.discRack.data.QueryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.enhydra.barracuda.discRack.Example;
import org.enhydra.barracuda.discRack.data.disc.DiscQuery;
import org.enhydra.barracuda.discRack.data.person.PersonQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queries answered from full caches, filled with both tables when their classes load.
 */
public class FullCacheTest {

    static Connection conn;

    @BeforeClass
    public static void fill() throws Exception {
        // Set before any query touches PersonDO or DiscDO, whose static initializers create and
        // fill the caches once.
        System.setProperty("person.Cache", "full");
        System.setProperty("Disc.Cache", "full");
        conn = Example.createDatabase(QueryTest.PERSONS, QueryTest.DISCS);
    }

    @Test
    public void answeredInMemory() throws Exception {
        PersonQuery persons = new PersonQuery();
        // Smith and Jones sort before Smithers, while smyth, which starts in lowercase, sorts
        // after it.
        persons.setQueryLastname("Smithers", "<");
        assertEquals("asmith,cjones", logins(persons.getDOArray()));
        // a row that the caches don't hold: only the database gives it
        Example.insert(conn, "INSERT INTO Disc VALUES (?, ?, ?, ?, ?, ?)",
            new Object[][] {{5, "Giant Steps", "Coltrane", "Jazz", 2, true}});
        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Jazz");
        // The new disc 5 is also Jazz but is not returned.
        assertEquals("Blue Train,Kind of Blue", titles(discs.getDOArray()));
        discs = new DiscQuery();
        discs.setQueryOwner(person("bsmithers"));
        assertEquals("Kind of Blue", titles(discs.getDOArray()));
        discs = new DiscQuery();
        discs.setQueryIsLiked(true);
        // The liked discs returned are 1 and 3; skipping one leaves disc 3.
        discs.setReadSkip(1);
        assertEquals("Kind of Blue", titles(discs.getDOArray()));
        persons = new PersonQuery();
        persons.setReadSkip(1);
        // Skipping one and taking two of the four persons gives persons 2 and 3, and the limit
        // counts as exceeded because a fourth row remains.
        persons.setDatabaseLimit(2);
        assertEquals("bsmithers,cjones", logins(persons.getDOArray()));
        assertTrue(persons.getDatabaseLimitExceeded());
        discs = new DiscQuery();
        discs.setDatabaseLimit(1);
        assertEquals("Abbey Road", titles(discs.getDOArray()));
        assertTrue(discs.getDatabaseLimitExceeded());

        // Each pair is an operator and a title pattern: X takes the database's % wildcard and U
        // the user's *, and their lowercase forms ignore case; every case expects the new disc 5.
        String[][] matches = {{"X", "Giant%"}, {"x", "giant%"}, {"U", "Giant*"}, {"u", "giant*"}};
        for (int i = 0; i < matches.length; i++) {
            discs = new DiscQuery();
            discs.setQueryTitle(matches[i][1], matches[i][0]);
            assertEquals(matches[i][0], "Giant Steps", titles(discs.getDOArray()));
        }
        discs = new DiscQuery();
        discs.setQueryArtist("Coltrane");
        // false sorts descending, so disc 5 comes before disc 2.
        discs.addOrderByTitle(false);
        assertEquals("Giant Steps,Blue Train", titles(discs.getDOArray()));
    }

    @Test
    public void byObjectId() throws Exception {
        PersonQuery persons = new PersonQuery();
        persons.setQueryHandle("2");
        assertEquals("bsmithers", logins(persons.getDOArray()));
        persons = new PersonQuery();
        // A missing id gives an empty array for either table, not null.
        persons.setQueryHandle("99");
        assertEquals(0, persons.getDOArray().length);
        DiscQuery discs = new DiscQuery();
        discs.setQueryHandle("99");
        assertEquals(0, discs.getDOArray().length);
    }
}
