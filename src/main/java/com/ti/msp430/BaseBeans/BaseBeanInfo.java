/*
 * Supplies bean icons from PNG resources found relative to the runtime class, naming 32x32 icons
 * after the subclass and sharing one small icon.
 */
package com.ti.msp430.BaseBeans;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;
import java.net.URL;

public class BaseBeanInfo extends SimpleBeanInfo {

	public void BaseBeanInfo() {
	}

	/**
	 * The name resolves against the runtime class's package; a missing resource returns null
	 * silently, while a load exception prints a message before returning null.
	 */
	public Image loadImage(String name) {
		Image im = null;
		try {
			URL url = this.getClass().getResource(name);
			if (url == null)
				return null;
			im = Toolkit.getDefaultToolkit().getImage(url);
		} catch (Exception ex) {
		}
		if (im == null) {
			System.out.println("Unable to load " + name);
		}
		return im;
	}

	public Image getIcon(int kind) {
		String baseName = "BaseBean";
		String iconName;
		if (kind == BeanInfo.ICON_MONO_32x32
				|| kind == BeanInfo.ICON_COLOR_32x32) {
			String className = getClass().getName();
			baseName = className.substring(className.lastIndexOf('.') + 1);
			if (baseName.endsWith("BeanInfo")) {
				// 8 is the length of "BeanInfo", so FooBeanInfo gives images/Foo.png.
				baseName = baseName.substring(0, baseName.length() - 8);
			}
			iconName = "images/" + baseName + ".png";
		} else {
			// All other kinds share images/BaseBean16.png, whatever the subclass.
			iconName = "images/" + baseName + "16.png";
		}
		return loadImage(iconName);
	}
}
