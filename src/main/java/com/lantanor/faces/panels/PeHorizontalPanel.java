package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeHorizontalData;
import com.lantanor.faces.layouts.PeHorizontalLayout;

public class PeHorizontalPanel extends PeComposite
{
  private PeHorizontalLayout layout;


  public static class Attributes extends PeComposite.Attributes
  {
    /**
     * Owned by this Attributes instance and handed to the layout in the panel constructor.
     */
    private PeHorizontalLayout.Configuration layoutConfig = new PeHorizontalLayout.Configuration() ;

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
     * Gets the value for spacing between the items of the PeHorizontalPanel.
     *
     * @return int - the value for spacing between the items of the PeHorizontalPanel.
     */
    public int getSpacing()
    {
      return layoutConfig.getSpacing();
    }

    /**
     * Sets the value for spacing between the items of the PeHorizontalPanel.
     *
     * @param spacing - the value for spacing between the items of the PeHorizontalPanel.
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
     * Sets that the horizontal panel will grab all horizontal space.
     * 
     * @param value - true will grab all horizontal space from the parent panel.
     */
    public void setGrabHorizontalSpace(boolean value)
    {
      layoutConfig.setGrabHorizontalSpace(value);
    }

    /**
     * Sets that the horizontal panel will grab all vertical space.
     * 
     * @param value - true will grab all vertical space from the parent panel.
     */
    public void setGrabVerticalSpace(boolean value)
    {
      layoutConfig.setGrabVerticalSpace(value);
    }
  }

  public PeHorizontalPanel()
  {
    // Delegates so the layout always exists, using default configuration.
    this(new PeHorizontalPanel.Attributes());
  }

  public PeHorizontalPanel(PeHorizontalPanel.Attributes attrs)
  {
    super(attrs);
    // Runs after super(attrs) so the layout is tied to a fully constructed composite.
    layout = new PeHorizontalLayout(this, attrs.layoutConfig);
  }

  @Override
  public void setAttributes(PeComposite.Attributes attrs)
  {
    // Base attributes are applied first. Only horizontal-panel Attributes reconfigure the layout;
    // any other type leaves its configuration as is.
    super.setAttributes(attrs);
    if (attrs instanceof PeHorizontalPanel.Attributes)
    {
      PeHorizontalPanel.Attributes hpAttrs = (PeHorizontalPanel.Attributes) attrs;
      layout.configure(hpAttrs.layoutConfig);
    }
  }

  public void add(PeWidget<?> widget)
  {
    layout.add(widget);
  }

  public void addAt(int index, PeWidget<?> widget)
  {
    // The index is passed straight to the layout without any range check here.
    layout.addAt(index, widget);
  }

  public void add(PeWidget<?> widget, PeHorizontalData layoutData)
  {
    layout.add(widget, layoutData);
  }

  public void addAt(int index, PeWidget<?> widget, PeHorizontalData layoutData)
  {
    // Same as addAt with explicit layout data; the index is not checked here either.
    layout.addAt(index, widget, layoutData);
  }

}
