package com.ti.msp430.Gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class Splash extends JWindow implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	/** width of window */
	public static int SWIDTH = 560;
	/** height of window */
	public static int SHEIGHT = 270;
	
	private ImageLabel label;
	
	class ImageLabel extends JLabel {
		
		private static final long serialVersionUID = 1L;
		public String messageText;
		public Font textFont;
		public Font titleFont;
		
	    public ImageLabel(String str) {
	      super(str);
	      init();
	    }

	    public ImageLabel(ImageIcon img) {
	      super(img);
	      init();
	    }
	    
	    public void init() {
	    }
	    
	    /**
	     * Right-aligns each name against the label edge: x is the label width minus the text
	     * width, so a 200-pixel name on a 532-pixel label starts at x=332; the product sits one
	     * line height down, the application two, both in titleFont.
	     */
	    public synchronized void paint(Graphics g) {
    	    super.paint(g);	    	
    	    // put in the product name
    	    g.setColor(Color.WHITE);
    	    g.setFont(titleFont);    	    
    	    FontMetrics fm = g.getFontMetrics();
			int fx = fm.charsWidth(product.toCharArray(), 0, product.length());
		    fx = this.getSize().width - fx;
			g.drawString(product, fx, fm.getHeight());
			
 		    /// put in the application name
			g.setColor(new Color(0xCC0000));
    		fm = g.getFontMetrics();
			fx = fm.charsWidth(application.toCharArray(), 0, application.length());
		    fx = this.getSize().width - fx;
		    g.drawString(application, fx, 2*fm.getHeight());
		    
	    }
	    
	}

	
	
	private static String product;					// MSP430
	private static String application;				// Application Name
	private static String copyrightDates;			
	private int timeout = 3;

	public Splash(JFrame parent, String productName, String appName, String copyrights, int timeout) {
		super(parent);
		product = productName;
		application = appName;
		copyrightDates = copyrights;
		this.timeout = timeout;
    	Image image = loadImage("Splash_TI_banner.png");
    	init(image);
	}
	
    public Splash(JFrame parent, String productName, String appName, String copyrights) {
		this(parent, productName, appName, copyrights, 3);
	}
    
	public final void init(Image img) {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    	getContentPane().setBackground(Color.BLACK);
    	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    	Dimension minDim = new Dimension(SWIDTH, SHEIGHT);
    	setMinimumSize(minDim);
    	setMaximumSize(minDim);
    	setPreferredSize(minDim);
    	this.setBounds((screenDim.width - getSize().width)/2,
					   (screenDim.height - getSize().height)/2,
					   getSize().width,
					   getSize().height);		

		label = new ImageLabel(new ImageIcon(img));
		label.setDoubleBuffered(true);
		// Pushes the label down by a quarter of the height, 67 pixels for the 270-pixel window.
		getContentPane().add(Box.createRigidArea(new Dimension(0,minDim.height/4)));
		getContentPane().add(label);

		  // set fonts for use later in paint routines
       
        label.textFont = new Font("Arial", java.awt.Font.PLAIN, 10);
        label.titleFont = new Font("Arial", java.awt.Font.BOLD, 32);

        // The label takes 95% of the window width, for example 532 of 560 pixels, which sets where
        // ImageLabel right-aligns the names.
        Dimension labelDim = new Dimension((int) (getSize().width*.95), getSize().height);
        label.setMinimumSize(labelDim);
        label.setMaximumSize(labelDim);
        label.setPreferredSize(labelDim);
        label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        this.pack();
    	setVisible(true);
		
		// A timeout of 3 gives a 3000 ms delay before actionPerformed closes the window; negative
		// values start no timer and leave closing to clear.
		if(timeout >= 0) {
			Timer timer = new Timer(0,this);  // fires once, after the initial delay
			timer.setRepeats(false);
			timer.setInitialDelay(1000*timeout);  // ms
			timer.start();
		}
	}
	
    public synchronized void paint(Graphics g) {
	    super.paint(g);
	    	    
	    g.setColor(Color.WHITE);
	    g.setFont(label.textFont);
	    
	    FontMetrics fm = g.getFontMetrics();
	    
		/// put in the copyright
	    String copyright = "Copyright " + copyrightDates + "  Sample Devices Company. All rights reserved.";
   		int fx = fm.charsWidth(copyright.toCharArray(), 0, copyright.length());
	    g.drawString(copyright, this.getSize().width-(fx+4), this.getSize().height-fm.getHeight());
	    
	    // put in the message to user
	    if (label.messageText != null && (!label.messageText.equals(""))) {
		    g.drawString(label.messageText, 20, this.getSize().height-fm.getHeight());
	    }
	    
    }
	
    /**
     * Looks the name up as a class-path resource beside Splash and returns null silently when it
     * is absent; the message prints only when the toolkit yields no image.
     */
    public static Image loadImage(String name) {
		Image img = null;
		try {
	      URL url = Splash.class.getResource(name);
	      if(url == null)
		{
		  return null;
		}
	      img = Toolkit.getDefaultToolkit().getImage(url);
	    } catch(Exception e) {
	    }
	    
	    if(img == null) {
	      System.out.println("Unable to load " + name);
	    }
	    return img;
    }
    
    public void actionPerformed(ActionEvent e) {
		setVisible(false);
		this.dispose();
    }
    
    public void clear() {
		setVisible(false);
		this.dispose();
    }

    /**
     * Polls visibility every 100 ms until the timer or clear hides the window, ignoring
     * interrupts; with a negative timeout it returns at once, since nothing would hide the window
     * automatically.
     */
    public void block() {
		if(timeout < 0) return;
		while(isVisible()) {
			try
	    	{
	    		Thread.sleep(100);
		    } 
			catch(InterruptedException e) {}
		}
    }
    
    /**
     * The message is drawn by the window's paint, not the label's, so the whole window is
     * repainted too.
     */
    public void showMessage(String str) {
    	label.messageText = str;		
    	label.repaint(this.getSize().width-300, this.getSize().height-70, this.getSize().width, this.getSize().height-58);   	
    	this.validate();
	    this.repaint();
    }
    
    
	static public void main(String [] a) {
		
		JFrame top = new JFrame();
        Splash s = new Splash(top, "MSP430", "My Application", "2014", 5);
        
        // run() executes on the calling thread, so main sleeps 10 seconds, during which the
        // 5-second timer closes the splash, and then exits.
        new Thread() {
        	public void run() {
        		try {
            		sleep(1000*10);
	    		} catch (InterruptedException e) {
					e.printStackTrace();
	    		}
        	}
        }.run();

        System.exit(0);
	}

}
