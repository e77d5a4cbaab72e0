/*
 * Creates the schema from the default database's JDBC settings, loads the given person and disc
 * rows with plain JDBC, and in main reads them back through the query classes. createDatabase has
 * to run before any query, because the tables exist only after its script runs. It returns the
 * open connection so that callers can insert more rows later, as the cache tests do. main finds
 * one person by exact login, then persons by a user wildcard on the last name, then that person's
 * discs sorted by title, and finally the number of liked discs.
 */
package org.enhydra.barracuda.discRack;

import com.lutris.appserver.server.sql.DatabaseManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.enhydra.barracuda.discRack.data.disc.DiscDO;
import org.enhydra.barracuda.discRack.data.disc.DiscQuery;
import org.enhydra.barracuda.discRack.data.person.PersonDO;
import org.enhydra.barracuda.discRack.data.person.PersonQuery;
import org.enhydra.dods.DODS;

/**
 * Creates the tables in the default database, inserts a few persons and discs, then finds them
 * with PersonQuery and DiscQuery.
 */
public class Example {

    /**
     * Creates the tables from the shipped schema and inserts the rows, with plain JDBC.
     */
    public static Connection createDatabase(Object[][] persons, Object[][] discs) throws SQLException {
        DatabaseManager manager = DODS.getDatabaseManager();
        String db = manager.getDefaultDB();
        Connection conn = DriverManager.getConnection(manager.getSetting(db + ".Url"),
            manager.getSetting(db + ".User"), manager.getSetting(db + ".Password"));
        // RUNSCRIPT FROM with a classpath: location is H2 syntax; the script creates the person
        // and Disc tables that the inserts below need.
        conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/discRack.sql'");
        insert(conn, "INSERT INTO person VALUES (?, ?, ?, ?, ?)", persons);
        insert(conn, "INSERT INTO Disc VALUES (?, ?, ?, ?, ?, ?)", discs);
        return conn;
    }

    /**
     * Binds each row's values by position, element j to parameter j + 1 because JDBC counts from
     * one, and runs one update per row; each row must list its values in the table's column order,
     * and an empty rows array inserts nothing.
     */
    public static void insert(Connection conn, String sql, Object[][] rows) throws SQLException {
        PreparedStatement insert = conn.prepareStatement(sql);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++)
                insert.setObject(j + 1, rows[i][j]);
            insert.executeUpdate();
        }
    }

    public static void main(String[] args) throws Exception {
        createDatabase(new Object[][] {
            {1, "jsmith", "secret", "John", "Smith"},
            {2, "asmithers", "hidden", "Anna", "Smithers"},
            {3, "bjones", "private", "Bob", "Jones"}},
          new Object[][] {
            {1, "Kind of Blue", "Miles Davis", "Jazz", 1, true},
            {2, "Abbey Road", "The Beatles", "Rock", 1, false},
            {3, "Blue Train", "John Coltrane", "Jazz", 1, true},
            {4, "Nevermind", "Nirvana", "Rock", 3, true}});

        PersonQuery byLogin = new PersonQuery();
        byLogin.setQueryLogin("jsmith");
        PersonDO john = byLogin.getNextDO();
        System.out.println("login jsmith: " + john.getFirstname() + " " + john.getLastname());

        PersonQuery search = new PersonQuery();
        search.setUserMatchLastname("Sm*");
        PersonDO[] persons = search.getDOArray();
        for (int i = 0; i < persons.length; i++)
            System.out.println("lastname Sm*: " + persons[i].getLogin() + " " + persons[i].getLastname());

        DiscQuery owned = new DiscQuery();
        // Discs are matched on their owner column, which holds the person's oid; person 1 owns
        // discs 1, 2 and 3 here.
        owned.setQueryOwner(john);
        owned.addOrderByTitle();
        DiscDO[] discs = owned.getDOArray();
        for (int i = 0; i < discs.length; i++)
            System.out.println("disc of jsmith: " + discs[i].getTitle() + " by " + discs[i].getArtist());

        DiscQuery liked = new DiscQuery();
        liked.setQueryIsLiked(true);
        // Three of the four discs above have true in their last column, so this prints 3.
        System.out.println("liked discs: " + liked.getCount());
    }
}
