/*
 * Carries one intercepted notification into a list row. It holds the title and texts, the post
 * time, the source package and id, the PendingIntent to fire when the user acts on it, and small
 * and large icons as Bitmaps. Each instance reports adapter type 1.
 */
package com.elveza.flashclear.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 拦截到的一条通知
 */
public class NotifyViewBean implements MultiItemEntity {
    private String title;
    private String text;
    private String subText;
    private long time;
    private String packageName;
    private int notifyId;
    /**
     * Kept so the notification's original action can be sent later; sending fails once the posting
     * app cancels it.
     */
    private PendingIntent pendingIntent;
    /**
     * Both icons are decoded bitmaps held in memory for as long as the item lives.
     */
    private Bitmap smallIcon;
    private Bitmap largeIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public Bitmap getSmallIcon() {
        return smallIcon;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
