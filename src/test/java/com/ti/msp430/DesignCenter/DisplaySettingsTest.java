/*
 * Starts the FlowESI Design Center after removing the DesignCenter folder in the user's home, so
 * no settings from an earlier run are read. One test sets the background colour, grid style and
 * connection display through the Display settings dialog. The other saves a design through the
 * save prompt and writes the settings the way exit does. It then starts the Design Center again
 * and checks that grid, workspace, project and design come back. Modal dialogs are answered from
 * DialogDriver helper threads, each started before the call that shows its dialog.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.BaseBeans.Comment;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* Options > Display and File > Exit: settings written on exit come back at the next start
***************************************************************************************************************/
public class DisplaySettingsTest {

	/**
	 * The settings file that writeSettings is expected to create.
	 */
	private static final File SETTINGS = new File(System.getProperty("user.home"), "DesignCenter/DesignCenter.dat");

	@BeforeClass
	public static void start() throws Exception {
		// Removing the folder before init makes the first start use default settings, and makes
		// SETTINGS exist only after the second test writes it.
		Directory.delete(new File(System.getProperty("user.home"), "DesignCenter"));
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new FmDesignCenter().init();
	}

	private static SettingsDialog openDisplaySettings() throws Exception {
		// The constructor is expected to show the dialog, since the window list is searched for a
		// showing SettingsDialog right after.
		SwingUtilities.invokeAndWait(() -> new SettingsDialog());
		for (Window w : Window.getWindows()) {
			if (w instanceof SettingsDialog && w.isShowing()) {
				return (SettingsDialog) w;
			}
		}
		throw new IllegalStateException("no SettingsDialog");
	}

	/**
	 * Calls a private no-argument method of DesignCenter on the running instance through
	 * reflection.
	 */
	private static void privateCall(String name) throws Exception {
		Method m = DesignCenter.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(DesignCenter.instance());
	}

	@Test(timeout = 20000)
	public void displayControlsChangeTheDesignCenterSettings() throws Exception {
		SettingsDialog d = openDisplaySettings();
		Thread t = DialogDriver.start(() -> DialogDriver.act(JColorChooser.class, c -> true, c -> {
			c.setColor(Color.ORANGE);
			DialogDriver.find(c.getRootPane(), JButton.class, b -> b.getText().equals("OK")).doClick();
		}));
		// The click is queued with invokeLater, not invokeAndWait, because the colour chooser it
		// opens can block until answered. The test waits by joining the helper, which returns once
		// the chooser is hidden.
		SwingUtilities.invokeLater(() -> DialogDriver.find(d, JButton.class, b -> b.getText().startsWith("Background")).doClick());
		t.join();
		SwingUtilities.invokeAndWait(() -> {
			// DOTS is passed as an index of the combo box, so the grid style constants must follow
			// the order of its items.
			DialogDriver.find(d, JComboBox.class, c -> true).setSelectedIndex(DesignCenter.DOTS);
			JCheckBox connections = DialogDriver.find(d, JCheckBox.class, c -> true);
			assertTrue(connections.isSelected());	// FlowESI shows connections by default
			connections.doClick();
		});
		assertEquals(Color.ORANGE, DesignCenter.getBackgroundColor());
		assertEquals(DesignCenter.DOTS, DesignCenter.getGridLineStyle());
		assertFalse(DesignCenter.isShowConnections());
		d.dispose();
	}

	@Test(timeout = 20000)
	public void exitAsksToSaveAndWritesSettingsThatTheNextStartApplies() throws Exception {
		DesignCenter dc = DesignCenter.instance();
		File ws = new File(System.getProperty("user.home"), "exitws");
		ws.mkdirs();
		// The workspace and the project Last set here are what the next start is expected to
		// restore.
		dc.setWorkspace(ws.getPath());
		dc.setProject("Last");
		dc.addBeanToBeanBox(new Comment(), 10, 10);
		DesignCenter.setGridLineStyle(DesignCenter.LINES);
		DesignCenter.setGridColor(Color.BLUE);

		// the save prompt: Cancel stops the exit, Save saves the design
		Thread t = DialogDriver.start(() -> DialogDriver.act(JButton.class, b -> b.getText().equals("Cancel"), b -> b.doClick()));
		// askToSave returns false on Cancel and true on Save. Each helper is joined so that its
		// dialog is gone before the next step.
		assertFalse(dc.askToSave(null));
		t.join();
		t = DialogDriver.start(() -> DialogDriver.act(JButton.class, b -> b.getText().equals("Save"), b -> b.doClick()));
		assertTrue(dc.askToSave(null));
		t.join();
		assertTrue(new File(ws, "Last/DesignCenter.ser").exists());
		privateCall("writeSettings");	// what onFileExit does before System.exit
		assertTrue(SETTINGS.exists());

		// next start
		DesignCenter.setGridLineStyle(DesignCenter.NONE);
		DesignCenter.setGridColor(Color.RED);
		// Grid style and colour were just set to NONE and RED, so LINES and BLUE after this second
		// init can only come from the written settings.
		StaticInfo.init();
		new FmDesignCenter().init();
		assertEquals(DesignCenter.LINES, DesignCenter.getGridLineStyle());
		assertEquals(Color.BLUE, DesignCenter.getGridColor());
		assertEquals(ws.getAbsolutePath(), DesignCenter.instance().getWorkspace());
		assertEquals("Last", DesignCenter.instance().getProjectName());
		BeanBoxFrame frame = (BeanBoxFrame) DesignCenter.mainDesktopPane.getSelectedFrame();
		// The restored frame holds the one Comment added before saving.
		assertEquals(1, frame.getTopLevelBean().getBeans().size());
	}
}
