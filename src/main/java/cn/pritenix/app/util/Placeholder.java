/*
 * Declares an empty public class with no members of its own.
 */
package cn.pritenix.app.util;

public class Placeholder {
}
