/*
 * Declares an empty package-private class with no members.
 */
package cn.pritenix.app.module.play;

class EmptyPlaceholder {
}
