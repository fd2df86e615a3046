/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.fw.tzthree.widget;

class EmptyWidget {
}
