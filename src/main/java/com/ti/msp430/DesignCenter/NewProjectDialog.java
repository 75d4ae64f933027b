/*
 * Modal dialog that collects a project name: OK stores the trimmed text and closes, while Cancel
 * or closing the window leaves the name empty. The constructor does not show the dialog. The
 * caller makes it visible, which blocks until the dialog is disposed, and then reads
 * getProjectName.
 */
package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* Modal dialog asking for the name of a new project
***************************************************************************************************************/
public class NewProjectDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JTextField nameField = new JTextField(20);
	/**
	 * Stays "" unless OK is pressed.
	 */
	private String projectName = "";

	public NewProjectDialog() {
		super(DesignCenter.getFrame(), "New Project", true);

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// Because of trimming, a name made only of spaces comes back as "", the same as
			// cancelling.
			projectName = nameField.getText().trim();
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());

		JPanel namePanel = new JPanel(new BorderLayout(6, 6));
		namePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		namePanel.add(new JLabel("Project name:"), BorderLayout.WEST);
		namePanel.add(nameField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(namePanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the text field triggers OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	* Return the entered project name, "" when cancelled
	***************************************************************************************************************/
	public String getProjectName() {
		return projectName;
	}
}
