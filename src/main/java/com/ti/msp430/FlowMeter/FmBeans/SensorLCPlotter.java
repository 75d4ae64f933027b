/*
 * Plots an LC circuit's damped oscillation as one trace. From L in µH, C in pF and R in ohms it
 * derives ω = 1/sqrt(LC) and a decay rate R/(2L), then samples a decaying cosine around 1.5 V.
 * init sets up the axes, and updateGraph recomputes the values and redraws.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.Plotter.PlotWrapper;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

public class SensorLCPlotter extends PlotWrapper 
{
	private static final long serialVersionUID = 1L;

	private double MID_VOLTAGE = 1.5;
	
	private double inductance; 
	private double capacitance; 
	private double rmax; 
	private double dampingFactor; 
	private double angularFreq;
	private double vo = MID_VOLTAGE; 
	
	public SensorLCPlotter(String title) 
	{
		super(true, true);
		this.setTitle(title);
	}

	public void init(double inductance, double capacitance, double rmax) 
	{
		
		this.inductance = inductance; 
		this.capacitance = capacitance; 
		this.rmax = rmax; 
		// Example: 470 µH and 470 pF give ω ≈ 2.13e6 rad/s, a period of about 2.95 µs; with 6.4 Ω,
		// the decay rate is 6.4/(2·470e-6) ≈ 6809 per second.
		angularFreq = Math.sqrt(1.0/((inductance*1e-6) * 
								(capacitance*1e-12)));
		dampingFactor = rmax / (2.0*inductance*1e-6); 

		this.setYLabel("V");
		this.setXLabel("Time (usec)");

		this.setBottomScaleFormat("NORMAL");
		this.setLeftScaleFormat("NORMAL");
		
		this.setXRange(0.0, 25.0);
		this.setYRange(-.5, 4.0);
		this.setVerticalGrid(true);
		this.setHorizontalGrid(true);
		this.setMarksStyle("points");

		updateGraph(inductance, capacitance, rmax);
	}
	
	public void updateGraph(double inductance, double capacitance, double rmax)
	{	
		eraseAllTraces();
		this.setNumSets(1);

		this.inductance = inductance; 
		this.capacitance = capacitance; 
		this.rmax = rmax; 
		angularFreq = Math.sqrt(1.0/((inductance*1e-6) * 
								(capacitance*1e-12)));
		dampingFactor = rmax / (2.0*inductance*1e-6); 

		// draw curve
		PlotPoint p = new PlotPoint(0.0, oscillation(0.0), false);
		this.addPoint(0,p);

		// Samples every 0.05 µs up to just under 100 µs, about 2000 points, although the X range
		// shows only 0 to 25 µs.
		for(double i=0.05; i<100; i+=0.05) 
		{
			p = new PlotPoint(i, oscillation(i), true);
			this.addPoint(0, p, false);
		}
		
		this.repaint();
	}
	
	/**
	 * At t = 0 this gives 1.5·1·1 + 1.5 = 3.0 V; with a non-negative decay rate, the values stay
	 * between 0 and 3 V.
	 */
	private double oscillation(double time) 
	{
		// time is given in microseconds
		time *= 1e-6; 
		return vo*Math.cos(angularFreq*(time)) * 
			Math.exp(-1*dampingFactor*(time)) + vo;
	}
}
