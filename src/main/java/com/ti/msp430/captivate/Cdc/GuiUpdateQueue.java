package com.ti.msp430.captivate.Cdc;

import javax.swing.SwingUtilities;

/**
* Runs GUI updates on the Swing event thread
***************************************************************************************************************/
public class GuiUpdateQueue {

	public static void put(GuiUpdateEvent event) {
		SwingUtilities.invokeLater(event.getRunnable());
	}
}
