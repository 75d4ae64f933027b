/*
 * Builds a label styled as a hyperlink: blue, with a hand cursor, and bound to one help id that it
 * passes to the broker on each click.
 */
package com.ti.msp430.Gui;

import com.ti.msp430.HelpBroker.HelpBroker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
* Underlined label that shows a help topic when clicked
***************************************************************************************************************/
public class HtmlLinkLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public HtmlLinkLabel(final HelpBroker helpBroker, final String id, String text) {
		// The html wrapper makes the label render the text underlined.
		super("<html><u>" + text + "</u></html>");
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				helpBroker.setCurrentId(id);
			}
		});
	}
}
