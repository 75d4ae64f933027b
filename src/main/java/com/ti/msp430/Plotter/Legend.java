package com.ti.msp430.Plotter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Plotter.ptplot.BubbleSort;
import com.ti.msp430.Plotter.ptplot.Plot;
import com.ti.msp430.Plotter.ptplot.SuperTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * <p>
 * Title: Legend
 * </p>
 * <p>
 * Description: Displays a legend for the GenericPlotter
 * </p>
 */
public class Legend extends JPanel {

	/**
	 * UID for serializable class
	 */
	private static final long serialVersionUID = -8518454014078031283L;
	/**
	 * Holds PlotSignal entries in the order they were added. sortLegendBox reorders only the rows
	 * on screen, never this vector.
	 */
	private Vector signals; // array of checkboxes and labels of type PlotSignal
							// included in the legend panel
	protected String machineName;
	protected GenericPlotter gp;
	private Properties plotterProp;
	private Plot plot;
	/**
	 * The only monitor in this class, taken solely around clearing the signals in removeLegend.
	 */
	private String lock1 = "lock1";
	private JPanel legendPanel; // used to hold checkbox items with alias text
	// box
	private int largestWid = 0; // determine the largest width of the labels to
								// be displayed
	private int largestHt = 0; // determine the largest height of the labels to
								// be displayed
	private JScrollBar vertBar;
	private JButton selAll;
	private JButton deSel;
	private JPanel buttonPanel;
	private boolean showAliases;

	/**
	 * 
	 * @param machine
	 *            name of the machine used as an identifier string to save
	 *            properties
	 * @param gp
	 *            The GenericPlotter
	 */
	public Legend(String machine, GenericPlotter gp) {
		this(machine, gp, false);
	}

	/**
	 * 
	 * @param machine
	 *            name of the machine used as an identifier string to save
	 *            properties
	 * @param gp
	 *            The GenericPlotter
	 * @param showAliases
	 *            show alias text boxes
	 */
	public Legend(String machine, GenericPlotter gp, boolean showAliases) {

		StaticInfo.debug("Legend.constructor");
		this.showAliases = showAliases;
		machineName = machine;
		this.gp = gp;
		plotterProp = gp.getPlotterProperties();
		signals = new Vector<PlotSignal>();
		plot = new Plot();
		// create a scroll pane to add the legend panel
		this.setLayout(new BorderLayout());

		legendPanel = new JPanel();
		legendPanel.setLayout(new BoxLayout(legendPanel, BoxLayout.Y_AXIS));
		legendPanel.add(Box.createHorizontalGlue());

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(2, 1));
		buttonPanel.setBounds(0, 0, 6, 20);
		buttonPanel.setVisible(false);
		this.add("North", buttonPanel);

		// create select all/deselect all buttons
		selAll = new JButton("Select All", null);
		selAll.setBounds(0, 0, 6, 20);
		buttonPanel.add(selAll);

