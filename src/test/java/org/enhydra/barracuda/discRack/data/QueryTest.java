/*
 * Checks PersonQuery and DiscQuery with no cache, on four persons and four discs loaded once for
 * the class. PERSONS, DISCS and the helpers logins, titles and person are shared with the two
 * cache tests, which load the same rows, so the expected strings carry over between them. Each
 * result is joined into a comma-separated string, so one assertion checks both which rows came
 * back and their order.
 */
package org.enhydra.barracuda.discRack.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lutris.appserver.server.sql.ObjectId;
import com.lutris.appserver.server.sql.ObjectIdException;
import com.lutris.dods.builder.generator.query.DataObjectException;
import com.lutris.dods.builder.generator.query.NonUniqueQueryException;

import java.sql.SQLException;

import org.enhydra.barracuda.discRack.Example;
import org.enhydra.barracuda.discRack.data.disc.DiscDO;
import org.enhydra.barracuda.discRack.data.disc.DiscQuery;
import org.enhydra.barracuda.discRack.data.person.PersonDO;
import org.enhydra.barracuda.discRack.data.person.PersonQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What PersonQuery and DiscQuery do without a cache, on the rows below.
 */
public class QueryTest {

    /**
     * The columns are oid, login, password, first name and last name; person 4's lowercase last
     * name separates case-sensitive from case-insensitive matches and sorts after the capitalized
     * names.
     */
    static final Object[][] PERSONS = {
        {1, "asmith", "pw1", "Ann", "Smith"},
        {2, "bsmithers", "pw2", "Bob", "Smithers"},
        {3, "cjones", "pw3", "Carl", "Jones"},
        {4, "dsmyth", "pw4", "Dora", "smyth"}};
    /**
     * The columns are oid, title, artist, genre, owner oid and liked; person 1 owns discs 1 and 2.
     */
    static final Object[][] DISCS = {
        {1, "Abbey Road", "Beatles", "Rock", 1, true},
        {2, "Blue Train", "Coltrane", "Jazz", 1, false},
        {3, "Kind of Blue", "Davis", "Jazz", 2, true},
        {4, "Nevermind", "Nirvana", "Rock", 3, false}};

    @BeforeClass
    public static void fill() throws Exception {
        Example.createDatabase(PERSONS, DISCS);
    }

    /**
     * Joins the logins with commas in array order; an empty array gives an empty string.
     */
    static String logins(PersonDO[] DOs) {
        String s = "";
        for (int i = 0; i < DOs.length; i++)
            s += (i > 0 ? "," : "") + DOs[i].getLogin();
        return s;
    }

    static String titles(DiscDO[] DOs) {
        String s = "";
        for (int i = 0; i < DOs.length; i++)
            s += (i > 0 ? "," : "") + DOs[i].getTitle();
        return s;
    }

    /**
     * The person with this login, or null when there is none.
     */
    static PersonDO person(String login) throws Exception {
        PersonQuery query = new PersonQuery();
        query.setQueryLogin(login);
        return query.getNextDO();
    }

    @Test
    public void fieldQuery() throws Exception {
        // Each case holds an operator, a last name and the expected logins. Comparisons are
        // case-sensitive, so > Smithers finds only smyth. X and U, with % or *, match
        // case-sensitively, while x and u ignore case and so also find smyth.
        String[][] cases = {
            {"=", "Smith", "asmith"},
            {"!=", "Smith", "bsmithers,cjones,dsmyth"},
            {"<", "Smithers", "asmith,cjones"},
            {"<=", "Smithers", "asmith,bsmithers,cjones"},
            {">", "Smithers", "dsmyth"},
            {">=", "Smithers", "bsmithers,dsmyth"},
            {"X", "Sm%", "asmith,bsmithers"},
            {"x", "sm%", "asmith,bsmithers,dsmyth"},
            {"U", "Sm*", "asmith,bsmithers"},
            {"u", "sm*", "asmith,bsmithers,dsmyth"}};
        for (int i = 0; i < cases.length; i++) {
            PersonQuery query = new PersonQuery();
            query.setQueryLastname(cases[i][1], cases[i][0]);
            // The operator is the assertion message, which names the failing case.
            assertEquals(cases[i][0], cases[i][2], logins(query.getDOArray()));
        }
        PersonQuery query = new PersonQuery();
        query.setQueryFirstname("Carl");
        query.setQueryPassword("pw3");
        query.setQueryLogin("cjones");
        assertEquals("cjones", logins(query.getDOArray()));

        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Jazz");
        discs.setQueryArtist("Beatles", "!=");
        // getNextDO walks the result one row at a time and gives null after the last.
        assertEquals("Blue Train", discs.getNextDO().getTitle());
        assertEquals("Kind of Blue", discs.getNextDO().getTitle());
        assertNull(discs.getNextDO());
        discs = new DiscQuery();
        discs.setQueryTitle("Revolver");
        assertEquals(0, discs.getDOArray().length);
    }

