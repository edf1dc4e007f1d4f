/*
 * A Runnable whose constructor ignores its argument and whose run does nothing.
 */
package app.util2;

/**
 * Runnable，不执行任何操作。
 *
 */
public final class NoOpRunnable implements Runnable {
  public NoOpRunnable(com.google.android.gms.internal.ads.de argument) {}

  @Override
  public void run() {}
}
