/*
 * Draws a knob background image with a coloured dot marking a needle angle. paintComponent lets
 * the superclass paint the image, then draws the dot at a point that pointOnCircle computes from
 * needlePosition around the image centre. setNeedleDegrees triggers a repaint, but the colour,
 * direction and offset setters do not, so their changes appear at the next repaint. main shows the
 * knob at 50 degrees in a frame.
 */
package com.ti.msp430.Gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JFrame;

import sun.print.ProxyPrintGraphics;

public class Knob extends BackgroundImagePanel {
	
	private static final long serialVersionUID = 1L;
	int dotWidth = 8;		// e.g. 8  pixels wide, default
	int dotRadius = 42;

	Color dotColor = Color.GREEN;
	
	double needlePosition = 0;
	boolean clockwise = true;		// set to false if knob is a counter-clockwise
	int degreeOffset = -90;			// set to a number if the ZERO degree is NOT at the 12 o'clock position
	

	public Knob() {
		super("images/knob.png");
		
	    setMinimumSize(getImagePreferredSize());
	    setPreferredSize(getImagePreferredSize());

	}
	
    public void paintComponent(Graphics g) {
    	// paint background
    	super.paintComponent(g);    	
		drawDot(g);
    }

	/**
	 * Adds degreeOffset, negates that whole sum when counter-clockwise, then applies cos and sin
	 * in screen coordinates, where y grows downward; with the defaults, 50 degrees becomes -40,
	 * about (+32, -27) from the centre for r=42, up and to the right.
	 */
	public Point2D.Double pointOnCircle(double r, Point2D.Double centre, double degrees) {
		
		double degreeAdjust = degrees + degreeOffset;
		if (clockwise == false) {
			degreeAdjust = -degreeAdjust;
		}
		
		double x = r*Math.cos(degreeAdjust*Math.PI/180) + centre.getX();
		double y = r*Math.sin(degreeAdjust*Math.PI/180) + centre.getY();
		return new Point2D.Double(x, y);
	}
	
	public void setDotColor(Color c) {
		dotColor = c;
	}
	
	private void drawDot(Graphics g) {

		Graphics2D g2;
		// Under print proxy graphics, the wrapped Graphics is used for the Graphics2D cast.
		if (g instanceof ProxyPrintGraphics ) {
			g2 = (Graphics2D) (((ProxyPrintGraphics)g).getGraphics());
		} else {
			g2 = (Graphics2D) g;
		}	
		
        // Draw Ellipse
        	    
	    g2.setPaint(dotColor);
	    g2.setStroke(new BasicStroke(2));
	    
	    Point2D.Double centerCircle = new Point2D.Double(image.getWidth()/2, image.getHeight()/2);
	    
	    // move so create from center of drawing circle
	    centerCircle.y = centerCircle.y - 2;
	    centerCircle.x = centerCircle.x - 2;
	    Point2D dotCenter = pointOnCircle(dotRadius, centerCircle, needlePosition);
	    
	    // The top-left corner sits dotWidth/4 (2 for 8, integer division) above and left of the
	    // point.
	    Ellipse2D e = new Ellipse2D.Double(dotCenter.getX()-dotWidth/4, dotCenter.getY()-dotWidth/4, dotWidth, dotWidth);
	    g2.fill(e);

	}

	public void setNeedleDegrees(double degree) {
		needlePosition = degree;
		repaint();
	}
	
	public void setClockwise(boolean clockwise) {
		this.clockwise = clockwise;
	}
	
	public void setDegreeOffset(int degreeOffset) {
		this.degreeOffset = degreeOffset;
	}

	public static void main(String [] a) {

	    JFrame frame = new JFrame();
	    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    frame.setSize(400, 400);
	    Container c = frame.getContentPane();
	    c.setLayout(new GridBagLayout());
	    Knob k = new Knob();
	    k.setNeedleDegrees(50);
	    c.add(k);
	    frame.setVisible(true);
	    
	}    

}
