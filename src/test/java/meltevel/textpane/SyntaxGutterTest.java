package meltevel.textpane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

/**
Paints a gutter joined to its pane as the example joins them and reads its pixels back.
*/
class SyntaxGutterTest {

  /** Rows of the viewport; the text of each test has fewer lines. */
  private static final int miRows = 8;

  /**
   * Set afresh by join in each test.
   */
  private SyntaxTextPane moTextPane;
  private SyntaxGutter moGutter;
  private int miLineHeight;

  /** Joins pane and gutter in a scroll pane, with the text set and the caret at aiCaret. */
  private void join(String asText, int aiCaret) {
    moTextPane = new SyntaxTextPane();
    moTextPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    moTextPane.setText(asText);
    moTextPane.setCaretPosition(aiCaret);
    moGutter = new SyntaxGutter(moTextPane);
    miLineHeight = moTextPane.getLineHeight();
    JScrollPane oScrollPane = new JScrollPane(moTextPane);
    oScrollPane.setRowHeaderView(moGutter);
    // Room for miRows rows of text, with 40 pixels spare for the border and the horizontal scroll
    // bar.
    oScrollPane.setSize(200, miRows * miLineHeight + 40);
    // Lays out as a shown window would, which validate() does only for a displayed one.
    oScrollPane.doLayout();
    oScrollPane.getViewport().doLayout();
  }

