package com.ixrelio.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the OkHttpClient the RGuardian services use.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientQualifier {
}
