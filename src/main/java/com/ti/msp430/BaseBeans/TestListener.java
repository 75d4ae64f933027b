/*
 * Receives each TestEvent through valueChanged, the single method here.
 */
package com.ti.msp430.BaseBeans;

import java.util.EventListener;

public interface TestListener extends EventListener {
	public void valueChanged(TestEvent event);
}
