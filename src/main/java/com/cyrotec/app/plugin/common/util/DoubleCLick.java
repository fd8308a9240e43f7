/*
 * Method-only marker annotation with no members, kept under Java's default class-file retention.
 */
package com.cyrotec.app.plugin.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface DoubleCLick {
}
