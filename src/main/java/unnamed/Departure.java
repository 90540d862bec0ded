/*
 * One live passage read from a stop visit: epoch-millisecond time, line id, destination and platform.
 */
package unnamed;

public final class Departure {
    public final long time;
    public final String line;
    public final String destination;
    public final String platform;

    public Departure(long time, String line, String destination, String platform) {
        this.time = time;
        this.line = line;
        this.destination = destination;
        this.platform = platform;
    }
}
