package laser.lj.xml.resolved;

import java.util.Collection;

import laser.lj.ast.resolved.MultipleResolutionsException;
import laser.lj.ast.resolved.ResolutionException;
import laser.lj.ast.resolved.UnresolvedReferenceException;

/**
 * Looks a name up among a collection of items, each labelled by getLabel: exactly one item must
 * carry the name.
 */
abstract class Resolver<T> {

	private Collection<T> items;

	Resolver(Collection<T> items) {
		this.items = items;
	}

	abstract String getLabel(T item);

	/**
	 * Returns the one item labelled name; none is an UnresolvedReferenceException, more than one a
	 * MultipleResolutionsException.
	 */
	T resolve(String name) throws ResolutionException {
		// The scan continues after a match, so a duplicate label anywhere in the collection is
		// caught.
		T found = null;
		for (T item : items) {
			// name must not be null. A null label simply never matches.
			if (name.equals(getLabel(item))) {
				if (found != null)
					throw new MultipleResolutionsException("Multiple entities labeled " + name);
				found = item;
			}
		}
		// An empty collection always ends here.
		if (found == null)
			throw new UnresolvedReferenceException("No entity labeled " + name);
		return found;
	}

}
