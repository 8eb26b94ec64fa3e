package shag.bind;

/**
 * An object whose properties follow properties of a {@link BindSource}.
 */
public interface BindDestination
{
    public void bind(String destProperty, BindSource src, String srcProperty);

    /** Called when the bound source property <code>srcProperty</code> of <code>src</code> changes. */
    public void bindUpdate(String destProperty, Object src, String srcProperty);

    public void unbind(String destProperty);
}
