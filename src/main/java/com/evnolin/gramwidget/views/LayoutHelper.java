/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.evnolin.gramwidget.views;

class LayoutHelper {
}
