/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
package com.flexionmobile.fdk;

public enum ItemType {
    IN_APP
}
