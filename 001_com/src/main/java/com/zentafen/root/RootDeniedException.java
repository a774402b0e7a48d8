/*
 * A checked exception that carries only a message, for denied root access.
 */
package com.zentafen.root;

public class RootDeniedException extends Exception {
  private static final long serialVersionUID = -8713947214162841310L;

  public RootDeniedException(String message) {
    super(message);
  }
}
