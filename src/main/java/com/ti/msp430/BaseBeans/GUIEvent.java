package com.ti.msp430.BaseBeans;

import java.util.EventObject;

/**
 * <p>Title: BaseBeans</p>
 * <p>Description: Defines the event that is used to notify GUIListeners of
 * changes, such as the number of inputs of outputs changing.<br>
 * The type in the event specifies the type of event that occurred.
 */
public class GUIEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  /**
   * The number of inputs or outputs changed.
   */
  public final static int IO_CHANGED = 1;

  /**
   * The block size changed.
   */
  public final static int SIZE_CHANGED = 2;

  /**
   * The type of input or output changed.
   */
  public final static int IO_TYPE_CHANGED = 4;


  protected int type;

  /**
   * Constructor for a BaseBeans change event.
   * @param obj - pointer to the event originator
   * @param type - type of change
   */
  public GUIEvent(Object obj, int type) {
    super(obj);
    this.type = type;
  }

  /**
   * Return the type of GUIEvent.
   * @return the event type
   */
  public long getType() { return type; }

}
