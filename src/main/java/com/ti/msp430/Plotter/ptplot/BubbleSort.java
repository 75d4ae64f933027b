/*
 * Sorts a string array in place and returns that same array object.
 */
package com.ti.msp430.Plotter.ptplot;

import java.util.Arrays;

public class BubbleSort {
    public static String[] sortArray(String data[]) {
	Arrays.sort(data);
	return data;

    }
}
