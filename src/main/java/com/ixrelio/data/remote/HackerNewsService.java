package com.ixrelio.data.remote;

/**
 * Retrofit service provided by ApiModule.provideHackerNewsService; it declares no call.
 */
public interface HackerNewsService {
}
