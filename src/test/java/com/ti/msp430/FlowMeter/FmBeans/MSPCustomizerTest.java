/*
 * Builds a design with an MSP, wires LC1 by auto-connect, then adds LC2 unwired. Opening
 * MSPCustomizer on the MSP therefore raises the auto-connect offer, which a helper thread answers
 * with Yes. The tests share that customizer and MSP: one edits controls and reads the same
 * ConfigOptions object back. Another opens the TSM and PSM tables and catches each dialog, and a
 * third captures what TargetBoards.main prints to System.out.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import static com.ti.msp430.DesignCenter.DialogDriver.act;
import static com.ti.msp430.DesignCenter.DialogDriver.find;
import static com.ti.msp430.DesignCenter.DialogDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.FlowMeter.Tables.FlowMeterPSMTable;
import com.ti.msp430.FlowMeter.Tables.FlowMeterTSMTable;

import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The MSP430 customizer offers auto-connect, its configuration view edits the ConfigOptions
* and shows the TSM/PSM tables; TargetBoards prints every board
***************************************************************************************************************/
public class MSPCustomizerTest {

	private static MSP msp;
	private static MSPCustomizer customizer;

	private static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** One wired and one unwired LC sensor: opening the customizer offers auto-connect; Yes wires both */
	@BeforeClass
	public static void openCustomizer() throws Exception {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		SwingUtilities.invokeAndWait(() -> {
			new FmDesignCenter().init();
			DcBeanWrapper.clearDisplayedBeanMap();
			msp = new MSP();
			FmDesignCenter.fminstance().addBeanToBeanBox(msp, 20, 20);
			SensorLC lc1 = new SensorLC();
			lc1.setName("LC1");
			FmDesignCenter.fminstance().addBeanToBeanBox(lc1, 200, 100);
			// Wiring before LC2 exists leaves LC2 unconnected, which is what makes the customizer
			// raise the offer.
			new AutoConnect().autoConnectLCSensor();
			SensorLC lc2 = new SensorLC();
			lc2.setName("LC2");
			FmDesignCenter.fminstance().addBeanToBeanBox(lc2, 200, 200);
		});
		// Records each dialog the helper answers, so the first one's title can be checked after
		// the join.
		ArrayList<JDialog> offers = new ArrayList<JDialog>();
		Thread t = start(() -> act(JDialog.class, d -> true, d -> {
			offers.add(d);
			button(d, "Yes").doClick();
		}));
		SwingUtilities.invokeAndWait(() -> {
			customizer = new MSPCustomizer();
			customizer.setObject(msp);
		});
		// Waits up to 10 s; with no offer the list stays empty and get(0) throws.
		t.join(10000);
		assertEquals("LC Sensor Auto connect", offers.get(0).getTitle());
	}

	@Test
	public void viewSetsTheOptionsCodeGenerationReads() throws Exception {
		MSP.ConfigOptions o = msp.getConfigOptions();
		// Two configured and two connected sensors show that Yes wired LC2 as well.
		assertEquals(2, o.getSensorConfig());
		assertEquals(2, new AutoConnect().getConnectedLCSensor().size());
		assertTrue(o.isConnected());
		// The default package is PN80, and its pin map lists ESICH3.
		assertEquals("PN80", o.getDevicePackageName());
		assertTrue(msp.getPackageMap().get("PN80").containsKey("ESICH3"));

		SwingUtilities.invokeAndWait(() -> {
			// The package box is found by PZ100 as its second item, the divider box by an Integer
			// first item.
			find(customizer, JComboBox.class, b -> "PZ100".equals(b.getItemAt(1))).setSelectedItem("PZ100");
			find(customizer, JComboBox.class, b -> b.getItemAt(0) instanceof Integer).setSelectedItem(330);
			// doClick toggles, so the assertions after it show auto-recalibration starts on and
			// error detection starts off.
			button(customizer, "AFE2 auto-recalibration").doClick();
			button(customizer, "Error detection").doClick();
		});
		assertEquals("PZ100", o.getDevicePackageName());
		assertEquals(330, o.getAclkDivider());
		assertFalse(o.isAfe2AutoCal());
		assertTrue(o.isIsrErrors());

		// a board without LCD and LEDs turns them off
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 is the LaunchPad and index 0 the flow meter board; switching back to index 0
			// must clear the LCD and LED options just set and disable the LCD button.
			JComboBox<?> boards = find(customizer, JComboBox.class, b -> "MSP-EXP430FR6989 LaunchPad".equals(b.getItemAt(1)));
			boards.setSelectedIndex(1);
			button(customizer, "Output on LCD").doClick();
			button(customizer, "Toggle rotation LED").doClick();
			boards.setSelectedIndex(0);
		});
		assertEquals("Flow meter board (no LEDs, no LCD)", o.getBoardName());
		assertFalse(o.isOutputLCD());
		assertFalse(o.isTogleRotationLED());
		assertFalse(button(customizer, "Output on LCD").isEnabled());

		// Cancel leaves the options no longer marked connected.
		SwingUtilities.invokeAndWait(() -> customizer.onCancel());
		assertFalse(o.isConnected());
	}

	@Test
	public void tableButtonsShowTheTablesOfTheWiredSensors() throws Exception {
		ArrayList<JDialog> tables = new ArrayList<JDialog>();
		// Each helper thread catches one table dialog, records it and disposes it.
		Thread t = start(() -> act(FlowMeterTSMTable.class, d -> true, d -> {
			tables.add(d);
			d.dispose();
		}));
		SwingUtilities.invokeAndWait(() -> button(customizer, "TSM Table").doClick());
		t.join(10000);
		t = start(() -> act(FlowMeterPSMTable.class, d -> true, d -> {
			tables.add(d);
			d.dispose();
		}));
		SwingUtilities.invokeAndWait(() -> button(customizer, "PSM Table").doClick());
		t.join(10000);
		assertEquals(20, ((FlowMeterTSMTable) tables.get(0)).getData().length);
		assertEquals(16, ((FlowMeterPSMTable) tables.get(1)).getData().length);

		// a ctrl-click on the selected row leaves no row selected
		JTable psm = find(tables.get(1), JTable.class, x -> true);
		SwingUtilities.invokeAndWait(() -> {
			// JTable.changeSelection with toggle false selects row 3; the same call with toggle
			// true, as ctrl-click does, clears it.
			psm.changeSelection(3, 0, false, false);
			psm.changeSelection(3, 0, true, false);
		});
		assertEquals(-1, psm.getSelectedRow());
	}

	@Test
	public void targetBoardsPrintsEveryBoard() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush buffer for System.out, restored in finally even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			TargetBoards.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		// Each board prints its name, a blank line and its values in order; the board without LEDs
		// and LCD prints false and null where the LaunchPad prints true and GPIO port and pin
		// names.
		assertTrue(s.contains("MSP-EXP430FR6989 LaunchPad\n\ntrue\nGPIO_PORT_P1\nGPIO_PIN0\ntrue\nGPIO_PORT_P9\nGPIO_PIN7\ntrue\ntrue\nEUSCI_A1_BASE"));
		assertTrue(s.contains("Flow meter board (no LEDs, no LCD)\n\nfalse\nnull\nnull\nfalse\nnull\nnull\nfalse\ntrue\nEUSCI_A0_BASE"));
	}
}
