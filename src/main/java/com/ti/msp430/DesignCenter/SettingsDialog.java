/*
 * Non-modal dialog whose controls start from DesignCenter's current display values and write back
 * on every change. It shows itself at the end of its constructor. The two colour buttons take the
 * chosen colour as their background, so they act as swatches.
 */
package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Options > Display: background colour, grid style and colour, show connections.
* Changes are applied at once through DesignCenter's setters (and kept in its settings file).
***************************************************************************************************************/
public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String GRID_STYLES[] = {"None", "Dots", "Lines"}; // index = NONE, DOTS, LINES

	public SettingsDialog() {
		super(DesignCenter.getFrame(), "Display Settings", false);

		final JButton background = new JButton("Background Color...");
		background.setBackground(DesignCenter.getBackgroundColor());
		background.addActionListener(e -> {
			Color c = JColorChooser.showDialog(this, "Background Color", DesignCenter.getBackgroundColor());
			// A null result means the chooser was cancelled, and nothing changes.
			if (c != null) {
				DesignCenter.setBackgroundColor(c);
				background.setBackground(c);
			}
		});

		final JComboBox<String> gridStyle = new JComboBox<String>(GRID_STYLES);
		// The selected index is passed on as the grid style itself, so the order of GRID_STYLES
		// must match the style values DesignCenter uses.
		gridStyle.setSelectedIndex(DesignCenter.getGridLineStyle());
		gridStyle.addActionListener(e -> DesignCenter.setGridLineStyle(gridStyle.getSelectedIndex()));

		final JButton grid = new JButton("Grid Color...");
		grid.setBackground(DesignCenter.getGridColor());
		grid.addActionListener(e -> {
			Color c = JColorChooser.showDialog(this, "Grid Color", DesignCenter.getGridColor());
			if (c != null) {
				DesignCenter.setGridColor(c);
				grid.setBackground(c);
			}
		});

		final JCheckBox connections = new JCheckBox("Show connections", DesignCenter.isShowConnections());
		connections.addActionListener(e -> DesignCenter.setShowConnections(connections.isSelected()));

		// Two columns of label and control; the connections checkbox sits alone in the first cell
		// of the last row.
		JPanel controls = new JPanel(new GridLayout(0, 2, 6, 6));
		controls.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		controls.add(new JLabel("Background:"));
		controls.add(background);
		controls.add(new JLabel("Grid style:"));
		controls.add(gridStyle);
		controls.add(new JLabel("Grid:"));
		controls.add(grid);
		controls.add(connections);

		JButton close = new JButton("Close");
		// Closing only disposes the dialog, because every change has already been applied.
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);

		getContentPane().add(controls, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
