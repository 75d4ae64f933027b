/*
 * Builds plotters with a legend and checks three behaviours. Unchecking an item removes its trace
 * from the zoomed-out y range and records "off" for the signal in the plotter properties. Items
 * follow their data set numbers for color, removal and hiding. An alias typed in a legend item is
 * saved to DesignCenter/<name>.properties under the user's home and read back by a new plotter of
 * the same name. Each test uses its own plotter name, so its properties file is its own.
 */
package com.ti.msp430.Plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The legend's checkboxes hide and show traces; aliases are kept in the plotter's properties file
***************************************************************************************************************/
public class GenericPlotterLegendTest {

	@BeforeClass
	public static void batch() {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
	}

	@Test
	public void checkboxHidesAndShowsTrace() throws Exception {
		GenericPlotter plotter = new GenericPlotter("legendTest");
		Legend legend = new Legend("bench", plotter, true);
		// The plotter listens to each item, so checkbox changes reach it.
		legend.addLegendItem(0, "Low", Color.red, true, 0).addDisplayEventListener(plotter);
		legend.addLegendItem(1, "High", Color.blue, true, 0).addDisplayEventListener(plotter);
		// Set 0 runs y from 0 to 10 and set 1 from 0 to 100, so full zoom-out gives a y max of 100
		// with both shown and 10 with High hidden.
		for (int i = 0; i <= 10; i++) {
			plotter.addPoint(0, new PlotPoint(i, i, true));
			plotter.addPoint(1, new PlotPoint(i, 10 * i, true));
		}
		plotter.fullZoomOut(true);
		assertEquals(100, plotter.getYMax(), 0);

		JCheckBox high = legend.getCheckbox("High");
		SwingUtilities.invokeAndWait(() -> high.setSelected(false));
		plotter.fullZoomOut(true);
		assertEquals(10, plotter.getYMax(), 0);
		assertEquals("off", plotter.getPlotterProperties().getProperty("High"));
		assertTrue(plotter.isSignalDisabled("High"));

		SwingUtilities.invokeAndWait(() -> high.setSelected(true));
		plotter.fullZoomOut(true);
		assertEquals(100, plotter.getYMax(), 0);
	}

	@Test
	public void itemsFollowTheirDataSets() throws Exception {
		Map<Integer, Color> colors = new HashMap<Integer, Color>();
		// The setColor override records which color reaches which data set; item A uses set 3, so
		// the color is tied to the set number and not the item's position.
		GenericPlotter plotter = new GenericPlotter("dataSetTest") {
			public void setColor(int set, Color color) {
				colors.put(set, color);
			}
		};
		Legend legend = new Legend("bench", plotter, true);
		legend.addLegendItem(0, "B", Color.red, true, 0);
		legend.addLegendItem(1, "C", Color.blue, true, 0);
		PlotSignal a = legend.addLegendItem(3, "A", Color.green, true, 0);
		assertEquals(Color.green, colors.get(3));

		Container row = legend.getCheckbox("C").getParent();
		// A null parent afterwards shows the item's row was taken out of the legend.
		legend.removeLegendItem("C");
		assertNull(row.getParent());
		legend.hideLegend(3);
		assertFalse(a.getCheckbox().isVisible());
		legend.showLegend(3);
		assertTrue(a.getCheckbox().isVisible());
	}

	@Test
	public void aliasIsSavedAndReadBack() throws Exception {
		GenericPlotter plotter = new GenericPlotter("aliasTest");
		Legend legend = new Legend("bench", plotter, true);
		PlotSignal s = legend.addLegendItem(0, "Flow", Color.red, true, 0);
		// Setting the alias text alone is enough for the properties file to exist right after.
		SwingUtilities.invokeAndWait(() -> s.aliasTxtBox.setText("Inlet"));
		assertTrue(new File(System.getProperty("user.home"), "DesignCenter/aliasTest.properties").exists());

		GenericPlotter again = new GenericPlotter("aliasTest");
		PlotSignal s2 = new Legend("bench", again, true).addLegendItem(0, "Flow", Color.red, true, 0);
		assertEquals("Inlet", s2.getAliasName());
		// The font name is read as family-STYLE-size, here italic at size 10.
		Font font = new Legend("bench", again).getFontForName("helvetica-ITALIC-10");
		assertEquals(Font.ITALIC, font.getStyle());
		assertEquals(10, font.getSize());
	}
}
