package com.ti.msp430.HelpBroker;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.HtmlLinkLabel;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
* Shows the HTML help pages of a help folder in one help window.
* The pages are <id>.html, the top page is index.html. The folder is looked up relative to the
* working folder first, then on the class path.
***************************************************************************************************************/
public class HelpBroker {

	private URL index;			// index.html of the help folder, null when not found
	private JFrame frame;
	private JEditorPane pane;

	public HelpBroker(String helpUrl) {
		File folder = new File(helpUrl);
		try {
			if (folder.isDirectory()) {
				index = new File(folder, "index.html").toURI().toURL();
			} else {
				index = HelpBroker.class.getClassLoader().getResource(helpUrl.replaceAll("/$", "") + "/index.html");
			}
		} catch (MalformedURLException e) {
			StaticInfo.debug("Help folder not found: " + helpUrl);
		}
	}

	/**
	* Show the top page
	***************************************************************************************************************/
	public void setTopId() {
		try {
			show(index);
		} catch (IOException e) {
			StaticInfo.error("Help page not found: " + index);
		}
	}

	/**
	* Show page <id>.html, the top page when there is none
	***************************************************************************************************************/
	public void setCurrentId(String id) {
		try {
			URL page = new URL(index, id + ".html");
			page.openStream().close(); // fails when there is no such page
			show(page);
		} catch (IOException e) {
			setTopId();
		}
	}

	/**
	* Return an underlined label that shows the page of id when clicked
	***************************************************************************************************************/
	public HtmlLinkLabel getHtmlLinkLabel(String id, String text) {
		return new HtmlLinkLabel(this, id, text);
	}

	private void show(URL page) throws IOException {
		if (frame == null) {
			pane = new JEditorPane();
			pane.setEditable(false);
			pane.addHyperlinkListener(e -> {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						pane.setPage(e.getURL());
					} catch (IOException ex) {
						StaticInfo.error("Help page not found: " + e.getURL());
					}
				}
			});
			frame = new JFrame("Help");
			frame.getContentPane().add(new JScrollPane(pane));
			frame.setSize(600, 500);
		}
		pane.setPage(page);
		frame.setVisible(true);
		frame.toFront();
	}
}
