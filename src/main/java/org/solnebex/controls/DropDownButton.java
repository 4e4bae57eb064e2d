/*
 * A button that draws a drop-down arrow just after its icon and opens a popup menu of actions when
 * pressed on or right of that arrow. Actions added with addAction become menu items, and the first
 * one also becomes the button's own action. With showRecentAction on, choosing a menu item makes
 * that item's action the button's action. paintComponent sets arrowLeft and the mouse handler
 * reads it, so the split between button and arrow follows the last paint; before any paint
 * arrowLeft is 0 and a press anywhere opens the menu.
 */
package org.solnebex.controls;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ButtonUI;

import org.solnebex.utils.Utils;

public class DropDownButton extends javax.swing.JButton {

    private JPopupMenu menu;
    private DropDownMenuListener listener;
    /**
     * When true, a chosen menu item replaces the button's action.
     */
    private boolean showRecentAction=false;
    private int originalWidth;
    private int arrowWidth;
    /**
     * X offset of the arrow's left edge, set on every paint and used as the hit-test boundary for
     * opening the menu.
     */
    private int arrowLeft;
    private Icon arrow;

    public DropDownButton() {
        menu = new JPopupMenu();
        listener = new DropDownMenuListener();
        menu.addPopupMenuListener(listener);
        arrow = Utils.loadIcon("images/arrow.png");
        arrowWidth = arrow.getIconWidth();
        addMouseListener(new DropDownMouseAdapter());
    }

    @Override
    public void addNotify() {
        init();
        super.addNotify();
    }

    public void init() {
        ButtonUI myUi = getUI();
        // Without a UI or a parent there is nothing to measure yet, so sizing waits for a later
        // call.
        if ((myUi == null) || (this.getParent() == null)) {
            return;
        }
        Dimension d = myUi.getPreferredSize(this);
        // For example, a UI width of 80 and an arrow 10 wide give a fixed width of 90.
        originalWidth = d.width;
        // The arrow width is added to the UI's own width, which is pinned as preferred, minimum
        // and maximum size.
        d.width += arrowWidth;

        this.setPreferredSize(d);
        this.setSize(d);
        this.setMinimumSize(d);
        this.setMaximumSize(d);
        // Left alignment keeps the icon at the left inset, which is where paintComponent expects
        // it when placing the arrow.
        this.setHorizontalAlignment(SwingConstants.LEFT);
    }

    public void addAction(Action action) {
        // Only the first action added becomes the button's own.
        if (getAction() == null) {
            setAction(action);
        }
        JMenuItem mi = menu.add(action);
        mi.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The item's action is read from the event source, so one listener shape works for
                // every item.
                Action recentAction = ((JMenuItem)e.getSource()).getAction();
                if (showRecentAction) {
                    setAction(recentAction);
                }
            }
            
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        Icon icon = this.getIcon();
        if (icon != null) {
            // The arrow sits right after the icon: a 16-pixel icon and a left inset of 5 give
            // arrowLeft 21, so a press at x 21 opens the menu and at x 20 does not.
            arrowLeft = icon.getIconWidth() + this.getInsets().left;
        } else {
            // With no icon the boundary is 0, so every press opens the menu.
            arrowLeft = 0;
        }

        // Centred vertically.
        arrow.paintIcon(this, g2, arrowLeft, (getHeight() - arrow.getIconHeight()) / 2);
        g2.dispose();
    }

    public JPopupMenu getMenu() {
        return menu;
    }

    public void setShowRecentAction(boolean show) {
        showRecentAction = show;
    }
    
    public boolean isShowRecentAction() {
        return showRecentAction;
    }

    private class DropDownMenuListener implements PopupMenuListener {

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Nothing to do here
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Clears any selected state once the menu closes, whether by choice or by cancel.
            setSelected(false);
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            setSelected(false);
        }
    }

    private class DropDownMouseAdapter implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getX() < arrowLeft) {
                // A click on the button part hides the menu if it is showing.
                menu.setVisible(false);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (e.getX() >= arrowLeft) {
                // Disarming the model keeps the following release from firing the button's action
                // while the menu is open.
                getModel().setArmed(false);
                // Shows the menu at the button's bottom-left corner, directly below it.
                menu.show(DropDownButton.this, 0, getHeight());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // do nothing
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // do nothing
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // do nothing
        }
    }
}
