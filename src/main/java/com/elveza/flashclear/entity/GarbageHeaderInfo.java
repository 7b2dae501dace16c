/*
 * Top-level expandable header in a garbage list, holding the garbage category, total size, an
 * all-checked flag and its OnelevelGarbageInfo children. Each instance also owns two
 * arrow-rotation animators and an animStatus code that callers set to one of the three ANIM_STATUS
 * values to track which rotation, if any, is running. toString joins the category's localized name
 * with the size formatted by AppUtil.
 */
package com.elveza.flashclear.entity;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elveza.flashclear.utils.AppUtil;

import java.io.Serializable;

public class GarbageHeaderInfo extends AbstractExpandableItem<OnelevelGarbageInfo> implements MultiItemEntity, Serializable {

    /**
     * Values for animStatus: 0 idle, 1 the up rotation was triggered, 2 the down rotation was
     * triggered.
     */
    public static final int  ANIM_STATUS_STOP = 0;
    public static final int  ANIM_STATUS_TRIGGER_UP = 1;
    public static final int  ANIM_STATUS_TRIGGER_DOWN = 2;

    private int id;
    private GarbageType garbagetype;
    private long totalSize;
    private boolean isAllchecked = false;
    private int animStatus = ANIM_STATUS_STOP;
    private ValueAnimator upAnimator;
    private ValueAnimator downAnimator;

    /**
     * Two 150 ms linear animators that run once each: up goes 0 to 180 degrees and down 180 to
     * 360, so running up and then down gives one full turn.
     */
    public GarbageHeaderInfo(){
        upAnimator = ValueAnimator.ofFloat(0f, 180f);
        upAnimator.setDuration(150);
        upAnimator.setRepeatCount(0);
        upAnimator.setInterpolator(new LinearInterpolator());
        downAnimator = ValueAnimator.ofFloat(180f, 360f);
        downAnimator.setDuration(150);
        downAnimator.setRepeatCount(0);
        downAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Fixed type 0 and level 0, so each header sits at the outermost level under one view type.
     */
    @Override
    public int getItemType() { return 0; }

    @Override
    public int getLevel() { return 0; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GarbageType getGarbagetype() {
        return garbagetype;
    }

    public void setGarbagetype(GarbageType garbagetype) {
        this.garbagetype = garbagetype;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isAllchecked() {
        return isAllchecked;
    }

    public void setAllchecked(boolean allchecked) {
        isAllchecked = allchecked;
    }

    public int getAnimStatus() {
        return animStatus;
    }

    public void setAnimStatus(int animStatus) {
        this.animStatus = animStatus;
    }

    public ValueAnimator getUpAnimator() {
        return upAnimator;
    }

    /**
     * Replaces the animator built in the constructor; the new one keeps no duration or
     * interpolator from the old.
     */
    public void setUpAnimator(ValueAnimator upAnimator) {
        this.upAnimator = upAnimator;
    }

    public ValueAnimator getDownAnimator() {
        return downAnimator;
    }

    public void setDownAnimator(ValueAnimator downAnimator) {
        this.downAnimator = downAnimator;
    }

    /**
     * garbagetype's toString looks up a resource string through the application instance; if
     * garbagetype is null the text shows "null".
     */
    @Override
    public String toString() {
        return "垃圾类型" + garbagetype + "，大小："  + AppUtil.formetFileSize(totalSize,false);
    }
}
