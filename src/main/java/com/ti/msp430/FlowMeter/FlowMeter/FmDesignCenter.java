/*
 * Main window for the flow meter GUI, built on the shared DesignCenter base. Its constructor fills
 * in the base's name, help, bean package, version, log, settings and workspace values, plus its
 * own relative config paths, which other code such as CodeGeneration reads back through
 * fminstance. main sets the look and feel and the static startup state before it constructs and
 * initialises the window. makeOptionsMenu adds the Options menu entries.
 */
package com.ti.msp430.FlowMeter.FlowMeter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.DesignCenter.SettingsDialog;
import com.ti.msp430.FlowMeter.FmBeans.AutoConnect;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

/**
* Main window.
*/
public class FmDesignCenter extends DesignCenter {

    private static final long serialVersionUID = 1L;

    private String deviceDir;
    /**
     * Relative path of the tool config XML that holds driverLibPath; getToolConfigFile and
     * getToolConFigFile both read this same field, and either setter replaces it.
     */
    private String toolConFigFile;
    private String codeGenDir;
    private String iconsDir;
    private String boardConFigDir;
    
    public String getBoardConFigDir() {
        return boardConFigDir;
    }
 
    
    public void setBoardConFigDir(String boardConFigDir) {
        this.boardConFigDir = boardConFigDir;
    }

    
    public String getDeviceDir() {
        return deviceDir;
    }

    
    public void setDeviceDir(String deviceDir) {
        this.deviceDir = deviceDir;
    }

    
    public String getToolConfigFile() {
        return toolConFigFile;
    }

    
    public void setToolConfigFile(String toolConfigFile) {
        this.toolConFigFile = toolConfigFile;
    }
    
    
    public String getIconsDir() {
        return iconsDir;
    }


    public void setIconsDir(String iconsDir) {
        this.iconsDir = iconsDir;
    }
 
    
    public String getToolConFigFile() {
        return toolConFigFile;
    }

    
    public void setToolConFigFile(String toolConFigFile) {
        this.toolConFigFile = toolConFigFile;
    }

    
    public String getCodeGenDir() {
        return codeGenDir;
    }
   
    
    public void setCodeGenDir(String codeGenDir) {
        this.codeGenDir = codeGenDir;
    }
 
    
    public FmDesignCenter(){
    	
        // getBundle throws MissingResourceException when the bundle is absent, and getString does
        // the same for a missing VERSION key, so construction fails in either case.
        ResourceBundle rbVersion = ResourceBundle.getBundle("com/ti/msp430/FlowMeter/FlowMeter/versionTemp");
    	
        DESIGN_CENTER = "FlowESI GUI";
        HELP_URL      = "helpfiles/html/";
        BEAN_PKG      = "com.ti.msp430.FlowMeter.FmBeans";
        VERSION       = rbVersion.getString("VERSION"); 
        // The log, settings and workspace live under a DesignCenter folder in the user's home
        // directory.
        LOG_FILE      = System.getProperty("user.home") + File.separator +"DesignCenter"+ File.separator + "DesignCenter.log"; 
        SETTING_FN    = System.getProperty("user.home") + File.separator + "DesignCenter"+ File.separator + "DesignCenter.dat"; 
        WORKSPACE     = System.getProperty("user.home") + File.separator + "DesignCenter"+ File.separator + "DesignCenterWorkspace"; 
        PROJECT       = "DesignCenterProject"; 
        // These paths are relative, so java.io.File resolves them against the process's working
        // directory.
        deviceDir     = "config/DeviceConfig/Devices/";
        toolConFigFile = "config/ToolConfig/toolConfig.xml";
        boardConFigDir = "config/ToolConfig/Boards";
        codeGenDir    = "config/CodeGenConfig/"; 
        iconsDir      = "icons/";
       
    }
    
    public static FmDesignCenter fminstance(){
        // Casts the shared base instance, so it throws ClassCastException if that instance is not
        // an FmDesignCenter.
        return (FmDesignCenter) instance();
    }
    
    // Method to handle Images inside Jar Files.
    public Image loadImage(String path) {
        // Returns null with no message when the resource is not on the class path; the message
        // below is printed only when img is still null after an exception has been swallowed.
        Image img = null;
        try {            
            URL url = getClass().getResource(path);
            if( url == null) {
                return null;
            }
            else {
                img = Toolkit.getDefaultToolkit().getImage(url);
            }
        } catch(Exception e) {
            
        } 
        
        /* Report images that could not be loaded */
        if( img == null ) {

            System.out.println("Unable to load " + path);
        }
        
        return img;
    }
	  
    /**Add menu entries specific to options menu.
     *<ul>
     *<li>Display
     *<li>Auto-Connect sensors
     *</ul>
     */
    
    @Override
    protected void makeOptionsMenu(JMenuBar menuBar) {
 
        JMenu m = new JMenu("Options");
        m.setMnemonic('O');
        menuBar.add(m);
 
        showConnections = true;

 	    createMenuItem("Display" , 'S', 0, new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            new SettingsDialog();
	        }
	    } , m); 
	
	    m.add(new JSeparator(SwingConstants.HORIZONTAL));
	
	    createMenuItem("Auto-Connect sensors" , 'U', 0, new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // Each click creates a new AutoConnect, so no state carries over between clicks.
	            new AutoConnect().autoConnectLCSensor();
	        }
	    } , m);
    }
    
    
    /**Entry point for Design Center application.
     * 
     * @param args command line arguments
     */ 
    public static void main( String args[] ) 
    {
    	
        try {
            // Picks Nimbus if it is installed and otherwise keeps the default look and feel; a
            // failure to set it is only logged. This runs before any window is created, so every
            // component uses it.
            for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(FmDesignCenter.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    	// Marks the java.beans environment as design time before the window is built, so
    	// Beans.isDesignTime returns true for the rest of the run.
    	Beans.setDesignTime( true );
        // The arguments are handed over before StaticInfo.init, and both happen before the window
        // is constructed.
        StaticInfo.setArgs(args);
        StaticInfo.init();
        new FmDesignCenter().init();
        
        // Tooltips stay visible for 12000 ms, which is 12 seconds, instead of Swing's default.
        ToolTipManager.sharedInstance().setDismissDelay(12000);
    }

}
