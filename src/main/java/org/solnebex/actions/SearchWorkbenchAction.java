/*
 * Opens document search for the selected editor, or workbench-wide search when no editor is
 * selected or the workbench scope is forced.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.SearchDocument;
import org.solnebex.view.SearchWorkbench;
import org.solnebex.view.editors.AbstractEditor;

public class SearchWorkbenchAction extends WwbAction {
	private boolean forceScopeWorkbench = false;
	
	public void setForceScopeWorkbench (boolean force) {
		forceScopeWorkbench = force;
	}
	
	public void actionPerformed (ActionEvent e) {
		// Without an open workbench there is nothing to search, so the action does nothing.
		if (!window.hasWorkbench())
			return;
		
		AbstractEditor editor = window.getSelectedDocument();
		System.out.println (editor);
		if (editor != null && !forceScopeWorkbench) {
			SearchDocument dlg = SearchDocument.getDialog(window, editor);
			dlg.setVisible (true);
		} else {
			SearchWorkbench dlg = SearchWorkbench.getDialog (window);
			dlg.setVisible (true);				
		}	
	}	
}
