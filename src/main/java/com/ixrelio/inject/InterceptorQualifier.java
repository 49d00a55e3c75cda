package com.ixrelio.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the interceptors that add the RGuardian headers.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface InterceptorQualifier {
}
