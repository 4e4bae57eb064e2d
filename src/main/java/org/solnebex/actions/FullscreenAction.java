/*
 * Toggles the main frame between its normal look and an undecorated, non-resizable frame that
 * covers the whole screen. Entering saves decoration, resizability, maximized bounds, extended
 * state and normal bounds in fields, and leaving restores them. The isFullscreen flag makes the
 * two branches alternate, so each restore uses the values saved by the last entry.
 */
package org.solnebex.actions;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class FullscreenAction extends WwbAction {
	private boolean isFullscreen = false;
	private boolean wasUndecorated, wasResizable;
	private Rectangle bounds, boundsMax;
	private int state;

	// turn on/off fullscreen, restoring the previous window settings when turned off
	public void actionPerformed (ActionEvent e) {
		if (isFullscreen) {
			window.setResizable(wasResizable);
			window.setExtendedState (JFrame.NORMAL);
			window.removeNotify();
			window.setUndecorated(wasUndecorated);
			window.setBounds(bounds);
			window.setMaximizedBounds(boundsMax);
			window.setExtendedState(state);
			isFullscreen = false;
		} else {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			Rectangle fullscreenBounds = new Rectangle (0,0, size.width, size.height);
			wasUndecorated = window.isUndecorated();
			wasResizable = window.isResizable();
			boundsMax = window.getMaximizedBounds();
			state = window.getExtendedState();
			window.setExtendedState(JFrame.NORMAL);
			// Read after forcing NORMAL, so the saved bounds are the unmaximized ones rather than
			// the maximized size.
			bounds = window.getBounds();
			// Decoration can only change while the frame is not displayable, hence removeNotify
			// before setUndecorated and addNotify at the end.
			window.removeNotify();
			window.setUndecorated(true);
			window.setResizable(false);
			window.setMaximizedBounds(fullscreenBounds);
			// Covers the screen also where no window manager maximizes the frame.
			window.setBounds(fullscreenBounds);
			window.setExtendedState(JFrame.MAXIMIZED_BOTH);
			isFullscreen = true;
		}
		window.validate();
		window.addNotify();
        window.toFront();
        window.requestFocus();
	}
}
