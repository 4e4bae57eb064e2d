/*
 * Works out preferred and minimum sizes by placing the visible components in rows no wider than
 * the space available, as FlowLayout places them, and adding up the row heights. Both sizes share
 * one routine and differ only in which size of each component they measure.
 */
package org.solnebex.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/**
 * A FlowLayout whose preferred size wraps its rows to the width of the container (of the viewport,
 * inside a scroll pane), so that the container grows in height instead of in width.
 */
public class WrapLayout extends FlowLayout {

	public WrapLayout(int align) {
		super(align);
	}

	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			// Inside a JViewport, the viewport's width is the space that is really visible. A
			// container that has no width yet also falls back to its parent.
			Container sizer = target.getParent() instanceof JViewport || target.getWidth() == 0 ? target.getParent() : target;
			// With no parent, or a parent of zero width, Integer.MAX_VALUE lets every component
			// stay on one row.
			int targetWidth = sizer == null || sizer.getWidth() == 0 ? Integer.MAX_VALUE : sizer.getWidth();
			Insets insets = target.getInsets();
			// The outer gaps are taken off here and added back in the result. Example: width 300,
			// insets 5 and 5, hgap 5 gives maxWidth 280.
			int maxWidth = targetWidth - insets.left - insets.right - 2 * getHgap();
			int width = 0, height = 0, rowWidth = 0, rowHeight = 0, ascent = 0, descent = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// The rowWidth > 0 test keeps a component wider than maxWidth on a row of its own,
				// so it never leaves an empty row behind it.
				if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
					// The component starts a new row.
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = rowHeight = ascent = descent = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
				// On baselines, the row height is the largest ascent plus the largest descent.
				// Example: heights 30 and 25 with baselines 10 and 20 give 20 + 20 = 40.
				int baseline = getAlignOnBaseline() ? c.getBaseline(d.width, d.height) : -1;
				if (baseline >= 0) {
					ascent = Math.max(ascent, baseline);
					descent = Math.max(descent, d.height - baseline);
					rowHeight = Math.max(rowHeight, ascent + descent);
				} else {
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			width = Math.max(width, rowWidth);
			// The last row is closed here without a trailing vgap.
			height += rowHeight;
			return new Dimension(width + insets.left + insets.right + 2 * getHgap(),
					height + insets.top + insets.bottom + 2 * getVgap());
		}
	}
}
