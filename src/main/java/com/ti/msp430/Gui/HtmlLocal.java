package com.ti.msp430.Gui;

import com.ti.msp430.Common.StaticInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Simple utilities for reading HTML files and changing relative URL/HREF's to local files
 */
public class HtmlLocal  {
	
	/**
	 * converts <img src="blah.png"> into 
	 * 				<img src="file:///d:/tools/blah.png"> 
	 * assuming imagePath = "d:/tools"; <a href="..."> links are converted the same way;
	 * absolute addresses such as "http://..." are left as they are
	 * @param html html text to convert
	 * @param imagePath directory of images
	 * @return html string with pathnames replaced
	 */
	static public String updateEmbeddedPaths(String html, String imagePath) {

		// look at image path, always make it absolute
		File absImagePath = new File(imagePath);
		// Nothing is rewritten unless the directory exists.
		if (absImagePath.exists() == true ) {
			String fixedPath = absImagePath.getAbsolutePath().replaceAll("\\\\", "/");
			String imgString = "<img src=\"file:///" + fixedPath + "/";
			String aString   = "<a href=\"file:///"   + fixedPath + "/";
			// The lookahead skips values that start with a scheme such as "http:" or "file:", so
			// links that are already converted stay as they are.
			html = html.replaceAll("<img\\s+src=\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", imgString);
			html = html.replaceAll("<a\\s+href=\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", aString);
		}
		return html;		
	}
	
	/**
	 * Reads the content of the body section of an html file
	 * @param aboutHtml - html file to read
	 * @return string with body content of html file, or null if the file does not exist
	 */
	static public String processFile(File aboutHtml) {

		if (aboutHtml.exists() == false) {
			StaticInfo.error(aboutHtml.getName() + " does not exist");
			return null;			
		}
		
	    BufferedReader in = null;
		String lineIn;
		String htmlReturn = "";
		try	{			
		    in = new BufferedReader(new FileReader(aboutHtml));
		    
		    // Skip to the beginning of the HTML body section
		    while ( (lineIn=in.readLine()) != null) {
		     // Text on the same line as <body> is dropped; with no <body> line at all the result
		     // is empty.
		     if(lineIn.contains("<body>")) break;
		    }

		    // now store everything up to the end of body section
		    while ( (lineIn=in.readLine()) != null) {
		        if(lineIn.contains("</body>")) break;
		        // Lines are joined without newlines.
		        htmlReturn += lineIn;
		    }
		} catch ( IOException ioe) {
			   ioe.printStackTrace();
		} finally {
		    try {
		        if (in !=null) {
		        	in.close();
		        }
		    } 
		    catch (IOException e) {
		  	   e.printStackTrace();
		    }
	 	}
		
		return htmlReturn;
						    
	} 
}
