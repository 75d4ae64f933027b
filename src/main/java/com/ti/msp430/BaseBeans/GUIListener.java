package com.ti.msp430.BaseBeans;

import java.util.EventListener;

/**
 * <p>Title: BaseBeans</p>
 * <p>Description: Defines a interface that can be used to communicate events within
 * the block graphic and editor space.</p>
 */
public interface GUIListener extends EventListener {
  public void guiUpdate(GUIEvent event);
}
