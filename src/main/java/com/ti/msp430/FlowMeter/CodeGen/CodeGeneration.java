/*
 * Checks that a driver library folder is configured, then exports generated output for the model
 * held in msp. run first calls resolveDriverLibPath, which reads the driverLibPath element of the
 * tool config XML and checks it with verifyDriverLibPath. If the check fails, it opens
 * DriverLibSetUpDialog, which calls back into verifyDriverLibPath and setDriverLibPath on this
 * same object. Only after a valid path does run take the output directory and generation type from
 * msp's config options and pass the work to ProjectGeneration or ESIConfigGeneration.
 */
package com.ti.msp430.FlowMeter.CodeGen;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.FlowMeter.FmBeans.MSP;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class CodeGeneration {

    private MSP msp;
    /**
     * Canonical absolute path of the driver library root once resolveDriverLibPath succeeds, or
     * the text the setup dialog accepted; null before either.
     */
    private String driverLibPath;
    /**
     * Stays null until run copies it from the config options; a null value there stops run before
     * any export.
     */
    private String outputDir = null;
    
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setDriverLibPath(String driverLibPath) {
        this.driverLibPath = driverLibPath;
    }

    public CodeGeneration(MSP msp){
        this.msp = msp;
    }
    
    public void setMsp(MSP msp) {
        this.msp = msp;
    }


    public MSP getMsp() {
        return msp;
    }

    public String getDriverLibPath() {
        return driverLibPath;
    }

    public String getOutputDir() {
        return outputDir;
    }

    
    
    /**
     * Does nothing when the driver library path cannot be resolved or no output directory is
     * configured; a generation type that matches none of the four cases also produces nothing.
     */
    public void run(){
        
        if(resolveDriverLibPath()) {
            setOutputDir(msp.getConfigOptions().getOutputDir());
            if(outputDir != null) {
                switch (msp.getConfigOptions().getGenerationType()) {
                case ProjectGeneration.CCS_TYPE:
                    new ProjectGeneration(msp, ProjectGeneration.CCS_TYPE, outputDir, driverLibPath).export();
                    break;
                case ProjectGeneration.IAR_TYPE:
                    new ProjectGeneration(msp, ProjectGeneration.IAR_TYPE, outputDir, driverLibPath).export();
                    break;
                case 2:
                    
                    JFileChooser fc = new JFileChooser();
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    fc.setDialogTitle("Select CCS project location");
                    // Modal chooser owned by the main frame; cancelling it skips the export.
                    int returnVal = fc.showOpenDialog(FmDesignCenter.getFrame());
                    if(returnVal == JFileChooser.APPROVE_OPTION){
                        
                        // This local hides the field, so the chosen folder is used for this export
                        // only and the configured output directory is left unchanged.
                        String outputDir = fc.getSelectedFile().getAbsolutePath();
                        
                        boolean result = new ESIConfigGeneration(msp, (outputDir),true).export(true);
                        
                        // The confirmation appears only when export reports success; a false
                        // result shows no message here.
                        if(result)
                            StaticInfo.info(FmDesignCenter.getFrame(), "ESIConfig File have been output to: \n" + outputDir );
                    }
                    
                    break;   
                case 3:
                    
                    boolean result = new ESIConfigGeneration(msp, outputDir, true).export(true);
                    
                    if(result)
                        StaticInfo.info(FmDesignCenter.getFrame(), "ESIConfig File have been output to: \n" + outputDir );
                    
                    break;

                }
            }
        }
        
    }
    
    /**
     * Returns true only after a valid path is stored. A missing tool config file returns false
     * with no message, and a read or parse failure shows an error and returns false. If the stored
     * path fails verification, the modal setup dialog runs before this returns false, so run skips
     * generation this time and a path saved in the dialog is used on the next run.
     */
    private boolean resolveDriverLibPath() {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or DTDs from the config file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        File generalUserSettings = new File(FmDesignCenter.fminstance().getToolConfigFile());
        if(generalUserSettings.exists()){
            Document document;
            try {
                document = builder.build(generalUserSettings);
                Element rootElement = document.getRootElement();
                Element driverLibPath = rootElement.getChild("driverLibPath");
                
                // A missing element becomes an empty string, which verifyDriverLibPath turns into
                // the path "/driverlib/MSP430FR5xx_6xx".
                String driverLibAbsPath = driverLibPath == null ? "" : driverLibPath.getText();
                
                if(verifyDriverLibPath(driverLibAbsPath)){
                    setDriverLibPath(new File(driverLibAbsPath).getCanonicalFile().getAbsolutePath());
                    return true;
                }
                else{
                    setUpDriverLibPath();
                    return false;
                }
                
            } catch (IOException | JDOMException e1) {
                
                StaticInfo.error(FmDesignCenter.getFrame(), "Could not read " + generalUserSettings.getPath() + ":\n" + e1.getMessage());
                return false;
            }


        }
        else{
            return false;
        }
            
            
    }
    
    private void setUpDriverLibPath() {
        DriverLibSetUpDialog driverLibSetup = new DriverLibSetUpDialog(this);
        driverLibSetup.openDialog();
    }
    


    /**
     * Appends the fixed subfolder and requires both esi.h and esi.c inside it: for "/opt/msp" it
     * checks "/opt/msp/driverlib/MSP430FR5xx_6xx/esi.h" and the matching esi.c. Every failure,
     * including an IOException from canonicalising, only writes a debug message and returns false,
     * so callers must report the problem themselves.
     */
    public boolean verifyDriverLibPath(String driverLibPath){

        try {
            String fullDriverLibPath = driverLibPath+"/driverlib/MSP430FR5xx_6xx";
                File driverLibDir = new File(fullDriverLibPath).getCanonicalFile();
                
                if(driverLibDir.exists()){
                    StaticInfo.debug("\"" + fullDriverLibPath + "\" exists!", 4);
                    StaticInfo.debug("Searching for esi.h and esi.c files ...", 4);
                    
                    File esiHeaderFile = new File(driverLibDir.getAbsolutePath()+"/esi.h");
                    File esiSrcFile = new File(driverLibDir.getAbsolutePath()+"/esi.c");
                    
                    if (esiHeaderFile.exists() && esiSrcFile.exists()) {
                        StaticInfo.debug("OK", 4);
                        return true;
                    }
                    else {
                        StaticInfo.debug("FAIL", 4);
                    }


                }
                else{
                    StaticInfo.debug(driverLibPath + "/driverlib/MSP430FR5xx_6xx does not exist", 4);
                }

        } catch (IOException e) {
            StaticInfo.debug(e.getMessage(), 4);
        }
        
        return false;
    }
}
