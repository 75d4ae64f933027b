/*
 * Swing canvas that edits one CompositeBean. Each bean in the model is shown by a DcBeanWrapper
 * child placed at the bean's x, y. attach and detach keep the children, DcBeanWrapper's display
 * registry and the model in step. One MouseHandler listens on the canvas and on every wrapper,
 * turning presses and drags into selection, band selection, snapped moves and new connections.
 * Each change goes into um as an AddEdit, DeleteEdit, MoveEdit or ConnectEdit, whose undo and redo
 * call attach, detach, moveBy or the bean's connection methods. The canvas also paints the grid
 * and wires, prints on one page and acts as a Scrollable view.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.CompositeBean;
import com.ti.msp430.Common.StaticInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.AbstractUndoableEdit;

/**
* The design canvas: shows the beans of a CompositeBean with their connections on a grid.
* Beans are selected, moved and wired with the mouse; edits are undoable through um.
***************************************************************************************************************/
public class BeanBox extends JPanel implements Printable, Scrollable {

	private static final long serialVersionUID = 1L;
	/**
	 * Pasted beans land two snap steps right of and below the spot they were copied from.
	 */
	private static final int PASTE_OFFSET = 2 * DesignCenter.SNAP_SIZE;

	/**
	 * setModel discards its edits, because they hold wrappers of the previous model.
	 */
	public ExtendedUndoManager um = new ExtendedUndoManager();
	private CompositeBean model = new CompositeBean();
	private boolean connectionsVisible;
	/**
	 * The same handler is added to the canvas and to every wrapper, so its fields carry state
	 * across events from both.
	 */
	private MouseHandler mouse = new MouseHandler();

