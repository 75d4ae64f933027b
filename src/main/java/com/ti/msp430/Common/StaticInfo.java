package com.ti.msp430.Common;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
* Program-wide information: command line arguments, version, log file and message dialogs
***************************************************************************************************************/
public class StaticInfo {

	private static String[] args = new String[0];
	private static String version = "";
	private static String copyrightDates = "";
	private static PrintWriter log;
	private static final int DEBUG_LEVEL = 1;	// higher levels are not logged

	/**
	* Keep the command line arguments
	***************************************************************************************************************/
	public static void setArgs(String[] a) {
		args = (a == null) ? new String[0] : a;
	}

	/**
	* Prepare for a new run: no log file until initLogFile is called
	***************************************************************************************************************/
	public static void init() {
		if (log != null) {
			log.close();
			log = null;
		}
	}

	/**
	* Return "" when tag is not among the arguments, else the argument after it (or the tag itself)
	***************************************************************************************************************/
	public static String getTaggedValue(String tag) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(tag)) {
				if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					return args[i + 1];
				}
				return tag;
			}
		}
		return "";
	}

	public static boolean isBatch() {
		return !getTaggedValue("-batch").equals("");
	}

	/**
	* Append log lines to the given file (parent folders are made)
	***************************************************************************************************************/
	public static void initLogFile(String path) {
		init();
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try {
			log = new PrintWriter(new FileWriter(f, true), true);
		} catch (IOException e) {
			System.err.println("Cannot open log file " + path + ": " + e.getMessage());
		}
	}

	public static void setCopyrightDates(String dates) {
		copyrightDates = dates;
	}

	public static String getCopyrightDates() {
		return copyrightDates;
	}

	public static void setVersion(String v) {
		version = v;
	}

	public static String getVersion() {
		return version;
	}

	public static void debug(String msg) {
		debug(msg, 0);
	}

	/**
	* Write a log line; level 0 is always logged, levels above DEBUG_LEVEL are not
	***************************************************************************************************************/
	public static void debug(String msg, int level) {
		if (log != null && level <= DEBUG_LEVEL) {
			log.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + msg);
		}
	}

	public static void error(String msg) {
		error(null, msg);
	}

	public static void error(Component parent, String msg) {
		error(parent, msg, "Error");
	}

	public static void error(Component parent, String msg, String title) {
		message(parent, JOptionPane.ERROR_MESSAGE, msg, title);
	}

	public static void info(String msg) {
		info(null, msg);
	}

	public static void info(Component parent, String msg) {
		message(parent, JOptionPane.INFORMATION_MESSAGE, msg, "Information");
	}

	public static void warning(Component parent, String msg, String title) {
		message(parent, JOptionPane.WARNING_MESSAGE, msg, title);
	}

	/**
	* Show a message dialog; in batch mode log it and print it to System.err instead
	***************************************************************************************************************/
	public static void message(Component parent, int messageType, String msg, String title) {
		debug(title + ": " + msg, 0);
		if (isBatch()) {
			System.err.println(title + ": " + msg);
		} else {
			JOptionPane.showMessageDialog(parent, msg, title, messageType);
		}
	}
}
