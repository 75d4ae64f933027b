/*
 * Throwable carrying an optional message; it extends Throwable directly rather than Exception, so
 * it is checked.
 */
package com.ti.msp430.Plotter.ptplot;

class CmdLineArgException extends Throwable {
    private static final long serialVersionUID = 1592296333444256452L;

    public CmdLineArgException() {
    }

    public CmdLineArgException(String msg) {
	super(msg);
    }

}
