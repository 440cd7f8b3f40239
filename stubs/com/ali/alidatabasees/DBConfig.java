// Stand-in for the encrypted database SDK's configuration: the database file's path and its properties (the key is kept
// only: the stand-in database is not encrypted).
package com.ali.alidatabasees;

import java.util.EnumMap;
import java.util.Map;

public class DBConfig {
    final String path;
    private final Map<Property, String> properties = new EnumMap<>(Property.class);

    public DBConfig(String path) {
        this.path = path;
    }

    public void setProperty(Property property, String value) {
        properties.put(property, value);
    }
}
