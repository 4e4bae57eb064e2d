package org.solnebex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node holding an ordered list of child items, with flags for whether it can be moved or
 * accept drops and a default document type. Cloning copies these settings and clones each child in
 * turn, so a copied folder shares no child objects with the original.
 */
public class Folder extends NotebookItem {

    private List<NotebookItem> docs = new ArrayList<NotebookItem>();
    /**
     * Both flags default to true; the notebook turns them off for its fixed folders.
     */
    private boolean moveable = true;
    private boolean canDrop = true;
    private String defaultDocType = "";

    public boolean canMove() {
        return moveable;
    }

    public void setMoveable(boolean move) {
        moveable = move;
    }

    public boolean canDrop() {
        return canDrop;
    }

    public void setDroppable(boolean drop) {
        this.canDrop = drop;
    }

    /**
     * The document type normally created in this folder.
     */
    public void setDefaultDocType(String type) {
        defaultDocType = type;
    }

    public String getDefaultDocType() {
        return defaultDocType;
    }

    public void add(NotebookItem item) {
        docs.add(item);
    }

    public void remove(NotebookItem item) {
        docs.remove(item);
    }

    public void clear() {
        docs.clear();
    }

    @Override
    public boolean hasChildren() {
        return !docs.isEmpty();
    }

    @Override
    public NotebookItem getChild(int index) {
        // Throws for an index outside 0 to size minus one.
        return docs.get(index);
    }

    @Override
    public int getNumChildren() {
        return docs.size();
    }

    public int getIndexOfChild(NotebookItem child) {
        return docs.indexOf(child);
    }

    public void setIndexOfChild(NotebookItem child, int idx) {
        // The index applies to the list after removal: moving a in [a, b, c] to 2 gives [b, c, a].
        // A child not already present is simply inserted.
        docs.remove(child);
        docs.add(idx, child);
    }

    @Override
    protected void copyTo(NotebookItem item) {
        super.copyTo(item);
        // The target must be a Folder, or the cast throws.
        Folder folder = (Folder) item;
        folder.setMoveable(moveable);
        folder.setDroppable(canDrop);
        folder.setDefaultDocType(defaultDocType);
        for (NotebookItem child : docs) {
            // Each child clones itself, which recurses through nested folders.
            folder.add(child.clone());
        }
    }

    @Override
    public NotebookItem clone() {
        Folder item = new Folder();
        copyTo(item);
        return item;
    }
}
