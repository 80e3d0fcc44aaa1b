/*
 * Declares a utility class with no members.
 */
package com.cysano.gradientcolorview.utils;

public class ViewUtils {
}
