/*
 * Runs the customizer's main for the Comment bean, then finds a showing CustomizerDialog that
 * holds a CommentCustomizer titled Comment properties, and disposes it.
 */
package com.ti.msp430.BaseBeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import org.junit.Test;

/**
* BaseBeanCustomizer's main shows the named bean's customizer on its own
***************************************************************************************************************/
public class BaseBeanCustomizerMainTest {

	@Test
	public void mainShowsTheCustomizerOfTheNamedBean() {
		BaseBeanCustomizer.main(new String[] {"com.ti.msp430.BaseBeans.Comment"});
		CustomizerDialog shown = null;
		// The window list holds every window of the JVM, so only windows still showing are
		// checked.
		for (Window w : Window.getWindows()) {
			if (w instanceof CustomizerDialog && w.isShowing()) {
				shown = (CustomizerDialog) w;
			}
		}
		assertTrue(shown.tbcust instanceof CommentCustomizer);
		assertEquals("Comment properties", shown.getTitle());
		shown.dispose();
	}
}
