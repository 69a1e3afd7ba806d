/*
 * Shows a four-page swipeable guide on first launch, then opens MainActivity and stores the flag
 * "1" through SessionManager so later launches skip the guide. newContentView inflates the
 * container and the four page views into fields. When the flag is already "1", it starts
 * MainActivity and finishes. Otherwise onCreate, which needs those fields set, wires the pager,
 * the indicator dots, the gesture detector and the decoded page images. The guide ends either by
 * tapping the last page's image or by a long leftward fling on the last page. onDestroy recycles
 * whatever bitmaps were decoded.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 引导启动页面
 */
public class SplishActivity extends BaseActivity  {
	
	public RelativeLayout splish_RelativeLayout;
	/**
	 * Indicator dots, taken from the container layout; the page images with the same ids are
	 * looked up inside each page view instead.
	 */
	private ImageView one_img,two_img,three_img,fourth_img;
	/**
	 * Pages in display order; its size is the adapter's count.
	 */
	private ArrayList<View> views = new ArrayList<View>(); 
	private ViewPager viewpager; 
	private GestureDetector gestureDetector;
	private View view,one_view,two_view,three_view,fourth_view;

	/**
	 * Index of the selected page, kept by onPageSelected; the fling handler acts only when it is
	 * 3, the last page.
	 */
	private int currentItem;
	/**
	 * Minimum horizontal travel in pixels for a fling to leave the guide.
	 */
	private int flaggingWidth;

