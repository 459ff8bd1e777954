// Stand-in for the Facebook SDK's HttpMethod: the methods of the Graph requests made.
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
