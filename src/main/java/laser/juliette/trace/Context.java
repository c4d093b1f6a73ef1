package laser.juliette.trace;

import java.io.Serializable;

/**
 * Where an event happened: the name of the step a referenced step was used in.
 */
@SuppressWarnings("serial")
public class Context implements Serializable {

    public Context(String name) {
        // A null name makes XMLIO leave out the context attribute.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private final String name;
}
