package laser.juliette.vsrm;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import laser.juliette.runtime.ResourceConstraint;

/**
 * This class represents the resource pool available to JULIETTE.
 * Modify this class if you intend to change the resource/planning
 * database.  It is used by the <CODE>ResourceManager</CODE>.
 * 
 * In principle this implementation only supports a flat (i.e. no
 * inheritance) database.
 *
 */
class ResourceModel
{
    /**
     * Construct a resource model from <CODE>BufferedReader</CODE>.
     * The given reader must not be <CODE>null</CODE>.
     *
     * @param reader The reader from which to read.
     * 
     * @throws IOException when reading from <TT>reader</TT> causes a
     *     problem or the input is malformed.
     */
    ResourceModel(BufferedReader reader)
        throws IOException
    {
        // Input format: a line ending in ':' starts a kind, and every other line declares an
        // instance of the current kind. A trailing '+' refers to an instance declared earlier
        // instead. Lines are trimmed and blank lines are skipped. For example, "A:\nx\nB:\nx+\n"
        // puts x in both A and B. Malformed input throws IOException with no message.
        String line = reader.readLine();
        String kind = null;

        while (line != null)
        {
            line = line.trim();

            // Skip empty lines.
            if (line.length() == 0)
            {
                line = reader.readLine();
                continue;
            }

            // If declaration ends with ':', consider it's a kind.
            if (line.endsWith(":"))
            {
                // A kind may be named again later, and its new lines extend the same set. A kind
                // with no instance lines gets no entry in model, so find treats it as unknown.
                kind = line.substring(0, line.length() - 1);
            }
            // Add object to resource pool.
            else
            {
                // r becomes the instance to add to the current kind. It is either newly created or
                // looked up through an alias.
                Instance r = null;

                // Declaration must follow a kind declaration.
                if (kind == null)
                    throw new IOException();

                //  If the alias does not end with '+', it is a new declaration.
                if (! line.endsWith("+"))
                {
                    // If it was already declared, throw an exception.
                    if (instances.containsKey(line))
                        throw new IOException();

                    // Else add instance to catalog.
                    r = new Instance(line);
                    // Instance names are unique across all kinds. A second plain declaration fails
                    // even under a different kind, so sharing an instance needs '+'.
                    instances.put(line, r);
                }
                // If the alias ends with '+' retrieve instance pointed to by
                // the alias.
                else
                {
                    // The '+' is stripped before the lookup, so "instanceA+" finds "instanceA". An
                    // alias to an undeclared name throws.
                    line = line.substring(0, line.length() - 1);
                    r = instances.get(line);

                    if (r == null)
                        throw new IOException();
                }

                Set<Instance> instancesOfKind = model.get(kind);
                if (instancesOfKind == null)
                {
                    instancesOfKind = new HashSet<Instance>();
                }

                // Because this is a set, repeating an alias inside the same kind has no effect.
                instancesOfKind.add(r);

                // This put is only needed when the set was just created, and it is a no-op
                // otherwise.
                model.put(kind, instancesOfKind);
            }

            // Read next line.
            line = reader.readLine();
        }
    }

    /**
     * Find resources conforming to the generic aggregate instance
     * description.
     *
     * @param q The query to be used to find matching resources.
     *
     * @return A newly constructed set of instances.  If there are no
     *     matching instances, the set will be empty.
     */
    Set<Instance> find(Query q)
    {
        // The result starts as every instance of q's kind and is intersected with the kind of each
        // constraint in the chain. With ClassA={A,B} and ClassB={A,C}, Query("ClassA", iterator
        // over ClassB) yields {A}. An unknown kind yields an empty set, not an exception.
        Set<Instance> result = new HashSet<Instance>();

        // First check if local model contains the resource type at all.
        if (model.containsKey(q.getName()))
        {
            // If it does, start with initial full set.
            result.addAll(model.get(q.getName()));

            // Now check each constraint.
            Query next;
            // Each constraint is itself a query whose own constraint continues the chain. The loop
            // stops at the end of the chain or as soon as nothing is left.
            for (ResourceConstraint nextcons = q.getConstraint(this);
                 (nextcons != null) &&
                     (! result.isEmpty());
                 nextcons = next.getConstraint(this))
            {
                next = null;
                // A constraint is either a Query or a reference that is resolved through the
                // iterators map.
                if (nextcons instanceof ResourceIteratorRef)
                    next = getIterator((ResourceIteratorRef)nextcons);
                else
                    next = (Query)nextcons;

                if (model.containsKey(next.getName()))
                {
                    result.retainAll(model.get(next.getName()));
                    if (next instanceof ResourceIterator)
                    {
                        // Iterator exclusions are removed after the intersection. ClassA
                        // restricted by an iterator over ClassA that excludes instanceA leaves
                        // {instanceB}.
                        result.removeAll
                            (((ResourceIterator)next).getExclusions());
                    }
                }
                else
                    result.clear();
            }
        }

        return result;
    }

