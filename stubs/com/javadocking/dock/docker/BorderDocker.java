/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock.docker;

import com.javadocking.dock.BorderDock;

public class BorderDocker {
	private BorderDock borderDock;

	public void setBorderDock(BorderDock dock) {
		borderDock = dock;
	}
}
