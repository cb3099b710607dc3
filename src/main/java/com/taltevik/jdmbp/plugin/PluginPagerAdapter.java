package com.taltevik.jdmbp.plugin;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager数据填充器。
 */
class PluginPagerAdapter extends PagerAdapter {
    final WorkPlatformFragment owner;

    // View集合。
    private List<View>         pages;

    private Activity           activity;

    public PluginPagerAdapter(WorkPlatformFragment workPlatformFragment, List<View> pages, Activity activity) {
        this.owner = workPlatformFragment;
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    /*
     * destroyItem 页面删除时被调用
     * 
     * container int 删除项位置 object Object 删除项对象
     */
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    /*
     * 页面数目
     */
    public int getCount() {
        // A null page list is treated as zero pages.
        return pages != null ? pages.size() : 0;

    }

    /**
     * getItemPosition POSITION_NONE为删除
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    /*
     * instantiateItem 页面添加时被调用
     * 
     * container int 添加项位置
     */
    public Object instantiateItem(View container, int position) {
        // The page view is added and returned even when no plugins are loaded, so the pager can
        // match and remove it later.
        View view = pages.get(position);
        ((ViewPager) container).addView(view, 0);
        if (owner.plugins == null) {
            return view;
        }

        // The grid is looked up inside this page.
        GridView pluginGrid = (GridView) view.findViewById(R.id.grid_myplugins);
        List currPlugins = new ArrayList<>();

        // Slice bounds for this page. With a page size of 8 and 20 plugins, page 2 covers items 16
        // to 20, because the end is clamped to the list size.
        int lastItem = (position + 1) * owner.pageSize;
        int lastItems = lastItem > owner.plugins.size() ? owner.plugins.size() : lastItem;

        currPlugins.addAll(owner.plugins.subList(owner.pageSize * position, lastItems));

        PluginGridAdapter myPluginAdapter = new PluginGridAdapter(owner, activity, currPlugins);
        myPluginAdapter.setPlugins(currPlugins);
        pluginGrid.setAdapter(myPluginAdapter);

        return view;
    }

    @Override
    /*
     * isViewFromObject判断页面视图是否与对象对应
     * 
     * view View 每一个页面 object Object 初始化时返回的对象
     */
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
