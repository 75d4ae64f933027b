/*
 * Drives the MSP430 configuration panel through Swing to generate flow meter projects, then checks
 * the files written. Class setup builds one design with an MSP bean and two LC sensors wired by
 * auto-connect, and wraps the MSP in the main panel. It also points the design center at a
 * temporary copy of the tool settings whose driverlib path is the local stubs folder. All tests
 * share that panel, so each one sets the options it relies on with select and check before
 * clicking Generate Code. The project tests delete the project folder first, and the dialog tests
 * rewrite the settings and answer the setup dialog from a helper thread.
 */
package com.ti.msp430.FlowMeter.CodeGen;

import static com.ti.msp430.DesignCenter.DialogDriver.act;
import static com.ti.msp430.DesignCenter.DialogDriver.find;
import static com.ti.msp430.DesignCenter.DialogDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.FlowMeter.FmBeans.AutoConnect;
import com.ti.msp430.FlowMeter.FmBeans.MSP;
import com.ti.msp430.FlowMeter.FmBeans.MSPMainPanel;
import com.ti.msp430.FlowMeter.FmBeans.SensorLC;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* Code generation from the MSP430 configuration view, with two wired LC sensors
***************************************************************************************************************/
public class CodeGenerationTest {

	/**
	 * Built on the event thread in startProgram and static, so options one test sets on the panel
	 * are still in place for the next.
	 */
	private static MSP msp;
	private static MSPMainPanel panel;
	/**
	 * Temporary settings file the design center reads; writeToolConfig and the dialog tests
	 * rewrite it, and deleteOnExit removes it when the JVM ends.
	 */
	private static File toolConfig;
	/**
	 * Absolute path of the stubs folder under the working directory; it is written as the
	 * driverlib path and expected in the project spec and in the settings saved by the dialog.
	 */
	private static final String STUBS = new File("stubs").getAbsolutePath();

	@BeforeClass
	public static void startProgram() throws Exception {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		// invokeAndWait runs the whole design setup on the event dispatch thread and returns only
		// after it finishes, so msp and panel are set before any test reads them.
		SwingUtilities.invokeAndWait(() -> {
			new FmDesignCenter().init();
			DcBeanWrapper.clearDisplayedBeanMap();
			msp = new MSP();
			FmDesignCenter.fminstance().addBeanToBeanBox(msp, 20, 20);
			// Two sensors named LC1 and LC2, placed at x 200 and y 100 and 200.
			for (int i = 1; i <= 2; i++) {
				SensorLC lc = new SensorLC();
				lc.setName("LC" + i);
				FmDesignCenter.fminstance().addBeanToBeanBox(lc, 200, 100 * i);
			}
			// Auto-connect runs once both sensors are in the box, and the panel is created
			// afterwards, once that wiring is in place.
			new AutoConnect().autoConnectLCSensor();
			panel = new MSPMainPanel(msp);
		});
		// The file must exist before writeToolConfig, which writes into toolConfig.
		toolConfig = File.createTempFile("toolConfig", ".xml");
		toolConfig.deleteOnExit();
		writeToolConfig(STUBS);
		FmDesignCenter.fminstance().setToolConfigFile(toolConfig.getPath());
	}

	/**
	 * Copies config/ToolConfig/toolConfig.xml into the temporary file with the text between the
	 * driverLibPath tags replaced; since the regex dot stops at line ends, the match stays on one
	 * line, and a file without that element is copied unchanged.
	 */
	private static void writeToolConfig(String driverLibPath) throws Exception {
		String xml = new String(Files.readAllBytes(new File("config/ToolConfig/toolConfig.xml").toPath()));
		Files.write(toolConfig.toPath(), xml.replaceAll("<driverLibPath>.*</driverLibPath>",
				"<driverLibPath>" + driverLibPath + "</driverLibPath>").getBytes());
	}

