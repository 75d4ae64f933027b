/*
 * Describes the MSP bean to JavaBeans introspection. It exposes only the Name property, and its
 * bean descriptor names MSPCustomizer as the customizer, uses MSP430 as the display name and short
 * description, and adds Group and Prefix values.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class MSPBeanInfo extends BaseBeanInfo {


    private static final Class beanClass = MSP.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Requires getName and setName on MSP; an IntrospectionException is rethrown as an
            // Error.
            PropertyDescriptor pd1 = new PropertyDescriptor("Name", beanClass);
            PropertyDescriptor rv[] = { pd1 };
            return rv;
        } catch (IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }
    
    @Override
    public BeanDescriptor getBeanDescriptor() { 
        BeanDescriptor bd = new BeanDescriptor(beanClass, MSPCustomizer.class);
        bd.setShortDescription("MSP430");
        bd.setDisplayName("MSP430");
        bd.setValue("Group", "Components");
        bd.setValue("Prefix", "MSP");
        return bd;
    }

    public MSPBeanInfo() {
        super();
    }
    
}
