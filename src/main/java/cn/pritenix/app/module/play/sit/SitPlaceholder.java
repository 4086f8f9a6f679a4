/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.pritenix.app.module.play.sit;

class SitPlaceholder {
}
