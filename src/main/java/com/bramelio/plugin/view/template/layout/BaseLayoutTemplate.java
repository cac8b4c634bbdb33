/*
 * Builds a full-screen vertical page with a fixed-height header strip and a body area below it for
 * Android activities, sizing both from ScreenManager's content height. A subclass fills the body
 * through addBody, and generateUiTemplate drives the whole build. A TemplateAdapter must be set
 * with setAdaper before generateUiTemplate, because both header builders ask it for the
 * back-button listener. Header views are cached per HeaderType in a static map shared by every
 * instance, so a later page reuses the same header view instead of building a new one.
 * releaseViewResource empties that cache and releases the ResourceManager.
 */
package com.bramelio.plugin.view.template.layout;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.ColorConfig;
import com.bramelio.plugin.conf.IdConfig;
import com.bramelio.plugin.manager.ui.ImageType;
import com.bramelio.plugin.manager.ui.ResourceManager;
import com.bramelio.plugin.manager.ui.ScreenManager;

import java.util.HashMap;

/**
 * 公共的布局操作模板
 */
public abstract class BaseLayoutTemplate {

	/**
	 * 页眉的高度
	 */
	private static int headerHeight = (int)(ScreenManager.getInstance().getContentHeight() * 0.09);
	/**
	 * 内容区域的高度
	 */
	protected static int bodyHeight = ScreenManager.getInstance().getContentHeight() - headerHeight;
	/**
	 * 屏幕的高度
	 */
	protected static int screenHeight = ScreenManager.getInstance().getScreenHeight();
	
	/**
	 * Static cache from HeaderType to its built header view, shared across all template instances
	 * and pages; it is emptied only by releaseViewResource.
	 */
	private static HashMap headerViewCache = new HashMap();
	
	public Activity activity = null;
	/**
	 * UI页面布局内容
	 */
	protected LinearLayout rootLayout = null;
	/**
	 * 页眉
	 */
	protected LinearLayout headerLayout = null;
	/**
	 * 内容区
	 */
	protected LinearLayout bodyLayout = null;
	/**
	 * 页脚
	 */
	protected LinearLayout footLayout = null;
	
	/**
	 * 尺寸设置
	 */
	protected ScreenManager sizeHelper = null;
	
	/**
	 * 资源管理类
	 */
	protected ResourceManager resourceManager = null;
	
	/**
	 * Supplies the back-button listener for headers; it must be set via setAdaper before any
	 * header is built or reused, otherwise the header code fails on a null adapter.
	 */
	private TemplateAdapter adapter = null;
	
	/**
	 * Keeps the activity for creating views and takes the ScreenManager and ResourceManager
	 * singletons used for sizes and drawables.
	 */
	public BaseLayoutTemplate(Activity appActivity) {
		activity = appActivity;
		sizeHelper = ScreenManager.getInstance();
		resourceManager = ResourceManager.getInstance();
	}
	/**
	 * 添加页眉
	 * @param type
	 * @param layout
	 */
	private void addHeader(HeaderType type,LinearLayout layout) {
		// A header view can have only one parent, so a cached one is detached from the previous
		// page's layout before it is added here.
		if(headerViewCache.containsKey(type)) {
			// 缓存的页眉先从上一个页面移出, 返回键改用本页的监听
			View header = (View)headerViewCache.get(type);
			if(header.getParent() != null) {
				((ViewGroup)header.getParent()).removeView(header);
			}
			((ViewGroup)header).getChildAt(0).setOnClickListener(adapter.getBackClickListener());
			layout.addView(header);
		} else {
			// Only HEADER_DEFAULT and HEADER_BACK are built; any other type adds nothing and
			// caches nothing.
			if(type == HeaderType.HEADER_DEFAULT) {//横版结构
				RelativeLayout header = createHeader1();
				headerViewCache.put(type, header);
				layout.addView(header);
			} else if(type == HeaderType.HEADER_BACK) {//竖版结构
				RelativeLayout header = createHeader2();
				headerViewCache.put(type, header);
				layout.addView(header);
			}
		}
		 
	}
	
