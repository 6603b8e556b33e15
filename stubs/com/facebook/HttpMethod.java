// Stand-in for the Facebook SDK's HttpMethod, the type of GraphRequest's method argument.
package com.facebook;

/**
 * No DELETE here, unlike the SDK.
 */
public enum HttpMethod {
    GET, POST
}
