/*
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
package com.taltevik.util;

public final class AppInfo {
}
