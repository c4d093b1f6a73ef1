package laser.juliette.vsrm;

import java.io.BufferedReader;
import java.io.IOException;

import laser.juliette.runtime.ResourceConstraint;
import laser.juliette.runtime.ResourceOperationGroup;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * The runtime's resource manager over a <CODE>ResourceModel</CODE> read from text (the format
 * is described in <CODE>ResourceModel</CODE>).
 */
public class ResourceManager implements laser.juliette.runtime.ResourceManager
{
    /**
     * @throws IOException when reading fails or the model text is malformed.
     */
    public ResourceManager(BufferedReader reader)
        throws IOException
    {
        // The whole model is read here, before any group or iterator can be handed out.
        model = new ResourceModel(reader);
    }

    public ResourceOperationGroup createNewGroup()
    {
        return new OperationGroup(model);
    }

    public laser.juliette.runtime.ResourceIterator getIterator
        (AggregateInstanceDescriptor template, ResourceConstraint constraint)
    {
        // Same lock as ResourceIteratorRef takes, so creating an iterator never overlaps stepping
        // one.
        synchronized (model)
        {
            // Only the template's object type is used, as the kind; the caller's constraint
            // narrows it.
            return model.createIterator
                (new Query(template.getObjectType(), constraint));
        }
    }

    ResourceModel getModel()
    {
        return model;
    }

    private ResourceModel model;
}
