/*
 * Checked exception built on the standard Exception constructors, with or without a reason
 * message.
 */
package com.pelmevel.ycs.japi;

public class YCSUserExitException extends Exception {

  public YCSUserExitException(String reason) {
    super(reason);
  }

  public YCSUserExitException() {
    super();
  }

}
