/*
 * Maps vertical alignment constants to their lowercase CSS-style names and back.
 */
package com.lantanor.faces.structs;

public enum PeVerticalAlignment {
  ALIGN_BOTTOM("bottom"), ALIGN_MIDDLE("middle"), 
  ALIGN_TOP("top");

  private String description;

  private PeVerticalAlignment(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return this.description;
  }
  
  /**
   * Matching ignores case, so "Top" gives ALIGN_TOP, while null or an unknown name gives
   * ALIGN_MIDDLE. For every constant a, translate(a.toString()) returns a.
   */
  public static PeVerticalAlignment translate(String description) {
    if (description != null) {
      if (ALIGN_MIDDLE.description.equalsIgnoreCase(description)) {
        return ALIGN_MIDDLE;
      } else if (ALIGN_BOTTOM.description.equalsIgnoreCase(description)) {
        return ALIGN_BOTTOM;
      } else if (ALIGN_TOP.description.equalsIgnoreCase(description)) {
        return ALIGN_TOP;
      }
    }
    return ALIGN_MIDDLE;
  }
}