	/**
	 * Decoded page backgrounds, kept so onDestroy can recycle them; any not decoded stay null.
	 */
	private Bitmap bitmap_one,bitmap_two,bitmap_three,bitmap_fourth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A flag of "1" means the guide was finished before; newContentView has already started
		// MainActivity, so nothing is set up here.
		if(SessionManager.getInstance(this).loadIs_Splish().equals("1")){
		} else {
			dissHeaderView();
			// Until this runs, dispatchTouchEvent skips gesture handling because the detector is
			// null.
			gestureDetector = new GestureDetector(new GuideViewTouch());
			//获取当前手机界面的信息
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			//滚动动的间距为当前手机的1/6
			flaggingWidth = dm.widthPixels / 6;
			// Insertion order fixes pages 0 to 3, matching the position branches in the adapter.
			views.add(one_view);
			views.add(two_view);
			views.add(three_view);
			views.add(fourth_view);
			viewpager.setAdapter(new MyViewPagerAdapter(views));
			viewpager.setCurrentItem(0); 
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentItem = position;
					one_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_normal));
					two_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_normal));
					three_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_normal));
					fourth_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_normal));
					if(position == 0){
						one_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_pressed));
					} else if(position ==1){
						two_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_pressed));
					} else if(position == 2){
						three_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_pressed));
					} else {
						fourth_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_pressed));
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			// Full-size decoding can throw OutOfMemoryError; the fallback lets each ImageView load
			// its resource itself.
			try {
				/*** 图片加载  **/
				bitmap_one = loadImage(R.drawable.splish_one_view);
				bitmap_two = loadImage(R.drawable.splish_two_view);
				bitmap_three = loadImage(R.drawable.splish_three_view);
				bitmap_fourth = loadImage(R.drawable.splish_fourth_view);
				((ImageView)one_view.findViewById(R.id.one_img)).setBackgroundDrawable(new BitmapDrawable(bitmap_one));
				((ImageView)two_view.findViewById(R.id.two_img)).setBackgroundDrawable(new BitmapDrawable(bitmap_two));
				((ImageView)three_view.findViewById(R.id.three_img)).setBackgroundDrawable(new BitmapDrawable(bitmap_three));
				((ImageView)fourth_view.findViewById(R.id.fourth_img)).setBackgroundDrawable(new BitmapDrawable(bitmap_fourth));
			} catch (OutOfMemoryError e) {
				((ImageView)one_view.findViewById(R.id.one_img)).setBackgroundResource(R.drawable.splish_one_view);
				((ImageView)two_view.findViewById(R.id.two_img)).setBackgroundResource(R.drawable.splish_two_view);
				((ImageView)three_view.findViewById(R.id.three_img)).setBackgroundResource(R.drawable.splish_three_view);
				((ImageView)fourth_view.findViewById(R.id.fourth_img)).setBackgroundResource(R.drawable.splish_fourth_view);
			}
			
			((ImageView)fourth_view.findViewById(R.id.fourth_img)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is saved before leaving, so the next launch skips the guide.
					SessionManager.getInstance(SplishActivity.this).saveIs_Splish("1");
					Intent intent = new Intent(SplishActivity.this, MainActivity.class);
					startActivity(intent);
					SplishActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Views are inflated without a parent; the pages are attached to the pager later by the
		// adapter.
		view = getLayoutInflater().inflate(R.layout.activity_splish, null);
		one_view= this.getLayoutInflater().inflate(R.layout.view_splish_one,null); 
		two_view= this.getLayoutInflater().inflate(R.layout.view_splish_two,null); 
		three_view= this.getLayoutInflater().inflate(R.layout.view_splish_three,null); 
		fourth_view= this.getLayoutInflater().inflate(R.layout.view_splish_fourth,null); 
		splish_RelativeLayout = (RelativeLayout) view.findViewById(R.id.linearlayout);
		one_img = (ImageView) view.findViewById(R.id.one_img);
		two_img = (ImageView) view.findViewById(R.id.two_img);
		three_img = (ImageView) view.findViewById(R.id.three_img);
		fourth_img = (ImageView) view.findViewById(R.id.fourth_img);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		// Starts MainActivity and finishes, but still returns the view so the caller gets a
		// content view.
		if(SessionManager.getInstance(this).loadIs_Splish().equals("1")){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
		return view;
	}


/************************** 图片加载 ********************************************************/
	public Bitmap loadImage( int  drawableId) {
		// Decodes the raw resource at full size, since inSampleSize 1 means no downscaling; the
		// stream is closed afterwards and a close failure is only logged.
		InputStream inputStream=getResources().openRawResource(drawableId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		Bitmap bitmap=BitmapFactory.decodeStream(inputStream, null, options);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/********************** 滑动监听 ******************************/
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { //e1:滑动的开始。e2:滑动的结束
			/**
			 *  e1.getX() - e2.getX()  < 0 向右滑动
			 *  e1.getX() - e2.getX()  > 0 向左滑动
			 */
			boolean rt = false;
			// Acts only on the last page, and only if horizontal travel exceeds vertical and start
			// X minus end X is at least flaggingWidth. With a width of 120, a fling from x=500 to
			// x=350 gives 150 and opens MainActivity. A rightward fling gives a negative
			// difference and returns false.
			if(currentItem==3)
				if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {  //X轴移动
					if(e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX()>= flaggingWidth){
						if (e1.getX() - e2.getX() >= flaggingWidth) { //按下的横坐标大于抬起的横坐标，从右向左划动（向下翻页）
							SessionManager.getInstance(SplishActivity.this).saveIs_Splish("1");
							Intent intent = new Intent(SplishActivity.this, MainActivity.class);
							SplishActivity.this.startActivity(intent);
							SplishActivity.this.finish();
							rt = true;
						}
					}
				}
			return rt;
		}
	}
	
	
	/** * 重写的事件拦截方法  **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a handled fling, the event is turned into ACTION_CANCEL before
		// normal dispatch, so the pager sees a cancelled gesture.
		if(gestureDetector != null){
			if (gestureDetector.onTouchEvent(ev))
				ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	/**************************************************图片放页面   **********************************************************************/

	public class MyViewPagerAdapter extends PagerAdapter{   
	        private ArrayList<View> mListViews;   
	        public MyViewPagerAdapter(ArrayList<View> mListViews) {   
	            this.mListViews = mListViews;   
	        }   
	        @Override   
	        public void destroyItem(ViewGroup container, int position, Object object) {     
	        	// The removed view is chosen by position, not by the object argument; positions
	        	// above 2 map to the fourth page.
	        	if(position==0){  
	        		container.removeView(one_view);
	        	}else if(position==1){
	        		container.removeView(two_view);
	        	}else if(position==2){
	        		container.removeView(three_view);
	        	}else{
	        		container.removeView(fourth_view);
	        	}
	        }   
	   
	        @Override   
	        public Object instantiateItem(ViewGroup container, int position) {            
	            if(mListViews.size() < position) {
	            	return null;
	            }
	            // Each position maps to one of the four page fields; the list is used only for its
	            // size check.
	            if(position==0){ 
	        		container.addView(one_view, 0);
	        		return one_view;
	        	}else if(position==1){
	        		container.addView(two_view, 0);
	        		return two_view;
	        	}else if(position==2){
	        		container.addView(three_view, 0);
	        		return three_view;
	        	}else{
	        		container.addView(fourth_view,0);
	        		return fourth_view;
	        	}
	            
	        }   

	        @Override   
	        public int getCount() {   
	            return mListViews.size();   
	        }   
	        @Override   
	        public boolean isViewFromObject(View view, Object object) {   
	            // instantiateItem returns the page view itself as its key, so an identity check
	            // matches them.
	            return view==object;   
	        }   
	    }   
	
	  @Override
	    protected void onResume() {
	        super.onResume();
	        // JPush is told of each resume here and each pause in onPause, keeping the two calls
	        // paired.
	        JPushInterface.onResume(this);
	    }
	  
	  @Override
	    protected void onPause() {
	        super.onPause();
	        JPushInterface.onPause(this);
	    }
	  
	  @Override
		protected void onDestroy() {

		
		  super.onDestroy();
			
			// Each bitmap is recycled and cleared; the null checks cover a skipped guide or the
			// out-of-memory fallback.
			if(bitmap_one != null){
				bitmap_one.recycle();
				bitmap_one = null;
			}
			
			if(bitmap_two != null){
				bitmap_two.recycle();
				bitmap_two = null;
			}
			
			if(bitmap_three != null){
				bitmap_three.recycle();
				bitmap_three = null;
			}
			
			if(bitmap_fourth != null){
				bitmap_fourth.recycle();
				bitmap_fourth = null;
			}
			System.gc();
			
		}

}
