package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeFlowData;
import com.lantanor.faces.layouts.PeFlowLayout;

/**
 * A composite that lays out its widgets using a PeFlowLayout.
 */
public class PeFlowPanel extends PeComposite 
{
  /**
   * Built in the constructor from the attributes' configuration; all add variants forward to it.
   */
  private PeFlowLayout layout; 


  public static class Attributes extends PeComposite.Attributes
  {
    /**
     * Owned by this Attributes instance and passed to the layout when the panel is constructed.
     */
    private PeFlowLayout.Configuration layoutConfig = new PeFlowLayout.Configuration() ;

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
     * Gets the value for spacing.
     * 
     * @return The spacing between all widgets in PeFlowPanel in pixels.
     */
     public int getSpacing()
     {
       return layoutConfig.getSpacing() ;
     }
     
     /**
      * Sets a value for spacing between the child widgets.
      *  
      * @param value 
      */
     public void setSpacing(int value)
     {
       layoutConfig.setSpacing(value) ;
     }
  }

  public PeFlowPanel()
  {
  	// Delegates so the layout is created with default configuration.
  	this(new PeFlowPanel.Attributes()) ;
  }

  public PeFlowPanel(PeFlowPanel.Attributes attrs)
  {
    super(attrs) ;
    layout = new PeFlowLayout(this, attrs.layoutConfig) ;
  }

  /**
   * Add the specified widget to the end of the page.
   * 
   * @param widget the child to position 
   */
  public final void add(PeWidget<?> widget)
  {
    // Uses a default PeFlowData, so callers need no constraint object.
    layout.add(widget, new PeFlowData()) ;
  }

  /**
   * Add the specified widget to the end of the page.
   * 
   * @param widget the child to position
   * @param data the flow constraint for this child
   */
  public final void add(PeWidget<?> widget , PeFlowData data)
  {
    layout.add(widget, data) ;
  }

  /**
   * Add the specified widget to the end of the page with the specified CSS selector.
   * 
   * @param widget PeWidget<?>
   * @param cssSelector the CSS selector for the widget. 
   */
  public final void add( PeWidget<?> widget , String cssSelector)
  {
    // The selector is wrapped in a new PeFlowData rather than passed to the layout directly.
    layout.add(widget, new PeFlowData(cssSelector)) ;
  }
}