    @Test
    public void discsOfOwnerAndLiked() throws Exception {
        DiscQuery owned = new DiscQuery();
        // Matched on the person's oid; getOwner loads that person back by its handle.
        owned.setQueryOwner(person("asmith"));
        assertEquals("Abbey Road,Blue Train", titles(owned.getDOArray()));
        assertEquals("asmith", owned.getDOArray()[0].getOwner().getLogin());
        DiscQuery liked = new DiscQuery();
        liked.setQueryIsLiked(true);
        assertEquals("Abbey Road,Kind of Blue", titles(liked.getDOArray()));
    }

    @Test
    public void userSearch() throws Exception {
        // User patterns take * for any run of characters and ? for one character, and they ignore
        // case, so Sm?th finds Smith and smyth; Smith with no wildcard does not find Smithers.
        String[][] lastnames = {{"Sm*", "asmith,bsmithers,dsmyth"}, {"Sm?th", "asmith,dsmyth"}, {"Smith", "asmith"}};
        for (int i = 0; i < lastnames.length; i++) {
            PersonQuery query = new PersonQuery();
            query.setUserMatchLastname(lastnames[i][0]);
            assertEquals(lastnames[i][0], lastnames[i][1], logins(query.getDOArray()));
        }
        PersonQuery query = new PersonQuery();
        // DBMatch takes the database's own syntax, where _ stands for one character.
        query.setDBMatchFirstname("_arl");
        query.setUserMatchLogin("c*");
        query.setUserMatchPassword("pw?");
        assertEquals("cjones", logins(query.getDOArray()));

        DiscQuery discs = new DiscQuery();
        // With # and . as the user wildcards, #blue matches disc 3's title regardless of case and
        // Dav.s matches its artist.
        discs.setUserStringWildcard("#");
        discs.setUserStringSingleWildcard(".");
        discs.setUserMatchTitle("#blue");
        discs.setUserMatchArtist("Dav.s");
        assertEquals("Kind of Blue", titles(discs.getDOArray()));
        discs = new DiscQuery();
        // The value is trimmed to ja and a trailing wildcard is appended, so it matches the genre
        // of both Jazz discs.
        discs.setUserStringTrim(true);
        discs.setUserStringAppendWildcard(true);
        discs.setUserMatchGenre(" ja ");
        assertEquals("Blue Train,Kind of Blue", titles(discs.getDOArray()));
        discs = new DiscQuery();
        // Without wildcards, a DBMatch value works like equality, so only disc 4 matches all
        // three.
        discs.setDBMatchTitle("Nevermind");
        discs.setDBMatchArtist("N%");
        discs.setDBMatchGenre("Rock");
        assertEquals("Nevermind", titles(discs.getDOArray()));

        // escaped user wildcards stay literal, as do the database's own
        assertEquals("a*b_c\\%\\_", query.convertUserSearchValue("a\\*b?c%_"));
        // In the assertion above, the escaped * stays a literal *, ? becomes _, and the database's
        // own % and _ gain a backslash; here ! serves as both escapes, so the escaped wildcards
        // come back as literal characters.
        discs.setUserStringWildcardEscape("!");
        discs.setUserStringSingleWildcardEscape("!");
        assertEquals("a*b?", discs.convertUserSearchValue("a!*b!?"));
        // A bare _ counts as a wildcard, but a backslash-escaped % or _ does not.
        assertTrue(query.containsWildcards("a_b"));
        assertFalse(discs.containsWildcards("a\\%b\\_"));
    }

