package laser.juliette.vsrm;

import laser.juliette.resource.IdentifiedResource;
import laser.juliette.runtime.ResourceConstraint;

/**
 * A request for the instances of one kind, narrowed by an optional constraint: another
 * <CODE>Query</CODE> or a <CODE>ResourceIteratorRef</CODE>, whose own constraint continues the
 * chain.  It is what identification hands out.
 */
@SuppressWarnings("serial")
public class Query implements IdentifiedResource, ResourceConstraint
{
    Query(String name)
    {
        // With no constraint the query stands for every instance of the kind.
        this(name, null);
    }

    Query(String name, ResourceConstraint constraint)
    {
        this.name = name;
        this.constraint = constraint;
    }

    /**
     * @return The name of the kind.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param model The model in which the query is resolved.
     * @return The constraint, or <CODE>null</CODE> if there is none.
     */
    ResourceConstraint getConstraint(ResourceModel model)
    {
        // The model is not consulted here; the constraint given at construction is returned
        // unchanged.
        return constraint;
    }

    private String name;

    private ResourceConstraint constraint;
}
