/*
 * Plain holder for one attack record's result, timing, type, blocked count and peak QPS values.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

public class AttackEntity {

  public int Result;
  public long BegTime;
  public int Duration;

  public long StartTime;
  public long EndTime;
  public boolean AttackFinished;
  public String AttackType;

  public long BlockedCount;
  public long MaxQps;
}
