/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.m4399.recharge.channel;

class EmptyPlaceholder {
}
