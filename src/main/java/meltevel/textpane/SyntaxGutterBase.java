/*
 * Paints a plain panel filled with the divider background color of the SyntaxGutter it was given.
 */
package meltevel.textpane;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class SyntaxGutterBase extends JComponent implements SwingConstants {

  private SyntaxGutter moGutter;

  public SyntaxGutterBase(SyntaxGutter aoGutter) {
    moGutter = aoGutter;
  }

  public void paint(Graphics aoGraphics) {
    Rectangle oBounds = getBounds();
    aoGraphics.setColor(moGutter.getDividerBackground());
    // Uses only the width and height of getBounds, since painting is in local coordinates.
    aoGraphics.fillRect(0, 0, oBounds.width, oBounds.height);
  }

}
