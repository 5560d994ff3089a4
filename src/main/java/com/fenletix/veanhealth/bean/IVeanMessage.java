/*
 * Declares the getters a message item exposes, with the unread count returned as a String.
 */
package com.fenletix.veanhealth.bean;

public interface IVeanMessage {
  int getType();

  long getTime();

  String getImageUrl();

  String getName();

  String getDoctorTitle();

  String getMessageContent();

  String getUnread();
}
