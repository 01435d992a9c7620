package meltevel.textpane;

import javax.swing.text.DefaultStyledDocument;

/**
Styled document of a SyntaxTextPane.

@see SyntaxTextPane
*/
public class SyntaxDocument extends DefaultStyledDocument {

  /** Whether a caller is filling the document. */
  private boolean mbLoading;

  /** Whether a caller is filling the document, during which the gutter paints no numbers. */
  public boolean isLoading() { return mbLoading; }

  /** Set while the document is being filled, and cleared when it is done. */
  public void setLoading(boolean abLoading) { mbLoading = abLoading; }

}
