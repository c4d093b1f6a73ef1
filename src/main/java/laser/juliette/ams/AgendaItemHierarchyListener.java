package laser.juliette.ams;

/**
 * Receives changes to the parent and children of an agenda item. The agenda management in use
 * sends none, so it declares no callbacks yet.
 */
public interface AgendaItemHierarchyListener
{
}
