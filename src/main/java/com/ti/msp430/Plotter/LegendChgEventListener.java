package com.ti.msp430.Plotter;

import java.util.EventListener;

/**
 * 
 * <p>
 * Title: LegendChgEventListener
 * </p>
 * <p>
 * Description: Listener for legend change events.
 * </p>
 */
public interface LegendChgEventListener extends EventListener {
	public void legendEvent(LegendChgEvent evt);
}
