/*
 * Builds an LC sensor's main panel with default values and reads the first trace of its plotter.
 * The first minimum of the curve must sit at half an oscillation period, pi times sqrt(LC), in
 * microseconds. Setting the inductance spinner, reached by reflection, must update the bean and
 * redraw the curve with the same point count and the minimum moved.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
* The LC sensor customizer's spinners set the bean's values and redraw the oscillation curve
***************************************************************************************************************/
public class SensorLCPlotTest {

	/** x of the first minimum of the curve: half a period, pi * sqrt(L C) */
	private static double firstMinimum(Vector<?> points) {
		PlotPoint min = (PlotPoint) points.get(0);
		for (Object o : points) {
			PlotPoint p = (PlotPoint) o;
			// Only x below 10 is searched: defaults 470 µH and 470 pF give pi times 4.7e-7 s,
			// about 1.48 µs, and 1880 µH gives about 2.95 µs, both inside that window.
			if (p.x < 10 && p.y < min.y)
				min = p;
		}
		return min.x;
	}

	@Test
	public void inductanceSpinnerRedrawsTheCurve() throws Exception {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		SensorLC sensor = new SensorLC();
		SensorLCMainPanel[] panel = new SensorLCMainPanel[1];
		// One-element array because the lambda cannot assign a local variable.
		SwingUtilities.invokeAndWait(() -> panel[0] = new SensorLCMainPanel(sensor));
		SensorLCPlotter plot = panel[0].lcp;
		assertEquals(Math.PI * Math.sqrt(470e-6 * 470e-12) * 1e6, firstMinimum(plot.getPointVector(0)), 0.05);
		int size = plot.getPointVector(0).size();

		Field f = SensorLCMainPanel.class.getDeclaredField("inductorSpinner");
		f.setAccessible(true);
		JSpinner inductor = (JSpinner) f.get(panel[0]);
		SwingUtilities.invokeAndWait(() -> inductor.setValue(1880));
		assertEquals(1880, sensor.getInductanceI());
		// The same point count shows the curve is redrawn in place rather than extended.
		assertEquals(size, plot.getPointVector(0).size());
		assertEquals(Math.PI * Math.sqrt(1880e-6 * 470e-12) * 1e6, firstMinimum(plot.getPointVector(0)), 0.05);
	}
}
