package com.ti.msp430.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

public class KnobDemoTest {

	@Test
	public void knobPaintsImageAndDot() {
		Knob k = new Knob();
		assertEquals(new Dimension(100, 100), k.getPreferredSize());
		k.setSize(k.getPreferredSize());
		k.setNeedleDegrees(90);	// dot right of centre
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		k.paint(g);
		g.dispose();
		assertEquals(new Color(230, 230, 230).getRGB(), img.getRGB(5, 5));
		assertEquals(Color.GREEN.getRGB(), img.getRGB(48 + 42 + 2, 48 + 2));
	}

	@Test
	public void splashShowsBanner() {
		Splash s = new Splash(new JFrame(), "MSP430", "Test", "2024", -1);
		assertTrue(s.isVisible());
		s.clear();
	}
}
