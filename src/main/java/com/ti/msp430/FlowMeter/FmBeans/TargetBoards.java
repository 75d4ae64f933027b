/*
 * Builds a catalogue of target boards by reading every entry of a fixed config directory as an XML
 * board description. getAvailableBoards lists the directory, passes each entry's absolute path to
 * readXmlConfig, and stores each non-null result in a HashMap keyed by the text of the board's
 * name element. readXmlConfig fills a BoardConfig from the root element's children, reading an
 * LED's port and pin, or the communication block's base, port and pin texts, only when that
 * element's available attribute says true. main runs the same lookup and prints the fields of each
 * board found.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class TargetBoards {

    /**
     * Holder for one board's description; it is an inner, non-static class, so it is created
     * through a TargetBoards instance, as readXmlConfig does. The port, pin and base strings stay
     * null whenever their feature was read as unavailable, so callers should test isRotationLed,
     * isReCalLed or isTargetComm before using them.
     */
    public class BoardConfig
    {
        public String name;
        public String image;
        public boolean rotationLed;
        public String rotationLedPort;
        public String rotationLedPin;
        public boolean reCalLed;
        public String recalLedPort;
        public String recalLedPin;
        public boolean lcd;
        public boolean targetComm;
        public String eUSCIBase;
        public String txGPIOPort;
        public String txGPIOPin;
        public String rxGPIOPort;
        public String rxGPIOPin;

        public String getRxGPIOPort() {
            return rxGPIOPort;
        }

        public void setRxGPIOPort(String rxGPIOPort) {
            this.rxGPIOPort = rxGPIOPort;
        }

        public String getRxGPIOPin() {
            return rxGPIOPin;
        }

        public void setRxGPIOPin(String rxGPIOPin) {
            this.rxGPIOPin = rxGPIOPin;
        }

        public String getTxGPIOPort() {
            return txGPIOPort;
        }

        public void setTxGPIOPort(String txGPIOPort) {
            this.txGPIOPort = txGPIOPort;
        }

        public String getTxGPIOPin() {
            return txGPIOPin;
        }

        public void setTxGPIOPin(String txGPIOPin) {
            this.txGPIOPin = txGPIOPin;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public boolean isRotationLed() {
            return rotationLed;
        }

        public void setRotationLed(boolean rotationLed) {
            this.rotationLed = rotationLed;
        }

        public String getRotationLedPort() {
            return rotationLedPort;
        }

        public void setRotationLedPort(String rotationLedPort) {
            this.rotationLedPort = rotationLedPort;
        }

        public String getRotationLedPin() {
            return rotationLedPin;
        }

        public void setRotationLedPin(String rotationLedPin) {
            this.rotationLedPin = rotationLedPin;
        }

        public boolean isReCalLed() {
            return reCalLed;
        }

        public void setReCalLed(boolean reCalLed) {
            this.reCalLed = reCalLed;
        }

        public String getRecalLedPort() {
            return recalLedPort;
        }

        public void setRecalLedPort(String recalLedPort) {
            this.recalLedPort = recalLedPort;
        }

        public String getRecalLedPin() {
            return recalLedPin;
        }

        public void setRecalLedPin(String recalLedPin) {
            this.recalLedPin = recalLedPin;
        }

        public boolean isLcd() {
            return lcd;
        }

        public void setLcd(boolean lcd) {
            this.lcd = lcd;
        }

        public boolean isTargetComm() {
            return targetComm;
        }

        public void setTargetComm(boolean targetComm) {
            this.targetComm = targetComm;
        }

        public String geteUSCIBase() {
            return eUSCIBase;
        }

        public void seteUSCIBase(String eUSCIBase) {
            this.eUSCIBase = eUSCIBase;
        }
    }

    /**
     * Relative path, so it is resolved against the process working directory.
     */
    private String dirPath = "config/ToolConfig/Boards";

    public HashMap<String, BoardConfig> getAvailableBoards()
    {
        File dir = new File(dirPath);
        // listFiles returns null when the path is missing or is not a directory, and the check
        // below turns that into an empty map rather than an exception.
        File files[] = dir.listFiles();
        HashMap<String, BoardConfig> availableBoards = new HashMap();
        if(files == null)
            return availableBoards;

        // Every entry is tried, with no filter on extension, and an entry whose parse yields null
        // is left out. Two files with the same name text leave only the one visited last, and
        // listFiles gives no guaranteed order.
        for(File file:files)
        {
            BoardConfig config = readXmlConfig(file.getAbsolutePath());
            if(config != null)
                availableBoards.put(config.getName(), config);
        }

        return availableBoards;
    }

    /**
     * Returns null only when parsing throws IOException or JDOMException; a path that does not
     * exist yields a BoardConfig with null strings and false flags. The root must have
     * rotationLed, reCalLed, LCD and targetCOMM children, each with an available attribute,
     * because each is dereferenced directly and a missing one raises NullPointerException, which
     * the catches below do not handle.
     */
    public BoardConfig readXmlConfig(String filename)
    {
        BoardConfig boardConfig = new BoardConfig();

        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities in board config files
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        File xmlfile = new File(filename);
        if (xmlfile.exists())
        {
            Document d;
            try {
                d = builder.build(xmlfile);
                Element e = d.getRootElement();

                boardConfig.setName(e.getChildText("name"));
                boardConfig.setImage(e.getChildText("image"));
                // The value is lowercased before the comparison, so True and TRUE both count as
                // available, while any other text, such as yes, counts as unavailable.
                if(e.getChild("rotationLed").getAttributeValue("available").toLowerCase().contentEquals("true")){
                    boardConfig.setRotationLed(true);
                    boardConfig.setRotationLedPort(e.getChild("rotationLed").getChildText("GPIOPort"));
                    boardConfig.setRotationLedPin(e.getChild("rotationLed").getChildText("GPIOPin"));
                }else{
                    boardConfig.setRotationLed(false);
                }

                if(e.getChild("reCalLed").getAttributeValue("available").toLowerCase().contentEquals("true")){
                    boardConfig.setReCalLed(true);
                    boardConfig.setRecalLedPort(e.getChild("reCalLed").getChildText("GPIOPort"));
                    boardConfig.setRecalLedPin(e.getChild("reCalLed").getChildText("GPIOPin"));
                }else{
                    boardConfig.setReCalLed(false);
                }

                if(e.getChild("LCD").getAttributeValue("available").toLowerCase().contentEquals("true")){
                    boardConfig.setLcd(true);
                }else{
                    boardConfig.setLcd(false);
                }

                // Only when available is true are the eUSCI base and the TX and RX ports and pins
                // read; otherwise all five stay null.
                if(e.getChild("targetCOMM").getAttributeValue("available").toLowerCase().contentEquals("true")){
                    boardConfig.setTargetComm(true);
                    boardConfig.seteUSCIBase(e.getChild("targetCOMM").getChildText("EUSCIBase"));
                    boardConfig.setTxGPIOPort(e.getChild("targetCOMM").getChildText("TXGPIOPort"));
                    boardConfig.setTxGPIOPin(e.getChild("targetCOMM").getChildText("TXGPIOPin"));
                    boardConfig.setRxGPIOPort(e.getChild("targetCOMM").getChildText("RXGPIOPort"));
                    boardConfig.setRxGPIOPin(e.getChild("targetCOMM").getChildText("RXGPIOPin"));

                }else{
                    boardConfig.setTargetComm(false);
                }

            } catch (IOException ex) {
                // Both kinds of parse failure are logged at SEVERE through the MSP class's logger
                // and reported as null, which getAvailableBoards treats as a file to skip.
                Logger.getLogger(MSP.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            } catch (JDOMException ex) {
                Logger.getLogger(MSP.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }

        return boardConfig;
    }

    public static void main(String[] args)
    {
        // Prints every field except the RX port and pin, in HashMap iteration order rather than
        // file order; the three empty println calls separate one board from the next.
        HashMap<String, BoardConfig> availableBoards = new TargetBoards().getAvailableBoards();
        for(String key:availableBoards.keySet())
        {
            BoardConfig config =  availableBoards.get(key);
            System.out.println(config.getName());
            System.out.println(config.getImage());
            System.out.println(config.isRotationLed());
            System.out.println(config.getRotationLedPort());
            System.out.println(config.getRotationLedPin());

            System.out.println(config.isReCalLed());
            System.out.println(config.getRecalLedPort());
            System.out.println(config.getRecalLedPin());

            System.out.println(config.isLcd());
            System.out.println(config.isTargetComm());
            System.out.println(config.geteUSCIBase());
            System.out.println(config.getTxGPIOPort());
            System.out.println(config.getTxGPIOPin());

            System.out.println();
            System.out.println();
            System.out.println();

        }
    }

}
