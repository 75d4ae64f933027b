/*
 * Provides a Swing text field that accepts only decimal digits and an optional leading minus sign.
 * The field installs its own document, which filters every inserted string character by character.
 * Before any insert or remove, the document also asks an optional vetoable listener, and a veto
 * silently drops the edit. getValue parses the filtered text and falls back to 0.
 */
package com.ti.msp430.Gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerField extends JTextField {

	class IntegerDocument extends PlainDocument {
		VetoableChangeListener	vcl;

		public void setVetoableChangeListener( VetoableChangeListener vcl ) {
			this.vcl = vcl;
		}

		/**
		 * Keeps the digits from str, plus a '-' only when it is the first inserted character, goes
		 * in at offset 0 and the document holds no '-' yet; all other characters are dropped, so
		 * "-12a3" typed into an empty field becomes "-123".
		 */
		public void insertString( int off, String str, AttributeSet a ) throws BadLocationException {

			if ( !noVeto() )
				return;
			if ( str == null )
				return;

			String newValue = "";
			String oldValue = getText( 0, getLength() );

			String accepted = "0123456789";

			char[] source = str.toCharArray();

			for ( int i = 0; i < source.length; i++ ) {
				if ( accepted.indexOf( source[i] ) != -1 )
					newValue = newValue + source[i];

				// a leading minus sign is only accepted once, at the start
				if ( ( source[i] == '-' ) && ( oldValue.indexOf( '-' ) == -1 ) && ( off == 0 ) && ( i == 0 ) )

					newValue = newValue + '-';
			}

			super.insertString( off, newValue, a );
		}

		public void remove( int offs, int len ) throws BadLocationException {

			if ( noVeto() )
				super.remove( offs, len );
		}

		/**
		 * Sends a "value" event with null old and new values; a PropertyVetoException from the
		 * listener blocks the edit, and with no listener every edit passes.
		 */
		private boolean noVeto() {
			try {
				if ( vcl != null )
					vcl.vetoableChange( new PropertyChangeEvent( this, "value", null, null ) );
			} catch ( PropertyVetoException pve ) {
				return false;
			}
			return true;
		}
	};

	private IntegerDocument	intDoc;

	public IntegerField() {
		// remove the enter key binding
		getKeymap().removeKeyStrokeBinding( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
	}

	public IntegerField( String str, int len ) {
		super( str, len );
		// remove the enter key binding
		getKeymap().removeKeyStrokeBinding( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );

	}

	public IntegerField( int val, int len ) {
		this( Integer.toString( val ), len );
	}

	public void setValue( int val ) {
		setText( Integer.toString( val ) );
	}

	/**
	 * Yields 0 when the text is empty, just "-", or beyond int range.
	 */
	public int getValue() {
		try {
			return Integer.parseInt( getText() );
		} catch ( NumberFormatException e ) {
			return 0;
		}
	}

	/**
	 * The JTextField constructor calls this before the subclass body runs, and intDoc has no
	 * initializer to reset it, so setVetoableChangeListener can rely on intDoc existing.
	 */
	protected Document createDefaultModel() {

		if ( intDoc == null )
			intDoc = new IntegerDocument();
		return intDoc;
	}

	public void setVetoableChangeListener( VetoableChangeListener listener ) {
		intDoc.setVetoableChangeListener( listener );
	}

	public static void main( String args[] ) {
		Frame f = new Frame();
		JPanel jp = new JPanel();

		f.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				System.exit( 0 );
			}
		} );

		jp.setLayout( new GridLayout( 2, 1 ) );
		IntegerField jtf1 = new IntegerField();
		IntegerField jtf2 = new IntegerField( "-123.456.-abc", 30 );

		jp.add( jtf1 );
		jp.add( jtf2 );

		f.add( "Center", jp );
		f.setSize( 200, 100 );
		f.show();

	}

}
