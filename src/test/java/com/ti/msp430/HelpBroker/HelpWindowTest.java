/*
 * Starts the design center once in batch mode, then opens help through the Help menu, through
 * showHelp with a customizer id and through a link label click. assertHelpShows checks which page
 * and text the Help window displays, and an unknown id falls back to index.html. The About test
 * answers the dialog from a helper thread, collecting label and editor texts before clicking
 * Close.
 */
package com.ti.msp430.HelpBroker;

import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.AboutDialog;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.DesignCenter.DialogDriver;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.Gui.HtmlLinkLabel;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* Help > Topics, customizer help ids, help link labels and Help > About of FlowESI GUI
***************************************************************************************************************/
public class HelpWindowTest {

	@BeforeClass
	public static void start() {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new FmDesignCenter().init();
	}

	/**
	* Wait until the help window shows page file with text in it
	***************************************************************************************************************/
	public static void assertHelpShows(String file, String text) throws Exception {
		// Polls up to 100 times, 50 ms apart, about 5 s; shown keeps its value from earlier passes
		// until a newer page is read, and it is the message when the wait runs out.
		String shown = "";
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				// The editor pane is searched only in showing frames titled Help.
				JEditorPane pane = f.isShowing() && f.getTitle().equals("Help") ? DialogDriver.find(f, JEditorPane.class, p -> true) : null;
				if (pane != null && pane.getPage() != null) {
					// The page URL is turned into a File only to take its name, which is joined
					// with the document text as "name: text".
					shown = new File(pane.getPage().toURI()).getName() + ": " + pane.getDocument().getText(0, pane.getDocument().getLength());
				}
			}
			if (shown.startsWith(file + ":") && shown.contains(text)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("help window shows " + shown);
	}

	private static JMenuItem helpMenuItem(String text) {
		JMenuBar mb = DesignCenter.getFrame().getJMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			JMenu m = mb.getMenu(i);
			// The loop condition tests the menu text on each step, so only the Help menu's items
			// are scanned; a missing item returns null.
			for (int j = 0; m.getText().equals("Help") && j < m.getItemCount(); j++) {
				if (m.getItem(j).getText().equals(text)) {
					return m.getItem(j);
				}
			}
		}
		return null;
	}

	@Test
	public void topicsAndCustomizerIdsShowTheirPages() throws Exception {
		SwingUtilities.invokeAndWait(() -> helpMenuItem("Topics").doClick());
		assertHelpShows("index.html", "FlowESI GUI Help");
		SwingUtilities.invokeAndWait(() -> DesignCenter.instance().showHelp("SensorLCCustomizer"));
		assertHelpShows("SensorLCCustomizer.html", "damped oscillation");
		// An unknown id brings back index.html.
		SwingUtilities.invokeAndWait(() -> DesignCenter.instance().showHelp("NoSuchCustomizer"));
		assertHelpShows("index.html", "FlowESI GUI Help");
	}

	@Test
	public void linkLabelShowsItsTopicWhenClicked() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			HtmlLinkLabel l = DesignCenter.instance().getHtmlLinkLabel("MSPCustomizer", "MSP430 help");
			assertTrue(l.getText().contains("<u>MSP430 help</u>"));
			// A synthetic single click, dispatched on the event thread, stands for the user's
			// click on the label.
			l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertHelpShows("MSPCustomizer.html", "TSM and PSM");
	}

	@Test(timeout = 20000)
	public void aboutShowsVersionCopyrightAndAboutPage() throws Exception {
		StringBuilder seen = new StringBuilder();
		Thread t = DialogDriver.start(() -> DialogDriver.act(AboutDialog.class, c -> true, c -> {
			// The predicate never matches, so find is used only to append each label text it
			// tests, each one ended by "|".
			DialogDriver.find(c, JLabel.class, l -> { seen.append(l.getText()).append('|'); return false; });
			JEditorPane p = DialogDriver.find(c, JEditorPane.class, x -> true);
			seen.append(p.getText());
			DialogDriver.find(c, JButton.class, b -> b.getText().equals("Close")).doClick();
		}));
		SwingUtilities.invokeAndWait(() -> helpMenuItem("About").doClick());
		// Joins with no limit; the test's 20 s timeout bounds the wait.
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("Version " + StaticInfo.getVersion() + "|"));
		assertTrue(seen.toString(), seen.toString().contains("Copyright " + StaticInfo.getCopyrightDates() + "|"));
		assertTrue(seen.toString(), seen.toString().contains("Extended Scan Interface"));
	}
}
