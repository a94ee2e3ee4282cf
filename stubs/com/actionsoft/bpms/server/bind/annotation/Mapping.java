package com.actionsoft.bpms.server.bind.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the AWS platform's mark of the method that answers a cmd. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapping {
	String value();
}
