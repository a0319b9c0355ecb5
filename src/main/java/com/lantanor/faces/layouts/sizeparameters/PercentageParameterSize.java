/*
 * Wraps a percentage size parsed by ParameterUtility; toString renders the size followed by %.
 */
package com.lantanor.faces.layouts.sizeparameters;

public class PercentageParameterSize extends ParameterSize
{

  PercentageParameterSize(double size)
  {
    super(size);
  }

  @Override
  public String toString()
  {
    return getSize() + "%";
  }

}
