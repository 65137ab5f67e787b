/*
 * Static factories that build a new WallClock or RealtimeClock on every call.
 */
package app.clock;

public abstract class ClockFactory {

    public static Clock newWallClock(){
        return new WallClock();
    }

    public static Clock newRealtimeClock(){
        return new RealtimeClock();
    }
}
