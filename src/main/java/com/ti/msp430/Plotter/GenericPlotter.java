package com.ti.msp430.Plotter;

import com.ti.msp430.Common.StaticInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractButton;

/**
* A plot whose traces a Legend shows and hides; its properties (checkbox states, signal aliases, legend
* font) are kept in user.home/DesignCenter/&lt;name&gt;.properties.
***************************************************************************************************************/
public class GenericPlotter extends PlotWrapper implements DisplayEventListener {

	private static final long serialVersionUID = -2364806462716624517L;
	private Properties plotterProp = new Properties();
	private File propFile;

	/**
	* @param name name of the properties file
	***************************************************************************************************************/
	public GenericPlotter(String name) {
		super(true, true);
		// A name of "Flow" gives user.home/DesignCenter/Flow.properties.
		propFile = new File(new File(System.getProperty("user.home"), "DesignCenter"), name + ".properties");
		// If the file is missing, the plotter starts with empty properties; a read error is
		// reported, and whatever was already loaded is kept.
		if (propFile.exists()) {
			try (FileInputStream in = new FileInputStream(propFile)) {
				plotterProp.load(in);
			} catch (IOException e) {
				StaticInfo.error("Cannot read " + propFile + ": " + e.getMessage());
			}
		}
	}

	public Properties getPlotterProperties() {
		return plotterProp;
	}

	public void saveProperties() {
		// This creates the DesignCenter folder on the first save; its result is not checked, so a
		// failure shows up as the write error.
		propFile.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(propFile)) {
			plotterProp.store(out, "Plotter properties");
		} catch (IOException e) {
			StaticInfo.error("Cannot write " + propFile + ": " + e.getMessage());
		}
	}

	/** A signal starts hidden when its property &lt;name&gt; (its checkbox state) is off */
	public boolean isSignalDisabled(String name) {
		// Only an explicit "off", in any case, hides a signal; a missing property means it is
		// shown.
		return "off".equalsIgnoreCase(plotterProp.getProperty(name));
	}

	public void showTrace(int set) {
		// One bit per data set index; drawing, zooming and measuring skip sets whose bit is set.
		_hidden.clear(set);
		repaint();
	}

	public void hideTrace(int set) {
		_hidden.set(set);
		repaint();
	}

	public boolean getHorizontalGrid() {
		return _horizontalGrid;
	}

	public boolean getVerticalGrid() {
		return _verticalGrid;
	}

	/** true: automatic range */
	public boolean getXRangeType() {
		return bottomScale.isAuto();
	}

	public boolean getYRangeType() {
		return leftScale.isAuto();
	}

	public double getYMin() {
		return leftScale.getMin();
	}

	public double getYMax() {
		return leftScale.getMax();
	}

	/** Shows or hides the trace of the PlotSignal whose checkbox changed */
	public void displayEvent(DisplayEvent e) {
		PlotSignal signal = (PlotSignal) e.getSource();
		boolean on = ((AbstractButton) e.getComponent()).isSelected();
		// The state changes only in memory; saveProperties writes it to the file.
		plotterProp.put(signal.getName(), on ? "on" : "off");
		if (on)
			showTrace(signal.getDataSet());
		else
			hideTrace(signal.getDataSet());
	}
}