  private static BufferedImage paint(JComponent aoComponent, int aiWidth, int aiHeight) {
    aoComponent.setSize(aiWidth, aiHeight);
    BufferedImage oImage = new BufferedImage(aiWidth, aiHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D oGraphics = oImage.createGraphics();
    // Swing painting reads the clip bounds, so they cover the whole image.
    oGraphics.setClip(0, 0, aiWidth, aiHeight);
    aoComponent.paint(oGraphics);
    oGraphics.dispose();
    return oImage;
  }

  private BufferedImage paintGutter() {
    return paint(moGutter, moGutter.getPreferredSize().width, moGutter.getPreferredSize().height);
  }

  /** Pixels of row aiRow, from x aiX0 up to aiX1, whose ARGB value passes aoTest. */
  private int count(BufferedImage aoImage, int aiRow, int aiX0, int aiX1, IntPredicate aoTest) {
    int iCount = 0;
    // Row aiRow is the band of pixel rows from aiRow line heights down, which holds only because
    // the first row starts at the top edge.
    for (int iY = aiRow * miLineHeight; iY < (aiRow + 1) * miLineHeight; ++iY) {
      for (int iX = aiX0; iX < aiX1; ++iX) {
        iCount += aoTest.test(aoImage.getRGB(iX, iY)) ? 1 : 0;
      }
    }
    return iCount;
  }

  /** Pixels of row aiRow in the number area, right of the marker area and left of the divider. */
  private int count(BufferedImage aoImage, int aiRow, Color aoColor) {
    // Numbers start at x 8; the bracket scope marker lies in x 3 to 7.
    return count(aoImage, aiRow, 8, numberEnd(), aiRgb -> aiRgb == aoColor.getRGB());
  }

  private int numberEnd() { return moGutter.getWidth() - moGutter.getDividerWidth(); }

  @Test
  void numbersEachLineBesideItsRowAndTheDivider() throws Exception {
    // Four lines, so rows 0 to 3 get numbers and rows 4 to 7 stay blank.
    join("a\nb\nc\n" + "x".repeat(100), 0);
    // With the current line off, row 0 paints like the others.
    moGutter.setShowCurrentLine(false);
    moGutter.setDividerBackground(Color.blue);
    BufferedImage oImage = paintGutter();
    for (int iRow = 0; iRow < miRows; ++iRow) {
      // The image starts fully transparent, so any nonzero ARGB value was painted.
      int iPainted = count(oImage, iRow, 8, numberEnd(), aiRgb -> aiRgb != 0);
      assertEquals(iRow < 4, iPainted > 0, "row " + iRow);
      // The divider fills its full width on every row, past the last line too.
      assertEquals(miLineHeight, count(oImage, iRow, numberEnd(), moGutter.getWidth(), aiRgb -> aiRgb == Color.blue.getRGB()) / moGutter.getDividerWidth());
    }
    // One line, one row: the rows start at the top edge and the long line doesn't wrap.
    assertEquals(3 * miLineHeight, (int)moTextPane.modelToView2D(moTextPane.getStartOffsetForLineIndex(3)).getY());
    // One hundred characters are far wider than the 200 pixel scroll pane, so a pane this wide has
    // not wrapped.
    assertTrue(moTextPane.getWidth() > 400);
    // A repaint clipped to the divider strip alone draws the divider, and no current line
    // highlight when it is off.
    moGutter.setShowCurrentLine(true);
    for (Color oDivider : new Color[] {Color.blue, null}) {
      moGutter.setDividerBackground(oDivider);
      Graphics2D oGraphics = oImage.createGraphics();
      // Only the divider strip of row 0, the caret line, is repainted, over a white fill.
      oGraphics.setClip(numberEnd(), 0, moGutter.getDividerWidth(), miLineHeight);
      oGraphics.setColor(Color.white);
      oGraphics.fill(oGraphics.getClip());
      moGutter.paint(oGraphics);
      oGraphics.dispose();
      // A null divider background paints nothing, so the white fill remains.
      int iRgb = (oDivider == null ? Color.white : oDivider).getRGB();
      assertEquals(miLineHeight * moGutter.getDividerWidth(), count(oImage, 0, numberEnd(), moGutter.getWidth(), aiRgb -> aiRgb == iRgb));
    }

    // Middle of the number area; with a number area ending at x 40 it is 24.
    int iHalf = 8 + (numberEnd() - 8) / 2;
    // The single digit "2" is right-aligned by default, so the left half stays blank.
    assertEquals(0, count(oImage, 1, 8, iHalf, aiRgb -> aiRgb != 0));
    moGutter.setLineNumberAlignment(SwingConstants.LEFT);
    moGutter.setDividerBackground(null);
    oImage = paintGutter();
    assertTrue(count(oImage, 1, 8, iHalf, aiRgb -> aiRgb != 0) > 0);
    // With no divider background the strip stays transparent.
    assertEquals(0, count(oImage, 1, numberEnd(), moGutter.getWidth(), aiRgb -> aiRgb != 0));
  }

  @Test
  void marksTheCaretLineOnlyWhileNothingIsSelected() {
    join("a\nb\nc", 2);
    BufferedImage oImage = paintGutter();
    assertTrue(count(oImage, 1, moGutter.getCurrentLineBackground()) > 0);
    assertTrue(count(oImage, 1, moGutter.getCurrentLineForeground()) > 0);
    assertEquals(0, count(oImage, 0, moGutter.getCurrentLineBackground()) + count(oImage, 2, moGutter.getCurrentLineBackground()));
    // Selecting offsets 2 to 3 turns the current line marking off.
    moTextPane.moveCaretPosition(3);
    assertEquals(0, count(paintGutter(), 1, moGutter.getCurrentLineBackground()));
  }

  @Test
  void marksTheSelectedRowsLeavingOutALastLineSelectedFromItsStart() {
    join("a\nb\nc\nd", 0);
    moTextPane.moveCaretPosition(4);
    // Opaque, so that the painted pixels keep the colour exactly.
    Color oSelection = Color.orange;
    moGutter.setSelectionBackground(oSelection);
    BufferedImage oImage = paintGutter();
    assertTrue(count(oImage, 0, oSelection) > 0 && count(oImage, 1, oSelection) > 0);
    assertEquals(0, count(oImage, 2, oSelection));
    moTextPane.moveCaretPosition(5);
    assertTrue(count(paintGutter(), 2, oSelection) > 0);
  }

  @Test
  void marksEveryNthRowInTheIntervalColours() {
    join("a\nb\nc\nd\ne\nf\ng", 0);
    // Every third line, counting from 1, is marked, which puts the marks on rows 2 and 5.
    moGutter.setLineInterval(3);
    moGutter.setLineIntervalBackground(Color.green);
    BufferedImage oImage = paintGutter();
    // Row 0, the caret line, is not checked.
    for (int iRow = 1; iRow < 7; ++iRow) {
      boolean bInterval = iRow == 2 || iRow == 5;
      assertEquals(bInterval, count(oImage, iRow, Color.green) > 0, "row " + iRow);
      assertEquals(bInterval, count(oImage, iRow, moGutter.getLineIntervalForeground()) > 0, "row " + iRow);
    }
  }

  @Test
  void marksTheBracketScopeFromTheOpeningRowToTheClosingOne() {
    join("a {\nb\nc\n}\nd", 2);
    int iScope = moGutter.getBracketScopeForeground().getRGB();
    BufferedImage oImage = paintGutter();
    for (int iRow = 0; iRow < 5; ++iRow) {
      assertEquals(iRow < 4, count(oImage, iRow, 3, 7, aiRgb -> aiRgb == iScope) > 0, "row " + iRow);
    }
    // Offset 5 has a newline at it and 'b' before it, so there is no pair and no scope.
    moTextPane.setCaretPosition(5);
    oImage = paintGutter();
    for (int iRow = 0; iRow < 5; ++iRow) {
      assertEquals(0, count(oImage, iRow, 3, 7, aiRgb -> aiRgb == iScope), "row " + iRow);
    }
  }

  @Test
  void paintsNothingWhileTheDocumentLoads() {
    // Even with numbers and a bracket pair to show, nothing is painted while loading.
    join("(a\nb)", 0);
    moTextPane.getSyntaxDocument().setLoading(true);
    BufferedImage oImage = paintGutter();
    for (int iRow = 0; iRow < miRows; ++iRow) {
      assertEquals(0, count(oImage, iRow, 0, moGutter.getWidth(), aiRgb -> aiRgb != 0), "row " + iRow);
    }
  }

  @Test
  void baseFillsItsAreaWithTheDividerBackground() {
    join("a", 0);
    moGutter.setDividerBackground(Color.blue);
    BufferedImage oImage = paint(new SyntaxGutterBase(moGutter), 20, miLineHeight);
    assertEquals(20 * miLineHeight, count(oImage, 0, 0, 20, aiRgb -> aiRgb == Color.blue.getRGB()));
  }

  /** Each case is a caret offset and the lines of the pair found there. */
  @Test
  void pairsTheBracketAtTheCaretWithTheNearestOfItsKindAtItsDepth() {
    // Offsets: 0 '(', 2 '(', 3 ']', 5 ')', 7 ')', 8 'a'.
    join("(\n(]\n)\n)a", 0);
    int[][] oCases = {
      {1, 0, 3}, // caret after the bracket
      {0, 0, 3}, // nested pair and the other kind skipped
      {7, 0, 3}, // caret at the closing bracket
      {2, 1, 2}, // inner pair
      {3, -1, -1}, // the bracket after the caret comes first, and has no match
      {9, -1, -1} // no bracket at the caret
    };
    for (int[] oCase : oCases) {
      moTextPane.setCaretPosition(oCase[0]);
      assertEquals(oCase[1] + "," + oCase[2], moTextPane.getBracketLineIndex() + "," + moTextPane.getOtherBracketLineIndex(), "caret " + oCase[0]);
    }
  }

}
