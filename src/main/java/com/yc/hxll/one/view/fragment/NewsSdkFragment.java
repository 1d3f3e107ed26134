/*
 * Runs a news feed that pays a reward while the user reads, and a daily lucky-bag reward. The feed
 * is either a native list filled page by page through NativeCPUManager or a CpuAdView embedded
 * whole, chosen by AppConfig.useNativeNews, with category tabs built from a channel list fetched
 * over HTTP. Opening an item starts a Timer watcher that spots the landing-page activity and
 * attaches a floating progress ring to it. Jump and scroll events from the landing page start the
 * ring, and a full turn claims coins from the server. Flags such as progressPending, taskInFlight,
 * rewardStatus and completedCount, shared by both feed modes, decide when the ring may run.
 * Leaving the landing page resets them and reports how many articles were opened.
 */
package com.yc.hxll.one.view.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.xcza.orange.R;
import com.yc.hxll.one.ad.AdManager;
import com.yc.hxll.one.config.AppConfig;
import com.yc.hxll.one.fview.FloatingListener;
import com.yc.hxll.one.fview.FloatingMagnetView;
import com.yc.hxll.one.fview.FloatingView;
import com.yc.hxll.one.fview.util.ScreenUtil;
import com.yc.hxll.one.net.HttpRequest;
import com.yc.hxll.one.net.ResponseCallback;
import com.yc.hxll.one.storage.KeyValueStore;
import com.yc.hxll.one.util.AppUtils;
import com.yc.hxll.one.util.UserIdStore;
import com.yc.hxll.one.view.MainActivity;
import com.yc.hxll.one.view.WxLoginActivity;
import com.yc.hxll.one.view.activity.bdnews.AbstractViewHolder;
import com.yc.hxll.one.view.activity.bdnews.OnePicViewHolder;
import com.yc.hxll.one.view.activity.bdnews.RefreshAndLoadMoreView;
import com.yc.hxll.one.view.activity.bdnews.ThreePicsViewHolder;
import com.yc.hxll.one.view.activity.bdnews.VideoViewHolder;
import com.yc.hxll.one.view.custom.CircularProgressView;
import com.yc.hxll.one.view.custom.CustomApplication;
import com.yc.hxll.one.view.dialog.RewardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NewsSdkFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance. It is written in initView and onResume and
     * returned by getInstance, and the watcher task compares it with its own fragment before
     * taking a page.
     */
    public static NewsSdkFragment fragmentInstance = null;

    /**
     * An index into channelList, not a channel id. It also serves as the Integer tag used to find
     * the selected tab in both tab strips.
     */
    private int selectedCategory = 0;

    /**
     * Set as soon as a channel request is sent and cleared again by its error or failure
     * callbacks, so onResume retries only after a load did not succeed.
     */
    private boolean channelsLoaded = false;

    /**
     * Only read in onDestroy, where each non-null entry is cancelled.
     */
    private ArrayMap<String, AnimationSet> animationSets = new ArrayMap<>();

    /**
     * Null means no watcher is running. startActivityWatcher checks this before creating one, and
     * onDestroy cancels the timer and sets it back to null.
     */
    private Timer watcherTimer;

    /**
     * Seconds for one full turn of the ring, taken from the status "time" field. For example, 30
     * gives a 30000 ms turn in startCountdown.
     */
    private int countdownSeconds = 0;
    /**
     * Issued by the server in a status response and sent back with the next coin claim.
     */
    private String ticket = "";

    /**
     * While true, startCountdown returns at once. It starts true, is set again when a turn begins,
     * and is cleared only when a status or claim reply arrives, so the ring never runs twice on
     * one permit.
     */
    private boolean progressPending = true;
    /**
     * Blocks a second claim from the ring's onFinish while one request is on its way. It is
     * cleared by the claim's success, error or failure callback.
     */
    private boolean taskInFlight = false;

    /**
     * Kept so status and claim replies can refresh its counters while it is showing. Its buttons
     * dismiss it and set it to null.
     */
    private AlertDialog coinDialog;

    /**
     * -1 means not known yet. 1 means finished for today: the ring will not start and a "come back
     * tomorrow" label shows. 2 hides the progress counter, and any other value shows count/target.
     * Being static, it is shared across instances.
     */
    private static int rewardStatus = -1;
    private int rewardType = 1;      // 1金币   2红包
    /**
     * Claims made since the last reset. Once it reaches singleLimit, startCountdown refuses to
     * start until a new article jump sets it back to 0.
     */
    private int completedCount = 0;
    /**
     * Zero means no limit, since every limit check first requires singleLimit > 0.
     */
    private int singleLimit = 0;        //单次个数
    /**
     * Both are kept as strings exactly as the server sends them and are written straight into the
     * coin dialog.
     */
    private String todayCoin = "0";
    private String todayTotal = "0";

    /**
     * Sent to the server when the landing page closes, and zeroed only when that submit succeeds,
     * so a failed submit is added to the next one.
     */
    private int pendingNewsCount = 0; // 待提交的新闻数量
    /**
     * Set by the watcher when it attaches to a landing page so later ticks skip the same page.
     * Cleared in onExitLp so the next page can be taken.
     */
    private boolean adPageOpened = false; // 广告落地页是否已打开

    /**
     * The landing-page activity that holds the floating ring. Null when none is attached, and
     * nearly every reward method returns early while it is null or finishing.
     */
    private Activity hostActivity;
    /**
     * Created only in initListView, that is only in native mode, and loadCpuAd relies on both of
     * these.
     */
    private NativeCPUManager cpuManager;
    private CPUAdRequest.Builder requestBuilder;

    /**
     * Prepared once with the coin sound in loadCoinSound, started on each successful claim, and
     * stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private RefreshAndLoadMoreView loadMoreView;
    private ListView listView;

    /**
     * Filled from the "list" field of the channels reply. Each entry is read for "title" and
     * "channel".
     */
    private List<ArrayMap<String, Object>> channelList;

    /**
     * The page the next native load asks for. A tab switch sets it back to 1, and refresh or
     * load-more add one before loading.
     */
    private int pageIndex = 1;

    /**
     * Backs the adapter. onAdLoaded clears it on page 1 or on a pull refresh and appends to it
     * otherwise.
     */
    private List<IBasicCPUData> cpuData = new ArrayList<IBasicCPUData>();

    /**
     * Maps cpuData to three row layouts. The view-type count, the types returned by
     * getItemViewType and the holder classes in getView must stay in step for recycling to work.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        // Created lazily on the first getView, from the fragment's activity.
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return cpuData.size();
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return cpuData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns (0, 1, 2). The
            // ListView keeps one recycle pool per type, so a recycled convertView always carries
            // the holder class its type expects.
            return 3;
        }

        // Video items, and ads with a video URL, come first, whatever their image count. Then
        // three or more images give the three-picture layout, and any other item (one, two or no
        // images) gets the one-picture layout.
        @Override
        public int getItemViewType(int position) {
            // Every branch below overwrites this value, so -1 is never returned.
            int layoutType = -1;

            IBasicCPUData cpuAdData = getItem(position);
            String cpuAdInfoType = cpuAdData.getType();
            List<String> imageUrls = cpuAdData.getImageUrls();
            List<String> smallImgUrls = cpuAdData.getSmallImageUrls();

            // Example: an "ad" item with a video URL and three images gets type 1, because this
            // test runs before the image count is looked at.
            if (cpuAdInfoType.equals("video") || (cpuAdInfoType.equals("ad") && !TextUtils.isEmpty(cpuAdData.getVUrl()))) {
                layoutType = 1;
            } else if ((smallImgUrls != null && smallImgUrls.size() >= 3)
                    || (imageUrls != null && imageUrls.size() >= 3)) {
                // Either image list counts, so three small images with no large ones still give
                // the three-picture layout.
                layoutType = 0;
            } else {
                layoutType = 2;
            }
            return layoutType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Activity activity = NewsSdkFragment.this.activity;

            // When the activity is gone or finishing, the recycled view comes back untouched and
            // nothing is inflated against a dying context.
            if (activity == null || activity.isFinishing()) {
                return convertView;
            }

            // The inflater is fetched once and reused for every later row.
            if (inflater == null) {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            int layoutType = getItemViewType(position);
            AbstractViewHolder viewHolder;
            IBasicCPUData cpuAdData = getItem(position);
            // A fresh row is inflated for its type and its holder stored as the view's tag. A
            // recycled row reuses that tag, and the cast is sound because recycling is kept per
            // type.
            if (convertView == null) {
                // 1. 根据样式加载不同的布局文件
                switch (layoutType) {
                    case 0:
                        convertView = inflater.inflate(R.layout.bd_news_item_threepics, parent, false);
                        viewHolder = new ThreePicsViewHolder(convertView);
                        convertView.setTag(viewHolder); // 3. ViewHolder与View 建立绑定关系
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.bd_news_item_video2, parent, false);
                        viewHolder = new VideoViewHolder(convertView);
                        convertView.setTag(viewHolder); // 3. ViewHolder与View 建立绑定关系
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.bd_news_item_onepic, parent, false);
                        viewHolder = new OnePicViewHolder(convertView);
                        convertView.setTag(viewHolder); // 3. ViewHolder与View 建立绑定关系
                        break;
                    default:
                        // Cannot happen while getItemViewType returns only 0 to 2. It guards
                        // against a new type being added there but not here.
                        throw new IllegalStateException("数据与布局不匹配");
                }
            } else {
                // 2. 对ViewHolder中的View进行更新
                switch (layoutType) {
                    case 0:
                        viewHolder = (ThreePicsViewHolder) convertView.getTag();
                        break;
                    case 1:
                        viewHolder = (VideoViewHolder) convertView.getTag();
                        break;
                    case 2:
                        viewHolder = (OnePicViewHolder) convertView.getTag();
                        break;
                    default:
                        throw new IllegalStateException("数据与布局不匹配");
                }
            }
            // Binding, style and click listener are applied on every call, because a recycled
            // holder may still carry another item's data.
            viewHolder.bindData(cpuAdData, position);
            viewHolder.setStyle(-1, AppConfig.itemStyle);
            viewHolder.setOnItemClickListener(new AbstractViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    // Marks that content was opened, which both the watcher and onExitLp require.
                    // A new watcher is started only while no landing page is attached, and
                    // startActivityWatcher itself returns if a timer already exists.
                    AppConfig.contentOpened = true;
                    if (hostActivity == null) startActivityWatcher();
                }
            });
            return convertView;
        }
    };

    @SuppressLint("ResourceAsColor")
    private void initListView() {
        // Must run before any native load, because the refresh callbacks and onAdLoaded use
        // loadMoreView and listView.
        loadMoreView = (RefreshAndLoadMoreView) findView(R.id.baidu_content);
        loadMoreView.setLoadAndRefreshListener(new RefreshAndLoadMoreView.LoadAndRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more both request the next page. onAdLoaded clears the list
                // while isRefreshing is true, so a refresh replaces the rows with that next page
                // instead of appending to them.
                pageIndex++;
                loadCpuAd(pageIndex);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadCpuAd(pageIndex);
            }
        });

        listView = loadMoreView.getListView();

        listView.setCacheColorHint(Color.WHITE);
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);//取消listview的上方渐变色
        //不显示滚动的滚动条
        listView.setVerticalScrollBarEnabled(false);
        // This transparent hint replaces the white one set a few lines above.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A one-pixel divider in the tipcolor resource between rows.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.tipcolor)));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);

        // cpuAdListener is a field initializer, so it already exists here even though it is
        // declared lower in the class.
        requestBuilder = new CPUAdRequest.Builder();
        cpuManager = new NativeCPUManager(activity, "YOUR_BAIDU_APP_ID", cpuAdListener);
    }

    /**
     * The parameter shadows the pageIndex field and is the page requested. The channel comes from
     * channelList at selectedCategory, so the channel list must have loaded before this runs.
     */
    private void loadCpuAd(int pageIndex) {
        requestBuilder.setDownloadAppConfirmPolicy(1); // 设置下载类广告点击的安全弹窗策略
        UserIdStore userIdStore = UserIdStore.getInstance();
        String outerId = userIdStore.getString("outerId");
        // The first time, a 16-character id is cut from a random UUID with its dashes removed and
        // stored. Later calls, and loadCpuAdView under the same key, reuse it, so the SDK sees one
        // steady user id.
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            userIdStore.putString("outerId", outerId);
        }
        requestBuilder.setCustomUserId(outerId); // 设置自定义用户id
        requestBuilder.setLpDarkMode(false);
        requestBuilder.setSubChannelId("YOUR_SUB_CHANNEL_ID");
        // Asks for 15 items per page and gives up on a request after 5000 ms.
        cpuManager.setPageSize(15);
        cpuManager.setRequestParameter(requestBuilder.build()); // 为RequestParameter设置附加信息
        cpuManager.setRequestTimeoutMillis(5000); // 设置请求超时，单位毫秒
        // The "channel" value of the selected entry is converted to an int here before being
        // passed as the channel id.
        cpuManager.loadAd(pageIndex, toInt(channelList.get(selectedCategory).get("channel")), true); //加载列表页广告
    }

    private final NativeCPUManager.CPUAdListener cpuAdListener = new NativeCPUManager.CPUAdListener() {

        @Override
        public void onAdError(String reason, int statusCode) {
            // On error the loading indicator is hidden and the refresh or load spinner stopped.
            // cpuData is left as it was, and pageIndex stays advanced.
            AppUtils.hideLoading();
            loadMoreView.finishLoad();
        }

        @Override
        public void onAdLoaded(List<IBasicCPUData> ads) {
            // A first page or a pull refresh replaces the list. Resetting the selection is posted
            // so it runs after the list has taken in the change.
            if (pageIndex == 1 || loadMoreView.isRefreshing()) {
                cpuData.clear();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                });
            }
            // A null or empty result leaves the rows as they are, yet the steps after this block
            // still stop the spinners and show the list.
            if (ads != null && ads.size() > 0) {
                // Only items of type "video" are dropped. An "ad" with a video URL still passes
                // and gets the video layout. Example: 15 items with 4 videos add 11 rows.
                if (AppConfig.hideVideo) {
                    for (IBasicCPUData cpuAdData : ads) {
                        if (!cpuAdData.getType().equals("video")) cpuData.add(cpuAdData);
                    }
                } else cpuData.addAll(ads);
                adapter.notifyDataSetChanged();
            }
            // The list is made visible after the first reply and stays visible.
            AppUtils.hideLoading();
            loadMoreView.finishLoad();
            loadMoreView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onExitLp() {
            // Acts only when content was opened from the feed. It puts every per-page reward field
            // back to its starting value, so the next landing page begins with a fresh status
            // load. The ring is stopped while hostActivity is still known.
            if (AppConfig.contentOpened) {
                AppConfig.contentOpened = false;
                CustomApplication.setNewsReading(activity, true);

                countdownSeconds = 0;
                ticket = "";
                progressPending = true;
                taskInFlight = false;
                rewardStatus = -1;
                rewardType = 1;
                completedCount = 0;
                singleLimit = 0;
                todayCoin = "0";
                todayTotal = "0";
                adPageOpened = false;
                // The ring must be stopped before hostActivity is cleared on the next step, or it
                // could no longer be reached.
                if (hostActivity != null) {
                    ((CircularProgressView) hostActivity.findViewById(R.id.cpv)).stop();
                }
                hostActivity = null;

                // 提交新闻计数
                if (AppConfig.loggedIn && pendingNewsCount > 0) {
                    // Only logged-in users are counted, and nothing is sent when no articles were
                    // opened. Example: three jumps send v=3.
                    HttpRequest request = new HttpRequest(activity, new ResponseCallback() {
                        @Override
                        public void onSuccess(ArrayMap<String, Object> r) {
                            // Zeroed only on success, so a failed report is kept and added to the
                            // next one.
                            pendingNewsCount = 0;
                        }
                    }, "GET");
                    request.request("https://api.example/api/v2/news/count?v=" + pendingNewsCount, null);
                }
            }
        }

        // 监听落地页状态
        public void onLpCustomEventCallBack(HashMap<String, Object> message, NativeCPUManager.DataPostBackListener dataPostBackListener) {
            // A "jump" with no landing page attached starts the watcher instead of counting. With
            // a page attached it counts the article, lifts a reached limit and tries to start the
            // ring. A "scroll" only tries the ring, and startCountdown decides whether it may run.
            if (toStr(message.get("act")).equals("jump")) {
                if (hostActivity == null) {
                    startActivityWatcher();
                } else {
                    // 新闻计数
                    if (AppConfig.loggedIn) pendingNewsCount++;

                    // Example: with singleLimit 5 and completedCount 5, a new article sets the
                    // count to 0 and hides the blocker views, so another round of five may begin.
                    if (singleLimit > 0 && completedCount >= singleLimit) {
                        completedCount = 0;
                        hostActivity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                        hostActivity.findViewById(R.id.noclick).setVisibility(View.GONE);
                    }

                    // 启动倒计时进度
                    startCountdown();
                }
            } else if (toStr(message.get("act")).equals("scroll")) {
                startCountdown();
            }
        }

        @Override
        public void onDisLikeAdClick(int i, String s) {
            // Removes the item at the index the SDK reports and redraws the list.
            cpuData.remove(i);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }
    };

    /**
     * Starts one turn of the ring only when the user is logged in, no permit is pending, today is
     * not finished and the per-round limit has not been reached. It also needs a live landing page
     * that has the ring view.
     */
    private void startCountdown() {
        if (!AppConfig.loggedIn || progressPending || rewardStatus == 1 || (singleLimit > 0 && completedCount >= singleLimit))
            return;
        if (hostActivity == null || hostActivity.isFinishing() || hostActivity.findViewById(R.id.cpv) == null)
            return;

        // 启动倒计时进度
        progressPending = true;
        // progressPending was set just before this, so scroll events while the ring turns return
        // early instead of restarting it.
        CircularProgressView circularProgressView = hostActivity.findViewById(R.id.cpv);
        circularProgressView.setProgress(0);

        // The turn lasts countdownSeconds times 1000 ms. For example, 20 seconds fills the ring to
        // 100 in 20000 ms.
        circularProgressView.startProgress(100, countdownSeconds * 1000, new CircularProgressView.ProgressListener() {
            @Override
            public void onFinish() {
                // If a claim is already on its way, a second onFinish does nothing.
                if (taskInFlight) {
                    return;
                } else {
                    taskInFlight = true;
                }
                // The claim is skipped when the fragment's own activity is finishing. taskInFlight
                // then stays set until onExitLp clears it.
                if (!activity.isFinishing()) claimCoin();
            }
        });
    }

    /**
     * Replays the bonus pop-in on the landing page. claimCoin hides the view again two seconds
     * later.
     */
    private void playBonusAnimation() {
        if (hostActivity == null || hostActivity.isFinishing()) return;
        View view = hostActivity.findViewById(R.id.bonus);

        Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.bonus_in);
        // Clearing first makes a second bonus restart the animation from its beginning.
        view.clearAnimation();
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    // 领奖
    private void claimCoin() {
        // Claims the coins for a finished turn using the current ticket, with a 10000 ms timeout
        // given as a string. progressPending stays true until a reply arrives, so the ring cannot
        // start again in the meantime.
        if (hostActivity == null || hostActivity.isFinishing()) return;

        HttpRequest request = new HttpRequest(hostActivity, new ResponseCallback() {
            @Override
            public void onFailure() {
                // On failure the permit is freed and the status reloaded with is_first false, so
                // the ring stays still until the next jump, scroll or tap on the guide.
                taskInFlight = false;
                progressPending = false;
                loadCoinStatus(false);
            }

            @Override
            public void onError(ArrayMap<String, Object> r, Context ctx) {
                super.onError(r, ctx);
                taskInFlight = false;
                progressPending = false;
                loadCoinStatus(false);
            }

            @Override
            public void onSuccess(final ArrayMap<String, Object> r) {
                if (hostActivity == null || hostActivity.isFinishing()) return;

                // Counts this claim toward singleLimit before anything else is updated.
                completedCount++;

                taskInFlight = false;
                // Today's totals are refreshed from the claim reply, and the coin dialog is
                // updated too if it is open.
                todayCoin = toStr(r.get("today_news_coin"));
                todayTotal = toStr(r.get("today_news_total"));

                if (coinDialog != null && coinDialog.isShowing()) {
                    setWindowText(coinDialog.getWindow(), R.id.count, todayTotal);
                    setWindowText(coinDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                }

                // Shows the "reward" value from the reply on the bonus view.
                setActivityText(hostActivity, R.id.bonus, "金币+" + r.get("reward"));

                // A sound that is still playing is not restarted. A finished one starts again from
                // the beginning.
                if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                playBonusAnimation();

                // onTick is empty, so this only waits two seconds before the work in onFinish.
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (hostActivity == null || hostActivity.isFinishing()) return;
                        hostActivity.findViewById(R.id.bonus).setVisibility(View.INVISIBLE);
                        // The claim reply goes through the same path as a status reply, so its
                        // type, status, time and ticket become the state for the next turn.
                        updateRewardView(r);
                        // progressPending is freed only now, after the two-second bonus, so the
                        // ring cannot restart while the bonus is showing.
                        progressPending = false;
                        ((CircularProgressView) hostActivity.findViewById(R.id.cpv)).setProgress(0);

                        // Example: singleLimit 3. After the third success, completedCount is 3 and
                        // the blocker views appear, and they stay until a new article jump resets
                        // the count.
                        if (rewardStatus != 1 && singleLimit > 0 && completedCount >= singleLimit) {
                            hostActivity.findViewById(R.id.news_tip).setVisibility(View.VISIBLE);
                            hostActivity.findViewById(R.id.noclick).setVisibility(View.VISIBLE);
                        }
                    }
                }.start();
            }
        }, "GET");
        request.requestWithTimeout("https://api.example/api/v2/news/coin?ticket=" + ticket, null, "10000");
    }

    /**
     * Applies a status or claim reply to the floating ring: which icon shows, today's state, the
     * counter and the next turn's time and ticket.
     */
    private void updateRewardView(ArrayMap<String, Object> resp) {
        if (hostActivity == null || hostActivity.isFinishing()) return;

        rewardType = toInt(resp.get("type")); // 奖励类型

        // Type 1 shows the coin icon. Any other type shows the red-envelope gif and the point tip
        // until point_tip_first has been stored by claimRedEnvelope.
        if (toInt(resp.get("type")) == 1) {
            hostActivity.findViewById(R.id.cpv_hongbao).setVisibility(View.GONE);
            hostActivity.findViewById(R.id.cpv_jinbi).setVisibility(View.VISIBLE);
            hostActivity.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
        } else {
            hostActivity.findViewById(R.id.cpv_hongbao).setVisibility(View.VISIBLE);
            hostActivity.findViewById(R.id.cpv_jinbi).setVisibility(View.GONE);
            hostActivity.findViewById(R.id.point_tip).setVisibility(AppUtils.isEmpty(KeyValueStore.getInstance(hostActivity).getString("point_tip_first")) ? View.VISIBLE : View.INVISIBLE);
        }

        // Read after the type, and it drives everything below. Only status 1 skips taking a new
        // time and ticket.
        rewardStatus = toInt(resp.get("status"));

        if (rewardStatus == 1) {
            hostActivity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);

            ((TextView) hostActivity.findViewById(R.id.tomorrow_get)).setText("明天再领");
            hostActivity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.TRANSPARENT);
            hostActivity.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            ((ImageView) hostActivity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi_hui);
        } else {
            // These are taken only when present, so a reply without them keeps the previous
            // duration and ticket.
            if (resp.containsKey("time")) countdownSeconds = toInt(resp.get("time"));
            if (resp.containsKey("ticket")) ticket = toStr(resp.get("ticket"));

            if (rewardStatus == 2) {
                hostActivity.findViewById(R.id.hb_count).setVisibility(View.INVISIBLE);
            } else {
                // Shows the raw count and target values as, for example, "2/5".
                setActivityText(hostActivity, R.id.hb_target, resp.get("count") + "/" + resp.get("target"));
                hostActivity.findViewById(R.id.hb_count).setVisibility(View.VISIBLE);
            }

            ((TextView) hostActivity.findViewById(R.id.tomorrow_get)).setText("");
            hostActivity.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.parseColor("#00000000"));
            hostActivity.findViewById(R.id.tomorrow_get).setBackgroundResource(0);
            ((ImageView) hostActivity.findViewById(R.id.cpv_jinbi)).setImageResource(R.drawable.jindu_jinbi);
        }
    }

    /**
     * Polls the foreground activity every 500 ms, after a 500 ms delay, on the Timer thread. There
     * is only one timer, and later calls return at once. A landing page is taken when its class
     * name contains "AppActivity", content was opened, no page is attached yet, and this is the
     * news page that resumed last. The floating view work is handed to the UI thread in this
     * order: create, attach, init (which needs floatingWindow), then load status with is_first so
     * the ring starts on success.
     */
    private void startActivityWatcher() {
        // A watcher already running is reused, so repeated item clicks do not stack timers.
        if (watcherTimer != null) return;

        watcherTimer = new Timer();
        TimerTask myTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This local shadows the fragment's activity field, and the posted runnable uses
                // the local landing page.
                Activity activity = CustomApplication.getActivity();

                // 通过类名判断当前是否为落地页Activity
                if (activity.getLocalClassName().contains("AppActivity")
                        && !adPageOpened
                        && AppConfig.contentOpened
                        && fragmentInstance == NewsSdkFragment.this) {
                    // Both fields are set on the Timer thread before the UI work is posted, so the
                    // tick 500 ms later already sees adPageOpened and skips this page.
                    adPageOpened = true;
                    hostActivity = activity;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createFloatingView(activity);
                            getFloatingWindow().register(activity);
                            initFloatingView(activity);
                            loadCoinStatus(true);
                        }
                    });
                }
            }
        };
        // First run after 500 ms, then every 500 ms until onDestroy cancels the timer. onExitLp
        // leaves it running, so the next page is picked up by the same timer.
        watcherTimer.schedule(myTimerTask, 500, 500);
    }

    /**
     * Returns whichever fragment most recently ran initView or onResume, or null before any has.
     */
    public static NewsSdkFragment getInstance() {
        return fragmentInstance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        // The watcher starts here even before any click, but it takes no page until contentOpened
        // is true.
        fragmentInstance = this;
        setStatusBar(true);

        // This spacer is sized to the status bar height so the content begins below the status
        // bar.
        TextView top = (TextView) findView(R.id.topheight);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) top.getLayoutParams();
        topParams.height = getStatusBarHeight();
        top.setLayoutParams(topParams);

        // The sp and xs buttons switch to other tabs, 1 and 2, through MainActivity.
        findView(R.id.sp).setOnClickListener(v -> MainActivity.openNewsTab(1));
        findView(R.id.xs).setOnClickListener(v -> MainActivity.openNewsTab(2));
        // The button and the overlay both toggle the overlay. The icon is chosen after the toggle,
        // so it always matches the new visibility.
        findView(R.id.all).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((ImageView) findView(R.id.all)).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });
        findView(R.id.showallcates).setOnClickListener(v -> {
            findView(R.id.showallcates).setVisibility(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((ImageView) findView(R.id.all)).setImageResource(findView(R.id.showallcates).getVisibility() == View.VISIBLE ? R.drawable.home_cates_all_close : R.drawable.home_cates_all);
        });

        loadChannels();
        loadCoinSound();
        startActivityWatcher();
    }

    @Override
    protected void updateBalance(ArrayMap<String, Object> userInfo) {
        // Only a missing user is handled here: the lucky bag shows a prompt that opens the login
        // screen. For a logged-in user, onResume's loadPocketState sets up the bag.
        if (userInfo == null) {
            try {
                setTextById(R.id.fudai_state, "看资讯 开福袋");
                findView(R.id.fudai).setVisibility(View.VISIBLE);
                findView(R.id.fudai).setOnClickListener(v -> {
                    startActivity(WxLoginActivity.class);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (animationSets.size() > 0) {
                for (String key : animationSets.keySet()) {
                    AnimationSet animationSet = animationSets.get(key);
                    if (animationSet != null) animationSet.cancel();
                }
            }

            if (watcherTimer != null) {
                watcherTimer.cancel();
                watcherTimer = null;
            }

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The news page in front is the one whose watcher takes the next landing page.
        fragmentInstance = this;
        updateBalance(AppConfig.userInfo);
        // After the balance is updated, the pocket state is loaded for logged-in users, and
        // channels are reloaded if the earlier attempt did not succeed.
        refreshInfo();
        if (AppConfig.loggedIn) loadPocketState();

        if (AppConfig.loggedIn && !channelsLoaded) {
            loadChannels();
        }
    }

    private void loadPocketState() {
        HttpRequest httpRequest = new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> r) {
                // Status 0 means the bag is used up for today. A positive interval is seconds
                // until it opens, shown as a time from milliseconds (90 gives 90000). Otherwise
                // the bag can be opened now.
                if (toInt(r.get("status")) == 0) {
                    setTextById(R.id.fudai_state, "明天再领");
                    findView(R.id.fudai).setOnClickListener(v -> AppUtils.showToast(activity, "明天再领"));
                } else if (toInt(r.get("interval")) > 0) {
                    // Each reply replaces the click listener, so the tap action always follows the
                    // newest pocket state.
                    setTextById(R.id.fudai_state, "看资讯 " + AppUtils.formatTime(toInt(r.get("interval")) * 1000));
                    findView(R.id.fudai).setOnClickListener(v -> showFudaiTip(AppUtils.formatTime(toInt(r.get("interval")) * 1000)));
                } else {
                    findView(R.id.fudai).setOnClickListener(v -> showFudaiDialog());
                    setTextById(R.id.fudai_state, "点击开启福袋");
                }
                // Shown only after a reply, whichever branch ran.
                findView(R.id.fudai).setVisibility(View.VISIBLE);
            }
        }, "GET");
        httpRequest.request("https://api.example/api/v2/reward/pocket", null);
    }

    /**
     * Plays the bag-opening animation in a dialog the user cannot cancel. The reward request
     * starts when the animation ends.
     */
    private void showFudaiDialog() {
        try {
            if (activity.isFinishing()) return;
            // AppConfig.dialogShowing is a shared guard, so only one of these dialogs can be open
            // at a time.
            if (AppConfig.dialogShowing) return;

            AppConfig.dialogShowing = true;

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

            final Window window = alertDialog.getWindow();
            alertDialog.show();
            // The layout is set after show(), because an AlertDialog builds its window content
            // when first shown.
            window.setContentView(R.layout.dialog_fudai);
            alertDialog.setCancelable(false);

            LottieAnimationView lottie = window.findViewById(R.id.lottie);
            lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // dialogShowing stays true here and is cleared only when the reward dialog
                    // closes or its request fails.
                    showRewardDialog();
                    alertDialog.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRewardDialog() {
        HttpRequest httpRequest = new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onFailure() {
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> r, Context ctx) {
                super.onError(r, ctx);
                AppConfig.dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> r) {
                // Shows the "coin" and "coupon" values from the reply in the shared RewardDialog.
                RewardDialog.getInstance().show(activity, 0, toInt(r.get("coin")), 0, toInt(r.get("coupon")), "", "开启福袋", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        AppConfig.dialogShowing = false;
                        // Calling onResume again reloads the balance and the pocket state, so the
                        // bag shows its new countdown.
                        onResume();
                    }
                });
            }
        });
        httpRequest.request("https://api.example/api/v2/reward/pocket", null);
    }

    /**
     * Shows the time left until the bag opens. Either button closes the dialog and frees the
     * shared guard.
     */
    private void showFudaiTip(String time) {
        try {
            if (activity.isFinishing()) return;
            if (AppConfig.dialogShowing) return;

            AppConfig.dialogShowing = true;

            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

            final Window window = alertDialog.getWindow();
            alertDialog.show();
            window.setContentView(R.layout.dialog_fudai_tip);
            alertDialog.setCancelable(false);

            setWindowText(window, com.kwad.sdk.R.id.time, time);

            window.findViewById(R.id.ok).setOnClickListener((v) -> {
                alertDialog.dismiss();
                AppConfig.dialogShowing = false;
            });

            window.findViewById(R.id.channel).setOnClickListener((v) -> {
                alertDialog.dismiss();
                AppConfig.dialogShowing = false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 领取红包
    final void claimRedEnvelope(AlertDialog redEnvelopeDialog) {
        // The dialog passed in is the one showHongbaoDialog hands to RedEnvelopeCallback. On
        // success it is closed and the reply applied to the ring like a status reply.
        if (hostActivity == null || hostActivity.isFinishing()) return;

        HttpRequest httpRequest = new HttpRequest(hostActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> r) {

                if (redEnvelopeDialog != null) redEnvelopeDialog.dismiss();
                updateRewardView(r);

                RewardDialog.getInstance().show(hostActivity, 0, toInt(r.get("reward")), 0, toInt(r.get("coupon")), "", "", new RewardDialog.RewardDialogListener() {
                    @Override
                    public void onDismiss() {
                        // contentOpened is set back to true because showHongbaoDialog cleared it,
                        // so closing the landing page later still resets the state and submits the
                        // count.
                        AppConfig.contentOpened = true;
                        onResume();
                    }
                });

                // Stored after the first red-envelope claim, so updateRewardView no longer shows
                // the point tip.
                KeyValueStore.getInstance(hostActivity).putString("point_tip_first", "1");
            }
        }, "GET");
        httpRequest.request("https://api.example/api/v2/news/redenv", null);
    }

    /**
     * Offers a rewarded video in exchange for the red envelope. While it is open, contentOpened is
     * false, so a landing-page exit in that time skips the reset in onExitLp.
     */
    private void showHongbaoDialog() {
        try {
            if (hostActivity == null || hostActivity.isFinishing()) return;

            AlertDialog alertDialog = new AlertDialog.Builder(hostActivity).create();

            final Window window = alertDialog.getWindow();
            alertDialog.show();
            window.setContentView(R.layout.dialog_hongbao);
            alertDialog.setCancelable(false);

            AppConfig.contentOpened = false;
            ((ImageView) window.findViewById(R.id.hb_bg)).setImageResource(R.drawable.dialog_hongbao_zx);

            window.findViewById(R.id.open).setOnClickListener((v) -> {
                CustomApplication.setNewsReading(activity, true);
                // Passes this dialog on so claimRedEnvelope can close it after the video.
                AdManager.getInstance().showRewardVideo(hostActivity, 6, "", new RedEnvelopeCallback(this, alertDialog));
            });

            // Declining closes the dialog and sets contentOpened back to true.
            window.findViewById(R.id.channel).setOnClickListener((v) -> {
                alertDialog.dismiss();
                AppConfig.contentOpened = true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCoinDialog() {
        try {
            if (hostActivity == null || hostActivity.isFinishing()) return;

            // The dialog is kept in a field so claim and status replies can update its counters
            // while it is open.
            coinDialog = new AlertDialog.Builder(hostActivity).create();

            final Window window = coinDialog.getWindow();
            coinDialog.show();
            coinDialog.setContentView(R.layout.dialog_news_jinbi);
            coinDialog.setCancelable(false);

            setWindowText(window, com.kwad.sdk.R.id.title, "看资讯领金币");
            setWindowText(window, R.id.count, todayTotal);
            setWindowText(window, R.id.jiangli, "+" + todayCoin);
            // The rules text holds font and line-break tags, and setWindowText receives it in that
            // form.
            setWindowText(window, com.kwad.sdk.R.id.message, "" +
                    "1.点击进入任意资讯或视频，<font color='#323232'>进度条即可转动</font>；<br/>" +
                    "2.当进度条转满一圈时，可自动领取奖励；<br/>" +
                    "3.当进度条停止转动时，<font color='#323232'>向上滑动页面或换一篇可继续转动。</font>");

            window.findViewById(R.id.channel).setOnClickListener((v) -> {
                if (coinDialog != null) {
                    coinDialog.dismiss();
                    coinDialog = null;
                }
            });

            window.findViewById(R.id.ok).setOnClickListener((v) -> {
                if (coinDialog != null) {
                    coinDialog.dismiss();
                    coinDialog = null;
                }
            });

            Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.rotate);
            // A linear interpolator keeps the halo turning at a steady speed.
            animation.setInterpolator(new LinearInterpolator());
            window.findViewById(R.id.guanghuan).startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the coin sound once, from initView. Any error is printed, and the player then stays
     * unprepared.
     */
    private void loadCoinSound() {
        try {
            AssetFileDescriptor afd = getActivity().getAssets().openFd("jinbi.wav");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Prepares synchronously, so the first claim can start playback at once.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guide overlay inflated in initFloatingView. It stays null until a landing page has been
     * attached.
     */
    private View suspensionView;

    /**
     * Loads today's reward status for the attached landing page and applies it. Only the watcher
     * passes is_first as true, which starts the first turn right away. Retries after a failed
     * claim pass false.
     */
    public void loadCoinStatus(boolean is_first) {
        if (!AppConfig.loggedIn || hostActivity == null || hostActivity.isFinishing()) return;
        HttpRequest httpRequest = new HttpRequest(hostActivity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> r) {
                if (hostActivity == null || hostActivity.isFinishing()) return;

                // A missing single_num means no per-round limit.
                singleLimit = r.containsKey("single_num") ? toInt(r.get("single_num")) : 0;
                todayCoin = toStr(r.get("today_news_coin"));
                todayTotal = toStr(r.get("today_news_total"));

                if (coinDialog != null && coinDialog.isShowing()) {
                    setWindowText(coinDialog.getWindow(), R.id.count, todayTotal);
                    setWindowText(coinDialog.getWindow(), R.id.jiangli, "+" + todayCoin);
                }

                // Applied before the permit is freed, so any startCountdown afterwards sees the
                // new status, time and ticket.
                updateRewardView(r);
                progressPending = false;
                if (hostActivity.findViewById(R.id.cpv) != null)
                    ((CircularProgressView) hostActivity.findViewById(R.id.cpv)).setProgress(0);
                // The guide text comes from the "tip" field.
                if (suspensionView != null) setViewText(suspensionView, R.id.suspension_box_text, r.get("tip"));

                // Until the user has acknowledged the guide, the guide stays visible and the
                // floating window cannot be dragged. After that, dragging is allowed.
                if (AppUtils.isEmpty(KeyValueStore.getInstance(hostActivity).getString("weblook_is_first"))) {
                    if (suspensionView != null) {
                        suspensionView.findViewById(R.id.suspension_box).setVisibility(View.VISIBLE);
                        suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.VISIBLE);
                    }
                    if (floatingWindow != null) floatingWindow.setDraggable(false);
                } else if (floatingWindow != null) floatingWindow.setDraggable(true);

                // The ring starts only after the state above is set, since startCountdown needs
                // progressPending false and a current countdownSeconds.
                if (is_first) startCountdown();
            }
        }, "GET");
        httpRequest.request("https://api.example/api/v2/news/coin", null);
    }

    /**
     * Both are replaced on every attach. floatingWindow is created in createFloatingView, and
     * initFloatingView and getFloatingWindow both rely on it.
     */
    private FloatingMagnetView magnetView;
    private FloatingView floatingWindow;

    /**
     * Builds the guide overlay and the ring's click handling on the landing page. It needs
     * floatingWindow from createFloatingView, and any exception is printed.
     */
    public void initFloatingView(Activity activity) {
        try {
            if (activity.isFinishing()) return;

            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            suspensionView = mInflater.inflate(R.layout.bd_suspension, null, false);
            // The guide is placed in the floating window's container for this activity, not in the
            // ring itself.
            floatingWindow.getContainer(activity).addView(suspensionView);

            LinearLayout suspensionBox = suspensionView.findViewById(R.id.suspension_box);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) suspensionBox.getLayoutParams();
            // Centres the 115 dp guide box vertically. For example, if 115 dp is 345 px on a 2000
            // px screen, the top margin is 827.
            params.topMargin = (ScreenUtil.getScreenHeight(activity) - AppUtils.dp2px(activity, 115)) / 2;
            suspensionBox.setLayoutParams(params);

            // A tap anywhere on the guide tries to start the ring. "Got it" also hides the guide,
            // stores the flag and allows dragging.
            suspensionView.findViewById(R.id.suspension_bg).setOnClickListener((v) -> startCountdown());
            suspensionView.findViewById(R.id.suspension_box).setOnClickListener((v) -> startCountdown());
            suspensionView.findViewById(R.id.suspension_box_text).setOnClickListener((v) -> startCountdown());
            suspensionView.findViewById(R.id.suspension_box_know).setOnClickListener((v) -> {
                startCountdown();
                suspensionView.findViewById(R.id.suspension_box).setVisibility(View.GONE);
                suspensionView.findViewById(R.id.suspension_bg).setVisibility(View.GONE);
                KeyValueStore.getInstance(activity).putString("weblook_is_first", "1");
                floatingWindow.setDraggable(true);
            });

            floatingWindow.show();

            // A tap on the ring sends a logged-out user to login. Otherwise it opens the
            // red-envelope dialog for any reward type other than 1, or the coin dialog.
            floatingWindow.setListener(new FloatingListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    if (!AppConfig.loggedIn) {
                        startActivity(WxLoginActivity.class);
                    } else if (rewardType != 1) {
                        showHongbaoDialog();
                    } else {
                        showCoinDialog();
                    }
                }

                @Override
                public void onMove(int x, int y) {
                    // The last y position is stored, so the next createFloatingView places the
                    // ring where the user left it.
                    KeyValueStore.getInstance(activity).putString("news_fview_top", toStr(y));
                }
            });

            magnetView = floatingWindow.getView();
            // Empty listeners make these views clickable, so they catch taps instead of letting
            // them reach the ring underneath.
            magnetView.findViewById(R.id.news_tip).setOnClickListener((v) -> {

            });
            magnetView.findViewById(R.id.noclick).setOnClickListener((v) -> {

            });
            magnetView.findViewById(R.id.tomorrow_get).setOnClickListener((v) -> {
                if (!AppConfig.loggedIn) startActivity(WxLoginActivity.class);
            });

            // Logged-out users see a "log in for coins" label on the ring.
            if (!AppConfig.loggedIn) {
                ((TextView) magnetView.findViewById(R.id.tomorrow_get)).setText("登录领金币");
                magnetView.findViewById(R.id.tomorrow_get).setVisibility(View.VISIBLE);
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundColor(Color.TRANSPARENT);
                magnetView.findViewById(R.id.tomorrow_get).setBackgroundResource(R.drawable.video_news_box);
            }

            // Both gifs are cached as decoded resources on disk.
            Glide.with(activity)
                    .asGif()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(R.drawable.jindu_hongbao_gif)
                    .into(((ImageView) magnetView.findViewById(R.id.cpv_hongbao)));

            Glide.with(activity)
                    .asGif()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(R.drawable.news_tip)
                    .into(((ImageView) magnetView.findViewById(R.id.news_tip)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until createFloatingView has run for a landing page.
     */
    public FloatingView getFloatingWindow() {
        return floatingWindow;
    }

    /**
     * Creates a 48 dp floating ring pinned to the right edge. It cannot be dragged until the guide
     * is acknowledged.
     */
    public void createFloatingView(Activity activity) {
        try {
            if (activity.isFinishing()) return;

            floatingWindow = new FloatingView();
            floatingWindow.setLayoutRes(R.layout.pull_zixun_jindu);
            floatingWindow.setWidth(AppUtils.dp2px(this.activity, 48));
            floatingWindow.setHeight(AppUtils.dp2px(this.activity, 48));
            floatingWindow.setMagnetEdge(Gravity.RIGHT);
            floatingWindow.setDraggable(false);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            // A saved top position is reused. Otherwise a default is computed and saved.
            String top = KeyValueStore.getInstance(activity).getString("news_fview_top");
            if (AppUtils.isEmpty(top)) {
                // For example, on a 2000 px screen where 126 dp is 378 px and 27 dp is 81 px:
                // (2000-378)/2-81 = 730.
                params.topMargin = (ScreenUtil.getScreenHeight(activity) - AppUtils.dp2px(this.activity, 126)) / 2 - AppUtils.dp2px(this.activity, 27);
                KeyValueStore.getInstance(activity).putString("news_fview_top", toStr(params.topMargin));
            } else {
                params.topMargin = toInt(top);
            }
            floatingWindow.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is set up before the request because loadCpuAd needs cpuManager. Both tab strips
     * are emptied first, so a repeated load rebuilds them instead of appending. A load on its way
     * counts as loaded, so the resume that follows initView sends no second one; a failed load is
     * sent again on the next resume.
     */
    private void loadChannels() {
        if (AppConfig.useNativeNews) initListView();
        // Set before the request is sent, and reset by onError and onFailure below.
        channelsLoaded = true;
        HttpRequest httpRequest = new HttpRequest(activity, new ResponseCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> r) {
                // Replaces any earlier list, so a reload starts again from the new channels.
                // selectedCategory keeps its old index.
                channelList = (List<ArrayMap<String, Object>>) r.get("list");

                // The first feed load follows from the channel reply, since both modes need the
                // selected channel's id.
                if (AppConfig.useNativeNews) loadCpuAd(pageIndex);
                else loadCpuAdView(toInt(channelList.get(selectedCategory).get("channel")));

                LinearLayout catesLayout = (LinearLayout) findView(R.id.cates);
                catesLayout.removeAllViews();

                LinearLayout allLayout = (LinearLayout) findView(R.id.allcates);
                allLayout.removeAllViews();

                // Four tabs fit in each row of the all-categories grid. For example, a 1080 px
                // wide screen where 60 dp is 180 px gives (1080-180)/4 = 225 px per tab.
                int tabWidth = (activity.getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dp2px(activity, 60)) / 4;
                int layoutIndex = 0;

                for (int i = 0; i < channelList.size(); i++) {
                    // 处理导航部分
                    View mCustomView = View.inflate(activity, R.layout.item_news_cate, null);
                    TextView textView = mCustomView.findViewById(R.id.name);
                    textView.setText(toStr(channelList.get(i).get("title")));
                    // Tabs are styled from selectedCategory, so after a reload the tab chosen
                    // before is still marked.
                    textView.setTypeface(null, i == selectedCategory ? Typeface.BOLD : Typeface.NORMAL);
                    textView.setTextColor(Color.parseColor(i == selectedCategory ? "#323232" : "#707070"));
                    mCustomView.findViewById(R.id.tag).setVisibility(i == selectedCategory ? View.VISIBLE : View.INVISIBLE);
                    // The tag is a boxed Integer, so findViewWithTag with an int index finds it
                    // through equals.
                    mCustomView.setTag(i);

                    // Switching tabs unmarks the old tab in both strips, marks the new one,
                    // returns to page 1 and reloads the feed for that channel.
                    mCustomView.setOnClickListener((v) -> {
                        catesLayout.findViewWithTag(selectedCategory).findViewById(R.id.tag).setVisibility(View.INVISIBLE);
                        ((TextView) catesLayout.findViewWithTag(selectedCategory).findViewById(R.id.name)).setTypeface(null, Typeface.NORMAL);
                        ((TextView) catesLayout.findViewWithTag(selectedCategory).findViewById(R.id.name)).setTextColor(Color.parseColor("#707070"));
                        allLayout.findViewWithTag(selectedCategory).setBackgroundResource(R.drawable.home_open_cates_item);
                        ((TextView) allLayout.findViewWithTag(selectedCategory)).setTextColor(Color.parseColor("#313538"));

                        // The index is read back from the tag, so the closure needs no copy of i.
                        selectedCategory = toInt(v.getTag());
                        v.findViewById(R.id.tag).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.name)).setTypeface(null, Typeface.BOLD);
                        ((TextView) v.findViewById(R.id.name)).setTextColor(Color.parseColor("#323232"));
                        allLayout.findViewWithTag(selectedCategory).setBackgroundResource(R.drawable.home_open_cates_item_sel);
                        ((TextView) allLayout.findViewWithTag(selectedCategory)).setTextColor(Color.parseColor("#ffffff"));

                        pageIndex = 1;

                        if (AppConfig.useNativeNews) loadCpuAd(pageIndex);
                        else
                            loadCpuAdView(toInt(channelList.get(selectedCategory).get("channel")));
                    });

                    catesLayout.addView(mCustomView);

                    // 处理全部分类
                    LinearLayout linearLayout;
                    // Every fourth item starts a new row tagged "layout" plus its number. Items 1
                    // to 3 of a group join the row with the number just before layoutIndex. For
                    // example, item 5 goes into "layout1".
                    if (i % 4 == 0) {
                        linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setTag("layout" + layoutIndex);
                        allLayout.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ++layoutIndex;
                    } else {
                        linearLayout = allLayout.findViewWithTag("layout" + (layoutIndex - 1));
                    }

                    TextView item = new TextView(activity);
                    item.setText(toStr(channelList.get(i).get("title")));

                    item.setTextSize(14);
                    item.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    item.setTextColor(Color.parseColor(i == selectedCategory ? "#ffffff" : "#313538"));
                    item.setBackgroundResource(i == selectedCategory ? R.drawable.home_open_cates_item_sel : R.drawable.home_open_cates_item);
                    item.setGravity(Gravity.CENTER);
                    item.setTag(i);

                    // A tap in the grid scrolls the strip so the matching tab is visible, then
                    // clicks that tab to reuse its selection logic, then closes the overlay.
                    item.setOnClickListener((v) -> {
                        View view = catesLayout.findViewWithTag(v.getTag());
                        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findView(R.id.classtype);
                        // Example: the strip is 1000 px wide at scrollX 0 and the tab's right edge
                        // is at 1200 with width 200. The strip scrolls by 200+200 = 400, leaving
                        // one tab's width to spare.
                        if (horizontalScrollView.getWidth() + horizontalScrollView.getScrollX() < view.getRight()) {
                            horizontalScrollView.smoothScrollBy((view.getRight() - (horizontalScrollView.getWidth() + horizontalScrollView.getScrollX())) + (view.getWidth()), 0);
                        }
                        // The same applies to the left: a tab hidden past the left edge is brought
                        // back with one tab's width of margin.
                        if (horizontalScrollView.getScrollX() > view.getLeft()) {
                            horizontalScrollView.smoothScrollBy(view.getLeft() - horizontalScrollView.getScrollX() - (view.getWidth()), 0);
                        }
                        catesLayout.findViewWithTag(v.getTag()).performClick();
                        findView(R.id.showallcates).setVisibility(View.GONE);
                    });

                    // Each grid item is tabWidth by 43 dp, with 6 dp on every side.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, AppUtils.dp2px(activity, 43));
                    params.leftMargin = AppUtils.dp2px(activity, 6);
                    params.rightMargin = AppUtils.dp2px(activity, 6);
                    params.topMargin = AppUtils.dp2px(activity, 6);
                    params.bottomMargin = AppUtils.dp2px(activity, 6);
                    linearLayout.addView(item, params);
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> response, Context context) {
                // A failed or rejected request leaves channelsLoaded false, so the next onResume
                // tries again.
                channelsLoaded = false;
                super.onError(response, context);
            }

            @Override
            public void onFailure() {
                channelsLoaded = false;
            }
        }, "GET");
        httpRequest.request("https://api.example/api/v2/news/channels/android?catid=2", null);
    }

    /**
     * Embeds the SDK's own feed view for the channel. Each call removes the previous view from the
     * container, and it keeps the same outerId as loadCpuAd.
     */
    private void loadCpuAdView(int channelId) {
        UserIdStore userIdStore = UserIdStore.getInstance();
        String outerId = userIdStore.getString("outerId");
        if (TextUtils.isEmpty(outerId)) {
            outerId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            userIdStore.putString("outerId", outerId);
        }

        // 设置Lp页广告的字体大小
        CPUWebAdRequestParam adRequestParam =
                new CPUWebAdRequestParam.Builder().setLpFontSize(
                        CpuLpFontSize.REGULAR)  // 设置字体大小
                        .setLpDarkMode(false)
                        .setCustomUserId(outerId)          // 设置自定义参数
                        .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                        .build();

        // 创建CpuAdView组件
        final CpuAdView cpuAdView = new CpuAdView(activity, "YOUR_BAIDU_APP_ID", channelId, adRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdClick() {
                // Ad clicks and content clicks both mark content as opened, so onExitLp resets
                // state later. Unlike the list rows, they start no watcher.
                AppConfig.contentOpened = true;
            }

            @Override
            public void onContentClick() {
                AppConfig.contentOpened = true;
            }

            @Override
            public void loadDataError(String s) {

            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // A jump is counted, and the ring tried, only while a landing page is attached.
                // Unlike the native listener, a jump with no page attached does nothing.
                if (toStr(map.get("act")).equals("jump")) {
                    if (hostActivity != null) {
                        // 新闻计数
                        if (AppConfig.loggedIn) pendingNewsCount++;

                        if (singleLimit > 0 && completedCount >= singleLimit) {
                            completedCount = 0;
                            hostActivity.findViewById(R.id.news_tip).setVisibility(View.GONE);
                            hostActivity.findViewById(R.id.noclick).setVisibility(View.GONE);
                        }

                        // 启动倒计时进度
                        startCountdown();
                    }
                } else if (toStr(map.get("act")).equals("scroll")) {
                    startCountdown();
                }
            }

            @Override
            public void onExitLp() {
                // Same reset and count submit as the native listener's onExitLp, so both feed
                // modes leave the reward state alike.
                if (AppConfig.contentOpened) {
                    AppConfig.contentOpened = false;
                    CustomApplication.setNewsReading(activity, true);

                    countdownSeconds = 0;
                    ticket = "";
                    progressPending = true;
                    taskInFlight = false;
                    rewardStatus = -1;
                    rewardType = 1;
                    completedCount = 0;
                    singleLimit = 0;
                    todayCoin = "0";
                    todayTotal = "0";
                    adPageOpened = false;
                    if (hostActivity != null) {
                        ((CircularProgressView) hostActivity.findViewById(R.id.cpv)).stop();
                    }
                    hostActivity = null;

                    // 提交新闻计数
                    if (AppConfig.loggedIn && pendingNewsCount > 0) {
                        HttpRequest request = new HttpRequest(activity, new ResponseCallback() {
                            @Override
                            public void onSuccess(ArrayMap<String, Object> r) {
                                pendingNewsCount = 0;
                            }
                        }, "GET");
                        request.request("https://api.example/api/v2/news/count?v=" + pendingNewsCount, null);
                    }
                }
            }

            @Override
            public void onContentImpression(String s) {

            }

            @Override
            public void onAdImpression(String s) {

            }
        });
        // Data is requested before the view is added to the container.
        cpuAdView.requestData();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.baidu_content_template);
        // Clearing the container first means switching channels replaces the embedded feed instead
        // of stacking views.
        relativeLayout.removeAllViews();
        relativeLayout.addView(cpuAdView, layoutParams);

        findView(R.id.baidu_content_template).setVisibility(View.VISIBLE);

        AppUtils.hideLoading();
    }
}
