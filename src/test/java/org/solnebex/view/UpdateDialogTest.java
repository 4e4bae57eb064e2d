/*
 * Checks the message UpdateDialog.check builds from a latest-version text it reads at a URL, here
 * the file: URI of a temporary file. It also checks that a dialog showing a long message stays
 * narrow.
 */
package org.solnebex.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.solnebex.SolneBex;
import org.solnebex.TestSupport;

class UpdateDialogTest {

	/**
	 * Writes the given text to latest.txt and passes that file's URI, so each case reads a known
	 * version string.
	 */
	private static String checkAgainst(String latest) throws Exception {
		File file = new File(TestSupport.tempDir(), "latest.txt");
		Files.writeString(file.toPath(), latest);
		return UpdateDialog.check(file.toURI().toString());
	}

	@Test
	void theUpdateCheckSaysNewerCurrentOrWhyNot() throws Exception {
		// The trailing newline after 0.10.0 still parses, and the message leads with that version.
		// Text that is no version gives the could-not-check message. A missing file's message
		// names the file.
		assertTrue(checkAgainst("0.10.0\n").startsWith("A newer version, 0.10.0,"));
		assertTrue(checkAgainst(SolneBex.VERSION).contains("up to date"));
		assertTrue(checkAgainst("0.0.9").contains("up to date"));
		assertTrue(checkAgainst("not a version").startsWith("The latest version could not be checked"));
		String missing = new File(TestSupport.tempDir(), "a-rather-long-folder-name/none.txt").toURI().toString();
		assertTrue(UpdateDialog.check(missing).contains("none.txt"));
		// The URL setting lasts only while the dialog is built. It is removed at once so later
		// tests do not read it, and the dialog must still be under 640 pixels wide.
		SolneBex.getConfig().setProperty("wwb.actions.aHelpUpdate.data.url", missing);
		UpdateDialog dialog = new UpdateDialog(null, false, "wwb.actions.aHelpUpdate");
		SolneBex.getConfig().remove("wwb.actions.aHelpUpdate.data.url");
		assertTrue(dialog.getWidth() < 640, "the message wraps within the window");
		dialog.dispose();
	}
}
