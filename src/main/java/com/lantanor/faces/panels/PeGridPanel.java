package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeGridData;
import com.lantanor.faces.layouts.PeGridLayout;

public class PeGridPanel extends PeComposite
{

  private PeGridLayout layout;


  public static class Attributes extends PeComposite.Attributes
  {

    /**
     * No default constructor exists, so a column count is always required to build the
     * configuration.
     */
    private PeGridLayout.Configuration layoutConfig;


    public Attributes(int numColumns)
    {
      layoutConfig = new PeGridLayout.Configuration(numColumns);
    }

    public int getNumColumns()
    {
      return layoutConfig.getNumColumns();
    }

    /**
     * Gets the value for horizontal spacing.
     * 
     * @return The horizontal spacing between the widgets in PeGridPanel in pixels.
     */
    public int getHorizontalSpacing()
    {
      return layoutConfig.getHorizontalSpacing();
    }

    /**
     * Sets a value for horizontal spacing between the child widgets.
     *  
     * @param value 
     */
    public void setHorizontalSpacing(int value)
    {
      layoutConfig.setHorizontalSpacing(value);
    }
    
    public int getVerticalSpacing()
    {
      return layoutConfig.getVerticalSpacing();
    }
    
    public void setVerticalSpacing(int value)
    {
      layoutConfig.setVerticalSpacing(value);
    }

    /**
     * Sets true if the panel will grab all horizontal space.
     * 
     * @param value boolean true will grab all space horizontally.
     */
    public void setGrabHorizontalSpace(boolean value)
    {
      layoutConfig.setGrabHorizontalSpace(value);
    }
    
    /**
     * Gets true if the panel will grab all horizontal space.
     * 
     * @return boolean - true will grab all space horizontally.
     */
    public boolean getGrabHorizontalSpace()
    {
      return layoutConfig.getGrabHorizontalSpace();
    }

    /**
     * Sets true if the panel will grab all vertical space.
     * 
     * @param value boolean true will grab all space vertically.
     */
    public void setGrabVerticalSpace(boolean value)
    {
      layoutConfig.setGrabVerticalSpace(value);
    }
    
    /**
     * Gets true if the panel will grab all vertical space.
     * 
     * @return boolean - true will grab all space vertically.
     */
    public boolean getGrabVerticalSpace()
    {
      return layoutConfig.getGrabVerticalSpace();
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
     * Set the value for margin.
     * The parameter margin can be passed one by one i.e setMargin(2,3,4,5)
     * or as array int[] pos = {2,3,4,5} ; setMargin(pos). 
     * 
     * @param margin int[] - array of int to set the margin
     */
    public void setMargin(int... margin)
    {
      layoutConfig.setMargin(margin);
    }

    /**
     * Gets the array of int values of margin.
     *           
     * @return The array of margin values in pixels.
     */
    public int[] getMargin()
    {
      return layoutConfig.getMargin();
    }

  }

  public PeGridPanel(int numColumns)
  {
    // Shorthand that builds attributes holding only the column count; other settings keep their
    // defaults.
    this(new PeGridPanel.Attributes(numColumns));
  }

  public PeGridPanel(PeGridPanel.Attributes attrs)
  {
    super(attrs);
    // Runs after super(attrs), so the layout starts from the same configuration object the
    // attributes hold.
    layout = new PeGridLayout(this, attrs.layoutConfig);
  }

  @Override
  public void setAttributes(PeComposite.Attributes attrs)
  {
    // The base attributes are applied first. The layout is reconfigured only when grid Attributes
    // are passed; other attribute types leave its configuration unchanged.
    super.setAttributes(attrs);
    if (attrs instanceof Attributes)
    {
      Attributes gridPanelAttrs = (Attributes) attrs;
      layout.configure(gridPanelAttrs.layoutConfig);
    }
  }

  public void add(PeWidget<?> widget)
  {
    // Adds without grid data; placement is left to the layout.
    layout.add(widget);
  }

  public void add(PeWidget<?> widget, PeGridData layoutData)
  {
    layout.add(widget, layoutData);
  }

}
