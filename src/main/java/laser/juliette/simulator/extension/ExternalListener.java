/*
 * Callback interface that receives a message as an untyped Object.
 */
package laser.juliette.simulator.extension;

public interface ExternalListener{
    public void messageReceived(Object message);
}
