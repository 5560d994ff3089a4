/*
 * Three states, declared in the order idle, recording, recognizing. Ordinal values follow this
 * order, starting at 0.
 */
package com.fenletix.veanhealth.bean;

public enum YzsStatus {
  idle,
  recording,
  recognizing
}
