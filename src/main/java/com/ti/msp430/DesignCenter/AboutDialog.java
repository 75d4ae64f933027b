package com.ti.msp430.DesignCenter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.HtmlLocal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Help > About: image, version, copyright and the body of about.html from the help folder
***************************************************************************************************************/
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private Image image;

	public AboutDialog(JFrame owner, String title, Image image, boolean modal) {
		super(owner, title, modal);
		this.image = image;
	}

	/**
	* Build the dialog contents
	***************************************************************************************************************/
	public void init() {
		JPanel top = new JPanel(new BorderLayout());
		top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		top.add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
		// Zero rows gives one column with a row for each label added.
		JPanel info = new JPanel(new GridLayout(0, 1));
		info.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		info.add(new JLabel("Version " + StaticInfo.getVersion()));
		info.add(new JLabel("Copyright " + StaticInfo.getCopyrightDates()));
		top.add(info, BorderLayout.CENTER);

		JEditorPane text = new JEditorPane("text/html",
				HtmlLocal.updateEmbeddedPaths(HtmlLocal.processFile(aboutFile()), DesignCenter.HELP_URL));
		text.setEditable(false);
		// With the caret at the start, the scroll pane opens at the top of the text.
		text.setCaretPosition(0);

		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	* about.html in the help folder; a help folder on the class path is copied out to a temporary file
	***************************************************************************************************************/
	private File aboutFile() {
		File f = new File(DesignCenter.HELP_URL, "about.html");
		// The disk path is relative to the working folder; the class path is tried only when it is
		// missing there.
		if (!f.exists()) {
			try (InputStream in = AboutDialog.class.getClassLoader().getResourceAsStream(DesignCenter.HELP_URL + "/about.html")) {
				// When the resource is missing too, f stays the nonexistent disk file and is
				// returned unchanged.
				if (in != null) {
					f = File.createTempFile("about", ".html");
					// The temporary copy is removed when the JVM exits.
					f.deleteOnExit();
					Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				// After this error f is still returned, and init goes on building the dialog with
				// it.
				StaticInfo.error("Cannot read about.html: " + e.getMessage());
			}
		}
		return f;
	}
}
