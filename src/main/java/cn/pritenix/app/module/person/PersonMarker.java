/*
 * Declares an empty package-private class with no members of its own.
 */
package cn.pritenix.app.module.person;

class PersonMarker {
}
