/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.event;

public interface DockingListener {
	public void dockingWillChange(DockingEvent event);

	public void dockingChanged(DockingEvent event);
}
