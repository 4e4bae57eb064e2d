/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dockable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import com.javadocking.dock.LeafDock;
import com.javadocking.dockable.action.DefaultDockableStateActionFactory;
import com.javadocking.event.DockingListener;

/**
 * Wraps a dockable and gives it one action for each of the given states.
 */
public class StateActionDockable implements Dockable {
	private final Dockable delegate;
	private final List<Action> actions = new ArrayList<>();

	public StateActionDockable(Dockable delegate, DefaultDockableStateActionFactory factory, int[] states) {
		this.delegate = delegate;
		for (int state : states)
			actions.add(factory.createDockableStateAction(this, state));
	}

	public List<Action> getActions() {
		return actions;
	}

	public String getID() {
		return delegate.getID();
	}

	public Component getContent() {
		return delegate.getContent();
	}

	public String getTitle() {
		return delegate.getTitle();
	}

	public Icon getIcon() {
		return delegate.getIcon();
	}

	public LeafDock getDock() {
		return delegate.getDock();
	}

	public void setDock(LeafDock dock) {
		delegate.setDock(dock);
	}

	public void addDockingListener(DockingListener listener) {
		delegate.addDockingListener(listener);
	}

	public DockingListener[] getDockingListeners() {
		return delegate.getDockingListeners();
	}
}
