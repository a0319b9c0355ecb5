package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeTemplateLayout;

public class PeTemplatePanel extends PeComposite
{

  private PeTemplateLayout layout;


  public static class Attributes extends PeComposite.Attributes
  {

    private PeTemplateLayout.Configuration layoutConfig;


    /**
     * A template URL is required; the configuration is created from it.
     */
    public Attributes(String url)
    {
      layoutConfig = new PeTemplateLayout.Configuration(url);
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

    public String getURL()
    {
      return layoutConfig.getURL();
    }

  }

  /**
   * Shorthand that builds attributes holding only the URL; the margin keeps its default.
   */
  public PeTemplatePanel(String url)
  {
    this(new PeTemplatePanel.Attributes(url));
  }

  public PeTemplatePanel(PeTemplatePanel.Attributes attrs)
  {
    super(attrs);
    // The layout is built after super(attrs) from the URL-based configuration.
    layout = new PeTemplateLayout(this, attrs.layoutConfig);
  }

  public final void add(PeWidget<?> widget)
  {
    // Adds without layout data.
    layout.add(widget);
  }

}