    /**
     * Get an instance from the catalog by given name.
     *
     * @param name The name of the instance.
     * @return The instance, or <CODE>null</CODE> if the instance does not exist.
     */
    Instance getInstanceByName(String name)
    {
        return instances.get(name);
    }

    /**
     * Check if instance matches the generic descriptor.
     *
     * @param q The instance descriptor by which to check.  <TT>q</TT>
     *             must not be <CODE>null</CODE>.
     * 
     * @return <CODE>true</CODE> if the instance is of the kind
     *    described by <TT>q</TT>, and <CODE>false</CODE> otherwise.
     */
    boolean isInstanceOf(Query q, Instance i)
    {
        // This runs a full find on every call.
        Set<Instance> result = find(q);

        return (result.contains(i));
    }

    /**
     * Get types of an instance.
     *
     * @param i The instance of which to get types.  <TT>i</TT> must
     *             not be <CODE>null</CODE>.
     * 
     * @return The set of types.
     */
    Set<String> getTypes(Instance i)
    {
        Set<String> types = new HashSet<String>();

        // Every kind is scanned, so an instance aliased into several kinds reports all of them.
        for (String type : model.keySet())
        {
            if (model.get(type).contains(i))
                types.add(type);
        }

        return types;
    }

    /**
     * Retrieve a certain resource iterator.
     *
     * @param constraint The constraint for which to get the iterator.
     * 
     * @return The resource iterator, or <TT>null</TT> if it doesn't
     *     exist (anymore).
     */
    ResourceIterator getIterator(ResourceIteratorRef constraint)
    {
        return iterators.get(constraint);
    }

    /**
     * Retrieve the reference to a certain resource iterator.
     *
     * @param iterator The resource iterator for which to get the
     *             reference.
     * 
     * @return The reference, or <TT>null</TT> if it doesn't exist
     *     (anymore).
     */
    ResourceIteratorRef getIteratorRef(ResourceIterator iterator)
    {
        return iteratorrefs.get(iterator);
    }

    /**
     * Create a certain resource iterator by specifying a query and a
     * set of exclusions.
     *
     * @param query The query for which to create the iterator.  Must
     *          not be <TT>null</TT>.
     * 
     * @param exclusions The set of exclusions for which to create the
     *          iterator.  Must not be <TT>null</TT>.
     * 
     * @return The reference to the resource iterator.
     */
    ResourceIteratorRef createIterator(Query query,
                                       Set<Instance> exclusions)
    {
        // iterators and iteratorrefs are inverse maps. Both are filled here together so lookups in
        // either direction agree.
        ResourceIteratorRef ref = new ResourceIteratorRef(this);
        ResourceIterator iter = new ResourceIterator(query, exclusions, this);

        iterators.put(ref, iter);
        iteratorrefs.put(iter, ref);

        return ref;
    }

    /**
     * Create a certain resource iterator by specifying a query only.
     *
     * @param query The query for which to create the iterator.  Must
     *          not be <TT>null</TT>.
     * 
     * @return The reference to the resource iterator.
     */
    ResourceIteratorRef createIterator(Query query)
    {
        // An empty exclusion set means no instance is filtered out.
        return createIterator
            (query, Collections.<Instance>emptySet());
    }

    /**************************************************************/

    /**
     * The main model.  This map maps types to sets of instances.
     */
    private Map<String, Set<Instance> > model =
        new TreeMap<String, Set<Instance> >();

    /**
     * Map from instance names to instances.
     */
    private Map<String, Instance> instances =
        new TreeMap<String, Instance>();

    /**
     * Map from iterator references to iterators.
     */
    private Map<ResourceIteratorRef, ResourceIterator> iterators =
        new HashMap<ResourceIteratorRef, ResourceIterator>();

    /**
     * Map from iterators to iterator references.
     */
    private Map<ResourceIterator, ResourceIteratorRef> iteratorrefs =
        new HashMap<ResourceIterator, ResourceIteratorRef>();
}
