/*
 * Provides the Swing customizer that edits a SensorLC bean. setObject binds the bean and lays out
 * a SensorLCMainPanel for it. Spinner change events push the inductance, capacitance or maximum
 * resistance into the sensor and then copy the recomputed frequency and damping back into their
 * display spinners. Checkbox events switch easy mode on the sensor and toggle which panels can be
 * edited.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBeanCustomizer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SensorLCCustomizer extends BaseBeanCustomizer 
										implements ChangeListener, ItemListener 
{
	private static final long serialVersionUID = 1L;
	private JSpinner inductorSpinner;
	private JSpinner capacitanceSpinner;
	private JSpinner rMaxSpinner;
	private JSpinner oscFreqSpinner;
	private JSpinner freqShiftSpinner;
	private JSpinner dampFactorSpinner;
	private JComboBox dampMaterialCombo;
	private JComboBox angleCombo;
	private JCheckBox lcPropCheckBox;
	private JPanel propPanel;
	private JPanel rotatingWheelPanel;
	private JPanel capacitorPanel;
	private JPanel inductorPanel;
	private SensorLC lCSensor;

	public void LCSensorCustomizer() {}
	
	public void setObject(Object obj) 
	{
		super.setObject(obj);
		
		// The sensor is kept by its concrete type so the event handlers can call its setters.
		lCSensor = (SensorLC) customizedBean;
		
		SensorLCMainPanel jPanel1 = new SensorLCMainPanel(lCSensor);

		this.addChildComponent(jPanel1, 0, 0, 3, 3, GridBagConstraints.BOTH);
		validate();
	}
	
	public void stateChanged(ChangeEvent e) 
	{	            
		Object src = e.getSource();
		if (src instanceof JSpinner) 
		{
			JSpinner spinner = (JSpinner) src;
			
			// The spinner is matched by component name rather than by reference. A spinner whose
			// name matches none of the three still triggers the refresh below.
			if( spinner.getName().contentEquals(inductorSpinner.getName()) )
			{
				// Integer.decode parses the spinner's text. It also accepts hex or octal prefixes
				// and throws NumberFormatException on a non-integer value.
				lCSensor.setInductanceI(Integer.decode(spinner.getValue().toString()));
			}
			else if( spinner.getName().contentEquals(capacitanceSpinner.getName()) )
			{
				lCSensor.setCapacitanceI(Integer.decode(spinner.getValue().toString()));
			}
			else if( spinner.getName().contentEquals(rMaxSpinner.getName()) )
			{
				lCSensor.setrMaxD(Double.parseDouble(spinner.getValue().toString()));
			}
			
			updateLCProperties();
		}
	}

	public void itemStateChanged(ItemEvent e) 
	{
		Object src = e.getSource();
		
		if(src instanceof JComboBox)
		{
			if (e.getStateChange() == ItemEvent.SELECTED) 
			{
			    JComboBox combo = (JComboBox)src;
			    
			    // A combo-box selection only prints the box's name and does not change the sensor.
			    System.out.println(combo.getName());
			}
		}
		else if(src instanceof JCheckBox)
		{
			// A checked box means easy mode.
			boolean easyMode = e.getStateChange() == ItemEvent.SELECTED;
			updateUserMode(easyMode);
		}       
	}

	private void updatePropPanel(boolean easyMode)
	{
		Component[] propComps = propPanel.getComponents();
		
		for( Component c : propComps)
		{
			// Easy mode disables the derived-property controls and enables the wheel, inductor and
			// capacitor controls; manual mode does the reverse.
			c.setEnabled(!easyMode);
		}
		
		propComps = rotatingWheelPanel.getComponents();
		for( Component c : propComps)
		{
			c.setEnabled(easyMode);
		}
		
		propComps = inductorPanel.getComponents();
		for( Component c : propComps)
		{
			c.setEnabled(easyMode);
		}
		
		propComps = capacitorPanel.getComponents();
		for( Component c : propComps)
		{
			c.setEnabled(easyMode);
		}
	}

	private void updateLCProperties()
	{
		// Update the oscillation frequency and damping factor
		if(lCSensor.isIsEasyModeB())
		{
			oscFreqSpinner.setValue(lCSensor.getOscFreqD());
			dampFactorSpinner.setValue(lCSensor.getDampFactorD());
		}
	}
	
	private void updateUserMode(boolean easyMode) 
	{
		// The sensor's mode is set first, because both its recomputation and the easy-mode check
		// in updateLCProperties read that flag.
		lCSensor.setIsEasyModeB(easyMode);
		
		updatePropPanel(easyMode);

		updateLCProperties();
	}
	

}
