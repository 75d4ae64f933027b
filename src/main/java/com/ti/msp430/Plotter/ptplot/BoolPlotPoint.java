package com.ti.msp430.Plotter.ptplot;

import java.io.Serializable;

public class BoolPlotPoint extends PlotPoint implements Serializable {
    private static final long serialVersionUID = 5407709393758529354L;

    public BoolPlotPoint(double double_x, boolean value) {
	/*
	 * y value is set to 1.0 if value is true, 0.0 if it is false
	 */
	x = double_x;
	if (value) {
	    y = 1.0;
	} else {
	    y = 0.0;
	}
	connected = false;
    }

    public BoolPlotPoint() {
	/*
	 * construct an object using default values
	 */
	this(0.0, false);
    }

    public boolean getBoolValue() {
	/*
	 * if y is not 0.0, return true, else false
	 */
	if (y != 0.0) {
	    return true;
	}
	return false;
    }
}
