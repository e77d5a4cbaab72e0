// Stand-in for the runtime's QueryBuilder, written from its callers in this project.
package com.lutris.dods.builder.generator.query;

import com.lutris.appserver.server.sql.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.enhydra.dods.GenericDO;

/**
 * Builds SELECT select FROM table [WHERE ...] [ORDER BY ...] and runs it as a PreparedStatement.
 * Every value goes into the SQL as a parameter.
 */
public class QueryBuilder {

    private String table;
    private String selectClause;
    private StringBuffer where = new StringBuffer();
    private Vector parms = new Vector();
    private boolean or = false;
    private StringBuffer orderBy = new StringBuffer();
    private int maxRows = 0;
    private PreparedStatement statement = null;
    // The SQL written here is the same for every vendor.
    private String databaseVendor = "Standard";

    private String userStringWildcard = "*";
    private String userStringSingleWildcard = "?";
    private String userStringWildcardEscape = "\\";
    private String userStringSingleWildcardEscape = "\\";
    private boolean userStringAppendWildcard = false;
    private boolean userStringTrim = false;

    public QueryBuilder(String table, String selectClause) {
        this.table = table;
        this.selectClause = selectClause;
    }

    public void setDatabaseVendor(String vendor) {
        databaseVendor = vendor;
    }

    public void setDatabaseVendor() {
        databaseVendor = "Standard";
    }

    public String getSelectClause() {
        return selectClause;
    }

    public void setSelectClause(String newSelectClause) {
        selectClause = newSelectClause;
    }

    /**
     * Joins what comes next to the condition before by AND, or by OR after addWhereOr().
     */
    private void join() {
        if (where.length() > 0 && where.charAt(where.length() - 1) != '(')
            where.append(or ? " OR " : " AND ");
        or = false;
    }

    private void addCondition(String condition, Object value) {
        join();
        where.append(condition);
        parms.add(value);
    }

    /**
     * Adds column op value. X and x match a database search value, U and u a user search value,
     * the capital ones case-sensitive; a data object stands for its object id.
     */
    public void addWhere(String column, Object value, String op) {
        if (value instanceof GenericDO)
            value = ((GenericDO) value).getOId().toBigDecimal();
        if (op.equals("U") || op.equals("u")) {
            value = convertUserSearchValue((String) value);
            op = op.equals("U") ? "X" : "x";
        }
        if (op.equals("X"))
            addCondition(column + " LIKE ? ESCAPE '\\'", value);
        else if (op.equals("x"))
            addMatchClause(column, (String) value);
        else
            addCondition(column + (op.equals("!=") ? " <> " : " " + op + " ") + "?", value);
    }

    /**
     * Adds a case-insensitive match of a database search value.
     */
    public void addMatchClause(String column, String dbSearchValue) {
        addCondition("UPPER(" + column + ") LIKE UPPER(?) ESCAPE '\\'", dbSearchValue);
    }

    public void addWhereOr() {
        or = true;
    }

    public void addWhereOpenParen() {
        join();
        where.append("(");
    }

    public void addWhereCloseParen() {
        where.append(")");
    }

