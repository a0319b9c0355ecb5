/*
 * Maps horizontal alignment constants to their lowercase CSS-style names and back.
 */
package com.lantanor.faces.structs;

public enum PeHorizontalAlignment {
  ALIGN_CENTER("center"), ALIGN_LEFT("left"), ALIGN_RIGHT("right");

  private String description;

  private PeHorizontalAlignment(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return this.description;
  }

  /**
   * Matching ignores case, so "Right" gives ALIGN_RIGHT, while null or an unknown name gives
   * ALIGN_LEFT. For every constant a, translate(a.toString()) returns a.
   */
  public static PeHorizontalAlignment translate(String description) {
    if (description != null) {
      if (ALIGN_LEFT.description.equalsIgnoreCase(description)) {
        return ALIGN_LEFT;
      } else if (ALIGN_CENTER.description.equalsIgnoreCase(description)) {
        return ALIGN_CENTER;
      } else if (ALIGN_RIGHT.description.equalsIgnoreCase(description)) {
        return ALIGN_RIGHT;
      }
    }
    return ALIGN_LEFT;
  }
}
