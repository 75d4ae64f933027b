/*
 * Non-modal dialog with one checkbox that writes the advanced-mode flag into DesignCenter on every
 * click, so the change applies at once with no OK step. It shows itself at the end of
 * construction, so creating it is enough.
 */
package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
* Options > Features: switch the advanced mode of the beans
***************************************************************************************************************/
public class FeaturesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public FeaturesDialog() {
		super(DesignCenter.getFrame(), "Features", false);

		// The box starts from the current flag, so reopening the dialog shows the state last set.
		final JCheckBox advanced = new JCheckBox("Show advanced mode", DesignCenter.isShowAdvancedMode());
		advanced.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		advanced.addActionListener(e -> DesignCenter.setShowAdvancedMode(advanced.isSelected()));

		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);

		getContentPane().add(advanced, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
