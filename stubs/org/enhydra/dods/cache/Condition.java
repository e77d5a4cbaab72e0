// Stand-in for the runtime's Condition, written from its callers in this project.
package org.enhydra.dods.cache;

/**
 * One condition of a query: the attribute with this index compared to a value.
 */
public class Condition {

    int index;
    Object value;
    String op;

    public Condition(int index, Object value, String op) {
        this.index = index;
        this.value = value;
        this.op = op;
    }
}
