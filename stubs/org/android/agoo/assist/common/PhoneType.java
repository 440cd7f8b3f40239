// Stand-in for the vendor-push assistant's PhoneType: a vendor's name, the key its token is kept under and its operator.
package org.android.agoo.assist.common;

import org.android.agoo.assist.filter.Operator;

public class PhoneType {
    public final String name;
    public final String tokenType;
    public final Operator operator;

    public PhoneType(String name, String tokenType, Operator operator) {
        this.name = name;
        this.tokenType = tokenType;
        this.operator = operator;
    }

    /** Hands the context to the vendor's operator. */
    public void init(android.content.Context context) {
        if (operator != null) {
            operator.setContext(context);
        }
    }

    /** The vendor channel messages come from (its name). */
    public String getMsgSource() {
        return name;
    }
}
