/*
 * Mutable pair of two ints, first and second, both set by the constructor.
 */
package com.fenletix.veanhealth.bean;

public class TagRadioGroup {
  public int first, second;

  public TagRadioGroup(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
