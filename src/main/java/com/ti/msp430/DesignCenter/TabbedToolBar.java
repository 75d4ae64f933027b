/*
 * Builds a tabbed toolbox of bean buttons from the BeanInfo classes in one package, and creates
 * beans from those buttons. The constructor takes the sorted class names from findBeanInfoClasses,
 * instantiates each BeanInfo and keeps only those whose bean class is a BaseBean subclass.
 * addButton puts each button in the tab named by its "Group" value, making that tab on first use.
 * A button press runs placeBean, which creates, names and wraps the bean and adds it at a free
 * spot of the active BeanBox, but refuses a second copy of a singleton.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Image;
import java.awt.Point;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
* Toolbox: one tab per BeanInfo "Group", one button per bean class of a package that has a BeanInfo.
* A button puts a new bean into the active BeanBox.
***************************************************************************************************************/
public class TabbedToolBar extends JTabbedPane {

	private static final long serialVersionUID = 1L;
	private JFrame frame;
	/**
	 * Maps a tab name to its toolbar; insertion order sets the tab order, which is the order in
	 * which groups first appear in the sorted class list.
	 */
	private LinkedHashMap<String, JToolBar> groups = new LinkedHashMap<String, JToolBar>();

	public TabbedToolBar(JFrame frame, String beanPackage) {
		this.frame = frame;
		for (String className : findBeanInfoClasses(beanPackage)) {
			try {
				BeanInfo info = (BeanInfo) Class.forName(className).getDeclaredConstructor().newInstance();
				BeanDescriptor bd = info.getBeanDescriptor();
				if (bd != null && BaseBean.class.isAssignableFrom(bd.getBeanClass())) {
					addButton(info, bd);
				}
			} catch (Exception | LinkageError e) {
				StaticInfo.debug("No toolbox button for " + className + ": " + e);
			}
		}
	}

	private void addButton(BeanInfo info, final BeanDescriptor bd) {
		String group = (String) bd.getValue("Group");
		// Beans that have no "Group" value share the "Beans" tab.
		if (group == null) {
			group = "Beans";
		}
		JToolBar bar = groups.get(group);
		if (bar == null) {
			bar = new JToolBar();
			bar.setFloatable(false);
			groups.put(group, bar);
			addTab(group, bar);
		}
		JButton button = new JButton(bd.getDisplayName());
		Image image = info.getIcon(BeanInfo.ICON_COLOR_32x32);
		if (image != null) {
			button.setIcon(new ImageIcon(image));
		}
		button.setToolTipText(bd.getDisplayName());
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.addActionListener(e -> placeBean(bd));
		bar.add(button);
	}

	/**
	* Put a new bean named prefix + number at a free spot of the active BeanBox; a singleton only once
	***************************************************************************************************************/
	private void placeBean(BeanDescriptor bd) {
		BeanBox box = DesignCenter.getActiveBeanBox();
		// With no design open, the press does nothing.
		if (box == null) {
			return;
		}
		Class<?> beanClass = bd.getBeanClass();
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			// The class must match exactly, so a subclass of a singleton bean does not count as a
			// copy.
			if (b.getClass() == beanClass && b.IsSingleton()) {
				StaticInfo.info(frame, "The design already holds " + b.getName() + ": a " + bd.getDisplayName() + " can be placed only once");
				return;
			}
		}
		try {
			BaseBean bean = (BaseBean) beanClass.getDeclaredConstructor().newInstance();
			String prefix = (String) bd.getValue("Prefix");
			// Without a "Prefix" value, the class's simple name is the prefix handed to
			// BeanBox.uniqueName.
			bean.setName(BeanBox.uniqueName(prefix != null ? prefix : beanClass.getSimpleName()));
			DcBeanWrapper wrapper = new DcBeanWrapper(bean, bean.getName(), bean.getName());
			Point p = box.findFreeSpot(wrapper.getSize());
			box.addBean(wrapper, p.x, p.y);
		} catch (Exception e) {
			StaticInfo.error(frame, "Cannot create " + bd.getDisplayName() + ": " + e);
		}
	}

	/**
	* Names of the BeanInfo classes of a package, from the program's classes folder or jar
	***************************************************************************************************************/
	static ArrayList<String> findBeanInfoClasses(String beanPackage) {
		ArrayList<String> names = new ArrayList<String>();
		String path = beanPackage.replace('.', '/');
		try {
			File location = new File(TabbedToolBar.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (location.isFile()) {
				JarFile jar = new JarFile(location);
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String entry = entries.nextElement().getName();
					// Keeps only the entries directly in the package folder: with path "a/b",
					// "a/b/FooBeanInfo.class" passes as "FooBeanInfo.class", while "a/b/c/X.class"
					// has another '/' after the prefix and is skipped.
					if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
						addBeanInfo(names, beanPackage, entry.substring(path.length() + 1));
					}
				}
				jar.close();
			} else {
				// When run from a classes folder, the package's sub-folder is listed by file name;
				// File.list returns null for a missing folder, and the exception that follows is
				// reported by the catch below.
				for (String file : new File(location, path).list()) {
					addBeanInfo(names, beanPackage, file);
				}
			}
		} catch (Exception e) {
			StaticInfo.error("Cannot list bean package " + beanPackage + ": " + e);
		}
		// Sorting fixes the order in which buttons, and so tabs, are made, whatever order the jar
		// or folder gives.
		Collections.sort(names);
		return names;
	}

	private static void addBeanInfo(ArrayList<String> names, String beanPackage, String file) {
		if (file.endsWith("BeanInfo.class")) {
			// Strips ".class": "FooBeanInfo.class" in package "a.b" becomes "a.b.FooBeanInfo".
			names.add(beanPackage + "." + file.substring(0, file.length() - ".class".length()));
		}
	}
}
