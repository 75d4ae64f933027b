/*
 * Generates the ESI configuration C sources for a flow meter design by copying template .c and .h
 * files into an output folder and expanding the placeholder tokens in them. The constructor maps
 * each "<FMCG_...>" token to a Callback inner class. export optionally copies the templates and
 * then hands each .c or .h file to processFile. processFile copies the template line by line and,
 * on a token line, runs the matching callback, which writes generated C into the shared oStream
 * field. The callbacks choose their output from the MSP configuration options (channel count, AFE2
 * auto-calibration, target communication, LCD, ISR choices) and from the sorted list of connected
 * sensors, so they only work while processFile has a file open.
 */
package com.ti.msp430.FlowMeter.CodeGen;

import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.FlowMeter.FmBeans.AutoConnect;
import com.ti.msp430.FlowMeter.FmBeans.MSP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Holds one device configuration and one output location. Every callback is a non-static inner
 * class, so it reads msp and writes oStream of the instance that owns it, and generation targets
 * one open file at a time.
 */
public class ESIConfigGeneration {
	/**
	 * Every option the callbacks test is read from this object when execute runs, not at
	 * construction, so option changes made before export show up in the output.
	 */
	private MSP msp;
	/**
	 * Always the constructor's directory with /ESIConfig appended; export creates it and rewrites
	 * the .c and .h files found directly inside it.
	 */
	private String outputDir;
	/**
	 * Keys are the full upper-case token including the angle brackets, because processFile looks
	 * up the upper-cased first word of a line exactly as it appears.
	 */
	private TreeMap<String, Callback> callbacks;
	/**
	 * Writer for the file being generated. processFile replaces it for each file and closes it at
	 * the end, and every callback writes through it, so a callback run outside processFile has no
	 * valid target.
	 */
	private BufferedWriter oStream;
	/**
	 * When true, export copies the template folder into the output folder before expanding tokens;
	 * when false, only files already in the output folder are processed.
	 */
	private boolean copyTemplates;

	/**
	 * execute takes no arguments and returns nothing. An implementation builds its text only from
	 * the enclosing instance's msp and the connected-sensor list, writes it to oStream, and
	 * handles its own IOException.
	 */
	public interface Callback {
		public void execute();
	}

