/*
 * Builds a SyntaxTextPane inside a scroll pane, with a SyntaxGutter as its row header and a
 * SyntaxGutterBase in the lower-left corner. If an argument is given, the named file is read into
 * the document between setLoading(true) and setLoading(false), and the result is shown in a frame.
 */
import java.awt.Font;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import meltevel.textpane.SyntaxDocument;
import meltevel.textpane.SyntaxGutter;
import meltevel.textpane.SyntaxGutterBase;
import meltevel.textpane.SyntaxTextPane;

/**
Opens a SyntaxTextPane with its gutter on the file named as the argument, or empty with none.
*/
public class SyntaxGutterExample {

  public static void main(String[] aoArgs) {
    // All Swing components are created and shown on the event dispatch thread.
    SwingUtilities.invokeLater(() -> open(aoArgs));
  }

  private static void open(String[] aoArgs) {
    SyntaxTextPane oTextPane = new SyntaxTextPane();
    oTextPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));

    SyntaxGutter oGutter = new SyntaxGutter(oTextPane);
    JScrollPane oScrollPane = new JScrollPane(oTextPane);
    oScrollPane.setRowHeaderView(oGutter);
    // The base fills the corner below the gutter, using the gutter's settings.
    oScrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, new SyntaxGutterBase(oGutter));

    if (aoArgs.length > 0) {
      SyntaxDocument oDocument = oTextPane.getSyntaxDocument();
      // The gutter paints no numbers while this flag is set, so a partly filled document is never
      // numbered.
      oDocument.setLoading(true);
      try {
        oDocument.insertString(0, Files.readString(Path.of(aoArgs[0])), null);
      } catch (IOException | BadLocationException oException) {
        System.err.println("Cannot read " + aoArgs[0] + ": " + oException);
        System.exit(1);
      } finally {
        oDocument.setLoading(false);
      }
      // Puts the caret back at the start of the text, so the view opens on the first line.
      oTextPane.setCaretPosition(0);
    }

    JFrame oFrame = new JFrame(SyntaxGutterExample.class.getSimpleName());
    oFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    oFrame.add(oScrollPane);
    oFrame.setSize(640, 480);
    oFrame.setVisible(true);
  }

}
