/*
 * Cut edit action: enabled while the focused target can cut, and forwards the event to it.
 */
package org.solnebex.actions;

import java.awt.event.ActionEvent;

import org.solnebex.view.EditActionTarget;

public class CutAction extends EditActionBase {
	public boolean enabledCheck (EditActionTarget tgt) {
		return tgt.canCut();
	}
	public void editAction (ActionEvent e, EditActionTarget tgt) {
		tgt.cutAction (e);
	}
}
