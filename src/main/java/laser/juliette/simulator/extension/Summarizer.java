/*
 * Contract for taking in simulation traces through summarize and producing output through report.
 */
package laser.juliette.simulator.extension;

public interface Summarizer {

    public void summarize(SimulationTrace tr);
    public void report();
    
}