	/**
	 * Constructor for ESIConfigGeneration class.
	 *
	 * @param device - MSP configuration device type
	 * @param outDir - output configuration directory location 
	 * @param copy - whether template files are to be copied
	 */
	public ESIConfigGeneration(MSP device, String outDir, boolean copy) {
		msp = device;
		// For example, "out" becomes "out/ESIConfig"; java.io.File accepts the forward slash on
		// every platform.
		outputDir = outDir + "/ESIConfig";
		copyTemplates = copy;

		// Each entry binds one template token to the callback that replaces it. A token with no
		// entry here is logged and its line is dropped, so a new token needs both a Callback class
		// and a put below.
		callbacks = new TreeMap<String, Callback>();

		callbacks.put("<FMCG_COPYRIGHT>", new FMCG_COPYRIGHT());
		callbacks.put("<FMCG_DATE>", new FMCG_DATE());
		callbacks.put("<FMCG_ESICAL_GLOBAL_VARS>", new FMCG_ESICAL_GLOBAL_VARS());
		callbacks.put("<FMCG_ESICAL_C_RECAL_FUNC_PROT>", new FMCG_ESICAL_C_RECAL_FUNC_PROT());
		callbacks.put("<FMCG_ESICAL_C_TSM_AUTO_LOC_VAR>", new FMCG_ESICAL_C_TSM_AUTO_LOC_VAR());
		callbacks.put("<FMCG_ESICAL_C_TSM_AUTO_CONFIG>", new FMCG_ESICAL_C_TSM_AUTO_CONFIG());
		callbacks.put("<FMCG_ESICAL_C_TSM_AUTO_DAC_READ>", new FMCG_ESICAL_C_TSM_AUTO_DAC_READ());
		callbacks.put("<FMCG_ESICAL_C_TSM_AUTO_CAL_METHOD>", new FMCG_ESICAL_C_TSM_AUTO_CAL_METHOD());
		callbacks.put("<FMCG_ESICAL_C_TSM_AUTO_END_WHILE>", new FMCG_ESICAL_C_TSM_AUTO_END_WHILE());
		callbacks.put("<FMCG_ESICAL_C_FIND_NOISE_FPARAM_CONFIG>", new FMCG_ESICAL_C_FIND_NOISE_FPARAM_CONFIG());
		callbacks.put("<FMCG_ESICAL_C_FIND_NOISE_DAC_STARTING_POINT>", new FMCG_ESICAL_C_FIND_NOISE_DAC_STARTING_POINT());
		callbacks.put("<FMCG_ESICAL_C_FIND_NOISE_CH_MIN_MAX>", new FMCG_ESICAL_C_FIND_NOISE_CH_MIN_MAX());
		callbacks.put("<FMCG_ESICAL_C_FIND_NOISE_THRESHOLD>", new FMCG_ESICAL_C_FIND_NOISE_THRESHOLD());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_LOCAL_VAR>", new FMCG_ESICAL_C_SET_DAC_LOCAL_VAR());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_FSPARAM_CONFIG>", new FMCG_ESICAL_C_SET_DAC_FSPARAM_CONFIG());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_DAC_STARTING_POINT>", new FMCG_ESICAL_C_SET_DAC_DAC_STARTING_POINT());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_CH_MIN_MAX>", new FMCG_ESICAL_C_SET_DAC_CH_MIN_MAX());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_SET_THRESHOLD>", new FMCG_ESICAL_C_SET_DAC_SET_THRESHOLD());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_VALID_SEPARATION>", new FMCG_ESICAL_C_SET_DAC_VALID_SEPARATION());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_END_WHILE_VALID>", new FMCG_ESICAL_C_SET_DAC_END_WHILE_VALID());
		callbacks.put("<FMCG_ESICAL_C_SET_DAC_SETUP_DACS>", new FMCG_ESICAL_C_SET_DAC_SETUP_DACS());
		callbacks.put("<FMCG_ESICAL_RECAL_USING_AFE2>", new FMCG_ESICAL_RECAL_USING_AFE2());
		callbacks.put("<FMCG_ESICAL_C_FIND_DAC_FAST_RANGE_DAC_WHILE_START>", new FMCG_ESICAL_C_FIND_DAC_FAST_RANGE_DAC_WHILE_START());
		callbacks.put("<FMCG_CONF_C_AFE2_STRUCT>", new FMCG_CONF_C_AFE2_STRUCT());
		callbacks.put("<FMCG_CONF_C_PROTOTYPES>", new FMCG_CONF_C_PROTOTYPES());
		callbacks.put("<FMCG_CONF_C_TSM_TABLE>", new FMCG_CONF_C_TSM_TABLE());
		callbacks.put("<FMCG_CONF_C_PSM_TABLE>", new FMCG_CONF_C_PSM_TABLE());
		callbacks.put("<FMCG_CONF_C_ESIOSC_CALIB>", new FMCG_CONF_C_ESIOSC_CALIB());
		callbacks.put("<FMCG_ESICAL_H_CHANNEL_CONFIG>", new FMCG_ESICAL_H_CHANNEL_CONFIG());
		callbacks.put("<FMCG_CONF_C_PSM_CONFIG_V2_SEL>", new FMCG_CONF_C_PSM_CONFIG_V2_SEL());
		callbacks.put("<FMCG_CONF_C_PSM_SOURCE_SEL>", new FMCG_CONF_C_PSM_SOURCE_SEL());
		callbacks.put("<FMCG_CONF_C_INIT_CAL_DONE>", new FMCG_CONF_C_INIT_CAL_DONE());
		callbacks.put("<FMCG_CONF_C_SAMPLING_FREQ_CONFIG>", new FMCG_CONF_C_SAMPLING_FREQ_CONFIG());
		callbacks.put("<FMCG_CONF_C_AFE2_RECALIBRATION>", new FMCG_CONF_C_AFE2_RECALIBRATION());
		callbacks.put("<FMCG_CONF_C_INTERRUPTS>", new FMCG_CONF_C_INTERRUPTS());
		callbacks.put("<FMCG_CONF_C_INC>", new FMCG_CONF_C_INC());
		callbacks.put("<FMCG_CONF_C_DEC>", new FMCG_CONF_C_DEC());
		callbacks.put("<FMCG_CONF_C_BIDIR>", new FMCG_CONF_C_BIDIR());
		callbacks.put("<FMCG_CONF_C_ERROR>", new FMCG_CONF_C_ERROR());
		callbacks.put("<FMCG_CONF_C_ROTATION>", new FMCG_CONF_C_ROTATION());
		callbacks.put("<FMCG_ESICONFIG_STOP_INTERRUPT>", new FMCG_ESICONFIG_STOP_INTERRUPT());
		callbacks.put("<FMCG_CONF_C_COMM_CAL_DONE>",new FMCG_CONF_C_COMM_CAL_DONE());
		callbacks.put("<FMCG_CONF_C_EXTERN_DEF>",new FMCG_CONF_C_EXTERN_DEF());
		callbacks.put("<FMCG_CONF_C_GCOMM_FLAGS_CONFIG>",new FMCG_CONF_C_GCOMM_FLAGS_CONFIG());
		callbacks.put("<FMCG_CONF_C_GRECAL_FLAG>",new FMCG_CONF_C_GRECAL_FLAG());
		callbacks.put("<FMCG_OVERWRITE_DO_NOT_MODIFY>", new FMCG_OVERWRITE_DO_NOT_MODIFY());
		callbacks.put("<FMCG_OVERWRITE_WILL_BE_OVERWRITE>", new FMCG_OVERWRITE_WILL_BE_OVERWRITE());
	}

	/**
	 * Export all files
	 *
	 * @param confirm - Warn if we are overwriting files
	 */
	public boolean export(boolean confirm) {
		// Returns false only when the user declines to overwrite. A failure on a single file is
		// reported through StaticInfo.error and does not change the result.
		File outDir = new File(outputDir);
		// Templates come from the ESIConfig folder under the design center's code generation
		// directory, whatever output folder was chosen.
		File codeGenDir = new File(FmDesignCenter.fminstance().getCodeGenDir() + "/ESIConfig");
		// Starts as YES so that an empty output folder is generated into without a question.
		int option = JOptionPane.YES_OPTION;

		// Creates the output folder and any parents it lacks, so the listing below sees a
		// directory on the first export.
		outDir.mkdirs();
		// Only a non-empty folder leads to the overwrite question, and confirm=false treats it as
		// already approved.
		if (outDir.listFiles().length > 0) {
			if (confirm) {
				String message = "Output location is not empty.\n\n" +
						   "Do you want to overwrite contents?";
				// Closing the dialog returns CLOSED_OPTION, which, like NO, skips generation and
				// makes export return false.
				option = JOptionPane.showConfirmDialog(DesignCenter.getFrame(),
					message, "Overwrite Warnign", JOptionPane.YES_NO_OPTION);
			} else {
				option = JOptionPane.YES_OPTION;
			}
		}

		if (option == JOptionPane.YES_OPTION) {
			// The copy runs before the listing below, so the fresh templates are among the files
			// processed; any other .c or .h file already in the folder is processed too.
			if (copyTemplates)
				copyTemplateSource(codeGenDir, outDir);

			// Process the template files
			File oDir = new File(outDir.getAbsolutePath());
			// Only the top level of the output folder is scanned, so files in subfolders keep
			// their tokens.
			for(File file: oDir.listFiles()){
				// The match is case-sensitive on the absolute path: "a.c" and "a.h" qualify, "a.C"
				// does not, and the "_new" files that processFile writes never match.
				if (file.getAbsolutePath().matches(".*\\.[ch]$")) {
					// Each file is rewritten in place. After a first run its token and //FMCG
					// lines are gone, so processing it again changes at most its line endings.
					if (!processFile(file))
						StaticInfo.error("Error: " + file.getAbsolutePath());
				}
			}
			// The design is saved only on this path, not when the user declines.
			FmDesignCenter.instance().saveDesign();
			return true;
		}
		return false;
	}

	class FMCG_COPYRIGHT implements Callback {

		public void execute () {
			try {
				// getResource resolves the name relative to ProjectGeneration's package, so the
				// file must sit beside that class on the classpath.
				URL url = ProjectGeneration.class.getResource("Copyright.h");
				BufferedReader source = new BufferedReader(
						new InputStreamReader(url.openStream()));
				String line = null;
				// readLine strips line terminators and newLine adds the platform separator, so the
				// copied text takes the local line ending.
				while ((line = source.readLine()) != null) {
					oStream.write(line);
					oStream.newLine();
				}
				source.close();
			} catch (IOException ioe) {
				// An I/O failure is only logged. The output keeps the lines written before it, and
				// the rest of the template is still processed.
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_DATE implements Callback {
		public void execute () {
			try {
				// A new Date is taken each time the token appears, so every generated file records
				// its own generation time in Date.toString form, in the JVM's default time zone.
				Date date = new Date();
				oStream.newLine();
				oStream.write("// Generated by FlowMeter Design Center: " + date);
				oStream.newLine();
				oStream.newLine();
			} catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_OVERWRITE_DO_NOT_MODIFY implements Callback {
		public void execute () {
			try {
				oStream.newLine();
				// The banner contains embedded \n characters, which BufferedWriter writes as bare
				// line feeds, while newLine writes the platform separator. Where that separator is
				// CR LF, the banner lines end differently from the rest of the file.
				oStream.write(
					"/*******************************************************************************\n" +
					"* IMPORTANT: This is an autogenerated file. DO NOT MODIFY!\n" +
					"*******************************************************************************/");
				oStream.newLine();
				oStream.newLine();
			} catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	/**
	 * Same layout as the do-not-modify banner, but the text warns that generating the ESI
	 * configuration files alone replaces this file.
	 */
	class FMCG_OVERWRITE_WILL_BE_OVERWRITE implements Callback {
		public void execute () {
			try {
				oStream.newLine();
				oStream.write(
					"/*******************************************************************************\n" +
					"* IMPORTANT: Using FlowESI GUI \"ESI Configuration Files Only\" will overwrite \n" +
					"* this file contents.\n"+
					"*******************************************************************************/");
				oStream.newLine();
				oStream.newLine();
			} catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}


	/**
	 * Writes file-scope C globals. The per-channel names declared here are the ones the other
	 * ESICAL callbacks assign, so both must see the same channel count.
	 */
	class FMCG_ESICAL_GLOBAL_VARS implements Callback {

		public void execute () {
			try {
				// getSensorConfig serves as a channel count, and the loop writes one set of
				// globals per index 0..n-1. With 2 it writes gAFE1Base0 and gAFE1Base1, and with
				// AFE2 auto-calibration also gAFE2Drift0 = 0 and gAFE2Drift1 = 0.
				int numChannels = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i = 0; i < numChannels; i++){
						oStream.write("int16_t gAFE1Base"+i+";\n");
						oStream.write("uint16_t gMaxDACCH"+i +", gMinDACCH"+i+";\n");
						oStream.write("uint16_t gThresholdH"+i +", gThresholdL"+i+";\n");

						if (msp.getConfigOptions().isAfe2AutoCal()){
							oStream.write("int16_t gAFE2Base"+i+";\n");
							oStream.write("int16_t gAFE2Drift"+i+" = 0;\n");
							oStream.write("int16_t gAFE2Base"+i+"Max, gAFE2Base"+i+"Min;\n");
						}
				}
				// gRecalFlag exists only with AFE2 auto-calibration. The GRECAL_FLAG,
				// STOP_INTERRUPT, RECAL and EXTERN_DEF callbacks refer to it only under the same
				// option.
				if(msp.getConfigOptions().isAfe2AutoCal())
					oStream.write("uint8_t gRecalFlag = 0;\n");

				// gRotationalCounter is used both by the LCD rotation display and by ReCalScanIF,
				// so it is declared when either option is on.
				if((msp.getConfigOptions().isOutputLCD())||
					(msp.getConfigOptions().isAfe2AutoCal()))
					oStream.write("int16_t  gRotationalCounter = 0;\n");
				// These counters mirror the TSM state durations that the auto-calibration code
				// changes. They are declared for channels 0 to 2 whatever the channel count, while
				// the increments written in TSM_AUTO_CAL_METHOD touch only the channels in use.
				if(msp.getConfigOptions().isTargetComm() )
					oStream.write("uint8_t gTSMCH0aclk=0;\n"+
							"uint8_t gTSMCH0Esi0=0;\n"+"uint8_t gTSMCH0Esi1=0;\n"+"uint8_t gTSMCH0Esi2=0;\n"+"uint8_t gTSMCH0Esi3=0;\n"+"uint8_t gTSMCH0Esi4=0;\n"+
							"uint8_t gTSMCH1aclk=0;\n"+
							"uint8_t gTSMCH1Esi0=0;\n"+"uint8_t gTSMCH1Esi1=0;\n"+"uint8_t gTSMCH1Esi2=0;\n"+"uint8_t gTSMCH1Esi3=0;\n"+"uint8_t gTSMCH1Esi4=0;\n"+
							"uint8_t gTSMCH2aclk=0;\n"+
							"uint8_t gTSMCH2Esi0=0;\n"+"uint8_t gTSMCH2Esi1=0;\n"+"uint8_t gTSMCH2Esi2=0;\n"+"uint8_t gTSMCH2Esi3=0;\n"+"uint8_t gTSMCH2Esi4=0;\n");
				
				oStream.newLine();
				oStream.newLine();
			} 
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	

	class FMCG_ESICAL_C_RECAL_FUNC_PROT implements Callback {

		public void execute () {
			try {
				// Forward declaration for the static search function that RECAL_USING_AFE2 defines
				// after ReCalScanIF. ReCalScanIF calls it before its definition, so this prototype
				// must appear earlier in the file.
				if(msp.getConfigOptions().isAfe2AutoCal()) {
					oStream.write("static void AFE2_FindDAC_Fast_Successive(fastParams *params);\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_CONF_C_GRECAL_FLAG implements Callback {

		public void execute (){
			try{
				// Without AFE2 auto-calibration this token writes nothing at all, not even blank
				// lines.
				if(msp.getConfigOptions().isAfe2AutoCal()) {
					oStream.write("\tgRecalFlag = 0;\n");
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(), 0);
			}

		}

	}

	// Resets the recalibration timer when periodic AFE2 recalibration is active
	class FMCG_ESICONFIG_STOP_INTERRUPT implements Callback {
		public void execute () {
			try {
				if(msp.getConfigOptions().isAfe2AutoCal()){
					// During periodic recalibration the generated code clears the recalibration
					// timer and its CCR0 interrupt. The rotation handler from FMCG_CONF_C_ROTATION
					// contains the same block.
					oStream.write(
							"\t\t\tif(gRecalFlag & PERIODIC_AFE2_RECALIBRATION){\n"+
							"\t\t\t\tTimer_A_clear(TIMER_RECALIBRATION_SELECTION);\n"+
							"\t\t\t\tTimer_A_clearCaptureCompareInterrupt(TIMER_RECALIBRATION_SELECTION,\n"+
							"\t\t\t\tTIMER_A_CAPTURECOMPARE_REGISTER_0);\n"+
							"\t\t\t}\n");
				}

				// The blank line is written whatever the option, so the template keeps the same
				// spacing.
				oStream.newLine();
			}
			catch(IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}

		}

	}



	// Declaration of local variables used by TSM autocalibration
	class FMCG_ESICAL_C_TSM_AUTO_LOC_VAR implements Callback {

		public void execute () {
			try {
				// Declares, per channel, a sample counter and two DAC readings for TSM
				// auto-calibration: sum1 holds the reference reading and sum2 the newest.
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					oStream.write("\tint8_t ch" + i + "Counter;\n");
					// This string has no trailing newline, so with several channels the next
					// channel's counter declaration follows on the same C line, which the compiler
					// accepts.
					oStream.write("\tint16_t dAC" + i + "_sum1, dAC" + i + "_sum2;");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// Initialise the per-channel state used by TSM autocalibration
	class FMCG_ESICAL_C_TSM_AUTO_CONFIG implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// The chained assignment sets sum2 to zero and then sum1 to the same zero.
					oStream.write("\tdAC" + i + "_sum1 = dAC" + i + "_sum2 = 0;\n");
					oStream.write("\tfparams.channel" + i + "Enabled = true;\n");
					oStream.write("\tch"+i+"Counter = 0 ;\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// Printing read in values from DAC
	class FMCG_ESICAL_C_TSM_AUTO_DAC_READ implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Each pass of the generated loop stores the current upper DAC1 value in sum2,
					// which TSM_AUTO_CAL_METHOD then compares with sum1.
					oStream.write("\t\tdAC" + i + "_sum2 = ESI_getAFE1DACValue(CHANNEL_" +i+"_DAC1_UPPER_REGISTER);\n");
				}

				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// Determining the method of calibration
	class FMCG_ESICAL_C_TSM_AUTO_CAL_METHOD implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// State register indices step by ten per channel. Channel 0 uses ACLK register
					// 2 and ESI registers 3 to 7, channel 1 uses 12 and 13 to 17, and channel 2
					// uses 22 and 23 to 27. They are appended in decimal, giving names such as
					// ESI_TSM_STATE_REG_13.
					int aclkStateReg = 0x02 + 0x0A*i;
					int esi0StateReg = 0x03 + 0x0A*i;
					int esi1StateReg = 0x04 + 0x0A*i;
					int esi2StateReg = 0x05 + 0x0A*i;
					int esi3StateReg = 0x06 + 0x0A*i;
					int esi4StateReg = 0x07 + 0x0A*i;

					// For each unfinished channel whose sum2 exceeds LC_THRESHOLD_TSM_CAL, the
					// generated code stores the absolute difference of the two readings in
					// mathTemp and advances the counter. In the emitted for statement the bare i
					// is the generated C loop variable, while +i+ splices the Java channel index.
					// So a jump above 12 after more than CYCLE_WIDTH samples steps ESI state 0
					// back by half the counter and then finishes the channel.
					oStream.write("\t\t// Channel " + i + " TSM Auto-calibration\n"+
						"\t\tif(!(calStatus&CH" + i + "_FINISH)){\n"+
						"\n" +
						"\t\t\tif (dAC" + i + "_sum2 > LC_THRESHOLD_TSM_CAL){\n" +
						"\t\t\t\tif (dAC" + i + "_sum2 > dAC" + i + "_sum1){\n"+
						"\t\t\t\t\tmathTemp = dAC" + i + "_sum2 - dAC" + i + "_sum1;\n"+
						"\t\t\t\t}else{\n"+
						"\t\t\t\t\tmathTemp = dAC" + i + "_sum1 - dAC"+ i+ "_sum2;\n"+
						"\t\t\t\t}\n"+
						"\n"+
						"\t\t\t\tch"+i+"Counter += 1;\n"+
						"\n"+
						"\t\t\t\tif (mathTemp > 12){\n"+
						"\t\t\t\t\tif (ch"+i+"Counter > CYCLE_WIDTH){\n"+
						"\t\t\t\t\t\tfor (i= 0; i< ch"+i+"Counter / 2 ; i++){\n"+
						"\t\t\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+",\n"+
						"\t\t\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+") - 1);\n"
							);
							// With target communication the mirrored counter is decremented inside
							// the same C loop, once per step back, because this write comes before
							// the loop's closing brace.
							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi0--;\n");
							// The else branches make the current reading the new reference, and
							// only the early-jump branch also clears the counter.
							oStream.write(
							"\t\t\t\t\t\t}      \n"+
							"\t\t\t\t\t\tcalStatus |= CH" + i + "_FINISH;\n"+
							"\t\t\t\t\t}else{\n" +
							"\t\t\t\t\t\t ch"+i+"Counter = 0;\n"+
							"\t\t\t\t\t\t dAC"+i+"_sum1 = dAC"+i+"_sum2;\n"+
							"\t\t\t\t\t}\n"+
							"\t\t\t\t}else{\n"+
							"\t\t\t\t\tdAC"+i+"_sum1 = dAC"+i+"_sum2;\n"+
							"\t\t\t\t}\n"+
							"\t\t\t}\n"+
							"\n"+
							"\t\t\tif(!(calStatus&CH" + i + "_FINISH)){\n"+
							"\n"+
							"\t\t\t\t// Determine which high frequency state can increment state\n"+
							"\t\t\t\t// duration by 1\n"+
							"\t\t\t\tif(!(ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+") == ESI_TSM_STATE_DURATION_MAX)){\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+",\n"+
							"\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+") + 1);\n");
							// Each mirrored increment is written between a setTSMStateDuration
							// call and the next else-if, so it lands in the same C branch as the
							// duration it tracks. Moving these writes would attach them to a
							// different branch.
							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi0++;\n");
							// The else-if chain raises the first of ESI states 0 to 4 still below
							// ESI_TSM_STATE_DURATION_MAX. Durations therefore fill in order, and
							// state 1 grows only once state 0 has reached the maximum.
							oStream.write(
							"\t\t\t\t}else if(!(ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi1StateReg+") == ESI_TSM_STATE_DURATION_MAX)){\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi1StateReg+",\n"+
							"\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi1StateReg+") + 1);\n");
							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi1++;\n");
							oStream.write(
							"\t\t\t\t}else if(!(ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi2StateReg+") == ESI_TSM_STATE_DURATION_MAX)){\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi2StateReg+",\n"+
							"\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi2StateReg+") + 1);\n");
							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi2++;\n");
							oStream.write(
							"\t\t\t\t}else if(!(ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi3StateReg+") == ESI_TSM_STATE_DURATION_MAX)){\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi3StateReg+",\n"+
							"\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi3StateReg+") + 1);\n");
							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi3++;\n");
							oStream.write(
							"\t\t\t\t}else if(!(ESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi4StateReg+") == ESI_TSM_STATE_DURATION_MAX)){\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi4StateReg+",\n"+
							"\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+esi4StateReg+") + 1);\n");

							if (msp.getConfigOptions().isTargetComm())
								oStream.write("gTSMCH"+i+"Esi4++;\n");

							// When all five ESI states are at the maximum, the ACLK state gains
							// one and every ESI state falls back to ESI_TSM_STATE_DURATION_MIN, so
							// the sweep starts again from one more ACLK cycle.
							oStream.write(
							"\t\t\t\t}else{\n"+
							"\t\t\t\t\t// If all high frequency state have been maxed out,\n" +
							"\t\t\t\t\t// increment ACLK cycle by one and reset repeat cycles for\n" +
							"\t\t\t\t\t// all high frequency time states\n" +
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+aclkStateReg+",\n"+
							"\t\t\t\t\t\t\t\t\t\t\t\tESI_TSM_getTSMStateDuration(ESI_TSM_STATE_REG_"+aclkStateReg+") + 1);\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi0StateReg+", ESI_TSM_STATE_DURATION_MIN);\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi1StateReg+", ESI_TSM_STATE_DURATION_MIN);\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi2StateReg+", ESI_TSM_STATE_DURATION_MIN);\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi3StateReg+", ESI_TSM_STATE_DURATION_MIN);\n"+
							"\t\t\t\t\tESI_TSM_setTSMStateDuration(ESI_TSM_STATE_REG_"+esi4StateReg+", ESI_TSM_STATE_DURATION_MIN);\n"
							);
							// The mirrored counters follow the same reset: the ACLK count goes up
							// and the five ESI counts return to zero.
							if (msp.getConfigOptions().isTargetComm()){
								oStream.write(
									"\ngTSMCH"+i+"aclk++;\n"+
									"gTSMCH"+i+"Esi0=0;\n"+
									"gTSMCH"+i+"Esi1=0;\n"+
									"gTSMCH"+i+"Esi2=0;\n"+
									"gTSMCH"+i+"Esi3=0;\n"+
									"gTSMCH"+i+"Esi4=0;\n"+
									"\n");
							}

							// Readings and counter are cleared only on this wrap-around, so the
							// next reading is compared against a zero reference.
							oStream.write(
							"\t\t\t\t\tdAC"+i+"_sum1 = dAC"+i+"_sum2 = 0;\n"+
							"\t\t\t\t\tch"+i+"Counter = 0;\n"+
							"\t\t\t\t}\n"+
							"\t\t\t}\n"+
							"\t\t}"
							);
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// End the while loop, waiting to the channel to finish autocalibration
	class FMCG_ESICAL_C_TSM_AUTO_END_WHILE implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				// Closes the do-while opened in the template. The loop repeats until calStatus
				// equals the sum of the FINISH flags of the channels in use, and counts other than
				// 1 to 3 write nothing here.
				switch (chNum) {
					case 1:
						oStream.write("\t}while(!(calStatus==(CH0_FINISH)));\n");
						break;
					case 2:
						oStream.write("\t}while(!(calStatus==(CH0_FINISH + CH1_FINISH)));\n");
						break;
					case 3:
						oStream.write("\t}while(!(calStatus==(CH0_FINISH + CH1_FINISH + CH2_FINISH)));\n");
						break;
					default:
						break;
				}
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// Set the channel as enabled
	class FMCG_ESICAL_C_FIND_NOISE_FPARAM_CONFIG implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Starting min at 0x0FFF, the largest 12-bit value, and max at 0 means the
					// first reading replaces both, so afterwards max minus min is the spread of
					// the readings seen.
					oStream.write("\tgMinDACCH" + i + " = " + "0x0FFF;\n");
					oStream.write("\tgMaxDACCH" + i + " = " + "0x0000;\n");
					oStream.write("\tfParams.channel" + i + "Enabled = true;\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	// Obtain the starting point of dac
	class FMCG_ESICAL_C_FIND_NOISE_DAC_STARTING_POINT implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// On each pass of the generated loop, copies the current upper DAC1 value into
					// the channel's starting point.
					oStream.write("\t\tfParams.channel" + i + "StartingPoint = ESI_getAFE1DACValue(CHANNEL_"+ i + "_DAC1_UPPER_REGISTER);\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_FIND_NOISE_CH_MIN_MAX implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Tracks, per enabled channel, the smallest lower-register reading and the
					// largest upper-register reading. For example, lower readings 980 then 970 and
					// upper readings 1010 then 1025 leave min 970 and max 1025.
					oStream.write("\t\tif(fParams.channel" + i + "Enabled == true){\n");
					oStream.write("\t\t\tif (ESI_getAFE1DACValue(CHANNEL_" +i+"_DAC1_LOWER_REGISTER) < gMinDACCH"+i+") {\n");
					oStream.write("\t\t\t\tgMinDACCH" + i + " = ESI_getAFE1DACValue(CHANNEL_" +i+"_DAC1_LOWER_REGISTER);\n");
					oStream.write("\t\t\t}\n"+"\n");
					oStream.write("\t\t\tif (ESI_getAFE1DACValue(CHANNEL_" +i+"_DAC1_UPPER_REGISTER) > gMaxDACCH"+i+") {\n");
					oStream.write("\t\t\t\tgMaxDACCH" + i + " = ESI_getAFE1DACValue(CHANNEL_" +i+"_DAC1_UPPER_REGISTER);\n");
					oStream.write("\t\t\t}\n");
					oStream.write("\t\t}");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_FIND_NOISE_THRESHOLD implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				// Each channel's threshold is its max minus its min, and gNoiseLevel becomes the
				// largest of them. With three channels, spreads 10, 25 and 18 give 25: first 25
				// beats 10, then 18 does not exceed 25. Counts other than 1 to 3 write nothing.
				switch (chNum) {
					case 1:
						oStream.write("\tgThresholdH0 = gMaxDACCH0 - gMinDACCH0;\n");
						oStream.write("\tgNoiseLevel = gThresholdH"+0+";\n");
						break;
					case 2:
						oStream.write("\tgThresholdH0 = gMaxDACCH0 - gMinDACCH0;\n");
						oStream.write("\tgThresholdH1 = gMaxDACCH1 - gMinDACCH1;\n");
						oStream.write("\tif (gThresholdH0 > gThresholdH1){\n" +
							"\t\tgNoiseLevel = gThresholdH0;\n"+
							"\t}else{\n" +
							"\t\tgNoiseLevel = gThresholdH1;\n" +"\t}");
							break;
					case 3:
						oStream.write("\tgThresholdH0 = gMaxDACCH0 - gMinDACCH0;\n");
						oStream.write("\tgThresholdH1 = gMaxDACCH1 - gMinDACCH1;\n");
						oStream.write("\tgThresholdH2 = gMaxDACCH2 - gMinDACCH2;\n");
						oStream.write("\tif (gThresholdH0 > gThresholdH1){\n" +
								"\t\tgNoiseLevel = gThresholdH0;\n"+
								"\t}else{\n" +
								"\t\tgNoiseLevel = gThresholdH1;\n" +
								"\t}"+
								"\tif(gNoiseLevel < gThresholdH2){\n"+
								"\t\tgNoiseLevel = gThresholdH2;\n" +"\t}"
							);
						break;
					default:
						break;
				}
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}


	class FMCG_ESICAL_C_SET_DAC_LOCAL_VAR implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Resets the range trackers before the set-DAC search. 4096 is one above the
					// largest 12-bit value, so any DAC reading is smaller and replaces it.
					oStream.write("\tgMinDACCH" + i + " = 4096;\n");
					oStream.write("\tgMaxDACCH" + i + " = 0;\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}


	// Start of the while loop, waiting for all channels to complete the range search
	class FMCG_ESICAL_C_FIND_DAC_FAST_RANGE_DAC_WHILE_START implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				// Opens a loop that runs until every channel in use has its COMPLETE bit in
				// rangeStatus; counts other than 1 to 3 write nothing.
				switch(chNum){
					case 1:
						oStream.write("\t\twhile(!((rangeStatus&CH0_COMPLETE))){\n");
						break;
					case 2:
						oStream.write("\t\twhile(!((rangeStatus&CH0_COMPLETE) && (rangeStatus&CH1_COMPLETE))){\n");
						break;
					case 3:
						oStream.write("\t\twhile(!((rangeStatus&CH0_COMPLETE) && (rangeStatus&CH1_COMPLETE) && (rangeStatus&CH2_COMPLETE))){\n");
						break;
					default:
						break;
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}


	class FMCG_ESICAL_C_SET_DAC_FSPARAM_CONFIG implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++){
					// Marks each channel in use as enabled in fsParams, which the set-DAC loop's
					// min/max and separation checks test.
					oStream.write("\tfsParams.channel" + i + "Enabled = true;\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}


	// Set the starting point of dac
	class FMCG_ESICAL_C_SET_DAC_DAC_STARTING_POINT implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();
				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Same seeding as the noise search, but into fsParams and at the deeper indent
					// of the set-DAC loop.
					oStream.write("\t\t\tfsParams.channel" + i + "StartingPoint = ESI_getAFE1DACValue(CHANNEL_"+i+"_DAC1_UPPER_REGISTER);\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_SET_DAC_CH_MIN_MAX implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Same min/max tracking as FIND_NOISE_CH_MIN_MAX, but gated by fsParams. The
					// values it leaves feed SET_THRESHOLD.
					oStream.write("\t\t\tif(fsParams.channel" + i + "Enabled ==true){\n");
					oStream.write("\t\t\t\tif(ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_LOWER_REGISTER) < gMinDACCH"+i+"){\n");
					oStream.write("\t\t\t\t\tgMinDACCH"+i+" = ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_LOWER_REGISTER);\n");
					oStream.write("\t\t\t\t}\n" + "\n");
					oStream.write("\t\t\t\tif(ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_UPPER_REGISTER) > gMaxDACCH"+i+"){\n");
					oStream.write("\t\t\t\t\tgMaxDACCH"+i+" = ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_UPPER_REGISTER);\n");
					oStream.write("\t\t\t\t}\n");
					oStream.write("\t\t\t}");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}


	class FMCG_ESICAL_C_SET_DAC_SET_THRESHOLD implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// For example, max 1100 and min 1000 give gThresholdH0 = 100, which
					// VALID_SEPARATION then compares with gStateSeparation.
					oStream.write("\t\t\tgThresholdH"+i+" = gMaxDACCH"+i+" - gMinDACCH"+i+";\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_SET_DAC_VALID_SEPARATION implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					// Sets a channel's VALID_SEPARATION bit in gESIStatusFlag once its spread
					// exceeds gStateSeparation. This code only ever sets the bit, so a channel
					// that passed stays passed in later passes.
					oStream.write("\t\t\tif(fsParams.channel" + i + "Enabled==true){\n"+
						"\t\t\t\tif (gThresholdH"+i+" > gStateSeparation){\n"+
						"\t\t\t\t\tgESIStatusFlag |= VALID_SEPARATION_CH"+i+";\n"+
						"\t\t\t\t}\n"+
						"\t\t\t}\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_SET_DAC_END_WHILE_VALID implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				// Closes the set-DAC do-while, which repeats until every channel in use holds its
				// separation bit; counts other than 1 to 3 write nothing.
				switch (chNum) {
					case 1:
						oStream.write(
							"\t\t}while (!((gESIStatusFlag&VALID_SEPARATION_CH0)));\n");
						break;
					case 2:
						oStream.write(
							"\t\t}while (!((gESIStatusFlag&VALID_SEPARATION_CH0)&&(gESIStatusFlag&VALID_SEPARATION_CH1)));\n");
						break;
					case 3:
						oStream.write(
							"\t\t}while (!((gESIStatusFlag&VALID_SEPARATION_CH0)&&(gESIStatusFlag&VALID_SEPARATION_CH1)&&(gESIStatusFlag&VALID_SEPARATION_CH2)));\n");
						break;
					default:
						break;
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_ESICAL_C_SET_DAC_SETUP_DACS implements Callback {

		public void execute () {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				oStream.newLine();
				for (int i=0; i<chNum; i++) {
					oStream.write("\tif(fsParams.channel" + i + "Enabled ==true){\n");
					// Order matters. The upper register first takes the midpoint of min and max,
					// and the lower register is set from that midpoint plus gNoiseLevel. The
					// midpoint is then saved as gAFE1Base, and only after that is the upper
					// register lowered by gNoiseLevel. For example, min 1000, max 1100 and noise
					// 30 give upper 1050, lower 1080, base 1050, then upper 1020.
					oStream.write("\t\tESI_setAFE1DACValue((gMaxDACCH"+i+" + gMinDACCH"+i+")/2, CHANNEL_" +i+ "_DAC1_UPPER_REGISTER);\n");
					oStream.write("\t\t// \"+\" for INV version, \"-\" for non-INV version\n");
					oStream.write("\t\tESI_setAFE1DACValue(ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_UPPER_REGISTER) + gNoiseLevel, CHANNEL_" +i+ "_DAC1_LOWER_REGISTER);\n");
					oStream.write("\t\tgAFE1Base"+i+" = ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_UPPER_REGISTER);\n");
					oStream.write("\t\t// \"-\" for INV version, \"+\" for non-INV version\n");
					oStream.write("\t\tESI_setAFE1DACValue(ESI_getAFE1DACValue(CHANNEL_" +i+ "_DAC1_UPPER_REGISTER) - gNoiseLevel, CHANNEL_" +i+ "_DAC1_UPPER_REGISTER);\n");
					oStream.write("\t}");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	/**
	 * Writes two C functions, ReCalScanIF and the static AFE2_FindDAC_Fast_Successive, but only
	 * with AFE2 auto-calibration; otherwise the token produces no output. ReCalScanIF is what
	 * AFE2_RECALIBRATION's generated start-up code calls, and it uses the globals from
	 * ESICAL_GLOBAL_VARS.
	 */
	class FMCG_ESICAL_RECAL_USING_AFE2 implements Callback {

		public void execute() {
			try {
				int chNum = msp.getConfigOptions().getSensorConfig();

				if(msp.getConfigOptions().isAfe2AutoCal()) {
					oStream.write("void ReCalScanIF(void){\n");
					oStream.write("\tint16_t newLevel, delta;\n"+
						"\tuint16_t loopCounter = 0;\n"+
						"\tvolatile int16_t rotationRecord;\n"+
						"\tuint8_t sensorState;");
					oStream.newLine();
					// Per-channel accumulators for AFE2 DAC readings, summed during the loop and
					// averaged after it.
					for (int i=0; i<chNum; i++) {
						oStream.write(
								"\tint16_t\tafe2MinDACCH"+i+" =0;\n"+
								"\tint16_t\tafe2MaxDACCH"+i+" =0;\n"
							);
					}
					// Zero-initialising fsParam in C clears every member. Channels at or above the
					// channel count therefore stay disabled in the search function, which tests
					// channels 0 to 2 unconditionally.
					oStream.write(
							"\tfastParams fsParam = {0};\n");
					for (int i=0; i<chNum; i++) {
						oStream.write(
							"\tfsParam.channel"+i+"Enabled = true;\n"
							);
					}
					// The generated setup sets search range 5 and puts AFE2's inverter, DAC and
					// comparator under TSM control. It then switches the TSM trigger divider to 14
					// for the scan and enables the ESISTOP interrupt before the loop starts.
					oStream.write(
							"\tfsParam.range = 5;\n"+
							" \tgAFE2Settings = ESI_AFE2_INITPARAMS_DEFAULT;\n"+
							"\tgAFE2Settings.inverterSelectOutputAFE2 = ESI_INVERTER_FOR_AFE2_ENABLE;\n"+
							"\tgAFE2Settings.tsmControlDacAFE2 = ESI_TSM_DAC_CONTROL_AFE2_ENABLE;\n"+
							"\tgAFE2Settings.tsmControlComparatorAFE2 = ESI_TSM_COMPARATOR_CONTROL_AFE2_ENABLE;\n"+
							"\n"+
							"\n"+
							"\tESI_AFE2_init(&gAFE2Settings);\n"+
							"\n"+
							"\t// 2340Hz sampling rate\n"+
							"\tgTSMSettings.startTriggerAclkDivider = ESI_TSM_START_TRIGGER_DIV_14;\n"+
							"\n"+
							"\tESI_TSM_init(&gTSMSettings);\n"+
							"\n"+
							"\trotationRecord = gRotationalCounter;\n"+
							"\n"+
							"\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_ESISTOP);\n"+
							"\tESI_enableInterrupt(ESI_INTERRUPT_ESISTOP);\n"+
							"\tdo {\n"+
							"\t\tif(gRecalFlag & PERIODIC_AFE2_RECALIBRATION) {\n");
						// Periodic recalibration starts each channel's search from its AFE2 base
						// plus the last drift. The initial one starts from the AFE1 base set by
						// SETUP_DACS, since gAFE2Base is only computed at the end of the initial
						// run.
						for (int i=0; i<chNum; i++) {
							oStream.write(
							"\t\t\tfsParam.channel"+i+"StartingPoint = gAFE2Base"+i+" + gAFE2Drift"+i+";\n");
						}
						oStream.write(
							"\t\t\tAFE2_FindDAC_Fast_Successive(&fsParam);\n"+
							"\n"+
							"\t\t} else {\n");
						for (int i=0; i<chNum; i++) {
							oStream.write(
							"\t\t\tfsParam.channel"+i+"StartingPoint = gAFE1Base"+i+";\n");
						}
						oStream.write(
							"\t\tAFE2_FindDAC_Fast_Successive(&fsParam);\n"+
							"\t\t}\n"
							);
						// The latched comparator outputs of all channels in use are read at once
						// by OR-ing their PPU select macros.
						switch(chNum){
							case 1:
								oStream.write(
							"\t\tsensorState = ESI_getLatchedComparatorOutput(CHANNEL_0_PPU_SELECT);\n");
									break; 
							case 2:
								oStream.write(
							"\t\tsensorState = ESI_getLatchedComparatorOutput(CHANNEL_0_PPU_SELECT | CHANNEL_1_PPU_SELECT);\n");
									break;
							case 3:
								oStream.write(
							"\t\tsensorState = ESI_getLatchedComparatorOutput(CHANNEL_0_PPU_SELECT | CHANNEL_1_PPU_SELECT | CHANNEL_2_PPU_SELECT);\n");
									break;
							default:
									break;

						}
						oStream.write(
							"\t\tswitch(sensorState)\n"+
							"\t\t{\n");
						// Depending on the comparator pattern, one AFE2 DAC reading is added to a
						// channel's min or max accumulator. The case values differ with the
						// channel count, and any pattern not listed falls to the default and adds
						// nothing.
						switch(chNum){
							case 1: 
								oStream.write(
							"\t\t\tcase 0x00:\n"+
							"\t\t\t\tafe2MinDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x01:\n"+
							"\t\t\t\tafe2MaxDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;");
									break;
							case 2:
								oStream.write(
							"\t\t\tcase 0x00:\n"+
							"\t\t\t\tafe2MinDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x01:\n"+
							"\t\t\t\tafe2MinDACCH1 += ESI_getAFE2DACValue(CHANNEL_1_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x02:\n"+
							"\t\t\t\tafe2MaxDACCH1 += ESI_getAFE2DACValue(CHANNEL_1_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x03:\n"+
							"\t\t\t\tafe2MaxDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;");
							break;
							case 3: 
								oStream.write(
							"\t\t\tcase 0x02:\n"+
							"\t\t\t\tafe2MinDACCH1 += ESI_getAFE2DACValue(CHANNEL_1_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x04:\n"+
							"\t\t\t\tafe2MinDACCH2 += ESI_getAFE2DACValue(CHANNEL_2_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x06:\n"+
							"\t\t\t\tafe2MaxDACCH1 += ESI_getAFE2DACValue(CHANNEL_1_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x08:\n"+
							"\t\t\t\tafe2MinDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\t\t\tcase 0x0A:\n"+
							"\t\t\t\tafe2MaxDACCH0 += ESI_getAFE2DACValue(CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t\tcase 0x0C:\n"+
							"\t\t\t\tafe2MaxDACCH2 += ESI_getAFE2DACValue(CHANNEL_2_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tbreak;\n");
							break;
							default:	
									break;
										}
						// After each pass the counter advances. The mode-specific block then
						// either sets VALID_RECALIBRATION and leaves the loop at its pass count,
						// or sleeps in LPM3 until the next interrupt. ESISTOP is re-armed before
						// the next pass.
						oStream.write(
							"\t\t\tdefault:\n"+
							"\t\t\t\tbreak;\n"+
							"\n"+
							"\t\t}\n"+
							"\n\n"+
							"\t\tloopCounter++;\n"+
							"\n"+
							"\t\tif(gRecalFlag&PERIODIC_AFE2_RECALIBRATION)\n"+
							"\t\t{\n"+
							"\t\t\tESI_disableInterrupt(ESI_INTERRUPT_ESISTOP);\n"+
							"               // 4 cycles\n");
						// Periodic recalibration stops after 8 passes per channel (8, 16 or 24).
						// The do-while bound of 48 equals the largest initial-mode count below.
						switch(chNum){
							case 1: 
							oStream.write("\t\t\tif (loopCounter == 8){\n");
								break;
							case 2: 
							oStream.write("\t\t\tif (loopCounter == 16){\n");
								break;
							case 3: 
							oStream.write("\t\t\tif (loopCounter == 24){\n");
								break;
							default:
								break;	
						}
							oStream.write( 
							"\t\t\t\t// set valid calibration\n"+
							"\t\t\t\tgRecalFlag |= VALID_RECALIBRATION;\n"+
							"\t\t\t\tbreak;\n"+
							"\t\t\t}\n"+
							"\n"+
							"\t\t\t// wait for the Q6 flag\n"+
							"\t\t\t__bis_SR_register(LPM3_bits+GIE);\n"+
							"\n"+
							"\t\t} else if (gRecalFlag&INITIAL_AFE2_RECALIBRATION)\t{\n"+
							"\t\t\tESI_disableInterrupt(ESI_INTERRUPT_ESISTOP);\n"+
							"\n"+
							"\t\t\t// 8 cycles\n");
						// Initial recalibration waits twice as many passes as periodic for the
						// same channel count: 16, 32 or 48.
						switch(chNum){
							case 1: 
							oStream.write( "\t\t\tif (loopCounter == 16){\n");
								break;
							case 2: 
							oStream.write( "\t\t\tif (loopCounter == 32){\n");
								break;
							case 3: 
							oStream.write( "\t\t\tif (loopCounter == 48){\n");
								break;
							default:
								break;	
						}
							// A RECALIBRATION_TIMEOUT flag leaves the loop without setting
							// VALID_RECALIBRATION in this pass.
							oStream.write( 
							"\t\t\t\t// indication of valid calibration\n"+
							"\t\t\t\tgRecalFlag |= VALID_RECALIBRATION;\n"+
							"\t\t\t\tbreak;\n"+
							"\t\t\t}\n"+
							"\n"+
							"\t\t\t//\t wait for the Q6 flag\n"+
							"\t\t\t__bis_SR_register(LPM3_bits+GIE);\n"+
							"\n"+
							"\t\t}\n"+
							"\n"+
							"\t\t// Indication of time out from Timer A\n"+
							"\t\tif(gRecalFlag&RECALIBRATION_TIMEOUT){\n"+
							"\t\t\t__no_operation();\n"+
							"\t\t\tbreak;\n"+
							"\t\t}\n"+
							"\n"+
							"\t\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_ESISTOP);\n"+
							"\t\tESI_enableInterrupt(ESI_INTERRUPT_ESISTOP);\n"+
							"\n"+
							"\t}while(loopCounter < 48);\n"+
							"\tif (gRecalFlag&VALID_RECALIBRATION)\n"+
							"\t{\n"+
							"\t\tif(gRecalFlag&PERIODIC_AFE2_RECALIBRATION)\n"+
							"\t\t{\n");
							// In periodic mode the sums are divided by 4, and the drift is the new
							// AFE2 midpoint minus gAFE2Base. The AFE1 window moves to AFE1 base
							// plus drift only when the current AFE1 midpoint lies within
							// DELTA_LEVEL of that target. For example, max sum 4000 and min sum
							// 3960 average 1000 and 990, midpoint 995, so with gAFE2Base 1000 the
							// drift is -5.
							for (int i=0; i<chNum; i++) {
								oStream.write( 
							"\t\t\tafe2MaxDACCH"+i+" /= 4;\n"+
							"\t\t\tafe2MinDACCH"+i+" /= 4;\n"+
							"\t\t\tgAFE2Drift"+i+" = (afe2MaxDACCH"+i+" + afe2MinDACCH"+i+")/2 - gAFE2Base"+i+";\n"+
							"\n"+
							"\t\t   newLevel  = gAFE1Base"+i+" + gAFE2Drift"+i+";\n"+
							"\n"+
							"\t\t   delta = (ESI_getAFE1DACValue(CHANNEL_"+i+"_DAC1_UPPER_REGISTER)+ESI_getAFE1DACValue(CHANNEL_"+i+"_DAC1_LOWER_REGISTER))/2 - newLevel;\n"+
							"\n"+
							"\t\t   if (abs(delta) < DELTA_LEVEL ){\n"+
							"\t\t\t   // gNoiseLevel, \"-\" for INV version, \"+\" for non-INV version\n"+
							"\t\t\t   ESI_setAFE1DACValue(newLevel - gNoiseLevel,CHANNEL_"+i+"_DAC1_UPPER_REGISTER);\n"+
							"\t\t\t   // gNoiseLevel, \"+\" for INV version, \"-\" for non-INV version\n"+
							"\t\t\t   ESI_setAFE1DACValue(newLevel + gNoiseLevel,CHANNEL_"+i+"_DAC1_LOWER_REGISTER);\n"+
							"\t\t   }\n");
							}
							
							oStream.write(
							"\t\t} else if(gRecalFlag&INITIAL_AFE2_RECALIBRATION){\n");
							// In initial mode the sums are divided by 8 and their midpoint becomes
							// the AFE2 base that later periodic drift is measured against. For
							// example, sums 8000 and 7920 give max 1000, min 990 and base 995.
							for (int i=0; i<chNum; i++) {
								oStream.write( 
							"\t\t\tgAFE2Base"+i+"Max = afe2MaxDACCH"+i+"/8;\n"+
							"\t\t\tgAFE2Base"+i+"Min = afe2MinDACCH"+i+"/8;\n"+
							"                       gAFE2Base"+i+"  = (gAFE2Base"+i+"Max + gAFE2Base"+i+"Min)/2;\n");
							}
							oStream.write(
							"\t\t}\n");
							oStream.write(
							"\t}\n");
							// ReCalScanIF ends by restoring default AFE2 settings and TSM divider
							// 66 and disabling ESISTOP. The search function then puts the starting
							// point into both AFE2 DACs of each enabled channel and shifts dACBit
							// left range-1 times. For range passes it sleeps, moves both DACs up
							// by dACBit when the comparator reads 0 or down otherwise, and halves
							// dACBit. With range 5 the steps are 16, 8, 4, 2 and 1, so the result
							// lies within 31 of the start.
							oStream.write(
							"\tgAFE2Settings = ESI_AFE2_INITPARAMS_DEFAULT;\n"+
							"\tESI_AFE2_init(&gAFE2Settings);\n"+
							"\n"+
							"\tgTSMSettings.startTriggerAclkDivider = ESI_TSM_START_TRIGGER_DIV_66;\n"+
							"\n"+
							"\tESI_TSM_init(&gTSMSettings);\n"+
							"\n"+
							"\tESI_disableInterrupt(ESI_INTERRUPT_ESISTOP);\n"+
							"\n"+
							"}\n"+
							"// DAC Level tester, using Sucessive approx approach\n"+
							"static void AFE2_FindDAC_Fast_Successive(fastParams *fsParam)\n"+
							"{\n"+
							"\tuint16_t i;\n" +
							"\tuint16_t dACBit = 0;\n" +
							"\n"+
							"\tdACBit   = 0x0001;\n"+
							"\n"+
							"\tif(fsParam->channel0Enabled==true){\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel0StartingPoint, CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel0StartingPoint, CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t}\n"+
							"\n"+
							"\tif(fsParam->channel1Enabled==true){\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel1StartingPoint, CHANNEL_1_DAC2_UPPER_REGISTER);\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel1StartingPoint, CHANNEL_1_DAC2_LOWER_REGISTER);\n"+
							"\t}\n"+
							"\n"+
							"\tif(fsParam->channel2Enabled==true){\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel2StartingPoint, CHANNEL_2_DAC2_UPPER_REGISTER);\n"+
							"\t\tESI_setAFE2DACValue(fsParam->channel2StartingPoint, CHANNEL_2_DAC2_LOWER_REGISTER);\n"+
							"\t}\n"+
							"\n"+
							"\n"+
							"\n"+
							"\n"+
							"\tfor(i=1; i<fsParam->range; i++){\n"+
							"\t\tdACBit <<= 1;\n"+
							"\t}\n"+
							"\n"+
							"// this for loop is to find an initial DAC value for ch0 and ch1\n"+
							"\tfor(i = 0; i<fsParam->range; i++)\t\t\t\t \t// test \"rangeNum\" times as 12 bit DAC\n"+
							"\t{\n"+
							"\n"+
							"\t\t__bis_SR_register(LPM3_bits+GIE);   \t//\t wait for the ESISTOP flag\n"+
							"\n"+
							"\n"+
							"\t\tif(fsParam->channel0Enabled==true){\n"+
							"\t\t\tif (!(ESI_getLatchedComparatorOutput(ESI_AFE2_CHANNEL1_SELECT))){\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_0_DAC2_UPPER_REGISTER) + dACBit,CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER) + dACBit,CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t} else{\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_0_DAC2_UPPER_REGISTER) - dACBit,CHANNEL_0_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_0_DAC2_LOWER_REGISTER) - dACBit,CHANNEL_0_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t}\n"+
							"\t\t}\n"+
							"\n"+
							"\t\tif(fsParam->channel1Enabled==true){\n"+
							"\t\t\tif (!(ESI_getLatchedComparatorOutput(ESI_AFE2_CHANNEL2_SELECT))){\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_1_DAC2_UPPER_REGISTER) + dACBit,CHANNEL_1_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_1_DAC2_LOWER_REGISTER) + dACBit,CHANNEL_1_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t} else {\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_1_DAC2_UPPER_REGISTER) - dACBit,CHANNEL_1_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_1_DAC2_LOWER_REGISTER) - dACBit,CHANNEL_1_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t}\n"+
							"\t\t}\n"+
							"\n"+
							"\t\tif(fsParam->channel2Enabled==true){\n"+
							"\t\t\tif (!(ESI_getLatchedComparatorOutput(ESI_AFE2_CHANNEL3_SELECT))){\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_2_DAC2_UPPER_REGISTER) + dACBit,CHANNEL_2_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_2_DAC2_LOWER_REGISTER) + dACBit,CHANNEL_2_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t} else {\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_2_DAC2_UPPER_REGISTER) - dACBit,CHANNEL_2_DAC2_UPPER_REGISTER);\n"+
							"\t\t\t\tESI_setAFE2DACValue(ESI_getAFE2DACValue(CHANNEL_2_DAC2_LOWER_REGISTER) - dACBit,CHANNEL_2_DAC2_LOWER_REGISTER);\n"+
							"\t\t\t}\n"+
							"\t\t}\n"+
							"\n"+
							"\n"+
							"\t\tdACBit >>= 1;\n"+
							"\t}\n"+
							"\n"+
							"}");
					}
				}
				catch (IOException ioe) {
					StaticInfo.debug(ioe.getMessage(),0);
				}
			}	
	}

        // FMCG_CONF_C_EXTERN_DEF
	class FMCG_CONF_C_EXTERN_DEF implements Callback{
		public void execute (){
			try {
				// gRecalFlag is the global that ESICAL_GLOBAL_VARS defines under the same option;
				// gCommFlags is declared only with target communication.
				if(msp.getConfigOptions().isAfe2AutoCal()) {
					oStream.write("extern uint8_t gRecalFlag;\n");
				}
				if(msp.getConfigOptions().isTargetComm()){
					oStream.write("extern uint16_t gCommFlags;");
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_AFE2_STRUCT implements Callback {

		public void execute () {
			try {
				// Defines gAFE2Settings, which ReCalScanIF fills and passes to ESI_AFE2_init, only
				// with AFE2 auto-calibration.
				if(msp.getConfigOptions().isAfe2AutoCal()) {
					oStream.write("ESI_AFE2_InitParams gAFE2Settings;");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	//FMCG_CONF_C_PROTOTYPES	
	class FMCG_CONF_C_PROTOTYPES implements Callback{
		public void execute (){
			try{
				// Each prototype is gated by the same option that makes INTERRUPTS register the
				// handler and makes INC, DEC, BIDIR, ERROR or ROTATION define it. The three stay
				// in step only while their conditions are changed together.
				if(msp.getConfigOptions().isIsrClockwise()) {
					oStream.write("void handleIncrementCount(void);");
					oStream.newLine();
				}
				if (msp.getConfigOptions().isIsrCounterClockwise()){
					oStream.write("void handleDecrementCount(void);");
					oStream.newLine();
				}
				if (msp.getConfigOptions().isIsrBidirectional()){
					oStream.write("void handleBidirectionalCount(void);");
					oStream.newLine();
				}
				if (msp.getConfigOptions().isIsrErrors()){
					oStream.write("void handleErrorDetection(void);");
					oStream.newLine();
				}
				if (msp.getConfigOptions().isIsrRotationDetect()){
					oStream.write("void handleRotationDetection(void);");
					oStream.newLine();
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}

	}

	// Writes the LC DAC calibration call for all connected channels
	class FMCG_CONF_C_LC_SIMPLE_DAC_CAL implements Callback{
		public void execute (){
			try{
				// Builds one OR expression from the connected sensors in sorted name order. ESICH0
				// and ESICH2 give ESI_LC_DAC_calibration(ESI_AFE1_CHANNEL0_SELECT |
				// ESI_AFE1_CHANNEL2_SELECT), and with no sensor connected the call has an empty
				// argument list.
				ArrayList<String> connectedChan = new AutoConnect().getConnectedLCSensor();
				Collections.sort(connectedChan);
				oStream.write("\tESI_LC_DAC_calibration(");
				for (int i = 0; i < connectedChan.size(); i++){
					oStream.write(connectedChan.get(i).replace("ESICH","ESI_AFE1_CHANNEL") + "_SELECT");
					// The separator goes only between items, never after the last one.
					if (i < connectedChan.size() - 1) {
						oStream.write(" | ");
					}
				}
				oStream.write(");");
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_TSM_RECONF implements Callback{
		public void execute (){
			try{
				// Writes fixed TSM settings with no option checks: trigger divider 66, ACLK repeat
				// mode, then ESI_TSM_init on TSM_setting.
				oStream.write("\t// Set 500Hz Sampling rate (DIV3 = 66 @ ACLK = 32768)");
				oStream.newLine();
				oStream.write("\tTSM_setting.startTriggerAclkDivider\t\t= ESI_TSM_START_TRIGGER_DIV_66;");
				oStream.newLine();
				oStream.write("\tTSM_setting.repeatMode\t\t\t\t\t= ESI_TSM_START_TRIGGER_ACLK;");
				oStream.newLine();
				oStream.write("\tESI_TSM_init (&TSM_setting);");
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_TSM_TABLE implements Callback {
		public void execute () {
			try {
				oStream.newLine();
				int chNum = msp.getConfigOptions().getSensorConfig();
				// Every table starts with the channel 0 block of ten entries. Each entry adds the
				// channel number that ESICAL_H_CHANNEL_CONFIG defines as CHANNEL_n_SELECTION.
				oStream.write("uint16_t gTSMTable[] = {\n"+
					"\t0x0400, \t\t\t\t\t  // DAC=off, CA=off,  1xACLK\n"+
					"\t0x202C + CHANNEL_0_SELECTION, // DAC=off, CA=off,  5xESICLK, excitation\n"+
					"\t0x0404 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xACLK\n"+
					"\t0x0024 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
					"\t0x0024 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
					"\t0x0024 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
					"\t0x0024 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
					"\t0x0024 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
					"\t0xF134 + CHANNEL_0_SELECTION, // DAC=on,  CA=on,   31xESIFCLK,\n"+
					"\t0x5974 + CHANNEL_0_SELECTION, // DAC=on,  CA=on,   OUTPUT LATCHES ENABLED,  12xESICLK\n"
					);

					// Each further channel adds ten entries, the first of which refers to the
					// previous channel's selection. One, two and three channels give 11, 21 and 31
					// entries including the closing stop entry.
					if (chNum>1){
						oStream.write(
				"\t0X0401 + CHANNEL_0_SELECTION, // DAC=off, CA=off,  1xACLCK, Internally damped\n"+
				"\t0x202C + CHANNEL_1_SELECTION, // DAC=off, CA=off,  5xESICLK, excitation\n"+
				"\t0x0404 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xACLK\n"+
				"\t0x0024 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0xF134 + CHANNEL_1_SELECTION, // DAC=on,  CA=on,   31xESIFCLK,\n"+
				"\t0x5974 + CHANNEL_1_SELECTION, // DAC=on,  CA=on,   OUTPUT LATCHES ENABLED,  12xESICLK\n"
						);
					}

					if (chNum>2){
						oStream.write(
				"\t0X0401 + CHANNEL_1_SELECTION, // DAC=off, CA=off,  1xACLCK, Internally damped\n"+
				"       0x202C + CHANNEL_2_SELECTION, // DAC=off, CA=off,  5xESICLK, excitation\n"+
				"\t0x0404 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xACLK\n"+
				"\t0x0024 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0x0024 + CHANNEL_2_SELECTION, // DAC=off, CA=off,  1xESIFCLK  , delay tunable\n"+
				"\t0xF134 + CHANNEL_2_SELECTION, // DAC=on,  CA=on,   31xESIFCLK,\n"+
				"\t0x5974 + CHANNEL_2_SELECTION, // DAC=on,  CA=on,   OUTPUT LATCHES ENABLED,  12xESICLK\n"
						);
					}
					oStream.write("\t0x0200, // stop\n"+
							"};");

				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_CONF_C_PSM_TABLE implements Callback{
		public void execute (){
			try{
				oStream.newLine();

				int numChannels = msp.getConfigOptions().getSensorConfig();
				// Picks a fixed table by channel count: 8 bytes for one channel, 16 for two and 64
				// for three. Any other count writes no gPSMTable definition.
				switch(numChannels) {
					case 1:
						oStream.write("uint8_t gPSMTable[] = {\n"+
							"\t\t0x00, 0x43, 0x80, 0x80,\n"+
							"\t\t0x42, 0x01, 0x80, 0x81\n };\n");

						break;
					case 2:
						oStream.write("uint8_t gPSMTable[] = {\n"+
							"\t\t0x00, 0x43, 0x0C, 0x89,\n"+
							"\t\t0x04, 0x01, 0x88, 0x4B,\n"+
							"\t\t0X42, 0X81, 0X08, 0X0D,\n"+
							"\t\t0X80, 0X05, 0X4A, 0X09\n };\n");
						break;
					case 3:
						oStream.write("uint8_t gPSMTable[] = {\n"+
							"\t\t0x80, 0x88, 0x90, 0x98, 0xA0, 0xA8, 0xB0, 0xB8,\n"+
							"\t\t0X80, 0X08, 0X90, 0X1C, 0XA0, 0X6A, 0XB0, 0XB8,\n"+
							"\t\t0x80, 0x88, 0x10, 0x5A, 0xA0, 0xA8, 0x34, 0xB8,\n"+
							"\t\t0X80, 0X4A, 0X14, 0X18, 0XA0, 0XA8, 0XB0, 0XB8,\n"+
							"\t\t0x80, 0x88, 0x90, 0x98, 0x20, 0x2C, 0x72, 0xB8,\n"+
							"\t\t0X80, 0X0C, 0X90, 0X98, 0X62, 0X28, 0XB0, 0XB8,\n"+
							"\t\t0x80, 0x88, 0x52, 0x98, 0x24, 0xA8, 0x30, 0xB8,\n"+
							"\t\t0X80, 0X88, 0X90, 0X98,\t0XA0, 0XA8, 0XB0, 0XB8\n };\n");
	        				break;
	    				default:
	        				break;
	    			}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe) {
				StaticInfo.debug(ioe.getMessage(), 0);
			}
		}
	}

	class FMCG_CONF_C_ESIOSC_CALIB implements Callback{
		public void execute (){
			try {
				oStream.newLine();
				// With ESI oscillator auto-calibration the generated code calibrates the internal
				// oscillator; otherwise it writes a fixed ESICLKFQ setting.
				if (msp.getConfigOptions().isEsiOscAutoCal()) {
					oStream.write("\tESI_calibrateInternalOscFreq(ESIOSC_DEFAULT);\n");
				} else {
					oStream.write("\tESI_setESICLKFQ(0x20);\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_PSM_CONFIG_V2_SEL implements Callback{
		public void execute (){
			try {
				oStream.newLine();
				// V2Select is set to Q0 for every channel count except three; with three channels
				// this token writes only blank lines.
				if (msp.getConfigOptions().getSensorConfig() != 3) {
					oStream.write("\tgPSMSettings.V2Select = ESI_PSM_Q0_SELECT;\n");
				}
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}


	// Selecting the PSM sources from the connected sensor channels
	class FMCG_CONF_C_PSM_SOURCE_SEL implements Callback{
		public void execute (){
			try {
				oStream.newLine(); 
				int chNum = msp.getConfigOptions().getSensorConfig();
				// Maps PSM sources to the ESIOUT numbers of the connected sensors in sorted order,
				// taking the name suffix after ESICH: ESICH2 gives ESI_PSM_SOURCE_IS_ESIOUT2.
				ArrayList<String> selectedChan = new AutoConnect().getConnectedLCSensor();
				Collections.sort(selectedChan);
				switch (chNum) {
					// With one channel, S2 still needs a source. If ESICH0 is connected the pair
					// is ESIOUT0 and ESIOUT1; otherwise S1 is the connected sensor and S2 is
					// ESIOUT0, so only ESICH2 connected gives ESIOUT2 and ESIOUT0.
					case 1:
						if(selectedChan.contains("ESICH0")){
							
							oStream.write(
							"\tESI_psmSourceSelect(PSM_S1_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT0);\n"+
							"\tESI_psmSourceSelect(PSM_S2_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT1);\n");
						}else{
						
							oStream.write(
							"\tESI_psmSourceSelect(PSM_S1_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(0).replace("ESICH","")+");\n"+
							"\tESI_psmSourceSelect(PSM_S2_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT0);\n");
						}
						break;
					// The list must hold at least as many sensors as the channel count. A shorter
					// list makes get throw IndexOutOfBoundsException, which the IOException
					// handler does not catch, so it propagates out of processFile and export.
					case 2:
						oStream.write(
							"\tESI_psmSourceSelect(PSM_S1_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(0).replace("ESICH","")+");\n"+
							"\tESI_psmSourceSelect(PSM_S2_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(1).replace("ESICH","")+");\n");
						break;
					case 3:
						oStream.write(
							"\tESI_psmSourceSelect(PSM_S1_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(0).replace("ESICH","")+");\n"+
							"\tESI_psmSourceSelect(PSM_S2_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(1).replace("ESICH","")+");\n"+
							"\tESI_psmSourceSelect(PSM_S3_SOURCE, ESI_PSM_SOURCE_IS_ESIOUT"+selectedChan.get(2).replace("ESICH","")+");\n");
						break;
					default:
						break;
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	// Actions performed once the initial calibration is done
	class FMCG_CONF_C_INIT_CAL_DONE implements Callback{
		/**
		 * Each action after the initial calibration has its own option: a TARGET_COMM_sendTSMData
		 * call, 8888 on the LCD, and driving the rotation LED pin low.
		 */
		public void execute (){
			try{
				if(msp.getConfigOptions().isTargetComm())
					oStream.write("\tTARGET_COMM_sendTSMData();\n");
				if(msp.getConfigOptions().isOutputLCD())
					oStream.write(
						"\t// Display \"8888\" on LCD to indicate TSM autocalibration and Noise level\n"+
						"\t// were found.\n"+
						"\tlcd_display_num(8888,1);\n");
				if(msp.getConfigOptions().isTogleRotationLED())
					oStream.write("\tGPIO_setOutputLowOnPin(ROTATION_LED_PORT, ROTATION_LED_PIN);\n");

				oStream.newLine(); 
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

        class FMCG_CONF_C_COMM_CAL_DONE implements Callback{
                public void execute (){
                        try{
				// The DAC data call is written only with target communication, while the blank
				// line is written either way.
				if(msp.getConfigOptions().isTargetComm())
					oStream.write("\tTARGET_COMM_sendDACData();\n");
				oStream.newLine();
                        }
                        catch (IOException ioe){
                                StaticInfo.debug(ioe.getMessage(),0);
                        }
                }
        }

	class FMCG_CONF_C_GCOMM_FLAGS_CONFIG implements Callback{
		public void execute(){
			try{
				// Clears START_CONFIG_ESI_MODULE and sets COMM_CAL_DONE in gCommFlags, which
				// EXTERN_DEF declares under the same option.
				if(msp.getConfigOptions().isTargetComm()) {
					oStream.newLine();
					oStream.write("\tgCommFlags &= ~START_CONFIG_ESI_MODULE;\n"+
						      "\tgCommFlags |= COMM_CAL_DONE;\n");
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}

		}
	}

	class FMCG_CONF_C_SAMPLING_FREQ_CONFIG implements Callback{
		public void execute (){
			try{
				// The divider from the options is appended to the macro name as text: a value of
				// 66 produces ESI_TSM_START_TRIGGER_DIV_66, so it must match a suffix the ESI
				// driver library defines.
				oStream.write(
						"\tgTSMSettings.startTriggerAclkDivider = ESI_TSM_START_TRIGGER_DIV_"+msp.getConfigOptions().getAclkDivider()+";\n");
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_AFE2_RECALIBRATION implements Callback{
		public void execute (){
			try{
				// The generated start-up marks an initial recalibration, enables the Q6 interrupt
				// and the ESI, sleeps until woken, runs ReCalScanIF and disables the ESI. The flag
				// is cleared last because ReCalScanIF picks its initial-mode branches from it.
				if(msp.getConfigOptions().isAfe2AutoCal()){
					oStream.write(
							"\t// indication for a call from InitScanIF\n"+
							"\tgRecalFlag |= INITIAL_AFE2_RECALIBRATION;\n"+
							"\n"+
							"\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_Q6_BIT_SET);\n"+
							"\tESI_enableInterrupt(ESI_INTERRUPT_Q6_BIT_SET);\n"+
							"\tESI_enable();\n"+
							"\n"+
							"\t// wait for the ESISTOP flag\n"+
							"\t__bis_SR_register(LPM3_bits+GIE);\n"+
							"\n"+
							"\t ReCalScanIF();\n"+
							"\n"+
							"\t ESI_disable();\n"+
							"\t // clear recalibration flag set by InitScanIf.\n"+
							"\t gRecalFlag &= ~INITIAL_AFE2_RECALIBRATION;\n");
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}

		}

	}

	class FMCG_CONF_C_INTERRUPTS implements Callback{
		public void execute (){
			try{
				// For each enabled ISR option the generated code clears the interrupt flag before
				// enabling the interrupt. It then registers the handler under the number in its
				// comment: 7 clockwise, 4 counter-clockwise, 3 bidirectional, 6 errors, 5
				// rotation.
				if(msp.getConfigOptions().isIsrClockwise()){
					oStream.newLine();
					oStream.write("\t// Enable INT7 (increment on CNT0)");
					oStream.newLine();
					oStream.write("\tESI_setIFG7Source(ESI_IFG7_SOURCE_EVERY_COUNT_OF_CNT0);");
					oStream.newLine();
					oStream.write("\tESI_clearInterruptFlag (ESI_INTERRUPT_FLAG_ESICNT0_COUNT_INTERVAL);");
					oStream.newLine();
					oStream.write("\tESI_enableInterrupt(ESI_INTERRUPT_ESICNT0_COUNT_INTERVAL);");
					oStream.newLine();
					oStream.write("\tesiRegINTCallback(7, &handleIncrementCount);");
					oStream.newLine();
					oStream.newLine();
				}
				if(msp.getConfigOptions().isIsrCounterClockwise()){
					oStream.newLine();
					oStream.write("\t// Enable INT4 (increment on CNT2)");
					oStream.newLine();
					oStream.write("\tESI_setIFG4Source(ESI_IFG4_SOURCE_EVERY_COUNT_OF_CNT2);");
					oStream.newLine();
					oStream.write("\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_ESICNT2);");
					oStream.newLine();
					oStream.write("\tESI_enableInterrupt(ESI_INTERRUPT_FLAG_ESICNT2);");
					oStream.newLine();
					oStream.write("\tesiRegINTCallback(4, &handleDecrementCount);");
					oStream.newLine();
					oStream.newLine();
				}
				if(msp.getConfigOptions().isIsrBidirectional()){
					oStream.newLine();
					oStream.write("\t// Enable INT3 (increment/decrement on CNT1)");
					oStream.newLine();
					oStream.write("\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_ESICNT1);");
					oStream.newLine();
					oStream.write("\tESI_enableInterrupt(ESI_INTERRUPT_ESICNT1);");
					oStream.newLine();
					oStream.write("\tesiRegINTCallback(3, &handleBidirectionalCount);");
					oStream.newLine();
					oStream.newLine();
				}
				if(msp.getConfigOptions().isIsrErrors()){
					oStream.newLine();
					oStream.write("\t// Enable INT6 (detects Q7 was set)");
					oStream.newLine();
					oStream.write("\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_Q7_BIT_SET);");
					oStream.newLine();
					oStream.write("\tESI_enableInterrupt(ESI_INTERRUPT_Q7_BIT_SET);");
					oStream.newLine();
					oStream.write("\tesiRegINTCallback(6, &handleErrorDetection);");
					oStream.newLine();
					oStream.newLine();
				}
				if(msp.getConfigOptions().isIsrRotationDetect()){
					oStream.newLine();
					oStream.write("\t// Enable INT5 (detects Q6 was set)");
					oStream.newLine();
					oStream.write("\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_Q6_BIT_SET);");
					oStream.newLine();
					oStream.write("\tESI_enableInterrupt(ESI_INTERRUPT_Q6_BIT_SET);");
					oStream.newLine();
					oStream.write("\tesiRegINTCallback(5, &handleRotationDetection);");
					oStream.newLine();
					oStream.newLine();
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}


		}
	}

	class FMCG_CONF_C_INC implements Callback{
		public void execute (){
			try{
				// The body of handleIncrementCount only shows ESI counter 1 on the LCD when the
				// LCD option is on, and is empty otherwise.
				if(msp.getConfigOptions().isIsrClockwise()){
					oStream.newLine();
					oStream.write("//*****************************************************************************\n");
					oStream.write("//\n");
					oStream.write("//! \\brief Configures handles Increments in count\n");
					oStream.write("//!\n");
					oStream.write("//! This function is automatically generated.\n");
					oStream.write("//!\n");
					oStream.write("//! \\return None\n");
					oStream.write("//\n");
					oStream.write("//*****************************************************************************\n");
					oStream.newLine();
					oStream.write("void handleIncrementCount(void)\n");
					oStream.write("{\n");
					oStream.write("\t\n");
					if(msp.getConfigOptions().isOutputLCD()){
					oStream.write("\tlcd_display_num(ESI_getCounter1(),0);\n");
					}
					oStream.write("}\n");
					oStream.newLine();
					oStream.newLine();
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}

		}
	}

	class FMCG_CONF_C_DEC implements Callback{
		public void execute (){
			try{
				// Same shape as the increment handler, including the counter 1 display, but under
				// the counter-clockwise option.
				if(msp.getConfigOptions().isIsrCounterClockwise()){
					oStream.newLine();
					oStream.write("//*****************************************************************************\n");
					oStream.write("//\n");
					oStream.write("//! \\brief Configures handles Decrements in count\n");
					oStream.write("//!\n");
					oStream.write("//! This function is automatically generated.\n");
					oStream.write("//!\n");
					oStream.write("//! \\return None\n");
					oStream.write("//\n");
					oStream.write("//*****************************************************************************\n");
					oStream.newLine();
					oStream.write("void handleDecrementCount(void)\n");
					oStream.write("{\n");
					oStream.write("\t\n");
					if(msp.getConfigOptions().isOutputLCD()){
					oStream.write("\tlcd_display_num(ESI_getCounter1(),0);\n");
					}
					oStream.write("}\n");
					oStream.newLine();
					oStream.newLine();
				}	
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}

		}
	}

	class FMCG_CONF_C_BIDIR implements Callback{
		public void execute (){
			try{
				if(msp.getConfigOptions().isIsrBidirectional()){
					oStream.newLine();
					oStream.write("//*****************************************************************************\n");
					oStream.write("//\n");
					oStream.write("//! \\brief Configures handles Bidirectional count\n");
					oStream.write("//!\n");
					oStream.write("//! This function is automatically generated.\n");
					oStream.write("//!\n");
					oStream.write("//! \\return None\n");
					oStream.write("//\n");
					oStream.write("//*****************************************************************************\n");
					oStream.newLine();
					oStream.write("void handleBidirectionalCount(void){\n");
					// The bidirectional handler clears the Q6 interrupt flag and, with the
					// rotation LED option, toggles the LED.
					oStream.write("\tESI_clearInterrupt(ESI_INTERRUPT_FLAG_Q6_BIT_SET);\n");
						if (msp.getConfigOptions().isTogleRotationLED())
						{
						oStream.write("\tGPIO_toggleOutputOnPin(ROTATION_LED_PORT, ROTATION_LED_PIN);\n");
						}
						oStream.write("}\n");
						oStream.newLine();
						oStream.newLine();
				}	
			}	
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_ERROR implements Callback{
                public void execute (){
                        try{
                                // The error handler gets an empty body whenever the error option
                                // is on, so the callback that INTERRUPTS registers has a
                                // definition.
                                if(msp.getConfigOptions().isIsrErrors()){
                                        oStream.newLine();
                                        oStream.write("//*****************************************************************************\n");
                                        oStream.write("//\n");
                                        oStream.write("//! \\brief Configures handles Rotational detection\n");
                                        oStream.write("//!\n");
                                        oStream.write("//! This function is automatically generated.\n");
                                        oStream.write("//!\n");
                                        oStream.write("//! \\return None\n");
                                        oStream.write("//\n");
                                        oStream.write("//*****************************************************************************\n");
					oStream.newLine();

                                        oStream.write("void handleErrorDetection(void)\n");
                                        oStream.write("{\n");
                                        oStream.write("\t\n");
                                        oStream.write("}\n");
                                        oStream.newLine();
                                        oStream.newLine();
                                }
                        }
                        catch (IOException ioe){
                                StaticInfo.debug(ioe.getMessage(),0);
                        }

                }
        }

	class FMCG_CONF_C_ROTATION implements Callback{
		public void execute (){
			try{
				if(msp.getConfigOptions().isIsrRotationDetect()){
					oStream.newLine();
					oStream.write("//*****************************************************************************\n");
					oStream.write("//\n");
					oStream.write("//! \\brief Handles Rotation Detections \n");
					oStream.write("//!\n");
					oStream.write("//! This function is automatically generated.\n");
					oStream.write("//!\n");
					oStream.write("//! \\return None\n");
					oStream.write("//\n");
					oStream.write("//*****************************************************************************\n");
					oStream.newLine();
					oStream.write("void handleRotationDetection(void)\n");
					oStream.write("{\n");
					oStream.write("\t\n");
					// With AFE2 auto-calibration the handler first clears the recalibration timer
					// during periodic recalibration, the same block STOP_INTERRUPT writes.
					if(msp.getConfigOptions().isAfe2AutoCal())
					oStream.write(
							"\t\t\t// Reset Timer to prevent abnormal time out.\n"+
							"\t\t\tif(gRecalFlag&PERIODIC_AFE2_RECALIBRATION){\n"+
							"\t\t\t\tTimer_A_clear(TIMER_RECALIBRATION_SELECTION);\n"+
							"\t\t\t\tTimer_A_clearCaptureCompareInterrupt(TIMER_RECALIBRATION_SELECTION,\n"+
							"\t\t\t\tTIMER_A_CAPTURECOMPARE_REGISTER_0);\n"+
							"\t\t\t}\n"
							);
					oStream.write("\t\t\t// Check for completion of Calibration of DAC\n");
					oStream.write("\t\t\t// If yes, LCD is to display the rotation number\n");
					// Everything below sits inside the DAC_CALIBRATION_COMPLETE check, so nothing
					// is displayed or toggled before calibration completes. The two closing braces
					// at the end close this if and then the function.
					oStream.write("\t\t\tif(gESIStatusFlag & DAC_CALIBRATION_COMPLETE){\n");
							
					if(msp.getConfigOptions().isOutputLCD()){
					oStream.write("\t\t\t\tgRotationalCounter = ESI_getCounter1();\n");
					oStream.write("\n");
					oStream.write("\t\t\t\tif (gRotationalCounter < 0){");
					
					// The LCD shows the magnitude of counter 1 divided by 2, 4 or 6 for one, two
					// or three channels. With two channels a counter of -9 becomes -1*-9/4, which
					// C integer division makes 2.
					int chNum = msp.getConfigOptions().getSensorConfig();
					switch(chNum){
						case 1:
							oStream.write(
							"\tgRotationalCounter = -1*gRotationalCounter /2;\n"+
							"\t\t\t}else{\n"+
							"\t\t\t\tgRotationalCounter = gRotationalCounter / 2;\n"+
							"\t\t\t}\n");
									break; 
						case 2:
							oStream.write(
							"\tgRotationalCounter = -1*gRotationalCounter /4;\n"+
							"\t\t\t\t}else{\n"+
							"\t\t\t\t\tgRotationalCounter = gRotationalCounter / 4;\n"+
							"\t\t\t\t}\n");
									break;
						case 3:
							oStream.write(
							"\t\tgRotationalCounter = -1*gRotationalCounter /6;\n"+
							"\t\t\t\t}else{\n"+
							"\t\t\t\t\tgRotationalCounter = gRotationalCounter / 6;\n"+
							"\t\t\t\t}\n");
									break;
						default:
									break;

					}
					oStream.write("\tlcd_display_num(gRotationalCounter,1);\n");
					}
					if(msp.getConfigOptions().isTogleRotationLED()){
					oStream.write("\tGPIO_toggleOutputOnPin(ROTATION_LED_PORT, ROTATION_LED_PIN);\n");
					}	
					oStream.write("}\n");
					oStream.write("}\n");
					oStream.newLine();
					oStream.newLine();
				}
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}
	

	class FMCG_ESICAL_H_CHANNEL_CONFIG implements Callback{
		public void execute (){
			try{
				// Maps logical channel slots 0 to 2 onto the physical sensors in sorted name order
				// and writes the #defines that the rest of the generated code uses.
				AutoConnect auto = new AutoConnect(); 
				
				ArrayList<String> connectedChan = auto.getConnectedLCSensor();

				Collections.sort(connectedChan);

				int i = 0;
				for(i = 0; i<connectedChan.size(); i++){
					// The physical number is the name after ESICH. A remainder that is not an
					// integer makes parseInt throw NumberFormatException, which is not caught
					// here.
					int channelNumber = Integer.parseInt(connectedChan.get(i).replace("ESICH",""));
					int upperReg = 0, lowerReg = 0;
	
					oStream.write("#define CHANNEL_"+ i +"_SELECTION\t\t\t\t\t\t\t"+channelNumber+"\n");
					oStream.write("#define CHANNEL_"+ i +"_PPU_SELECT\t\t\t\t\t\tESI_AFE1_CHANNEL"+channelNumber+"_SELECT\n");
							// Physical channel n uses register pair 2n and 2n+1 for both DAC1 and
							// DAC2, and numbers outside 0 to 3 keep 0 for both. For example,
							// ESICH1 and ESICH3 make slot 0 channel 1 with registers 2 and 3, and
							// slot 1 channel 3 with registers 6 and 7.
							switch(channelNumber){
								case 0: 
									upperReg = 0;
									lowerReg = 1;
									break;
								case 1:
									upperReg = 2;
									lowerReg = 3;
									break;
								case 2: 
									upperReg = 4;
									lowerReg = 5;
									break; 
								case 3: 
									upperReg = 6;
									lowerReg = 7;
									break; 
							}
					oStream.write("#define CHANNEL_"+ i +"_DAC1_UPPER_REGISTER\t\t\t\tESI_DAC1_REG" + upperReg + "\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC1_LOWER_REGISTER\t\t\t\tESI_DAC1_REG" + lowerReg + "\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC2_UPPER_REGISTER\t\t\t\tESI_DAC2_REG" + upperReg + "\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC2_LOWER_REGISTER\t\t\t\tESI_DAC2_REG" + lowerReg + "\n");
				}
				// i carries on from the first loop, so slots without a sensor up to slot 2 get
				// zero-valued defines and also a PPU source define. The search function's
				// CHANNEL_2_* references then still resolve, and with three or more sensors this
				// loop does nothing.
				for(; i<3; i++){
					oStream.write("#define CHANNEL_"+ i +"_SELECTION\t\t\t\t\t\t\t0\n");
					oStream.write("#define PPU" + i + "_SOURCE\t\t\t\t\t\t\t\t\t0\n");	
					oStream.write("#define CHANNEL_"+ i +"_PPU_SELECT\t\t\t\t\t\t0\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC1_UPPER_REGISTER\t\t\t\t0\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC1_LOWER_REGISTER\t\t\t\t0\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC2_UPPER_REGISTER\t\t\t\t0\n");
					oStream.write("#define CHANNEL_"+ i +"_DAC2_LOWER_REGISTER\t\t\t\t0\n");
				}
				oStream.newLine();
			}
			catch (IOException ioe){
				StaticInfo.debug(ioe.getMessage(),0);
			}
		}
	}

	class FMCG_CONF_C_INCLUDES implements Callback{
		public void execute (){
			// The try block sits inside the LCD check, so without that option the token writes
			// nothing.
			if (msp.getConfigOptions().isOutputLCD()) {
				try{
					oStream.newLine();
					oStream.write("#include \"../LCD.h\"");
					oStream.newLine();
					oStream.newLine();
				}
				catch (IOException ioe){
					StaticInfo.debug(ioe.getMessage(),0);
				}
			}
		}
	}



	/*********************************************************************************************
	 *********************************************************************************************
	 ******************************* Static and local helper functions ***************************
	 *********************************************************************************************
	 *********************************************************************************************/

	/**
	 * copyTemplateSource Copies the template source files
	 *
	 * @param source - Source directory file path
	 * @param target - Target directory to copy to.
	 */
	private boolean copyTemplateSource(File source, File target) {
		// A template folder that does not exist is only logged at debug level and still returns
		// true, so export goes on with whatever the output folder holds.
		if (! source.exists()) {
			StaticInfo.debug("Directory does not exist: " + source.getAbsolutePath());
		} else {
			try {
				// An IOException is reported as an error with its stack trace, and the method
				// returns false.
				Directory.copy(source, target);
			} catch (IOException exc) {
				StaticInfo.error("Could not copy: " + source.getAbsolutePath());
				exc.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * processFile Rewrites a template file, replacing its tokens with generated content
	 *
	 * @param file - Reference to the specific file
	 */
	private boolean processFile(File file){

		// Output goes to a sibling file named with _new appended, which replaces the template only
		// after it is fully written. A failure while reading or writing therefore leaves the
		// template file as it was.
		StaticInfo.debug("Processing: " + file.getAbsolutePath(), 0);
		try{
			FileWriter fWriter = new FileWriter(file.getAbsoluteFile()+"_new");

			// This assignment gives every callback its target; the field keeps pointing at this
			// file's closed writer after processing ends.
			oStream = new BufferedWriter(fWriter);

			DataInputStream iStream = new DataInputStream(new FileInputStream(file.getAbsolutePath()));
			BufferedReader template = new BufferedReader(new InputStreamReader(iStream));

			String line = null;
			while ((line = template.readLine()) != null) {
				// The key is the first whitespace-separated word of the trimmed line, upper-cased,
				// so "  <fmcg_date> extra" yields <FMCG_DATE>. The rest of a token line is never
				// written, and an empty line gives an empty key and is copied through.
				String key = line.trim().split("\\s+")[0].toUpperCase();

				// A line whose first word is a token is replaced entirely by the callback's
				// output, and an unknown token is logged and produces nothing.
				if (key.startsWith("<FMCG")) {
					Callback cb = callbacks.get(key);
					if (cb != null) {
						cb.execute();
					} else {
						StaticInfo.debug("   ERROR: Unrecognized token '" + key + "'", 0);
					}
				} else if (! key.startsWith("//FMCG")) {
					oStream.write(line);
					oStream.newLine();
				}
			}

			// Closing iStream closes the FileInputStream under the reader chain, and closing
			// oStream flushes the buffered output before the rename below.
			iStream.close();
			oStream.close();
		}
		catch (IOException ioe) {
			StaticInfo.debug(ioe.getMessage(),0);
			// On failure the partial _new file is removed, and false makes export report this
			// file.
			new File(file.getAbsoluteFile()+"_new").delete();
			return false;
		}
		try {
			// The template file is deleted before renameTo, since File.renameTo onto an existing
			// file fails on some platforms. If the delete fails, the _new file stays beside it.
			if(file.delete()){

				File f2 = new File(file.getAbsoluteFile()+"_new");
				boolean success = f2.renameTo(file);
				if (!success) {
					StaticInfo.debug("Rename failed" + f2.getAbsolutePath(), 0);
				}
				}
			else{
				StaticInfo.debug("Delete failed" + file.getAbsolutePath(), 0);
			}
		}
		catch (Exception ioe){
			StaticInfo.debug(ioe.getMessage(),0);
		}

		// Returns true even when the delete or the rename failed; those cases are only logged.
		return true;
	}
}
