/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.visualizer;

import com.javadocking.dock.docker.BorderDocker;

/**
 * Minimizing is not among the states the program uses; this only keeps its docker.
 */
public class DockingMinimizer implements Visualizer {
	private final BorderDocker docker;

	public DockingMinimizer(BorderDocker docker) {
		this.docker = docker;
	}
}
