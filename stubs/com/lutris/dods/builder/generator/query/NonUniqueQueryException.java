// Stand-in for the runtime's NonUniqueQueryException, written from its callers in this project.
package com.lutris.dods.builder.generator.query;

public class NonUniqueQueryException extends DataObjectException {

    public NonUniqueQueryException(String message) {
        super(message);
    }
}
