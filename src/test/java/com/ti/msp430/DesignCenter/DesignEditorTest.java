/*
 * Starts the FlowESI Design Center once and empties the active design before each test. It then
 * drives the editor the way a user would: toolbox buttons place beans, synthetic mouse events on
 * bean wrappers move and wire them, and the BeanBox's actions delete, copy, cut and paste. Bean
 * names and wires are read back from DcBeanWrapper's displayed beans as plain strings, so every
 * assertion compares lists. Undo and redo go through the box's undo manager, and print paints into
 * an image whose pixels are checked.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.CustomizerDialog;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.FlowMeter.FlowMeter.FmDesignCenter;
import com.ti.msp430.FlowMeter.FmBeans.AutoConnect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
* The FlowESI design editor: toolbox, moving, wiring, auto-connect, undo/redo, clipboard and print
***************************************************************************************************************/
public class DesignEditorTest {

	/**
	 * The active BeanBox is read after the design is emptied, because canvas points are converted
	 * from its coordinates.
	 */
	private BeanBox box;

	@BeforeClass
	public static void start() {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new FmDesignCenter().init();
	}

	@Before
	public void emptyDesign() throws Exception {
		// Every test starts from an empty model, so the tests can expect names such as MSP1 and
		// LCS1 again and a displayed list that begins empty.
		SwingUtilities.invokeAndWait(() -> DesignCenter.findBeanBoxFrame(DesignCenter.getActiveBeanBox()).setModel(null));
		box = DesignCenter.getActiveBeanBox();
	}

	private static void place(String... buttons) throws Exception {
		// Each button is clicked in its own invokeAndWait, so a placement is finished before the
		// next button is looked up and clicked.
		for (String text : buttons) {
			SwingUtilities.invokeAndWait(() -> DialogDriver.find(DesignCenter.getToolBar(), JButton.class,
					b -> text.equals(b.getText())).doClick());
		}
	}

