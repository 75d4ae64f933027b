/*
 * Checks Gui widgets directly: knob painting into an image, splash visibility and blocking, and a
 * NumericField that accepts a number typed digit by digit whose first digit is below the minimum.
 */
package com.ti.msp430.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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
		// The dot is checked at x 48 + 42 + 2 = 92, y 50, right of the centre with the needle at
		// 90 degrees; (5, 5) is the light grey background.
		assertEquals(Color.GREEN.getRGB(), img.getRGB(48 + 42 + 2, 48 + 2));
	}

	@Test
	public void splashShowsBanner() {
		// With -1 the splash is still visible right after construction, and clear closes it.
		Splash s = new Splash(new JFrame(), "MSP430", "Test", "2024", -1);
		assertTrue(s.isVisible());
		s.clear();
	}

	@Test(timeout = 10000)
	public void splashBlockWaitsUntilTheSplashCloses() {
		// With 1, block returns with the splash closed; the 10 s timeout fails the test if it
		// never closes.
		Splash s = new Splash(new JFrame(), "MSP430", "Test", "2024", 1);
		s.block();
		assertFalse(s.isVisible());
		s.block();	// closed: returns at once
	}

	@Test
	public void numericFieldTakesAValueWhoseFirstDigitIsBelowTheMinimum() throws Exception {
		NumericField f = new NumericField();
		// With minimum 5, the lone "1" is below range but must still be accepted so "10", inside 5
		// to 100, can be typed.
		f.setMinValue(5);
		f.setMaxValue(100);
		SwingUtilities.invokeAndWait(() -> {	// typed: the caret follows on the event thread
			f.replaceSelection("1");
			f.replaceSelection("0");
		});
		assertEquals("10", f.getText());
		f.getDocument().remove(1, 1);	// back to the first digit, to type another
		assertEquals("1", f.getText());
	}
}
