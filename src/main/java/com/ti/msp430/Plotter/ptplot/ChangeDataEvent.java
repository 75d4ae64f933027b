/*
 * Event pairing a status string with a vector of data points, delivered to listeners through
 * chgDataEvent.
 */
package com.ti.msp430.Plotter.ptplot;

import java.util.EventObject;
import java.util.Vector;

public class ChangeDataEvent extends EventObject {
	private static final long serialVersionUID = -6266349334911931088L;
	protected String status;
	protected Vector dataPoints;

	public ChangeDataEvent(Object source, Vector pts, String status) {
		super(source);
		// Stores the caller's vector itself, not a copy.
		dataPoints = pts;
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public Vector getDataPoints() {
		return dataPoints;
	}

}