	/**
	 * 页眉竖版结构
	 * @return 
	 */
	private RelativeLayout createHeader2(){
		RelativeLayout relLayout = new RelativeLayout(activity);
		relLayout.setBackgroundColor(ColorConfig.themeColor);
		relLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		ImageView leftBackView = new ImageView(activity);
		leftBackView.setBackgroundColor(ColorConfig.themeColor);
		leftBackView.setImageDrawable(resourceManager.getDrawable(ImageType.BACK,0,0));
		// The back icon scales with the header height: for a 90 px header the view is 90 wide and
		// 36 high, and padding of 34 on each side leaves about 22 px of width for the icon.
		leftBackView.setPadding((int)(headerHeight*0.38), 0, (int)(headerHeight*0.38),0);
		leftBackView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams backLeftParams = new RelativeLayout.LayoutParams(headerHeight,(int)(headerHeight * 0.4));
		backLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		 
		ImageView centerView = new ImageView(activity);
		centerView.setImageDrawable(resourceManager.getDrawable(ImageType.BRAMELIO_LOGO,0,0));
		centerView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The logo is stretched (FIT_XY) to 2.5 × 0.5 of the header height, so a 90 px header
		// gives a 225 × 45 logo centred in both directions.
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams((int)(headerHeight * 2.5), (int)(headerHeight * 0.5));
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		 
		relLayout.addView(leftBackView, backLeftParams);
		relLayout.addView(centerView,centerParams);
		// This variant binds the back listener after the view is added; createHeader1 binds it
		// before, and either way the reuse path in addHeader re-binds it.
		leftBackView.setOnClickListener(adapter.getBackClickListener());
		return relLayout;
	}
	
	/**
	 * 页眉横版结构
	 * @return
	 */
	private RelativeLayout createHeader1() {
		RelativeLayout relLayout = new RelativeLayout(activity);
		relLayout.setBackgroundColor(ColorConfig.themeColor);
		relLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		ImageView leftBackView = new ImageView(activity);
		leftBackView.setBackgroundColor(Color.WHITE);
		leftBackView.setImageDrawable(resourceManager.getDrawable(ImageType.BACK,25,20));
		// Right padding of scaled 24 + 12 together with the 60-wide box and the 24 left margin
		// keeps the unscaled, centred icon near the left edge.
		leftBackView.setPadding(0, 0, sizeHelper.scaleSize(24) + sizeHelper.scaleSize(12), 0);
		leftBackView.setScaleType(ImageView.ScaleType.CENTER);
		leftBackView.setOnClickListener(adapter.getBackClickListener());
		RelativeLayout.LayoutParams backLeftParams = new RelativeLayout.LayoutParams( sizeHelper.scaleSize(60),ViewGroup.LayoutParams.MATCH_PARENT);
		backLeftParams.leftMargin = sizeHelper.scaleSize(24);
		backLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		ImageView centerView = new ImageView(activity);
		// The logo sits in the top-right corner at its own wrapped size, unlike the centred,
		// stretched logo in createHeader2.
		centerView.setImageDrawable(resourceManager.getDrawable(ImageType.BRAMELIO_LOGO,45,45));
		centerView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		centerParams.rightMargin = sizeHelper.scaleSize(24);
		centerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		centerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		relLayout.addView(leftBackView,backLeftParams);
		relLayout.addView(centerView,centerParams);
		return relLayout;
	}
	
	/**
	 * 创建内容
	 * @param parentLayout
	 */
	protected abstract void addBody(LinearLayout parentLayout);
	
	/**
	 * Called only from the two-argument generateUiTemplate, after the one-argument addBody has
	 * already run on the same body layout.
	 */
	protected abstract void addBody(LinearLayout parentLayout,boolean isSmsEnabled) ;
	
