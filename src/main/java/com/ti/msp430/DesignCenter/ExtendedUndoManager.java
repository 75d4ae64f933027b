package com.ti.msp430.DesignCenter;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
* Undo manager of a BeanBox; refreshes the Edit menu after each change
***************************************************************************************************************/
public class ExtendedUndoManager extends UndoManager {

	private static final long serialVersionUID = 1L;
	private UndoableEdit saveEdit;

	/**
	* Remember the edit at which the design was saved
	***************************************************************************************************************/
	public synchronized void markSaveEdit() {
		saveEdit = editToBeUndone();
	}

	public synchronized boolean addEdit(UndoableEdit edit) {
		boolean added = super.addEdit(edit);
		DesignCenter.updateUIItems();
		return added;
	}

	public synchronized void undo() {
		super.undo();
		DesignCenter.updateUIItems();
	}

	public synchronized void redo() {
		super.redo();
		DesignCenter.updateUIItems();
	}
}
