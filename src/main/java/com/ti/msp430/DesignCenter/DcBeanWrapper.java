/*
 * Draws one bean as a panel with absolute layout. The bean's icon sits centred in a body area with
 * an EP_SIZE margin, and its inputs and outputs appear as coloured squares on the four sides,
 * placed from each descriptor's "Side" and "SideIndex" values. refresh rebuilds that layout from
 * the bean; it runs at construction and again from guiUpdate, so a bean that reports a change gets
 * laid out anew. The static map ties each placed bean to its wrapper, and register is what makes
 * the wrapper receive the bean's updates. The same map supplies the sibling list handed to
 * customizers.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.BaseBeanCustomizer;
import com.ti.msp430.BaseBeans.CustomizerDialog;
import com.ti.msp430.BaseBeans.GUIEvent;
import com.ti.msp430.BaseBeans.GUIListener;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
* Shows one bean on the BeanBox: its icon with its input and output end points around it.
* It is the bean's GUIListener and keeps the map of displayed beans.
***************************************************************************************************************/
public class DcBeanWrapper extends JPanel implements GUIListener {

	private static final long serialVersionUID = 1L;
	static final int EP_SIZE = 8;			// end point square, also the margin around the icon
	private static final int EP_PITCH = 12;	// least distance between end points on a side
	private static final int NAME_HEIGHT = 14;

	/**
	 * Shared by all wrappers. Insertion order is the placement order, and putting a bean that is
	 * already present replaces its wrapper without moving it.
	 */
	private static LinkedHashMap<BaseBean, DcBeanWrapper> displayedBeans = new LinkedHashMap<BaseBean, DcBeanWrapper>();
	/**
	 * Dialogs opened by openCustomizer. Entries are pruned only in noCustomizersOpen, once they
	 * are no longer displayable.
	 */
	private static ArrayList<CustomizerDialog> openCustomizers = new ArrayList<CustomizerDialog>();

	private BaseBean bean;
	private String label;
	private boolean selected;
	private FeatureDescriptor inputs[];
	private FeatureDescriptor outputs[];
	/**
	 * Per side, the number of slots. This is the highest SideIndex seen plus one, not the number
	 * of descriptors, so gaps in the indexes leave empty slots.
	 */
	private HashMap<String, Integer> sideCounts = new HashMap<String, Integer>();
	private int bodyWidth, bodyHeight;

	/**
	* @param bean the bean to show
	* @param name component name
	* @param label shown below the icon when the bean displays its name
	***************************************************************************************************************/
	public DcBeanWrapper(BaseBean bean, String name, String label) {
		this.bean = bean;
		this.label = label;
		setName(name);
		setLayout(null);
		setOpaque(false);
		ToolTipManager.sharedInstance().registerComponent(this);
		refresh();
	}

	public BaseBean getBean() {
		return bean;
	}

	/**
	* Lay out icon and end points again from the bean
	***************************************************************************************************************/
	void refresh() {
		inputs = bean.getInputDescriptions();
		outputs = bean.getOutputDescriptions();
		sideCounts.clear();
		countSides(inputs);
		countSides(outputs);
		JComponent icon = bean.getBeanIcon();
		Dimension d = icon != null ? icon.getPreferredSize() : new Dimension(32, 32);
		// A side grows past the icon when its end points need more room. With a 32 by 32 icon and
		// four slots on the left, bodyHeight is max(32, 48) = 48. A null icon counts as 32 by 32,
		// and nothing is added for it.
		bodyWidth = Math.max(d.width, EP_PITCH * Math.max(count("top"), count("bottom")));
		bodyHeight = Math.max(d.height, EP_PITCH * Math.max(count("left"), count("right")));
		removeAll();
		if (icon != null) {
			icon.setBounds(EP_SIZE + (bodyWidth - d.width) / 2, EP_SIZE + (bodyHeight - d.height) / 2, d.width, d.height);
			add(icon);
		}
		int nameHeight = bean.displayBeanName() ? NAME_HEIGHT : 0;
		// The margin is added on both sides, plus a strip for the label. The example body of 32 by
		// 48, with the name shown, gives 48 by 78.
		setSize(bodyWidth + 2 * EP_SIZE, bodyHeight + 2 * EP_SIZE + nameHeight);
		// The parent repaints too, so the area the wrapper covered before the size change is
		// redrawn.
		if (getParent() != null) {
			getParent().repaint();
		}
		repaint();
	}

