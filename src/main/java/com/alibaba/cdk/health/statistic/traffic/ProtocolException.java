/*
 * Unchecked exception whose two constructors pass straight to RuntimeException.
 */
package com.alibaba.cdk.health.statistic.traffic;

public class ProtocolException extends RuntimeException {
  public ProtocolException() {
    super();
  }

  public ProtocolException(String s) {
    super(s);
  }
}