    public void addOrderByColumn(String column, String direction) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(column + " " + direction);
    }

    public void setMaxRows(int newMaxRows) {
        maxRows = newMaxRows;
    }

    /**
     * Drops every where, match and order clause.
     */
    public void reset() {
        where = new StringBuffer();
        parms = new Vector();
        or = false;
        orderBy = new StringBuffer();
    }

    private String getSQL() {
        return "SELECT " + selectClause + " FROM " + table
            + (where.length() > 0 ? " WHERE " + where : "") + orderBy
            + (maxRows > 0 ? " FETCH FIRST " + maxRows + " ROWS ONLY" : "");
    }

    /**
     * The SQL with the parameter values written in.
     */
    public String getSQLwithParms() {
        String[] pieces = (getSQL() + " ").split("\\?");
        StringBuffer sql = new StringBuffer(pieces[0]);
        for (int i = 1; i < pieces.length; i++)
            sql.append("'" + parms.elementAt(i - 1) + "'").append(pieces[i]);
        return sql.toString().trim();
    }

    public ResultSet executeQuery(DBConnection conn) throws SQLException {
        statement = conn.prepareStatement(getSQL());
        for (int i = 0; i < parms.size(); i++)
            statement.setObject(i + 1, parms.elementAt(i));
        return statement.executeQuery();
    }

    public void close() throws SQLException {
        if (statement != null)
            statement.close();
        statement = null;
    }

    /**
     * Turns a user search value into a database search value: the user wildcards become % and _,
     * an escaped user wildcard and a literal % or _ stay literal.
     */
    public String convertUserSearchValue(String userSearchValue) {
        String value = userStringTrim ? userSearchValue.trim() : userSearchValue;
        String[] from = {userStringWildcardEscape + userStringWildcard,
                         userStringSingleWildcardEscape + userStringSingleWildcard,
                         userStringWildcard, userStringSingleWildcard};
        String[] to = {escape(userStringWildcard), escape(userStringSingleWildcard), "%", "_"};
        StringBuffer converted = new StringBuffer();
        int i = 0;
        while (i < value.length()) {
            int k = 0;
            while (k < from.length && !value.startsWith(from[k], i))
                k++;
            if (k < from.length) {
                converted.append(to[k]);
                i += from[k].length();
            } else {
                converted.append(escape(value.substring(i, i + 1)));
                i++;
            }
        }
        if (userStringAppendWildcard)
            converted.append("%");
        return converted.toString();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Whether a database search value holds an unescaped % or _.
     */
    public boolean containsWildcards(String dbSearchValue) {
        for (int i = 0; i < dbSearchValue.length(); i++) {
            char c = dbSearchValue.charAt(i);
            if (c == '\\')
                i++;
            else if (c == '%' || c == '_')
                return true;
        }
        return false;
    }

    /**
     * Answers a condition in memory: two Strings, two booleans or two data objects (by object id)
     * with =, !=, <, <=, > or >=. As in SQL, a condition on a null value never holds.
     */
    public static boolean compare(Object a, Object b, String op) {
        if (a == null || b == null)
            return false;
        int c;
        if (a instanceof GenericDO)
            c = ((GenericDO) a).getOId().toBigDecimal().compareTo(((GenericDO) b).getOId().toBigDecimal());
        else
            c = ((Comparable) a).compareTo(b);
        if (op.equals("="))
            return c == 0;
        if (op.equals("!="))
            return c != 0;
        if (op.equals("<"))
            return c < 0;
        if (op.equals("<="))
            return c <= 0;
        if (op.equals(">"))
            return c > 0;
        return op.equals(">=") && c >= 0;
    }

    public void setUserStringWildcard(String newUserStringWildcard) {
        userStringWildcard = newUserStringWildcard;
    }

    public void setUserStringSingleWildcard(String newUserStringSingleWildcard) {
        userStringSingleWildcard = newUserStringSingleWildcard;
    }

    public void setUserStringWildcardEscape(String newUserStringWildcardEscape) {
        userStringWildcardEscape = newUserStringWildcardEscape;
    }

    public void setUserStringSingleWildcardEscape(String newUserStringSingleWildcardEscape) {
        userStringSingleWildcardEscape = newUserStringSingleWildcardEscape;
    }

    public void setUserStringAppendWildcard(boolean newUserStringAppendWildcard) {
        userStringAppendWildcard = newUserStringAppendWildcard;
    }

    public void setUserStringTrim(boolean newUserStringTrim) {
        userStringTrim = newUserStringTrim;
    }

    public String getUserStringWildcard() {
        return userStringWildcard;
    }

    public String getUserStringSingleWildcard() {
        return userStringSingleWildcard;
    }

    public String getUserStringWildcardEscape() {
        return userStringWildcardEscape;
    }

    public String getUserStringSingleWildcardEscape() {
        return userStringSingleWildcardEscape;
    }

    public boolean getUserStringAppendWildcard() {
        return userStringAppendWildcard;
    }

    public boolean getUserStringTrim() {
        return userStringTrim;
    }
}