    @Test
    public void sort() throws Exception {
        DiscQuery discs = new DiscQuery();
        discs.addOrderByGenre();
        // Genre ascending, then title descending within each genre: Jazz gives discs 3 then 2, and
        // Rock gives 4 then 1.
        discs.addOrderByTitle(false);
        assertEquals("Kind of Blue,Blue Train,Nevermind,Abbey Road", titles(discs.getDOArray()));
        discs = new DiscQuery();
        // true sorts ascending, which puts the unliked discs first; within each group the higher
        // owner oid comes first, so the order is 4, 2, 3, 1, and artist never has to break a tie.
        discs.addOrderByIsLiked(true);
        discs.addOrderByOwner(false);
        discs.addOrderByArtist();
        assertEquals("Nevermind,Blue Train,Kind of Blue,Abbey Road", titles(discs.getDOArray()));
        PersonQuery persons = new PersonQuery();
        persons.addOrderByFirstname(false);
        assertEquals("dsmyth,cjones,bsmithers,asmith", logins(persons.getDOArray()));
        persons = new PersonQuery();
        // The passwords are all distinct, so the login order never decides.
        persons.addOrderByPassword(false);
        persons.addOrderByLogin();
        assertEquals("dsmyth,cjones,bsmithers,asmith", logins(persons.getDOArray()));
    }

    @Test
    public void byObjectId() throws Exception {
        PersonQuery persons = new PersonQuery();
        persons.setQueryHandle("2");
        assertEquals("bsmithers", logins(persons.getDOArray()));
        // three different ids: no person has them all
        persons = new PersonQuery();
        // Each call adds one more condition that must also hold, and no row has three oids.
        persons.setQueryOId(new ObjectId("1"));
        persons.setQueryOId(new ObjectId("2"));
        persons.setQueryOId(new ObjectId("3"));
        assertEquals(0, persons.getDOArray().length);
        DiscQuery discs = new DiscQuery();
        discs.setQueryOId(new ObjectId("3"));
        assertEquals("Kind of Blue", titles(discs.getDOArray()));
        try {
            // setQueryHandle itself refuses a handle that is not a number.
            new DiscQuery().setQueryHandle("three");
            fail();
        } catch (ObjectIdException e) {
        }
    }

    @Test
    public void count() throws Exception {
        assertEquals(4, new PersonQuery().getCount());
        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Jazz");
        assertEquals(2, discs.getCount());
        // getCount obeys the database limit and gives 1, while selectCount ignores it and still
        // gives the 2 Jazz discs.
        discs.setDatabaseLimit(1);
        assertEquals(1, discs.getCount());
        assertEquals(2, discs.selectCount());
        // a count that fails (H2 refuses an ordered COUNT(*)) leaves the query runnable
        PersonQuery persons = new PersonQuery();
        // Both queries carry an ORDER BY, which makes their count fail, yet afterwards they still
        // return their rows.
        persons.addOrderByLogin(false);
        discs = new DiscQuery();
        discs.addOrderByTitle();
        try {
            persons.getCount();
            fail();
        } catch (SQLException e) {
        }
        try {
            discs.getCount();
            fail();
        } catch (SQLException e) {
        }
        assertEquals("dsmyth,cjones,bsmithers,asmith", logins(persons.getDOArray()));
        assertEquals(4, discs.getDOArray().length);
    }

    @Test
    public void paging() throws Exception {
        PersonQuery persons = new PersonQuery();
        // Skipping one and taking two returns persons 2 and 3; a fourth row remains, so the limit
        // is exceeded.
        persons.setReadSkip(1);
        persons.setDatabaseLimit(2);
        assertEquals("bsmithers,cjones", logins(persons.getDOArray()));
        assertTrue(persons.getDatabaseLimitExceeded());
        persons = new PersonQuery();
        // A limit equal to the four rows is not exceeded.
        persons.setDatabaseLimit(4);
        persons.getDOArray();
        assertFalse(persons.getDatabaseLimitExceeded());
        persons = new PersonQuery();
        persons.setMaxRows(1);
        assertEquals("asmith", logins(persons.getDOArray()));
        DiscQuery discs = new DiscQuery();
        // Skipping two discs and taking one gives disc 3, and disc 4 remains beyond the limit.
        discs.setUnique(true);
        discs.setReadSkip(2);
        discs.setDatabaseLimit(1);
        assertEquals("Kind of Blue", titles(discs.getDOArray()));
        assertTrue(discs.getDatabaseLimitExceeded());
    }

