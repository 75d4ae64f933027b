/*
 * Describes the SensorLC bean to Java introspection: one property found through accessors for
 * "Name", and a bean descriptor pairing the bean with SensorLCCustomizer, with display text and
 * "Group" and "Prefix" values.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class SensorLCBeanInfo extends BaseBeanInfo {

	private static final Class beanClass = SensorLC.class;

	public PropertyDescriptor[] getPropertyDescriptors() {
	    try {
	        PropertyDescriptor nameProp = new PropertyDescriptor("Name", beanClass);
	        return new PropertyDescriptor[] { nameProp };
	    } catch (IntrospectionException ex) {
	        // A class without matching Name accessors fails here as an Error.
	        throw new Error(ex.toString());
	    }
	}

	public BeanDescriptor getBeanDescriptor() 
	{
	    BeanDescriptor bd = new BeanDescriptor(beanClass, SensorLCCustomizer.class);
	    bd.setShortDescription("LC Sensor");
	    bd.setDisplayName("LC Sensor");
	    bd.setValue("Group", "Components");
	    bd.setValue("Prefix", "LCS");
	    return bd;
	}
}
