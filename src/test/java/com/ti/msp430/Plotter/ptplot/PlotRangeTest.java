/*
 * Checks Plot through its scales and events. fullZoomOut fits bottomScale and leftScale to shown,
 * finite points, widens the X range for bar sets, and keeps a manual Y range until the range type
 * is automatic again. A third test paints the plot at a fixed size so mouse presses map to data,
 * then reads the values of two measure events.
 */
package com.ti.msp430.Plotter.ptplot;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
* Plot's ranges (automatic, manual, bars) and its measure events
***************************************************************************************************************/
public class PlotRangeTest {

	@Test
	public void fullZoomOutFitsShownFiniteData() {
		Plot plot = new Plot();
		plot.addPoint(0, new PlotPoint(2, -3, true), false);
		plot.addPoint(0, new PlotPoint(6, 9, true), false);
		plot.addPoint(0, new PlotPoint(7, Double.NaN, true), false);
		plot.addPoint(1, new PlotPoint(50, 500, true), false);
		plot._hidden.set(1);
		// Expected are X 2..6 and Y -3..9: the NaN point at x 7 is left out of both axes, and
		// hidden set 1 at (50, 500) is left out too.
		plot.fullZoomOut(false);
		assertEquals(2, plot.bottomScale.getMin(), 0);
		assertEquals(6, plot.bottomScale.getMax(), 0);
		assertEquals(-3, plot.leftScale.getMin(), 0);
		assertEquals(9, plot.leftScale.getMax(), 0);

		// bars: half a bar width more on each side
		plot.setBars(0.5, 0);
		// Drawing set 0 as bars of the 0.5 width passed to setBars gives 2 - 0.25 = 1.75 and 6 +
		// 0.25 = 6.25.
		plot.setDrawStyle(0, Plot.Style.BAR, false, Plot.Marks.NONE, true);
		plot.fullZoomOut(false);
		assertEquals(1.75, plot.bottomScale.getMin(), 0);
		assertEquals(6.25, plot.bottomScale.getMax(), 0);
	}

	@Test
	public void manualRangeIsKept() {
		Plot plot = new Plot();
		plot.setYRange(-1, 1);
		// Range type false keeps the -1..1 set above, while the X axis still fits the data, 0 to
		// 10.
		plot.leftScale.setRangeType(false);
		plot.addPoint(0, new PlotPoint(0, 40, true), false);
		plot.addPoint(0, new PlotPoint(10, 80, true), false);
		plot.fullZoomOut(false);
		assertEquals(-1, plot.leftScale.getMin(), 0);
		assertEquals(1, plot.leftScale.getMax(), 0);
		assertEquals(10, plot.bottomScale.getMax(), 0);

		// Back on automatic, the refit reaches the data maximum of 80.
		plot.leftScale.setRangeType(true);
		plot.fullZoomOut(false);
		assertEquals(80, plot.leftScale.getMax(), 0);
	}

	@Test
	public void measureReportsPickedPointAndDistance() {
		Plot plot = new Plot();
		plot.addPoint(0, new PlotPoint(0, 0, true), false);
		plot.addPoint(0, new PlotPoint(10, 10, true), false);
		plot.addPoint(1, new PlotPoint(5, 2, true), false);
		plot.fullZoomOut(false);
		// A size and one paint give the plot a layout, so the pixel positions of presses can be
		// turned into data values.
		plot.setSize(400, 300);
		plot.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		List<DataInfoEvent> events = new ArrayList<DataInfoEvent>();
		plot.addDataInfoEventListener(e -> events.add(e));
		// With measuring on, each press below gives one event: the first picks (0, 0) of set 0 and
		// the second picks set 1's point (5, 2).
		plot.setMeasureActive(true);

		// near the bottom left corner, then the middle of the plot
		for (int[] at : new int[][] { { 60, 260 }, { 220, 220 } })
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0, 0, at[0], at[1], 1, false));
		assertEquals(2, events.size());
		assertEquals("0.0", events.get(0).getXValue());
		assertEquals("5.0", events.get(1).getXValue());
		assertEquals("2.0", events.get(1).getYValue());
		assertEquals(1, events.get(1).getSignalNum());
		// The deltas are taken from the first pick: 5 - 0 and 2 - 0.
		assertEquals("5.0", events.get(1).getDXValue());
		assertEquals("2.0", events.get(1).getDYValue());
	}
}
