/*
 * Starts the whole application through main in batch mode and checks what it first shows: the
 * frame title built from the DesignCenter folder under the user's home, the menus in order, the
 * Components toolbox with MSP430 and LC Sensor as its first two buttons, an empty design and a log
 * file in that folder.
 */
package com.ti.msp430.FlowMeter.FlowMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.DesignCenter.TabbedToolBar;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.Test;

/**
* FlowESI GUI starts with its menus, its toolbox of components and an empty design
***************************************************************************************************************/
public class FmDesignCenterStartTest {

	@Test
	public void startShowsMenusToolboxAndEmptyDesign() {
		FmDesignCenter.main(new String[] {"-batch"});
		// The title appends the workspace and project folder names to this folder.
		String home = System.getProperty("user.home") + File.separator + "DesignCenter";

		assertEquals("FlowESI GUI - " + home + File.separator + "DesignCenterWorkspace" + File.separator + "DesignCenterProject",
				DesignCenter.getFrame().getTitle());
		JMenuBar menus = DesignCenter.getFrame().getJMenuBar();
		String names = "";
		// Each menu name is followed by a space, hence the trailing space in the expected "File
		// Edit Options Help ".
		for (int i = 0; i < menus.getMenuCount(); i++) {
			names += menus.getMenu(i).getText() + " ";
		}
		assertEquals("File Edit Options Help ", names);

		TabbedToolBar tools = DesignCenter.getToolBar();
		assertEquals("Components", tools.getTitleAt(0));
		JToolBar bar = (JToolBar) tools.getComponentAt(0);
		assertEquals("MSP430", ((JButton) bar.getComponent(0)).getText());
		assertEquals("LC Sensor", ((JButton) bar.getComponent(1)).getText());
		assertTrue(DcBeanWrapper.getDisplayedBeans().isEmpty());
		assertTrue(new File(home, "DesignCenter.log").exists());
	}
}
