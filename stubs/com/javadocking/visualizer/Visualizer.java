/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.visualizer;

/**
 * Shows dockables in a state other than normal.
 */
public interface Visualizer {
}
