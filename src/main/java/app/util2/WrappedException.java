/*
 * An exception that passes its message and cause unchanged to BaseException.
 */
package app.util2;

public final class WrappedException extends BaseException {

  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }
}
