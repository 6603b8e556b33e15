// Stand-in for Google Play games' GamesStatusCodes: the status codes of the games server.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
