/*
 * Final CompatBaseHandler subclass whose protected constructor passes 0 to super.
 */
package app.compat;

import collect.CompatBaseHandler;

public final class DefaultStub extends CompatBaseHandler {
  protected DefaultStub() {
    super(0);
  }
}
