/*
 * Callback through which a user picker hands back the selection it produced.
 */
package com.evnolin.gramwidget.activities.configuration;

public interface ResultCallback
{
	void onResult(UserSelection selection);
}
