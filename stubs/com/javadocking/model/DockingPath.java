/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.model;

/**
 * The way to a place in the dock tree; declared by DockingControl, not otherwise used.
 */
public class DockingPath {
}
