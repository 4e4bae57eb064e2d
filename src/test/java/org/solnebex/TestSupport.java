package org.solnebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: temporary folders, finding components, and answering a modal dialog.
 */
public class TestSupport {

	public static File tempDir() throws IOException {
		return Files.createTempDirectory("solnebex").toFile();
	}

	/**
	 * Every component of the type inside the container, depth first.
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/**
	 * Runs the action on the event thread, where it shows a modal message dialog, closes that dialog
	 * and returns its texts. A modal dialog shown from another thread can miss a close that comes
	 * while it opens, and then blocks for good.
	 */
	public static String closingDialog(Runnable action) throws Exception {
		StringBuilder texts = new StringBuilder();
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
						for (JLabel label : find((JDialog) w, JLabel.class))
							texts.append(label.getText()).append('\n');
						SwingUtilities.invokeLater(w::dispose);
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		SwingUtilities.invokeAndWait(action);
		closer.join();
		return texts.toString();
	}

	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}
}
