// Stand-in for Google Play services' Result: what a server call answers, with its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