	/**
	 * Finds a button below c by its exact text, so a label change in the panel breaks the lookup.
	 */
	private static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Picks whichever combo box lists item, compared by toString, so one helper serves the board,
	 * project type and output choices without knowing which box holds them.
	 */
	private static void select(String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(panel, JComboBox.class, b -> {
			for (int i = 0; i < b.getItemCount(); i++)
				if (item.equals(b.getItemAt(i).toString()))
					return true;
			return false;
		}).setSelectedItem(item));
	}

	/**
	 * Clicks only when the state differs, so listeners fire as on a user click and repeating the
	 * same value does nothing.
	 */
	private static void check(String text, boolean on) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton b = button(panel, text);
			if (b.isSelected() != on)
				b.doClick();
		});
	}

	private static void generate() throws Exception {
		SwingUtilities.invokeAndWait(() -> button(panel, "Generate Code").doClick());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** every generated file holds no token left */
	private static void assertNoTokens(File dir) throws Exception {
		ArrayList<File> files = new ArrayList<File>();
		Directory.listFiles(dir, files);
		// Requiring at least four files keeps an empty or partly written folder from passing the
		// loop with nothing to check.
		assertTrue(files.size() >= 4);
		for (File f : files) {
			String s = read(f);
			assertFalse(f + " holds a token", s.contains("<FMCG_") || s.contains("<DRIVERLIB_PATH>")
					|| s.contains("<TARGET_COMM_INCLUDE_PATH>"));
		}
	}

	/**
	 * Deletes the design center's project folder and returns it, so the checks see only what this
	 * test's generate writes.
	 */
	private static File cleanProject() throws Exception {
		File project = new File(FmDesignCenter.fminstance().getProjectPath());
		Directory.delete(project);
		return project;
	}

	@Test
	public void ccsProjectHoldsTheChosenOptions() throws Exception {
		File project = cleanProject();
		// LaunchPad with LCD on and target communication off, CCS output and divider 130;
		// select(130) is the int overload declared below this test, and 130 shows up as
		// ESI_TSM_START_TRIGGER_DIV_130 in esiConfig.c.
		select("MSP-EXP430FR6989 LaunchPad");
		select("CCS project");
		select(130);
		check("Output on LCD", true);
		check("Target communication", false);
		generate();

		assertNoTokens(project);
		String main = read(new File(project, "main.c"));
		assertTrue(main.contains("\tlcdInit();"));
		// CCS output carries the _system_pre_init hook, where the IAR test expects
		// __low_level_init instead.
		assertTrue(main.contains("int _system_pre_init(void)"));
		assertFalse(main.contains("TARGET_COMM_init"));
		assertTrue(new File(project, "LCD.c").exists());
		// Target communication off leaves out the TARGET_COMM folder, and CCS output leaves out
		// the IAR folder.
		assertFalse(new File(project, "TARGET_COMM").exists());
		assertFalse(new File(project, "IAR").exists());
		String mainH = read(new File(project, "main.h"));
		assertTrue(mainH.contains("#define ESICH1_PIN\t\t\t\tGPIO_PIN1"));
		assertTrue(mainH.contains("#include \"LCD.h\"")); // the LCD.h / LCD.c the project holds
		String config = read(new File(project, "ESIConfig/esiConfig.c"));
		assertTrue(config.contains("ESI_TSM_START_TRIGGER_DIV_130;"));
		assertTrue(config.contains("0x202C + CHANNEL_1_SELECTION"));
		assertTrue(read(new File(project, "ESIConfig/esiCalibration.h")).contains("#define CHANNEL_1_SELECTION\t\t\t\t\t\t\t1"));

		// The projectspec is parsed with DOM; its first project element carries the project name
		// and the LaunchPad's device, and the STUBS path shows the settings file's driverlib path
		// reached the spec.
		File spec = new File(project, "CCS/" + FmDesignCenter.fminstance().getProjectName() + ".projectspec");
		org.w3c.dom.Element p = (org.w3c.dom.Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(spec).getElementsByTagName("project").item(0);
		assertEquals(FmDesignCenter.fminstance().getProjectName(), p.getAttribute("name"));
		assertEquals("MSP430FR6989", p.getAttribute("device"));
		assertTrue(read(spec).contains("<file action=\"copy\" path=\"../main.c\" />"));
		assertTrue(read(spec).contains(STUBS + "/driverlib"));
	}

	/**
	 * Finds the divider box by its Integer first item; the int argument is boxed to Integer, so
	 * setSelectedItem matches the list entry by equals.
	 */
	private static void select(int divider) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(panel, JComboBox.class, b -> b.getItemAt(0) instanceof Integer)
				.setSelectedItem(divider));
	}

	@Test
	public void iarProjectWithTargetCommunication() throws Exception {
		File project = cleanProject();
		// The option for LCD is not set here; the board without LCD turns it off, as
		// MSPCustomizerTest shows, so no LCD.c is expected.
		select("Flow meter board (no LEDs, no LCD)");
		select("IAR project");
		check("Target communication", true);
		generate();

		assertNoTokens(project);
		File ewp = new File(project, "IAR/" + FmDesignCenter.fminstance().getProjectName() + ".ewp");
		// Parsing only proves the .ewp is well-formed XML; a parse error throws and fails the
		// test.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ewp);
		assertTrue(read(ewp).contains("TARGET_COMM_Interface.c"));
		// The workspace refers to the .ewp by a path relative to $WS_DIR$.
		assertTrue(read(new File(project, "IAR/" + FmDesignCenter.fminstance().getProjectName() + ".eww")).contains("<path>$WS_DIR$\\" + ewp.getName() + "</path>"));
		assertTrue(new File(project, "TARGET_COMM/Serial_Drivers/eusci_uart_driver.c").exists());
		assertTrue(new File(project, "driverlib/MSP430FR5xx_6xx/esi.c").exists());
		assertFalse(new File(project, "LCD.c").exists());
		assertFalse(new File(project, "CCS").exists());
		String main = read(new File(project, "main.c"));
		assertTrue(main.contains("int __low_level_init(void)"));
		assertTrue(main.contains("TARGET_COMM_init();"));
		// EUSCI_A0_BASE is the UART base TargetBoards prints for this board.
		assertTrue(read(new File(project, "main.h")).contains("(EUSCI_A0_BASE)"));
		String cal = read(new File(project, "ESIConfig/esiCalibration.c"));
		// lengthening the first high frequency state counts up; each AFE2 state of two sensors feeds its own sum
		assertTrue(cal.contains("ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_3) + 1);\ngTSMCH0Esi0++;"));
		assertTrue(cal.contains("case 0x00:\n\t\t\t\tafe2MinDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER);"));
	}

	@Test
	public void esiConfigIntoTheOutputFolder() throws Exception {
		// Output goes to a fresh temporary folder, so no cleanProject call is needed and the
		// folder is deleted at the end.
		File out = Files.createTempDirectory("esiOut").toFile();
		select("ESI config files into the output folder");
		// The plain text field, not a formatted numeric one, takes the output folder path.
		SwingUtilities.invokeAndWait(() -> find(panel, JTextField.class, t -> !(t instanceof JFormattedTextField)).setText(out.getPath()));
		check("Clockwise count", true);
		generate();

		File esi = new File(out, "ESIConfig");
		assertNoTokens(esi);
		// Exactly four entries: only the ESI configuration files are written there.
		assertEquals(4, esi.list().length);
		assertTrue(read(new File(esi, "esiConfig.c")).contains("void handleIncrementCount(void)"));
		Directory.delete(out);
	}

	/** the setup dialog refuses a folder without the DriverLib ESI files, accepts the stand-in and saves it */
	@Test
	public void driverLibSetupDialogAsksWhenThePathIsInvalid() throws Exception {
		// A path that does not exist makes generate open the setup dialog.
		writeToolConfig("/no/such/folder");
		driverLibSetupDialogSavesTheStandIn();
	}

	/** a settings file without the path element asks too, and the path is added */
	@Test
	public void driverLibSetupDialogAsksWhenThePathIsMissing() throws Exception {
		// Settings with no driverLibPath element; the shared helper then expects the element to
		// have been added with STUBS.
		Files.write(toolConfig.toPath(), "<toolConfig></toolConfig>".getBytes());
		driverLibSetupDialogSavesTheStandIn();
	}

	/**
	 * The helper first enters the config folder and clicks OK; the dialog still showing records
	 * the refusal, then STUBS is entered and accepted. The project folder, deleted beforehand,
	 * must still be absent, so this generate writes no project.
	 */
	private static void driverLibSetupDialogSavesTheStandIn() throws Exception {
		AtomicBoolean refused = new AtomicBoolean();
		Thread helper = start(() -> act(DriverLibSetUpDialog.class, d -> true, d -> {
			find(d, JTextField.class, t -> true).setText(new File("config").getAbsolutePath());
			button(d, "OK").doClick();
			refused.set(d.isShowing());
			find(d, JTextField.class, t -> true).setText(STUBS);
			button(d, "OK").doClick();
		}));
		File project = cleanProject();
		generate();
		// Waits up to 10 s; if the dialog never appears, refused stays false and the first
		// assertion fails.
		helper.join(10000);
		assertTrue(refused.get());
		assertTrue(read(toolConfig).contains("<driverLibPath>" + STUBS + "</driverLibPath>"));
		assertFalse(project.exists());
	}
}
