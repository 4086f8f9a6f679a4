/*
 * Declares an empty package-private class with no members.
 */
package cn.pritenix.app.adapter;

class EmptyStub {
}
