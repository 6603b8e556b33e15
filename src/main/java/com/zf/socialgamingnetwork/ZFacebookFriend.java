/*
 * Immutable pair holding a friend's Graph id and name.
 */
package com.zf.socialgamingnetwork;

class ZFacebookFriend {
    public final String id;
    public final String name;
    
    public ZFacebookFriend(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
