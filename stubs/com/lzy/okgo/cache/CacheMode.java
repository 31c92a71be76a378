/*
 * Stand-in for OkGo 2.x's CacheMode (com.lzy.okgo), which no registry serves. The modes are taken
 * and go no further than OkHttp's handling of HTTP headers.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    DEFAULT
}
