/*
 * Event that carries x, y and delta values as strings, a signal number and the related PlotPoint;
 * only the point can be replaced after construction.
 */
package com.ti.msp430.Plotter.ptplot;

import java.util.EventObject;

public class DataInfoEvent extends EventObject {
    private static final long serialVersionUID = 6101987698911428304L;
    protected String xvalue;
    protected String yvalue;
    protected String dxvalue;
    protected String dyvalue;
    /**
     * Set from the constructor's id argument and returned by getSignalNum.
     */
    protected int sigNum;
    private PlotPoint pt;

    public DataInfoEvent(Object source, String x, String y, String dx,
	    String dy, int id, PlotPoint pt) {
	super(source);
	xvalue = x;
	yvalue = y;
	dxvalue = dx;
	dyvalue = dy;
	sigNum = id;
	this.pt = pt;
    }

    public String getXValue() {
	return xvalue;
    }

    public String getYValue() {
	return yvalue;
    }

    public String getDXValue() {
	return dxvalue;
    }

    public String getDYValue() {
	return dyvalue;
    }

    public int getSignalNum() {
	return sigNum;
    }

    public PlotPoint getPlotPoint() {
	return pt;
    }

    /**
     * Only setter in this class; the string values and signal number have none.
     */
    public void setPlotPoint(PlotPoint pt) {
	this.pt = pt;
    }
}
