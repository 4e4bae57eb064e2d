/*
 * Stand-in for the com.javadocking docking library, which no package registry here serves:
 * only the members that org.solnebex.view.DockingControl uses, doing the work in plain Swing.
 */
package com.javadocking.dock;

import java.util.Arrays;

/**
 * A place in a dock, given by its indices; docks order their children by the first one.
 */
public class Position {
	private final int[] indices;

	public Position(int... indices) {
		this.indices = indices.clone();
	}

	public int getPosition(int index) {
		return index < indices.length ? indices[index] : 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Position && Arrays.equals(indices, ((Position) o).indices);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(indices);
	}
}