	/**
	 * Each call only raises counts, so refresh clears sideCounts first and then runs this on both
	 * arrays.
	 */
	private void countSides(FeatureDescriptor features[]) {
		for (FeatureDescriptor f : features) {
			String side = (String) f.getValue("Side");
			int index = ((Integer) f.getValue("SideIndex")).intValue();
			sideCounts.put(side, Math.max(count(side), index + 1));
		}
	}

	private int count(String side) {
		Integer n = sideCounts.get(side);
		return n == null ? 0 : n.intValue();
	}

	/**
	* Square of an end point in wrapper coordinates
	***************************************************************************************************************/
	private Rectangle endPointRect(FeatureDescriptor f) {
		String side = (String) f.getValue("Side");
		int index = ((Integer) f.getValue("SideIndex")).intValue();
		// Slots divide the side into count + 1 equal gaps, and each square is centred on a gap
		// boundary. With three slots and bodyHeight 36, index 0 lands at 8 + 36/4 - 4 = 13 and
		// index 2 at 8 + 108/4 - 4 = 31; the division happens after the multiplication.
		int n = count(side) + 1;
		int along = (side.equals("top") || side.equals("bottom")) ? bodyWidth : bodyHeight;
		int pos = EP_SIZE + (index + 1) * along / n - EP_SIZE / 2;
		if (side.equals("left")) {
			return new Rectangle(0, pos, EP_SIZE, EP_SIZE);
		} else if (side.equals("right")) {
			return new Rectangle(EP_SIZE + bodyWidth, pos, EP_SIZE, EP_SIZE);
		} else if (side.equals("top")) {
			return new Rectangle(pos, 0, EP_SIZE, EP_SIZE);
		}
		// Any side other than left, right or top, bottom included, lands below the body.
		return new Rectangle(pos, EP_SIZE + bodyHeight, EP_SIZE, EP_SIZE);
	}

	/**
	* Name of the output (or input) end point at a point in wrapper coordinates, or null
	***************************************************************************************************************/
	String endPointAt(Point p, boolean output) {
		for (FeatureDescriptor f : output ? outputs : inputs) {
			Rectangle r = endPointRect(f);
			// The hit area is widened by two pixels each way, so an 8 pixel square reacts over 12
			// by 12.
			r.grow(2, 2);
			if (r.contains(p)) {
				return f.getName();
			}
		}
		return null;
	}

	/**
	* Centre of a named end point in the coordinates of the BeanBox, or null
	***************************************************************************************************************/
	Point endPointCenter(String name, boolean output) {
		for (FeatureDescriptor f : output ? outputs : inputs) {
			if (f.getName().equals(name)) {
				Rectangle r = endPointRect(f);
				// Adding the wrapper's own position turns wrapper coordinates into its parent's
				// coordinates.
				return new Point(getX() + r.x + r.width / 2, getY() + r.y + r.height / 2);
			}
		}
		return null;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (FeatureDescriptor f : inputs) {
			paintEndPoint(g, endPointRect(f), new Color(0, 128, 0));
		}
		for (FeatureDescriptor f : outputs) {
			paintEndPoint(g, endPointRect(f), new Color(192, 0, 0));
		}
		if (selected) {
			g.setColor(Color.BLUE);
			// The frame sits two pixels outside the body on each side. drawRect covers width + 1
			// pixels, so the width is bodyWidth + 3 rather than + 4.
			g.drawRect(EP_SIZE - 2, EP_SIZE - 2, bodyWidth + 3, bodyHeight + 3);
		}
		if (bean.displayBeanName()) {
			g.setColor(Color.BLACK);
			int w = g.getFontMetrics().stringWidth(label);
			// The label is centred horizontally, with its baseline three pixels above the bottom,
			// inside the NAME_HEIGHT strip that refresh adds.
			g.drawString(label, (getWidth() - w) / 2, getHeight() - 3);
		}
	}

