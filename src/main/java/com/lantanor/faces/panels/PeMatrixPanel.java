package com.lantanor.faces.panels;

import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeMatrixData;
import com.lantanor.faces.layouts.PeMatrixLayout;

/**
 * A composite that lays out its widgets using a PeMatrixLayout.
 * Each widget may specify the position of the cell (row and column) within the table.
 * @see com.lantanor.faces.layouts.PeMatrixLayout
 */
public class PeMatrixPanel extends PeComposite
{
  private PeMatrixLayout layout;


  public static class Attributes extends PeComposite.Attributes
  {
    /**
     * Built from either counts or row and column strings; no default is provided.
     */
    private PeMatrixLayout.Configuration layoutConfig;


    public Attributes(int numRows, int numCols)
    {
      layoutConfig = new PeMatrixLayout.Configuration(numRows, numCols);
    }

    public Attributes(String rows, String cols)
    {
      // The strings are passed unparsed to the layout configuration.
      layoutConfig = new PeMatrixLayout.Configuration(rows, cols);
    }
  }

  /**
   * Creates a matrix panel with specified number of rows and columns.
   * 
   * @param numRows int
   * @param numCols int
   */
  public PeMatrixPanel(int numRows, int numCols)
  {
    this(new PeMatrixPanel.Attributes(numRows, numCols));
  }

  /**
   * Creates a matrix panel with specified rows and columns.
   * 
   * @param rows String - the rows of the panel
   * @param cols String - the columns of the panel
   */
  public PeMatrixPanel(String rows, String cols)
  {
    this(new PeMatrixPanel.Attributes(rows, cols));
  }

  public PeMatrixPanel(PeMatrixPanel.Attributes attrs)
  {
    super(attrs);
    layout = new PeMatrixLayout(this, attrs.layoutConfig);
  }

  /**
   * Add a widget to the matrix panel.
   * 
   * @param widget PeWidget<?>
   */
  public final void add(PeWidget<?> widget)
  {
    // Adds without cell data; placement is left to the layout.
    layout.add(widget);
  }

  /**
   * Adds a widget with the layout data to the PeMatrixPanel.
   * The data must be instance of {@link PeMatrixData} and can not be null.
   * 
   * @param widget PeWidget<?>
   * @param data PeMatrixData
   */
  public final void add(PeWidget<?> widget, PeMatrixData data)
  {
    // Null data is rejected here before it reaches the layout.
    if(data == null)
    {
      throw new RuntimeException("data can not be null") ;
    }
    layout.add(widget, data);
  }

  /**
   * Adds a widget to the matrix with specified cell position.
   * 
   * @param widget PeWidget<?>
   * @param columnIndex int
   * @param rowIndex int
   */
  public final void add(PeWidget<?> widget, int columnIndex, int rowIndex)
  {
    layout.add(widget, columnIndex, rowIndex);
  }

}
