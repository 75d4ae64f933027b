package com.ti.msp430.BaseBeans;

import java.io.Serializable;
import java.util.EventObject;

/**
* A value sent from one output of a bean to the beans connected to it
***************************************************************************************************************/
public class TestEvent extends EventObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private int sourceIndex;
	private long timeStamp;
	private Object value;

	public TestEvent(Object source, int sourceIndex, Object value) {
		super(source);
		this.sourceIndex = sourceIndex;
		this.value = value;
		timeStamp = System.currentTimeMillis();
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public Object getValue() {
		return value;
	}
}
