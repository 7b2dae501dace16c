package com.elveza.flashclear.wxqq;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elveza.flashclear.UserInput;
import com.elveza.flashclear.adapter.FragmentPagerAdapter;

import java.io.File;

/** Makes the WeChat folders on the emulated storage, and finds the pages of the screens. */
final class Trees {
    static final String WX_ACCOUNT = "0123456789abcdef0123456789abcdef";

    private Trees() {
    }

    static File wx(String path, int size, int daysAgo) {
        return UserInput.make("Tencent/MicroMsg/" + path, size, daysAgo);
    }

    static File wxAccount(String path, int size, int daysAgo) {
        return wx(WX_ACCOUNT + "/" + path, size, daysAgo);
    }

    /** The view of page i of one of the app's pagers. */
    static View page(ViewPager vp, int i) {
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }
}
