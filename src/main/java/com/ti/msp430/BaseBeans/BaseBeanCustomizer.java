/*
 * Provides a Swing customizer panel with a name field and Help button at the top and a
 * GridBagLayout child panel for subclass controls. setObject builds the panel and must run before
 * any addChildComponent call, because it creates gbc, gbl and childPanel. Each edit to the name is
 * checked for uniqueness among the displayed beans and, if legal, written to the bean at once,
 * followed by a property change event. F1 in the same window, or the Help button, opens help for
 * the customizer class. accept or cancel ends the session; cancel restores the original name.
 */
package com.ti.msp430.BaseBeans;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class BaseBeanCustomizer extends JPanel implements
		ActionListener, Customizer {
	private static final long serialVersionUID = 1L;
	protected PropertyChangeSupport pcs;
	protected BaseBean customizedBean;
	protected JButton helpButton;
	private JLabel nameLabel;
	protected JTextField nameField;
	protected JPanel childPanel;
	/**
	 * Shared and mutable, so each addChildComponent call uses whatever constraints earlier calls
	 * left in place.
	 */
	protected GridBagConstraints gbc;
	private GridBagLayout gbl;
	private boolean noSpaces;
	/**
	 * The name at setObject time, restored by cancel.
	 */
	private String originalName;
	/**
	 * A global toolkit listener, removed only in accept and cancel.
	 */
	private AWTEventListener helpKeyListener;

	// a List of beans in the DC that are siblings of the current bean
	protected List<BaseBean> siblingBeans;

	class NameFieldDocumentListener implements DocumentListener {
		/**
		 * Compares against every displayed bean except the one being edited; a clash reports an
		 * error and leaves the bean's name unchanged.
		 */
		public boolean isLegalName(String name) {
			for (BaseBean bean : DcBeanWrapper.getDisplayedBeans()) {
				if (bean != customizedBean && bean.getName().equals(name)) {
					StaticInfo.error(String.format(
							"Illegal name: '%s'. All elements must have unique names",
							name));
					return false;
				}
			}
			return true;
		}

		public void insertUpdate(DocumentEvent evt) {
			if (isLegalName(nameField.getText())) {
				customizedBean.setName(nameField.getText());
				// PropertyChangeSupport fires even when both values are null, so this always
				// reaches listeners.
				pcs.firePropertyChange("", null, null);
			}
		}

		public void removeUpdate(DocumentEvent evt) {
			if (isLegalName(nameField.getText())) {
				customizedBean.setName(nameField.getText());
				pcs.firePropertyChange("", null, null);
			}
		}

		public void changedUpdate(DocumentEvent evt) {
			if (isLegalName(nameField.getText())) {
				customizedBean.setName(nameField.getText());
				pcs.firePropertyChange("", null, null);
			}
		}
	}

	public BaseBeanCustomizer() {
		this(true);
	}

	public BaseBeanCustomizer(boolean nsd) {
		noSpaces = nsd;
		// addPropertyChangeListener also creates pcs when it is null, so if it has already run,
		// the existing object and its listeners are kept.
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		setLayout(new BorderLayout());
		helpKeyListener = new AWTEventListener() {
			public void eventDispatched(AWTEvent evt) {
				KeyEvent keyEvent = (KeyEvent) evt;
				// Only key presses are handled, so each F1 stroke opens help once and its release
				// does not.
				if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
					return;
				}
				// Ignores keys typed in other windows, since the listener sees key events from the
				// whole application.
				if (SwingUtilities.windowForComponent(keyEvent.getComponent()) != SwingUtilities
						.windowForComponent(BaseBeanCustomizer.this)) {
					return;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_F1) {
					showSelectionHelp();
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(helpKeyListener, AWTEvent.KEY_EVENT_MASK);
	}

	private void showSelectionHelp() {
		// Uses the simple class name, for example "FooCustomizer".
		String myName = getClass().getName();
		int lastDot = myName.lastIndexOf('.');
		if (lastDot != -1) {
			myName = myName.substring(lastDot + 1);
		}
		DesignCenter.instance().showHelp(myName);
	}

	public void addPropertyChangeListener(final PropertyChangeListener l) {
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(final PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}

	public void setObject(final Object bean) {
		// Any other argument leaves customizedBean unchanged.
		if (bean instanceof BaseBean) {
			customizedBean = (BaseBean) bean;
		}
		JPanel nameP = new JPanel();
		nameP.setLayout(new BorderLayout());
		nameLabel = new JLabel("Name:");
		nameField = new JTextField(16);
		// Removes the field's Enter binding, so Enter is not handled by the field's keymap.
		nameField.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		if (noSpaces) {
			// The document is set before setText, so the initial name also passes through the
			// filtering document.
			nameField.setDocument(new NoSpaceOrDotDocument());
		}
		originalName = customizedBean.getName();
		nameField.setText(originalName);
		// Added after setText, so loading the initial name does not trigger a check or an event.
		nameField.getDocument().addDocumentListener(
				new NameFieldDocumentListener());
		helpButton = new JButton("Help");
		helpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		helpButton.addActionListener(this);
		nameP.add(nameLabel, BorderLayout.WEST);
		nameP.add(nameField, BorderLayout.CENTER);
		nameP.add(helpButton, BorderLayout.EAST);
		nameP.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		add(nameP, BorderLayout.NORTH);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		// RELATIVE places each new child in the row below the previous one.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(2, 2, 2, 2);// top, left, bottom, right
		gbl = new GridBagLayout();
		childPanel = new JPanel();
		childPanel.setLayout(gbl);
		add(childPanel, BorderLayout.CENTER);
	}

	public void setSiblingBeans(List<BaseBean> siblings) {
		siblingBeans = siblings;
	}

	public void addChildComponent(final Component c) {
		gbl.setConstraints(c, gbc);
		childPanel.add(c);
	}

	public void addChildComponent(final Component c, final int x, final int y,
			final int gridwidth, final int gridheight) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Components placed this way keep their preferred size.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		addChildComponent(c);
	}

	public void addChildComponent(final Component c, final int x, final int y,
			final int gridwidth, final int gridheight, final int fill) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		// For example, HORIZONTAL gives weightx 1000 and weighty 1, so this component takes nearly
		// all of the extra width.
		gbc.weightx = (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH) ? 1000.0
				: 1.0;
		gbc.weighty = (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH) ? 1000.0
				: 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		addChildComponent(c);
	}

	/**
	 * Wraps the pair in its own panel: the label stretches across and the component keeps its size
	 * at the east edge.
	 */
	public void addLabelAndComp(final JComponent label, final JComponent c) {
		GridBagLayout lgbl = new GridBagLayout();
		GridBagConstraints lgbc = new GridBagConstraints();
		JPanel ljp = new JPanel();
		ljp.setLayout(lgbl);
		lgbc.weightx = 1.0;
		lgbc.gridwidth = 1;
		lgbc.fill = GridBagConstraints.HORIZONTAL;
		lgbc.anchor = GridBagConstraints.NORTHWEST;
		lgbl.setConstraints(label, lgbc);
		ljp.add(label);
		lgbc.anchor = GridBagConstraints.EAST;
		lgbc.fill = GridBagConstraints.NONE;
		lgbl.setConstraints(c, lgbc);
		ljp.add(c);
		addChildComponent(ljp);
	}

	public void addEmptySpace() {
		// The large weighty stays in gbc, so it also applies to later children.
		gbc.weighty = 1000.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		addChildComponent(Box.createRigidArea(new Dimension(0, 8)));
	}

	/**
	 * Return the enclosing JFrame for the specified component
	 * 
	 * @param jc
	 *            - the component
	 * @return JFrame - the enclosing frame
	 */
	public JFrame getFrame(JComponent jc) {
		// Walks up to the topmost ancestor; null is returned when that ancestor is not a JFrame,
		// for example a JDialog.
		Container c = null;
		Component cc = jc;
		while (cc != null) {
			c = (Container) cc;
			cc = cc.getParent();
		}
		return (c instanceof JFrame) ? (JFrame) c : null;
	}

	public boolean isCancellable() {
		return true;
	}

	public void accept() {
		onAccept();
		Toolkit.getDefaultToolkit().removeAWTEventListener(helpKeyListener);	// the dialog closes
	}

	public void cancel() {
		onCancel();
		Toolkit.getDefaultToolkit().removeAWTEventListener(helpKeyListener);	// the dialog closes
		// Undoes any name edits made live through the document listener.
		customizedBean.setName(originalName);
		pcs.firePropertyChange("", null, null);
	}

	// Hooks for child classes, called from accept() and cancel().

	protected void onAccept() {
	}

	protected void onCancel() {
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == helpButton) {
			showSelectionHelp();
		}
	}

	/**
	 * Test entry point: a name with no dot is taken from this package, so "Foo" loads
	 * com.ti.msp430.BaseBeans.Foo and com.ti.msp430.BaseBeans.FooCustomizer.
	 */
	public static void main(String args[]) {
		if (args.length != 1) {
			System.out
					.println("Usage: java com.ti.msp430.BaseBeans.BaseBeanCustomizer <tb>\n"
							+ "where  <tb> is the name of the primitive whose customizer\n"
							+ "       is to be tested.");
			return;
		}

		String cn = args[0];
		if (cn.indexOf('.') == -1) {
			cn = "com.ti.msp430.BaseBeans." + cn;
		}

		try {
			BaseBean bean = (BaseBean) Class.forName(cn).newInstance();
			BaseBeanCustomizer cust = (BaseBeanCustomizer) Class.forName(
					cn + "Customizer").newInstance();
			cust.setObject(bean);
			JFrame f = new JFrame(args[0] + "Customizer");
			new CustomizerDialog(f, cust, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
