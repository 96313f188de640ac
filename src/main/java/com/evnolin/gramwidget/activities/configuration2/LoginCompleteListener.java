/*
 * Notified by InstagramConfigFragment when its sync-started event hides the login area.
 */
package com.evnolin.gramwidget.activities.configuration2;

public interface LoginCompleteListener
{

	void onLoginComplete();

}
