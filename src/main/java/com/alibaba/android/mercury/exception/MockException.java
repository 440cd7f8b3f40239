/*
 * Unchecked exception carrying only a message, passed straight to RuntimeException.
 */
package com.alibaba.android.mercury.exception;

@SuppressWarnings("serial")
public class MockException extends RuntimeException
{
    public MockException(String msg)
    {
        super(msg);
    }
}
