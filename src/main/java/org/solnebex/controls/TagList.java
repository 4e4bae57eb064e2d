/*
 * A wrapping panel of rounded tag chips, each showing its text and an optional remove icon. Tags
 * are kept in tagSet in the order they were added, alongside the panel's own child components, and
 * are looked up by exact text. Adding or removing tags re-validates the panel and resizes it to
 * the layout's preferred size, so the panel grows and shrinks with its wrapped rows. Each chip
 * reads the shared removeIcon, tagColor and canRemove from the panel; clicking a chip's icon
 * removes the chip, and clicking its text sends an action event to that chip's listeners.
 */
package org.solnebex.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.solnebex.SolneBex;
import org.solnebex.layout.WrapLayout;
import org.solnebex.utils.Utils;

public class TagList extends javax.swing.JPanel {

    /**
     * Chips in insertion order; the same text may appear more than once, since adding does not
     * check for it.
     */
    private List<TagButton> tagSet = new ArrayList<TagButton>();
    private Icon removeIcon;
    private Color tagColor;
    private boolean canRemove;

    /** Creates a new tag list. */
    public TagList() {
        initComponent();
        // Chips are created only after this point, so each new chip sees removal enabled unless
        // setCanRemove changes it.
        canRemove = true;
    }

    public void setCanRemove(boolean can) {
        // Acts only on a real change; new chips pick up the value in their constructor, existing
        // ones are updated here.
        if (canRemove != can) {
            canRemove = can;

            this.invalidate();

            for (TagButton t : tagSet) {
                t.setCanRemove(can);
            }

            validate();
        }
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void clearTags() {
        // Removes the chips as components, then drops the whole list; layout and size stay as they
        // are until the next layout pass.
        for (TagButton t : tagSet) {
            remove(t);
        }

        tagSet.clear();
    }

    public boolean containsTag(String tag) {
        return findTag(tag) != null;
    }

    private TagButton findTag(String tag) {
        for (TagButton b : tagSet) {
            // The match is exact and case-sensitive, and the first matching chip wins when texts
            // repeat.
            if (b.getText().equals(tag)) {
                return b;
            }
        }

        return null;
    }

    public void addTags(List<String> tags) {
        // All chips are added before one validate, so a batch costs a single layout pass.
        this.invalidate();
        for (String t : tags) {
            addTagImpl(t);
        }

        this.validate();
        this.doLayout();

        // Resizing to the layout's preferred size lets the panel take the height of however many
        // rows the chips wrap into.
        this.setSize(getLayout().preferredLayoutSize(this));
    }

    public void addTag(String tag) {
        this.invalidate();
        addTagImpl(tag);
        this.validate();
        this.doLayout();
        this.setSize(getLayout().preferredLayoutSize(this));
    }

    private void addTagImpl(String tag) {
        TagButton btnTag = new TagButton(tag);
        tagSet.add(btnTag);
        add(btnTag);
    }

    public void removeTag(String tag) {
        // An unknown tag yields null, which the overload below ignores.
        removeTag(findTag(tag));
    }

    private void removeTag(TagButton btn) {
        if (btn != null) {
            tagSet.remove(btn);
            remove(btn);
            this.invalidate();
            this.validate();
            // Shrinks the panel after removal, as adding grows it.
            this.setSize(getLayout().preferredLayoutSize(this));
        }
    }

    public List<String> getTags() {
        // A fresh list of texts in insertion order; changing it does not change the chips.
        ArrayList<String> tags = new ArrayList<String>();
        for (TagButton t : tagSet) {
            tags.add(t.getText());
        }

        return tags;
    }

    private void initComponent() {
        setLayout(new WrapLayout(FlowLayout.LEADING));
        // The remove icon's path is read from the language properties under this key.
        String iconRef = SolneBex.getLangText().getProperty("wwb.tags.icon.remove");
        removeIcon = Utils.loadIcon(iconRef);
        tagColor = Color.lightGray;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();

        setOpaque(false);

        jLabel1.setText("jLabel1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel1)
                    .addGap(0, 157, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel1)
                    .addGap(0, 62, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables

    private class TagButton extends JPanel implements MouseListener {

        private JLabel label;
        private JLabel icon;
        private List<ActionListener> listeners = new ArrayList<ActionListener>();

        public TagButton(String text) {
            setBorder(null);
            label = new JLabel();
            label.addMouseListener(this);

            icon = new JLabel();
            icon.addMouseListener(this);

            add(label);
            add(icon);

            icon.setIcon(removeIcon);
            label.setText(text);

            icon.setVisible(canRemove);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Painting on a copy keeps the antialiasing hint and colour from reaching the labels
            // painted afterwards.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(tagColor);
            int arc = 20;
            // Fills the chip with a rounded background in tagColor instead of calling the
            // superclass paint; the minus one keeps the shape inside the bounds.
            g2.fillRoundRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, arc, arc);
            g2.dispose();
        }

        public String getText() {
            return label.getText();
        }

        public void setText(String text) {
            label.setText(text);
        }

        public void setCanRemove(boolean can) {
            icon.setVisible(can);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Both labels share this listener, so the source component tells a text click from an
            // icon click.
            Component c = e.getComponent();
            if (c == label) {
                fireAction();
            } else if (c == icon) {
                // Calls the panel's private removeTag, which takes the chip out and resizes the
                // panel.
                removeTag(this);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Do nothing
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Do nothing
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Do nothing
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Do nothing
        }
        
        public void addActionListener(ActionListener l)
        {
            listeners.add(l);
        }
        
        public void removeActionListener(ActionListener l)
        {
            listeners.remove(l);
        }
        
        private void fireAction()
        {
            // The event's source is the whole tag list, with id 0 and the tag text as its command.
            ActionEvent evt = new ActionEvent(TagList.this, 0, getText());
            for (ActionListener l : listeners) {
                l.actionPerformed(evt);
            }
        }
    }
}
