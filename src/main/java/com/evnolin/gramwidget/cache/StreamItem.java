/*
 * Carries one media item between the store, the cache tables and the widget code. It holds the
 * counts, the description, three picture URLs, a link, a timestamp, the owning user, the Instagram
 * media id, the local row id and a boolean state kept in the content tracker table. Equality is by
 * Instagram media id, which is how list operations such as removeAll match cached items against
 * fresh ones.
 */
package com.evnolin.gramwidget.cache;

import android.text.TextUtils;

import java.util.Date;

/**
 * 
 * Helper object for passing around Instagram media stream items
 * 
 *         Holds localized Widget item id for later use
 */
public class StreamItem {

    /**
     * Starts as an empty user, so the store's getUser().getUserId() calls get a user object even
     * when setUser was never called.
     */
    private InstagramUser mUser = new InstagramUser();
    private int mLikeCount = 0, mCommentCount = 0;
    private String mDescription, mPictureUrlLow, mPictureUrlHigh, mPictureUrlThumb, mStreamItemId, mLink;
    /**
     * Stays 0 until setId. queryWidgetItems sets it from the gw_content row, and the delete
     * methods match rows by it.
     */
    private int _id; // id of _this_ item in the local database
    /**
     * Null until set. The store's insert and update methods call getTime() on it, so it must be
     * set before saving.
     */
    private Date mTimestamp;
    /**
     * mState is written to the tracker as 1 or 0, and loadContentStates sets it to true only when
     * the stored value is exactly 1.
     */
    private boolean mUserLikes = false, mState = false;

    public StreamItem() {}

    public void setLikeCount(int count) {
	this.mLikeCount = count;
    }

    public void setUser(InstagramUser user) {
	mUser = user;
    }

    public void setDescription(String description) {
	this.mDescription = description;
    }

    public void setTimestamp(Date date) {
	mTimestamp = date;
    }

    /**
     * Set current state of this StreamItem
     * 
     * @param state
     */
    public void setState(boolean state) {
	this.mState = state;
    }

    /**
     * Retrieve current state of this StreamItem
     * 
     * @return current state
     */
    public boolean getState() {
	return mState;
    }

    public InstagramUser getUser() {
	return mUser;
    }

    public void setCommentCount(int count) {
	this.mCommentCount = count;
    }

    public void setPictureUrlLow(String url) {
	this.mPictureUrlLow = url;
    }

    public void setUserLiked(boolean likes) {
	this.mUserLikes = likes;
    }

    public int getLikeCount() {
	return mLikeCount;
    }

    public void setId(int id) {
	this._id = id;
    }

    public void setPictureUrlHigh(String url) {
	this.mPictureUrlHigh = url;
    }

    public int getCommentCount() {
	return mCommentCount;
    }

    public void setPictureUrlThumb(String url) {
	this.mPictureUrlThumb = url;
    }

    public boolean getUserLiked() {
	return mUserLikes;
    }

    public void setInstagramId(String id) {
	// This media id is the key the store uses to find existing content rows and tracker rows.
	this.mStreamItemId = id;
    }

    public String getDescription() {
	return mDescription;
    }

    public void setLink(String url) {
	this.mLink = url;
    }

    public String getPictureUrlLow() {
	return mPictureUrlLow;
    }

    public String getPictureUrlHigh() {
	return mPictureUrlHigh;
    }

    public String getPictureUrlThumb() {
	return mPictureUrlThumb;
    }

    public String getInstagramId() {
	return mStreamItemId;
    }

    public int getId() {
	return _id;
    }

    public Date getTimestamp() {
	return mTimestamp;
    }

    public String getLink() {
	return mLink;
    }
    
    @Override
    public boolean equals(Object o) {
	// Matches when the other item's id is non-empty and equals this item's id. Example: ids "a"
	// and "a" are equal, while a null id on the other item falls through to identity.
	if(o != null && o instanceof StreamItem && !TextUtils.isEmpty((((StreamItem) o).getInstagramId())) && ((StreamItem) o).getInstagramId().equals(mStreamItemId)) {
	    return true;
	}
	return super.equals(o);
    }

    @Override
    public String toString() {
	// mLink and mState are not included in this text.
	return "InstagramStreamObject [mUser=" + mUser.toString() + ", mLikeCount=" + mLikeCount
		+ ", mCommentCount=" + mCommentCount + ", mUserLikes=" + mUserLikes + ", mDescription="
		+ mDescription + ", mPictureUrlLow=" + mPictureUrlLow + ", mPictureUrlHigh=" + mPictureUrlHigh
		+ ", mPictureUrlThumb=" + mPictureUrlThumb + ", mStreamItemId=" + mStreamItemId
		+ ", mTimestamp=" + mTimestamp + ", _id=" + _id + "]";
    }

}
