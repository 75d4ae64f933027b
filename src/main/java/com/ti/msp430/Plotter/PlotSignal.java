/*
 * Holds one plotted signal's settings (dataset index, name, alias, color, start time and a
 * new-curve flag) along with a checkbox labelled with the name and a text field showing the alias.
 * Each change of the checkbox wraps this signal and the checkbox in a DisplayEvent and passes it
 * to each registered listener. Listeners are kept in a Vector with no duplicates. dispose empties
 * the list and then nulls the list, the color and the checkbox.
 */
package com.ti.msp430.Plotter;

import com.ti.msp430.Common.StaticInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class PlotSignal {

    int dataset;
    String name;
    String aliasName;
    JCheckBox ck;
    JTextField aliasTxtBox;
    Vector listeners;
    /**
     * Set to true by the constructor; after that it changes only through the newCurve(boolean)
     * setter.
     */
    boolean newCurve;
    double startTime = 0;
    public Color color;

    public PlotSignal(int dataset, String name, String alias, Color color, double startTime) {
        this.dataset = dataset;
        this.name = name;
        this.aliasName = alias;
        this.startTime = startTime;
        this.color = color;

        // Create Checkbox, textbox...etc.
        ck = new JCheckBox(name);
        aliasTxtBox = new JTextField(10);
        aliasTxtBox.setText(alias);

        // Attach listener to send event when checkbox is changed
        listeners = new Vector();
        // itemStateChanged runs on both select and deselect, so listeners get an event for each
        // toggle and must read the checkbox to learn its state.
        ItemListener ilist = new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                publishEvent(ck);
            }
        };
        ck.addItemListener(ilist);

        this.newCurve = true;
    }

    public String getName() {
        return name;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getDataSet() {
        return dataset;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public boolean newCurve() {
        return newCurve;
    }

    public void newCurve(boolean curve) {
        this.newCurve = curve;
    }

    public Color getColor() {
        return color;
    }

    public JCheckBox getCheckbox() {
        return ck;
    }

    public void addDisplayEventListener(GenericPlotter display) {
        StaticInfo.debug("Adding " + display);
        // contains compares with equals, so adding the same display twice leaves one entry.
        if (!listeners.contains(display)) {
            listeners.addElement(display);
        }
    }

    public void removeDisplayEventListener(DisplayEventListener display) {
        StaticInfo.debug("Removing " + display);
        if (listeners.contains(display)) {
            StaticInfo.debug("Found " + display);
            StaticInfo.debug("");
            listeners.removeElement(display);
        }
    }

    public void dumpListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            DisplayEventListener l = (DisplayEventListener) listeners.elementAt(i);
            StaticInfo.debug("Listener[" + i + "]=" + l,4);
        }
    }

    public void publishEvent(Component comp) {
        // A null component makes this call do nothing.
        if (comp != null) {
            Vector targets;
            DisplayEvent de = new DisplayEvent(this, comp);

            // The loop runs over a copy taken under this object's lock, so a listener that adds or
            // removes listeners inside displayEvent does not change the list being walked.
            synchronized (this) {
                targets = (Vector) listeners.clone();
            }
            int target_count = targets.size();
            for (int i = 0; i < target_count; i++) {
                ((DisplayEventListener) targets.elementAt(i)).displayEvent(de);
            }
        }
    }

    public void dispose() {
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                removeDisplayEventListener((DisplayEventListener) listeners.elementAt(i));
            }
            listeners.removeAllElements();
        }

        // After this, any call that uses listeners throws NullPointerException.
        listeners = null;

        color = null;

        ck = null;
    }
}
