/*
 * Describes the Comment bean to JavaBeans introspection: it exposes Name and CommentString as its
 * two properties and gives a bean descriptor that pairs Comment with CommentCustomizer and carries
 * "Group" and "Prefix" values.
 */
package com.ti.msp430.BaseBeans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class CommentBeanInfo extends BaseBeanInfo {
	private final static Class<Comment> beanClass = Comment.class;


	public CommentBeanInfo() {
		super();
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor commentName = new PropertyDescriptor("Name", beanClass);

			// The property descriptor for the comment text.  It's a string, and the editor is here.
			PropertyDescriptor commentString = new PropertyDescriptor("CommentString", beanClass);

			PropertyDescriptor rv[] = {commentName, commentString};
			return rv;
		}
		catch (IntrospectionException e) {
			// Building either descriptor fails if Comment lacks the matching accessors; that
			// checked exception is rethrown as an unchecked Error.
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor retval = new BeanDescriptor(beanClass, CommentCustomizer.class);
		retval.setShortDescription("Comment field");
		retval.setDisplayName("Comment");
		retval.setValue("Group", "Miscellaneous");
		retval.setValue("Prefix", "CMT");
		return retval;
	}
}
