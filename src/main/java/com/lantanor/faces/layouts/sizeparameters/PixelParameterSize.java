/*
 * Pixel size from ParameterUtility; toString renders the size followed by px.
 */
package com.lantanor.faces.layouts.sizeparameters;

public class PixelParameterSize extends ParameterSize
{
  PixelParameterSize(double size)
  {
    super(size);
  }
  
  @Override
  public String toString()
  {
    return getSize() + "px";
  }

}
