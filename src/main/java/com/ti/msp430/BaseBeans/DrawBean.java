package com.ti.msp430.BaseBeans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Creates a 32x32 drawing surface for a block icon.
 */
public class DrawBean extends JPanel {
	private static final long serialVersionUID = 1L;
	protected transient Image	img;

	public Dimension getPreferredSize() {
		return new Dimension(32,32);
	}


	public void paintComponent( Graphics g) {
		super.paintComponent( g);
		if (img != null) g.drawImage(img, 0,0, 32,32, this);
	}

	public void paintComponent( Graphics g, int x, int y) {
		super.paintComponent( g);
		g.drawImage(img, x,y, 32,32, this);
	}

	
	/**
	 * Set the icon for a block.
	 * @param url - the location of the icon graphic (drawn at 32x32)
	 */
	public void setImage(URL url) {
		try {
			if (url == null) return;
			img = Toolkit.getDefaultToolkit().getImage(url);
			repaint();
		}
		catch (Exception e) {
			System.err.println("Image error "+e);
		}
	}

	public void setImage(ImageIcon image) {
		if (image != null) img = image.getImage();
		repaint();
	}
}
