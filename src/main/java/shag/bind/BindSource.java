package shag.bind;

/**
 * An object whose properties can be bound to properties of
 * {@link BindDestination}s.
 */
public interface BindSource
{
    public void addBindDestination(String srcProperty, BindDestination dest, String destProperty);
    public void removeBindDestination(String srcProperty, BindDestination dest, String destProperty);
}
