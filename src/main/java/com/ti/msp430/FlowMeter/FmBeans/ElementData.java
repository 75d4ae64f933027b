package com.ti.msp430.FlowMeter.FmBeans;

/**
 * ElementData holds information about a single element channel.
 */
public class ElementData implements Cloneable {
    /**
     * Every field is a primitive, so the shallow copy from clone() shares no state with the
     * original.
     */
    public int channelId; // the channel id associated with this ElementData
    public int lta;
    public int count;
    public boolean pressActive;
    public boolean proximityActive;


    public ElementData() {
        channelId = 0;
        lta = 0;
        count = 0;
        pressActive = false;
        proximityActive = false;
    }

    @Override
    public Object clone() {
        try {
            // This class implements Cloneable, so Object.clone() cannot throw here. The catch only
            // satisfies the checked exception.
            return super.clone();
        } catch (CloneNotSupportedException cnse) { // should not happen
            throw new Error("Impossible error");
        }
    }

    @Override
    public String toString() {
        return
            "channelId: " + channelId + " lta: " + lta + " coutn: " + count +
            " pressActive: " + pressActive + " proximityActive: " +
            proximityActive;
    }
}
