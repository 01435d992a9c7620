package meltevel.textpane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
Content area gutter for SyntaxTextPane showing line numbers and divider between gutter and edit area.

@see SyntaxGutterBase
@see SyntaxTextPane
*/
public class SyntaxGutter extends JComponent implements SwingConstants {

  private SyntaxTextPane moTextPane;

  /** Last validated gutter width. */
  private int miGutterWidth;
  /** Length of area before line numbers where gutter can display symbols.  Not implemented. **/
  private int miMarkerAreaWidth;
  /** Length of divider between gutter and edit area. */
  private int miDividerWidth;

  /** Interval of numbered lines to be distinguished with different colors. */
  private int miInterval;

  private int miAlignment;

  private boolean
    mbShowBracketScope,
    mbShowCurrentLine,
    mbShowSelection,
    mbShowLineInterval;

  private Color
    moDividerForeground,
    moDividerBackground,
    moCurrentLineForeground,
    moCurrentLineBackground,
    moSelectionForeground,
    moSelectionBackground,
    moLineIntervalForeground,
    moLineIntervalBackground,
    moBracketScopeForeground,
    moBracketScopeBackground;

  private FontMetrics moFontMetrics;
  private int miLineNumberWidth;

  private Font moLineIntervalFont;
  /** Short for line interval font metrics. */
  private FontMetrics moLineIntervalFontMetrics;
  private int miLineIntervalBaseline;
  /** Width of line numbers in pixels according to the line interval font metrics. */
  private int miLineIntervalLineNumberWidth;

  /**
   * A single Handler takes resize, caret and mouse events from the text pane.
   */
  public SyntaxGutter(SyntaxTextPane aoTextPane) {
    moTextPane = aoTextPane;
    miMarkerAreaWidth = 8;
    miAlignment = RIGHT;

    Handler oHandler = new Handler();
    moTextPane.addComponentListener(oHandler);

    moTextPane.addCaretListener(oHandler);
    moTextPane.addMouseListener(oHandler);
    moTextPane.addMouseMotionListener(oHandler);

    setLineInterval(5);
    setDividerWidth(3);

    setForeground(new Color(128, 128, 128));
    setBackground(new Color(128, 128, 128, 0));
    setBracketScopeForeground(new Color(128, 128, 128));

    setCurrentLineForeground(Color.red);
    setCurrentLineBackground(new Color(255, 0, 0, 64));

    setLineIntervalForeground(Color.black);
    setLineIntervalBackground(new Color(128, 128, 128, 0));

    setDividerBackground(new Color(64, 64, 64, 64));
    setDividerBackground(new Color(64, 64, 64, 64));
    setSelectionForeground(new Color(255, 255, 0, 255));
    setSelectionBackground(new Color(144, 144, 255, 128));

    // Fonts are set last so the width measures are ready before the first layout.
    setFont(new Font("sansserif", Font.PLAIN, 12));
    setLineIntervalFont(new Font("sansserif", Font.BOLD, 12));

    setShowBracketScope(true);
    setShowCurrentLine(true);
    setShowLineInterval(true);
    setShowSelection(true);

  }

  public void setShowBracketScope(boolean abFlag) {
    mbShowBracketScope = abFlag;
    repaint();
  }

  public boolean isShowBracketScope() { return mbShowBracketScope; }

  /** Scope indication symbol color. */
  public void setBracketScopeForeground(Color aoColor) {
    moBracketScopeForeground = aoColor;
    repaint();
  }

  public Color getBracketScopeForeground() { return moBracketScopeForeground; }

  public void setBracketScopeBackground(Color aoColor) {
    moBracketScopeBackground = aoColor;
    repaint();
  }

  public Color getBracketScopeBackground() { return moBracketScopeBackground; }

  public void setShowCurrentLine(boolean abFlag) {
    mbShowCurrentLine = abFlag;
    repaint();
  }

  public boolean isShowCurrentLine() { return mbShowCurrentLine; }

  public void setCurrentLineForeground(Color aoColor) {
    moCurrentLineForeground = aoColor;
    repaint();
  }

  public Color getCurrentLineForeground() { return moCurrentLineForeground; }

  public void setCurrentLineBackground(Color aoColor) {
    moCurrentLineBackground = aoColor;
    repaint();
  }

  public Color getCurrentLineBackground() { return moCurrentLineBackground; }

