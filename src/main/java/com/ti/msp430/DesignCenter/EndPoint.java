package com.ti.msp430.DesignCenter;

import java.beans.FeatureDescriptor;
import java.io.Serializable;

/**
* End point of a connection: name and data type ("Type") of a bean input or output
***************************************************************************************************************/
public class EndPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int dataType;

	public EndPoint(FeatureDescriptor feature) {
		name = feature.getName();
		dataType = ((Integer) feature.getValue("Type")).intValue();
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}
}
