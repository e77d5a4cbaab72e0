// Stand-in for the runtime's QueryException, written from its callers in this project.
package com.lutris.dods.builder.generator.query;

public class QueryException extends Exception {
}
