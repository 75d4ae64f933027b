/*
 * Records one wire from a source bean's output to a target bean's input and makes it live. The
 * constructor looks both names up among the beans' feature descriptors and hooks the target's
 * eventAdaptor to the source. deleteConnection looks the names up again to unhook, then asks the
 * source bean to drop this object. The end points are stored as EndPoint objects built from the
 * descriptors.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;

import java.beans.FeatureDescriptor;
import java.io.Serializable;

/**
* A wire from an output of a source bean to an input of a target bean.
* Held in the source bean's connections.
***************************************************************************************************************/
public class Connection implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private BaseBean sourceBean;
	private BaseBean targetBean;
	private EndPoint sourceEP;
	private EndPoint targetEP;

	/**
	* Hooks the target's EventAdaptor to the source output
	***************************************************************************************************************/
	public Connection(BaseBean source, String sourceEP, BaseBean target, String targetEP) {
		sourceBean = source;
		targetBean = target;
		// An unknown name throws IllegalArgumentException here, before any EndPoint is made or
		// hookup is called.
		FeatureDescriptor sfeat = find(source.getOutputDescriptions(), sourceEP);
		FeatureDescriptor tfeat = find(target.getInputDescriptions(), targetEP);
		this.sourceEP = new EndPoint(sfeat);
		this.targetEP = new EndPoint(tfeat);
		target.eventAdaptor.hookup(source, sfeat, tfeat);
	}

	private static FeatureDescriptor find(FeatureDescriptor features[], String name) {
		for (FeatureDescriptor f : features) {
			if (f.getName().equals(name)) {
				return f;
			}
		}
		throw new IllegalArgumentException("No end point " + name);
	}

	/**
	* Unhook the target's EventAdaptor and remove the connection from the source bean
	***************************************************************************************************************/
	public void deleteConnection() {
		// The adaptor is unhooked before the connection leaves the source bean. A name no longer
		// among the descriptors throws before either step.
		targetBean.eventAdaptor.unhookup(sourceBean,
				find(sourceBean.getOutputDescriptions(), sourceEP.getName()),
				find(targetBean.getInputDescriptions(), targetEP.getName()));
		sourceBean.deleteConnection(this);
	}

	public BaseBean getSourceBean() {
		return sourceBean;
	}

	public void setSourceBean(BaseBean sourceBean) {
		this.sourceBean = sourceBean;
	}

	public BaseBean getTargetBean() {
		return targetBean;
	}

	public void setTargetBean(BaseBean targetBean) {
		this.targetBean = targetBean;
	}

	public EndPoint getSourceEP() {
		return sourceEP;
	}

	public EndPoint getTargetEP() {
		return targetEP;
	}

	public String getSourceEPName() {
		return sourceEP.getName();
	}

	public String getTargetEPName() {
		return targetEP.getName();
	}

	public Object clone() {
		try {
			// Object.clone is shallow, so the copy shares both beans and both EndPoint objects
			// with this connection.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
