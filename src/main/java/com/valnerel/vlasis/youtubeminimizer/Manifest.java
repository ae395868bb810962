/*
 * Holds the name of the C2D_MESSAGE permission as a string constant for code to reference.
 */
package com.valnerel.vlasis.youtubeminimizer;

/** Manifest constant definitions. */
public final class Manifest {

  /** Permissions subclass. */
  public static final class permission {

    public static final String C2D_MESSAGE = "com.example.youtubeminimizer.permission.C2D_MESSAGE";
  }
}
