/*
 * Shows a modal dialog with an MSP430 ESI timing state machine table: one row per ESITSMx state
 * and one column per register field. The constructor fills the row data for the chosen LC-sensor
 * count through updateTableContent, then wraps it in a table model that reads the shared data
 * array on demand. Boolean columns appear as checkboxes, and the ESIREPEATx and ESICHx columns use
 * drop-down editors. Header tooltips explain each field, and cells can be edited only while the
 * editable flag is set.
 */
package com.ti.msp430.FlowMeter.Tables;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class FlowMeterTSMTable extends JDialog {
	
	/**
	 * The four constants are the values updateTableContent switches on; each one picks a preset
	 * table for zero to three LC sensors.
	 */
	public static final int NONE_LC_CONFIG = 0;
	public static final int ONE_LC_CONFIG = 1;
	public static final int TWO_LC_CONFIG = 2;
	public static final int THREE_LC_CONFIG = 3;

	/**
	 * Rows of cell values shared with the table model; column indexes follow columnNames, so index
	 * 3 is ESISTOP and index 11 is ESICHx.
	 */
	Object[][] data;
	String[] columnNames;
	String[] columnToolTips;
	/**
	 * Read by the model's isCellEditable on every call, so changing it through setEditable takes
	 * effect for later edits.
	 */
	boolean editable;
	JTable table;


    private boolean DEBUG = true;

    public FlowMeterTSMTable(int config, boolean isEditable, java.awt.Component parent)
	{
		// The owner frame comes from FmDesignCenter, while the parent argument is used only to
		// place the dialog.
		super(FmDesignCenter.getFrame());
		setTitle("Timing State Machine Table Viewer");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Being modal, the dialog blocks input to its owner while it is shown; DISPOSE_ON_CLOSE
		// releases it once closed.
		setModal(true);
		setSize(1250, 320);
		setLocationRelativeTo(parent);
		
		// Set data
		editable = isEditable;
		// Indexed by model column and kept the same length as columnNames (12); the first entry is
		// null, so the ESITSMx header shows no tooltip.
		columnToolTips = new String[]
		{ 
				null, // ESITSMx
				"<html>These bits together with the ESICLK bit configure the duration of this state.<br><i>ESIREPEATx</i> selects the number of clock cycles for this state. The number of<br>clock cycles = <i>ESIREPEATx</i> + 1. Note that all <i>ESIREPEATx</i> bits should be<br>cleared within the <i>ESITSMx</i> state that generates the end of sequence (<i>ESISTOP</i> bit set).</html>", // ESIREPEATx
				"<html>This bit selects the clock source for the TSM<br><br><b>NOT CHECKED</b> = The TSM clock source is the<br>high frequency source selected by the <br> <i>ESIHFSEL</i> bit.<br><br><b>CHECKED</b> = The TSM clock source is ACLK.</html>", // ESICLK
				"<html>This bit indicates the end of the TSM sequence. The duration of this state is<br>always one high-frequency clock period, regardless of the <i>ESICLK</i> and<br><i>ESIREPEATx</i> settings.<br><br><b>NOT CHECKED</b> = TSM sequence continues with next state<br><br><b>CHECKED</b> = End of TSM sequence</html>", // ESISTOP
				"<html>TSM DAC on. This bit turns the AFE1 DAC and optionally also AFE2 DAC on.<br><br><b>NOT CHECKED</b> = AFE1 DAC and AFE2 DAC are off during this state.<br><br><b>CHECKED</b> = AFE1 DAC is on during this state. AFE2 DAC is only on when <i>ESIDAC2EN</i><br>in <i>ESIAFE</i> control register is set.</html>", // ESIDAC
				"<html>TSM test cycle control. This bit selects for this state which channel-control bits<br>and which DAC registers are used for a test cycle.<br><br><b>NOT CHECKED</b> = The <i>ESITCH0x</i> bits select the channel and <i>ESIDACR6</i> is used for the DAC<br><br><b>CHECKED</b> = The <i>ESITCH1x</i> bits select the channel and <i>ESIDACR7</i> is used for the DAC</html>", // ESITESTS1
				"<html>Internal output latches enabled. This bit enables the internal latches of the AFE<br>output stage.<br><br><b>NOT CHECKED</b> = Output latches disabled<br><br><b>NOT CHECKED</b> = Output latches enabled</html>", // ESIRSON
				"<html>This control bit in the ESITSMx control register can either be used as ESICLKON<br>bit or ESICAAZ bit. Its functionality is selectable via the control bit CLKCAAZSEL<br>in register TSM.<br><br>ESITSM.ESICLKAZSEL=0 \u00e2\u2020\u2019 ESICLKON:<br>High-frequency clock on. Setting this bit turns the high-frequency clock source on<br>for this state when ESICLK = 1, even though the high frequency clock is not<br>used for the TSM. When the high-frequency clock is sourced from the DCO, the<br>DCO is forced on for this state, regardless of the MSP430 low-power mode.<br><br><b>NOT CHECKED</b> = High-frequency clock is off for this state when <i>ESICLK</i> = 1<br><b>CHECKED</b> = High-frequency clock is on for this state when <i>ESICLK</i> = 1<br><br>ESITSM.ESICLKAZSEL=1 \u00e2\u2020\u2019 ESICAAZ:<br>Comparator Offset cancellation by doing an autozero cycle.<br><br><b>NOT CHECKED</b> = Normal comparator operation.<br><b>CHECKED</b> = Comparator Offset cancellation sequence is active (autozero). The length<br>for autozero is adjusted via selected clock (ESICLK) and the programmed repeat<br>cycles (ESIREPEATx). See device-specifc data sheet for appropriate timing<br>requirements.</html>", // ESICLKON ESICAAZ
				"<html>TSM comparator on. Setting this bit turns the AFE1 comparator and optionally<br>the AFE2 comparator on for this state.<br><br><b>NOT CHECKED</b> =AFE1 comparator and AFE2 comparator are off during this state<br><br><b>CHECKED</b> = AFE1 comparator is on during this state. AFE2 comparator is is only on<br>when ESICA2EN in ESIAFE control register is set.</html>", // ESICA
				"<html>Excitation and sample-and-hold. This bit, together with the <i>ESISH</i> and <i>ESITEN</i><br>bits, enables the excitation transistor or samples the input voltage during this<br>state. <i>ESILCEN</i> must be set to 1 when <i>ESIEX</i> = 1.<br><br><b>NOT CHECKED</b> = Excitation transistor disabled when ESISH = 0 and ESITEN = 1. Sampling<br>disabled when ESISH = 1 and ESITEN = 0.<br><br><b>CHECKED</b> = Excitation transistor enabled when ESISH = 0 and ESITEN = 1. Sampling<br>enabled when ESISH = 1 and ESITEN = 0.</html>", // ESIEX
				"<html>LC enable. Setting this bit turns the damping transistor off, enabling the LC<br>oscillations during this state when ESITEN = 1.<br><br><b>NOT CHECKED</b> = All ESICHx channels are internally damped. No LC oscillations.<br><br><b>CHECKED</b> = The selected ESICHx channel is not internally damped. The LC oscillates.</html>", // ESILCEN
				"<html>Input channel select. These bits select the input channel to be measured or<br>excited during this state.</html>" // ESICHx
		};
		// The order here fixes the column indexes used by the data rows and by the combo editors
		// set up later at indexes 1 and 11.
		columnNames = new String[] { 
				"ESITSMx", 
				"ESIREPEATx", 
				"ESICLK", 
				"ESISTOP", 
				"ESIDAC", 
				"ESITESTS1", 
				"ESIRSON", 
				"ESICLKON ESICAAZ", 
				"ESICA", 
				"ESIEX", 
				"ESILCEN", 
				"ESICHx" 
		};
		
		// Update table
		updateTableContent(config);
		
		// Create table
		AbstractTableModel dataModel = new AbstractTableModel() 
		{
			// The model keeps no copy of the rows; each call reads the current data field. The
			// data must therefore be filled before the JTable below is built and asks the model
			// for its rows.
			public int getColumnCount() { return columnNames.length; }
			public int getRowCount() { return data.length; }
			public String getColumnName(int col) { return columnNames[col]; }
			public Object getValueAt(int row, int col) { return data[row][col]; }
			// When the flag is set, every cell is editable, including the ESITSMx name column.
			public boolean isCellEditable(int row, int col) 
			{ 
				if (isEditable()) return true;
				else return false;
				
			}
			// Logs the change through StaticInfo.debug and writes straight into the shared data
			// array, so getData returns the edited values.
			public void setValueAt(Object value, int row, int col)
			{
				StaticInfo.debug("Setting value at " + row + "," + col + " to " + value
						+ " (an instance of " + value.getClass() + ")", 4);

				data[row][col] = value;
				// Notifies the JTable so that only this cell is repainted.
				fireTableCellUpdated(row, col);
			}
			
			// The class is taken from the first row's cell. Boolean columns therefore get JTable's
			// default checkbox renderer and editor, and String columns get text.
			public Class getColumnClass(int col) { return getValueAt(0, col).getClass(); }
			
		};
		// The anonymous JTable subclass hooks selection changes and replaces the header so that it
		// shows per-column help.
		table = new JTable(dataModel)
		{
			// Re-apply the selected row whenever the selection changes
			public void valueChanged(ListSelectionEvent e) 
			{
				// The superclass handler runs first so JTable's own selection repaint happens
				// before the row is selected again.
				super.valueChanged(e);
				checkSelection();
		    }
			
			public String getToolTipText(MouseEvent e) 
			{ 
				return super.getToolTipText(e); 
			}
			
			// Override createDefaultTableHeader method to add context help text
			protected JTableHeader createDefaultTableHeader() 
			{
				return new JTableHeader(columnModel) 
				{
					// The view column under the mouse is mapped to its model index, so the right
					// tooltip still shows after the user drags columns into a new order.
					public String getToolTipText(MouseEvent e) 
					{
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex = columnModel.getColumn(index).getModelIndex();
						return columnToolTips[realIndex];
					}
				};
			}
		};
		
		// Set table properties
		table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		// With single selection, checkSelection only ever has one row to select again.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(20);
		
		// Specify ESIREPEAT cells
		TableColumn repeatColumn = table.getColumnModel().getColumn(1);  //ESIREPEATx
		// Offers ESIREPEAT_0 to ESIREPEAT_31. The labels match the strings stored in the data
		// rows, so the editor opens on the current value. Per the tooltip, ESIREPEAT_15 means 15 +
		// 1 = 16 clock cycles.
		JComboBox repeat = new JComboBox();
		for(int i = 0; i < 32; i++) repeat.addItem("ESIREPEAT_" + Integer.toString(i));
		// A DefaultTableCellRenderer shows the stored string as plain text when the column is not
		// being edited.
		repeatColumn.setCellEditor( new DefaultCellEditor(repeat) );
		repeatColumn.setCellRenderer( new DefaultTableCellRenderer() );

		// Specify ESICH cells
		TableColumn channelColumn = table.getColumnModel().getColumn(11);  //ESICHx
		// The three channel choices match every ESICH_n value used in the presets, up to ESICH_2
		// in the three-sensor table.
		JComboBox channel = new JComboBox();
		channel.addItem("ESICH_0");
		channel.addItem("ESICH_1");
		channel.addItem("ESICH_2");
		channelColumn.setCellEditor( new DefaultCellEditor(channel) );
		channelColumn.setCellRenderer( new DefaultTableCellRenderer() );
		
		// Add column headers
		JScrollPane scrollPane = new JScrollPane(table);
		// Sets an empty viewport as the scroll pane's row header.
		scrollPane.setRowHeaderView(new JViewport());
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		
	}

	/**
	 * Queried by the table model each time a cell's editability is checked.
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public Object[][] getData() {
		return data;
	}

	/**
	 * Replaces the array reference the model reads. Nothing here fires a table-changed event, so a
	 * shown table learns of the new rows only when it next asks the model.
	 */
	public void setData(Object[][] data) {
		this.data = data;
	}
	
	/* Keeps the currently selected row selected
	 */
	private void checkSelection() 
	{
		//Determine the selected row of the table.
		int rowIx = table.getSelectedRow();
		// getSelectedRow returns -1 when no row is selected, so selection is left alone in that
		// case.
		if (rowIx >= 0)
		{
			table.setRowSelectionInterval(rowIx,rowIx);
		}
	}

	/**
	 * Method to update the information in the view
	 * 
	 * @param configuration
	 * An integer constant with the following possible values:
	 * 		NONE_LC_CONFIG
	 * 		ONE_LC_CONFIG
	 * 		TWO_LC_CONFIG
	 * 		THREE_LC_CONFIG
	 */
	public void updateTableContent(int configuration)
	{
		// Stays null unless one of the cases below assigns it; a value matching no case is stored
		// as null.
		Object[][] newData = null;
		
		switch(configuration)
		{
		case NONE_LC_CONFIG:
			// No LC sensors gives an empty array of zero rows.
			newData = new Object[0][];
			break;
			
		case ONE_LC_CONFIG:
			// One sensor gives 11 states, ESITSM0 to ESITSM10, all on ESICH_0. ESITSM8 and ESITSM9
			// hold for ESIREPEAT_15 with ESIDAC and ESICA set, and ESITSM9 also sets ESIRSON.
			// ESITSM10 has only ESISTOP set, which ends the sequence.
			newData = new Object[][] 
					{
					{ "ESITSM0",  "ESIREPEAT_0",  false, false, false, false, false, false, false, false, false, "ESICH_0" }, 
					{ "ESITSM1",  "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_0" },
					{ "ESITSM2",  "ESIREPEAT_0",  false, false, false, false, false, true,  false, true,  true,  "ESICH_0" },
					{ "ESITSM3",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM4",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM5",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM6",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM7",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM8",  "ESIREPEAT_15", false, false, true,  false, false, true,  true,  false, true,  "ESICH_0" },
					{ "ESITSM9",  "ESIREPEAT_15", false, false, true,  false, true,  true,  true,  false, true,  "ESICH_0" },
					{ "ESITSM10", "ESIREPEAT_0",  false, true,  false, false, false, false, false, false, false, "ESICH_0" },
					};
			break;
			
		case TWO_LC_CONFIG:
			// Two sensors give 20 states. Rows 0 to 9 repeat the one-sensor sequence, except that
			// ESITSM2 uses ESIREPEAT_4 (5 cycles per the tooltip). Rows 10 to 18 repeat the
			// pattern on ESICH_1 in one fewer state, with ESIRSON already set in the ESIREPEAT_15
			// state ESITSM18. ESITSM19 carries ESISTOP.
			newData = new Object[][] 
					{ 
					{ "ESITSM0",  "ESIREPEAT_0",  false, false, false, false, false, false, false, false, false, "ESICH_0" }, 
					{ "ESITSM1",  "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_0" },
					{ "ESITSM2",  "ESIREPEAT_4",  false, false, false, false, false, true,  false, true,  true,  "ESICH_0" },
					{ "ESITSM3",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM4",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM5",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM6",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM7",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM8",  "ESIREPEAT_15", false, false, true,  false, false, true,  true,  false, true,  "ESICH_0" },
					{ "ESITSM9",  "ESIREPEAT_15", false, false, true,  false, true,  true,  true,  false, true,  "ESICH_0" },
					//end of LC0
					{ "ESITSM10", "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_1" },
					{ "ESITSM11", "ESIREPEAT_4",  false, false, false, false, false, true,  false, true,  true,  "ESICH_1" },
					{ "ESITSM12", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM13", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM14", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM15", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM16", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM17", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM18", "ESIREPEAT_15", false, false, true,  false, true , true,  true , false, true,  "ESICH_1" },
					{ "ESITSM19", "ESIREPEAT_0",  false, true,  false, false, false, false, false, false, false, "ESICH_0" },
					};
			break;
			
		case THREE_LC_CONFIG:
			// Three sensors give 31 states. The first 19 rows match the two-sensor table, and
			// ESITSM19 to ESITSM29 run the sequence on ESICH_2. In that block, ESITSM22 already
			// holds ESIREPEAT_15 with ESIDAC and ESICA set, before five more ESICLK states and the
			// final pair at ESITSM28 and ESITSM29. ESITSM30 sets ESISTOP and returns the channel
			// field to ESICH_0.
			newData = new Object[][] 
					{
					{ "ESITSM0",  "ESIREPEAT_0",  false, false, false, false, false, false, false, false, false, "ESICH_0" }, 
					{ "ESITSM1",  "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_0" },
					{ "ESITSM2",  "ESIREPEAT_4",  false, false, false, false, false, true,  false, true,  true,  "ESICH_0" },
					{ "ESITSM3",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM4",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM5",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM6",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM7",  "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_0" },
					{ "ESITSM8",  "ESIREPEAT_15", false, false, true,  false, false, true,  true,  false, true,  "ESICH_0" },
					{ "ESITSM9",  "ESIREPEAT_15", false, false, true,  false, true,  true,  true,  false, true,  "ESICH_0" },
					//end of LC0
					{ "ESITSM10", "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_1" },
					{ "ESITSM11", "ESIREPEAT_4",  false, false, false, false, false, true,  false, true,  true,  "ESICH_1" },
					{ "ESITSM12", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM13", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM14", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM15", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM16", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" },
					{ "ESITSM17", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_1" }, 
					{ "ESITSM18", "ESIREPEAT_15", false, false, true,  false, true , true,  true , false, true,  "ESICH_1" },
					//end of LC1
					{ "ESITSM19", "ESIREPEAT_0",  true,  false, false, false, false, false, false, false, false, "ESICH_2" },
					{ "ESITSM20", "ESIREPEAT_4",  false, false, false, false, false, true,  false, true,  true,  "ESICH_2" },
					{ "ESITSM21", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" },
					{ "ESITSM22", "ESIREPEAT_15", false, false, true,  false, false, true,  true,  false, true,  "ESICH_2" },
					{ "ESITSM23", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" },
					{ "ESITSM24", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" },
					{ "ESITSM25", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" },
					{ "ESITSM26", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" },
					{ "ESITSM27", "ESIREPEAT_0",  true,  false, false, false, false, true,  false, false, true,  "ESICH_2" }, 
					{ "ESITSM28", "ESIREPEAT_15", false, false, true,  false, false, true,  true,  false, true,  "ESICH_2" },
					{ "ESITSM29", "ESIREPEAT_15", false, false, true,  false, true , true,  true , false, true,  "ESICH_2" },
					{ "ESITSM30", "ESIREPEAT_0",  false, true,  false, false, false, false, false, false, false, "ESICH_0" },
					};
			break;
		}		
				
		// Update data elements
		setData(newData);
	}

}
