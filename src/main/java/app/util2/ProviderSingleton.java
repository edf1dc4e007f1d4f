/*
 * A shared provider whose get returns a new ProvidedValue on every call.
 */
package app.util2;

public final class ProviderSingleton implements ObjectProvider {

  public static final ProviderSingleton INSTANCE = new ProviderSingleton();

  @Override
  public Object get() {
    return new ProvidedValue();
  }
}