  public void setShowSelection(boolean abHighlight) { mbShowSelection = abHighlight; }

  public boolean isShowSelection() { return mbShowSelection; }

  public void setSelectionForeground(Color aoColor) { moSelectionForeground = aoColor; }

  public Color getSelectionForeground() { return moSelectionForeground; }

  public void setSelectionBackground(Color aoColor) { moSelectionBackground = aoColor; }

  public Color getSelectionBackground() { return moSelectionBackground; }

  /** Set the nth interval of line at which to paint intervals. */
  public void setLineInterval(int aiInterval) { miInterval = aiInterval; }

  /** Get the nth interval of line at which to paint numbers. */
  public int getLineInterval() { return miInterval; }

  /** Show different colored text in line numbers that fall within setLineInterval. **/
  public void setShowLineInterval(boolean abFlag) {
    mbShowLineInterval = abFlag;
    repaint();
  }

  /** Whether different text color is shown for an interval of line numbers. */
  public boolean isShowLineInterval() { return mbShowLineInterval; }

  /** Set the color of line numbers falling within setLineInterval. **/
  public void setLineIntervalForeground(Color aoColor) {
    moLineIntervalForeground = aoColor;
    repaint();
  }

  /** Get the color of line numbers painted at the interval. **/
  public Color getLineIntervalForeground() { return moLineIntervalForeground; }

  /** Set the background color of line numbers falling within the repeat range. **/
  public void setLineIntervalBackground(Color aoColor) {
    moLineIntervalBackground = aoColor;
    repaint();
  }

  /** Get the background color of line numbers falling within the repeat range. **/
  public Color getLineIntervalBackground() { return moLineIntervalBackground; }

  /**
  Number positioning.
  @see #LEFT
  @see #CENTER
  @see #RIGHT
  @param aiAlignment An SwingConstant value.
  */
  public void setLineNumberAlignment(int aiAlignment) {
    miAlignment = aiAlignment;
    repaint();
  }

  public int getLineNumberAlignment() { return miAlignment; }

  /** Set the width of the space separating the gutter area from the edit area. */
  public void setDividerWidth(int aiWidth) {
    miDividerWidth = aiWidth;
    revalidate();
  }

  /** Returns the width of the space separating the gutter area from the edit area. */
  public int getDividerWidth() { return miDividerWidth; }

  public void setDividerForeground(Color aoColor) {
    moDividerForeground = aoColor;
    repaint();
  }

  /** Get the foreground color of the dividing area. **/
  public Color getDividerForeground() { return moDividerForeground; }

  /** Set the background color of the dividing area. */
  public void setDividerBackground(Color aoColor) {
    moDividerBackground = aoColor;
    repaint();
  }

  /**
  Get the background color of the dividing area.
  */
  public Color getDividerBackground() { return moDividerBackground; }

  /**
   * Minimum equals preferred, so layout never shrinks the gutter below the width its numbers need.
   */
  public Dimension getMinimumSize() { return getPreferredSize(); }

  public Dimension getPreferredSize() {
    // Caches the gutter width that paint uses for the highlight and divider, so paint depends on
    // layout calling this first. Example: marker area 8, number widths 28 and 31, divider 3 give
    // 42.
    miGutterWidth = miMarkerAreaWidth + Math.max(miLineNumberWidth, miLineIntervalLineNumberWidth) + miDividerWidth;
    // Height follows the text pane so the gutter lines up with its rows.
    return new Dimension(miGutterWidth, moTextPane.getSize().height);
  }

  public void setFont(Font aoFont) {
    super.setFont(aoFont);

    moFontMetrics = getFontMetrics(aoFont);
    // TBD cache fixed width digit
    miLineNumberWidth = moFontMetrics.stringWidth("8888");

    revalidate();
  }

  /**
  Font for line numbers at interval.
  @see #setLineInterval
  */
  public void setLineIntervalFont(Font aoFont) {
    moLineIntervalFont = aoFont;

    moLineIntervalFontMetrics = getFontMetrics(aoFont);

    miLineIntervalBaseline = moLineIntervalFontMetrics.getAscent();

    // Interval numbers are bold by default and may be wider, so their width is measured
    // separately.
    miLineIntervalLineNumberWidth = moLineIntervalFontMetrics.stringWidth("8888");

    revalidate();
  }

