/*
 * Builds a toolbar from the BaseBeans package and places a Comment from its button on an emptied
 * canvas. It then opens the bean's customizer with a double press and types into it. The text is
 * followed from the customizer's text area to the bean's icon label, which must widen the wrapper,
 * and on OK into the bean's comment string.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.BaseBeans.Comment;
import com.ti.msp430.BaseBeans.CustomizerDialog;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
* The base Design Center's toolbox holds the Comment bean; its text, edited in its customizer, shows on the canvas
***************************************************************************************************************/
public class CommentBeanTest {

	@BeforeClass
	public static void start() {
		StaticInfo.setArgs(new String[] {"-batch"});
		StaticInfo.init();
		new DesignCenter().init();
	}

	@Test
	public void commentFromTheToolboxShowsTheTextEditedInItsCustomizer() throws Exception {
		TabbedToolBar tools = new TabbedToolBar(DesignCenter.getFrame(), "com.ti.msp430.BaseBeans");
		assertEquals(1, tools.getTabCount()); // BaseBeanInfo gives no button
		assertEquals("Miscellaneous", tools.getTitleAt(0));
		SwingUtilities.invokeAndWait(() -> {
			// Emptying the active design first makes the new Comment the first displayed bean and
			// lets it take the name CMT1.
			DesignCenter.findBeanBoxFrame(DesignCenter.getActiveBeanBox()).setModel(null);
			DialogDriver.find(tools, JButton.class, b -> "Comment".equals(b.getText())).doClick();
		});
		Comment comment = (Comment) DcBeanWrapper.getDisplayedBeans().get(0);
		assertEquals("CMT1", comment.getName());
		DcBeanWrapper w = DcBeanWrapper.getWrapper(comment);
		JLabel label = (JLabel) comment.getBeanIcon();
		// The icon label sits directly inside the wrapper, so the label's text is what the canvas
		// shows.
		assertSame(w, label.getParent());
		int width = w.getWidth();

		// The press carries a click count of 2 at point (20, 20) inside the wrapper, which the
		// test expects to open the customizer.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK, 20, 20, 2, false, MouseEvent.BUTTON1)));
		CustomizerDialog d = null;
		for (Window win : Window.getWindows()) {
			if (win instanceof CustomizerDialog && win.isShowing()) {
				d = (CustomizerDialog) win;
			}
		}
		JTextArea text = DialogDriver.find(d, JTextArea.class, t -> true);
		SwingUtilities.invokeAndWait(() -> text.setText("Inlet pipe, sensors 10 mm apart"));
		// The label must already show the text while the dialog is still open, before OK is
		// pressed.
		assertTrue(label.getText(), label.getText().contains("Inlet pipe, sensors 10 mm apart"));
		// A longer label makes the wrapper wider than it was before the edit.
		assertTrue(w.getWidth() > width);
		// An effectively final copy lets the lambda below use the dialog found by the loop.
		CustomizerDialog dialog = d;
		SwingUtilities.invokeAndWait(() -> DialogDriver.find(dialog, JButton.class, b -> b.getText().equals("OK")).doClick());
		assertEquals("Inlet pipe, sensors 10 mm apart", comment.getCommentString());
	}
}
