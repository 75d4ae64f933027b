/*
 * Holds copied beans for the clipboard as bytes. The constructor serializes the CompositeBean at
 * once, so later edits to the source beans do not alter what is pasted. getTransferData
 * deserializes a new object graph on each call, so pasting twice yields two independent sets of
 * beans.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.CompositeBean;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
* Clipboard contents: a serialized CompositeBean of copied beans; each read gives a fresh copy
***************************************************************************************************************/
public class TransferableModel implements Transferable {

	public static DataFlavor modelFlavor = new DataFlavor(CompositeBean.class, "Design Center beans");
	private byte data[];

	public TransferableModel(CompositeBean model) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Every object reachable from the model must be serializable, or writeObject throws and
		// the constructor fails with that IOException.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(model);
		out.close();
		data = bytes.toByteArray();
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {modelFlavor};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return modelFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded while reading is reported as an IOException, which the
			// interface's signature allows.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
