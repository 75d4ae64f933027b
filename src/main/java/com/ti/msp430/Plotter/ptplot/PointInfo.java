/*
 * A serializable record of seven strings about a plotted point; its package-private fields and
 * constructor mean only code in this package creates or reads it.
 */
package com.ti.msp430.Plotter.ptplot;

import java.io.Serializable;

public class PointInfo implements Serializable {
	private static final long serialVersionUID = 8851500905422541202L;
	
	String			lot, logpt, opn, subOpn, opr, deviceId, signalName;

	/**
	 * Stores each argument unchecked, so null values pass straight through.
	 */
	PointInfo(String lot, String logpt, String opn, String subOpn, String opr, String deviceId, String signalName) {
		this.lot = lot;
		this.logpt = logpt;
		this.opn = opn;
		this.subOpn = subOpn;
		this.opr = opr;
		this.deviceId = deviceId;
		this.signalName = signalName;
	}
}
