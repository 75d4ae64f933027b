package com.ti.msp430.BaseBeans;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 *     COMMENT BLOCK
 */
public class Comment extends BaseBean
{
	private static final long serialVersionUID = 8530718077878417590L;
	private String commentString = "";

	static transient Pattern headPattern;

	static {
		// Strip off added "<head>" elements in the user text
		headPattern = Pattern.compile("<head>.*</head>", 
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}


	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		updateIcon();
	}

	protected String[] getInputNames() { return new String[0]; }
	protected int[] getInputTypes() { return new int[0]; }
	protected String[] getOutputNames() { return new String[0]; }
	protected int[] getOutputTypes() { return new int[0]; }

	public void inputChanged(int index, TestEvent event) {
		// Not used in this case
	}

	public void setCommentString(String commentString_) {
		commentString = commentString_;
		updateIcon();
		guiEventNotify(GUIEvent.SIZE_CHANGED);
	}

	public String getCommentString() {
		return commentString;
	}

	private String pairTags(String input){
		StringBuilder output= new StringBuilder();
		StringTokenizer tokenizer= new StringTokenizer(input,"<>",true);
		String currentToken;
		String openTag="";
		int searchState=0; //0 is inside pairing or outside any tags, 1 is inside tag

		while (tokenizer.hasMoreTokens()) {
			currentToken = tokenizer.nextToken();
			if (searchState==0){
				if (currentToken.equals("<")) {
					searchState = 1;
				}
				else if (!currentToken.equals(">")) //not pairing yet, if we're closing an open tag, then we don't want to append this tag
					output.append(currentToken);
			}
			else { //we're in tag
				if (currentToken.equals(">")) {
					searchState = 0;
					output.append("<"+openTag+">");
				}
				//if there are two "<" then there was an error, so just ignore the first one
				else if (!currentToken.equals("<")) {
					openTag=currentToken;
				}
			}
		}

		return output.toString(); //output will not necessarily contain all contents of input if tags are not correctly opened/closed
	}

	/**
	 * Show the comment text in a label at design time.
	 */
	public void updateIcon() {
		if (!Beans.isDesignTime()) return;
		if (beanIcon == null) {
			beanIcon = new JLabel();
			JLabel label = (JLabel)beanIcon;
			label.setBorder(new EmptyBorder(1,3,1,3));
			label.setOpaque(true);
		}
		if (commentString == null)  commentString = "";
		if (commentString.length() == 0) {
			((JLabel)beanIcon).setText("Comment");
		} else {
			if (commentString.toLowerCase().startsWith("<html>")) {
				// HTML test string.
				String newMsg = pairTags(commentString);
				// Strip off added <head> elements in user text
				Matcher m = headPattern.matcher(newMsg);
				newMsg = m.replaceAll("");
				((JLabel)beanIcon).setText(newMsg);
			} else {
				String newMsg = filterTags(commentString);
				newMsg = "<html><p>"+newMsg+"</p>";
				((JLabel)beanIcon).setText(newMsg);
			}
		}
	}
}
