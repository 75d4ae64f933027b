/*
 * Routes value changes from source beans to inputs of one target bean. hookup reconciles port
 * types, records the source-output to target-input pairing in an EventMap, marks both ports
 * connected and listens on the source. valueChanged then calls inputChanged for every target input
 * mapped to the event's source output. unhookup undoes these steps.
 */
package com.ti.msp430.BaseBeans;

import com.ti.msp430.Common.StaticInfo;

import java.beans.FeatureDescriptor;
import java.io.Serializable;

public class EventAdaptor implements TestListener, Serializable {
	private static final long serialVersionUID = -1086491254612777105L;
	EventMap events = new EventMap();
	BaseBean target = null;

	public EventAdaptor(BaseBean target_) {
		target = target_;
	}

	public boolean hookup(BaseBean source, FeatureDescriptor sourcefeat, FeatureDescriptor targetfeat) {
		int tindex = ((Integer)targetfeat.getValue("Index")).intValue();
		int sindex = ((Integer)sourcefeat.getValue("Index")).intValue();
		int ttype = target.getInputTypes()[tindex];
		int stype = source.getOutputTypes()[sindex];

		// Compatible type check and autoconnector or fix
		if ((ttype & stype) == 0) {
			if (target.setInputType(tindex, stype) == false)	// could not change target, so change source
				source.setOutputType(sindex, ttype);
		}

		// if we still cannot connect
		if ((target.getInputTypes()[tindex] & source.getOutputTypes()[sindex]) == 0) {
			System.err.println("Connection not allowed");
			return false;
		}
		// If addEvent rejects the pairing, nothing is marked and no listener is added.
		if (events.addEvent(source, sindex, tindex)) {
			target.updateInputChangeable(tindex, true);
			source.updateOutputChangeable(sindex, true);
			StaticInfo.debug("** Hookup to "+target);
			source.addTestListener(this);
			return true;
		}
		return false;
	}

	public void unhookup(BaseBean source, FeatureDescriptor sourcefeat, FeatureDescriptor targetfeat) {

		int tindex = ((Integer)targetfeat.getValue("Index")).intValue();
		int sindex = ((Integer)sourcefeat.getValue("Index")).intValue();
		target.updateInputChangeable(tindex, false);
		source.updateOutputChangeable(sindex, false);
		StaticInfo.debug("** Unhookup from "+target);
		events.removeEvent(source, sindex, tindex);

		source.removeTestListener(this);
	}

	public void valueChanged(TestEvent event) {
		int[] methods = events.getMethods(event.getSource(), event.getSourceIndex() );
		// A source output with no mapped inputs is ignored.
		if (methods == null) return;
		for (int i=0; i < methods.length;i++) {
			target.inputChanged(methods[i], event);
		}
	}

	public boolean findSource(Object obj){return events.findSource(obj);}

	public void updateInputIndex(int oldIndex, int newIndex) {
		events.updateInputIndex(oldIndex, newIndex);
	}
}
