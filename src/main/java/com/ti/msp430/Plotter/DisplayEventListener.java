package com.ti.msp430.Plotter;

import java.util.EventListener;

/**
* Listens for the display changes a PlotSignal publishes.
***************************************************************************************************************/
public interface DisplayEventListener extends EventListener {
	public void displayEvent(DisplayEvent e);
}
