package com.ti.msp430.BaseBeans;

import com.ti.msp430.DesignCenter.Connection;

import java.beans.Beans;
import java.beans.FeatureDescriptor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This class creates a composite Bean.
 */
public class CompositeBean extends BaseBean {
	private static final long serialVersionUID = -6074589916084386294L;
	static public String GROUP = "group";
	static public String GLOBAL = "global";
	private ArrayList<BaseBean> childBeans = new ArrayList<BaseBean>();
	private byte iconData[];
	private boolean isTopLevel = true;

	protected String[] getInputNames() {
		return new String[0];
	}

	protected int[] getInputTypes() {
		return new int[0];
	}


	protected String[] getOutputNames() {
		return new String[0];
	}

	protected int[] getOutputTypes() {
		return new int[0];
	}

	
	public void setBeans(List beans) {
		if (beans == null) beans = new ArrayList<BaseBean>();	// make sure not null
		childBeans = new ArrayList<BaseBean>(beans);
		guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
	}

	public void addBean(BaseBean bean) {
		childBeans.add(bean);
	}

	public void removeBean(BaseBean bean) {
		childBeans.remove(bean);
	}

	public List<BaseBean> getBeans() {
		return childBeans;
	}

	public void setIconData(byte ar[]) {
		iconData = ar;
		updateIcon();
	}

	public byte[] getIconData() {
		return iconData;
	}

	/**
	 * Set the icon of the CompositeBean from the saved icon data, or use the
	 * default icon if there is no icon data.
	 */
	public void updateIcon() {
		if (!Beans.isDesignTime()) return;
		if (beanIcon == null) {
			beanIcon = new DrawBean();
		}
		if (iconData == null || iconData.length == 0) {
			// No icon data, use default icon for composites
			URL url = getClass().getResource(getIconName());
			((DrawBean)beanIcon).setImage(url);
		} else {
			// Restore icon from saved data
			ImageIcon icon = new ImageIcon(iconData);
			((DrawBean )beanIcon).setImage(icon);
		}
	}

	
	
	/**
	 * Creates a clone of the bean according to the conventions of the
	 * Object.clone() method.  The child beans are deep cloned and the
	 * connections between the children are re-mapped to the cloned children.
	 */
	public Object clone() {
		Hashtable map = new Hashtable();
		CompositeBean retval = (CompositeBean)super.clone();

		// Deep clone the child beans and create a cross reference map
		retval.childBeans = new ArrayList<BaseBean>();
		Iterator<BaseBean> ibean = childBeans.iterator();
		while (ibean.hasNext()) {
			BaseBean bean = ibean.next();
			BaseBean newBean = (BaseBean)bean.clone();
			retval.childBeans.add(newBean);
			map.put(bean, newBean); // map from old to clone bean
		}

		// In this loop we re-map cloned connections to the cloned beans
		ibean = childBeans.iterator();
		while (ibean.hasNext()) {
			BaseBean bean = ibean.next();
			for (int i = 0; i < bean.connections.size(); i++) {
				Connection cons = (Connection)((Connection) bean.connections.elementAt(i)).clone();

				// Now we modify the connection for the copy
				FeatureDescriptor sfeat = null;
				FeatureDescriptor tfeat = null;
				// Re-map the source and target beans to their clones
				if (cons.getSourceBean() == bean) {
					FeatureDescriptor descriptors[] = bean.getOutputDescriptions();
					for (int j = 0; j < descriptors.length; j++)
						if (descriptors[j].getName().equals(cons.getSourceEPName())) {
							sfeat = descriptors[j];
						}

					// Target feature can only be InputDescriptor
					descriptors = cons.getTargetBean().getInputDescriptions();
					for (int j = 0; j < descriptors.length; j++)
						if (descriptors[j].getName().equals(cons.getTargetEPName())) {
							tfeat = descriptors[j];
						}

					
					BaseBean sourcebean = (BaseBean)map.get(cons.getSourceBean());
					BaseBean targetbean = (BaseBean)map.get(cons.getTargetBean());

					cons.setSourceBean(sourcebean);
					cons.setTargetBean(targetbean);
				} //if
			} //for i
		} //while

		return retval;
	}

	public void inputChanged(int index, TestEvent event) {
	}
}
