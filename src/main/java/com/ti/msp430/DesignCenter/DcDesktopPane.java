package com.ti.msp430.DesignCenter;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
* Desktop pane holding the BeanBoxFrames
***************************************************************************************************************/
public class DcDesktopPane extends JDesktopPane {

	private static final long serialVersionUID = 1L;

	/**
	* Add a frame, maximized to fill the desktop if asked
	***************************************************************************************************************/
	public void add(JInternalFrame frame, boolean maximize) {
		super.add(frame);
		if (maximize) {
			try {
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
				// keep the frame's size
			}
		}
	}
}
