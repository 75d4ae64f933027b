package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.CompositeBean;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

/**
* Internal frame holding the BeanBox of one design
***************************************************************************************************************/
public class BeanBoxFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private BeanBox beanBox = new BeanBox();

	public BeanBoxFrame() {
		super(DesignCenter.UNTITLED, true, true, true, true);
		getContentPane().add(new JScrollPane(beanBox));
		setSize(DesignCenter.MAIN_WIDTH / 2, DesignCenter.MAIN_HEIGHT / 2);
	}

	public BeanBox getBeanBox() {
		return beanBox;
	}

	/**
	* Show a design; null gives a new empty design
	***************************************************************************************************************/
	public void setModel(CompositeBean model) {
		beanBox.setModel(model != null ? model : new CompositeBean());
		setTitle(DesignCenter.CONTENTS_OF + DesignCenter.instance().getProjectName());
	}

	/**
	* The CompositeBean holding the design's beans (saved as the project's model)
	***************************************************************************************************************/
	public CompositeBean getTopLevelBean() {
		return beanBox.getModel();
	}
}
