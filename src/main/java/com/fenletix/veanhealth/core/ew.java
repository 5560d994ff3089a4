/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenletix.veanhealth.core;

public class ew  {
}
