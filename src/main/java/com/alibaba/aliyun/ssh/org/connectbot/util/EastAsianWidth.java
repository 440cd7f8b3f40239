/*
 * Fills a byte array with East Asian width classes for a run of characters, using one of two
 * lazily built singletons. getInstance picks PreFroyo when PreferenceConstants.PRE_FROYO is set,
 * and FroyoAndBeyond otherwise. PreFroyo measures pixel widths with a Paint and compares each one
 * to a standard cell width, while FroyoAndBeyond asks AndroidCharacter directly.
 */
package com.alibaba.aliyun.ssh.org.connectbot.util;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.text.AndroidCharacter;

public abstract class EastAsianWidth
{
  public static EastAsianWidth getInstance()
  {
    if (PreferenceConstants.PRE_FROYO) {
      return PreFroyo.Holder.instance();
    }
    return FroyoAndBeyond.Holder.instance();
  }
  
  /**
   * Both implementations treat the third int as an end position: classes for the characters from
   * index up to it are written to the byte array from offset 0, so index 2 and end 10 fill eight
   * entries.
   */
  public abstract void measure(char[] paramArrayOfChar, int paramInt1, int paramInt2, byte[] paramArrayOfByte, Paint paramPaint, int paramInt3);
  
  @TargetApi(8)
  public static class FroyoAndBeyond
    extends EastAsianWidth
  {
    public FroyoAndBeyond(FroyoConstructorMarker marker)
    {
      this();
    }
    
    private FroyoAndBeyond() {}
    
    @Override
    public void measure(char[] text, int index, int count, byte[] chars, Paint paint, int standardWidth)
    {
      AndroidCharacter.getEastAsianWidths(text, index, count - index, chars);
    }
    
    public static class Holder
    {
      private static final EastAsianWidth.FroyoAndBeyond INSTANCE = new EastAsianWidth.FroyoAndBeyond(null);
      
      private Holder() {}
      
      public static EastAsianWidth.FroyoAndBeyond instance()
      {
        return INSTANCE;
      }
    }
  }
  
  public static class PreFroyo
    extends EastAsianWidth
  {
    private static final int BUFFER_SIZE = 4096;
    private float[] buf = new float[4096];
    
    public PreFroyo(PreFroyoConstructorMarker marker)
    {
      this();
    }
    
    private PreFroyo() {}
    
    @Override
    public void measure(char[] text, int index, int count, byte[] chars, Paint paint, int standardWidth)
    {
      paint.getTextWidths(text, index, count, this.buf);
      count -= index;
      // 4 / 5 对应 AndroidCharacter.EAST_ASIAN_WIDTH_NARROW / EAST_ASIAN_WIDTH_WIDE
      for (int i = 0; i < count; i++)
      {
        // Widths are truncated to int before the comparison, so with standardWidth 8 a glyph 8.6
        // px wide counts as narrow and a 16 px glyph counts as wide.
        chars[i] = (byte) ((int) this.buf[i] == standardWidth ? 4 : 5);
      }
    }
    
    public static class Holder
    {
      private static final EastAsianWidth.PreFroyo INSTANCE = new EastAsianWidth.PreFroyo(null);
      
      private Holder() {}
      
      public static EastAsianWidth.PreFroyo instance()
      {
        return INSTANCE;
      }
    }
  }
}
