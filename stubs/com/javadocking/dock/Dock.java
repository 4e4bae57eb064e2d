/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

public interface Dock {
	public CompositeDock getParentDock();

	public void setParentDock(CompositeDock parent);

	public boolean isEmpty();
}
