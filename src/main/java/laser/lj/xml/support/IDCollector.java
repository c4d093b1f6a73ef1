package laser.lj.xml.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the ids of the workspace unique: collects every id given out or loaded, gives new nodes
 * fresh ones, and renames the clashing ids of a file being loaded.
 */
public class IDCollector {

	/**
	 * Static, so one set serves the whole process. Ids are never released.
	 */
	private static final Set<String> used = new HashSet<String>();

	private static int next = 0;

	/**
	 * Gives the element a fresh id, marked as an ID so that getElementById finds it once attached.
	 */
	public static void assignNewID(Element element) {
		element.setAttribute(Constants.ID, newID());
		element.setIdAttribute(Constants.ID, true);
	}

	private static String newID() {
		String id;
		do {
			// Skips taken values: with the counter at 3 and "id3" already loaded, the next new id
			// is "id4".
			id = "id" + next++;
		} while( !used.add(id) );
		return id;
	}

	/**
	 * Called on a loaded file's root before it joins the workspace: each id already used in the
	 * workspace gets a fresh one, and so does every "key" attribute that pointed at it.
	 */
	public static void processIDs(Element root) {
		List<Element> elements = new ArrayList<Element>();
		elements.add(root);
		// This lists descendants only, which is why the root is added by hand.
		NodeList all = root.getElementsByTagName("*");
		for( int i = 0; i < all.getLength(); i++ )
			elements.add((Element) all.item(i));

		// Only ids already in use before this call get renamed. An id repeated within the file
		// itself is kept.
		Map<String, String> renamed = new HashMap<String, String>();
		for( Element element : elements )
			if( used.contains(element.getAttribute(Constants.ID)) )
				renamed.put(element.getAttribute(Constants.ID), null);
		// the file's own ids are taken before new ones are made, so no new id repeats one of them
		for( Element element : elements )
			if( element.hasAttribute(Constants.ID) )
				used.add(element.getAttribute(Constants.ID));
		for( Map.Entry<String, String> entry : renamed.entrySet() )
			entry.setValue(newID());

		for( Element element : elements ){
			String id = renamed.get(element.getAttribute(Constants.ID));
			if( id != null )
				element.setAttribute(Constants.ID, id);
			// Keys go through the same map, so annotations follow their node to its new id.
			String key = renamed.get(element.getAttribute(Constants.KEY));
			if( key != null )
				element.setAttribute(Constants.KEY, key);
		}
	}
}
