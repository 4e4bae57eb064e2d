/*
 * Adds a numeric id, a type String and an Icon to the name held by NotebookItem. copyTo and clone
 * carry all four of them into a new Document.
 */
package org.solnebex.model;

import javax.swing.Icon;

/**
 * A document of the notebook; its id names its file and its type chooses its editor.
 */
public class Document extends NotebookItem {

    private long id;
    private String type;
    private Icon icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    protected void copyTo(NotebookItem item) {
        // The name is set by the superclass first. The cast needs the target to be a Document, and
        // the icon is passed by reference.
        super.copyTo(item);
        Document doc = (Document) item;
        doc.setId(id);
        doc.setType(type);
        doc.setIcon(icon);
    }

    @Override
    public NotebookItem clone() {
        Document doc = new Document();
        copyTo(doc);
        return doc;
    }
}
