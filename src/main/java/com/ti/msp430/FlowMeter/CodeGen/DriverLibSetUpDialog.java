/*
 * Modal dialog that asks for the driver library folder when CodeGeneration finds the configured
 * one invalid. openDialog builds the layout and shows it; because the dialog is modal, setVisible
 * blocks the caller until dispose. Browse updates the read-only text field. OK checks the field's
 * text through the owning CodeGeneration, stores it there and writes it into the driverLibPath
 * element of the tool config XML before closing. Cancel closes without changing anything.
 */
package com.ti.msp430.FlowMeter.CodeGen;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DriverLibSetUpDialog extends JDialog implements ChangeListener, ActionListener{

    private static final long serialVersionUID = 1L;
    /**
     * Starts at the workspace folder so the field and the chooser have a starting point; each
     * folder picked in Browse replaces it.
     */
    private File driverLibDir = new File(DesignCenter.instance().getWorkspace());
    private JButton browseButton;
    private JTextField driverLibDirField;
    private JButton  okButton, cancelButton;
    /**
     * Owner that checks paths and receives the accepted one.
     */
    private CodeGeneration codegen;
    
    public DriverLibSetUpDialog(CodeGeneration codegen) {
        // Passing true makes the dialog modal, which lets setUpDriverLibPath in CodeGeneration
        // wait for the user.
        super(DesignCenter.getFrame(), "MSP430 DriverLib Configiration", true);
        this.codegen = codegen;
    }
    
    /**
     * Components are built here rather than in the constructor. pack must run before centerDialog
     * so that getSize returns the packed size, and setVisible comes last because it blocks until
     * the dialog is disposed.
     */
    public void openDialog() {
        getContentPane().setLayout(new BorderLayout());
        
        JPanel pnl_text = new JPanel();
        pnl_text.setLayout(new FlowLayout());
        
        ImageIcon warningImg = new ImageIcon(getClass().getResource("/com/ti/msp430/FlowMeter/FmBeans/images/warning.png"));
        JLabel text = new JLabel("\nPlease provide location of MSP430 \nDrvier Library\n");
        text.setIcon(warningImg);
        pnl_text.add(text);
        
        JPanel pnl_path = new JPanel();
        pnl_path.setBorder( BorderFactory.createTitledBorder("DrvierLib Directory"));
        pnl_path.setLayout(new FlowLayout());
        
        driverLibDirField = new JTextField(driverLibDir.getAbsolutePath());
        // Read-only, so the path can only come from the Browse chooser; OK checks exactly this
        // text.
        driverLibDirField.setEditable(false);
        pnl_path.add(driverLibDirField);
        
        browseButton = new JButton("Browse");
        pnl_path.add(browseButton);
        browseButton.addActionListener(this);
        
        JPanel button_panel = new JPanel();
        button_panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5) );  // padding
        button_panel.setLayout(new FlowLayout());
        
        okButton = new JButton("OK");
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(this);
        button_panel.add(okButton);
        
        cancelButton = new JButton("CANCEL");
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(this);
        button_panel.add(cancelButton);
        
        getContentPane().add(pnl_text, BorderLayout.NORTH);
        getContentPane().add(pnl_path, BorderLayout.CENTER);
        getContentPane().add(button_panel, BorderLayout.SOUTH);
        
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
                
        setResizable(false);
        pack();
        centerDialog();
        setVisible(true);
    }


    public void stateChanged(ChangeEvent e) {


    }

    /**
     * Dispatches by comparing the event source with the three buttons, which are the only
     * components this listener is registered on.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == okButton)
            okButtonHandler();
        if(e.getSource() == cancelButton)
            dispose();
        if( e.getSource() == browseButton )
            browseForDriverLibDir();
    }       
     

    private void browseForDriverLibDir() {
        // Creates the starting folder if it is missing so the chooser can open in it; for an
        // existing folder this does nothing.
        driverLibDir.mkdirs();
        JFileChooser fileDialog = new JFileChooser();
        
        fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileDialog.setDialogTitle("MSP430 DriverLib directory");
        fileDialog.setCurrentDirectory(driverLibDir);
        int retval = fileDialog.showOpenDialog(this);
                 
        // Cancelling the chooser leaves both the field and driverLibDir unchanged.
        if (retval == JFileChooser.APPROVE_OPTION){

            driverLibDir = fileDialog.getSelectedFile();
            driverLibDirField.setText(driverLibDir.getAbsolutePath());
        }              
    }
    
    /**
     * Nothing is saved for a path that fails verification; an error is shown and the dialog stays
     * open.
     */
    private void okButtonHandler() {
        if(codegen.verifyDriverLibPath(driverLibDirField.getText())){
            // Set on the generator before the file is written, so the generator keeps this path
            // even when saving fails below.
            codegen.setDriverLibPath(driverLibDirField.getText());
            
            DocumentBuilder builder;
            boolean saved = false;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs from the config file
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                builder = factory.newDocumentBuilder();
                
                // A missing or malformed tool config file ends in one of the handlers below and
                // leaves saved false.
                Document document = builder.parse(FmDesignCenter.fminstance().getToolConfigFile());
                
                   
                // Adds the element under the root when it is absent so that the setTextContent
                // below always finds an item; when there are several such elements, only the first
                // in document order is updated.
                if (document.getElementsByTagName("driverLibPath").getLength() == 0)
                    document.getDocumentElement().appendChild(document.createElement("driverLibPath"));
                document.getElementsByTagName("driverLibPath").item(0).setTextContent(driverLibDirField.getText());
                
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // Rewrites the whole file in place with indentation turned on.
                transformer.transform(new DOMSource(document),new StreamResult(new File(FmDesignCenter.fminstance().getToolConfigFile())));
                saved = true;
            } catch (ParserConfigurationException ex) {
                Logger.getLogger(DriverLibSetUpDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SAXException ex) {
                Logger.getLogger(DriverLibSetUpDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(DriverLibSetUpDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TransformerConfigurationException ex) {
                Logger.getLogger(DriverLibSetUpDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (TransformerException ex) {
                Logger.getLogger(DriverLibSetUpDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Every exception path above only logs, so this flag is what turns a failure into a
            // visible error; the dialog then stays open for another try.
            if (!saved) {
                StaticInfo.error(this, "Could not save the driverlib path to " + FmDesignCenter.fminstance().getToolConfigFile());
                return;
            }
            
            StaticInfo.info(this, "MSP430 Driverlib setup successful!");
            dispose();
        }
        else{
            StaticInfo.error(this, "Invalid driverlib path. Verify driverlib \n" +
                    "installation contains ESI low level API (\"esi.c\" and \"esi.h\")");
        }
        
    }
    
    /**
     * Centres on the main frame's bounds: a frame at x=100 with width 800 and a dialog 300 wide
     * gives x = 100 + (800 - 300)/2 = 350, and the same rule applies vertically.
     */
    private void centerDialog() {
        Rectangle bigRect = DesignCenter.getFrame().getBounds();
        Dimension dialogSize = getSize();
        setLocation(bigRect.x + (bigRect.width - dialogSize.width)/2,
                    bigRect.y + (bigRect.height - dialogSize.height)/2);
    }
}
