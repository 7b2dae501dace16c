/*
 * Full-screen image viewer started with extras that choose one of four modes: several URLs, one
 * URL, several resource IDs, or one resource ID. Each image gets its own inflated page with a
 * PhotoView, loaded through `GlideHelper` in its close-on-click form, so tapping an image finishes
 * the activity. The pages go into a ViewPager with a CircleIndicator, which is shown only in the
 * two group modes. Taps on the surrounding container also finish the screen, and touches on the
 * container are passed on to the pager so swipes there still turn pages.
 */
package com.kevin.photo_browse.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.kevin.photo_browse.ImageBrowseIntent;
import com.kevin.photo_browse.R;
import com.kevin.photo_browse.adapter.MyPagerAdapter;
import com.kevin.photo_browse.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ImageBrowseActivity extends AppCompatActivity
{
    private ViewPager viewPager;
    private RelativeLayout container;
    private CircleIndicator indicator;
    /**
     * One inflated page per image, handed to the pager adapter.
     */
    private List<View> views;
    /**
     * Starting page; it stays 0 in the single-image modes.
     */
    private int position = 0;

    /**
     * The four flag values the switch handles. Any other value leaves `views` empty, so the pager
     * has no pages.
     */
    public static int[] FLAG_ENUM = new int[]{0, 1, 2, 3};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_image_browse);
        getSupportActionBar().hide();
        container = (RelativeLayout) findViewById(R.id.container);
        container.setOnClickListener(new View.OnClickListener()
        {   //点击退出
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        initData();
    }

    private void initData()
    {
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(10);//设置viewpager之间的margin
        views = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // A missing flag reads as 0, which selects the several-URLs mode.
        int flag = extras.getInt(ImageBrowseIntent.PARAM_FLAG_ENUM);
        switch (flag)
        {
            case 0://组图模式，url数据源
                // Elements are passed to Glide as plain objects, so any source type Glide's `load`
                // accepts can be used.
                ArrayList<?> urls = (ArrayList<?>) extras.get(ImageBrowseIntent.PARAM_URL_GROUP);
                for (int i = 0; i < urls.size(); i++)
                {
                    View view1 = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                    PhotoView imageView1 = (PhotoView) view1.findViewById(R.id.photo_view);
                    // The Activity overload with true makes a tap on the image finish the viewer.
                    GlideHelper.load(this, urls.get(i), imageView1, true);
                    views.add(view1);
                }
                indicator.setVisibility(View.VISIBLE);
                //如果从不是第一张图片进去的话，要设置一下位置
                position = extras.getInt(ImageBrowseIntent.PARAM_POSITION);
                break;
            case 1://查看单图模式，url数据源
                View view2 = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                PhotoView imageView2 = (PhotoView) view2.findViewById(R.id.photo_view);
                // The extra is read as an Object and given straight to Glide.
                GlideHelper.load(this, extras.get(ImageBrowseIntent.PARAM_URL_SINGLE), imageView2, true);
                views.add(view2);
                // With a single page there is nothing to page through, so the dots are hidden.
                indicator.setVisibility(View.GONE);
                break;
            case 2://组图模式，resId数据源
                ArrayList<Integer> resList = extras.getIntegerArrayList(ImageBrowseIntent.PARAM_RES_ID_GROUP);
                // Builds pages the same way as the URL group, but from resource IDs.
                for (int i = 0; i < resList.size(); i++)
                {
                    View view1 = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                    PhotoView imageView1 = (PhotoView) view1.findViewById(R.id.photo_view);
                    GlideHelper.load(this, resList.get(i), imageView1, true);
                    views.add(view1);
                }
                indicator.setVisibility(View.VISIBLE);
                //如果从不是第一张图片进去的话，要设置一下位置
                position = extras.getInt(ImageBrowseIntent.PARAM_POSITION);
                break;
            case 3://查看单图模式，resId数据源
                View view3 = LayoutInflater.from(this).inflate(R.layout.adapter_image, null);
                PhotoView imageView3 = (PhotoView) view3.findViewById(R.id.photo_view);
                GlideHelper.load(this, extras.get(ImageBrowseIntent.PARAM_RES_ID_SINGLE), imageView3, true);
                views.add(view3);
                indicator.setVisibility(View.GONE);
                break;
        }
        viewPager.setAdapter(new MyPagerAdapter(views));
        // Must follow `setAdapter` so the indicator knows the page count.
        indicator.setViewPager(viewPager);
        container = (RelativeLayout) findViewById(R.id.container);
        // Set after the adapter is attached; the pager has no pages to move to before that.
        viewPager.setCurrentItem(position);//设置当前位置

        //把容器上的触摸事件转交给ViewPager
        container.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning the pager's result means that when the pager consumes the event, the
                // container's own touch handling, including its click listener, is skipped.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }
}
