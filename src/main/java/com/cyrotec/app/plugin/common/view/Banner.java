/*
 * Shows a swipeable image carousel of ad materials, loaded either by id through AdvertDataManager
 * or built from a Node's child nodes. Every load path ends in showBanners, which builds the
 * indicator dots, then the adapter, then starts auto-scroll. Auto-scroll uses a single-thread
 * scheduled executor that runs ScrollTask at a fixed rate, and ScrollTask fakes a drag gesture on
 * the pager on the UI thread. Touch, window focus, visibility and attach/detach events stop or
 * recreate that executor, and the RxEvents binding is dropped and restored alongside focus and
 * visibility.
 */
package com.cyrotec.app.plugin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyrotec.app.plugin.common.adapter.SellerMainBannerAdapter;
import com.cyrotec.app.plugin.common.entity.AdMateriel;
import com.cyrotec.app.plugin.common.entity.DisplayDescEntity;
import com.cyrotec.app.plugin.common.entity.MainPageStructEntity;
import com.cyrotec.app.plugin.common.entity.Node;
import com.cyrotec.app.plugin.common.entity.SellerMainBannerDisplay;
import com.cyrotec.app.plugin.common.entity.SellerMainBannerV2Display;
import com.cyrotec.app.plugin.common.manager.AdvertDataManager;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.util.GestureTouchUtils;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.rxbus.UnBinder;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.YmtThreadFactory;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.basestyle.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Banner extends FrameLayout {
	/**
	 * Package-private so the static ScrollTask can reach the pager through its weak reference.
	 */
	FixAutoDragViewPager viewPager;
	/**
	 * Recreated by each startAutoScroll call and shut down on drag, focus loss, hiding and detach;
	 * after a drag or focus loss it stays non-null, shut down, until the next start replaces it.
	 */
	ScheduledThreadPoolExecutor executor;
	private int currentPage;
	private ScheduledFuture<?> scheduledTask;
	private View rootView;
	private List<AdMateriel> materials;
	private int scrollInterval;
	/**
	 * True only between an ACTION_MOVE and the following UP or CANCEL; ScrollTask skips its step
	 * while this is set.
	 */
	boolean touching;
	private ScrollTask scrollTask;
	/**
	 * Zero means no size is passed to the adapter; a width of -1 is passed through as is when the
	 * height is positive.
	 */
	private int imageHeight = 0;
	private int imageWidth = 0;
	private String bannerTag;
	private SellerMainBannerAdapter adapter;
    UnBinder unbinder;
    private ImageView[] dotViews;
    LinearLayout bannerLayout;
	private Context context;
	private String fromPage = "";

	public Banner(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public void show(Node node) {
		// Requires the node's display desc to be a SellerMainBannerDisplay, or the cast throws.
		// Any load error hides bannerLayout, so a failed request leaves no empty banner frame.
		AdvertDataManager.getOperationAds(((SellerMainBannerDisplay) node.getDisplayDesc()).getSt_id()).doOnError(throwable -> bannerLayout.setVisibility(View.GONE)).subscribe(adMateriels -> showBanners(adMateriels), throwable -> bannerLayout.setVisibility(View.GONE));

	}

	public void setBannerFormPage(String fromPage) {

		// A null or empty argument keeps the previous value, which starts as the empty string.
		if (fromPage != null && !TextUtils.isEmpty(fromPage)) {
			this.fromPage = fromPage;
		}

	}

	public void show(int stId) {
		AdvertDataManager.getOperationAds(stId).doOnError(throwable -> bannerLayout.setVisibility(View.GONE)).subscribe(adMateriels -> showBanners(adMateriels), throwable -> bannerLayout.setVisibility(View.GONE));
	}


	/**
	 * px is not a pixel count but the suffix of a px_ dimen name; if no such dimen exists the
	 * height is 0 and the pager layout is left unchanged. When it is applied, px_24 side margins
	 * are added as well.
	 */
	public void show(int stId,int px) {
		imageHeight = getPixelSize(px);
		imageWidth = -1;
		if (imageHeight > 0) {
			LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
			layoutParams.height = imageHeight;
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_24);
			layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.px_24);
			viewPager.setLayoutParams(layoutParams);
		}
		show(stId);
	}

	/**
	 * Same as the two-argument show but without side margins.
	 */
	public void showW(int stId,int px) {
		imageHeight = getPixelSize(px);
		imageWidth = -1;
		if (imageHeight > 0) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
			layoutParams.height = imageHeight;
			viewPager.setLayoutParams(layoutParams);
		}
		show(stId);
	}

	public void setPaddingBottom(){
		if(bannerLayout != null){
			bannerLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.px_16));
		}
	}

	/**
	 * Design widths of 750 or more become -1; narrower ones are looked up as px_ dimens, so width
	 * 690 reads R.dimen.px_690, or gives 0 if it is absent. Each child node becomes one AdMateriel
	 * carrying its image, url and title. No children gives an empty list, which hides the banner.
	 */
	public void showNotId(Node node) {
		if (null != viewPager) {
			if(node.getDisplayDesc() instanceof SellerMainBannerV2Display) {
				imageHeight = getPixelSize(((SellerMainBannerV2Display) node.getDisplayDesc()).height);
		        if (((SellerMainBannerV2Display) node.getDisplayDesc()).width >= 750) {
			        imageWidth = -1;
		        } else {
			        imageWidth = getPixelSize(((SellerMainBannerV2Display) node.getDisplayDesc()).width);
		        }
		        if (imageHeight > 0) {
			        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
			        layoutParams.height = imageHeight;
			        viewPager.setLayoutParams(layoutParams);
		        }
	        }
		}
		List<AdMateriel> adMateriels = new ArrayList<>();
		if (null != node && !ListUtil.isEmpty(node.getNodes())) {
			for (Node subNode : node.getNodes()) {
				AdMateriel adMateriel = new AdMateriel();
				adMateriel.img_url = subNode.getDisplayDesc().getImg();
				adMateriel.url = subNode.getDisplayDesc().getUrl();
				adMateriel.ad_title = subNode.getDisplayDesc().getTitle();
				adMateriels.add(adMateriel);
			}
		}
		showBanners(adMateriels);
	}

	/**
	 * Inflates into this view itself, then hides the root until showBanners has data.
	 */
	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_seller_main_page_banner, this);
		viewPager = (FixAutoDragViewPager) rootView.findViewById(R.id.vp_nav_topic);
		bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// Returns false so the pager still receives and handles the drag itself; the listener only
		// pauses and resumes auto-scroll.
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = false;
					break;
				case MotionEvent.ACTION_MOVE:
					touching = true;
					// Stops the timer as soon as the finger moves, so a scheduled fake swipe
					// cannot fight the user's drag.
					if (executor != null) {
						if (executor.getQueue() != null) {
							executor.getQueue().clear();
						}

						executor.shutdownNow();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					startAutoScroll();
					break;
				}
				return false;
			}
		});
		rootView.setVisibility(View.GONE);
		unbinder = RxEvents.getInstance().binding(this);
	}

	/**
	 * The switch interval is read fresh from client config on every call and is used in
	 * milliseconds.
	 */
	final void showBanners(List<AdMateriel> topics) {
		Log.v("dbg", JsonHelper.toJson(topics));
		if(topics == null || topics.size() ==0){
			bannerLayout.setVisibility(View.GONE);
			return;
		}

		bannerLayout.setVisibility(View.VISIBLE);
		materials = topics;
		scrollInterval = ClientConfigManager.getBannerSwitchTime();
		if (materials != null) {
			rootView.setVisibility(View.VISIBLE);
			// 设置导航图标
			createDots();
			setupAdapter(materials);
		} else {
			rootView.setVisibility(View.GONE);
		}

		startAutoScroll();
	}

	public void removePadding(){
		bannerLayout.setPadding(0,0,0,0);
	}

	/**
	 * Nothing happens for zero or one material. Each call tears down any existing executor first,
	 * so repeated calls from attach, focus and visibility leave a single running task.
	 */
	final void startAutoScroll() {
		if (materials != null && materials.size() > 1) {
			// 释放线程池进行回收
			if (executor != null) {
				if (executor.getQueue() != null) {
					executor.getQueue().clear();
				}
				executor.shutdownNow();
				executor = null;
			}

			executor = new ScheduledThreadPoolExecutor(1,
                    new YmtThreadFactory("com/ymt360/app/plugin/common/view/Banner"));

			scheduleScroll();
		}
	}

	/**
	 * The first swipe comes one interval after scheduling, then one every interval.
	 * scheduleAtFixedRate throws IllegalArgumentException when the period is zero or negative, so
	 * the configured interval must be positive.
	 */
	private void scheduleScroll() {
		if (this.scrollTask != null) {
			scrollTask = null;
		}
		scrollTask = new ScrollTask(this);
		if (executor != null) {
			scheduledTask = executor.scheduleAtFixedRate(scrollTask, scrollInterval, scrollInterval,
					TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * The adapter receives the dots array, and the pager opens on position 1 rather than 0,
	 * without animation.
	 */
	private void setupAdapter(List<AdMateriel> materials) {
		ImageView[] buttonArray = dotViews;
		if (buttonArray == null)
			return;
		adapter = new SellerMainBannerAdapter(buttonArray, materials, viewPager);
		if (imageHeight > 0) {
			adapter.setImageHeight(imageHeight);
			adapter.setImageWidth(imageWidth);
		}
		adapter.setBannerFormPage(fromPage);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1, false);
		currentPage = 1;
	}

	/**
	 * Gaining focus rebinds the event bus and restarts scrolling. Losing focus unbinds it and,
	 * when an executor exists, cancels the task and shuts the executor down while leaving the
	 * field non-null.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (hasWindowFocus) {
			if (null == unbinder) {
                unbinder = RxEvents.getInstance().binding(this);
            }
			startAutoScroll();
		} else if (executor != null) {
            if (null != unbinder && !unbinder.isUnbind()) {
                unbinder.unbind();
                unbinder = null;
            }
			try {
				if (scheduledTask != null) {
					scheduledTask.cancel(true);
				}
				if (executor.getQueue() != null) {
					executor.getQueue().clear();
				}
				executor.shutdown();
				executor.shutdownNow();
			} catch (Exception e) {
				LocalLog.log(e,"com/ymt360/app/plugin/common/view/Banner");
			}

		} else {
            if (null != unbinder && !unbinder.isUnbind()) {
                unbinder.unbind();
                unbinder = null;
            }
		}
	}

	/**
	 * Hiding stops the timer and clears both executor and scrollTask; showing again restarts it
	 * through startAutoScroll, which needs more than one material loaded.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE && executor != null) {
			// 释放线程池
			try {
				if (scheduledTask != null) {
					scheduledTask.cancel(true);
				}
				if (executor != null) {
					if (executor.getQueue() != null) {
						executor.getQueue().clear();
					}
					executor.shutdown();
					executor.shutdownNow();
					executor = null;
				}
				if (scrollTask != null) {
					scrollTask = null;
				}
			} catch (Exception e) {
				LocalLog.log(e,"com/ymt360/app/plugin/common/view/Banner");
			}
		} else if (visibility == View.VISIBLE) {
			startAutoScroll();
		}
		if (visibility == View.VISIBLE) {
            if (null == unbinder) {
                unbinder = RxEvents.getInstance().binding(this);
            }
		} else {
            if (null != unbinder && !unbinder.isUnbind()) {
                unbinder.unbind();
                unbinder = null;
            }
		}
	}

	/**
	 * Also fires before any data arrives; startAutoScroll then does nothing until materials holds
	 * at least two items.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoScroll();
	}

	/**
	 * Cancels with interruption and drops the executor so no scheduled swipe reaches a view that
	 * is no longer in a window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledTask != null) {
			scheduledTask.cancel(true);
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Holds the banner weakly, so the executor's thread does not keep a detached view alive; once
	 * it is collected, each run returns at once.
	 */
	static class ScrollTask implements Runnable {
		private WeakReference<Banner> bannerRef;

		public ScrollTask(Banner self) {
			this.bannerRef = new WeakReference<Banner>(self);
		}

		@Override
		public void run() {
			Banner banner = bannerRef.get();
			if (banner == null)
				return;
			final List<AdMateriel> materials = banner.materials;
			final Context context = banner.context;
			// The banner's context is cast to Activity to post onto the UI thread, so the view
			// must be created with an Activity context or this cast throws.
			if (materials != null && materials.size() > 0 && !banner.touching && context != null) {
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(banner == null){
							return;
						}
						// 模拟横滑一个item
						GestureTouchUtils.simulateScroll(banner.viewPager, DisplayUtil.getScreenWidth(), 0, 0, 0, 200,
								GestureTouchUtils.HIGH);

					}
				});
			}
		}
	}

	/**
	 * For three materials this adds three dots: the first px_38 wide with guide_long, the other
	 * two px_12 squares with guide_black, each with a px_7 left margin. The dot row is hidden when
	 * there is one item or none.
	 */
	private void createDots() {
		if (materials == null)
			return;
		dotViews = new ImageView[materials.size()];
		LinearLayout.LayoutParams layoutParams;
		LinearLayout dotLayout = (LinearLayout) rootView.findViewById(R.id.ll_dots);
		dotLayout.removeAllViews();

		for (int i = 0; i < materials.size(); i++) {
			ImageView dot = new ImageView(context);
			int dotWidth = getResources().getDimensionPixelSize(R.dimen.px_12);
			int dotHeight = getResources().getDimensionPixelSize(R.dimen.px_12);

			int longHotWidth = getResources().getDimensionPixelSize(R.dimen.px_38);

			int dotLeft = getResources().getDimensionPixelSize(R.dimen.px_7);
			layoutParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
			layoutParams.setMargins(dotLeft, 0, 0, 0);
			dotViews[i] = dot;
			if (i == 0) {
				layoutParams.width = longHotWidth;
				dotViews[i].setBackgroundResource(R.drawable.guide_long);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.guide_black);
			}
			dot.setLayoutParams(layoutParams);
			dotLayout.addView(dotViews[i]);
		}
		if (materials.size() <= 1) {
			dotLayout.setVisibility(View.GONE);
		} else {
			dotLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only records the selected position; nothing here redraws the dots on a page change.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}
	/**
	   * 设置 banner 背景
	   *
	   * @param entity
	   */
	public void setTotalBackground(MainPageStructEntity entity) {
	    // An image URL wins over a color, and a color over the default f2f2f2. Color.parseColor
	    // throws IllegalArgumentException on a malformed string, which the catch logs, leaving the
	    // background as it was.
	    if(entity != null) {
	    	  try {
	                         DisplayDescEntity displayDesc = entity.displayDesc;
	                         if (displayDesc != null && displayDesc.bgImage != null && !TextUtils.isEmpty(displayDesc.bgImage)) {
				    ImageLoadManager.loadDrawable(context, displayDesc.bgImage, res -> setBackground(res));
		    } else if(displayDesc != null  && displayDesc.bgColor!= null && !TextUtils.isEmpty(displayDesc.bgColor)) {
			    setBackgroundColor(Color.parseColor(displayDesc.bgColor));
		    } else {
			    setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
		    }
	    }catch (Exception e){
		   LocalLog.log(e,"com/ymt360/app/plugin/common/view/Banner");
		   e.printStackTrace();
	     }
	    }
	}

	/** The px_ dimen's size, or 0 when there is no such dimen. */
	private int getPixelSize(int px) {
		// For example, px 200 looks up the field named px_200.
		int res = getResource("px_" + px);
		return res == 0 ? 0 : getContext().getResources().getDimensionPixelSize(res);
	}

	/**
	 * Reads a static int field of R.dimen by name through reflection, so the argument passed to
	 * getInt is ignored. Returns 0 when no such field exists, which getPixelSize treats as no
	 * size.
	 */
	public int getResource(String field) {
		try {
			return R.dimen.class.getField(field).getInt(field);
		} catch (NoSuchFieldException e) {
			LocalLog.log(e,"com/ymt360/app/plugin/common/view/Banner");
		} catch (IllegalAccessException e) {
			LocalLog.log(e,"com/ymt360/app/plugin/common/view/Banner");
		}
		return 0;
	}
}
