package com.ali.money.shield.mssdk.app.util.traffic;

import p.PrimaryTrafficStats;
import p.SecondaryTrafficStats;
import p.TertiaryTrafficStats;

/**
 * Traffic stats interface factory.
 */
public class TrafficStatsFactory {

  /**
   * Primary instance of {@link IMssdkTrafficStats}.
   */
  public static PrimaryTrafficStats primaryStats = null;

  /**
   * Secondary instance of {@link IMssdkTrafficStats}.
   */
  public static SecondaryTrafficStats secondaryStats = null;

  /**
   * Tertiary instance of {@link IMssdkTrafficStats}.
   */
  public static TertiaryTrafficStats tertiaryStats = null;

  /**
   * Create IMssdkTrafficStats.
   *
   * @param type Type of the traffic stats implementation.
   * @return
   * <li>0: primaryStats, see {@link PrimaryTrafficStats}.</li>
   * <li>1: secondaryStats, see {@link SecondaryTrafficStats}.</li>
   * <li>2: tertiaryStats, see {@link TertiaryTrafficStats}.</li>
   * <li>Other: primaryStats, see {@link PrimaryTrafficStats}.</li>
   */
  public static IMssdkTrafficStats create(int type) {
    // Each type keeps its own cached instance in a static field, so once a field is set, later
    // calls with that type return the same object.
    switch (type) {
      case 0:
        if (primaryStats == null) {
          primaryStats = new PrimaryTrafficStats();
        }
        return primaryStats;
      case 1:
        if (secondaryStats == null) {
          secondaryStats = new SecondaryTrafficStats();
        }
        return secondaryStats;
      case 2:
        if (tertiaryStats == null) {
          tertiaryStats = new TertiaryTrafficStats();
        }
        return tertiaryStats;
      // Any type other than 0, 1 or 2, negatives included, falls back to the primary instance and
      // shares its cache with type 0.
      default:
        if (primaryStats == null) {
          primaryStats = new PrimaryTrafficStats();
        }
        return primaryStats;
    }
  }
}
