/*
 * Loads one image when the panel is built and paints it at natural size from the top-left corner
 * on every repaint. Either constructor leads to load, and getImagePreferredSize reports the
 * image's pixel dimensions for callers that want a size hint.
 */
package com.ti.msp430.Gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
* A component that paints an image as its background
***************************************************************************************************************/
public class BackgroundImagePanel extends JComponent {

	private static final long serialVersionUID = 1L;
	protected BufferedImage image;

	public BackgroundImagePanel(URL url) {
		load(url);
	}

	/**
	* Image resource named relative to the concrete class
	***************************************************************************************************************/
	public BackgroundImagePanel(String resourceName) {
		load(getClass().getResource(resourceName));
	}

	private void load(URL url) {
		try {
			image = ImageIO.read(url);
		} catch (IOException e) {
			// Rethrown unchecked so both constructors can fail on an unreadable image without
			// declaring IOException.
			throw new UncheckedIOException("Cannot read image " + url, e);
		}
	}

	public Dimension getImagePreferredSize() {
		return new Dimension(image.getWidth(), image.getHeight());
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn after super.paintComponent, so the image lies over whatever the superclass paints.
		g.drawImage(image, 0, 0, this);
	}
}
