// Stand-in for the Facebook share model: the photos and the hashtag of one share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only photos and a hashtag; the SDK's builder also sets a content URL, place and people.
 */
public final class SharePhotoContent {
    final List<SharePhoto> photos;
    final ShareHashtag hashtag;

    private SharePhotoContent(List<SharePhoto> photos, ShareHashtag hashtag) {
        this.photos = photos;
        this.hashtag = hashtag;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private ShareHashtag hashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos, hashtag);
        }
    }
}
