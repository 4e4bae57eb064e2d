/*
 * Lets a storyboard board panel take part in Swing drag-and-drop and clipboard transfers of one
 * card at a time. Export wraps the panel's selected card in a StoryboardTransferable under a
 * single JVM-local flavor built in the constructor. Import only checks that this flavor is
 * offered: importData returns canImport's answer without placing the card anywhere, and exportDone
 * leaves the source panel unchanged.
 */
package org.solnebex.view.editors.storyboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class StoryboardTransferHandler extends TransferHandler {
	private StoryboardEditor.BoardPanel editor;
	/**
	 * The single flavor shared by the handler's canImport and by every StoryboardTransferable it
	 * creates; flavors holds it as the one-element array those transferables report.
	 */
	private DataFlavor cardFlavor;
	private DataFlavor[] flavors = new DataFlavor[1];

	public StoryboardTransferHandler(StoryboardEditor.BoardPanel editor) {
		this.editor = editor;
		try {
			// A JVM-local object MIME type passes the card by reference within this VM, with no
			// serialization, and names StoryboardCard as the class carried.
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + StoryboardCard.class.getName()
					+ "\"";
			cardFlavor = new DataFlavor(mimeType);
			flavors[0] = cardFlavor;
		} catch (ClassNotFoundException ex) {
			// If the class cannot be resolved, cardFlavor and flavors[0] both stay null.
			Logger.getLogger(StoryboardTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	private boolean canExport = false;

	public int getSourceActions(javax.swing.JComponent c) {
		return MOVE | COPY;
	}

	public boolean canImport(TransferSupport support) {
		// Any transfer that does not offer the card flavor is refused before the component is
		// looked at.
		if (!support.isDataFlavorSupported(cardFlavor))
			return false;
		StoryboardEditor.BoardPanel srcEditor = (StoryboardEditor.BoardPanel) support.getComponent();
		return true;
	}

	public boolean importData(TransferSupport support) {
		return canImport(support);
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
	}

	protected Transferable createTransferable(JComponent c) {
		StoryboardEditor.BoardPanel panel = (StoryboardEditor.BoardPanel) c;
		StoryboardCard card = panel.getSelectedCard();
		return new StoryboardTransferable(card);
	}

	public class StoryboardTransferable implements Transferable {

		private StoryboardCard card;

		public StoryboardTransferable(StoryboardCard card) {
			this.card = card;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			// Only the one card flavor matches, so getTransferData rejects every other flavor.
			return cardFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			// Hands back the card object held since creation, not a copy.
			return card;
		}

	}

}
