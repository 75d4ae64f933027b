/*
 * Holds one plotted sample: an x coordinate with either a numeric y or a string value sy, plus a
 * connected flag, an optional signal name and an attached object. Every constructor chains down to
 * one of the two five-argument forms. Most accessors are synchronized on the point, and several
 * accessor pairs read or write the same field.
 */
package com.ti.msp430.Plotter.ptplot;

import java.io.Serializable;

public class PlotPoint implements Serializable {

	private static final long serialVersionUID = 6820272876438591312L;
	public double x;
	public double y;
	public Object additionalInfo;
	public String sy;
	public String sigName; //记录信号的名称
	
	/**
	 * Defaults to false, but the no-argument constructor passes true, while the (x, y) constructor
	 * passes false.
	 */
	public boolean connected=false;

	public PlotPoint() {
		this(0.0, 0.0, true);
	}

	public PlotPoint(double x, double y, boolean connected) {
		this(x, y, connected, null);
	}
	
	public PlotPoint(double x, double y, boolean connected, Object additionalInfo) {
		this(x, y, connected, additionalInfo, null);
	}
	
	/**
	 * Numeric form: sy is left null.
	 */
	public PlotPoint(double x, double y, boolean connected,
			Object additionalInfo, String name) {
		this.x = x;
		this.y = y;
		this.sigName = name;
		this.connected = connected;
		this.additionalInfo = additionalInfo;
	}
	
	public PlotPoint(double x, String sy, boolean connected) {
		this(x, sy, connected, null);
	}
	
	public PlotPoint(double x, String sy, boolean connected, Object additionalInfo) {
		this(x, sy, connected, additionalInfo, null);
	}
	
	/**
	 * String form: y is left at 0.0.
	 */
	public PlotPoint(double x, String sy, boolean connected,
			Object additionalInfo, String name) {
		this.x = x;
		this.sy = sy;
		this.sigName = name;
		this.connected = connected;
		this.additionalInfo = additionalInfo;
	}
	
	public PlotPoint(double x,double y) {
		this(x,y,false);
	}
	
	public synchronized void setXValue(double x) {
		this.x = x;
	}

	public synchronized double getXValue() {
		return x;
	}
	
	/**
	 * Time is stored in x, so this writes the same field as setXValue.
	 */
	public synchronized void setTimeValue(double x) {
		this.x = x;
	}

	public synchronized double getTimeValue() {
		return x;
	}

	public synchronized void setYValue(double y) {
		this.y = y;
	}

	public synchronized double getYValue() {
		return y;
	}
	
	/**
	 * Writes y, the same field as setYValue.
	 */
	public synchronized void setValue(double y) {
		this.y = y;
	}

	public synchronized double getValue() {
		return y;
	}
	
	public synchronized void setSigName(String name) {
		this.sigName = name;
	}

	public synchronized String getSigName() {
		return sigName;
	}

	public synchronized void setConnValue(boolean connected) {
		this.connected = connected;
	}

	public synchronized boolean getConnValue() {
		return connected;
	}
	
	public synchronized void setStringValue(String value) {
		this.sy = value;
	}

	public synchronized String getStringValue() {
		return sy;
	}

	public Object getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(Object obj) {
		additionalInfo = obj;
	}
}
