/*
 * Records which source and source property each destination property is bound to, and registers
 * the binding with that source as it does so. notifySources later uses those records to copy the
 * destination's current value back by bean property access. Both maps are keyed by destination
 * property, so a destination property holds at most one recorded source.
 */
package shag.bind;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the source each property of one {@link BindDestination} is bound to,
 * and writes the destination's changes back into that source.
 */
public class BindDestinationHelper
{
    public void bind(BindDestination dest, String destProperty, BindSource src, String srcProperty)
    {
        src.addBindDestination(srcProperty, dest, destProperty);
        _sources.put(destProperty, src);
        _srcProperties.put(destProperty, srcProperty);
    }

    public void unbind(BindDestination dest, String destProperty)
    {
        // Both records are taken out together; for a property that was never bound, each gives
        // null and nothing is unregistered.
        BindSource src = _sources.remove(destProperty);
        String srcProperty = _srcProperties.remove(destProperty);
        if (src != null)
        {
            src.removeBindDestination(srcProperty, dest, destProperty);
        }
    }

    /**
     * Writes the value of <code>destProperty</code> on <code>dest</code> into
     * the bound source property.
     */
    public void notifySources(BindDestination dest, String destProperty)
    {
        BindSource src = _sources.get(destProperty);
        // A property never bound, or already unbound, has no source, so nothing is written.
        if (src == null)
        {
            return;
        }
        try
        {
            // Reads destProperty from dest and writes it to the recorded source property through
            // bean getter and setter; any failure, such as a missing accessor, is logged and
            // swallowed.
            PropertyUtils.setProperty(src, _srcProperties.get(destProperty),
                PropertyUtils.getProperty(dest, destProperty));
        }
        catch (Exception exc)
        {
            if (_Log.isErrorEnabled())
            {
                _Log.error("Unable to update bind source; doing nothing.", exc);
            }
        }
    }

    private static final Log _Log = LogFactory.getLog(BindDestinationHelper.class);

    private Map<String, BindSource> _sources = new HashMap<String, BindSource>();
    private Map<String, String> _srcProperties = new HashMap<String, String>();
}
