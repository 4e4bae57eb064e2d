/*
 * Builds and keeps the javadocking layout shown in a frame: documents go into a center tab dock,
 * and workbench windows into a left tab dock created on first use. initialize must run before any
 * other method, since it creates the root split dock, the center docks and the maximizer the rest
 * rely on, and it installs a new global dock model and component factory in DockingManager. Each
 * window is wrapped in a dockable carrying a DockListener, so closing it, or removeAll, passes its
 * content component to the registered DockingControlListeners. Lookups by id go through the global
 * dock model, while the others walk every dockable under the root split dock.
 */
package org.solnebex.view;

import com.javadocking.DockingManager;
import com.javadocking.component.DefaultSwComponentFactory;
import com.javadocking.dock.BorderDock;
import com.javadocking.dock.Dock;
import com.javadocking.dock.LeafDock;
import com.javadocking.dock.Position;
import com.javadocking.dock.SplitDock;
import com.javadocking.dock.TabDock;
import com.javadocking.dock.docker.BorderDocker;
import com.javadocking.dockable.DefaultDockable;
import com.javadocking.dockable.Dockable;
import com.javadocking.dockable.StateActionDockable;
import com.javadocking.dockable.action.DefaultDockableStateActionFactory;
import com.javadocking.event.DockingEvent;
import com.javadocking.event.DockingListener;
import com.javadocking.model.DefaultDockModel;
import com.javadocking.model.DockModel;
import com.javadocking.model.DockingPath;
import com.javadocking.util.DockingUtil;
import com.javadocking.visualizer.DockingMinimizer;
import com.javadocking.visualizer.SingleMaximizer;

import java.awt.Component;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.solnebex.SolneBex;
import org.solnebex.actions.NotImplemented;
import org.solnebex.utils.Utils;

/**
 * Manages the docking layout of the main frame.
 * 
 * The root dock is a SplitDock. Every window we add is a DefaultDockable
 * placed inside a TabDock, which in turn sits inside a SplitDock:
 * SplitDock[ SplitDock[ TabDock[ DefaultDockable[JComponent] ] ], 
 * SplitDock[ TabDock[ DefaultDockable[JComponent] ] ] ]
 */
public class DockingControl {
	/**
	 * Serves both as the visualizer registered for maximizing and as the component holding the
	 * whole layout, which getTopComponent hands to the frame.
	 */
	private SingleMaximizer maximizer;
	private JFrame frame;
	/**
	 * Kept for the object's life so showDocumentWindow can put it back after it has been taken out
	 * of centerSplitDock.
	 */
	private TabDock centerTabbedDock;
	/**
	 * Stays null until the first workbench window is shown.
	 */
	private TabDock leftTabbedDock;
	private SplitDock totalSplitDock;
	private SplitDock centerSplitDock;
	private DockingPath addDocumentPath;
	private List<DockingControlListener> listeners = new ArrayList<DockingControlListener>();
	
	public DockingControl(JFrame frame) {
		this.frame = frame;
	}
	
	public void addControlListener(DockingControlListener l) {
		listeners.add(l);
	}
	
	public void removeControlListener(DockingControlListener l) {
		listeners.remove(l);
	}
	
	private void fireCloseDock(Component c) {
		for (DockingControlListener l : listeners) {
			l.onCloseDock(c);
		}
	}
	
	/**
	 *  The model is built in layers:
	 * 	 maximizer ->
	 * 		totalSplitDock -> 
	 *			centerSplitDock
	 *				centerTabbedDock (Main/Document)
	 *			leftSplitDock
	 * 				leftTabbedDock (Left)
	 * 
	 * The left split dock and its tab dock are only added when a workbench
	 * window is shown.
	 */
	public void initialize() {
		maximizer = new SingleMaximizer();
		BorderDocker borderDocker = new BorderDocker();
		DockingMinimizer minimizer = new DockingMinimizer(borderDocker);
		DockModel dockModel = new DefaultDockModel();
		// The frame is registered as owner under "frame" before the root dock and visualizers are
		// added for it.
		dockModel.addOwner("frame", frame);
		// Set the model to the docking manager.
		DockingManager.setDockModel(dockModel);
		// Building the factory reads SolneBex.getLangText(), so the language table must be loaded
		// before initialize runs.
		DockingManager.setComponentFactory(new DockingComponentFactory());

		// The documents live in a tab dock inside the center split dock,
		// which is added to the root split dock.
		totalSplitDock = new SplitDock();
		centerTabbedDock = new TabDock();
		centerSplitDock = new SplitDock();
		centerSplitDock.addChildDock(centerTabbedDock, new Position(0));
		centerSplitDock.setDividerLocation(200);
		// This adds the split dock and the tab dock
		totalSplitDock.addChildDock(centerSplitDock, new Position(2));
		// Keeps centerSplitDock from dropping its last child once that child is empty.
		centerSplitDock.setRemoveLastEmptyChild(false);
		dockModel.addRootDock("totalDock", totalSplitDock, frame);
		dockModel.addVisualizer("maximizer", maximizer, frame);

		// Add minimizer in the borderDock.
		BorderDock minimizerBorderDock = new BorderDock();
		minimizerBorderDock.setMode(2);
		minimizerBorderDock.setCenterComponent(maximizer);
		
		borderDocker.setBorderDock(minimizerBorderDock);
		dockModel.addVisualizer("minimizer", minimizer, frame);
		// The maximizer shows the root split dock as its content and is itself the center of the
		// border dock used by the minimizer.
		maximizer.setContent(totalSplitDock);
	}
	
