package laser.lj.ast.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import laser.lj.ast.structure.ChangeEvent;

/**
 * The one change manager of the model: every edit of a node is fired here, and each registered
 * listener hears it, in the order the listeners were added.
 */
public class ChangeManager {

	/**
	 * Hears the changes fired at the change manager.
	 */
	public interface ChangeListener {
		void changeOccurred(ChangeEvent event);
	}

	private static final ChangeManager INSTANCE = new ChangeManager();

	/**
	 * Copy-on-write: a listener may add or remove listeners while an event is fired; the change
	 * applies from the next event.
	 */
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	private ChangeManager() {
	}

	public static ChangeManager getChangeManager() {
		return INSTANCE;
	}

	public void addChangeListener(ChangeListener listener) {
		// A listener added twice is called twice per event; remove drops one occurrence.
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void fireChangeEvent(ChangeEvent event) {
		// An exception from a listener ends the loop, so later listeners miss that event.
		for( ChangeListener listener : listeners )
			listener.changeOccurred(event);
	}
}
