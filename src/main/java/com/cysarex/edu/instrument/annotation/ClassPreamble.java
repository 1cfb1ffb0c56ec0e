/*
 * Documented annotation recording a class's author, date, revision and change history; author,
 * date and description must be supplied.
 */
package com.cysarex.edu.instrument.annotation;

import java.lang.annotation.Documented;

/**
 * @description 标题注释
 */
@Documented
public @interface ClassPreamble {
	String author();

	String date();

	int currentRevision() default 1;

	String lastModified() default "N/A";

	String lastModifiedBy() default "N/A";

	String description();
}
