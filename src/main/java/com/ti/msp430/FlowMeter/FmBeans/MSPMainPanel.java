/*
 * Builds a form whose controls write straight into the ConfigOptions object taken from the MSP
 * instance, with no separate apply step. Code generation therefore sees what the form shows when
 * Generate Code is pressed. The constructor marks the options as connected and records how many LC
 * sensors AutoConnect finds before laying out the sections. Five titled sections sit in a
 * two-column GridBag grid, with the code generation section spanning both columns. The package and
 * board sections call their listener once during construction, so the options match the initial
 * selection even if the user changes nothing.
 */
package com.ti.msp430.FlowMeter.FmBeans;

import com.ti.msp430.FlowMeter.CodeGen.CodeGeneration;
import com.ti.msp430.FlowMeter.Tables.FlowMeterPSMTable;
import com.ti.msp430.FlowMeter.Tables.FlowMeterTSMTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * MSP430 configuration view: edits the ConfigOptions that code generation reads
 */
public class MSPMainPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** TSM start trigger ACLK dividers offered (ESI_TSM_START_TRIGGER_DIV_x) */
    static final Integer[] ACLK_DIVIDERS = {2, 6, 10, 14, 18, 22, 26, 30, 66, 130, 330, 450};

    private MSP msp;
    private MSP.ConfigOptions options;
    /**
     * Board configurations by name, loaded once at construction; the board section offers their
     * names sorted.
     */
    private HashMap<String, TargetBoards.BoardConfig> boards;

    private JComboBox<Integer> dividerCombo;
    private JSpinner aclkSpinner;
    private JLabel samplingLabel;
    private JComboBox<String> recalPeriodCombo;
    private JCheckBox rotationLedBox, recalLedBox, lcdBox, targetCommBox;
    private JTextField outputField;

    public MSPMainPanel(MSP msp) {
        this.msp = msp;
        this.options = msp.getConfigOptions();
        // The connected flag and the sensor count are set before initComponents, because the
        // device section displays that count and passes it to the TSM and PSM tables.
        options.setConnected(true);
        options.setSensorConfig(new AutoConnect().getConnectedLCSensor().size());
        boards = new TargetBoards().getAvailableBoards();
        initComponents();
    }

    /**
     * Called when the customizer is cancelled
     */
    public void disconnect() {
        // Only the connected flag is reset; values the form has already written into the options
        // stay.
        options.setConnected(false);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        add(makeDevicePanel(), 0, 0);
        add(makeEsiPanel(), 1, 0);
        add(makeBoardPanel(), 0, 1);
        add(makeInterruptPanel(), 1, 1);
        JPanel gen = makeGenerationPanel();
        GridBagConstraints c = constraints(0, 2);
        // A gridwidth of 2 lets the generation section span both columns below the other four
        // sections.
        c.gridwidth = 2;
        add(gen, c);
    }

    private JPanel makeDevicePanel() {
        JPanel p = titled("Device");
        p.add(new JLabel("Device:"), constraints(0, 0));
        p.add(new JLabel(msp.getDeviceName()), constraints(1, 0));

        p.add(new JLabel("Package:"), constraints(0, 1));
        ArrayList<String> names = new ArrayList<String>(msp.getPackageMap().keySet());
        Collections.sort(names);
        final JComboBox<String> packageCombo = new JComboBox<String>(names.toArray(new String[0]));
        // A stored package name that is not in the list leaves the combo on its first sorted
        // entry.
        if (names.contains(options.getDevicePackageName())) {
            packageCombo.setSelectedItem(options.getDevicePackageName());
        }
        ActionListener packageListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The stored package index is the position in the sorted name list, not in the
                // package map.
                options.setDevicePackage(packageCombo.getSelectedIndex());
                options.setDevicePackageName((String) packageCombo.getSelectedItem());
            }
        };
        packageCombo.addActionListener(packageListener);
        // This runs once with a null event so the options hold the combo's initial choice. With no
        // packages, it stores index -1 and a null name.
        packageListener.actionPerformed(null);
        p.add(packageCombo, constraints(1, 1));

        p.add(new JLabel("LC sensors wired:"), constraints(0, 2));
        p.add(new JLabel(Integer.toString(options.getSensorConfig())), constraints(1, 2));

        JButton tsmButton = new JButton("TSM Table");
        tsmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new FlowMeterTSMTable(options.getSensorConfig(), false, MSPMainPanel.this).setVisible(true);
            }
        });
        p.add(tsmButton, constraints(0, 3));
        JButton psmButton = new JButton("PSM Table");
        psmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new FlowMeterPSMTable(options.getSensorConfig(), false, MSPMainPanel.this).setVisible(true);
            }
        });
        p.add(psmButton, constraints(1, 3));
        return p;
    }

    private JPanel makeEsiPanel() {
        JPanel p = titled("ESI");
        final JCheckBox oscBox = new JCheckBox("ESI oscillator auto-calibration", options.isEsiOscAutoCal());
        oscBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setEsiOscAutoCal(oscBox.isSelected());
            }
        });
        GridBagConstraints c = constraints(0, 0);
        c.gridwidth = 2;
        p.add(oscBox, c);

        p.add(new JLabel("ACLK frequency (Hz):"), constraints(0, 1));
        // SpinnerNumberModel throws if the stored frequency lies outside 1000 to 100000 Hz, so the
        // options must hold a value in that range before the panel is built.
        aclkSpinner = new JSpinner(new SpinnerNumberModel(options.getAclkFrequency(), 1000, 100000, 1));
        aclkSpinner.addChangeListener(e -> {
            options.setAclkFrequency((Integer) aclkSpinner.getValue());
            updateSampling();
        });
        p.add(aclkSpinner, constraints(1, 1));

        p.add(new JLabel("ACLK divider:"), constraints(0, 2));
        dividerCombo = new JComboBox<Integer>(ACLK_DIVIDERS);
        // On a non-editable combo, a divider that is not in ACLK_DIVIDERS leaves the first entry,
        // 2, selected.
        dividerCombo.setSelectedItem(options.getAclkDivider());
        dividerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setAclkDivider((Integer) dividerCombo.getSelectedItem());
                updateSampling();
            }
        });
        p.add(dividerCombo, constraints(1, 2));
        p.add(new JLabel("Sampling frequency:"), constraints(0, 3));
        samplingLabel = new JLabel();
        p.add(samplingLabel, constraints(1, 3));
        // Fills the label once the divider combo and the label both exist; later calls come from
        // the spinner and divider listeners.
        updateSampling();

        final JCheckBox afe2Box = new JCheckBox("AFE2 auto-recalibration", options.isAfe2AutoCal());
        afe2Box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setAfe2AutoCal(afe2Box.isSelected());
                // recalPeriodCombo is assigned further down, which works because this listener
                // only runs on clicks after construction.
                recalPeriodCombo.setEnabled(afe2Box.isSelected());
            }
        });
        c = constraints(0, 4);
        c.gridwidth = 2;
        p.add(afe2Box, c);
        p.add(new JLabel("Recalibration period:"), constraints(0, 5));
        recalPeriodCombo = new JComboBox<String>(new String[] {"Every minute", "Every hour", "Every 12 hours", "Every day"});
        // The period is stored as the list index, from 0 for every minute to 3 for every day.
        recalPeriodCombo.setSelectedIndex(options.getAfe2AutoCalfreq());
        recalPeriodCombo.setEnabled(options.isAfe2AutoCal());
        recalPeriodCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setAfe2AutoCalfreq(recalPeriodCombo.getSelectedIndex());
            }
        });
        p.add(recalPeriodCombo, constraints(1, 5));
        return p;
    }

    private void updateSampling() {
        // Integer division drops the fraction: 32768 Hz with divider 10 shows 3276 Hz.
        samplingLabel.setText(options.getAclkFrequency() / options.getAclkDivider() + " Hz");
    }

    private JPanel makeBoardPanel() {
        JPanel p = titled("Board");
        ArrayList<String> names = new ArrayList<String>(boards.keySet());
        Collections.sort(names);
        final JComboBox<String> boardCombo = new JComboBox<String>(names.toArray(new String[0]));
        if (names.contains(options.getBoardName())) {
            boardCombo.setSelectedItem(options.getBoardName());
        }
        GridBagConstraints c = constraints(0, 0);
        c.gridwidth = 2;
        p.add(boardCombo, c);

        // Checkbox rows start at 1 because row 0 holds the board combo.
        rotationLedBox = optionBox(p, "Toggle rotation LED", options.isTogleRotationLED(), 1);
        recalLedBox = optionBox(p, "Toggle recalibration LED", options.isTogleReCalLED(), 2);
        lcdBox = optionBox(p, "Output on LCD", options.isOutputLCD(), 3);
        targetCommBox = optionBox(p, "Target communication", options.isTargetComm(), 4);
        // One listener writes all four flags on any click, so after a click the options match all
        // four boxes.
        ActionListener boxListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setTogleRotationLED(rotationLedBox.isSelected());
                options.setTogleReCalLED(recalLedBox.isSelected());
                options.setOutputLCD(lcdBox.isSelected());
                options.setTargetComm(targetCommBox.isSelected());
            }
        };
        for (JCheckBox b : new JCheckBox[] {rotationLedBox, recalLedBox, lcdBox, targetCommBox}) {
            b.addActionListener(boxListener);
        }

        ActionListener boardListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = (String) boardCombo.getSelectedItem();
                // With no boards the name is null, so "" is stored instead, and every option below
                // is disabled and cleared.
                options.setBoardName(name == null ? "" : name);
                TargetBoards.BoardConfig board = boards.get(name);
                // only what the board has can be selected
                enableOption(rotationLedBox, board != null && board.isRotationLed());
                enableOption(recalLedBox, board != null && board.isReCalLed());
                enableOption(lcdBox, board != null && board.isLcd());
                enableOption(targetCommBox, board != null && board.isTargetComm());
                // setSelected in enableOption fires no action event, so the flags are written here
                // explicitly to carry cleared boxes into the options.
                boxListener.actionPerformed(null);
            }
        };
        boardCombo.addActionListener(boardListener);
        // Runs once at construction, so the initial board's capabilities are applied and
        // unsupported options are cleared before the user sees them.
        boardListener.actionPerformed(null);
        return p;
    }

    private void enableOption(JCheckBox box, boolean available) {
        box.setEnabled(available);
        // An option the board lacks is also unticked, so it cannot stay set while disabled.
        if (!available) {
            box.setSelected(false);
        }
    }

    private JPanel makeInterruptPanel() {
        JPanel p = titled("Interrupt handlers");
        final JCheckBox cw = optionBox(p, "Clockwise count", options.isIsrClockwise(), 0);
        final JCheckBox ccw = optionBox(p, "Counter-clockwise count", options.isIsrCounterClockwise(), 1);
        final JCheckBox bidir = optionBox(p, "Bidirectional count", options.isIsrBidirectional(), 2);
        final JCheckBox errors = optionBox(p, "Error detection", options.isIsrErrors(), 3);
        final JCheckBox rotation = optionBox(p, "Rotation detection", options.isIsrRotationDetect(), 4);
        // All five flags are rewritten on any click; until the first click, the options keep their
        // loaded values.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setIsrClockwise(cw.isSelected());
                options.setIsrCounterClockwise(ccw.isSelected());
                options.setIsrBidirectional(bidir.isSelected());
                options.setIsrErrors(errors.isSelected());
                options.setIsrRotationDetect(rotation.isSelected());
            }
        };
        for (JCheckBox b : new JCheckBox[] {cw, ccw, bidir, errors, rotation}) {
            b.addActionListener(l);
        }
        return p;
    }

    private JPanel makeGenerationPanel() {
        JPanel p = titled("Code generation");
        p.add(new JLabel("Generate:"), constraints(0, 0));
        final JComboBox<String> typeCombo = new JComboBox<String>(new String[] {
            "CCS project", "IAR project", "ESI config files into a CCS project", "ESI config files into the output folder"});
        // The generation type is stored as the list index, 0 to 3 in the order shown.
        typeCombo.setSelectedIndex(options.getGenerationType());
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                options.setGenerationType(typeCombo.getSelectedIndex());
            }
        });
        p.add(typeCombo, constraints(1, 0));

        p.add(new JLabel("Output folder (ESI config files):"), constraints(0, 1));
        outputField = new JTextField(options.getOutputDir(), 30);
        // All three document events copy the whole text, so typing, pasting and the Browse
        // button's setText all reach the options immediately.
        outputField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { options.setOutputDir(outputField.getText()); }
            public void removeUpdate(DocumentEvent e) { options.setOutputDir(outputField.getText()); }
            public void changedUpdate(DocumentEvent e) { options.setOutputDir(outputField.getText()); }
        });
        p.add(outputField, constraints(1, 1));
        JButton browse = new JButton("Browse");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser(outputField.getText());
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Only an approved choice replaces the field, and the new path then reaches the
                // options through the document listener.
                if (fc.showOpenDialog(MSPMainPanel.this) == JFileChooser.APPROVE_OPTION) {
                    outputField.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });
        p.add(browse, constraints(2, 1));

        JButton generate = new JButton("Generate Code");
        generate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // CodeGeneration is given the MSP object whose options this panel has been
                // editing.
                new CodeGeneration(msp).run();
            }
        });
        p.add(generate, constraints(1, 2));
        return p;
    }

    /**
     * Places a checkbox at column 0 of the given row, spanning two columns, and returns it so the
     * caller can attach listeners.
     */
    private JCheckBox optionBox(JPanel p, String text, boolean selected, int row) {
        JCheckBox b = new JCheckBox(text, selected);
        GridBagConstraints c = constraints(0, row);
        c.gridwidth = 2;
        p.add(b, c);
        return b;
    }

    private JPanel titled(String title) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        return p;
    }

    /**
     * Places a section in this panel's own grid at column x, row y.
     */
    private void add(JComponent comp, int x, int y) {
        add(comp, constraints(x, y));
    }

    private static GridBagConstraints constraints(int x, int y) {
        // Each call returns a new object, so changing gridwidth on one result affects no other
        // component.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }
}
