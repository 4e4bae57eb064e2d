/*
 * Checks that a tag list wraps its chips over several rows in a narrow holder, grows tall enough
 * for the last one, and removes tags both by a click on a chip's remove icon and by name.
 */
package org.solnebex.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.solnebex.TestSupport;

class TagListTest {

	@Test
	void tagsWrapOverRowsAndTheRemoveIconRemovesOne() throws Exception {
		JPanel holder = new JPanel(new BorderLayout());
		TagList tags = new TagList();
		holder.add(tags, BorderLayout.NORTH);
		// The holder's narrow width is what should push the chips onto more than one row.
		holder.setSize(160, 400);
		tags.addTags(List.of("alpha", "beta", "gamma", "delta"));
		// Not displayable, so laid out by hand as validate() would.
		holder.doLayout();
		tags.doLayout();

		// Distinct y positions count the rows.
		Set<Integer> rows = new HashSet<>();
		for (Component chip : tags.getComponents())
			rows.add(chip.getY());
		assertTrue(rows.size() > 1, "chips on one row");
		// The list's own height must reach the bottom of the last chip, or the lower rows would be
		// cut off.
		assertTrue(tags.getHeight() >= tags.getComponent(3).getY() + tags.getComponent(3).getHeight());

		// The second chip is "beta"; its second label is taken as the remove icon.
		JLabel removeIcon = TestSupport.find((JPanel) tags.getComponent(1), JLabel.class).get(1);
		// A synthetic single click at (2, 2) sent straight to the label, so no real mouse or
		// showing window is needed.
		removeIcon.dispatchEvent(new MouseEvent(removeIcon, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
		assertEquals(List.of("alpha", "gamma", "delta"), tags.getTags());
		tags.removeTag("delta");
		assertEquals(List.of("alpha", "gamma"), tags.getTags());
	}
}
