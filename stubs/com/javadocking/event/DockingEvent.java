/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.event;

import com.javadocking.dock.Dock;

/**
 * A dockable moving to a destination dock; no destination means it closes.
 */
public class DockingEvent {
	private final Dock destinationDock;

	public DockingEvent(Dock destinationDock) {
		this.destinationDock = destinationDock;
	}

	public Dock getDestinationDock() {
		return destinationDock;
	}
}
