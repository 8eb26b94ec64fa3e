package shag.bind;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.LazyDynaBean;
import org.apache.commons.beanutils.MutableDynaClass;

public class BindController extends LazyDynaBean implements BindSource
{
    public BindController()
    {
        super();
    }

    public BindController(DynaClass dynaClass)
    {
        super(dynaClass);
    }

    /**
     * Property setter Method for this dynamic bean.
     * Setting a null value removes the property from the DynaClass.
     * Bound destinations are notified whenever the value changes.
     *
     * @param name - property name
     * @param value - value to set
     */
    public void set(final String name, final Object value)
    {
        // Compares by reference, not equals(), so an equal but distinct object still counts as a
        // change and notifies the destinations.
        if(get(name) == value)
            return;
            
        // A null value removes the property and its old value instead of storing null. The cast
        // requires this bean's DynaClass to be a MutableDynaClass, otherwise removal throws
        // ClassCastException.
        if(value != null)
            super.set(name, value);
        else {
            ((MutableDynaClass)this.getDynaClass()).remove(name);
            values.remove(name);
        }
        // set changed to notify all listeners waiting for this property.
        _bsHelper.notifyDestinations(this, name);
    }

    /**
     * Method to bind the source property to destination property.
     * When source's property is changed, application will set the new value
     * to the destination's property.
     *
     * @param srcProperty - source property name
     * @param dest - destination bean
     * @param destProperty - destination property name
     */
    public void addBindDestination(String srcProperty, BindDestination dest, String destProperty)
    {
        _bsHelper.addBindDestination(srcProperty, dest, destProperty);        
    }

    /**
     * Method to remove bind for source and destination.
     *
     * @param srcProperty - source property name
     * @param dest - destination bean
     * @param destProperty - destination property name
     */
    public void removeBindDestination(String srcProperty, BindDestination dest, String destProperty)
    {
        _bsHelper.removeBindDestination(srcProperty, dest, destProperty);
    }

    /**
     * Each controller keeps its own set of bindings.
     */
    private BindSourceHelper _bsHelper = new BindSourceHelper();
}
