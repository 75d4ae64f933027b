/*
 * Finds the MSP bean and the LC sensor beans among the beans displayed in the design, then wires
 * each sensor to the MSP with one channel connection and one shared ESICOM connection. The
 * constructor stores the MSP bean in mspBean, which every other method reads.
 * validateLCSensorConnections compares existing channel connections against the available sensors
 * and, if the user agrees, calls autoConnectLC. autoConnectLCSensor does the same wiring without
 * asking, and reports an error when there is no MSP, no sensor, or more than three sensors.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AutoConnect {
    
    /**
     * Holds the last displayed bean whose class is MSP, found at construction; stays null when the
     * design has none.
     */
    BaseBean mspBean;

    public AutoConnect() {
        getMSPBean();
    }


    private BaseBean getMSPBean() {
        ArrayList<BaseBean> displayedBeans = DcBeanWrapper.getDisplayedBeans();
        for (BaseBean bean : displayedBeans) {
            // Compares full class names, so subclasses of MSP do not match.
            if (bean.getClass().getName().contentEquals(MSP.class.getName())) {
                mspBean = bean;
            }
        }
        return null;
    }


    public void validateLCSensorConnections() {
        ArrayList<BaseBean> availableLCSensors = getAvailableLCSensor();
        ArrayList<BaseBean> connectedList = new ArrayList<BaseBean>();
        // Any count below four passes, including zero sensors.
        if (availableLCSensors.size() < 4) {
            Vector connections = mspBean.getConnections();
            // Connections are only counted when the MSP has more than one; otherwise connectedList
            // stays empty.
            if (connections.size() > 1) {
                for (int i = 0; i < connections.size(); i++) {
                    Connection con = (Connection) connections.get(i);
                    // Each wired sensor has one ESICOM connection and one channel connection, so
                    // skipping ESICOM targets counts one entry per connected sensor.
                    if (!con.getTargetEPName().contains("ESICOM")) {
                        connectedList.add(con.getTargetBean());
                    }
                }
            }
        } else {
            StaticInfo.error(DesignCenter.getFrame(),
                    "Invalid number of available LC Sensors",
                    "LC Sensor Auto-Connect");
            return;
        }
        // With two sensors and two channel connections no prompt appears; any mismatch, such as
        // two sensors and zero connections, asks the user.
        if (connectedList.size() != availableLCSensors.size()) {
            Object[] options = {"Yes", "No"};
            int n =
                JOptionPane.showOptionDialog(DesignCenter.getFrame(),
                                             "Would you like to auto-connect LC sensors to MSP430?",
                                             "LC Sensor Auto connect",
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, options, options[0]);
            // Index 0 is "Yes" and 1 is "No"; closing the dialog returns -1, which matches no case
            // and leaves connections untouched.
            switch (n) {
            case 0:
                autoConnectLC(availableLCSensors);
                break;
            case 1:
                break;
            }
        }
    }


    public ArrayList<BaseBean> getAvailableLCSensor() {
        ArrayList<BaseBean> availableList = new ArrayList<BaseBean>();
        ArrayList<BaseBean> displayedBeans = DcBeanWrapper.getDisplayedBeans();
        for (BaseBean bean : displayedBeans) {
            if (bean.getClass().getName().contentEquals(SensorLC.class.getName())) {
                availableList.add(bean);
            }
        }
        return availableList;
    }


    public void autoConnectLC(ArrayList<BaseBean> lcList) {
        int sensorCount;
        // Fewer than three sensors use channels from ESICH0, while three or more start at ESICH1:
        // three sensors get ESICH1, ESICH2 and ESICH3, and two get ESICH0 and ESICH1.
        if (lcList.size() < 3) {
            sensorCount = 0;
        } else {
            sensorCount = 1;
        }

        // Existing MSP connections are cleared first, so a rerun does not add duplicate
        // connections.
        mspBean.deleteConnections();
        for (BaseBean bndBean : lcList) {

            mspBean.addConnection("ESICH" + sensorCount, bndBean, "ESICHx");
            mspBean.addConnection("ESICOM", bndBean, "ESICOM");
            sensorCount = sensorCount + 1;
        }
        // Deselects every displayed bean after rewiring.
        for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
            DcBeanWrapper.getWrapper(b).setSelected(false);
        }
    }

    /**
     * Returns the MSP-side endpoint names, such as the ESICH channels, of connections whose target
     * endpoint is not ESICOM; the result is empty when the MSP has at most one connection.
     */
    public ArrayList<String> getConnectedLCSensor() {
        ArrayList<String> connectedList = new ArrayList<String>();
        Vector connections = mspBean.getConnections();
        if (connections.size() > 1) {
            for (int i = 0; i < connections.size(); i++) {
                Connection con = (Connection) connections.get(i);
                if (!con.getTargetEPName().contains("ESICOM")) {
                    connectedList.add(con.getSourceEPName());
                }
            }
        }
        return connectedList;
    }


    /**
     * Collects sensors the same way as getAvailableLCSensor and wires them with the same channel
     * numbering as autoConnectLC, but only for one to three sensors and without asking the user.
     */
    public void autoConnectLCSensor() {

        if (mspBean != null) {
            int sensorCount;
            ArrayList<BaseBean> list = new ArrayList<BaseBean>();
            ArrayList<BaseBean> displayedBeans =
                DcBeanWrapper.getDisplayedBeans();
            for (BaseBean bean : displayedBeans) {
                if (bean.getClass().getName().contentEquals(SensorLC.class.getName())) {
                    list.add(bean);
                }
            }
            if (list.size() > 0) {
                if (list.size() < 4) {
                    // check number of lc sensors
                    if (list.size() < 3) {
                        sensorCount = 0;
                    } else {
                        sensorCount = 1;
                    }

                    mspBean.deleteConnections();
                    for (BaseBean bndBean : list) {

                        mspBean.addConnection("ESICH" + sensorCount, bndBean,
                                              "ESICHx");
                        mspBean.addConnection("ESICOM", bndBean, "ESICOM");
                        sensorCount = sensorCount + 1;
                    }
                    for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
                        DcBeanWrapper.getWrapper(b).setSelected(false);
                    }

                } else {
                    StaticInfo.error(DesignCenter.getFrame(),
                                     "Invalid number of available LC Sensors",
                                     "LC Sensor Auto-Connect");
                }

            } else {
                StaticInfo.error(DesignCenter.getFrame(),
                                 "No LC Sensor was found on design.");
            }
        } else {
            StaticInfo.error(DesignCenter.getFrame(),
                             "No MSP was found on design.");
        }
    }
}
