package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBeanCustomizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

public class MSPCustomizer extends BaseBeanCustomizer {

    private static final long serialVersionUID = 1L;
    
    private MSP msp;
    private transient MSPMainPanel mainPanel;

    @Override
    public void setObject(Object bean) {
        // super.setObject() must run first. It sets customizedBean, which the cast below reads.
        super.setObject(bean);

        // First you need to call setObject. After that you can use customizedBean to get the object (as a msp).
        // Add all widgets using addChildComponent
        setPreferredSize(new Dimension(800,650));
        
        msp = (MSP) customizedBean;
        
        AutoConnect autocon = new AutoConnect();
        // The LC sensor connections are validated before the panel is built, so the panel starts
        // from the validated state.
        autocon.validateLCSensorConnections();

        mainPanel = new MSPMainPanel(msp);
        addChildComponent(mainPanel, 0, 0, 3, 3, GridBagConstraints.BOTH);
        validate();
    }
    
    @Override
    protected void onCancel() {
        // Assumes setObject() ran. Otherwise mainPanel is null here.
        mainPanel.disconnect();
    }
    
}
