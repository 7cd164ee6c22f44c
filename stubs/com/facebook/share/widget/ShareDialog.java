package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's ShareDialog: starts Facebook's share activity for result with
 * {@link #REQUEST_CODE}, the content and the mode in the extras ("mode"; a link as "content_url",
 * "quote", "hashtag"; pictures as the bitmap list "photos").
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public static final int REQUEST_CODE = 0x5A4E;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    public enum Mode {
        AUTOMATIC,
        WEB
    }

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    @Override
    public boolean canShow(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return ((ShareLinkContent) content).getContentUrl() != null;
        }
        return content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty();
    }

    @Override
    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        // The mode only becomes an extra here, while the Facebook SDK opens a web dialog for WEB
        // instead of the Facebook app.
        Intent intent = new Intent(ACTION_SHARE).putExtra("mode", mode.name());
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra("content_url", link.getContentUrl()).putExtra("quote", link.getQuote());
            if (link.getShareHashtag() != null) {
                intent.putExtra("hashtag", link.getShareHashtag().getHashtag());
            }
        } else {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                bitmaps.add(photo.getBitmap());
            }
            intent.putParcelableArrayListExtra("photos", bitmaps);
        }
        startForResult(intent);
    }

    @Override
    protected Sharer.Result toResult(Intent data) {
        // This always gives an empty result, while the Facebook SDK's Sharer.Result carries the
        // post id when one is known.
        return new Sharer.Result();
    }
}
