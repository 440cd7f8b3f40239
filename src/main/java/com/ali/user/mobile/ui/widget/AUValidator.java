/*
 * Defines one check: validate tells whether the given input string passes.
 */
package com.ali.user.mobile.ui.widget;

import com.taobao.verify.Verifier;

public interface AUValidator {
	
	public final static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;	
	
    public boolean validate(final String input);
    
}
