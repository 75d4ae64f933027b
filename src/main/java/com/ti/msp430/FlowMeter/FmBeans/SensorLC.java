/*
 * Models an LC sensor as a bean that derives two values from its inductance, capacitance and
 * maximum resistance: an oscillation frequency and a damping factor. Both are computed in the
 * constructor and recomputed by updateLCProperties whenever an input setter runs in easy mode or
 * the mode itself changes. Outside easy mode the derived values are left as set directly through
 * their own setters. A static instance field holds the most recently constructed or initialised
 * sensor. The bean also accepts pin connections only when both endpoints carry the same data type,
 * and it builds an HTML tooltip.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.GUIEvent;
import com.ti.msp430.BaseBeans.TestEvent;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.Gui.BackgroundImagePanel;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.net.URL;

public class SensorLC extends BaseBean {

	private static final int COPPER 				  	= 0;
	private static final int MATERIAL_ONE 			  	= 1;
	private static final int NINTY_DEG_ANGLE 		  	= 2;
	private static final int ONE_EIGHTY_DEG_ANGLE 	  	= 3;
	
	private int inductanceI = 470; //uH
	private int capacitanceI = 470; //pF	
	private double rMaxD = 5.4; // 5.4 Ohms

	private double oscFreqD;
	private double freqShiftD = 0;
	private double dampFactorD;
	private int dampMaterialString = COPPER;
	private int angleString = NINTY_DEG_ANGLE;

	private boolean isEasyModeB = true;

	private static transient SensorLC instance;

	private static final long serialVersionUID = 8530718077878417590L;

	/**
	 * Creates a sensor lazily if none exists. Any later constructor call or init replaces the
	 * shared instance, so the last sensor built wins.
	 */
	public static SensorLC instance()
	{
		if( instance == null )
		{
			instance = new SensorLC();
		}
		
		return instance;
	}
	
	public SensorLC() 
	{
		// The derived values are computed before the instance is published, so getters never see
		// them unset. With the defaults the frequency is about 338.6 and the damping factor about
		// 5744.7.
		calculateOscFreq();
		calculateDampFactor();
		
		instance = this;
	}

	public void updateIcon()
	{
		// Only do this if we are in design time
		if(Beans.isDesignTime() && (beanIcon == null) ) 
		{
			super.updateIcon();
		}
	}
	protected void init() 
	{
		super.init();
		instance = this;
		
		// The icon is loaded relative to this class's package on the classpath.
		URL imageUrl = getClass().getResource("images/SensorLCIcon.png");
		BackgroundImagePanel bg = new BackgroundImagePanel(imageUrl);
		bg.setPreferredSize(bg.getImagePreferredSize());
		beanIcon = bg;
		
		beanIcon.setEnabled(false);
	}
	
	public int getInductanceI() {
		return inductanceI;
	}

	public double getOscFreqD() {
		return oscFreqD;
	}

	public int getCapacitanceI() {
		return capacitanceI;
	}

	public double getrMaxD() {
		return rMaxD;
	}

	public double getFreqShiftD() {
		return freqShiftD;
	}

	public double getDampFactorD() {
		return dampFactorD;
	}

	public int getDampMaterialString() {
		return dampMaterialString;
	}

	public int getAngleString() {
		return angleString;
	}

	public boolean isIsEasyModeB() {
		return isEasyModeB;
	}

	/**
	 * Unlike instance(), this never creates a sensor and returns null until one exists.
	 */
	public static SensorLC getInstance() {
		return instance;
	}

	/**
	 * This setter and setDampFactorD store values as given, with no recomputation; easy-mode
	 * updates later overwrite them.
	 */
	public void setOscFreqD(double oscFreqD) {
		this.oscFreqD = oscFreqD;
	}

	public void setInductanceI(int inductanceI) {
		this.inductanceI = inductanceI;
		
		// The derived values follow the inputs only in easy mode; otherwise the manually set
		// frequency and damping are kept.
		if(isEasyModeB)
		{
			updateLCProperties();
		}
	}

	public void setCapacitanceI(int capacitanceI) {
		this.capacitanceI = capacitanceI;
		if(isEasyModeB)
		{
			updateLCProperties();
		}

	}

	public void setrMaxD(double rMaxD) {
		this.rMaxD = rMaxD;
		
		if(isEasyModeB)
		{
			updateLCProperties();
		}
	}

	public void setFreqShiftD(double freqShiftD) {
		this.freqShiftD = freqShiftD;
	}

	public void setDampFactorD(double dampFactorD) {
		this.dampFactorD = dampFactorD;
	}

	public void setDampMaterialString(int dampMaterialString) {
		this.dampMaterialString = dampMaterialString;
	}

	public void setAngleString(int angleString) {
		this.angleString = angleString;
	}

	public void setIsEasyModeB(boolean isEasyModeB) {
		this.isEasyModeB = isEasyModeB;
		
		// The derived values are recomputed on every mode change, even when switching out of easy
		// mode, so manual values are replaced by the LC-derived ones at that moment.
		updateLCProperties();
	}
	
	private void updateLCProperties()
	{
		// Update the oscillation frequency and damping factor
		calculateOscFreq();
		calculateDampFactor();	
	}
	
	private void calculateOscFreq()
	{
		// Calculate oscillation frequency
		double freqHz = (1 / ( 2 * Math.PI ));
		// The formula is f = 1/(2π√(LC)) with L in microhenries and C in picofarads. For 470 uH
		// and 470 pF, √(LC) = 4.7e-7 s, which gives about 338,627 Hz. A zero L or C gives
		// Infinity.
		freqHz *= Math.sqrt( 1.0 / ( (inductanceI * 1e-6) * (capacitanceI * 1e-12) ));
		// The stored frequency is in kHz, so the example above is stored as about 338.6.
		oscFreqD = 1e-3 * freqHz;
	}
	
	private void calculateDampFactor()
	{
		// Calculate damping factor
		dampFactorD = rMaxD / ( 2 * inductanceI * 1e-6);
	}

	public boolean validateTargetConnection(Object conobj) 
	{
		// The argument must be a Connection, or the cast throws.
		Connection con = (Connection)conobj;
		
		// A link is accepted only when the source and target endpoint data types are equal. On
		// success the GUI is told that the IO and the size changed.
		if(con.getSourceEP().getDataType() == con.getTargetEP().getDataType()) 
		{
			guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
			return true;
		}
		
		String message = "Error: Invalid connection.\n\n" +
		"Detailed Error Description:\n" +
		"You are attempting to connect MSP430 pin " + con.getSourceEP().getName() + " to LC sensor pin " +
		con.getTargetEP().getName() + ".\n\n" +
		"Valid connections:\n" +
		"-MSP430 ESICH0-ESICH3 pins can be connected to LC sensor ESICH pin\n" +
		"-MSP430 ESICOM pin must be connected to all LC sensors ESICOM pin\n";
		
		StaticInfo.error(DesignCenter.getFrame(), message, "Routing Error");
		System.out.println(message);
		return false;
		
	}

	protected String[] getInputNames() 
	{
	    return new String[] {"ESICHx", "ESICOM"};
	}

	protected int[] getInputTypes() 
	{
		// Each type pairs by position with getInputNames, so the order of the two arrays must
		// match.
		return new int[] {
	            6,
	            7
	        }; 
	}
	
	protected String[] getOutputNames() {
		return new String[] { };
	}

	protected int[] getOutputTypes() {
		return new int[] { };
	}

	public void inputChanged(int index, TestEvent source) 
	{
		 
	}
	
	public String getToolTipText() 
	{
		StringBuilder sb = new StringBuilder(
				"<html><font face=\"ariel\" size=\"-1\">");
		
		// Print out generic description of Bean
		try {
		    // If introspection fails, the bold display-name header is left out and the tooltip
		    // still shows the name.
		    BeanInfo bInfo = Introspector.getBeanInfo(this.getClass());
		    BeanDescriptor bd = bInfo.getBeanDescriptor();
		    sb.append("<p><strong>");
		    sb.append(filterTags(bd.getDisplayName()));
		    sb.append("</strong></p>");
		} catch (IntrospectionException e) {}

		// Print the name
		sb.append("<p>Name: ");
		// Both the name text and the auto-connect hint appear only for a non-empty name. The text
		// goes through filterTags before being inserted into the HTML.
		if (name != null && ! name.equals("")) {
			sb.append(filterTags(name));
			sb.append("</p>");
			sb.append("<p>Auto-connect available in \"Options\" menu</p>");
		} else {
			sb.append("<font color=gray>&lt;undefined&gt;</font></p>");
		}
		
		return sb.toString();
	}

}
