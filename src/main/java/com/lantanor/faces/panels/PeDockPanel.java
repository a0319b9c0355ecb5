package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeDockData;
import com.lantanor.faces.layouts.PeDockLayout;

/**
 * A composite that lays out its widgets using a PeDockLayout.
 * Placement is specified by adding a PeWidget with dock data or a direction.
 * @see com.lantanor.faces.layouts.PeDockLayout
 */
public class PeDockPanel extends PeComposite 
{
  /**
   * Created once in each constructor from the attributes' configuration; every add call forwards
   * to it.
   */
  private PeDockLayout layout; 


  public static class Attributes extends PeComposite.Attributes
  {
    /**
     * Each Attributes instance owns one Configuration. The setters below only write to it, and the
     * panel constructor hands it to the layout.
     */
    private PeDockLayout.Configuration layoutConfig = new PeDockLayout.Configuration() ;

    /**
     * Set the value for margin.
     * The parameter margin can be passed one by one i.e setMargin(2,3,4,5)
     * or as array int[] pos = {2,3,4,5} ; setMargin(pos). 
     * 
     * @param margin int[] - array of int to set the margin
     */
    public void setMargin(int... margin)
    {
      layoutConfig.setMargin(margin) ;
    }
    
    /**
     * Gets the array of int values of margin.
     *           
     * @return The array of margin values in pixels.
     */
    public int[] getMargin() 
    {
     return layoutConfig.getMargin() ;
    }
    
    /**
     * Gets the value for horizontal spacing.
     * 
     * @return The horizontal spacing between the widgets in PeDockPanel in pixels.
     */
     public int getHorizontalSpacing()
     {
       return layoutConfig.getHorizontalSpacing() ;
     }
     
     /**
      * Sets a value for horizontal spacing between the child widgets.
      *  
      * @param value 
      */
     public void setHorizontalSpacing(int value)
     {
       layoutConfig.setHorizontalSpacing(value) ;
     }

     public int getVerticalSpacing()
     {
       return layoutConfig.getVerticalSpacing() ;
     }
     
     public void setVerticalSpacing(int value)
     {
       layoutConfig.setVerticalSpacing(value) ;
     }

     /**
      * Sets true if the panel will grab all horizontal space.
      * 
      * @param value boolean true will grab all space horizontally.
      */
     public void setGrabHorizontalSpace(boolean value)
     {
       layoutConfig.setGrabHorizontalSpace(value) ;
     }
     
     /**
      * Gets true if the panel will grab all horizontal space.
      * 
      * @return boolean -  true will grab all space horizontally.
      */
     public boolean getGrabHorizontalSpace()
     {
       return layoutConfig.getGrabHorizontalSpace() ;
     }

     /**
      * Sets true if the panel will grab all vertical space.
      * 
      * @param value boolean true will grab all space vertically.
      */
     public void setGrabVerticalSpace(boolean value)
     {
       layoutConfig.setGrabVerticalSpace(value) ;
     }
     
     /**
      * Gets true if the panel will grab all vertical space.
      * 
      * @return boolean - true will grab all space vertically.
      */
     public boolean getGrabVerticalSpace()
     {
       return layoutConfig.getGrabVerticalSpace() ;
     }
     /**
      * Sets the border width of component.
      * 
      * @param borderWidth int - the width of border line in pixels.
      */
     public void setBorderWidth(int borderWidth)
     {
       layoutConfig.setBorderWidth(borderWidth) ;
     }
  }

  public PeDockPanel()
  {
    // Delegates to the attributes constructor so the layout is always created, even with defaults.
    this(new PeDockPanel.Attributes()) ;
  }

  public PeDockPanel(PeDockPanel.Attributes attrs)
  {
    // super(attrs) must run first in Java. The layout is then built with this panel as its owner
    // and the attributes' configuration.
    super(attrs) ;
    layout = new PeDockLayout(this, attrs.layoutConfig) ;
  }

  /**
   * Add the specified widget to the dock.
   * The widget has dock data constraints that specify how the widget is positioned in the dock.
   * 
   * @param widget the child to position in the dock
   * @param data the dock constraint for this child
   */
  public final void add(PeWidget<?> widget, PeDockData data)
  {
    // The dock data decides where the widget is placed within the dock.
    layout.add(widget, data) ;
  }

  /**
   * Add the specified widget to the dock at the specified direction.
   * 
   * @param widget the child to position in the dock
   * @param direction the side of the dock to add the child
   */
  public final void add(PeWidget<?> widget, PeDockData.Direction direction)
  {
    // Shorthand that places the widget by direction only, without full dock data.
    layout.add(widget, direction) ;
  }

}
