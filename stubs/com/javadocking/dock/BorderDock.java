/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

import java.awt.Component;

/**
 * Holds the minimizer's border; minimizing is not used, so it only keeps what it is given.
 */
public class BorderDock {
	private int mode;
	private Component centerComponent;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCenterComponent(Component component) {
		centerComponent = component;
	}
}