	private boolean hasPosition(Position position) {
		for (int i = 0; i < totalSplitDock.getChildDockCount(); i++) {
			Dock d = totalSplitDock.getChildDock(i);
			Position p = totalSplitDock.getChildDockPosition(d);
			if (p.equals(position)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows a window in the workbench tab dock, creating that dock if needed.
	 * @param id
	 * @param component
	 * @param title
	 * @param icon 
	 */
	public void showWorkbenchWindow(String id, JComponent component, String title, Icon icon) {
		Dockable dockable = createDockable(id, component, title, "", icon);
		// Builds a new left split and tab dock when none was built yet or nothing sits at position
		// 1 of the root any more; the earlier leftTabbedDock is then left behind.
		if (leftTabbedDock == null || !hasPosition(new Position(1))) {
			leftTabbedDock = new TabDock();
			SplitDock leftSplitDock = new SplitDock();
			leftSplitDock.addChildDock(leftTabbedDock, new Position(0));
			totalSplitDock.addChildDock(leftSplitDock, new Position(1));
			totalSplitDock.setDividerLocation(200);
		}
		leftTabbedDock.addDockable(dockable, new Position());
	}
	
	public void showDocumentWindow(String id, JComponent component, String title, Icon icon) {
		Dockable dockable = createDockable(id, component, title, "", icon);
		// Puts the center tab dock back when it is no longer inside centerSplitDock, so documents
		// keep landing in that same tab dock.
		if (!DockingUtil.containsDock(centerSplitDock, centerTabbedDock)) {
			centerSplitDock.addChildDock(centerTabbedDock, new Position(0));
		}
		centerTabbedDock.addDockable(dockable, new Position());
	}
	
	/**
	 * Root node that contains the split dock.
	 * @return 
	 */
	public JComponent getTopComponent() {
		return maximizer;
	}
	
	public Dockable createDockable(final String id, JComponent component, final String title, String description, Icon icon) {
		Dockable dockable = new DefaultDockable(id, component, title, icon);
		// Wrap the dockable so it gets state actions.
		int[] states = {1, 4, 2};
		DefaultDockableStateActionFactory factory = new DefaultDockableStateActionFactory();
		dockable = new StateActionDockable(dockable, factory, states);
		// The listener is attached to the wrapping dockable, the one returned and docked.
		dockable.addDockingListener(new DockListener(dockable));
		return dockable;
	}
	
	public JComponent getDocumentWindow(String id) {
		// Searches the global dock model, so a dockable with that id is found even outside this
		// control's tree; null when none matches.
		Dockable dock = DockingUtil.retrieveDockableOfDockModel(id);
		if (dock != null) {
			return (JComponent) dock.getContent();
		}
		return null;
	}

	/**
	 * Climbs parents from the permanent focus owner (a menu holds the focus only for a while) until
	 * it reaches a dockable's content. Returns null when nothing has focus or focus lies outside
	 * every dockable. Workbench windows count as well as documents.
	 */
	public JComponent getSelectedDocument() {
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (owner != null) {
			List dockList = new ArrayList();
			List<Component> contentList = new ArrayList<Component>();
			DockingUtil.retrieveDockables(totalSplitDock, dockList);
			for (Object d : dockList) {
				contentList.add(((Dockable)d).getContent());
			}
			// Example: with focus in a text field inside a scroll pane inside a document panel,
			// the climb passes the viewport and scroll pane and stops at the panel, a dockable's
			// content. Climbing past the window root gives null.
			while (!contentList.contains(owner) && owner != null) {
				owner = owner.getParent();
			}
			if (owner != null)
				return (JComponent)owner;
		}
		return null;
	}
	
	/**
	 * Lists the content of every dockable under the root split dock, workbench windows included,
	 * in the order the library returns them.
	 */
	public List<JComponent> getAllDocumentWindows() {
		List<JComponent> list = new ArrayList<JComponent>();
		List dockList = new ArrayList();
		DockingUtil.retrieveDockables(totalSplitDock, dockList);
		for (Object o : dockList) {
			if (o instanceof Dockable) {
				Dockable dock = (Dockable)o;
				list.add((JComponent)dock.getContent());
			}
		}
		return list;
	}
	
	public void selectDocumentWindow(String id) {
		Dockable dock = DockingUtil.retrieveDockableOfDockModel(id);
		if (dock != null) {
			LeafDock ld = dock.getDock();
			// Only a dockable inside a tab dock can be selected; in any other leaf dock, or with
			// an unknown id, nothing happens.
			if (ld instanceof TabDock) {
				((TabDock)ld).setSelectedDockable(dock);
			}
		}
	}
	
	public boolean contains(Component c) {
		List dockList = new ArrayList();
		DockingUtil.retrieveDockables(totalSplitDock, dockList);
		for (Object o : dockList) {
			if (o instanceof Dockable) {
				Dockable dock = (Dockable)o;
				if (c == dock.getContent()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Removes every dockable whose content is c by identity, then lets the parent of each leaf
	 * dock drop its empty children. fireCloseDock is not called here.
	 */
	public void remove(Component c) {
		List dockList = new ArrayList();
		DockingUtil.retrieveDockables(totalSplitDock, dockList);
		for (Object o : dockList) {
			if (o instanceof Dockable) {
				Dockable dock = (Dockable)o;
				if (c == dock.getContent()) {
					LeafDock d = dock.getDock();
					d.removeDockable(dock);
					DockingUtil.removeEmptyChildren(d.getParentDock());
				}
			}
		}
	}
	
	/**
	 * Listeners hear about every dockable first, while the layout is still intact, then the whole
	 * root split dock is detached from the model instead of removing dockables one by one.
	 */
	public void removeAll() {
		List dockList = new ArrayList();
		DockingUtil.retrieveDockables(totalSplitDock, dockList);
		for (Object o : dockList) {
			if (o instanceof Dockable) {
				Dockable dock = (Dockable)o;
				fireCloseDock(dock.getContent());
			}
		}
		boolean canRemove = false;
		// The root is removed only while "totalDock" is still registered for the frame, so a
		// second call does not remove it again.
		Iterator<String> it = DockingManager.getDockModel().getRootKeys(frame);
		while (it.hasNext()) {
			if (it.next().equals("totalDock")) {
				canRemove = true;
				break;
			}
		}
		if (canRemove)
			DockingManager.getDockModel().removeRootDock(totalSplitDock);
	}
	
	public class DockListener implements DockingListener {
		private Dockable dockable;
		public DockListener(Dockable d) {
			dockable = d;
		}
		public void dockingWillChange(DockingEvent de) {			
			// Only a change with no destination dock, a removal rather than a move to another
			// dock, counts as closing.
			if (de.getDestinationDock() == null) {
				fireCloseDock(dockable.getContent());
			}
		}
		public void dockingChanged(DockingEvent de) {}
	}
	
	public class DockingComponentFactory extends DefaultSwComponentFactory {
		/**
		 * These actions only carry the localized icon and tooltip; createAction fills them in
		 * place in the constructor, so its return values are not needed.
		 */
		private Action maxIcon = new NotImplemented();
		private Action closeIcon = new NotImplemented();
		private Action restoreIcon = new NotImplemented();
		public DockingComponentFactory() {
			Properties langText = SolneBex.getLangText();
			Utils.createAction(maxIcon, "aWindowMax", langText);
			Utils.createAction(closeIcon, "aWindowClose", langText);
			Utils.createAction(restoreIcon, "aWindowRestore", langText);
		}
		public JSplitPane createJSplitPane() {
			JSplitPane pane = super.createJSplitPane();
			pane.setDividerSize(2);
			return pane;
		}
		public JTabbedPane createJTabbedPane() {
			JTabbedPane pane = super.createJTabbedPane();
			pane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			return pane;
		}
		/**
		 * Swap out the icons...
		 * @param action
		 * @return
		 */
		public Component createIconButton(final Action action) {
			String name = (String)action.getValue(Action.NAME);
			Action localized = null;
			// Matches the names of the library's state actions; any other action keeps the
			// library's own icon and tooltip.
			if (name.equals("Close")) {
				localized = closeIcon;
			} else if (name.equals("Maximize")) {
				localized = maxIcon;
			} else if (name.equals("Restore")) {
				localized = restoreIcon;
			}
			if (localized != null) {
				// Only the icon and tooltip are copied, so the library action keeps its own
				// behaviour and name.
				String[] keys = {Action.SMALL_ICON, Action.SHORT_DESCRIPTION};
				for (String k : keys) {
					action.putValue(k, localized.getValue(k));
				}
			}
			JButton comp = new JButton(action);
			comp.setHorizontalAlignment(JButton.CENTER);
			comp.setFocusable(false);
			comp.setMargin(new Insets(0, 0, 0, 0));
			comp.setHideActionText(true);
			comp.setContentAreaFilled(false);
			return comp;
		}
	
	}
	
	public interface DockingControlListener {
		public void onCloseDock(Component c);
	}
}
