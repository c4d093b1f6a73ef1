package laser.juliette.vsrm;

import laser.juliette.resource.AcquiredResource;
import laser.juliette.resource.AgentResourceReservation;
import laser.juliette.resource.ReleasedResource;

/**
 * Refers to one instance of a <CODE>ResourceModel</CODE>: what acquiring, releasing and agent
 * reservation hand out.  Two references are equal when they refer to the same instance.
 */
@SuppressWarnings("serial")
public class InstanceRef
    implements AcquiredResource, ReleasedResource, AgentResourceReservation
{
    InstanceRef(Instance instance, ResourceModel model)
    {
        this.instance = instance;
        this.model = model;
    }

    public String getName()
    {
        return instance.getName();
    }

    /**
     * @return <CODE>true</CODE> if the instance is of the kind <TT>kind</TT>.
     */
    public boolean isA(String kind)
    {
        return model.getTypes(instance).contains(kind);
    }

    Instance getInstance()
    {
        return instance;
    }

    public boolean equals(Object o)
    {
        // Identity of the instance, not its name: references from separate acquires of one
        // instance are equal.
        return (o instanceof InstanceRef) && ((InstanceRef)o).instance == instance;
    }

    public int hashCode()
    {
        // Instance keeps Object's hashCode, which agrees with this identity-based equals.
        return instance.hashCode();
    }

    private Instance instance;

    private ResourceModel model;
}
