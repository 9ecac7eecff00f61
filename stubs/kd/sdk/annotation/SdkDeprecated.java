/*
 * Stand-in for the platform's SdkDeprecated annotation: it only marks a method as deprecated in the
 * platform's SDK and has no effect here.
 */
package kd.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface SdkDeprecated {
}
