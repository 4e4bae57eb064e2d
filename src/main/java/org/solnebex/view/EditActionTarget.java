/*
 * Declares the edit operations a view offers: six can methods report whether cut, copy, paste,
 * delete, undo and redo are available, each paired with a handler taking the triggering
 * ActionEvent.
 */
package org.solnebex.view;

import java.awt.event.ActionEvent;

public interface EditActionTarget {
	public boolean canCut();
	public boolean canCopy();
	public boolean canPaste();
	public boolean canDelete();
	public boolean canUndo();
	public boolean canRedo();
	public void cutAction(ActionEvent e);
	public void copyAction(ActionEvent e);
	public void pasteAction(ActionEvent e);
	public void deleteAction(ActionEvent e);
	public void undoAction(ActionEvent e);
	public void redoAction(ActionEvent e);
}
