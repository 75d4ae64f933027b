package com.ti.msp430.captivate.Cdc;

/**
* A GUI update to be run on the Swing event thread
***************************************************************************************************************/
public class GuiUpdateEvent {

	private Runnable runnable;

	public GuiUpdateEvent(Runnable runnable) {
		this.runnable = runnable;
	}

	public Runnable getRunnable() {
		return runnable;
	}
}
