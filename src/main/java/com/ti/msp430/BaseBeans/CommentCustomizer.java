/*
 * Edits a Comment bean's text in a scrolling text area, copying the full text into the bean on
 * every edit and putting back the text captured at setup on cancel.
 */
package com.ti.msp430.BaseBeans;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Creates a customizer for the Comment block.
 */
public class CommentCustomizer extends BaseBeanCustomizer implements DocumentListener {
	private static final long serialVersionUID = 1L;
	private JTextArea comment;
	private String originalComment;

	public void CommentCustomizer() {
		// Nothing to do here
	}

	
	public void setObject(Object bean) {
		super.setObject(bean);
		addChildComponent(new JLabel("Comment:"));
		// Captured once here so onCancel can restore the text the bean had before editing began.
		originalComment =((Comment)customizedBean).getCommentString();
		comment = new JTextArea(originalComment);
		// The listener is added after the area is filled, so the initial text is not treated as an
		// edit.
		comment.getDocument().addDocumentListener(this);
		JScrollPane scroll = new JScrollPane(comment);
		scroll.setPreferredSize(new Dimension(300,150));
		addChildComponent(scroll, 0, 1, 1, 1, GridBagConstraints.BOTH);
		validate();
	}

    
	public void insertUpdate(DocumentEvent e) {		
		((Comment)customizedBean).setCommentString(comment.getText());
		// Fires with an empty name and null values just to signal that something changed.
		pcs.firePropertyChange("",null,null);
	}
	
	public void removeUpdate(DocumentEvent e) {
		((Comment)customizedBean).setCommentString(comment.getText());
		pcs.firePropertyChange("",null,null);
	}
	
	public void changedUpdate(DocumentEvent e) {
		((Comment)customizedBean).setCommentString(comment.getText());
		pcs.firePropertyChange("",null,null);
	}
	
	public void onCancel() {	
		((Comment)customizedBean).setCommentString(originalComment);
		pcs.firePropertyChange("",null,null);
	}

}
