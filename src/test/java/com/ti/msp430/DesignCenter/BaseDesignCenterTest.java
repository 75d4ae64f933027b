/*
 * Starts the base Design Center once in batch mode and drives it through Swing. The Features item
 * of the third menu turns advanced mode off, a customizer's Help button opens its page, and the
 * About dialog's text is read. Clicks run on the event thread through invokeAndWait, and
 * DialogDriver.find picks each component by type and text. All tests share one started Design
 * Center, so advanced mode stays off after the Features test.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.BaseBeans.Comment;
import com.ti.msp430.BaseBeans.CommentCustomizer;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.HelpBroker.HelpWindowTest;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The base Design Center: Options > Features, and help pages and About read from the class path
***************************************************************************************************************/
public class BaseDesignCenterTest {

	@BeforeClass
	public static void start() {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new DesignCenter().init();
	}

	@Test
	public void featuresDialogSwitchesAdvancedMode() throws Exception {
		// Advanced mode is expected on at start, so the click below must turn it off.
		assertTrue(DesignCenter.isShowAdvancedMode());
		SwingUtilities.invokeAndWait(() -> {
			JMenu options = DesignCenter.getFrame().getJMenuBar().getMenu(2);
			DialogDriver.find(options.getPopupMenu(), JMenuItem.class, m -> m.getText().equals("Features")).doClick();
		});
		FeaturesDialog d = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof FeaturesDialog && w.isShowing()) {
				d = (FeaturesDialog) w;
			}
		}
		JCheckBox advanced = DialogDriver.find(d, JCheckBox.class, c -> c.getText().equals("Show advanced mode"));
		assertTrue(advanced.isSelected());
		// The click toggles the box on the event thread, and invokeAndWait returns only after it,
		// so the next check sees the new mode.
		SwingUtilities.invokeAndWait(() -> advanced.doClick());
		assertFalse(DesignCenter.isShowAdvancedMode());
		d.dispose();
	}

	@Test
	public void customizerHelpButtonShowsItsPageFromTheClassPath() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CommentCustomizer c = new CommentCustomizer();
			c.setObject(new Comment());
			DialogDriver.find(c, JButton.class, b -> b.getText().equals("Help")).doClick();
		});
		HelpWindowTest.assertHelpShows("CommentCustomizer.html", "text of a comment block");
	}

	@Test
	public void aboutReadsAboutPageFromTheClassPath() throws Exception {
		AboutDialog d = new AboutDialog(DesignCenter.getFrame(), "About", DesignCenter.instance().loadImage("About.png"), false);
		d.init();
		// A predicate that accepts everything returns the first JEditorPane in depth-first order
		// of the dialog's components.
		String text = DialogDriver.find(d, JEditorPane.class, p -> true).getText();
		assertTrue(text, text.contains("bean editor for MSP430 designs"));
		d.dispose();
	}
}
