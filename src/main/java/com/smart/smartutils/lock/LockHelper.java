/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.smart.smartutils.lock;

class LockHelper {
}