		ActionListener l = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				select(true);
			}
		};
		selAll.addActionListener(l);
		deSel = new JButton("Deselect All", null);
		deSel.setBounds(0, 7, 6, 20);
		buttonPanel.add(deSel);

		l = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				select(false);
			}
		};
		deSel.addActionListener(l);

		// create the scroll pane and add the legend box
		JScrollPane scrollPane = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(legendPanel);
		vertBar = scrollPane.getVerticalScrollBar();
		this.add("Center", scrollPane);

	}

	/**
	 * Linear search that returns the first signal with this dataset rank, or null when none
	 * matches.
	 */
	public PlotSignal getSignal(int dataset) {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			if (si.getDataSet() == dataset)
				return si;
		}
		return null;
	}

	/**
	 * Name match ignores case and returns the first match in insertion order, or null.
	 */
	public PlotSignal getSignal(String name) {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			if (si.getName().equalsIgnoreCase(name))
				return si;
		}
		return null;
	}

	/**
	 * 
	 * @return Returns the number of signals added to the legend
	 */
	public int getSignalCount() {
		// Only the last-added signal's rank is checked. With three signals whose last has dataset
		// 7, the count is 8, not 3.
		int count = signals.size();
		if (count > 0) {
			PlotSignal s = (PlotSignal) signals.lastElement();
			if (s != null && s.getDataSet() >= count)
				count = s.getDataSet() + 1;
		}
		return count;
	}

	/**
	 * 
	 * @param name
	 *            Name of a particular signal
	 * @return Returns the signal number given a signal name
	 */
	public int getSignalNumber(String name) {
		// Returns -1 when no signal has this name, ignoring case.
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			if (si.getName().equalsIgnoreCase(name))
				return si.getDataSet();
		}
		return -1;
	}

	/**
	 * Returns the stored spelling, which may differ in case from the argument, or "Unknown" when
	 * absent.
	 */
	public String getCheckBoxLabel(String name) {
		PlotSignal si = getSignal(name);
		if (si != null) {
			return si.getName();
		} else
			return "Unknown";
	}

	/**
	 * Sets the check state of a signal name
	 * 
	 * @param name
	 *            of the signal
	 * @param state
	 *            true to set checked, false to set unchecked
	 * 
	 */
	public void setCheckState(String name, boolean state) {
		PlotSignal si = getSignal(name);
		if (si != null) {
			// This only changes the checkbox and the saved state. The trace in the plot is not
			// shown or hidden here.
			si.ck.setSelected(state);
			String stateStr;
			if (state == true)
				stateStr = "on";
			else
				stateStr = "off";
			plotterProp.put(name, stateStr);
		} else
			StaticInfo.debug("Legend.setCheckState Checkbox for " + name
					+ " not found!", 0);
	}

	/**
	 * 
	 * @param name
	 *            of the signal
	 * @return Returns the selected state of a single signal
	 */
	public boolean getCheckState(String name) {
		PlotSignal si = getSignal(name);
		if (si != null)
			return si.ck.isSelected();
		else {
			StaticInfo.debug("Checkbox for " + name + " not found!", 0);
			return false;
		}
	}

	/**
	 * 
	 * @param name
	 *            the name of the signal
	 * @return The JCheckBox for the signal if exist, otherwise null
	 */
	public JCheckBox getCheckbox(String name) {
		PlotSignal si = getSignal(name);
		if (si != null)
			return si.ck;
		else
			return null;
	}

	/**
	 * Defines / calculates the visible legend font and size depending on the
	 * height and width of the components of the resizable container
	 * 
	 * @param legendFontString font of form font-type-size (e.g. helvetica-PLAIN-12)
	 */
	public void setLegendFont(String legendFontString) {

		// The largest sizes carry over from earlier calls and only ever grow, so a smaller font
		// does not shrink the panel.
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			si.ck.setFont(getFontForName(legendFontString));
			StaticInfo.debug("Legend.setLegendFont label=" + si.ck.getText()
					+ " size=" + si.ck.getPreferredSize());
			Dimension ckDim = si.ck.getPreferredSize();
			Dimension aliasDim = si.aliasTxtBox.getPreferredSize();
			// The alias box width counts even when alias boxes are not displayed.
			if (ckDim.width + aliasDim.width > largestWid)
				largestWid = ckDim.width + aliasDim.width;
			if (ckDim.height + aliasDim.height > largestHt)
				largestHt = ckDim.height + aliasDim.height;

		}
		// Re-size the legend panel if it holds any components
		if (legendPanel.getComponentCount() > 0) {
			StaticInfo.debug("Legend.setLegendFont vertBar visible="
					+ vertBar.isShowing());
			int newWid = largestWid;
			// when the vertical bar is shown, increase the size 20%
			if (vertBar.isShowing())
				newWid += largestWid * 0.2;
			// Rows are assumed equal height. A largest height of 25 with 4 components gives 100.
			// Before the first sort, the glue added in the constructor also counts as a component.
			int newHt = largestHt * legendPanel.getComponentCount();
			legendPanel.setPreferredSize(new Dimension(newWid, newHt));
			StaticInfo.debug("Legend.setLegendFont size="
					+ legendPanel.getPreferredSize() + " numComp="
					+ legendPanel.getComponentCount() + " largestWid="
					+ largestWid + " largestHt=" + largestHt + " newWid="
					+ newWid + " newHt=" + newHt);
		}
	}

	/**
	 * Returns the Font for the fontString
	 * 
	 * @param fontString
	 *            helvetica-PLAIN-12 or helvetica-BOLD-14
	 * @return The Font that represents the fontString
	 */
	public Font getFontForName(String fontString) {
		// These defaults apply to any part the string leaves out.
		String fontStyleName = "helvetica"; // default font
		int fontStyle = Font.PLAIN; // default font style
		int labelFontSize = 12; // default font size
		SuperTokenizer st = new SuperTokenizer(fontString, "-"); // split the
																	// fontString
																	// at -
																	// delimiter
		// get the string font style for a name (e.g. helvetica, time roman)
		if (st.hasMoreTokens()) {
			fontStyleName = st.nextToken();
		}
		// get the style (plain, bold, italic) or the font size
		if (st.hasMoreTokens()) {
			String tst = st.nextToken();
			if (tst.equals("PLAIN")) {
				fontStyle = Font.PLAIN;
			} else if (tst.equals("BOLD")) {
				fontStyle = Font.BOLD;
			} else if (tst.equals("ITALIC"))
				fontStyle = Font.ITALIC;
			else
				try {
					labelFontSize = Integer.parseInt(tst);
				} catch (NumberFormatException exc) {
				}
		}
		// get the font size
		if (st.hasMoreTokens()) {
			try {
				labelFontSize = Integer.valueOf(st.nextToken()).intValue();
			} catch (NumberFormatException exc) {
			}
		}
		StaticInfo.debug("Legend.getFontForName " + fontStyleName + " "
				+ fontStyle + " " + labelFontSize);
		return new Font(fontStyleName, fontStyle, labelFontSize); // return a new
																	// font
																	// with new
																	// settings

	}

	/**
	 * 
	 * @param select
	 *            Selects (sets true) or deselects (sets false) all the
	 *            checkboxes
	 */
	public void select(boolean select) {

		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			// Hidden checkboxes are skipped, so their signals keep both their state and their
			// trace visibility.
			if (si.ck.isSelected() == select || si.ck.isVisible() == false)
				continue;
			si.ck.setSelected(select);
			String s;
			if (select)
				s = "on";
			else
				s = "off";
			String name = si.getName();
			plotterProp.put(name, s);
			if (select)
				gp.showTrace(getSignalNumber(name));
			else
				gp.hideTrace(getSignalNumber(name));

		}
	}

	/**
	 * Listens for the changes in the text in the alias text fields
	 */
	class AliasTxtListener implements DocumentListener {

		/**
		 * Every signal gets its own listener, but each call rewrites the aliases of all signals
		 * and saves the properties on every edit.
		 */
		public void process() {

			for (int i = 0; i < signals.size(); i++) {
				PlotSignal si = (PlotSignal) signals.elementAt(i);
				plotterProp.put("Signal.alias." + si.getName(),
						si.aliasTxtBox.getText());
			}
			gp.saveProperties();// save properties on every alias change
		}

		public void changedUpdate(DocumentEvent e) {
			process();
		}

		public void insertUpdate(DocumentEvent e) {
			process();
		}

		public void removeUpdate(DocumentEvent e) {
			process();
		}
	}

	/**
	 * Add a signal to the legend
	 * 
	 * @param dataset
	 *            the dataset rank of the signal
	 * @param name
	 *            the label shown in the legend
	 * @param color
	 *            color of the TraceSignal in the plot
	 * @param show
	 *            Determines of the signal should be shown in the legend
	 * @param signalStart
	 *            double of first data value
	 * @return The new plotSignal added
	 */
	public PlotSignal addLegendItem(int dataset, String name, Color color,
			boolean show, double signalStart) {
		// When a signal with this name already exists, only its visibility changes. The dataset,
		// color and start arguments are then ignored.
		PlotSignal si = getSignal(name);
		StaticInfo.debug("Si=" + si);
		if (si == null) {
			// The first signal stores the default legend font, so later signals and setLegendFont
			// read the same key.
			if (plotterProp.getProperty("legendFont") == null)
				// initial setup
				plotterProp.put("legendFont", "helvetica-ITALIC-10");
			StaticInfo.debug("Legend.addLegendItem signal=" + name);
			String labelFontString = plotterProp.getProperty("legendFont");
			// A saved alias replaces the default "Signal_" + name label.
			String aliasLabel = "Signal_" + name;
			String aliasKey = "Signal.alias." + name;
			if (plotterProp.containsKey(aliasKey))
				aliasLabel = plotterProp.getProperty(aliasKey);
			si = new PlotSignal(dataset, name, aliasLabel, color, signalStart);
			signals.addElement(si);
			si.ck.setForeground(color);
			si.ck.setFont(getFontForName(labelFontString));
			if (show) {
				// The select/deselect buttons appear only once a shown signal brings the count to
				// two or more. Hidden signals are not placed in the panel here.
				if (signals.size() > 1 && buttonPanel.isVisible() == false)
					buttonPanel.setVisible(true);
				sortLegendBox();
			}
			si.aliasTxtBox.getDocument().addDocumentListener(new AliasTxtListener());
			String ckState = plotterProp.getProperty(name);
			// Any saved value other than "on" (ignoring case) means off. With no saved value, a
			// disabled signal starts off and any other starts on. A signal saved as "on" starts on
			// even if disabled.
			if (ckState != null && !ckState.equalsIgnoreCase("on")) {
				si.ck.setSelected(false);
				plotterProp.put(name, "off");
				gp.hideTrace(getSignalNumber(name));
			} else if (gp.isSignalDisabled(name)) {
				si.ck.setSelected(false);
				plotterProp.put(name, "off");
				gp.hideTrace(getSignalNumber(name));
			} else {
				si.ck.setSelected(true); // initially select
				plotterProp.put(name, "on");
				gp.showTrace(getSignalNumber(name));
			}
			// Recomputes the panel size so the new row is included.
			setLegendFont(plotterProp.getProperty("legendFont"));
		}
		if (show)
			si.ck.setVisible(true);
		else
			si.ck.setVisible(false);
		StaticInfo.debug("Legend.addLegendItem show=" + show);

		return si;
	}

	/**
	 * Sort the legend box alphabetically, used every time a signal is added to
	 * the legend
	 */
	public void sortLegendBox() {

		// Rows are rebuilt as new panels on every call, and the checkboxes move into them. The
		// trace colors are set again on each call as well.
		if (signals.size() > 1) {
			String names[] = new String[signals.size()];
			PlotSignal sorted[] = new PlotSignal[signals.size()];
			signals.copyInto(sorted);
			for (int i = 0; i < signals.size(); i++)
				names[i] = sorted[i].name;

			names = BubbleSort.sortArray(names);
			// remove all checkboxes from the legend box and add them in the
			// correct order
			legendPanel.removeAll();
			for (int i = 0; i < signals.size(); i++) {
				for (int j = 0; j < signals.size(); j++) {
					PlotSignal si = (PlotSignal) signals.elementAt(j);
					// add checkbox in the same order as the names.
					if (si.name.equalsIgnoreCase(names[i])) {
						StaticInfo.debug("Legend.sortLegendBox si.name="
								+ si.name + " dataset= " + si.dataset
								+ " sorted name= " + names[i]
								, 4);
						gp.setColor(si.dataset, si.color);
						JPanel p = new JPanel();
						p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
						p.add(si.ck);
						p.add(Box.createHorizontalGlue());
						if (showAliases) {
							p.add(si.aliasTxtBox);
							// Solution to resize alias text box keeping the
							// height
							Dimension minSize = si.aliasTxtBox.getMinimumSize();
							Dimension prefSize = si.aliasTxtBox
									.getPreferredSize();
							si.aliasTxtBox.setMaximumSize(new Dimension(
									prefSize.width, minSize.height));
						}

						legendPanel.add(p);
						p.setAlignmentX(Component.LEFT_ALIGNMENT);
					}
				}
			}
		} else // one item
		{
			// Only reached with exactly one signal. addLegendItem calls this after appending, so
			// elementAt(0) exists.
			legendPanel.removeAll();
			PlotSignal si = (PlotSignal) signals.elementAt(0);
			gp.setColor(si.dataset, si.color);
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.add(si.ck);
			if (showAliases)
				p.add(si.aliasTxtBox);
			// Solution to resize alias text box keeping the height
			Dimension minSize = si.aliasTxtBox.getMinimumSize();
			Dimension prefSize = si.aliasTxtBox.getPreferredSize();
			si.aliasTxtBox
					.setMaximumSize(new Dimension(prefSize.width, minSize.height));
			legendPanel.add(p);
		}
	}

	/**
	 * Removes the legend item for the name
	 * 
	 * @param name
	 *            the name of the legend item
	 */
	public void removeLegendItem(String name) {
		PlotSignal si = getSignal(name);
		if (si != null) {
			// The checkbox's parent is the row panel built by sortLegendBox. A signal never shown
			// has no row to remove.
			if (si.ck.getParent() != null) // the row of the checkbox
				legendPanel.remove(si.ck.getParent());
			legendPanel.revalidate();
			legendPanel.repaint();
			// Any reference still held to this PlotSignal now has a null checkbox.
			si.ck = null;
			signals.removeElement(si);
			// The select buttons are hidden once fewer than two signals remain.
			if (signals.size() < 2)
				buttonPanel.setVisible(false);
			StaticInfo.debug("signal for name=" + name + " removed");
		} else
			StaticInfo.debug("signal for name=" + name + " not found");
	}

	/**
	 * Removes all signals from the legend
	 */
	public void removeLegend() {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			if (si == null)
				continue;
			si.ck = null;
		}
		if (signals.isEmpty() == false) {
			synchronized (lock1) {
				signals.removeAllElements();
			}
		}
		signals = null;
		legendPanel.removeAll();
		// A fresh vector replaces the old one, so a vector obtained earlier from getSignals is
		// left empty and detached.
		signals = new Vector();
		buttonPanel.setVisible(false);

	}

	/**
	 * Hides all signals in the legend
	 */
	public void hideLegend() {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			hideLegend(si.dataset);

		}
	}

	/**
	 * Hides a single signal in the legend
	 * 
	 * @param dataset
	 *            the dataset to hide
	 */
	public void hideLegend(int dataset) {

		// The dataset must belong to a signal in the legend. Otherwise getSignal returns null and
		// this throws.
		PlotSignal si = getSignal(dataset);
		si.ck.setVisible(false);
	}

	/**
	 * Shows all signals
	 */
	public void showLegend() {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			showLegend(si.dataset);
		}
	}

	/**
	 * Shows a single signal
	 * 
	 * @param dataset
	 *            the dataset to show
	 */
	public void showLegend(int dataset) {

		// Same precondition as hideLegend(int).
		PlotSignal si = getSignal(dataset);
		si.ck.setVisible(true);
	}

	/**
	 * 
	 * @param dataset
	 *            the dataset rank
	 * @return the name of the signal at the dataset rank, in String, otherwise
	 *         returns a 0 length string
	 */
	public String getLegend(int dataset) {
		PlotSignal si = getSignal(dataset);
		if (si != null)
			return si.name;
		else {
			StaticInfo.debug("signal2 for dataset=" + dataset + " not found");
			return "";
		}

	}

	/**
	 * Finds the lowest start time of all signals (i.e. Start time of Plot)
	 * 
	 */
	public double getFirstSignal() {
		// An empty legend yields Double.MAX_VALUE.
		double minSigStart = Double.MAX_VALUE;

		for (int i = 0; i < signals.size(); i++) {

			PlotSignal si = (PlotSignal) signals.elementAt(i);

			if (si.getStartTime() < minSigStart)
				minSigStart = si.getStartTime();
		}
		return minSigStart;
	}

	/**
	 * Returns the live vector, not a copy, so changes by the caller affect the legend.
	 */
	public Vector getSignals() {
		return this.signals;
	}

	public boolean getAnySigOn() {

		StaticInfo.debug("Legend.getAnySigOn");
		// signals is null after dispose, which makes this return false instead of throwing.
		if (signals == null || signals.size() == 0) {
			StaticInfo.debug("Legend signals null or size= "
					+ (signals == null ? "null" : String.valueOf(signals.size())));
			return false;
		}
		if (signals.size() > 0) {
			for (int i = 0; i < signals.size(); i++) {
				PlotSignal si = (PlotSignal) signals.elementAt(i);
				StaticInfo.debug("Legend signal= " + si.name + " state= "
						+ si.ck.isSelected());
				if (si.ck.isSelected()) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * After this, signals is null. Most other methods would throw, and getAnySigOn returns false.
	 */
	public void dispose() {
		for (int i = 0; i < signals.size(); i++) {
			PlotSignal si = (PlotSignal) signals.elementAt(i);
			si.dispose();
		}
		signals.removeAllElements();
		signals = null;
		selAll = null;
		deSel = null;
		if (legendPanel != null)
			legendPanel.removeAll();
		legendPanel = null;
		gp = null;
		plotterProp = null;
		buttonPanel = null;
		plot = null;
		removeAll();

	}
}
