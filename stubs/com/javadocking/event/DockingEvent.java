/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.event;

import com.javadocking.dock.Dock;
import com.javadocking.dockable.Dockable;

/**
 * A dockable moving from its origin dock to a destination dock; no destination means it closes.
 */
public class DockingEvent {
	private final Dockable dockable;
	private final Dock originDock;
	private final Dock destinationDock;

	public DockingEvent(Dockable dockable, Dock originDock, Dock destinationDock) {
		this.dockable = dockable;
		this.originDock = originDock;
		this.destinationDock = destinationDock;
	}

	public Dockable getDockable() {
		return dockable;
	}

	public Dock getOriginDock() {
		return originDock;
	}

	public Dock getDestinationDock() {
		return destinationDock;
	}
}
