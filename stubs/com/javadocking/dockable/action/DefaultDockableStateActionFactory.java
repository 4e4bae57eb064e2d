/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dockable.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.javadocking.dock.LeafDock;
import com.javadocking.dockable.Dockable;
import com.javadocking.event.DockingEvent;
import com.javadocking.event.DockingListener;
import com.javadocking.util.DockingUtil;
import com.javadocking.visualizer.SingleMaximizer;

/**
 * Makes the actions Close (state 1), Restore (state 2) and Maximize (state 4) of a dockable.
 */
public class DefaultDockableStateActionFactory {
	public static final int CLOSED = 1;
	public static final int NORMAL = 2;
	public static final int MAXIMIZED = 4;

	public Action createDockableStateAction(final Dockable dockable, final int state) {
		String name = state == CLOSED ? "Close" : state == MAXIMIZED ? "Maximize" : "Restore";
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				SingleMaximizer maximizer = (SingleMaximizer) SwingUtilities.getAncestorOfClass(SingleMaximizer.class, dockable.getContent());
				if (state == MAXIMIZED) {
					if (maximizer != null)
						maximizer.maximize(dockable);
				} else if (state == NORMAL) {
					if (maximizer != null)
						maximizer.restore();
				} else {
					close(dockable, maximizer);
				}
			}
		};
	}

	private void close(Dockable dockable, SingleMaximizer maximizer) {
		if (maximizer != null)
			maximizer.restore();
		LeafDock dock = dockable.getDock();
		DockingEvent event = new DockingEvent(null);
		for (DockingListener l : dockable.getDockingListeners())
			l.dockingWillChange(event);
		if (dock != null) {
			dock.removeDockable(dockable);
			DockingUtil.removeEmptyChildren(dock.getParentDock());
		}
		for (DockingListener l : dockable.getDockingListeners())
			l.dockingChanged(event);
	}
}
