package com.dalribex.dddz.android.service.wheel.widget;

/**
 * 轮适配器接口
 */
public interface WheelAdapter {

    /**
     * 获取wheel中项的数目
     * @return 项的数目
     */
    int getItemsCount();
    
    /**
	 * 获取指定索引的项文本。
	 * @param index 项索引       
	 * @return 项的值
	 */
    String getItem(int index);
    
    /**
	 * 获取项目中可以显示的最大长度       
	 * @return 项在转轮中可以显示的最大长度
	 */
    int getMaximumLength();
    
}
