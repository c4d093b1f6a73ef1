/*
 * Holds simulated time as a plain long that callers set and read; it never advances by itself, and
 * reset puts it back to zero.
 */
package laser.juliette.simulator.clock;

@SuppressWarnings("serial")
public class ClockService implements laser.juliette.runtime.ClockService{
    
    public ClockService(){
    }

    public void reset() {
        time = 0;
    }

    public void setCurrentTime(long time) {
        this.time = time;
    }

    public long getCurrentTime() {
        return time;
    }

    private long time = 0;
    
}
