/*
 * Holds one YouTube video's metadata and a bookmark flag, building the thumbnail URL from the
 * video id at construction; instances sort newest first by their publish date.
 */
package com.zentarex.kpop_latest.model;

public class SongInfo implements Comparable<SongInfo> {
    private String mTitle;
    private String mId;
    private String mThumbnailUrl;
    private String mChannelTitle;
    private String mDuration;
    private boolean mIsBookmark;
    private String mPublishedAt;

    public SongInfo(String id, String title, String channelTitle, String duration, String publishedAt) {
        this.mTitle = title;
        this.mId = id;
        // The thumbnail is derived only here, so it always reflects the id passed to the
        // constructor.
        this.mThumbnailUrl = makeThumbnailUrl(id);
        this.mChannelTitle = channelTitle;
        this.mDuration = duration;
        // Every new instance starts unbookmarked.
        this.mIsBookmark = false;
        this.mPublishedAt = publishedAt;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getPublishedAt() {
        return mPublishedAt;
    }

    public void setPublishedAt(String mPublishedAt) {
        this.mPublishedAt = mPublishedAt;
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    public void setChannelTitle(String mChannelTitle) {
        this.mChannelTitle = mChannelTitle;
    }

    public boolean getBookmark() {
        return mIsBookmark;
    }

    public void setBookmark(boolean mIsBookmark) {
        this.mIsBookmark = mIsBookmark;
    }

    private String makeThumbnailUrl(String id) {
        return "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
    }

    // 최신 순으로 정렬하는 메소드
    @Override
    public int compareTo(SongInfo s) {
        // 연도-월-일이 string 타입이므로 '-' 제거해준다.
        String thisDate = this.getPublishedAt().replaceAll("-", "");
        // For example, "2019-05-03" becomes "20190503", which parses as an integer; a null date
        // throws NullPointerException, and any other non-digit characters make parseInt throw
        // NumberFormatException.
        String targetDate = s.getPublishedAt().replaceAll("-", "");

        // The order is reversed so that sorting puts later dates first: 20190503 against 20200101
        // returns 1, placing this one after.
        if (Integer.parseInt(thisDate) < Integer.parseInt(targetDate)) {
            return 1;
        } else if (Integer.parseInt(thisDate) > Integer.parseInt(targetDate)) {
            return -1;
        } else {
            // Songs with the same date compare equal.
            return 0;
        }
    }
}
