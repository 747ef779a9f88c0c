// Stand-in for OneSignal's LogLevel (the OneSignal SDK needs Firebase Cloud Messaging, Google Play
// services and OneSignal's server): how much the OneSignal stand-in logs, least first.
package com.onesignal.debug;

/**
 * Only two levels, while OneSignal's enum also has FATAL, ERROR, WARN, INFO and DEBUG between
 * these.
 */
public enum LogLevel { NONE, VERBOSE }
