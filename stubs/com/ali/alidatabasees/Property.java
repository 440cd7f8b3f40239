// Stand-in for the encrypted database SDK's configuration keys.
package com.ali.alidatabasees;

public enum Property {
    Key
}