    @Test
    public void requireUniqueInstance() throws Exception {
        PersonQuery persons = new PersonQuery();
        persons.setQueryLogin("asmith");
        // One matching person passes; the two Jazz discs below make getDOArray throw
        // NonUniqueQueryException.
        persons.requireUniqueInstance();
        assertEquals("asmith", logins(persons.getDOArray()));
        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Jazz");
        discs.requireUniqueInstance();
        try {
            discs.getDOArray();
            fail();
        } catch (NonUniqueQueryException e) {
        }
    }

    @Test
    public void combinedConditions() throws Exception {
        PersonQuery persons = new PersonQuery();
        persons.setQueryLogin("asmith");
        // or() joins the next condition to the previous one with OR instead of AND.
        persons.or();
        persons.setQueryLogin("cjones");
        assertEquals("asmith,cjones", logins(persons.getDOArray()));
        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Jazz");
        // The conditions are Jazz, liked or owned by person 1, and an artist other than disc 3's:
        // disc 2 passes through its owner, while disc 3 is liked but is dropped by the artist
        // condition.
        discs.openParen();
        discs.setQueryIsLiked(true);
        discs.or();
        discs.setQueryOwner(person("asmith"));
        discs.closeParen();
        discs.getQueryBuilder().addWhere(DiscDO.Artist, "Davis", "!=");
        assertEquals("Blue Train", titles(discs.getDOArray()));
        persons = new PersonQuery();
        persons.openParen();
        // A condition added directly to the QueryBuilder between the parentheses, on its
        // table-qualified column name.
        persons.getQueryBuilder().addWhere(PersonDO.Firstname, "Dora", "=");
        persons.closeParen();
        assertEquals("dsmyth", logins(persons.getDOArray()));
    }

    @Test
    public void logicalDatabase() throws Exception {
        PersonQuery persons = new PersonQuery();
        assertEquals("discRack", persons.getLogicalDatabase());
        // The logical database name stays discRack after setLogicalDatabase, and the query still
        // reads all four discs.
        persons.setLogicalDatabase("archive");
        assertEquals("discRack", persons.getLogicalDatabase());
        DiscQuery discs = new DiscQuery();
        discs.setLogicalDatabase("archive");
        assertEquals("discRack", discs.getLogicalDatabase());
        assertEquals(4, discs.getDOArray().length);
    }

    @Test
    public void reset() throws Exception {
        PersonQuery persons = new PersonQuery();
        persons.setQueryLogin("asmith");
        assertEquals("asmith", logins(persons.getDOArray()));
        // reset drops the login condition, so all four persons come back.
        persons.reset();
        assertEquals("asmith,bsmithers,cjones,dsmyth", logins(persons.getDOArray()));
        DiscQuery discs = new DiscQuery();
        discs.setQueryGenre("Rock");
        assertEquals(2, discs.getDOArray().length);
        discs.reset();
        discs.setQueryGenre("Jazz");
        assertEquals("Blue Train,Kind of Blue", titles(discs.getDOArray()));
    }

    @Test
    public void failures() throws Exception {
        PersonQuery persons = new PersonQuery();
        // An unknown column makes the query fail, wrapped in a DataObjectException whose cause is
        // the SQLException.
        persons.getQueryBuilder().addWhere("person.age", "3", "=");
        try {
            persons.getDOArray();
            fail();
        } catch (DataObjectException e) {
            assertEquals("Data Object Error", e.getMessage());
            assertTrue(e.getCause() instanceof SQLException);
        }
        DiscQuery discs = new DiscQuery();
        // An unknown order column fails the same way, here on the first getNextDO.
        discs.getQueryBuilder().addOrderByColumn("rating", "ASC");
        try {
            discs.getNextDO();
            fail();
        } catch (DataObjectException e) {
            assertEquals("Data Object Error", e.getMessage());
        }
        try {
            // Both query classes refuse a null passed to next with ObjectIdException.
            persons.next(null);
            fail();
        } catch (ObjectIdException e) {
        }
        try {
            discs.next(null);
            fail();
        } catch (ObjectIdException e) {
        }
    }
}
