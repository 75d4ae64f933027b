/*
 * Callback interface that takes a ChangeDataEvent carrying points and a status.
 */
package com.ti.msp430.Plotter.ptplot;

import java.util.EventListener;

public interface ChangeDataEventListener extends EventListener {
    public void chgDataEvent(ChangeDataEvent e);
}
