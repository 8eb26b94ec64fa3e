package shag.bind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the bindings of one {@link BindSource} and tells the bound
 * destinations of a change.
 */
public class BindSourceHelper
{
    public void addBindDestination(String srcProperty, BindDestination dest, String destProperty)
    {
        _bindings.add(new Binding(srcProperty, dest, destProperty));
    }

    public void removeBindDestination(String srcProperty, BindDestination dest, String destProperty)
    {
        for (Iterator<Binding> it = _bindings.iterator(); it.hasNext();)
        {
            Binding b = it.next();
            if (b.srcProperty.equals(srcProperty) && b.dest == dest && b.destProperty.equals(destProperty))
            {
                it.remove();
            }
        }
    }

    /**
     * Calls bindUpdate on each destination bound to <code>srcProperty</code>.
     */
    public void notifyDestinations(Object src, String srcProperty)
    {
        // A copy, so a destination may unbind while being told.
        for (Binding b : new ArrayList<Binding>(_bindings))
        {
            if (b.srcProperty.equals(srcProperty))
            {
                b.dest.bindUpdate(b.destProperty, src, srcProperty);
            }
        }
    }

    private static class Binding
    {
        Binding(String srcProperty, BindDestination dest, String destProperty)
        {
            this.srcProperty = srcProperty;
            this.dest = dest;
            this.destProperty = destProperty;
        }

        String srcProperty;
        BindDestination dest;
        String destProperty;
    }

    private List<Binding> _bindings = new ArrayList<Binding>();
}
