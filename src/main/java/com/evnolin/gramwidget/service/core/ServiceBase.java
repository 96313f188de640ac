/*
 * Empty abstract base type that declares no fields, methods or behavior.
 */
package com.evnolin.gramwidget.service.core;

public abstract class ServiceBase {
}
