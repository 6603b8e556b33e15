// Stand-in for the Supersonic mediation SDK's SupersonicLogger: a logger of tagged messages with a level
// (0 verbose, 1 info, 2 warning, 3 error).
package com.supersonic.mediationsdk.logger;

public abstract class SupersonicLogger {
    public enum SupersonicTag {
        ADAPTER_API, INTERNAL, NATIVE
    }

    public abstract void log(SupersonicTag tag, String message, int logLevel);
}
