// Stand-in for the Vungle SDK's lk: only its nested b_2, the object ll's dagger factory creates and injects.
package com.vungle.publisher;

public class lk {
    public static class b_2 {
    }
}
