package com.ti.msp430.DesignCenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
* Answers dialogs the program shows (modal ones block the caller) from a helper thread
***************************************************************************************************************/
public class DialogDriver {

	/**
	* Run steps in a started helper thread
	***************************************************************************************************************/
	public static Thread start(Runnable steps) {
		Thread t = new Thread(steps);
		// Daemon, so a helper still polling for a dialog that never shows cannot keep the JVM
		// alive after the tests end.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	* Wait for a showing dialog holding a matching component, give it a pause to finish showing (JOptionPane resets
	* its value once shown, a modal caller starts its wait), act on it on the event thread behind the events already
	* queued, wait until it is hidden
	***************************************************************************************************************/
	public static <T extends Component> void act(Class<T> type, Predicate<T> match, Consumer<T> action) {
		// Up to 200 rounds with a 50 ms pause between them, so it searches for roughly 10 seconds
		// before giving up.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				T c = (w instanceof Dialog && w.isShowing()) ? find(w, type, match) : null;
				if (c != null) {
					try {
						Thread.sleep(300);
						// invokeAndWait returns only after the action has run on the event thread.
						SwingUtilities.invokeAndWait(() -> action.accept(c));
						// Returning only once the dialog is hidden lets a later act in the same
						// helper find the next dialog, not this one again.
						while (w.isShowing()) {
							Thread.sleep(20);
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt during the pause ends the search quietly, with no exception.
				return;
			}
		}
		throw new IllegalStateException("No dialog with " + type.getSimpleName());
	}

	/**
	* First component below root of the given type that matches
	***************************************************************************************************************/
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> match) {
		// Depth first, root before children, so the first match in component order wins.
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
