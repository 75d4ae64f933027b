package com.ti.msp430.BaseBeans;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *         NO SPACE OR DOT DOCUMENT
 * A document that cannot insert spaces or dots.
 */
public class NoSpaceOrDotDocument extends PlainDocument {
  private static final long serialVersionUID = 1L;

  public NoSpaceOrDotDocument() {
    super();
  }

  /**
   * Cannot add spaces or dots, substitute _ for spaces and dots.
   * @param i int - location to insert string
   * @param s String - string to insert
   * @param s1 AttributeSet - insertion attributes
   * @throws BadLocationException
   */
  public void insertString(int i, String s, AttributeSet s1) throws
      BadLocationException {
    if (s == null)return;
    char[] c = s.toCharArray();
    for (int j = 0; j < c.length; j++) {
      if (c[j] == ' ') c[j] = '_';
      if (c[j] == '.') c[j] = '_';
    }
    super.insertString(i, new String(c), s1); 
  }
}
