package laser.juliette.vsrm;

/**
 * A resource instance of the <CODE>ResourceModel</CODE>: its unique name and a lock that is held
 * while an agenda item has the instance acquired.  Instances order by name.
 */
class Instance implements Comparable<Instance>
{
    Instance(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }

    /**
     * OperationGroup reads and changes this only while holding the model's monitor.
     */
    boolean locked()
    {
        return locked;
    }

    void lock()
    {
        locked = true;
    }

    void unlock()
    {
        locked = false;
    }

    public int compareTo(Instance other)
    {
        // Equal names compare as 0, so a TreeSet keeps only one of them.
        return name.compareTo(other.name);
    }

    private String name;

    private boolean locked;
}