	/**
	 * 创建程序的页脚，目前页脚里面包含的是咨询电话
	 * @return
	 */
	protected LinearLayout addFoot() {
		LinearLayout layoutFoot = new LinearLayout(activity);
		layoutFoot.setOrientation(LinearLayout.VERTICAL);
		// The alpha byte is 00, so the footer background is fully transparent and shows whatever
		// lies behind it.
		layoutFoot.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		 
		TextView textView1 = new TextView(activity);
		textView1.setText("有任何疑问请拨打\n4000000000");
		textView1.setTextColor(Color.BLACK);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView1.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutFoot.addView(textView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutFoot.setGravity(Gravity.CENTER_HORIZONTAL);
		
		return layoutFoot;
	}
	
	public LinearLayout generateUiTemplate(HeaderType headerType) {
		// Removes the title bar so the custom header is the top strip of the page.
		activity.setTheme(android.R.style.Theme_NoTitleBar);
		 
		rootLayout  = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		 
		headerLayout = new LinearLayout(activity);
		headerLayout.setId(IdConfig.headerId);
		// Header height is the static 9% of the content height, so with 1000 px of content it is
		// 90 px and the body gets the other 910.
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		
		bodyLayout  = new LinearLayout(activity);
		bodyLayout.setId(IdConfig.bodyId);
		bodyLayout.setBackgroundColor(ColorConfig.white);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bodyHeight);
		// The BELOW rule only takes effect under a RelativeLayout parent; inside the vertical root
		// the body is placed under the header by being added second.
		bodyParams.addRule(RelativeLayout.BELOW,headerLayout.getId());
		bodyLayout.setLayoutParams(bodyParams);
		
		rootLayout.addView(headerLayout,headerParams);
		rootLayout.addView(bodyLayout);
		
		// Headers and body are filled after both containers are in the root, so the cached-header
		// path can reparent into an attached layout.
		addHeader(headerType,headerLayout);
		addBody(bodyLayout);
		
		return rootLayout;
	}
	
	public LinearLayout generateUiTemplate(HeaderType headerType,boolean isSmsEnabled) {
		// Runs the full one-argument build first, which already calls addBody(bodyLayout), then
		// calls the flagged addBody on the same body, so subclasses receive both calls in that
		// order.
		this.rootLayout = generateUiTemplate(headerType);
		this.addBody(this.bodyLayout, isSmsEnabled);
		return this.rootLayout;
	}
	
	/**
	 * 返回公共的内容区，以便页面上添加视图
	 * @return
	 */
	public LinearLayout getRootBody() {
		return bodyLayout;
	}
	
	/**
	 * 页眉组件
	 * @return
	 */
	protected LinearLayout getRoot_header() {
		return this.headerLayout;
	}
	
	/**
	 * 释放视图资源
	 */
	public void releaseViewResource() {
		// Clearing the shared cache makes the next addHeader build fresh header views.
		headerViewCache.clear();
		resourceManager.release();
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdaper(TemplateAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
     * 设置ListView的显示高度
     * @param listView  适配器视图
     * @param maxScrollHeight   最大的视图高度
     */
    protected void setListViewHeightBasedOnChildren(
    		ListView listView,int maxScrollHeight) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Each row is built from the adapter with no recycled view and measured with 0 specs
            // (UNSPECIFIED), so each row reports its natural height.
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView).getRootView();
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // 得到最后累加的listView的高度后赋值给ListView的LayoutParams
            ViewGroup.LayoutParams itemParms = listView.getLayoutParams();
            // Dividers sit only between rows, hence count - 1: three rows of 50 px with a 2 px
            // divider give 150 + 4 = 154.
            itemParms.height = totalHeight
                    + ((listAdapter.getCount() - 1) * listView.getDividerHeight());
            // The total is capped, so with a limit of 120 the 154 px list is set to 120 and
            // scrolls inside that height.
            if (itemParms.height > maxScrollHeight) {
                itemParms.height = maxScrollHeight;
            }
            listView.setLayoutParams(itemParms);
        }
    }

}
