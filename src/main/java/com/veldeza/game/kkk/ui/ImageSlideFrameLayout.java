/*
 * Shows banner images in a ViewPager that loops without end, with a row of dots marking the
 * current image. The pager holds slideCount + 2 pages: page 0 repeats the last image, page
 * slideCount + 1 repeats the first, and the real images sit on pages 1 to slideCount; when
 * scrolling comes to rest on a repeat page, the pager jumps without animation to the matching real
 * page. Callers set the bean list, the tag and any sizes, then call refresh and startAutoPlay, and
 * call release when done. Auto-play advances one page each delay milliseconds while autoPlay is
 * true; dragging pauses it.
 */
package com.veldeza.game.kkk.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kkk.tools.bitmap.BitmapCacheManager;

import com.veldeza.game.kkk.entity.ExtraInfoBean;
import com.veldeza.game.kkk.share.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播自定义组件
 */

public class ImageSlideFrameLayout extends FrameLayout {

    private View rootView;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private Context context;
    /**
     * Number of real images; set by refresh from the bean list.
     */
    private int slideCount;
    private List<View> viewList;
    private boolean autoPlay;
    /**
     * Set by stopAutoPlay until the next startAutoPlay, so a swipe does not resume sliding.
     */
    private boolean stopped;
    /**
     * Pager index the auto-play runnable advances from; after each settled scroll it is resynced
     * to a real page between 1 and slideCount.
     */
    private int currentPosition;
    /**
     * Created on the first startAutoPlay with two or more images; release clears every post on it.
     */
    private Handler autoPlayHandler;

    /**
     * One animator each for enlarging and shrinking a dot; each start retargets the shared
     * animator to the dot that changed.
     */
    private Animator selectAnimator;
    private Animator unselectAnimator;
    /**
     * Tracks which dots are currently enlarged, so an animator runs only when a dot's state
     * actually changes.
     */
    private SparseBooleanArray dotStates;
    private List<ExtraInfoBean> beanList;

    private String slideTag;
    /**
     * Dot size and spacing go straight into LayoutParams, so they are pixels; delay is in
     * milliseconds.
     */
    private int dotSize = 12;
    private int dotSpace = 12;
    private int delay = 3000;
    private float scaleRatio;

    private OnItemClickListener itemClickListener;

    public ImageSlideFrameLayout(Context context) {
        this(context, null);
    }

