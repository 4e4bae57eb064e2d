/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

import com.javadocking.dockable.Dockable;

/**
 * A dock that holds dockables.
 */
public interface LeafDock extends Dock {
	public int getDockableCount();

	public Dockable getDockable(int index);

	public void addDockable(Dockable dockable, Position position);

	public boolean removeDockable(Dockable dockable);
}
