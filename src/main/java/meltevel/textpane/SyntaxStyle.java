/*
 * Holds the foreground color, background color and font style for one kind of syntax text. The
 * shorter constructors chain down to the three-argument one, filling in black text, plain style
 * and a fully transparent white background.
 */
package meltevel.textpane;

import java.awt.Color;
import java.awt.Font;

public class SyntaxStyle {

  private Color
    moForeground,
    moBackground;

  /**
   * Takes a java.awt.Font style constant such as Font.PLAIN or Font.BOLD; nothing here checks the
   * value.
   */
  private int miFontStyle;

  /** Style as black text. */
  public SyntaxStyle() { this(Color.BLACK); }

  /** Style as plain text. */
  public SyntaxStyle(Color aoForeground) { this(aoForeground, Font.PLAIN); }

  public SyntaxStyle(Color aoForeground, int aiFontStyle) {
    this(aoForeground, new Color(255, 255, 255, 0), aiFontStyle);
  }
  public SyntaxStyle(Color aoForeground, Color aoBackground, int aiFontStyle) {
    moForeground = aoForeground;
    moBackground = aoBackground;
    miFontStyle = aiFontStyle;
  }

  public void setForeground(Color aoForeground) { moForeground = aoForeground; }
  public Color getForeground() { return moForeground; }

  public void setBackground(Color aoBackground) { moBackground = aoBackground; }
  public Color getBackground() { return moBackground; }

  public void setFontStyle(int aiFontStyle) { miFontStyle = aiFontStyle; }
  public int getFontStyle() { return miFontStyle; }

}