	/**
	 * Returns the wrapper of the displayed bean with this name, or null when no bean has it; the
	 * paste test relies on the null after undo.
	 */
	private static DcBeanWrapper wrapper(String name) {
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			if (b.getName().equals(name)) {
				return DcBeanWrapper.getWrapper(b);
			}
		}
		return null;
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			names.add(b.getName());
		}
		return names;
	}

	/** "source.EP->target.EP" of every connection in the design */
	private static List<String> wires() {
		List<String> wires = new ArrayList<String>();
		for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
			// Each wire is read from the bean whose getConnections holds it and is listed under
			// that bean's name, in display order.
			for (Object o : b.getConnections()) {
				Connection c = (Connection) o;
				wires.add(b.getName() + "." + c.getSourceEPName() + "->" + c.getTargetBean().getName() + "." + c.getTargetEPName());
			}
		}
		return wires;
	}

	/** Press on a wrapper at a point of the canvas, drag to another point of the canvas and release */
	private void drag(DcBeanWrapper w, Point from, Point to) throws Exception {
		// All three events run in one invokeAndWait, so press, drag and release reach the wrapper
		// in order with no other event between them.
		SwingUtilities.invokeAndWait(() -> {
			w.dispatchEvent(mouse(w, MouseEvent.MOUSE_PRESSED, from, 1));
			w.dispatchEvent(mouse(w, MouseEvent.MOUSE_DRAGGED, to, 1));
			w.dispatchEvent(mouse(w, MouseEvent.MOUSE_RELEASED, to, 1));
		});
	}

	private MouseEvent mouse(DcBeanWrapper w, int id, Point inBox, int clicks) {
		// Mouse events use the wrapper's own coordinates, so a canvas point is converted from the
		// box. For example, a wrapper at (100, 50) receives canvas point (120, 60) as (20, 10).
		Point p = SwingUtilities.convertPoint(box, inBox, w);
		return new MouseEvent(w, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1);
	}

	private void wire(String source, String sourceEP, String target, String targetEP) throws Exception {
		// The drag runs from the source pin's centre to the target pin's centre; endPointCenter is
		// passed true for the source pin and false for the target pin.
		drag(wrapper(source), wrapper(source).endPointCenter(sourceEP, true), wrapper(target).endPointCenter(targetEP, false));
	}

	@Test
	public void toolboxPlacesUniquelyNamedBeansThatMoveAndDelete() throws Exception {
		place("MSP430", "LC Sensor", "LC Sensor", "MSP430");
		assertEquals(List.of("MSP1", "LCS1", "LCS2"), names()); // the MSP430 is placed once
		assertEquals(3, DesignCenter.findBeanBoxFrame(box).getTopLevelBean().getBeans().size());
		// A newly placed bean lands clear of the others, checked here for the first sensor against
		// the MSP430.
		assertFalse(wrapper("LCS1").getBounds().intersects(wrapper("MSP1").getBounds()));

		DcBeanWrapper lcs = wrapper("LCS1");
		int x = lcs.getBean().getX(), y = lcs.getBean().getY();
		// The centre is taken in canvas coordinates, the same space that mouse() converts from.
		Point centre = new Point(lcs.getX() + lcs.getWidth() / 2, lcs.getY() + lcs.getHeight() / 2);
		drag(lcs, centre, new Point(centre.x + 43, centre.y + 13)); // snapped to the 8 pixel grid
		// The 43 and 13 pixel offsets round to the nearest multiple of 8, giving 40 across and 16
		// down.
		assertEquals(x + 40, lcs.getBean().getX());
		assertEquals(y + 16, lcs.getBean().getY());
		// After the move, the wrapper's own x follows the bean's x.
		assertEquals(lcs.getBean().getX(), lcs.getX());

		SwingUtilities.invokeAndWait(() -> box.getActionMap().get("delete").actionPerformed(null)); // LCS1 is selected
		assertEquals(List.of("MSP1", "LCS2"), names());
		// Deleting LCS1 frees its name, so the next sensor takes LCS1 again and is listed after
		// LCS2.
		place("LC Sensor");
		assertEquals(List.of("MSP1", "LCS2", "LCS1"), names());
	}

	@Test
	public void customizerOpensOnDoubleClickAndRefusesATakenName() throws Exception {
		place("LC Sensor", "LC Sensor");
		DcBeanWrapper w = wrapper("LCS2");
		Point centre = new Point(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		// A press with a click count of 2 stands for a double-click; noCustomizersOpen turning
		// false shows that a customizer opened.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(mouse(w, MouseEvent.MOUSE_PRESSED, centre, 2)));
		assertFalse(DcBeanWrapper.noCustomizersOpen());
		CustomizerDialog d = null;
		for (Window win : Window.getWindows()) {
			if (win instanceof CustomizerDialog && win.isShowing()) {
				d = (CustomizerDialog) win;
			}
		}
		CustomizerDialog dialog = d;
		JTextField name = DialogDriver.find(d, JTextField.class, f -> f.getText().equals("LCS2"));
		// LCS1 is held by the other sensor, so the bean keeps its old name. A free name set
		// afterwards is kept on OK.
		SwingUtilities.invokeAndWait(() -> name.setText("LCS1"));
		assertNotEquals("LCS1", w.getBean().getName());
		SwingUtilities.invokeAndWait(() -> name.setText("Inlet"));
		SwingUtilities.invokeAndWait(() -> DialogDriver.find(dialog, JButton.class, b -> b.getText().equals("OK")).doClick());
		assertEquals("Inlet", w.getBean().getName());
		assertTrue(DcBeanWrapper.noCustomizersOpen());
	}

	@Test
	public void pinsAreWiredByDraggingAndMismatchedPinsAreRefused() throws Exception {
		place("MSP430", "LC Sensor");
		wire("MSP1", "ESICOM", "LCS1", "ESICHx");	// "Routing Error"
		wire("MSP1", "ESIC0", "LCS1", "ESICOM");		// "Routing Error"
		assertEquals(List.of(), wires());
		// ESICH2 to ESICHx and ESICOM to ESICOM are matching pairs, so both are kept and listed in
		// the order they were made.
		wire("MSP1", "ESICH2", "LCS1", "ESICHx");
		wire("MSP1", "ESICOM", "LCS1", "ESICOM");
		assertEquals(List.of("MSP1.ESICH2->LCS1.ESICHx", "MSP1.ESICOM->LCS1.ESICOM"), wires());
		// The last edit is a connection, so the undo manager names it.
		assertEquals("Undo Connect", box.um.getUndoPresentationName());
	}

	@Test
	public void autoConnectWiresThreeSensorsFromESICH1AndRefusesFour() throws Exception {
		place("MSP430", "LC Sensor", "LC Sensor", "LC Sensor");
		// Auto-connect wires the sensors in order to ESICH1, ESICH2 and ESICH3, and joins each one
		// to ESICOM as well.
		SwingUtilities.invokeAndWait(() -> new AutoConnect().autoConnectLCSensor());
		assertEquals(List.of("MSP1.ESICH1->LCS1.ESICHx", "MSP1.ESICOM->LCS1.ESICOM",
				"MSP1.ESICH2->LCS2.ESICHx", "MSP1.ESICOM->LCS2.ESICOM",
				"MSP1.ESICH3->LCS3.ESICHx", "MSP1.ESICOM->LCS3.ESICOM"), wires());
		assertEquals(List.of("ESICH1", "ESICH2", "ESICH3"), new AutoConnect().getConnectedLCSensor());

		place("LC Sensor");
		SwingUtilities.invokeAndWait(() -> new AutoConnect().autoConnectLCSensor()); // error: four sensors
		// The refused run adds nothing, so the six wires stay.
		assertEquals(6, wires().size());

		// the MSP430 customizer's check: the same error, then no auto-connect prompt (a Yes would fail on ESICH4)
		Thread yes = DialogDriver.start(() -> DialogDriver.act(JButton.class, b -> b.getText().equals("Yes"), JButton::doClick));
		// act keeps polling the showing dialogs for a Yes button while validation runs.
		SwingUtilities.invokeAndWait(() -> new AutoConnect().validateLCSensorConnections());
		// The helper is still alive because act returns only after clicking a Yes button, on
		// interrupt, or when about ten seconds of polling run out; so no Yes button was shown.
		assertTrue(yes.isAlive());
		// Interrupting the helper's sleep makes act return and ends the thread.
		yes.interrupt();
		assertEquals(6, wires().size());
	}

	@Test
	public void undoAndRedoAddMoveConnectAndDelete() throws Exception {
		place("MSP430", "LC Sensor");
		assertEquals("Undo Add", box.um.getUndoPresentationName());
		// Undoing the add removes LCS1, and redoing it brings LCS1 back under the same name.
		SwingUtilities.invokeAndWait(() -> box.um.undo());
		assertEquals(List.of("MSP1"), names());
		SwingUtilities.invokeAndWait(() -> box.um.redo());
		assertEquals(List.of("MSP1", "LCS1"), names());

		DcBeanWrapper lcs = wrapper("LCS1");
		int x = lcs.getBean().getX();
		Point centre = new Point(lcs.getX() + lcs.getWidth() / 2, lcs.getY() + lcs.getHeight() / 2);
		// 64 is a multiple of 8, so the move is not rounded and undo and redo can be checked
		// against exact x values.
		drag(lcs, centre, new Point(centre.x + 64, centre.y));
		SwingUtilities.invokeAndWait(() -> box.um.undo());
		assertEquals(x, lcs.getBean().getX());
		SwingUtilities.invokeAndWait(() -> box.um.redo());
		// After redo the wrapper itself, not only the bean, is back at the moved x.
		assertEquals(x + 64, lcs.getX());

		wire("MSP1", "ESICH0", "LCS1", "ESICHx");
		SwingUtilities.invokeAndWait(() -> box.um.undo());
		assertEquals(List.of(), wires());
		SwingUtilities.invokeAndWait(() -> box.um.redo());
		assertEquals(List.of("MSP1.ESICH0->LCS1.ESICHx"), wires());

		// deleting the sensor (the target) removes the wire held by the MSP430; undo brings both back
		SwingUtilities.invokeAndWait(() -> box.getActionMap().get("delete").actionPerformed(null));
		assertEquals(List.of("MSP1"), names());
		assertEquals(List.of(), wires());
		assertEquals("Undo Delete", box.um.getUndoPresentationName());
		SwingUtilities.invokeAndWait(() -> box.um.undo());
		assertEquals(List.of("MSP1.ESICH0->LCS1.ESICHx"), wires());
		// Undoing the delete puts the same bean object back into the top-level bean's list.
		assertTrue(DesignCenter.findBeanBoxFrame(box).getTopLevelBean().getBeans().contains(lcs.getBean()));
		// Both menu items are enabled: earlier edits remain to undo, and the delete that was just
		// undone can be redone.
		assertTrue(DesignCenter.instance().undo.isEnabled());
		assertTrue(DesignCenter.instance().redo.isEnabled());
	}

	@Test
	public void cutCopyPasteAndSelectAll() throws Exception {
		place("MSP430", "LC Sensor");
		SwingUtilities.invokeAndWait(() -> {
			// Selecting all and copying puts both beans on the clipboard, which enables Paste.
			box.selectAll();
			box.copy();
		});
		assertTrue(DesignCenter.isPasteEnabled());
		SwingUtilities.invokeAndWait(() -> box.paste());
		assertEquals(List.of("MSP1", "LCS1", "LCS2"), names()); // no second MSP430
		BaseBean copy = wrapper("LCS2").getBean();
		// A clone of the pasted bean still has an icon.
		assertNotNull(((BaseBean) copy.clone()).getBeanIcon());
		// The pasted copy sits 16 pixels to the right of the bean it was copied from, and only the
		// copy is selected.
		assertEquals(wrapper("LCS1").getBean().getX() + 16, copy.getX());
		assertTrue(wrapper("LCS2").isSelected());
		assertFalse(wrapper("LCS1").isSelected());

		SwingUtilities.invokeAndWait(() -> box.cut()); // LCS2 is the selection
		assertEquals(List.of("MSP1", "LCS1"), names());
		SwingUtilities.invokeAndWait(() -> box.paste());
		assertEquals(List.of("MSP1", "LCS1", "LCS2"), names());
		// Pasting after the cut makes a new bean object under the freed name LCS2, so it is not
		// the bean that was cut.
		assertNotEquals(copy, wrapper("LCS2").getBean());
		// Undoing the paste removes it, so the lookup finds no LCS2 and returns null.
		SwingUtilities.invokeAndWait(() -> box.um.undo());
		assertNull(wrapper("LCS2"));
	}

	@Test
	public void printPaintsTheDesignOnThePage() throws Exception {
		place("MSP430", "LC Sensor");
		SwingUtilities.invokeAndWait(() -> new AutoConnect().autoConnectLCSensor());
		BufferedImage page = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		// The paper matches the 1000 by 1000 image, and its whole area is imageable from the
		// corner.
		paper.setSize(1000, 1000);
		paper.setImageableArea(0, 0, 1000, 1000);
		pf.setPaper(paper);
		Graphics2D g = page.createGraphics();
		// The design fits on one page: index 0 exists and index 1 does not.
		assertEquals(Printable.PAGE_EXISTS, box.print(g, pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, box.print(g, pf, 1));
		g.dispose();
		Point ep = wrapper("MSP1").endPointCenter("ESIC0", true); // not wired: no line over it
		// The centre of an unwired pin keeps the colour RGB (192, 0, 0), and the corner at (2, 2)
		// shows the background colour.
		assertEquals(new Color(192, 0, 0).getRGB(), page.getRGB(ep.x, ep.y));
		assertEquals(DesignCenter.getBackgroundColor().getRGB(), page.getRGB(2, 2));
	}
}
