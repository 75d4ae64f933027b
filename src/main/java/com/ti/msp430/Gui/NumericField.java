package com.ti.msp430.Gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** NumericField.java
*
* General purpose numeric field component to
* handle integer or floating point numbers
*
*/

public class NumericField extends JTextField {

	/**
	 * Each edit is checked by parsing the text it would produce, not just the typed characters.
	 */
	class NumericDocument extends PlainDocument {			

		// Override to apply validation
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

			// Combine in the new string with the rest of the document.
		    str = str.toUpperCase();
		    // Upper case lets a typed 'e' match the "E" checks below.
		    String text = getText(0,getLength());
			text = text.toUpperCase();
		    String before = text.substring(0, offset);
			before = before.toUpperCase();
		    String after = text.substring(offset, text.length());
			after = after.toUpperCase();
		    String vstr = before + str + after;

		    try {
		    	Double value = Double.valueOf(vstr);

				// Out-of-range input replaces the whole text with the bound instead of being
				// refused; with max 10, typing "15" leaves "10.0".
				if (value < minValue && value < 0) {	// a positive value below the minimum can still grow with more digits
					NumericField.this.setText(Double.toString(minValue));
					return;
				} else if (value > maxValue) {					
					NumericField.this.setText(Double.toString(maxValue));
					return;
				}
															
			} catch (NumberFormatException e) {
				// Text that does not parse is kept only if it can still become a number: a lone
				// "-", a lone ".", or a mantissa ending in "E" or "E-".
				if (vstr.equals("-")) {
					// accept as progress towards valid value
					super.insertString(offset, str, attr);
					return;
					
				} else if (vstr.equals(".")) {
					// accept as progress towards valid value
					super.insertString(0,"0.",attr);
					return;

				} else if ((vstr.indexOf("E") > 0)
						&& (vstr.indexOf("E") == vstr.lastIndexOf("E"))) {
					// one 'E' only. 
					if (vstr.endsWith("E") || vstr.endsWith("E-")) {
						// accept as progress towards valid value
						super.insertString(offset,str,attr);
						return;
					} else {
						return;
					}
					
				} else {
					// Anything else is refused; the print is the only trace.
					System.out.println("nfe:" + vstr);
					return;
				}
			}


			// able to make digit as number, so insert
			super.insertString(offset,str,attr);
		}

		public void remove(int offset,int len) throws BadLocationException {
		    String text = getText(0,getLength()).toUpperCase();
		    String before = text.substring(0, offset);
		    String after = text.substring(len+offset, text.length());
		    String vstr = before + after;
		    // Deleting everything is always allowed.
		    if (vstr.length() == 0) {
				super.remove(0,getLength());
				return;
		    }
		    try {
		    	// Removal is clamped too: with max 10, deleting the point from "1.5" leaves
		    	// "10.0".
		    	Double value = Double.valueOf(vstr);

				if (value < minValue && value < 0) {	// a positive value below the minimum can still grow with more digits
					NumericField.this.setText(Double.toString(minValue));
					return;
				} else if (value > maxValue) {					
					NumericField.this.setText(Double.toString(maxValue));
					return;
				} 
			} catch (NumberFormatException e) {
				if (vstr.equals("-")) {
					// keep as '-' valid progress
					super.remove(offset,len);
					return;

				} else if (vstr.equals(".")) {
					// keep as '.' valid progress
					super.remove(offset,len);
					return;

				} else if (vstr.indexOf("E") > 0&& (vstr.indexOf("E") == vstr.lastIndexOf("E"))) {
					// one 'E' only.
					if (vstr.endsWith("E") || vstr.endsWith("E-")) {
						// accept as progress towards valid value
						super.remove(offset,len);
					    return;
					} else {
						return;
					}
					
				} else {
					System.out.println("nfe:" + vstr);
					return;
				}
			}
		    super.remove(offset,len);
		}
	}	// end NumericDocument class
	
    private double minValue;
    private double maxValue;


	public NumericField() {
		// remove the enter key binding
		getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}
	
	public NumericField(String str, int len) {						
		super(str, len);
		// remove the enter key binding
		getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

	}

	public NumericField(double val, int len) {
		this(Double.toString(val), len);
	}

	public NumericField(float val, int len) {
		this(Float.toString(val), len);
	}
	
	/**
	 * New bounds do not re-check text already in the field.
	 */
	public void setMinValue(double val) {
		minValue = val;
	}

	public double getMinValue() {
		return (this.minValue);
	}

	public void setMaxValue(double val) {
		maxValue = val;
	}

	public double getMaxValue() {
		return (this.maxValue);
	}


	//  Override to cause use of custom Document
	protected Document createDefaultModel() {
			// This runs from JTextField's constructor, before this class's constructor body. The
			// bounds have no initializers, so these unbounded defaults persist until setMinValue
			// or setMaxValue.
			minValue = Double.NEGATIVE_INFINITY;
			maxValue = Double.POSITIVE_INFINITY;
		return new NumericDocument();
	}

	public void setValue(double val) {
		// Clamped into range; with -10..10, 25 becomes "10.0".
		setText(Double.toString(Math.min(Math.max(val, minValue), maxValue)));
	}

	public double getValue() {
		try {
			return Double.parseDouble(getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

    public static void main(String args[]) {
	Frame f = new Frame();
	JPanel jp = new JPanel();
	
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });

	jp.setLayout(new GridLayout(3,1));
	NumericField jtf1 = new NumericField();
	// This text neither parses nor counts as partial input, so the field starts empty.
	NumericField jtf2 = new NumericField("-123.456.-abc",30);
	NumericField jtf3 = new NumericField();
	jtf3.setMinValue(-10.0);
	jtf3.setMaxValue(10.0);


	jp.add(jtf1);
	jp.add(jtf2);
	jp.add(jtf3);

	f.add("Center",jp);
	f.setSize(200,100);
	f.setVisible(true);

    }

}
