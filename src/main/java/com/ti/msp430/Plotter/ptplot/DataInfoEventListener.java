/*
 * Callback interface that takes a DataInfoEvent through its single method.
 */
package com.ti.msp430.Plotter.ptplot;

import java.util.EventListener;

public interface DataInfoEventListener extends EventListener {
    public void dataInfoEvent(DataInfoEvent e);
}
