/*
 * Tests starting the application and its list of recent workbenches, both through the shared
 * configuration. The first test puts window bounds into the config, starts the program, waits for
 * its window, checks title, bounds, welcome panel, menu names and toolbar icon sizes, then saves
 * the config and reads the file back. The second fills the recent list past its limit, moves an
 * entry to the front, then reports one as failed and checks it is dropped and the rest close up.
 */
package org.solnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.solnebex.view.MainWindow;
import org.solnebex.view.WelcomePanel;

class SolneBexTest {

	/**
	 * main shows the window on its own schedule, so all frames are polled every 50 ms for up to
	 * about five seconds; null means it never showed.
	 */
	private static MainWindow findMainWindow() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainWindow && f.isShowing())
					return (MainWindow) f;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	void startShowsTheWindowWithSavedBoundsAndSavesTheSettings() throws Exception {
		// These bounds are compared exactly below, and the width and y are read back from the
		// saved file.
		SolneBex.getConfig().setProperty("wwb.window.x", "40");
		SolneBex.getConfig().setProperty("wwb.window.y", "30");
		SolneBex.getConfig().setProperty("wwb.window.w", "700");
		SolneBex.getConfig().setProperty("wwb.window.h", "500");
		SolneBex.main(new String[0]);
		MainWindow window = findMainWindow();
		assertNotNull(window);
		try {
			assertEquals("SolneBex", window.getTitle());
			assertEquals(new Rectangle(40, 30, 700, 500), window.getBounds());
			// No workbench is open at start, so the welcome panel fills the window.
			assertEquals(1, TestSupport.find(window.getContentPane(), WelcomePanel.class).size());
			JMenuBar bar = window.getJMenuBar();
			List<String> menus = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); i++)
				menus.add(bar.getMenu(i).getText());
			assertEquals(List.of("File", "Edit", "Search", "View", "Tools", "Window", "Help"), menus);
			// Every toolbar button's icon must be 16 pixels wide; the tooltip names the button in
			// a failure message.
			for (AbstractButton b : TestSupport.find(TestSupport.find(window.getContentPane(), JToolBar.class).get(0), AbstractButton.class))
				assertEquals(16, b.getIcon().getIconWidth(), b.getToolTipText());
		} finally {
			// Disposed even when an assertion fails, so the window does not stay open for later
			// tests.
			window.dispose();
		}

		SolneBex.saveConfig();
		Properties saved = new Properties();
		// The config is saved as a properties file named .solnebex.config in the user's home
		// folder, which this test really writes.
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".solnebex.config"))) {
			saved.load(in);
		}
		assertEquals("700", saved.getProperty("wwb.window.w"));
		assertEquals("30", saved.getProperty("wwb.window.y"));
	}

	@Test
	void recentWorkbenchesAreNineNewestFirstAndAFailedOneLeaves() throws Exception {
		// Paths 0 to 9 are used in order and then 3 again; the newest takes slot 1, so the list
		// reads 3, 9, 8, 7, 6, 5, 4, 2, 1, and 0, the tenth, has been dropped.
		for (int i = 0; i < 10; i++)
			SolneBex.notifyWorkbenchUsed("/books/" + i + ".wwb");
		SolneBex.notifyWorkbenchUsed("/books/3.wwb");
		assertEquals("/books/3.wwb", SolneBex.getConfig().getProperty("wwb.recentFiles.1"));
		assertEquals("/books/9.wwb", SolneBex.getConfig().getProperty("wwb.recentFiles.2"));
		assertEquals("/books/1.wwb", SolneBex.getConfig().getProperty("wwb.recentFiles.9"));
		assertFalse(SolneBex.getConfig().containsValue("/books/0.wwb"));

		// The failure shows a modal message naming the path; closingDialog closes it and returns
		// its text.
		String message = TestSupport.closingDialog(() -> SolneBex.notifyWorkbenchUsedError("/books/9.wwb"));
		assertTrue(message.contains("/books/9.wwb"), message);
		assertFalse(SolneBex.getConfig().containsValue("/books/9.wwb"));
		// Removing 9 moves each later entry up one slot, so 8 comes second and slot 9 is left
		// empty.
		assertEquals("/books/8.wwb", SolneBex.getConfig().getProperty("wwb.recentFiles.2"));
		assertEquals(null, SolneBex.getConfig().getProperty("wwb.recentFiles.9"));
	}
}
