package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.EditActionTarget;

/**
 * Paste edit action: enabled while the focused target can paste, and forwards the event to it.
 */
public class PasteAction extends EditActionBase {
	public boolean enabledCheck (EditActionTarget tgt) {
		return tgt.canPaste();
	}
	public void editAction (ActionEvent e, EditActionTarget tgt) {
		tgt.pasteAction (e);
	}
}
