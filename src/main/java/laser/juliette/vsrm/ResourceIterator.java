package laser.juliette.vsrm;

import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

import laser.juliette.runtime.ResourceConstraint;

/**
 * The state behind a <CODE>ResourceIteratorRef</CODE>.  As a constraint it stands for the
 * instances of its query less the exclusions.  As an iterator it hands out each of those
 * instances once, in name order, as a constraint that only that instance satisfies.
 */
@SuppressWarnings("serial")
class ResourceIterator extends Query
{
    ResourceIterator(Query query, Set<Instance> exclusions, ResourceModel model)
    {
        // Keeps the query's kind and constraint; nextInstance later asks the model for matches of
        // this iterator's ref, so exclusions are resolved there.
        super(query.getName(), query.getConstraint(model));
        this.exclusions = exclusions;
        this.model = model;
    }

    Set<Instance> getExclusions()
    {
        return exclusions;
    }

    boolean hasNext()
    {
        // Runs the whole search each time, so it costs as much as next; nothing is cached between
        // the two.
        return nextInstance() != null;
    }

    ResourceConstraint next()
    {
        Instance chosen = nextInstance();
        if (chosen == null)
            throw new NoSuchElementException();
        // Marks the instance so later searches skip it.
        handedOut.add(chosen);

        // Every other instance of the kind is excluded, which leaves only the chosen one.
        Set<Instance> others = model.find(new Query(getName()));
        // Example: instances a, b, c with b chosen leaves others {a, c}; the kind less {a, c} is
        // only b.
        others.remove(chosen);
        return model.createIterator(new Query(getName()), others);
    }

    /**
     * @return The first matching instance not handed out yet, or <CODE>null</CODE>.
     */
    private Instance nextInstance()
    {
        // The TreeSet copy sorts by Instance's ordering, so the first left is the smallest, and
        // removeAll leaves the model's set untouched.
        Set<Instance> matching = new TreeSet<Instance>
            (model.find(new Query(getName(), model.getIteratorRef(this))));
        matching.removeAll(handedOut);
        return matching.isEmpty() ? null : matching.iterator().next();
    }

    private Set<Instance> exclusions;

    private ResourceModel model;

    /**
     * Only grows, so an instance handed out is never offered again by this iterator.
     */
    private Set<Instance> handedOut = new TreeSet<Instance>();
}
