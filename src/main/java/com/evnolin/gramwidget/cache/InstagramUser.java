/*
 * Holds one Instagram user's id, user name, full name, picture URL and bio as plain mutable
 * fields. Two instances are equal when both have non-empty, matching user ids; otherwise equality
 * falls back to object identity.
 */
package com.evnolin.gramwidget.cache;

import android.text.TextUtils;

/**
 * Helper object for storing Instagram users in.
 */
public class InstagramUser {
    /**
     * userName and mFullName are separate fields, but WidgetContentStore.loadUser fills both from
     * the same cached name column and never fills the bio.
     */
    private String userName, mUserId, mUserPictureUrl, mUserBio, mFullName;

    public String getPictureUrl() {
	return mUserPictureUrl;
    }

    public void setPictureUrl(String url) {
	this.mUserPictureUrl = url;
    }

    public String getUserName() {
	return userName;
    }

    public void setUserName(String userName) {
	this.userName = userName;
    }

    public String getUserId() {
	return mUserId;
    }

    public void setUserId(String userId) {
	this.mUserId = userId;
    }

    public String getBio() {
	return mUserBio;
    }

    public void setBio(String mUserBio) {
	this.mUserBio = mUserBio;
    }

    public String getFullName() {
	return mFullName;
    }

    public void setFullName(String mFullName) {
	this.mFullName = mFullName;
    }

    @Override
    public boolean equals(Object o) {
	if(o != null && o instanceof InstagramUser) {
	    // The id comparison applies only when both ids are non-empty, so two users without ids are
	    // never equal by content.
	    if(!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(((InstagramUser) o).getUserId())) {
		if (((InstagramUser) o).getUserId().equals(mUserId)) {
		    return true;
		}
	    }
	}
	// When the ids are empty or differ, the result is plain reference equality.
	return super.equals(o);
    }
    
    @Override
    public String toString() {
	return "InstagramUserObject [mUserId=" + mUserId + ", mUserName=" + userName
		+ ", mUserPictureUrl=" + mUserPictureUrl + ", mUserBio=" + mUserBio + ", mFullName="
		+ mFullName + "]";
    }
}