  public void paint(Graphics aoGraphics) {
    Graphics2D oGraphics = (Graphics2D)aoGraphics;

    // Only text antialiasing is turned on, and only when the text pane uses it.
    if (moTextPane.isAntiAlias()) {
      oGraphics.setRenderingHint(
        RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON
      );
    }

    Rectangle oClip = oGraphics.getClipBounds();
    // No lines or numbers are painted while the document loads, since line data may not be ready
    // yet.
    if (moTextPane.getSyntaxDocument().isLoading()) {
      return;
    }

    int iCaretDotLine = -1, iCaretMarkLine = -1;
    int iSelectionBeginLine = -1, iSelectionEndLine = -1;

    int iLineHeight = moTextPane.getLineHeight();

    // The -1 keeps a clip ending exactly on a line boundary from taking in the next line. Example:
    // line height 16, clip y 20 and height 44 give lines 1 to 3.
    int iFirstLine = oClip.y / iLineHeight;
    int iLastLine = (oClip.y + oClip.height - 1) / iLineHeight;
    int iMaxLine = moTextPane.getLineCount();
    int iCaretDot = moTextPane.getCaret().getDot();
    int iCaretMark = moTextPane.getCaret().getMark();
    // Snaps to the top of the first line, so 20 becomes 16 when the line height is 16.
    int iY = oClip.y - (oClip.y % iLineHeight);
    int iCaretLineIndex = moTextPane.getCaretLineIndex();
    boolean bSelection = iCaretDot != iCaretMark;

    // Line indexes stay -1 unless a selection is shown, so the selection branch below cannot
    // match.
    if (bSelection && mbShowSelection) {
      iCaretDotLine = moTextPane.getLineIndexForOffset(iCaretDot);
      iCaretMarkLine = moTextPane.getLineIndexForOffset(iCaretMark);
      iSelectionBeginLine = Math.min(iCaretDotLine, iCaretMarkLine);
      iSelectionEndLine = Math.max(iCaretDotLine, iCaretMarkLine);

      // A selection ending at the start of a line doesn't include that line.
      if (Math.max(iCaretDot, iCaretMark) == moTextPane.getStartOffsetForLineIndex(iSelectionEndLine)) {
        --iSelectionEndLine;
      }
    }

    Color
      oForeground = getForeground(),
      oBackground = getBackground(),
      oTextColor = oForeground,
      oHighlight = oBackground;

    for (int iLineIndex=iFirstLine; iLineIndex<=iLastLine; ++iLineIndex) {

      // Current line.
      Rectangle oBounds = new Rectangle(0, iY, miGutterWidth - miDividerWidth, iLineHeight);

      boolean bLineInterval = false;

      // An interval of 1 or less is ignored, which also avoids a modulo by zero. Indexes are
      // zero-based, so an interval of 5 marks numbers 5, 10 and 15.
      if (mbShowLineInterval
        && miInterval > 1
        && (iLineIndex + 1) % miInterval == 0) {
        bLineInterval = true;
      }

      // Precedence is current line, then selection, then interval. The current line is only marked
      // when nothing is selected.
      if (mbShowCurrentLine
        && !bSelection
        && iLineIndex == iCaretLineIndex) {

        oTextColor = moCurrentLineForeground;
        oHighlight = moCurrentLineBackground;

      } else if (mbShowSelection
        && bSelection
        && iLineIndex >= iSelectionBeginLine
        & iLineIndex <= iSelectionEndLine) {

        oTextColor = moSelectionForeground;
        oHighlight = moSelectionBackground;

      } else if (bLineInterval) {

        oTextColor = moLineIntervalForeground;
        oHighlight = moLineIntervalBackground;

      } else {

        oTextColor = oForeground;
        oHighlight = oBackground;

      }

      oGraphics.setColor(oHighlight);
      oGraphics.fillRect(oBounds.x, oBounds.y, oBounds.width, oBounds.height);

      if (mbShowBracketScope) {
        int iScopeStart = moTextPane.getBracketLineIndex();
        int iScopeEnd = moTextPane.getOtherBracketLineIndex();
        // A negative index means there is no bracket, so nothing is drawn.
        if (iScopeStart >= 0) {
          // TBI Tab drawing settings.
          oGraphics.setColor(moBracketScopeForeground);
          // A bracket pair on one line draws nothing. Otherwise the three cases draw a bracket in
          // the marker area at x 3 to 7.
          if (iScopeStart != iScopeEnd) {
            // Proper alignment.
            if (iLineIndex == iScopeStart) {
              // Start line: a 4-pixel tick at mid height, then a 2-pixel bar down to the bottom of
              // the line.
              oGraphics.fillRect(3, iY + iLineHeight / 2, 4, 2);
              oGraphics.fillRect(3, iY + (iLineHeight / 2) + 2, 2, iLineHeight - iLineHeight / 2);
            } else if (iLineIndex == iScopeEnd) {
              // End line: a bar from the top down to mid height, then the closing tick.
              oGraphics.fillRect(3, iY, 2, iLineHeight / 2);
              oGraphics.fillRect(3, iY + iLineHeight / 2, 4, 2);
            } else if (iLineIndex > iScopeStart && iLineIndex < iScopeEnd) {
              // Lines strictly between the pair get a full-height bar.
              oGraphics.fillRect(3, iY, 2, iLineHeight);
            }
          }
        }
      }

      int iOffset = 0;
      String sNumber = Integer.toString(iLineIndex+1);
      // Both fonts share the wider width, so plain and interval numbers line up on the same edge.
      int iLineNumberWidth = Math.max(miLineNumberWidth, miLineIntervalLineNumberWidth);
      // Baseline that centers the number vertically within the line height.
      int iBaseline = (int)((moFontMetrics.getAscent() + iLineHeight - moFontMetrics.getDescent()) / 2.0);
      int iStringWidth = moFontMetrics.stringWidth(sNumber);

      oGraphics.setFont(getFont());

      if (bLineInterval) {

        oGraphics.setFont(moLineIntervalFont);
        iStringWidth = moLineIntervalFontMetrics.stringWidth(sNumber);
        // Same vertical centering using the line interval font.
        iBaseline = (int)((moLineIntervalFontMetrics.getAscent() + iLineHeight - moLineIntervalFontMetrics.getDescent()) / 2.0);

      }

      switch (miAlignment) {
        case CENTER:
          iOffset = (iLineNumberWidth - iStringWidth) / 2;
          break;
        case RIGHT:
          // Example: width 31 and string width 14 give an offset of 17, which right-aligns the
          // number.
          iOffset = iLineNumberWidth - iStringWidth;
          break;
        case LEFT:
        default:
          iOffset = 0;
          break;
      }

      // Don't print number lines below real content.
      // TBI Could sometimes require when deleting text that extends
      //   below visible content.
      if (iLineIndex < iMaxLine) {
        oGraphics.setColor(oTextColor);
        oGraphics.drawString(sNumber, miMarkerAreaWidth + iOffset, iY + iBaseline);
      }

      iY += iLineHeight;

    }

    // The divider is drawn only when the clip reaches the divider strip. A null background turns
    // it off.
    if (moDividerBackground != null
      && oClip.x + oClip.width > miGutterWidth - miDividerWidth) {

      oGraphics.setColor(moDividerBackground);
      // Fills only the clip's vertical span, beside the line highlights, which stop at the
      // divider.
      oGraphics.fillRect(miGutterWidth - miDividerWidth, oClip.y, miDividerWidth, oClip.height);
    }

  }

  // *********************************************************
  // INNER CLASSES
  // *********************************************************
  /**
  Listeners register on SyntaxTextPane using only one Handler.
  */
  private class Handler extends ComponentAdapter implements CaretListener, MouseListener, MouseMotionListener {

    /**
     * The gutter's preferred height tracks the text pane, so a resize needs a new layout.
     */
    public void componentResized(ComponentEvent aoEvent) {
      revalidate();
    }

    // CaretListener
    public void caretUpdate(CaretEvent aoEvent) {

      // Caret moves change the current line and selection marks.
      repaint();

    }

    // MouseListener
    public void mouseClicked(MouseEvent aoEvent) {}
    public void mouseEntered(MouseEvent aoEvent) {}
    public void mouseExited(MouseEvent aoEvent) {}
    /**
     * Pressing, releasing and dragging can change the selection, so the gutter repaints.
     */
    public void mousePressed(MouseEvent aoEvent) { repaint(); }
    public void mouseReleased(MouseEvent aoEvent) { repaint(); }

    // MouseMotionListener
    public void mouseDragged(MouseEvent aoEvent) { repaint(); }
    public void mouseMoved(MouseEvent aoEvent) {}

  }

}