	public BeanBox() {
		// Without a layout manager, wrappers sit only where setLocation puts them from the bean
		// coordinates.
		setLayout(null);
		setFocusable(true);
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// This uses the focused-component input map, so Delete works only while the canvas has
		// focus; mousePressed requests it.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		getActionMap().put("delete", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				deleteSelected("Delete");
			}
		});
	}

	/**
	* Show the beans of a model; edits are forgotten
	***************************************************************************************************************/
	void setModel(CompositeBean model) {
		// Children and the static display map are cleared before the new beans are registered.
		removeAll();
		this.model = model;
		for (BaseBean bean : model.getBeans()) {
			attach(new DcBeanWrapper(bean, bean.getName(), bean.getName()));
		}
		um.discardAllEdits();
	}

	CompositeBean getModel() {
		return model;
	}

	/**
	* Clear the canvas and the map of displayed beans (the model stays)
	***************************************************************************************************************/
	public void removeAll() {
		super.removeAll();
		// clearDisplayedBeanMap is static, so the map outlives the children and must be emptied
		// together with them.
		DcBeanWrapper.clearDisplayedBeanMap();
		repaint();
	}

	/**
	* Add a bean at x, y (undoable)
	***************************************************************************************************************/
	public void addBean(DcBeanWrapper wrapper, int x, int y) {
		// The bean's coordinates are authoritative; attach copies them to the wrapper.
		wrapper.getBean().setX(x);
		wrapper.getBean().setY(y);
		attach(wrapper);
		ArrayList<DcBeanWrapper> added = new ArrayList<DcBeanWrapper>();
		added.add(wrapper);
		um.addEdit(new AddEdit("Add", added));
	}

	/**
	* Put a wrapper on the canvas and its bean into the model
	***************************************************************************************************************/
	private void attach(DcBeanWrapper wrapper) {
		BaseBean bean = wrapper.getBean();
		// Index 0 is painted last, so the newest wrapper appears on top. wrapperAt also finds it
		// first.
		add(wrapper, 0); // on top
		wrapper.setLocation(bean.getX(), bean.getY());
		DcBeanWrapper.register(wrapper);
		wrapper.addMouseListener(mouse);
		wrapper.addMouseMotionListener(mouse);
		// setModel attaches beans the model already holds, so they are not added a second time.
		if (!model.getBeans().contains(bean)) {
			model.addBean(bean);
		}
		revalidate();
		repaint();
	}

	/**
	* Take a wrapper off the canvas and its bean out of the model, deleting its connections both ways
	* @return the deleted connections
	***************************************************************************************************************/
	private List<Connection> detach(DcBeanWrapper wrapper) {
		BaseBean bean = wrapper.getBean();
		ArrayList<Connection> connections = new ArrayList<Connection>();
		// Outgoing connections are copied into a new list before any is deleted, since
		// deleteConnection removes each from the source bean.
		for (Object c : bean.getConnections()) {
			connections.add((Connection) c);
		}
		// Incoming connections are kept in other beans' lists, so every displayed bean is scanned
		// for ones targeting this bean.
		for (BaseBean other : DcBeanWrapper.getDisplayedBeans()) {
			for (Object c : other.getConnections()) {
				if (((Connection) c).getTargetBean() == bean) {
					connections.add((Connection) c);
				}
			}
		}
		for (Connection c : connections) {
			c.deleteConnection();
		}
		wrapper.setSelected(false);
		// attach adds these listeners again, so they are removed here; otherwise an undo/redo
		// cycle would deliver each mouse event twice.
		wrapper.removeMouseListener(mouse);
		wrapper.removeMouseMotionListener(mouse);
		remove(wrapper);
		DcBeanWrapper.unregister(wrapper);
		model.removeBean(bean);
		revalidate();
		repaint();
		// DeleteEdit keeps these so it can rebuild them on undo.
		return connections;
	}

	/**
	 * Bean coordinates and wrappers move together; MoveEdit.undo passes negative offsets.
	 */
	private void moveBy(List<DcBeanWrapper> wrappers, int dx, int dy) {
		for (DcBeanWrapper w : wrappers) {
			BaseBean bean = w.getBean();
			bean.setX(bean.getX() + dx);
			bean.setY(bean.getY() + dy);
			w.setLocation(bean.getX(), bean.getY());
		}
		revalidate();
		repaint();
	}

	private ArrayList<DcBeanWrapper> wrappers() {
		ArrayList<DcBeanWrapper> list = new ArrayList<DcBeanWrapper>();
		for (Component c : getComponents()) {
			// The cast expects every child to have been added by attach.
			list.add((DcBeanWrapper) c);
		}
		return list;
	}

	private ArrayList<DcBeanWrapper> selection() {
		ArrayList<DcBeanWrapper> list = new ArrayList<DcBeanWrapper>();
		for (DcBeanWrapper w : wrappers()) {
			if (w.isSelected()) {
				list.add(w);
			}
		}
		return list;
	}

	private void clearSelection() {
		for (DcBeanWrapper w : wrappers()) {
			w.setSelected(false);
		}
	}

	public void selectAll() {
		for (DcBeanWrapper w : wrappers()) {
			w.setSelected(true);
		}
	}

	/**
	* Delete the selected beans (undoable)
	***************************************************************************************************************/
	private void deleteSelected(String name) {
		ArrayList<DcBeanWrapper> selected = selection();
		if (selected.isEmpty()) {
			return;
		}
		// DeleteEdit's constructor performs the delete, so the edit is recorded after the beans
		// are already gone.
		um.addEdit(new DeleteEdit(name, selected));
	}

	public void cut() {
		// copy runs first, while the beans are still selected.
		copy();
		deleteSelected("Cut");
	}

	/**
	* Copy clones of the selected beans to the system clipboard
	***************************************************************************************************************/
	public void copy() {
		ArrayList<BaseBean> beans = new ArrayList<BaseBean>();
		for (DcBeanWrapper w : selection()) {
			beans.add(w.getBean());
		}
		if (beans.isEmpty()) {
			return;
		}
		// Wrapping the selection in a CompositeBean lets a single clone call produce the clipboard
		// contents.
		CompositeBean copied = new CompositeBean();
		copied.setBeans(beans);
		try {
			TransferableModel contents = new TransferableModel((CompositeBean) copied.clone());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
			// Paste is enabled only once the clipboard holds a copy.
			DesignCenter.setPasteEnabled(true);
		} catch (Exception e) {
			StaticInfo.error("Cannot copy: " + e);
		}
	}

	/**
	* Paste the clipboard's beans with unique names, a little offset, selected (undoable)
	***************************************************************************************************************/
	public void paste() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(this);
		CompositeBean pasted;
		try {
			// Any failure here ends the paste with a message, including an empty clipboard or one
			// holding other data.
			pasted = (CompositeBean) contents.getTransferData(TransferableModel.modelFlavor);
		} catch (Exception e) {
			StaticInfo.error("Nothing to paste: " + e);
			return;
		}
		clearSelection();
		ArrayList<DcBeanWrapper> added = new ArrayList<DcBeanWrapper>();
		for (BaseBean bean : pasted.getBeans()) {
			// A singleton bean whose class is already on the canvas is skipped.
			if (bean.IsSingleton() && isPlaced(bean.getClass())) {
				continue;
			}
			// Trailing digits are stripped before renumbering. For example, copying Led2 while
			// Led1 and Led2 are shown gives prefix Led, and uniqueName returns Led3.
			bean.setName(uniqueName(bean.getName().replaceAll("[0-9]+$", "")));
			bean.setX(bean.getX() + PASTE_OFFSET);
			bean.setY(bean.getY() + PASTE_OFFSET);
			DcBeanWrapper w = new DcBeanWrapper(bean, bean.getName(), bean.getName());
			attach(w);
			// clearSelection ran first, so the pasted beans become the whole selection and can be
			// dragged together.
			w.setSelected(true);
			added.add(w);
		}
		// Nothing is recorded when every bean was a skipped singleton.
		if (!added.isEmpty()) {
			um.addEdit(new AddEdit("Paste", added));
		}
	}

	/**
	* True when a bean of this class is on the canvas
	***************************************************************************************************************/
	static boolean isPlaced(Class<?> beanClass) {
		// Classes are compared exactly, so an instance of a subclass does not count as placed.
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			if (b.getClass() == beanClass) {
				return true;
			}
		}
		return false;
	}

	/**
	* prefix followed by the lowest number no displayed bean uses
	***************************************************************************************************************/
	static String uniqueName(String prefix) {
		ArrayList<String> names = new ArrayList<String>();
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			names.add(b.getName());
		}
		// Numbering starts at 1. For example, with Led1 and Led3 shown, Led1 is taken and Led2 is
		// returned.
		int n = 1;
		while (names.contains(prefix + n)) {
			n++;
		}
		return prefix + n;
	}

	/**
	* Top left corner on the snap grid where a bean of this size overlaps no other bean
	***************************************************************************************************************/
	Point findFreeSpot(Dimension size) {
		// Candidates are tried row by row on a grid four snap sizes wide. There is no bottom
		// limit, so a row below every bean always ends the search.
		int step = 4 * DesignCenter.SNAP_SIZE;
		// Rows are at least 600 pixels wide even on an unsized canvas. If the bean is wider than
		// that, x = step is still tried once.
		int maxX = Math.max(getWidth(), 600) - size.width;
		for (int y = step; ; y += step) {
			for (int x = step; x <= Math.max(step, maxX); x += step) {
				// The tested area reaches one step beyond the bean on every side, so a free spot
				// keeps that margin from other beans.
				Rectangle r = new Rectangle(x - step, y - step, size.width + 2 * step, size.height + 2 * step);
				boolean free = true;
				for (Component c : getComponents()) {
					free &= !r.intersects(c.getBounds());
				}
				if (free) {
					return new Point(x, y);
				}
			}
		}
	}

	public void setConnectionsVisible(boolean visible) {
		connectionsVisible = visible;
		repaint();
	}

	/**
	* Background and grid from the DesignCenter settings
	***************************************************************************************************************/
	protected void paintComponent(Graphics g) {
		g.setColor(DesignCenter.getBackgroundColor());
		g.fillRect(0, 0, getWidth(), getHeight());
		int style = DesignCenter.getGridLineStyle();
		// Grid spacing is two snap sizes. LINES draws full vertical and horizontal lines, DOTS a
		// one-pixel dot at each crossing, and any other style just the background.
		int step = 2 * DesignCenter.SNAP_SIZE;
		g.setColor(DesignCenter.getGridColor());
		for (int x = step; x < getWidth(); x += step) {
			if (style == DesignCenter.LINES) {
				g.drawLine(x, 0, x, getHeight());
			}
			// Because the style is tested in the loop condition, this loop runs only for DOTS.
			for (int y = step; style == DesignCenter.DOTS && y < getHeight(); y += step) {
				g.drawLine(x, y, x, y);
			}
		}
		for (int y = step; style == DesignCenter.LINES && y < getHeight(); y += step) {
			g.drawLine(0, y, getWidth(), y);
		}
	}

	/**
	* Beans, then connection lines, the wire being drawn and the selection band on top
	***************************************************************************************************************/
	protected void paintChildren(Graphics g) {
		// Children are painted first, so wires appear over the beans.
		super.paintChildren(g);
		// Drawing on a copy leaves the caller's stroke and color unchanged; the copy is disposed
		// at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setStroke(new BasicStroke(2));
		g2.setColor(Color.DARK_GRAY);
		// Hidden connections just mean an empty list here; the live wire and the band are still
		// drawn.
		for (DcBeanWrapper w : connectionsVisible ? wrappers() : new ArrayList<DcBeanWrapper>()) {
			for (Object o : w.getBean().getConnections()) {
				Connection c = (Connection) o;
				// A connection is not drawn when its target has no wrapper on this canvas.
				DcBeanWrapper target = DcBeanWrapper.getWrapper(c.getTargetBean());
				if (target != null) {
					// true picks the output end point on the source and false the input end point
					// on the target, matching endPointAt in the mouse handler.
					Point p1 = w.endPointCenter(c.getSourceEPName(), true);
					Point p2 = target.endPointCenter(c.getTargetEPName(), false);
					g2.drawLine(p1.x, p1.y, p2.x, p2.y);
				}
			}
		}
		if (mouse.wireFrom != null) {
			g2.setColor(Color.BLUE);
			g2.drawLine(mouse.wireFrom.x, mouse.wireFrom.y, mouse.current.x, mouse.current.y);
		}
		if (mouse.band != null) {
			g2.setStroke(new BasicStroke(1));
			g2.setColor(Color.BLUE);
			g2.draw(mouse.band);
		}
		g2.dispose();
	}

	/**
	* Size holding all beans
	***************************************************************************************************************/
	public Dimension getPreferredSize() {
		// The size extends 20 pixels past the farthest bean's right and bottom edges. An empty
		// canvas prefers 0 x 0.
		Dimension d = new Dimension(0, 0);
		for (Component c : getComponents()) {
			d.width = Math.max(d.width, c.getX() + c.getWidth() + 20);
			d.height = Math.max(d.height, c.getY() + c.getHeight() + 20);
		}
		return d;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return DesignCenter.SNAP_SIZE;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 8 * DesignCenter.SNAP_SIZE;
	}

	public boolean getScrollableTracksViewportWidth() {
		// The canvas stretches to fill a larger viewport and scrolls only when the beans need more
		// room.
		return getParent().getWidth() > getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		return getParent().getHeight() > getPreferredSize().height;
	}

	/**
	* Print the design through the printer the user picks
	***************************************************************************************************************/
	public void printWindow() {
		PrinterJob job = PrinterJob.getPrinterJob();
		// With no default print service the user is told, and no dialog is shown.
		if (job.getPrintService() == null) {
			StaticInfo.error(DesignCenter.getFrame(), "No printer found", "Print");
			return;
		}
		job.setPrintable(this);
		try {
			if (job.printDialog()) {
				job.print();
			}
		} catch (PrinterException e) {
			StaticInfo.error(DesignCenter.getFrame(), "Printing failed: " + e.getMessage(), "Print");
		}
	}

	/**
	* One page: the design, scaled down to fit the imageable area
	***************************************************************************************************************/
	public int print(Graphics g, PageFormat pf, int page) {
		// Only page 0 exists.
		if (page > 0) {
			return NO_SUCH_PAGE;
		}
		Dimension d = getPreferredSize();
		// The canvas is grown, never shrunk, so printAll covers beans outside the visible area.
		if (getWidth() < d.width || getHeight() < d.height) {
			setSize(Math.max(getWidth(), d.width), Math.max(getHeight(), d.height));
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// Scale is capped at 1, so a small design prints full size and a large one shrinks to fit
		// both ways. For example, a 1200-wide canvas on a 600-wide area gives 0.5.
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / getWidth(), pf.getImageableHeight() / getHeight()));
		g2.scale(scale, scale);
		g2.clipRect(0, 0, getWidth(), getHeight());
		printAll(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/**
	* Mouse on the canvas and on the beans: select, band select, move, wire, open customizer
	***************************************************************************************************************/
	class MouseHandler extends MouseInputAdapter {
		DcBeanWrapper source;		// bean pressed on
		String sourceEP;			// output end point a wire starts from
		/**
		 * All points are in canvas coordinates: start at the press, current at the latest event,
		 * wireFrom at the center of the output being wired. A non-null wireFrom means a wire is
		 * being drawn.
		 */
		Point wireFrom, current, start;
		/**
		 * Non-null only while a band selection started on empty canvas is in progress.
		 */
		Rectangle band;
		ArrayList<DcBeanWrapper> moving = new ArrayList<DcBeanWrapper>();
		/**
		 * Total offset already applied in this drag, in whole snap steps.
		 */
		int movedX, movedY;

		private Point toBox(MouseEvent e) {
			// Events come from the canvas or from a wrapper, so each point is converted to canvas
			// coordinates.
			return SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), BeanBox.this);
		}

		private DcBeanWrapper wrapperAt(Point p) {
			// Searching in child order means the topmost wrapper wins where wrappers overlap.
			for (DcBeanWrapper w : wrappers()) {
				if (w.getBounds().contains(p)) {
					return w;
				}
			}
			return null;
		}

		private Point local(DcBeanWrapper w, Point p) {
			return new Point(p.x - w.getX(), p.y - w.getY());
		}

		public void mousePressed(MouseEvent e) {
			// Focus is requested so the Delete key binding works.
			requestFocusInWindow();
			start = current = toBox(e);
			source = wrapperAt(start);
			moving.clear();
			movedX = movedY = 0;
			if (source == null) {
				// Holding Control keeps the existing selection, so the band adds to it.
				if (!e.isControlDown()) {
					clearSelection();
				}
				band = new Rectangle(start);
				return;
			}
			// A press on an output end point starts a wire. Otherwise a double click opens the
			// customizer, Control toggles the selection, and a plain press prepares a move.
			sourceEP = source.endPointAt(local(source, start), true);
			if (sourceEP != null) {
				wireFrom = source.endPointCenter(sourceEP, true);
			} else if (e.getClickCount() == 2) {
				source.openCustomizer();
			} else if (e.isControlDown()) {
				source.setSelected(!source.isSelected());
			} else {
				// Pressing a bean that is already selected keeps the whole selection, so all of it
				// moves.
				if (!source.isSelected()) {
					clearSelection();
					source.setSelected(true);
				}
				moving = selection();
			}
		}

		public void mouseDragged(MouseEvent e) {
			current = toBox(e);
			if (band != null) {
				band = new Rectangle(start);
				band.add(current);
			} else if (!moving.isEmpty()) {
				int snap = DesignCenter.SNAP_SIZE;
				// The drag is rounded to the nearest snap step. For example, with a snap of 10, a
				// 14-pixel drag gives 10 and a 16-pixel drag gives 20.
				int dx = Math.round((current.x - start.x) / (float) snap) * snap;
				int dy = Math.round((current.y - start.y) / (float) snap) * snap;
				for (DcBeanWrapper w : moving) {
					// movedX - w.getX() is the total offset that brings w to x 0, so no bean
					// leaves the top or left edge. For example, a bean that started at x 30 and is
					// dragged by -50 stops at dx -30.
					dx = Math.max(dx, movedX - w.getX());
					dy = Math.max(dy, movedY - w.getY());
				}
				// Only the change since the previous event is applied.
				moveBy(moving, dx - movedX, dy - movedY);
				movedX = dx;
				movedY = dy;
			}
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			current = toBox(e);
			if (band != null) {
				for (DcBeanWrapper w : wrappers()) {
					// Any bean the band touches is selected, not only those fully inside it.
					if (band.intersects(w.getBounds())) {
						w.setSelected(true);
					}
				}
			} else if (wireFrom != null) {
				DcBeanWrapper target = wrapperAt(current);
				String targetEP = target == null ? null : target.endPointAt(local(target, current), false);
				// A wire needs an input end point under the release point on a different bean. It
				// is recorded only if addConnection accepts it.
				if (targetEP != null && target != source
						&& source.getBean().addConnection(sourceEP, target.getBean(), targetEP)) {
					um.addEdit(new ConnectEdit(source.getBean(), sourceEP, target.getBean(), targetEP));
				}
			} else if (movedX != 0 || movedY != 0) {
				um.addEdit(new MoveEdit(new ArrayList<DcBeanWrapper>(moving), movedX, movedY));
			}
			// Drag state is reset after every release, whatever the gesture was.
			band = null;
			wireFrom = null;
			moving.clear();
			repaint();
		}
	}

	/**
	* Beans added from the toolbox or pasted
	***************************************************************************************************************/
	class AddEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private String name;
		private List<DcBeanWrapper> wrappers;

		AddEdit(String name, List<DcBeanWrapper> wrappers) {
			this.name = name;
			this.wrappers = wrappers;
		}

		public String getPresentationName() {
			return name;
		}

		/**
		 * super.undo throws if the edit cannot be undone now, before the canvas is changed.
		 */
		public void undo() {
			super.undo();
			for (DcBeanWrapper w : wrappers) {
				detach(w);
			}
		}

		public void redo() {
			super.redo();
			for (DcBeanWrapper w : wrappers) {
				attach(w);
			}
		}
	}

	/**
	* Beans deleted or cut, with their connections
	***************************************************************************************************************/
	class DeleteEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private String name;
		private List<DcBeanWrapper> wrappers;
		/**
		 * Refilled by every delete, so undo rebuilds exactly the connections removed last time.
		 */
		private List<Connection> connections = new ArrayList<Connection>();

		DeleteEdit(String name, List<DcBeanWrapper> wrappers) {
			this.name = name;
			this.wrappers = wrappers;
			// Constructing the edit performs the delete.
			delete();
		}

		private void delete() {
			connections.clear();
			for (DcBeanWrapper w : wrappers) {
				connections.addAll(detach(w));
			}
		}

		public String getPresentationName() {
			return name;
		}

		public void undo() {
			super.undo();
			// Beans are restored first. Each removed connection is then rebuilt through its source
			// bean from the saved end point names and target.
			for (DcBeanWrapper w : wrappers) {
				attach(w);
			}
			for (Connection c : connections) {
				c.getSourceBean().addConnection(c.getSourceEPName(), c.getTargetBean(), c.getTargetEPName());
			}
		}

		public void redo() {
			super.redo();
			// Redo detaches the wrappers again and collects the connections present at that point.
			delete();
		}
	}

	/**
	* Beans moved by dx, dy
	***************************************************************************************************************/
	class MoveEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private List<DcBeanWrapper> wrappers;
		private int dx, dy;

		/**
		 * dx and dy are the total snapped offset of the whole drag.
		 */
		MoveEdit(List<DcBeanWrapper> wrappers, int dx, int dy) {
			this.wrappers = wrappers;
			this.dx = dx;
			this.dy = dy;
		}

		public String getPresentationName() {
			return "Move";
		}

		public void undo() {
			super.undo();
			moveBy(wrappers, -dx, -dy);
		}

		public void redo() {
			super.redo();
			moveBy(wrappers, dx, dy);
		}
	}

	/**
	* A connection drawn from an output to an input
	***************************************************************************************************************/
	class ConnectEdit extends AbstractUndoableEdit {
		private static final long serialVersionUID = 1L;
		private BaseBean source, target;
		private String sourceEP, targetEP;

		ConnectEdit(BaseBean source, String sourceEP, BaseBean target, String targetEP) {
			this.source = source;
			this.sourceEP = sourceEP;
			this.target = target;
			this.targetEP = targetEP;
		}

		public String getPresentationName() {
			return "Connect";
		}

		public void undo() {
			super.undo();
			// The connection is found by the same four values that made it. repaint shows the
			// change, since wires are drawn in paintChildren.
			source.deleteConnection(sourceEP, target, targetEP);
			repaint();
		}

		public void redo() {
			super.redo();
			source.addConnection(sourceEP, target, targetEP);
			repaint();
		}
	}
}
