/*
 * Drives PlotCustomizerDialog against a live GenericPlotter, opening the modal dialog on a helper
 * thread and changing its controls through DialogDriver. The test waits for that thread to end
 * before it reads the plotter. The first pass turns on the horizontal grid and a manual Y range of
 * -5 to 20, then checks that a refit ignores new data. The second pass selects Auto Range and
 * checks that the refit reaches a negative point.
 */
package com.ti.msp430.Plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.DesignCenter.DialogDriver;
import com.ti.msp430.Gui.NumericField;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
* PlotCustomizerDialog's Apply sets the grid lines and a manual Y range that zooming keeps, then the automatic range again
***************************************************************************************************************/
public class PlotCustomizerDialogTest {

	/**
	 * Walks the component tree depth first and adds each match before its own children, so the
	 * list order follows getComponents order at every level; the same list is passed down and
	 * returned.
	 */
	private static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				all((Container) child, type, found);
		}
		return found;
	}

	private static AbstractButton button(Container c, String text) {
		return DialogDriver.find(c, AbstractButton.class, b -> b.getText().equals(text));
	}

	@Test
	public void applySetsGridAndManualRange() throws Exception {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new DesignCenter().init();
		GenericPlotter plotter = new GenericPlotter("dialogTest");
		// Ten points of y = i*i give data from 0 to 81.
		for (int i = 0; i < 10; i++)
			plotter.addPoint(0, new PlotPoint(i, i * i, true));
		plotter.fullZoomOut(true);

		// the dialog is modal: open it on its own thread
		Thread opener = DialogDriver.start(() -> new PlotCustomizerDialog(plotter));
		DialogDriver.act(PlotCustomizerDialog.class, d -> true, d -> {
			Container pane = d.getContentPane();
			button(pane, "Horizontal Grid").setSelected(true);
			button(pane, "Manual Range").setSelected(true);
			// The first two NumericFields found depth first are taken as the range minimum and
			// maximum, which matches the -5 and 20 asserted below.
			List<NumericField> fields = all(pane, NumericField.class, new ArrayList<NumericField>());
			fields.get(0).setValue(-5);
			fields.get(1).setValue(20);
			button(pane, "Close").doClick();
		});
		// An empty task queued on the event thread returns only after the events posted before it,
		// such as those from the Close click, have run.
		SwingUtilities.invokeAndWait(() -> { });
		opener.join(5000);
		// The opener thread ending shows that the modal dialog was closed within five seconds.
		assertFalse(opener.isAlive());

		assertTrue(plotter.getHorizontalGrid());
		assertFalse(plotter.getVerticalGrid());
		// false here is read as the manual range chosen in the dialog.
		assertFalse(plotter.getYRangeType());
		// A point at y = 100 lies outside -5..20, and the refit must leave the manual range
		// unchanged.
		plotter.addPoint(0, new PlotPoint(10, 100, true));
		plotter.fullZoomOut(true);
		assertEquals(-5, plotter.getYMin(), 0);
		assertEquals(20, plotter.getYMax(), 0);

		// back to automatic: the range of the data, below zero too
		plotter.addPoint(0, new PlotPoint(11, -50, true));
		plotter.fullZoomOut(true);
		opener = DialogDriver.start(() -> new PlotCustomizerDialog(plotter));
		DialogDriver.act(PlotCustomizerDialog.class, d -> true, d -> {
			button(d.getContentPane(), "Auto Range").setSelected(true);
			button(d.getContentPane(), "Close").doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		opener.join(5000);
		// The data y values are 0 to 81, 100 and -50, so the automatic minimum is -50.
		assertEquals(-50, plotter.getYMin(), 0);
	}
}
