package com.ti.msp430.Plotter;

import java.util.EventObject;
import java.util.Vector;

/** Event for changes in the legend or plot area of a GenericPlotter. */

public class LegendChgEvent extends EventObject {

	private static final long serialVersionUID = 752293408880880446L;
	protected Vector dataPoints;
	protected String status;

	/**
	 * 
	 * @param source
	 *            Instance of the class where the event occurred
	 * @param dataPoints
	 *            vector of points to add to the plot
	 * @param status
	 *            resulting status string
	 */
	public LegendChgEvent(Object source, Vector dataPoints, String status) {
		super(source);
		this.dataPoints = dataPoints;
		this.status = status;
	}

	/**
	 * 
	 * @return Returns the status string
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 
	 * @return Return the vector of plot points
	 */
	public Vector getDataPoints() {
		return dataPoints;
	}

}
