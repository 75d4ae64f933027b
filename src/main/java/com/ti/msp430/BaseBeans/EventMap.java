package com.ti.msp430.BaseBeans;


import java.io.Serializable;

/**
 * Maps each (source object, output index) pair to a list of method indexes. The three arrays are
 * parallel: position i in sources, outputList and methodList describes one pair. Sources are
 * matched by identity. Each add or remove replaces an array with a copy that is one longer or
 * shorter, so lookups are linear and entries keep their insertion order. An entry is dropped once
 * its method list is empty.
 */
class EventMap implements Serializable {
	private static final long serialVersionUID = -8680924753575253501L;
	Object[] sources = new Object[0];
	int[] outputList = new int[0];
	int[][] methodList = new int[0][0];


	void printDebug() {
		System.out.println("------ Event map -------");
		for (int i=0; i<sources.length; i++) {
			// Assumes each source is a BaseBean; any other object makes this cast fail.
			System.out.print(i + " Source:"+((BaseBean)sources[i]).getName()+" Output:"+outputList[i]+" Methods:");
			for (int j=0; j<methodList[i].length; j++) {
				System.out.print(" ("+ methodList[i][j]+")");
			} //for
			System.out.println("");
		} //for
	} //method

	/**
	 * Returns -1 when the pair has no entry.
	 */
	private int findIndex(Object source, int output) {
		for (int i=0; i<sources.length; i++) {
			if (source == sources[i] && output == outputList[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns false, leaving the map unchanged, if the method is already listed for the pair.
	 * Example: from empty, addEvent(a,0,5) gives [[5]], addEvent(a,0,7) gives [[5,7]], and
	 * addEvent(a,1,5) appends a second entry.
	 */
	public boolean addEvent(Object source, int output, int method) {

		int i = findIndex(source, output);
		if (i != -1) {
			for (int j = 0; j < methodList[i].length; j++) {
				if (methodList[i][j] == method) return false;	// already exists
			}
			int[] temp = new int[methodList[i].length + 1];
			System.arraycopy(methodList[i], 0, temp, 0, methodList[i].length);
			temp[temp.length-1] = method;
			methodList[i] = temp;
		} else {
			Object[] temps = new Object[sources.length+1];
			System.arraycopy(sources, 0, temps, 0, sources.length);
			temps[temps.length-1] = source;
			sources = temps;

			int[] tempi = new int[outputList.length+1];
			System.arraycopy(outputList, 0, tempi, 0, outputList.length);
			tempi[tempi.length-1] = output;
			outputList = tempi;

			// Only the new last row is allocated with one slot; the earlier rows are carried over
			// as the same array references.
			int[][] tempii = new int[methodList.length+1][1];
			System.arraycopy(methodList, 0, tempii, 0, methodList.length);
			tempii[tempii.length-1][0] = method;
			methodList = tempii;
		}

		return true;
	}


	public void removeEvent(Object source, int output, int method) {
			int i = findIndex(source, output);
			if (i == -1) return;
			int s = 0;
			// The loop has an empty body; it leaves s at the index of the method, or at the list
			// length when the method is absent.
			for (s=0; s<methodList[i].length && methodList[i][s]!=method; s++);
			if (s<methodList[i].length) {
				int[] temp2 = new int[methodList[i].length - 1];
				System.arraycopy(methodList[i], 0, temp2, 0, s);
				// Example: removing 7 from [5,7,9] gives s=1, copies [5], then copies [9], giving
				// [5,9].
				System.arraycopy(methodList[i], s + 1, temp2, s, temp2.length-s);
				methodList[i] = temp2;
			}
			if (methodList[i].length == 0) { // no more methods on this output
				// The pair's slot is cut out of all three arrays at the same index, so they stay
				// aligned.
				Object[] temps = new Object[sources.length-1];
				System.arraycopy(sources, 0, temps, 0, i);
				System.arraycopy(sources, i+1, temps, i, temps.length-i);
				sources = temps;

				int[] tempi = new int[outputList.length-1];
				System.arraycopy(outputList, 0, tempi, 0, i);
				System.arraycopy(outputList, i+1, tempi, i, tempi.length-i);
				outputList = tempi;

				int[][]tempii = new int[methodList.length-1][0];
				System.arraycopy(methodList, 0, tempii, 0, i);
				System.arraycopy(methodList, i+1, tempii, i, tempii.length-i);
				methodList = tempii;
			}
	} //method



	public boolean findSource(Object obj){
		for (int i=0;i<sources.length;i++){
			if(sources[i]==obj) return true;
		}
		return false;
	}

	/**
	 * Returns the map's own array, so changes to it change the map; returns null when the pair is
	 * unknown.
	 */
	public int[] getMethods(Object source, int output) {
		for (int i=0; i<sources.length; i++)
			if (sources[i] == source && outputList[i]==output) return methodList[i];
		return null;
	}

	// Replaces an input index with a new one in all method lists
	public void updateInputIndex(int curIndex, int newIndex) {
		// Every occurrence is rewritten without a duplicate check, so a list that already holds
		// newIndex ends up with it twice.
		for (int i = 0; i < methodList.length; i++)
			for (int j = 0; j < methodList[i].length; j++)
				if(methodList[i][j] == curIndex)
					methodList[i][j] = newIndex;

	}

} //class
