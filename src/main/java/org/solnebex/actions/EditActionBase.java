package org.solnebex.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

import org.solnebex.view.EditActionTarget;
import org.solnebex.view.MainWindow;

/**
 * For edit actions that are enabled and disabled and/or determine the command by context.
 *
 */
public abstract class EditActionBase extends WwbAction implements FocusListener {
	/**
	 * Starts disabled; only a focus gain on an edit target can enable it.
	 */
	public EditActionBase() {
		setEnabled(false);
	}

	public void setAppWindow (MainWindow window) {
		// Detach from the previous window first so its focus events no longer toggle this action.
		if (this.window != null)
			this.window.removeContentFocusListener (this);
		super.setAppWindow (window);
		if (window != null)
			window.addContentFocusListener(this);
	}

	// Determine if we are enabled
	public abstract boolean enabledCheck (EditActionTarget tgt);

	// Perform the context-sensitive edit action
	public abstract void editAction (ActionEvent e, EditActionTarget tgt);

	/**
	 * Direct the edit action if the context is an EditActionTarget.
	 * (A edit field or other edit action target document editor.)
	 */
	public void actionPerformed(ActionEvent e) {
		JComponent comp = window.getSelectedWindow();
		// If anything else is selected, the action does nothing.
		if (comp instanceof EditActionTarget)
			editAction (e, (EditActionTarget) comp);
	}

	/**
	 * Enable and disable depending on relevant focus in.
	 */
	public void focusGained(FocusEvent e) {
		// Non-target components disable the action so it never acts on the wrong field.
		Component c = (Component) e.getSource();
		if (c instanceof EditActionTarget)
			setEnabled (enabledCheck ((EditActionTarget) c));
		else
			setEnabled (false);
	}

	/**
	 * Disable the action  whenever we focus out.
	 */
	public void focusLost(FocusEvent e){
		setEnabled(false);
	}
}
