/*
 * Shows a non-modal dialog that holds a BaseBeanCustomizer panel with an OK button and, if the
 * customizer is cancellable, a Cancel button, and records which bean properties OK changed. The
 * constructor takes a snapshot of each readable property of the target, lays out the dialog and
 * shows it. OK calls accept on the customizer, then takes a second snapshot and trims both maps
 * down to the changed keys. Cancel or closing the window calls cancel instead. Callers read the
 * result through getBeforeState and getAfterState.
 */
package com.ti.msp430.BaseBeans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Title: BaseBeans</p>
 * <p>Description: Customized property editor dialog</p>
 */
public class CustomizerDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	protected BaseBeanCustomizer tbcust;
	protected JButton doneButton;
	protected JButton cancelButton;
	private BaseBean target;
	private Map before;
	private Map after;

	public CustomizerDialog(JFrame frame, BaseBeanCustomizer tbcust, BaseBean target) {
		super(frame, "", false);

		this.tbcust=tbcust;
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    addWindowListener(new WindowAdapter(){
        public void windowActivated(WindowEvent e) {
          doneButton.requestFocus();
        }
        public void windowClosing(WindowEvent e) {
          CustomizerDialog.this.tbcust.cancel();
        }
      });

		getContentPane().setLayout(new BorderLayout());

		this.target = target;
		// The snapshot is taken before the customizer can edit the bean, so findPropertyChanges
		// compares against the values from when the dialog opened.
		before = getProperties(target);

		// Customizer panel goes in the center
		getContentPane().add(tbcust, BorderLayout.CENTER);

		 // OK button goes at the bottom
		doneButton = new JButton("OK");
		doneButton.addActionListener(this);
		// Buttons go in the bottom
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(doneButton);
	// Pressing Enter anywhere in the dialog triggers OK.
	getRootPane().setDefaultButton(doneButton);
		// When the customizer is not cancellable, cancelButton stays null, and the check in
		// actionPerformed never matches it.
		if (tbcust.isCancellable()) {
		  buttonPanel.add(Box.createHorizontalStrut(4));
		  cancelButton = new JButton("Cancel");
		  cancelButton.addActionListener( this );
		  buttonPanel.add( cancelButton );

		  // (for a more pleasing visual appearance)
		  doneButton.setPreferredSize(cancelButton.getPreferredSize());
		}
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		String name = target.getClass().getName();
		// Keeps only the simple class name, e.g. "com.ti.msp430.BaseBeans.Comment" becomes
		// "Comment".
		name = name.substring(name.lastIndexOf('.')+1);
		try {
		  // Looks for a BeanInfo class with the matching name in the com.ti.captivate.CdcBeans
		  // package; if that class is absent or cannot be created, the simple class name stays as
		  // the title.
		  String infoName = "com.ti.captivate.CdcBeans." + name + "BeanInfo";
		  BeanInfo bi = (BeanInfo)Class.forName(infoName).newInstance();
		  name = bi.getBeanDescriptor().getDisplayName();
		}
		catch (Exception e) {
		  // Leave name the way it is.
		}
		setTitle(name + " properties");
		setLocation(frame.getLocation().x + 30, frame.getLocation().y + 100);
		pack();
      // The dialog is non-modal, so the constructor returns as soon as it is shown.
      this.setVisible(true);
	}

	/**
	 * Maps each property name to the value its getter returns. The first exception stops the loop,
	 * prints the key being read, and returns the properties read up to that point.
	 */
	private Map getProperties(BaseBean bean) {
	  HashMap hm = new HashMap();
	  String key = null;
	  Object val = null;
	  try {
      BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
      PropertyDescriptor pds[] = bi.getPropertyDescriptors();
      for (int i = 0; i < pds.length; i++) {
        Method method = pds[i].getReadMethod();
        if (method != null) {
          key = pds[i].getName();
          val = method.invoke(bean, (Object []) null);
          hm.put(key, val);
        }
      }
	  }
	  catch (Exception e) {
	    System.out.println("key = " + key + " val = " + val);
	    e.printStackTrace();
	  }
	  return hm;
	}

	private void findPropertyChanges() {
	  after = getProperties(target);
	  // Iterates over a copy of the keys so that removing entries from before does not break the
	  // iteration. Example: before {Name:"CMT1", CommentString:"a"} and after {Name:"CMT1",
	  // CommentString:"b"} both end up holding only CommentString.
	  HashMap b = (HashMap)((HashMap)before).clone();
	  Iterator it = b.keySet().iterator();
	  while (it.hasNext()) {
      String key = (String)it.next();
      // A key that is null in both snapshots counts as unchanged; a key that was null before and
      // is set afterwards is kept.
      if  (before.get(key) == null) {
        if (after.get(key) == null) {
          before.remove(key);
          after.remove(key);
        }
      } else if (before.get(key).equals(after.get(key))) {
        before.remove(key);
        after.remove(key);
      }
	  }
	}

	/**
	 * If OK was never pressed, this is the full snapshot from opening time.
	 */
	public Map getBeforeState() { return before; }

	/**
	 * Stays null until OK is pressed.
	 */
	public Map getAfterState()  { return after;  }

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == doneButton) {
			// accept runs first, so the second snapshot sees the values the customizer just
			// applied.
			tbcust.accept();
			findPropertyChanges();
		}
		if (ae.getSource() == cancelButton)
			tbcust.cancel();
		dispose();
	}
}
