/*
 * A stateless singleton with no members of its own.
 */
package app.dialogs;

public final class DefaultHolder
{
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
