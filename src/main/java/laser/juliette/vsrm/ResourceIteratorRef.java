package laser.juliette.vsrm;

import laser.juliette.runtime.ResourceConstraint;

/**
 * The handle of a <CODE>ResourceIterator</CODE> of a <CODE>ResourceModel</CODE>: used as a
 * constraint, and as the iterator the runtime sees.
 */
@SuppressWarnings("serial")
class ResourceIteratorRef
    implements ResourceConstraint, laser.juliette.runtime.ResourceIterator
{
    /**
     * Holds only the model; the iterator state is looked up per call by this ref.
     */
    ResourceIteratorRef(ResourceModel model)
    {
        this.model = model;
    }

    public boolean hasNext()
    {
        // Locks the model as ResourceManager does, so lookup and step happen as one action.
        synchronized (model)
        {
            return model.getIterator(this).hasNext();
        }
    }

    public ResourceConstraint next()
    {
        synchronized (model)
        {
            return model.getIterator(this).next();
        }
    }

    private ResourceModel model;
}
