package com.ti.msp430.Plotter.ptplot;

import java.util.StringTokenizer;

/**
* Splits a string at any of the delimiter characters; delimiters and empty tokens are not returned
* (e.g. "helvetica-ITALIC-10" at "-" gives helvetica, ITALIC, 10).
***************************************************************************************************************/
public class SuperTokenizer extends StringTokenizer {

	public SuperTokenizer(String str, String delimiters) {
		super(str, delimiters);
	}
}
