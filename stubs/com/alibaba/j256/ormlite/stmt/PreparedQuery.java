// Stand-in for the bundled ORM's prepared query: a SELECT with its bound arguments.
package com.alibaba.j256.ormlite.stmt;

public class PreparedQuery<T> {
    private final String statement;
    private final String[] arguments;

    PreparedQuery(String statement, String[] arguments) {
        this.statement = statement;
        this.arguments = arguments;
    }

    public String getStatement() {
        return statement;
    }

    public String[] getArguments() {
        return arguments;
    }
}