	private void paintEndPoint(Graphics g, Rectangle r, Color c) {
		g.setColor(c);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.BLACK);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	public String getToolTipText(MouseEvent e) {
		// Outputs are tried first, so where an input and an output hit area overlap, the output
		// name is shown. Away from every end point, the bean's own tooltip is used.
		String ep = endPointAt(e.getPoint(), true);
		if (ep == null) {
			ep = endPointAt(e.getPoint(), false);
		}
		return ep != null ? ep : bean.getToolTipText();
	}

	/**
	* The bean changed (end points, size, name or connections)
	***************************************************************************************************************/
	public void guiUpdate(GUIEvent event) {
		refresh();
	}

	/**
	* Open the bean's customizer (named by its BeanInfo) in a CustomizerDialog
	***************************************************************************************************************/
	void openCustomizer() {
		try {
			Class<?> c = Introspector.getBeanInfo(bean.getClass()).getBeanDescriptor().getCustomizerClass();
			// Beans whose BeanInfo names no customizer class are skipped without a message.
			if (c == null) {
				return;
			}
			BaseBeanCustomizer customizer = (BaseBeanCustomizer) c.getDeclaredConstructor().newInstance();
			// getDisplayedBeans returns a new list, so removing this bean leaves the shared map
			// untouched.
			ArrayList<BaseBean> siblings = getDisplayedBeans();
			siblings.remove(bean);
			customizer.setSiblingBeans(siblings);
			customizer.setObject(bean);
			// Both a property change and closing the dialog re-read the bean's name into the label
			// and lay the wrapper out again, since the customizer may have changed the name or the
			// end points.
			customizer.addPropertyChangeListener(e -> {
				label = bean.getName();
				refresh();
			});
			CustomizerDialog dialog = new CustomizerDialog(DesignCenter.getFrame(), customizer, bean);
			openCustomizers.add(dialog);
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					label = bean.getName();
					refresh();
				}
			});
		} catch (Exception ex) {
			// Any exception raised on the way, including a customizer class that is not a
			// BaseBeanCustomizer, is reported here instead of thrown.
			StaticInfo.error("Cannot open the customizer of " + bean.getName() + ": " + ex);
		}
	}

	/**
	* True when no customizer dialog is open
	***************************************************************************************************************/
	public static boolean noCustomizersOpen() {
		// Disposed dialogs are no longer displayable, so they are dropped here before the
		// emptiness check.
		openCustomizers.removeIf(d -> !d.isDisplayable());
		return openCustomizers.isEmpty();
	}

	static void register(DcBeanWrapper wrapper) {
		displayedBeans.put(wrapper.bean, wrapper);
		// Registering also makes the wrapper the bean's GUIListener, which is how guiUpdate gets
		// called; unregister removes both links.
		wrapper.bean.setGUIListener(wrapper);
	}

	static void unregister(DcBeanWrapper wrapper) {
		displayedBeans.remove(wrapper.bean);
		wrapper.bean.setGUIListener(null);
	}

	/**
	* Beans on the canvas in the order they were placed
	***************************************************************************************************************/
	public static ArrayList<BaseBean> getDisplayedBeans() {
		return new ArrayList<BaseBean>(displayedBeans.keySet());
	}

	public static DcBeanWrapper getWrapper(BaseBean bean) {
		return displayedBeans.get(bean);
	}

	/**
	 * This only empties the map; GUI listeners set by register stay on their beans.
	 */
	public static void clearDisplayedBeanMap() {
		displayedBeans.clear();
	}
}
