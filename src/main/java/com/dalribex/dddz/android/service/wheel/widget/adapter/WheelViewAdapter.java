package com.dalribex.dddz.android.service.wheel.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮VIEW适配接口
 */
public interface WheelViewAdapter {
    /**
     * 获取wheel中项的数目
     * @return 项的数目
     */
    public int getItemsCount();
    
    /**
     * 从指定的索引中获取轮的item视图       
     * @param index 项索引       
     * @param cachedView 缓存视图或空的
     * @param parent 视图将被附加到的父视图。
     * @return 项的视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取空项的视图。
     * 项视图用于显示无限循环边界中空项的wheel       
     * @param cachedView 缓存视图或空的
     * @param parent 视图将被附加到的父视图。
     * @return 空项的视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**       
     * 注册一个观察者进行数据更改。       
     * 当显示此适配器中的数据更改时，观察者将收到一个回调       
     * @param observer 在更改数据集时要获得通知的对象。
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册观察者，更改数据
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
