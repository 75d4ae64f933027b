/*
 * Builds a Swing panel that edits an LC sensor's inductance, inductor Rmax and capacitance with
 * three spinners, and shows the resulting damped oscillation in a SensorLCPlotter to their right.
 * The constructor stores the sensor, creates the plotter, builds and lays out the widgets, then
 * draws once. Each spinner's listener writes its value back into the shared SensorLC and then
 * calls updatePlot, so the sensor object and the graph change together. The sensor is read only
 * while the spinners are set up and is written on every spinner change.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SensorLCMainPanel extends javax.swing.JPanel {
    
    /**
     * Source of the spinners' starting values and target of every edit; it must be set before
     * initComponents, which reads its getters.
     */
    private SensorLC sensorLC;
    
    /**
     * Created in the constructor before initComponents, which calls init on it and adds it to
     * jPanel2.
     */
    SensorLCPlotter lcp;
    private JSpinner capacitanceSpinner;
    private JSpinner inductorSpinner;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSpinner rMaxSpinner;
    
    /**
     * Order matters: lcp must exist before initComponents uses it, and the spinners must exist
     * before updatePlot reads them. The final updatePlot draws the curve from the values loaded
     * out of the sensor.
     */
    public SensorLCMainPanel(SensorLC sensorLC) 
    {
    	this.sensorLC = sensorLC;
    	
    	lcp = new SensorLCPlotter("LC Sensor OScillation");    
        initComponents();
        updatePlot();
    }

    /**
     * Reads each spinner through its string form, so the same parse works for the Integer models
     * (inductor, capacitor) and the Double model (Rmax): Integer 470 becomes "470" and then 470.0.
     * Units are µH, pF and ohms, as in the labels.
     */
    private void updatePlot()
    {
    	double indVal = Double.parseDouble(inductorSpinner.getValue().toString());
    	double capVal = Double.parseDouble(capacitanceSpinner.getValue().toString());
    	double rMaxVal = Double.parseDouble(rMaxSpinner.getValue().toString());
    	lcp.updateGraph(indVal, capVal, rMaxVal);
    }    
    
    private void initComponents() 
    {
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        inductorSpinner = new JSpinner();
        jLabel2 = new JLabel();
        rMaxSpinner = new JSpinner();
        jPanel4 = new JPanel();
        jLabel3 = new JLabel();
        capacitanceSpinner = new JSpinner();
        jPanel2 = new JPanel();
        // setModel and setValue have not run yet, so init receives the spinners' default values;
        // the sensor's values reach the plotter through updatePlot after initComponents returns.
        double indVal = Double.parseDouble(inductorSpinner.getValue().toString());
    	double capVal = Double.parseDouble(capacitanceSpinner.getValue().toString());
    	double rMaxVal = Double.parseDouble(rMaxSpinner.getValue().toString());
    	lcp.init(indVal, capVal, rMaxVal);
    	// jPanel2 later gets a one-row GridLayout, so the plot fills the whole panel.
    	jPanel2.add(lcp);

        setPreferredSize(new Dimension(900, 359));

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "LC Sensor Specs"));

        jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Inductor"));

        jLabel1.setText("<html>\n<p>Inductor Value (&#181;H):</p>");

        // Integer model from 0 to 5000 µH in steps of 10, starting at 470 until the next line
        // replaces it with the sensor's inductance.
        inductorSpinner.setModel(new SpinnerNumberModel(470, 0, 5000, 10));
        inductorSpinner.setValue(sensorLC.getInductanceI());
        // The listener is added only after setValue, so loading the sensor's value does not fire
        // inductorSpinnerStateChanged, write the value back or redraw.
        inductorSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	inductorSpinnerStateChanged(evt);
            }
        });

        jLabel2.setText("<html>\n<p>Inductor R<sub>max</sub> Value (&#8486;):</p>");

        // Double model from 0.0 to 100.0 ohms in steps of 0.1; because its values are Doubles, its
        // handler parses with Double while the other two use Integer.parseInt.
        rMaxSpinner.setModel(new SpinnerNumberModel(6.4, 0.0, 100.0, 0.1));
        rMaxSpinner.setValue(sensorLC.getrMaxD());
        rMaxSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	rMaxSpinnerStateChanged(evt);
            }
        });

        // Labels keep their preferred size and spinners are 111 px wide; the non-resizable
        // parallel group keeps both label-spinner rows the same width.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(inductorSpinner, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rMaxSpinner, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Both rows align on their text baselines, with at least 62 px of slack below.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inductorSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rMaxSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(62, Short.MAX_VALUE))
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Capacitor"));

        jLabel3.setText("<html>\n<p>Capacitance Value (pF):</p>");

        // Same integer range and step as the inductor spinner, here in pF; the listener is
        // likewise added after the sensor's value is loaded.
        capacitanceSpinner.setModel(new SpinnerNumberModel(470, 0, 5000, 10));
        capacitanceSpinner.setValue(sensorLC.getCapacitanceI());
        capacitanceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
            	capacitanceSpinnerStateChanged(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9)
                .addComponent(capacitanceSpinner, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(capacitanceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(50, Short.MAX_VALUE))
        );

        // Stacks the inductor panel above the capacitor panel and stretches both to the width of
        // the wider one.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(48, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
        // One row with any number of columns, so the single plotter takes all of jPanel2.
        jPanel2.setLayout(new GridLayout(1, 0));

        // The specs panel keeps its preferred width on the left; the plot panel takes the
        // remaining width, preferring 575 px, and both fill the full height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

	/**
	 * Integer.parseInt needs an integer string such as "470", which the spinner's Integer model
	 * supplies. The sensor is updated before the redraw so the graph and the sensor hold the same
	 * value.
	 */
	private void inductorSpinnerStateChanged(ChangeEvent evt) 
	{
		sensorLC.setInductanceI(Integer.parseInt(inductorSpinner.getValue().toString()));
		
		// Update graph
		updatePlot();
	}                                                

    /**
     * Double.valueOf parses strings such as "6.4"; as with the other handlers, the sensor is
     * written first and the graph is redrawn afterward.
     */
    private void rMaxSpinnerStateChanged(ChangeEvent evt) 
    {             
    	sensorLC.setrMaxD(Double.valueOf(rMaxSpinner.getValue().toString()));
    	
    	// Update graph
    	updatePlot();
    }                                           

    /**
     * Same pattern as the inductor handler: write the integer pF value into the sensor, then
     * redraw.
     */
    private void capacitanceSpinnerStateChanged(ChangeEvent evt) 
    {   
    	sensorLC.setCapacitanceI(Integer.parseInt(capacitanceSpinner.getValue().toString()));
    	
    	// Update graph
    	updatePlot();
    }                                                    

}