    public ImageSlideFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        loadAnimators();
        initBeanList();
    }

    private void initBeanList() {
        beanList = new ArrayList<>();
    }

    /**
     * 加载动画
     */
    private void loadAnimators() {
        selectAnimator = AnimatorInflater.loadAnimator(context, ResourceUtils.getResId(context, "animator", "kkk_console_game_scale_to_large"));
        unselectAnimator = AnimatorInflater.loadAnimator(context, ResourceUtils.getResId(context, "animator", "kkk_console_game_scale_to_small"));
    }


    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout",
                "kkk_console_game_img_slide_layout"), this, true);
        viewPager = (ViewPager) findViewById(ResourceUtils.getResId(context, "id",
                "vp_image_title"));
        dotLayout = (LinearLayout) findViewById(ResourceUtils.getResId(context, "id",
                "ll_dot"));
    }

    public void setSlideTag(String slideTag) {
        this.slideTag = slideTag;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setBeanList(List<ExtraInfoBean> beanList) {
        this.beanList = beanList;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * Call after setBeanList and setSlideTag. slideTag must not be null here, and each call
     * rebuilds pages and dots; an empty list leaves them as they are.
     */
    public void refresh() {
        // A null or empty list leaves the pages and dots untouched.
        if (beanList != null && !beanList.isEmpty()) {
            // slideCount must be set before setViewPager and initDots, which both size their loops
            // from it.
            slideCount = beanList.size();
            setViewPager(beanList);
            initDots();
        }
    }

    /**
     * 初始化图片指示点
     */
    private void initDots() {
        //只有热门板块需要显示指示器
        if (slideTag.equals("HotSpotFragment")) {
            // The dots are shown only when the tag equals "HotSpotFragment"; they are still built
            // and updated when hidden.
            dotLayout.setVisibility(VISIBLE);
        } else {
            dotLayout.setVisibility(GONE);
        }
        dotStates = new SparseBooleanArray(); //存储动画状态，false未播放，true已经播放
        dotLayout.removeAllViews();
        for (int count = 0; count < slideCount; count++) {
            View view = new View(context);
            view.setBackgroundResource(ResourceUtils.getResId(context, "drawable", "kkk_console_game_dot_unselected"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half the spacing goes on each side, so neighbouring dots end up dotSpace apart: a
            // spacing of 12 gives 6 on each side.
            params.leftMargin = dotSpace / 2;
            params.rightMargin = dotSpace / 2;
            params.topMargin = dotSpace / 2;
            params.bottomMargin = dotSpace / 2;
            dotLayout.addView(view, params);
            dotStates.put(count, false);
        }
        //选中第一个点
        dotLayout.getChildAt(0).setBackgroundResource(ResourceUtils.getResId(context,
                "drawable", "kkk_console_game_dot_selected"));
        // The first dot is enlarged and marked to match page 1, where the pager starts.
        selectAnimator.setTarget(dotLayout.getChildAt(0));
        selectAnimator.start();
        dotStates.put(0, true);
    }

    /**
     * With fewer than two images nothing is posted, so the carousel stays still. A second call
     * restarts the one chain of posts instead of adding another.
     */
    public void startAutoPlay() {
        //如果只有一张图片则不需要滚动
        if (slideCount < 2) {
            // With fewer than two images no runnable is posted and autoPlay stays false.
            autoPlay = false;
        } else {
            autoPlay = true;
            stopped = false;
            if (autoPlayHandler == null) {
                autoPlayHandler = new Handler();
            }
            // Removing before posting keeps a single chain of posts when startAutoPlay is called
            // again.
            autoPlayHandler.removeCallbacks(autoSlideRunnable);
            autoPlayHandler.postDelayed(autoSlideRunnable, delay);
        }
    }

    public void stopAutoPlay() {
        // No callbacks are removed here; the posted runnable keeps checking every 5 seconds but
        // does not slide while autoPlay is false.
        autoPlay = false;
        stopped = true;
    }

    /**
     * 自动滚动图片
     */
    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoPlay) {
                // With 3 images, positions 1, 2 and 3 advance to 2, 3 and 4; page 4 repeats the
                // first image, and the idle handler then jumps to page 1 and resets
                // currentPosition to 1.
                currentPosition = currentPosition % (slideCount + 1) + 1;
                viewPager.setCurrentItem(currentPosition);
                autoPlayHandler.postDelayed(autoSlideRunnable, delay);
            } else {
                // While paused the runnable only reschedules itself, so sliding resumes within 5
                // seconds of autoPlay becoming true again.
                autoPlayHandler.postDelayed(autoSlideRunnable, 5 * 1000);
            }
        }
    };

    /**
     * 设置ViewPager
     */
    private void setViewPager(List<ExtraInfoBean> list) {
        setViewList(list);
        //图片滑动-无限循环的方法：就是加两头
        viewPager.setAdapter(new ImagePagerAdapter());
        // Page 1 holds the first real image; page 0 is the copy of the last one.
        currentPosition = 1;
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int count = 0; count < dotLayout.getChildCount(); count++) {
                    // Page p lights dot p - 1, so on repeat page 0 or slideCount + 1 no dot
                    // matches and all are shrunk until the jump to the real page selects the right
                    // one.
                    if (count == position - 1) {
                        dotLayout.getChildAt(count).setBackgroundResource(ResourceUtils.getResId(context, "drawable", "kkk_console_game_dot_selected"));
                        //启动选中动画
                        if (!dotStates.get(count)) {
                            selectAnimator.setTarget(dotLayout.getChildAt(count));
                            selectAnimator.start();
                            dotStates.put(count, true);
                        }
                    } else {
                        dotLayout.getChildAt(count).setBackgroundResource(ResourceUtils.getResId(context, "drawable", "kkk_console_game_dot_unselected"));
                        if (dotStates.get(count)) {
                            unselectAnimator.setTarget(dotLayout.getChildAt(count));
                            unselectAnimator.start();
                            dotStates.put(count, false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: //ViewPager没有发生滚动
                        // A scroll resting on the copy of the last image moves to the real last
                        // page, and one resting on the copy of the first moves to page 1, without
                        // animation.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(slideCount, false); //设置当前item，false表示不要滑动过程
                        } else if (viewPager.getCurrentItem() == slideCount + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        // Resyncing here lets the runnable continue from the page the user left,
                        // not from a stale position.
                        currentPosition = viewPager.getCurrentItem();
                        // Sliding resumes after a settled scroll unless stopAutoPlay was called.
                        autoPlay = !stopped;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: //拖动中
                        // Dragging pauses automatic sliding. It resumes once the scroll settles or
                        // stops, unless stopAutoPlay was called.
                        autoPlay = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: //滚动
                        // Settling after a drag also clears the pause unless stopAutoPlay was
                        // called.
                        autoPlay = !stopped;
                        break;
                }
            }
        });
    }

    private void setViewList(final List<ExtraInfoBean> list) {
        //设置显示内容数量
        viewList = new ArrayList<>();
        BitmapCacheManager bitmapCacheManager = new BitmapCacheManager(context);
        // Builds slideCount + 2 pages so that both ends have a repeat page to scroll onto.
        for (int count = 0; count < slideCount + 2; count++) {
            View view = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "kkk_console_game_img_slide_layout_item"), null);
            CircleImageView imageView = (CircleImageView) view.findViewById(ResourceUtils.getResId(context, "id", "iv_image"));
            //圆角
            imageView.setLeftTop(true);
            imageView.setRightTop(true);
            imageView.setRightBottom(true);
            imageView.setLeftBottom(true);
            imageView.setRadius(3);
            TextView titleView = (TextView) view.findViewById(ResourceUtils.getResId(context, "id", "tv_title"));
            ExtraInfoBean bean = null;
            // With 3 beans, pages 0 to 4 show beans 2, 0, 1, 2 and 0.
            if (count == 0) {
                bean = list.get(slideCount - 1);
            } else if (count == slideCount + 1) {
                bean = list.get(0);
            } else {
                bean = list.get(count - 1);
            }
            // Each page gets its own view, so a repeat page loads its image separately from the
            // real page it copies.
            loadImage(bitmapCacheManager, imageView, bean.getBannerUrl());
            titleView.setText(bean.getContent());
            //热门页显示跳转，其他页显示下载或预约
            if (slideTag.equals("HotSpotFragment")) {
                ((TextView) view.findViewById(ResourceUtils.getResId(context, "id", "tv_jumb"))).setVisibility(VISIBLE);
            } else {
                // Outside the hot tag, the download button is shown when downloadType equals "下载"
                // and the booking button otherwise.
                if (bean.getDownloadType().equals("下载")) {
                    ((TextView) view.findViewById(ResourceUtils.getResId(context, "id", "tv_download"))).setVisibility(VISIBLE);
                } else {
                    ((TextView) view.findViewById(ResourceUtils.getResId(context, "id", "tv_book"))).setVisibility(VISIBLE);
                }
            }
            viewList.add(view);
        }
    }

    private void loadImage(BitmapCacheManager cacheManager, ImageView imageView, String url) {
        // Pages with an empty or null URL keep the layout's default image.
        if (!TextUtils.isEmpty(url)) {
            cacheManager.loadImage(imageView, url);
        }
    }

    /**
     * Serves the prebuilt views from viewList; a view is added to the container when its page is
     * created and removed when it is destroyed.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = viewList.get(position);
            // The click listener is set on each page creation and calls itemClickListener, so
            // setOnItemClickListener must be called before a page is tapped.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the image index, which is the page minus one; the copy pages report
                    // the image they show (page 0 the last, page slideCount + 1 the first).
                    itemClickListener.onItemClick(v, (position + slideCount - 1) % slideCount);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Removes every pending auto-play post and clears the context, so this belongs at the end of
     * the layout's use.
     */
    public void release() {
        if (autoPlayHandler != null) {
            autoPlayHandler.removeCallbacksAndMessages(null);
        }
        context = null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点击轮播图片
         */
        void onItemClick(View adapterView, int position);
    }
}
