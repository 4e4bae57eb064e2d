/*
 * Saves the document in the selected editor, and does nothing when no editor is selected.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.editors.AbstractEditor;

public class SaveAction extends WwbAction {
	public void actionPerformed (ActionEvent e) {
		AbstractEditor editor = window.getSelectedDocument();
		System.out.println (editor);
		if (editor != null)
			editor.save();
	}	
}
