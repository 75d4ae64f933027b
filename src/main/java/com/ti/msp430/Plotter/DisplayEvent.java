package com.ti.msp430.Plotter;

import java.awt.Component;
import java.util.EventObject;

/**
* Sent by a PlotSignal (the source) when its legend component (the checkbox) changes.
***************************************************************************************************************/
public class DisplayEvent extends EventObject {

	private static final long serialVersionUID = 2851873532011957212L;
	private Component comp;

	public DisplayEvent(Object source, Component comp) {
		super(source);
		this.comp = comp;
	}

	public Component getComponent() {
		return comp;
	}
}
