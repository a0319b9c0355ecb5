package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeVerticalData;
import com.lantanor.faces.layouts.PeVerticalLayout;

public class PeVerticalPanel extends PeComposite
{
  private PeVerticalLayout layout;


  public static class Attributes extends PeComposite.Attributes
  {
    /**
     * Owned by this Attributes instance and handed to the layout in the panel constructor.
     */
    private PeVerticalLayout.Configuration layoutConfig = new PeVerticalLayout.Configuration() ;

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
     * Gets the value for spacing between the items of the PeVerticalPanel.
     *
     * @return int - the value for spacing between the items of the PeVerticalPanel.
     */
    public int getSpacing()
    {
      return layoutConfig.getSpacing();
    }

    /**
     * Sets the value for spacing between the items of the PeVerticalPanel.
     *
     * @param spacing - the value for spacing between the items of the PeVerticalPanel.
     */
    public void setSpacing(int spacing)
    {
      layoutConfig.setSpacing(spacing);
    }

    /**
     * Sets the border width of component.
     * 
     * @param borderWidth int - the width of border line in pixels.
     */
    public void setBorderWidth(int borderWidth)
    {
      layoutConfig.setBorderWidth(borderWidth);
    }

    /**
     * Sets that the vertical panel will grab all horizontal space.
     * 
     * @param value - true will grab all horizontal space from the parent panel.
     */
    public void setGrabHorizontalSpace(boolean value)
    {
      layoutConfig.setGrabHorizontalSpace(value);
    }
    
  }

  public PeVerticalPanel()
  {
    // Delegates so the layout always exists, using default configuration.
    this(new PeVerticalPanel.Attributes());
  }

  public PeVerticalPanel(PeVerticalPanel.Attributes attrs)
  {
    super(attrs);
    // Runs after super(attrs) so the layout is tied to a fully constructed composite.
    layout = new PeVerticalLayout(this, attrs.layoutConfig);
  }

  @Override
  public void setAttributes(PeComposite.Attributes attrs)
  {
    // Base attributes are applied first. The layout is reconfigured only for vertical-panel
    // Attributes; other types leave it unchanged.
    super.setAttributes(attrs);
    if (attrs instanceof Attributes)
    {
      Attributes vpAttrs = (Attributes) attrs;
      layout.configure(vpAttrs.layoutConfig);
    }
  }

  public void add(PeWidget<?> widget)
  {
    // Adds without vertical data; placement is left to the layout.
    layout.add(widget);
  }
  
  public void add(PeWidget<?> widget, PeVerticalData layoutData)
  {
    // The layout data is passed through without a null check here.
    layout.add(widget, layoutData);
  }
  
}
