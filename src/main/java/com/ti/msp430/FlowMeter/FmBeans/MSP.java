/*
 * Models the single MSP430 device block of the flow-meter design. It loads device data from an XML
 * file into a bean name, a device name, an image path, a map from packages to pins and a list of
 * interrupts, and it holds a ConfigOptions object with the generator settings. The constructor
 * calls initMembers, which passes the first file of the device directory to readXmlConfig; that
 * method refills the collections and then raises a GUI event so views update. A static field holds
 * the current bean and is written by instance() and by init(). The bean declares no inputs and
 * nine outputs, as name and type arrays that line up by index.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.GUIEvent;
import com.ti.msp430.BaseBeans.TestEvent;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.Gui.BackgroundImagePanel;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class MSP extends BaseBean {

    /**
     * Shared by instance(), init() and getInstance(); whichever of instance() or init() wrote it
     * last decides which bean it holds.
     */
    private static transient MSP instance;
    private static final long serialVersionUID = 8530718077878417591L;
    private String deviceName;
    /**
     * Outer key is a package name attribute; the inner map goes from a pin element's tag name to
     * its PinInfo. Only readXmlConfig fills it.
     */
    private HashMap<String, HashMap<String, PinInfo>> packageMap;
    private String image;
    private ConfigOptions configOptions;
    private ArrayList<String> interrupts;

    /**
     * Creates a bean only when none is stored yet, so after the first call, or after init() has
     * run, it returns the stored bean. Unlike getInstance(), it does not return null.
     */
    public static MSP instance() {
        if (instance == null) {
            instance = new MSP();
        }

        return instance;
    }

    @Override
    public boolean IsSingleton() {
        return true;
    }

    @Override
    public Object clone() {
        // Shallow copy made by BaseBean's clone; the copy's name then gets the digit 1 appended,
        // so a bean named "MSP" yields a copy named "MSP1".
        BaseBean copy = (BaseBean) super.clone();
        copy.setName(copy.getName() + 1);

        // Acts on this bean, not the copy, and does work only at design time when no icon exists
        // yet.
        updateIcon();
        return copy;
    }

    public MSP() {
        super();

        // Runs after super() so that the collections and ConfigOptions exist before any XML is
        // read.
        initMembers();

    }

    public void initMembers() {
        deviceName = "";
        packageMap = new HashMap<String, HashMap<String, PinInfo>>();
        interrupts = new ArrayList<String>();
        configOptions = new ConfigOptions();
        // The device directory comes from the flow-meter design center. When it does not exist or
        // is empty, the collections stay empty and no XML is read.
        File f = new File(FmDesignCenter.fminstance().getDeviceDir());
        if (f.exists()) {
            // listFiles returns null on an I/O error and gives no fixed order, so which file is
            // used depends on the file system listing; the null and length checks keep an empty
            // directory from failing.
            File cfilesarr[] = f.listFiles();
            File f1 = (cfilesarr != null && cfilesarr.length > 0) ? cfilesarr[0] : null;
            if(f1 != null)
            {
            readXmlConfig(f1.getAbsolutePath());
            }
        }
    }

    @Override
    public void updateIcon() {
        // Builds the default icon only in design mode and only while beanIcon is still null. At
        // run time, or once init() has set an icon, nothing changes.
        if (Beans.isDesignTime()) {
            if (beanIcon == null) {
                super.updateIcon();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Makes this bean the shared instance, replacing any bean stored earlier.
        instance = this;
        // The image path is resolved relative to this class's package; the panel takes the image's
        // preferred size and starts disabled.
        URL url = getClass().getResource("images/mspIcon.png");
        BackgroundImagePanel icon = new BackgroundImagePanel(url);
        icon.setPreferredSize(icon.getImagePreferredSize());
        this.beanIcon = icon;
        this.beanIcon.setEnabled(false);
    }

    /**
     * Returns null until instance() or init() has stored a bean.
     */
    public static MSP getInstance() {
        return instance;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public HashMap<String, HashMap<String, PinInfo>> getPackageMap() {
        return packageMap;
    }

    public void setPackageMap(HashMap<String, HashMap<String, PinInfo>> pMap) {
        this.packageMap = pMap;
    }

    /**
     * getEasyInfo/setEasyInfo and getConfigOptions/setConfigOptions read and write the same
     * configOptions field.
     */
    public ConfigOptions getEasyInfo() {
        return configOptions;
    }

    public void setEasyInfo(ConfigOptions easyInfo) {
        this.configOptions = easyInfo;
    }

    public ArrayList<String> getInterrupts() {
        return interrupts;
    }

    public void setInterrupts(ArrayList<String> interrupts) {
        this.interrupts = interrupts;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * One pin of a package as read from XML: pinName holds the element text, while pintype, port
     * and pin hold its attributes, all as strings. As a non-static inner class, each instance
     * belongs to an MSP.
     */
    public class PinInfo implements Serializable {

        static final int INPUT_PIN = 0;
        static final int OUTPUT_PIN = 1;
        String pintype;
        String pinName;
        String port;
        String pin;

        public String getPintype() {
            return pintype;
        }

        public void setPintype(String pintype) {
            this.pintype = pintype;
        }

        public String getPinName() {
            return pinName;
        }

        public void setPinName(String pinName) {
            this.pinName = pinName;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }
    }

    /**
     * Settings that the configuration pages edit. The public int codes fall into ranges that do
     * not overlap, 0-3, 4-7, 8-9, 10-11 and 12, so no two codes share a value.
     */
    public class ConfigOptions implements Serializable {
        
        	public static final int NO_SENSOR=0;
		public static final int ONE_SENSOR_CONFIG=1;
		public static final int TWO_SENSOR_CONFIG=2;
		public static final int THREE_SENSOR_CONFIG=3;
           
		public static final int EVERY_MINUTE=4;
		public static final int EVERY_HOUR=5;
		public static final int EVERY_TWELVE_HOURS=6;
		public static final int EVERY_DAY=7;
                
		public static final int FLOWMETER_DAUGTHER=8;
		public static final int FLOWMETER_EVM=9;
                
		public static final int CCS_GENERATION=10;
		public static final int IAR_GENERATION=11;
                
                public static final int ESI_CONFIG_ONLY=12;
                
                /**
                 * Kept apart from MSP's own deviceName, which starts as an empty string; this one
                 * starts as null.
                 */
                private String deviceName = null; 
		private int devicePackage = 0; 
                private String devicePackageName; 
		private boolean esiOscAutoCal = true; 
		private boolean aclk32KXtal = true; 
		private int aclkFrequency = 32768; 
		private boolean afe2AutoCal = true; 
		private int afe2AutoCalfreq = 0; 
		private int rotorMaxFreq = 30; 
                private int angleBetweenSens = 0;

		// -	CONFIG PAGE 1
		private int aclkDivider = 66; 
	        private int idealSamplingFreq = 0;  
		private int effectiveSamplingFreq = 0; 

		//-	CONFIG PAGE 2
		private int sensorConfig = 0; 

		//-	CONFIG PAGE 3
		private int hardwareSel = -1; 
		private String boardName = ""; 
		private boolean togleRotationLED = false; 
		private boolean togleReCalLED = false; 
		private boolean outputLCD = false; 
		private boolean targetComm = false; 
		private boolean isrClockwise = false; 
		private boolean isrCounterClockwise = false; 
		private boolean isrBidirectional = false; 
		private boolean isrErrors = false; 
		/**
		 * Starts true, unlike the other interrupt flags, which start false.
		 */
		private boolean isrRotationDetect = true; 
		
		//-	General Options Attributes
		private String  outputDir = DesignCenter.instance().getProjectPath();
		/**
		 * outputDir above copies the design center's project path once, when this object is built,
		 * so later changes to that path are not seen here. generationType starts at 0, which is
		 * neither CCS_GENERATION nor IAR_GENERATION.
		 */
		private int     generationType = 0;
		
		private boolean connected = false;
                
                /*
                 * LABELS for ELEMENTS
                 */
                    private String q0Label = "";
                    private String q1Label = "";
                    private String q2Label = "";
                    private String q3Label = "";
                    private String q4Label = "";
                    private String q5Label = "";
                    private String q6Label = "";
                    private String q7Label = "";

            /**
             * Eight element labels, q0 to q7, each starting as an empty string and each with its
             * own getter and setter pair.
             */
            public String getQ0Label() {
                return q0Label;
            }

            public void setQ0Label(String q0Label) {
                this.q0Label = q0Label;
            }

            public String getQ1Label() {
                return q1Label;
            }

            public void setQ1Label(String q1Label) {
                this.q1Label = q1Label;
            }

            public String getQ2Label() {
                return q2Label;
            }

            public void setQ2Label(String q2Label) {
                this.q2Label = q2Label;
            }

            public String getQ3Label() {
                return q3Label;
            }

            public void setQ3Label(String q3Label) {
                this.q3Label = q3Label;
            }

            public String getQ4Label() {
                return q4Label;
            }

            public void setQ4Label(String q4Label) {
                this.q4Label = q4Label;
            }

            public String getQ5Label() {
                return q5Label;
            }

            public void setQ5Label(String q5Label) {
                this.q5Label = q5Label;
            }

            public String getQ6Label() {
                return q6Label;
            }

            public void setQ6Label(String q6Label) {
                this.q6Label = q6Label;
            }

            public String getQ7Label() {
                return q7Label;
            }

            public void setQ7Label(String q7Label) {
                this.q7Label = q7Label;
            }
                    
		
		public String getBoardName() {
			return boardName;
		}

		public void setBoardName(String boardName) {
			this.boardName = boardName;
		}

		public boolean isConnected() {
			return connected;
		}

		public void setConnected(boolean connected) {
			this.connected = connected;
		}

		/**
		 * The two communication flags these accessors use are declared below them; field order in
		 * the class does not affect them.
		 */
		public boolean isSendDACContent() {
			return sendDACContent;
		}

		public void setSendDACContent(boolean sendDACContent) {
			this.sendDACContent = sendDACContent;
		}

		public boolean isSendDebugContent() {
			return sendDebugContent;
		}

		public void setSendDebugContent(boolean sendDebugContent) {
			this.sendDebugContent = sendDebugContent;
		}

		//-	Communication attributes
		private boolean sendDACContent = false; 
		private boolean sendDebugContent = false; 
		
                public int getAngleBetweenSens() {
                    return angleBetweenSens;
                }

                public void setAngleBetweenSens(int angleBetweenSens) {
                    this.angleBetweenSens = angleBetweenSens;
                }
                
                public int getAclkDivider() {
                    return aclkDivider;
                }

                public void setAclkDivider(int aclkDivider) {
                    this.aclkDivider = aclkDivider;
                }

		 public String getDevicePackageName() {
                    return devicePackageName;
                }

                public void setDevicePackageName(String devicePackageName) {
                    this.devicePackageName = devicePackageName;
                }                
                
		
		public String getDeviceName() {
			return deviceName;
		}
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
		public int getDevicePackage() {
			return devicePackage;
		}
		public void setDevicePackage(int devicePackage) {
			this.devicePackage = devicePackage;
		}
		public boolean isEsiOscAutoCal() {
			return esiOscAutoCal;
		}
		public void setEsiOscAutoCal(boolean esiOscAutoCal) {
			this.esiOscAutoCal = esiOscAutoCal;
		}
		public boolean isAclk32KXtal() {
			return aclk32KXtal;
		}
		public void setAclk32KXtal(boolean aclk32KXtal) {
			this.aclk32KXtal = aclk32KXtal;
		}
		public int getAclkFrequency() {
			return aclkFrequency;
		}
		public void setAclkFrequency(int aclkFrequency) {
			this.aclkFrequency = aclkFrequency;
		}
		public boolean isAfe2AutoCal() {
			return afe2AutoCal;
		}
		public void setAfe2AutoCal(boolean afe2AutoCal) {
			this.afe2AutoCal = afe2AutoCal;
		}
		public int getAfe2AutoCalfreq() {
			return afe2AutoCalfreq;
		}
		public void setAfe2AutoCalfreq(int afe2AutoCalfreq) {
			this.afe2AutoCalfreq = afe2AutoCalfreq;
		}
		public int getRotorMaxFreq() {
			return rotorMaxFreq;
		}
		public void setRotorMaxFreq(int rotorMaxFreq) {
			this.rotorMaxFreq = rotorMaxFreq;
		}
		public int getIdealSamplingFreq() {
			return idealSamplingFreq;
		}
		public void setIdealSamplingFreq(int idealSamplingFreq) {
			this.idealSamplingFreq = idealSamplingFreq;
		}
		public int getEffectiveSamplingFreq() {
			return effectiveSamplingFreq;
		}
		public void setEffectiveSamplingFreq(int effectiveSamplingFreq) {
			this.effectiveSamplingFreq = effectiveSamplingFreq;
		}
		public int getSensorConfig() {
			return sensorConfig;
		}
		public void setSensorConfig(int sensorConfig) {
			this.sensorConfig = sensorConfig;
		}
		public int getHardwareSel() {
			return hardwareSel;
		}
		public void setHardwareSel(int hardwareSel) {
			this.hardwareSel = hardwareSel;
		}
		public boolean isTogleRotationLED() {
			return togleRotationLED;
		}
		public void setTogleRotationLED(boolean togleRotationLED) {
			this.togleRotationLED = togleRotationLED;
		}
		public boolean isTogleReCalLED() {
			return togleReCalLED;
		}
		public void setTogleReCalLED(boolean togleReCalLED) {
			this.togleReCalLED = togleReCalLED;
		}
		public boolean isOutputLCD() {
			return outputLCD;
		}
		public void setOutputLCD(boolean outputLCD) {
			this.outputLCD = outputLCD;
		}
		public boolean isTargetComm() {
			return targetComm;
		}
		public void setTargetComm(boolean targetComm) {
			this.targetComm = targetComm;
		}
		public boolean isIsrClockwise() {
			return isrClockwise;
		}
		public void setIsrClockwise(boolean isrClockwise) {
			this.isrClockwise = isrClockwise;
		}
		public boolean isIsrCounterClockwise() {
			return isrCounterClockwise;
		}
		public void setIsrCounterClockwise(boolean isrCounterClockwise) {
			this.isrCounterClockwise = isrCounterClockwise;
		}
		public boolean isIsrBidirectional() {
			return isrBidirectional;
		}
		public void setIsrBidirectional(boolean isrBidirectional) {
			this.isrBidirectional = isrBidirectional;
		}
		public boolean isIsrErrors() {
			return isrErrors;
		}
		public void setIsrErrors(boolean isrErrors) {
			this.isrErrors = isrErrors;
		}
		public boolean isIsrRotationDetect() {
			return isrRotationDetect;
		}
		public void setIsrRotationDetect(boolean isrRotationDetect) {
			this.isrRotationDetect = isrRotationDetect;
		}

		public String getOutputDir() {
			return outputDir;
		}

		public void setOutputDir(String outputDir) {
			this.outputDir = outputDir;
		}

		public int getGenerationType() {
			return generationType;
		}

		public void setGenerationType(int generationType) {
			this.generationType = generationType;
		}
        
    }

    public ConfigOptions getConfigOptions() {
        return configOptions;
    }

    public void setConfigOptions(ConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    /**
     * No inputs: the name and type arrays are both empty, which matches the empty inputChanged
     * handler.
     */
    @Override
    protected String[] getInputNames() {
        return new String[]{};
    }

    @Override
    protected int[] getInputTypes() {
        return new int[]{};
    }

    @Override
    public void inputChanged(int input, TestEvent event) {
    }

    /**
     * Nine outputs; each name lines up by index with a type in getOutputTypes, so the two arrays
     * must keep the same length and order: four ESIC names with type 5, four ESICH names with type
     * 6, and ESICOM with type 7.
     */
    @Override
    protected String[] getOutputNames() {
        return new String[]{"ESIC0", "ESIC1", "ESIC2", "ESIC3",
                            "ESICH0", "ESICH1", "ESICH2", "ESICH3", "ESICOM"};
    }

    @Override
    protected int[] getOutputTypes() {
        return new int[]{5, 5, 5, 5,
                         6, 6, 6, 6,
                         7};
    }

    /**
     * Reads device data from the given XML file. The root needs device and deviceName text, an
     * image element with a src attribute, a packages element with package children and an
     * interrupts element with interrupt children. Only IOException and JDOMException are caught
     * and logged. When the file does not exist, parsing is skipped and the previous data stays.
     */
    public void readXmlConfig(String xmlFile) {
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Entity references are kept as entity nodes rather than being replaced by their text.
        builder.setExpandEntities(false);
        File xmlfileloc = new File(xmlFile);

        if (xmlfileloc.exists()) {
            try {
                Element root = builder.build(xmlfileloc).getRootElement();
                Element e = null;
                Element child = null;
                // The device text becomes the bean name shown in the tooltip; the deviceName text
                // is stored in a separate field.
                this.setName(root.getChildText("device"));
                this.setDeviceName(root.getChildText("deviceName"));

                child = root.getChild("image");
                this.setImage(child.getAttributeValue("src"));

                child = root.getChild("packages");
                List<Element> children = child.getChildren("package");
                // Cleared first, so a reload replaces the earlier packages instead of merging with
                // them.
                getPackageMap().clear();

                for (int i = 0; i < children.size(); i++) {
                    e = children.get(i);
                    String packagename = e.getAttributeValue("name");
                    HashMap<String, PinInfo> pinmap = new HashMap<String, PinInfo>();
                    // For example, a package named X that holds <a port="1" pin="3">T</a> gives X
                    // → {a → PinInfo with pinName T, port 1, pin 3, pintype null}.
                    for (Element pinel : e.getChildren()) {
                        PinInfo pi = new PinInfo();
                        String pinName = pinel.getName();
                        pi.setPinName(pinel.getText());
                        pi.setPintype(pinel.getAttributeValue("pinType"));
                        pi.setPort(pinel.getAttributeValue("port"));
                        pi.setPin(pinel.getAttributeValue("pin"));
                        // Keyed by tag name, so when one package has two pins with the same tag,
                        // only the last is kept.
                        pinmap.put(pinName, pi);
                    }
                    // A repeated package name replaces the earlier entry in the same way.
                    this.getPackageMap().put(packagename, pinmap);
                }

                child = root.getChild("interrupts");
                children = child.getChildren("interrupt");
                // Cleared before refilling; interrupt texts keep their file order, and duplicates
                // are kept.
                this.getInterrupts().clear();
                for (int i = 0; i < children.size(); i++) {
                    e = children.get(i);
                    getInterrupts().add(e.getText());
                }

            } catch (IOException ex) {
                Logger.getLogger(MSP.class.getName()).log(Level.SEVERE, null,
                                                          ex);
            } catch (JDOMException ex) {
                Logger.getLogger(MSP.class.getName()).log(Level.SEVERE, null,
                                                          ex);
            }
        }
        // Raised on every call, even when the file is missing or a caught error stopped parsing,
        // with the IO and size flags combined by bitwise OR.
        guiEventNotify(GUIEvent.IO_CHANGED | GUIEvent.SIZE_CHANGED);
    }

    /**
     * Builds an HTML tooltip: a bold display-name header from the bean descriptor, then the bean's
     * name.
     */
    @Override
    public String getToolTipText() {
        StringBuilder descr = new StringBuilder();
        descr.append("<html><font face=\"ariel\" size=\"-1\">");
        try {
            // If introspection fails, only the header is left out and the rest of the tooltip is
            // still built.
            BeanInfo bi = Introspector.getBeanInfo(getClass());
            BeanDescriptor bd = bi.getBeanDescriptor();
            descr.append("<p><strong>");
            descr.append(filterTags(bd.getDisplayName()));
            descr.append("</strong></p>");
        } catch (IntrospectionException e) {
            // ignore
        }

        // Write the current bean state.
        descr.append("<p>Name: ");
        // A null or empty name shows a gray placeholder and leaves out the auto-connect note.
        if ((name == null) || name.equals("")) {
            descr.append("<font color=gray>&lt;undefined&gt;</font></p>");
        } else {
            descr.append(filterTags(name));
            descr.append("</p>");
            descr.append("<p>Auto-connect available in \"Options\" menu</p>");
        }
        return descr.toString();
    }
}
