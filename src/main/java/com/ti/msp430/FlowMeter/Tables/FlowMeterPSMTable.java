/*
 * Shows a modal dialog with the processing state machine table for a chosen count of LC inputs,
 * selected by one of the four config constants. The constructor picks the column headers, fills
 * the shared data array through resetTableContent, then builds an anonymous table model and a
 * JTable. The model and the header read the data, columnNames and columnToolTips fields directly
 * on each call, so replacing those fields later changes what the table returns. Editing is gated
 * by the editable flag, and edits are written straight into the array that getData returns.
 */
package com.ti.msp430.FlowMeter.Tables;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class FlowMeterPSMTable extends JDialog {

    /**
     * Values for the config argument; they choose the row set in resetTableContent and, for
     * THREE_LC_CONFIG, the three-bit next state header.
     */
    public final static int NONE_LC_CONFIG  = 0;
    public final static int ONE_LC_CONFIG   = 1;
    public final static int TWO_LC_CONFIG   = 2;
    public final static int THREE_LC_CONFIG = 3;

    private int config;
    /**
     * Rows of ten cells in column order; the model indexes it as data[row][col], so every row
     * needs as many cells as columnNames has entries.
     */
    Object[][] data;
    String[] columnNames;
    /**
     * One entry per column, indexed by model column; a null entry shows no header tip, so only the
     * Byte Code column has one.
     */
    String[] columnToolTips;
    boolean editable;

    JTable  table;
    private boolean DEBUG = true;

    /**
     * Builds the dialog but does not show it. Because it is modal, a caller's setVisible(true)
     * blocks until the dialog is closed, and closing disposes it. config is assigned before
     * resetTableContent runs, which that method depends on.
     */
    public FlowMeterPSMTable(int in_config, boolean in_editable, Component comp) {
        super(FmDesignCenter.getFrame());
        this.setTitle("Processing State Machine Table Viewer");
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        this.setModal(true);
        this.setSize(1250,320);
        this.setLocationRelativeTo(comp);
        editable = in_editable;
        config = in_config;
        columnToolTips = new String[]{
            null,null,null,null,
            null,null,null,null,
            null,
            "This value is load to ESI RAM memory"};
        
        // Only the next state header differs: three LC inputs name three state bits, and every
        // other config, NONE and ONE included, names two.
        if (in_config == THREE_LC_CONFIG) {
            columnNames = new String[]{
                "State Number",
                "Present State",
                "Input",
                "Description",
                "Q2(-1)",
                "Q1(+1)",
                "Next State (Q5/Q4/Q3)",
                "Q7 (Error Flag)",
                "Q6 (Rotation Flag)",
                "Byte Code"
            };
        } else {
            columnNames = new String[]{
                "State Number",
                "Present State",
                "Input",
                "Description",
                "Q2(-1)",
                "Q1(+1)",
                "Next State (Q3/Q0)",
                "Q7 (Error Flag)",
                "Q6 (Rotation Flag)",
                "Byte Code"
            };
        }

        // Has to run before the JTable is built, because the JTable constructor asks the model for
        // its row and column counts, which read data.
        resetTableContent();

        AbstractTableModel model = new AbstractTableModel() {
            public int getColumnCount() {
                return columnNames.length;
            }

            public int getRowCount() {
                return data.length;
            }

            public String getColumnName(int col) {
                return columnNames[col];
            }

            public Object getValueAt(int row, int col) {
                return data[row][col];
            }

            // Reads the flag on each call, so setEditable takes effect at the next edit attempt;
            // when the flag is true, every cell, State Number and Byte Code included, can be
            // edited.
            public boolean isCellEditable(int row, int col) {
                if (isEditable()) {
                    return true;
                } else {
                    return false;
                }
            }

            // Stores the value into the shared array, then fires a cell update so the view
            // repaints that cell. No other cell is recomputed, so editing a Q column leaves the
            // Byte Code string as it was.
            public void setValueAt(Object value, int row, int col) {
                StaticInfo.debug("Setting value at " + row + "," + col + " to " + value
                        + " (an instance of " + value.getClass() + ")",4);

                data[row][col] = value;
                fireTableCellUpdated(row, col);
            }

            // Takes the class from row 0, so the Q columns report Boolean and JTable renders them
            // as check boxes, while the other columns report String. This needs at least one row,
            // and the NONE_LC_CONFIG array has none.
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }
        };

        table = new JTable(model) {
            // Runs on every selection change; checkSelection then narrows the selection to the
            // single row that getSelectedRow reports.
            public void valueChanged(ListSelectionEvent e) {
                super.valueChanged(e);
                checkSelection();
            }

            public String getToolTipText(MouseEvent e) {
                return super.getToolTipText(e);
            }

            //Implement table header tool tips.
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {

                    // Converts the view column under the mouse to its model index, so each tip
                    // stays with its column after the user drags the columns into a new order.
                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        int colIndex = columnModel.getColumn(index).getModelIndex();
                        return columnToolTips[colIndex];
                    }
                };
            }
        };

        // All columns are resized together to fit the viewport width, so the ten columns share the
        // dialog's width instead of scrolling sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        table.setRowHeight(20);

        //Create the scroll pane and add the table to it.
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setRowHeaderView( new JViewport( ) );
        this.getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @return the data
     */
    public Object[][] getData() {
        // Returns the live array, not a copy, so edits made through the table and changes made by
        // a caller are shared.
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(Object[][] data) {
        // Replaces the array the model reads but fires no model event, so a displayed table shows
        // a new row count or new values only when something else refreshes it.
        this.data = data;
    }

    private void checkSelection() {
        // getSelectedRow gives the lowest selected index, or -1 when nothing is selected, and the
        // check below skips that case.
        int row = table.getSelectedRow();
        if (row >= 0)
            table.setRowSelectionInterval(row, row);
    }
    
    /**
     * Replaces data with fresh literal rows for the current config and discards any edits. In
     * every row the State Number is the present state and input bit strings read together as one
     * binary number: row 13 of the three-input table has present state 001 and input 101, and
     * 001101 is 13. The row counts follow from this: 8 for one input, since only present states 00
     * and 01 appear, 16 for two inputs and 64 for three.
     */
    public void resetTableContent() {
        Object[][] data_t = null;

        switch (config) {
            case NONE_LC_CONFIG:
                // No rows, so the dialog shows only the header.
                data_t = new Object[0][];
                break;
            case ONE_LC_CONFIG:
                data_t = new Object[][]{
                    new Object[]{"0", "00", "00", "No Rotation", false, false, "00", false, false, "0x00"},
                    new Object[]{"1", "00", "01", "Rotation",    false, true,  "01", false, true,  "0x43"},
                    new Object[]{"2", "00", "10", "Error",       false, false, "00", true,  false, "0x80"},
                    new Object[]{"3", "00", "11", "Error",       false, false, "00", true,  false, "0x80"},
                    new Object[]{"4", "01", "00", "Rotation",    false, true,  "00", false, true,  "0x42"},
                    new Object[]{"5", "01", "01", "No Rotation", false, false, "01", false, false, "0x01"},
                    new Object[]{"6", "01", "10", "Error",       false, false, "00", true,  false, "0x80"},
                    new Object[]{"7", "01", "11", "Error",       false, false, "01", true,  false, "0x81"}

                };
                break;
            case TWO_LC_CONFIG:
                // Two-bit states and inputs give 4 times 4 rows. In this table and the three-input
                // one, each row's next state equals its input, while in the one-input table the
                // Error rows fall back to 00 or 01.
                data_t = new Object[][]{
                    new Object[]{"0",  "00", "00", "No Rotation",    false, false, "00", false, false, "0x00"},
                    new Object[]{"1",  "00", "01", "Right Rotation", false, true,  "01", false, true,  "0x43"},
                    new Object[]{"2",  "00", "10", "Left Rotation",  true,  false, "10", false, false, "0x0C"},
                    new Object[]{"3",  "00", "11", "Error",          false, false, "11", true,  false, "0x89"},
                    new Object[]{"4",  "01", "00", "Left Rotation",  true,  false, "00", false, false, "0x04"},
                    new Object[]{"5",  "01", "01", "No Rotation",    false, false, "01", false, false, "0x01"},
                    new Object[]{"6",  "01", "10", "Error",          false, false, "10", true,  false, "0x88"},
                    new Object[]{"7",  "01", "11", "Right Rotation", false, true,  "11", false, true,  "0x4B"},
                    new Object[]{"8",  "10", "00", "Right Rotation", false, true,  "00", false, true,  "0x42"},
                    new Object[]{"9",  "10", "01", "Error",          false, false, "01", true,  false, "0x81"},
                    new Object[]{"10", "10", "10", "No Rotation",    false, false, "10", false, false, "0x08"},
                    new Object[]{"11", "10", "11", "Left Rotation",  true,  false, "11", false, false, "0x0D"},
                    new Object[]{"12", "11", "00", "Error",          false, false, "00", true,  false, "0x80"},
                    new Object[]{"13", "11", "01", "Left Rotation",  true,  false, "01", false, false, "0x05"},
                    new Object[]{"14", "11", "10", "Right Rotation", false, true,  "10", false, true,  "0x4A"},
                    new Object[]{"15", "11", "11", "No Rotation",    false, false, "11", false, false, "0x09"}
                };
                break;
            case THREE_LC_CONFIG:
                // Three-bit states and inputs give 8 times 8 rows, in groups of four by input.
                // Present states 000 and 111 have only Error rows, and each other present state
                // has one No Rotation, one Left Rotation and one Right Rotation row.
                data_t = new Object[][]{
                    new Object[]{"0",  "000", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"1",  "000", "001", "Error",          false, false, "001", true,  false, "0x88"},
                    new Object[]{"2",  "000", "010", "Error",          false, false, "010", true,  false, "0x90"},
                    new Object[]{"3",  "000", "011", "Error",          false, false, "011", true,  false, "0x98"},

                    new Object[]{"4",  "000", "100", "Error",          false, false, "100", true,  false, "0xA0"},
                    new Object[]{"5",  "000", "101", "Error",          false, false, "101", true,  false, "0xA8"},
                    new Object[]{"6",  "000", "110", "Error",          false, false, "110", true,  false, "0xB0"},
                    new Object[]{"7",  "000", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"8",  "001", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"9",  "001", "001", "No rotation",    false, false, "001", false, false, "0x08"},
                    new Object[]{"10", "001", "010", "Error",          false, false, "010", true,  false, "0x90"},
                    new Object[]{"11", "001", "011", "Left Rotation",  true,  false, "011", false, false, "0x1C"},

                    new Object[]{"12", "001", "100", "Error",          false, false, "100", true,  false, "0xA0"},
                    new Object[]{"13", "001", "101", "Right Rotation", false, true,  "101", false, true,  "0x6A"},
                    new Object[]{"14", "001", "110", "Error",          false, false, "110", true,  false, "0xB0"},
                    new Object[]{"15", "001", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"16", "010", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"17", "010", "001", "Error",          false, false, "001", true,  false, "0x88"},
                    new Object[]{"18", "010", "010", "No Rotation",    false, false, "010", false, false, "0x10"},
                    new Object[]{"19", "010", "011", "Right Rotation", false, true,  "011", false, true,  "0x5A"},

                    new Object[]{"20", "010", "100", "Error",          false, false, "100", true,  false, "0xA0"},
                    new Object[]{"21", "010", "101", "Error",          false, false, "101", true,  false, "0xA8"},
                    new Object[]{"22", "010", "110", "Left Rotation",  true,  false, "110", false, false, "0x34"},
                    new Object[]{"23", "010", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"24", "011", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"25", "011", "001", "Right Rotation", false, true,  "001", false, true,  "0x4A"},
                    new Object[]{"26", "011", "010", "Left Rotation",  true,  false, "010", false, false, "0x14"},
                    new Object[]{"27", "011", "011", "No Rotation",    false, false, "011", false, false, "0x18"},

                    new Object[]{"28", "011", "100", "Error",          false, false, "100", true,  false, "0xA0"},
                    new Object[]{"29", "011", "101", "Error",          false, false, "101", true,  false, "0xA8"},
                    new Object[]{"30", "011", "110", "Error",          false, false, "110", true,  false, "0xB0"},
                    new Object[]{"31", "011", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"32", "100", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"33", "100", "001", "Error",          false, false, "001", true,  false, "0x88"},
                    new Object[]{"34", "100", "010", "Error",          false, false, "010", true,  false, "0x90"},
                    new Object[]{"35", "100", "011", "Error",          false, false, "011", true,  false, "0x98"},

                    new Object[]{"36", "100", "100", "No Rotation",   false, false, "100", false, false, "0x20"},
                    new Object[]{"37", "100", "101", "Left Rotation",     true,  false, "101", false, false, "0x2C"},
                    new Object[]{"38", "100", "110", "Right Rotation", false, true,  "110", false, true,  "0x72"},
                    new Object[]{"39", "100", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"40", "101", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"41", "101", "001", "Left Rotation",  true,  false, "001", false, false, "0x0C"},
                    new Object[]{"42", "101", "010", "Error",          false, false, "010", true,  false, "0x90"},
                    new Object[]{"43", "101", "011", "Error",          false, false, "011", true,  false, "0x98"},

                    new Object[]{"44", "101", "100", "Right Rotation", false, true,  "100", false, true,  "0x62"},
                    new Object[]{"45", "101", "101", "No Rotation",    false, false, "101", false, false, "0x28"},
                    new Object[]{"46", "101", "110", "Error",          false, false, "110", true,  false, "0xB0"},
                    new Object[]{"47", "101", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"48", "110", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"49", "110", "001", "Error",          false, false, "001", true,  false, "0x88"},
                    new Object[]{"50", "110", "010", "Right Rotation", false, true,  "010", false, true,  "0x52"},
                    new Object[]{"51", "110", "011", "Error",          false, false, "011", true,  false, "0x98"},

                    new Object[]{"52", "110", "100", "Left Rotation",  true,  false, "100", false, false, "0x24"},
                    new Object[]{"53", "110", "101", "Error",          false, false, "101", true,  false, "0xA8"},
                    new Object[]{"54", "110", "110", "No Rotation",    false, false, "110", false, false, "0x30"},
                    new Object[]{"55", "110", "111", "Error",          false, false, "111", true,  false, "0xB8"},

                    new Object[]{"56", "111", "000", "Error",          false, false, "000", true,  false, "0x80"},
                    new Object[]{"57", "111", "001", "Error",          false, false, "001", true,  false, "0x88"},
                    new Object[]{"58", "111", "010", "Error",          false, false, "010", true,  false, "0x90"},
                    new Object[]{"59", "111", "011", "Error",          false, false, "011", true,  false, "0x98"},

                    new Object[]{"60", "111", "100", "Error",          false, false, "100", true,  false, "0xA0"},
                    new Object[]{"61", "111", "101", "Error",          false, false, "101", true,  false, "0xA8"},
                    new Object[]{"62", "111", "110", "Error",          false, false, "110", true,  false, "0xB0"},
                    new Object[]{"63", "111", "111", "Error",          false, false, "111", true,  false, "0xB8"}
                };
                break;
            // Any other config value leaves data null.
            default:
                break;
        }
        setData(data_t);   
    }
}
