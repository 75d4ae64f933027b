package com.ti.msp430.Plotter;

import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.Gui.NumericField;
import com.ti.msp430.captivate.Cdc.GuiUpdateEvent;
import com.ti.msp430.captivate.Cdc.GuiUpdateQueue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal dialog: the constructor shows it and does not return until it is closed.
 */
public class PlotCustomizerDialog extends JDialog implements ActionListener,
		ItemListener {

	/**
	 * UID for serializable class
	 */
	private static final long serialVersionUID = 1L;
	private GenericPlotter plotter;
	private JButton applyButton;
	private JButton closeButton;
	private JCheckBox horizGridCheck;
	private JCheckBox vertGridCheck;
	private JRadioButton autoRangeRadio;
	private JRadioButton manualRangeRadio;
	private NumericField yMin;
	private NumericField yMax;

	/**
	 * Constructor
	 * 
	 * @param plotter
	 *            the plotter whose display options are edited
	 */
	public PlotCustomizerDialog(final GenericPlotter plotter) {
		// Modal and owned by the main frame, which it is also centered over.
		super(DesignCenter.getFrame(), "Plot Display Options", true);

		this.plotter = plotter;

		this.getContentPane().setLayout(new BorderLayout());
		{
			// Create the main panel
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			// Create the display options component panel
			{
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(BorderFactory
								.createTitledBorder("Grid Display"),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						panel.getBorder()));
				// Create the grid lines component panel subcomponents
				{
					// Horizontal grid lines checkbox
					horizGridCheck = new JCheckBox("Horizontal Grid");
					horizGridCheck
							.setToolTipText("Display horizontal grid lines");
					horizGridCheck.setSelected(plotter.getHorizontalGrid());
					horizGridCheck.addItemListener(this);
					// Vertical grid lines checkbox
					vertGridCheck = new JCheckBox("Vertical Grid");
					vertGridCheck.setToolTipText("Display vertical grid lines");
					vertGridCheck.setSelected(plotter.getVerticalGrid());
					vertGridCheck.addItemListener(this);
					// Add the subcomponents to the panel
					panel.add(horizGridCheck, BorderLayout.NORTH);
					panel.add(vertGridCheck, BorderLayout.CENTER);
				}
				// Add the panel
				mainPanel.add(panel);
			}
			// Create the Y axis range component panel
			{
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(BorderFactory
								.createTitledBorder("Y Axis Range Control"),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)),
						panel.getBorder()));
				// Create the Y range component panel subcomponents
				{
					// Create a grouping for the radio buttons
					ButtonGroup rg = new ButtonGroup();
					// Auto range radio button
					autoRangeRadio = new JRadioButton("Auto Range");
					autoRangeRadio
							.setToolTipText("Y axis will automatically change range with data");
					// A true range type means auto range, so the two radios start in opposite
					// states.
					autoRangeRadio.setSelected(plotter.getYRangeType());
					autoRangeRadio.addItemListener(this);
					rg.add(autoRangeRadio);
					// Manual range radio button
					manualRangeRadio = new JRadioButton("Manual Range");
					manualRangeRadio
							.setToolTipText("Contstrain Y axis to the specific minimum and maximum values");
					manualRangeRadio.setSelected(!plotter.getYRangeType());
					manualRangeRadio.addItemListener(this);
					rg.add(manualRangeRadio);
					// Create an inset panel
					JPanel insetPanel = new JPanel();
					{
						// Minimum value panel
						{
							JPanel minPanel = new JPanel();
							minPanel.setLayout(new BoxLayout(minPanel,
									BoxLayout.X_AXIS));
							minPanel
									.add(new JLabel("Minimum Y Value"));
							yMin = new NumericField(plotter.getYMin(), 6);
							minPanel.add(yMin);
							insetPanel.add(minPanel, BorderLayout.NORTH);
						}
						// Maximum value panel
						{
							JPanel maxPanel = new JPanel();
							maxPanel.setLayout(new BoxLayout(maxPanel,
									BoxLayout.X_AXIS));
							maxPanel
									.add(new JLabel("Maximum Y Value"));
							yMax = new NumericField(plotter.getYMax(), 6);
							maxPanel.add(yMax);
							insetPanel.add(maxPanel, BorderLayout.CENTER);
						}
					}
					// The min and max fields can be edited only in manual range mode.
					yMin.setEnabled(!plotter.getYRangeType());
					yMax.setEnabled(!plotter.getYRangeType());
					// Add the subcomponents to the panel
					panel.add(autoRangeRadio, BorderLayout.NORTH);
					panel.add(manualRangeRadio, BorderLayout.CENTER);
					panel.add(insetPanel, BorderLayout.SOUTH);
				}
				// Add the panel
				mainPanel.add(panel);
			}
			// Add the close buttons component panel
			{
				// Create the component panel
				JPanel panel = new JPanel();
				{
					// Create an empty border
					panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					panel.setLayout(new FlowLayout());
					// Create the apply button
					applyButton = new JButton("Apply");
					applyButton.setPreferredSize(new Dimension(80, 24));
					applyButton.addActionListener(this);
					panel.add(applyButton);
					// Create the close button
					closeButton = new JButton("Close");
					closeButton.setPreferredSize(new Dimension(80, 24));
					closeButton.addActionListener(this);
					panel.add(closeButton);
				}
				// Add the panel to the display
				this.getContentPane().add(mainPanel, BorderLayout.CENTER);
				this.getContentPane().add(panel, BorderLayout.SOUTH);
			}
			// Set the default button
			this.getRootPane().setDefaultButton(closeButton);
		}

		this.setResizable(false);
		// pack runs before centering so getSize reflects the laid-out content.
		this.pack();
		{
			// Determine the centered location for the dialog
			Rectangle parentBounds = DesignCenter.getFrame().getBounds();
			Dimension dialogDim = this.getSize();
			// A parent at x=100 with width 800 and a dialog 300 wide gives x = 100 + 250 = 350.
			int x = parentBounds.x + (parentBounds.width - dialogDim.width) / 2;
			int y = parentBounds.y
					+ (parentBounds.height - dialogDim.height) / 2;

			this.setLocation(x, y);
		}
		this.setVisible(true);

	}

	/**
	 * Handles the settings application functionality.
	 */
	protected void invokeApply() {
		// The widget states are read when the queued runnable runs, not when the button is
		// pressed.
		GuiUpdateQueue.put(new GuiUpdateEvent(new Runnable() {
			public synchronized void run() {
				// Update the grid properties
				plotter.setVerticalGrid(vertGridCheck.isSelected());
				plotter.setHorizontalGrid(horizGridCheck.isSelected());
				// Update the Y axis range
				if (autoRangeRadio.isSelected()) {
					// The X range type is kept. The Y range is reset to the plotter's own current
					// limits.
					plotter.setRangeType(plotter.getXRangeType(), true);
					plotter.setYRange(plotter.getYMin(), plotter.getYMax());
				}
				// The button group keeps at most one radio selected, so at most one branch
				// applies.
				if (manualRangeRadio.isSelected()) {
					plotter.setRangeType(plotter.getXRangeType(), false);
					plotter.setYRange(yMin.getValue(), yMax.getValue());
				}
				// Update the plot display
				plotter.repaint();
			}
		}));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ev) {
		// Close applies the settings before disposing, so the pending update still reads these
		// widgets.
		if (ev.getSource() == closeButton) {
			invokeApply();
			this.dispose();
		}
		if (ev.getSource() == applyButton) {
			invokeApply();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent ev) {
		// Enable/disable the appropriate fields for the selected range type
		if (autoRangeRadio.isSelected()) {
			yMin.setEnabled(false);
			yMax.setEnabled(false);
		}
		if (manualRangeRadio.isSelected()) {
			yMin.setEnabled(true);
			yMax.setEnabled(true);
		}
	}
}
