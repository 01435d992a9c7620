package meltevel.textpane;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

/**
Text pane over a SyntaxDocument whose lines are one row each, for SyntaxGutter to number.

@see SyntaxGutter
@see SyntaxDocument
*/
public class SyntaxTextPane extends JTextPane {

  /**
   * Off until set, so text paints without antialiasing by default.
   */
  private boolean mbAntiAlias;

  /** Lines of the bracket pair at the caret, found when the caret moves; -1 when there is none. */
  private int
    miBracketLineIndex = -1,
    miOtherBracketLineIndex = -1;

  /**
   * Side margins stay, but the first row starts at the top edge, so line N is at N line heights.
   */
  public SyntaxTextPane() {
    super(new SyntaxDocument());
    setMargin(new Insets(0, 3, 0, 3));
  }

  public SyntaxDocument getSyntaxDocument() { return (SyntaxDocument)getDocument(); }

  /** Set whether the pane and its gutter paint text antialiased. */
  public void setAntiAlias(boolean abFlag) {
    mbAntiAlias = abFlag;
    repaint();
  }

  public boolean isAntiAlias() { return mbAntiAlias; }

  /**
   * Lines never wrap: the pane keeps its full width, and the viewport scrolls sideways, unless
   * the pane is narrower than the viewport.
   */
  public boolean getScrollableTracksViewportWidth() {
    // Needs a parent, such as the viewport, to measure against.
    return getUI().getPreferredSize(this).width <= getParent().getSize().width;
  }

  /** Height of one row of text in the pane's font. */
  public int getLineHeight() { return getFontMetrics(getFont()).getHeight(); }

  /** Lines are the paragraphs of the document, so "a\nb\n" has 3. */
  public int getLineCount() { return getDocument().getDefaultRootElement().getElementCount(); }

  public int getLineIndexForOffset(int aiOffset) {
    return getDocument().getDefaultRootElement().getElementIndex(aiOffset);
  }

  public int getStartOffsetForLineIndex(int aiLineIndex) {
    // The index must be from 0 to getLineCount() - 1.
    return getDocument().getDefaultRootElement().getElement(aiLineIndex).getStartOffset();
  }

  public int getCaretLineIndex() { return getLineIndexForOffset(getCaretPosition()); }

  /** Line of the opening bracket of the pair at the caret, or -1. */
  public int getBracketLineIndex() { return miBracketLineIndex; }

  /** Line of the closing bracket of the pair at the caret, or -1. */
  public int getOtherBracketLineIndex() { return miOtherBracketLineIndex; }

  /**
   * The text's own antialiasing follows the setting, whatever the look and feel installed.
   */
  protected void paintComponent(Graphics aoGraphics) {
    // Set on every paint, so a changed setting, or a newly installed look and feel, applies on the
    // next paint.
    putClientProperty(
      RenderingHints.KEY_TEXT_ANTIALIASING,
      mbAntiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
    );
    super.paintComponent(aoGraphics);
  }

  /**
   * Finds the bracket pair at the new caret before any caret listener, the gutter among them,
   * is told.
   */
  protected void fireCaretUpdate(CaretEvent aoEvent) {
    findBracketLines();
    super.fireCaretUpdate(aoEvent);
  }

  /**
   * The bracket after the caret, else the one before it, is matched with the nearest bracket of
   * the same kind at the same depth: forward from an opening one, backward from a closing one.
   */
  private void findBracketLines() {
    // Cleared first, so every early return leaves no pair.
    miBracketLineIndex = miOtherBracketLineIndex = -1;
    String sBrackets = "()[]{}";
    Segment oText = new Segment();
    try {
      getDocument().getText(0, getDocument().getLength(), oText);
    } catch (BadLocationException oException) {
      return;
    }
    int iBracket = getCaretPosition();
    // At caret 1 in "(\n)" the character at the caret is a newline, so the '(' before it, at 0, is
    // taken.
    int iKind = iBracket < oText.count ? sBrackets.indexOf(oText.charAt(iBracket)) : -1;
    if (iKind < 0 && iBracket > 0) {
      iKind = sBrackets.indexOf(oText.charAt(--iBracket));
    }
    if (iKind < 0) {
      return;
    }
    // Even kinds open, odd kinds close; an opening bracket counts +1 going forward.
    int iOpen = iKind - iKind % 2;
    int iStep = iKind == iOpen ? 1 : -1;
    int iDepth = 0;
    // The scan starts on the bracket itself, so the depth is 1 at once and returns to 0 only at
    // its match. Brackets of other kinds leave it unchanged, and running off either end finds no
    // pair.
    for (int i = iBracket; i >= 0 && i < oText.count; i += iStep) {
      int iOther = sBrackets.indexOf(oText.charAt(i));
      if (iOther == iOpen) {
        iDepth += iStep;
      } else if (iOther == iOpen + 1) {
        iDepth -= iStep;
      }
      if (iDepth == 0) {
        // Min and max put the opening bracket's line first, whichever way the scan ran.
        miBracketLineIndex = getLineIndexForOffset(Math.min(iBracket, i));
        miOtherBracketLineIndex = getLineIndexForOffset(Math.max(iBracket, i));
        return;
      }
    }
  }

}
