/*
 * Extends HousesFragment to wire up its lifecycle, views and threading. Before super.onCreate it
 * creates the city preferences, app, image and network helpers, then registers for view callbacks.
 * Once the view exists, it binds every view field, hooks up click handlers and calls afterViews.
 * It queues several parent methods onto the main thread and runs others on a background executor,
 * so callers return at once. The builder is how to get an instance with this wiring.
 */
package com.ixvenor.grandehb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp_;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.ImageUtils_;
import com.ixvenor.grandehb.net.NetHandler_;
import com.ixvenor.grandehb.sp.CitySP_;
import com.ixvenor.grandehb.views.BorderScrollView;
import com.ixvenor.grandehb.views.CirclePageIndicator;
import com.ixvenor.grandehb.views.GridViewExt;
import com.ixvenor.grandehb.views.ListViewExt;
import com.ixvenor.grandehb.views.LoadDataListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Every override here either adds setup or moves the parent's method onto another thread; the
 * parent's logic itself is still what runs.
 */
public final class HousesFragment_ extends HousesFragment implements HasViews, OnViewChangedListener {

    /**
     * Stays null until onCreateView runs; findViewById uses it for every lookup.
     */
    private View contentView_;

    /**
     * Scopes view-changed listeners to this instance; onCreate makes it the shared current
     * notifier only while init_ registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in so the register call in init_ attaches to it, and
        // keeps the old one to put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the helper fields
        // filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the earlier notifier, so later registrations elsewhere don't land on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run; otherwise it searches only this fragment's own
        // view tree.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout below is only a fallback when the parent returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Passes false for attachToRoot because the fragment's container attaches the returned
            // view itself.
            contentView_ = inflater.inflate(R.layout.fragment_houses, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // City preferences are tied to the hosting activity, so this needs getActivity to be
        // non-null at onCreate time.
        citySP = new CitySP_(getActivity());
        // Registers this fragment as the listener for the notifier that onCreate put in place just
        // before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        imageUtils = ImageUtils_.getInstance_(getActivity());
        netHandler = NetHandler_.getInstance_(getActivity());
    }

    /**
     * The parent's onViewCreated runs first; then the notify calls onViewChanged below, which
     * binds fields and finally calls afterViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for making an instance; FragmentBuilder_'s constructor is private.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout uses that widget type under that id. A view whose type
        // differs throws ClassCastException here; a missing id just leaves the field null.
        rlSearchHorizontal = (RelativeLayout) hasViews.findViewById(R.id.rl_search_horizontal);
        tvLocation = (TextView) hasViews.findViewById(R.id.tv_location);
        llOthers = (LinearLayout) hasViews.findViewById(R.id.ll_others);
        txtOthersActivitiesDetail = (TextView) hasViews.findViewById(R.id.txt_others_activities_detail);
        ivMessage = (ImageView) hasViews.findViewById(R.id.iv_message);
        ivSearchHint = (ImageView) hasViews.findViewById(R.id.iv_search_hint);
        // Kept as a plain View, as are go_switch_city and rl_bl, since only View methods are
        // needed from them.
        go_recommend = hasViews.findViewById(R.id.go_recommend);
        rlSlideHint = (RelativeLayout) hasViews.findViewById(R.id.rl_slide_hint);
        ivLocation = (ImageView) hasViews.findViewById(R.id.iv_location);
        rlUnread = (RelativeLayout) hasViews.findViewById(R.id.rl_unread);
        ivSlideHint = (ImageView) hasViews.findViewById(R.id.iv_slide_hint);
        go_switch_city = hasViews.findViewById(R.id.go_switch_city);
        rlMessage = (RelativeLayout) hasViews.findViewById(R.id.rl_message);
        ivOthersTools = (ImageView) hasViews.findViewById(R.id.iv_others_tools);
        rlSearchBind = (RelativeLayout) hasViews.findViewById(R.id.rl_search_bind);
        ivEarnScore = (ImageView) hasViews.findViewById(R.id.iv_earn_score);
        txtEarnScore = (TextView) hasViews.findViewById(R.id.txt_earn_score);
        rlEarnScoreExternal = (RelativeLayout) hasViews.findViewById(R.id.rl_earn_score_external);
        rlRecommendHouses = (RelativeLayout) hasViews.findViewById(R.id.rl_recommend_houses);
        rlEarnCommission = (RelativeLayout) hasViews.findViewById(R.id.rl_earn_commission);
        txtUnread = (TextView) hasViews.findViewById(R.id.txt_unread);
        rlIndBuild = (RelativeLayout) hasViews.findViewById(R.id.rl_ind_build);
        moreNews = (TextView) hasViews.findViewById(R.id.more_news);
        hotNews = (LinearLayout) hasViews.findViewById(R.id.hot_news);
        tvCity = (TextView) hasViews.findViewById(R.id.tv_city);
        rlSearchBtn = (RelativeLayout) hasViews.findViewById(R.id.rl_search_btn);
        // The field is named listView but is bound to the R.id.lv view.
        listView = (ListViewExt) hasViews.findViewById(R.id.lv);
        llLocation = (LinearLayout) hasViews.findViewById(R.id.ll_location);
        llEarnButtons = (LinearLayout) hasViews.findViewById(R.id.ll_earn_buttons);
        rlTop = (RelativeLayout) hasViews.findViewById(R.id.rl_top);
        txtOthersActivities = (TextView) hasViews.findViewById(R.id.txt_others_activities);
        txtEarnCommission = (TextView) hasViews.findViewById(R.id.txt_earn_commission);
        ivAdvClose = (ImageView) hasViews.findViewById(R.id.iv_adv_close);
        gv_choose_city = (GridViewExt) hasViews.findViewById(R.id.gv_choose_city);
        txtAdv = (TextView) hasViews.findViewById(R.id.txt_adv);
        txtLocation = (TextView) hasViews.findViewById(R.id.txt_location);
        rlEarnScore = (RelativeLayout) hasViews.findViewById(R.id.rl_earn_score);
        ivRecommendHousesMore = (ImageView) hasViews.findViewById(R.id.iv_recommend_houses_more);
        circleIndicator = (CirclePageIndicator) hasViews.findViewById(R.id.circle_indicator);
        txtSlideHint = (TextView) hasViews.findViewById(R.id.txt_slide_hint);
        txtEarnCommissionDetail = (TextView) hasViews.findViewById(R.id.txt_earn_commission_detail);
        rlEarnCommissionExternal = (RelativeLayout) hasViews.findViewById(R.id.rl_earn_commission_external);
        rlAdv = (RelativeLayout) hasViews.findViewById(R.id.rl_adv);
        rlSearchHint = (LinearLayout) hasViews.findViewById(R.id.rl_search_hint);
        txtEarnScoreDetail = (TextView) hasViews.findViewById(R.id.txt_earn_score_detail);
        lvSearchResult = (LoadDataListView) hasViews.findViewById(R.id.lv_search_result);
        rlOthersActivities = (RelativeLayout) hasViews.findViewById(R.id.rl_others_activities);
        ivEarnCommission = (ImageView) hasViews.findViewById(R.id.iv_earn_commission);
        rlSelectCityBuild = (LinearLayout) hasViews.findViewById(R.id.rl_select_city_build);
        ivAdv = (ImageView) hasViews.findViewById(R.id.iv_adv);
        rlIndCity = (RelativeLayout) hasViews.findViewById(R.id.rl_ind_city);
        txtSearchHint = (TextView) hasViews.findViewById(R.id.txt_search_hint);
        scrollView = (BorderScrollView) hasViews.findViewById(R.id.sv);
        current_city_name = (TextView) hasViews.findViewById(R.id.current_city_name);
        txtOthersToolsDetail = (TextView) hasViews.findViewById(R.id.txt_others_tools_detail);
        rlBody = (RelativeLayout) hasViews.findViewById(R.id.rl_body);
        tvSearchNum = (TextView) hasViews.findViewById(R.id.tv_search_num);
        ivOthersActivities = (ImageView) hasViews.findViewById(R.id.iv_others_activities);
        llHotMore = (LinearLayout) hasViews.findViewById(R.id.ll_hot_more);
        vpPublicity = (ViewPager) hasViews.findViewById(R.id.vp_publicity);
        rlOthersTools = (RelativeLayout) hasViews.findViewById(R.id.rl_others_tools);
        txtRecommendHousesMore = (TextView) hasViews.findViewById(R.id.txt_recommend_houses_more);
        hsvRecommendHouses = (HorizontalScrollView) hasViews.findViewById(R.id.hsv_recommend_houses);
        rl_bl = hasViews.findViewById(R.id.rl_bl);
        ivRecommendHouses = (ImageView) hasViews.findViewById(R.id.iv_recommend_houses);
        tvSearOk = (TextView) hasViews.findViewById(R.id.tv_sear_ok);
        txtRecommendHouses = (TextView) hasViews.findViewById(R.id.txt_recommend_houses);
        ivRecommendHousesCicle = (ImageView) hasViews.findViewById(R.id.iv_recommend_houses_cicle);
        llRecommendHouses = (LinearLayout) hasViews.findViewById(R.id.ll_recommend_houses);
        edtSearchString = (EditText) hasViews.findViewById(R.id.edt_search_string);
        banner_dafault = (ImageView) hasViews.findViewById(R.id.banner_dafault);
        txtOthersTools = (TextView) hasViews.findViewById(R.id.txt_others_tools);
        rlSearch = (RelativeLayout) hasViews.findViewById(R.id.rl_search);
        // Looked up a second time only to attach the click handler. The null check means a layout
        // without this id gets no handler and no error.
        View view_go_recommend = hasViews.findViewById(R.id.go_recommend);
        if (view_go_recommend != null) {
            view_go_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.goRecommend();
                }
            });
        }
        View view_rl_search = hasViews.findViewById(R.id.rl_search);
        if (view_rl_search != null) {
            view_rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.rlSearch();
                }
            });
        }
        View view_rl_earn_score_external = hasViews.findViewById(R.id.rl_earn_score_external);
        if (view_rl_earn_score_external != null) {
            view_rl_earn_score_external.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.rlEarnScoreExternal();
                }
            });
        }
        // This id and ll_select_building have a click handler but no matching field assigned
        // above.
        View view_ll_select_city = hasViews.findViewById(R.id.ll_select_city);
        if (view_ll_select_city != null) {
            view_ll_select_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.llSelectCity();
                }
            });
        }
        View view_rl_others_activities = hasViews.findViewById(R.id.rl_others_activities);
        if (view_rl_others_activities != null) {
            view_rl_others_activities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.rlOthersActivities();
                }
            });
        }
        View view_more_news = hasViews.findViewById(R.id.more_news);
        if (view_more_news != null) {
            view_more_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.moreNews();
                }
            });
        }
        // Attaches a plain click handler to the view pager as a whole, not to its pages.
        View view_vp_publicity = hasViews.findViewById(R.id.vp_publicity);
        if (view_vp_publicity != null) {
            view_vp_publicity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.vpPublicity();
                }
            });
        }
        View view_rl_message = hasViews.findViewById(R.id.rl_message);
        if (view_rl_message != null) {
            view_rl_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.rlMessage();
                }
            });
        }
        View view_rl_earn_commission_external = hasViews.findViewById(R.id.rl_earn_commission_external);
        if (view_rl_earn_commission_external != null) {
            view_rl_earn_commission_external.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.rlEarnCommissionExternal();
                }
            });
        }
        View view_iv_recommend_houses_more = hasViews.findViewById(R.id.iv_recommend_houses_more);
        if (view_iv_recommend_houses_more != null) {
            view_iv_recommend_houses_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.ivRecommendHousesMore();
                }
            });
        }
        View view_ll_hot_more = hasViews.findViewById(R.id.ll_hot_more);
        if (view_ll_hot_more != null) {
            view_ll_hot_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.llHotMore();
                }
            });
        }
        View view_iv_adv_close = hasViews.findViewById(R.id.iv_adv_close);
        if (view_iv_adv_close != null) {
            view_iv_adv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.ivAdvClose();
                }
            });
        }
        // Like the other handlers, the tap is forwarded to the parent method of the same idea,
        // called on this instance.
        View view_ll_select_building = hasViews.findViewById(R.id.ll_select_building);
        if (view_ll_select_building != null) {
            view_ll_select_building.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.llSelectBuilding();
                }
            });
        }
        View view_go_switch_city = hasViews.findViewById(R.id.go_switch_city);
        if (view_go_switch_city != null) {
            view_go_switch_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.goSwitchCity();
                }
            });
        }
        View view_tv_location = hasViews.findViewById(R.id.tv_location);
        if (view_tv_location != null) {
            view_tv_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HousesFragment_.this.tvLocation();
                }
            });
        }
        // Called last, after every field and handler is set, so afterViews can use any of them.
        afterViews();
    }

    /**
     * This and the seven overrides after it post the parent method to the main thread and return
     * at once. Even when called on the main thread, the work is queued, so it has not run yet when
     * the call returns.
     */
    @Override
    public void showCityList() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent method; a plain call here would go
                // back into this override and queue itself again.
                HousesFragment_.super.showCityList();
            }
        });
    }

    @Override
    public void doBindData() {
        // A caller that reads bound state right after calling this will see it before the rows are
        // bound.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.doBindData();
            }
        });
    }

    @Override
    public void dismissProcessingDialogForUIThread() {
        // Lets background tasks below close the parent's dialog without touching views off the UI
        // thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.dismissProcessingDialogForUIThread();
            }
        });
    }

    @Override
    public void switchPage() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.switchPage();
            }
        });
    }

    @Override
    public void goBackMainThreadBanner() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.goBackMainThreadBanner();
            }
        });
    }

    @Override
    public void showProcessingDialogForUIThread() {
        // Queued on the main thread, so if a hide is queued after it, the two run in that order.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.showProcessingDialogForUIThread();
            }
        });
    }

    @Override
    public void setTitle() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.setTitle();
            }
        });
    }

    @Override
    public void setHotNewsLyaout() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                HousesFragment_.super.setHotNewsLyaout();
            }
        });
    }

    /**
     * This and the six overrides after it run the parent method on the annotation library's
     * background executor and return at once. The parent's body therefore must not touch views
     * directly, and any UI result needs one of the main-thread posts above.
     */
    @Override
    public void queryHotNews() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.queryHotNews();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler together
                    // with the worker thread, instead of ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void doLoadDataAndBindData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.doLoadDataAndBindData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The parameter is final so the task's execute method can still read it when it runs later on
     * the worker thread.
     */
    @Override
    public void getBuilingCityByCompanyId(final String companyId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.getBuilingCityByCompanyId(companyId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs off the main thread like the others; how it reports the count back is up to the
     * parent's method.
     */
    @Override
    public void getNewsNum() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.getNewsNum();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getJumpUrl() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.getJumpUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getCityFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.getCityFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Banner loading also runs here; showing the result on screen needs a post such as
     * goBackMainThreadBanner above.
     */
    @Override
    public void doLoadHouseBannerData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HousesFragment_.super.doLoadHouseBannerData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Holds the argument Bundle for new instances; nothing here adds entries, so build passes on
     * an empty Bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so instances come only from builder(); each builder starts with its own empty
         * Bundle.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the HousesFragment_ type, which carries the wiring above, though the declared
         * return type is the parent.
         */
        public HousesFragment build() {
            HousesFragment_ fragment_ = new HousesFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
