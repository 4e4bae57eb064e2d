package org.solnebex.model;

/**
 * An item of the notebook tree, a folder or a document, known by its name.
 */
public abstract class NotebookItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasChildren() {
        return false;
    }

    public NotebookItem getChild(int index) {
        return null;
    }

    public int getNumChildren() {
        return 0;
    }

    protected void copyTo(NotebookItem item) {
        item.setName(name);
    }

    @Override
    public abstract NotebookItem clone();

    @Override
    public String toString() {
        return name;
    }
}
