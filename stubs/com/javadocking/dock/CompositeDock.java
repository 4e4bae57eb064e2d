/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

/**
 * A dock that holds other docks.
 */
public interface CompositeDock extends Dock {
	public int getChildDockCount();

	public Dock getChildDock(int index);

	public void emptyChild(Dock child);
}
