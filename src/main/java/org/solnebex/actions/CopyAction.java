/*
 * Copy edit action: enabled while the focused target can copy, and forwards the event to it.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.EditActionTarget;

public class CopyAction extends EditActionBase {
	public boolean enabledCheck (EditActionTarget tgt) {
		return tgt.canCopy();
	}
	public void editAction (ActionEvent e, EditActionTarget tgt) {
		tgt.copyAction (e);
	}
}
