/*
 * Connects MineFragment to its layout and collaborators. onCreate makes this instance's notifier
 * current while init_ sets the user preferences, app instance, image utilities and network
 * handler. onCreateView then inflates R.layout.fragment_mine unless the parent already returned a
 * view. Once the view exists, onViewCreated fires the notifier, and onViewChanged looks up the
 * widget fields, attaches click listeners that forward to handler methods, and finally runs
 * afterViews. doBindData and bindingEmpData are posted to the main thread, while
 * doLoadDataAndBindData runs on a background executor; FragmentBuilder_ creates instances with an
 * argument bundle.
 */
package com.ixvenor.grandehb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp_;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.generic.ImageUtils_;
import com.ixvenor.grandehb.net.NetHandler_;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Both sides of the view-change protocol: HasViews lets the notifier look up views through this
 * fragment, and OnViewChangedListener lets it be called back once they exist.
 */
public final class MineFragment_
    extends MineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; it stays null until then, which findViewById depends on.
     */
    private View contentView_;
    /**
     * Per-instance notifier; listeners registered while it is current are called when
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registerOnViewChangedListener there attaches this
        // fragment to its own notifier; the previous notifier is put back afterward so an outer
        // caller's notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the collaborators it sets are already in place when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups are scoped to this fragment's root; before onCreateView has run there is nothing
        // to search, so null is returned.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; otherwise fragment_mine is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    /**
     * getActivity() is used for three of the four collaborators, so this relies on the fragment
     * being attached when onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        userSP = new UserSP_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        imageUtils = ImageUtils_.getInstance_(getActivity());
        netHandler = NetHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, so onViewChanged binds fields against a
        // finished view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creation entry point for callers; see FragmentBuilder_ for what the new fragment carries.
     */
    public static MineFragment_ .FragmentBuilder_ builder() {
        return new MineFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through hasViews, which is this fragment, so it searches contentView_;
        // a missing id leaves the field null, and a view of another type fails the cast with
        // ClassCastException.
        rl_client_block_fragment_mine_emp = ((RelativeLayout) hasViews.findViewById(R.id.rl_client_block_fragment_mine_emp));
        llSeaHouse = ((RelativeLayout) hasViews.findViewById(R.id.ll_sea_house));
        txtLevelStatus = ((TextView) hasViews.findViewById(R.id.txt_level_status));
        txtCountSeaHouse = ((TextView) hasViews.findViewById(R.id.txt_count_sea_house));
        txtGrantCommission = ((TextView) hasViews.findViewById(R.id.txt_grant_commission));
        llEarnedCommission = ((LinearLayout) hasViews.findViewById(R.id.ll_earned_commission));
        rlMySetting = ((RelativeLayout) hasViews.findViewById(R.id.rl_my_setting));
        ivMyAttention = ((ImageView) hasViews.findViewById(R.id.iv_my_attention));
        rlBlock = ((RelativeLayout) hasViews.findViewById(R.id.rl_block));
        txtWaitCommission = ((TextView) hasViews.findViewById(R.id.txt_wait_commission));
        rlCurrentPlace = ((LinearLayout) hasViews.findViewById(R.id.rl_current_place));
        txtIntegral = ((TextView) hasViews.findViewById(R.id.txt_integral));
        txt_award_total = ((TextView) hasViews.findViewById(R.id.txt_award_total));
        txtCountRecommendSuccessed = ((TextView) hasViews.findViewById(R.id.txt_count_recommend_successed));
        txtCountRecommendConfirmed = ((TextView) hasViews.findViewById(R.id.txt_count_recommend_confirmed));
        llSellSuccessed = ((RelativeLayout) hasViews.findViewById(R.id.ll_sell_successed));
        txt_count_visited_emp = ((TextView) hasViews.findViewById(R.id.txt_count_visited_emp));
        ll_wait_award = ((LinearLayout) hasViews.findViewById(R.id.ll_wait_award));
        txtCurrentPosition = ((TextView) hasViews.findViewById(R.id.txt_current_position));
        rlMyAttention = ((RelativeLayout) hasViews.findViewById(R.id.rl_my_attention));
        ll_recommend_emp = ((RelativeLayout) hasViews.findViewById(R.id.ll_recommend_emp));
        ivMyScore = ((ImageView) hasViews.findViewById(R.id.iv_my_score));
        txtCommissionTotal = ((TextView) hasViews.findViewById(R.id.txt_commission_total));
        txt_earned_award = ((TextView) hasViews.findViewById(R.id.txt_earned_award));
        ll_order_emp = ((RelativeLayout) hasViews.findViewById(R.id.ll_order_emp));
        llCurrentPlace = ((LinearLayout) hasViews.findViewById(R.id.ll_current_place));
        txt_signed_emp = ((TextView) hasViews.findViewById(R.id.txt_signed_emp));
        txt_order_emp = ((TextView) hasViews.findViewById(R.id.txt_order_emp));
        rl_award_info = ((LinearLayout) hasViews.findViewById(R.id.rl_award_info));
        ivCertificationStatus = ((ImageView) hasViews.findViewById(R.id.iv_certification_status));
        txt_wait_award = ((TextView) hasViews.findViewById(R.id.txt_wait_award));
        ll_earned_award = ((LinearLayout) hasViews.findViewById(R.id.ll_earned_award));
        ll_visited_emp = ((RelativeLayout) hasViews.findViewById(R.id.ll_visited_emp));
        txtCountImportentClient = ((TextView) hasViews.findViewById(R.id.txt_count_importent_client));
        rl_client_block_fragment_mine = ((RelativeLayout) hasViews.findViewById(R.id.rl_client_block_fragment_mine));
        // The field named rlCertificationStatus is bound to R.id.ll_certification_status and cast
        // to LinearLayout.
        rlCertificationStatus = ((LinearLayout) hasViews.findViewById(R.id.ll_certification_status));
        ivStar = ((ImageView) hasViews.findViewById(R.id.iv_star));
        ivMyScoreIndicator = ((ImageView) hasViews.findViewById(R.id.iv_my_score_indicator));
        // rlNameDetail and rl_name_detail further down both receive the same R.id.rl_name_detail
        // view.
        rlNameDetail = ((LinearLayout) hasViews.findViewById(R.id.rl_name_detail));
        txt_count_recommend_emp = ((TextView) hasViews.findViewById(R.id.txt_count_recommend_emp));
        llImportentClient = ((RelativeLayout) hasViews.findViewById(R.id.ll_importent_client));
        rl_name_detail = ((LinearLayout) hasViews.findViewById(R.id.rl_name_detail));
        llRecommendConfirmed = ((RelativeLayout) hasViews.findViewById(R.id.ll_recommend_confirmed));
        llWaitCommission = ((LinearLayout) hasViews.findViewById(R.id.ll_wait_commission));
        txtCountSellSuccessed = ((TextView) hasViews.findViewById(R.id.txt_count_sell_successed));
        llClientBlockFragmentMine = ((LinearLayout) hasViews.findViewById(R.id.ll_client_block_fragment_mine));
        rlUserImage = ((RelativeLayout) hasViews.findViewById(R.id.rl_user_image));
        txtCertificationStatus = ((TextView) hasViews.findViewById(R.id.txt_certification_status));
        llGrantCommission = ((LinearLayout) hasViews.findViewById(R.id.ll_grant_commission));
        ivMySetting = ((ImageView) hasViews.findViewById(R.id.iv_my_setting));
        llLevelStatus = ((LinearLayout) hasViews.findViewById(R.id.ll_level_status));
        txtEarnedCommission = ((TextView) hasViews.findViewById(R.id.txt_earned_commission));
        ll_signed_emp = ((RelativeLayout) hasViews.findViewById(R.id.ll_signed_emp));
        rlPersonalInfo = ((RelativeLayout) hasViews.findViewById(R.id.rl_personal_info));
        txtName = ((TextView) hasViews.findViewById(R.id.txt_name));
        rlCommissionInfo = ((LinearLayout) hasViews.findViewById(R.id.rl_commission_info));
        rlMyScore = ((RelativeLayout) hasViews.findViewById(R.id.rl_my_score));
        llRecommendSuccessed = ((RelativeLayout) hasViews.findViewById(R.id.ll_recommend_successed));
        ivUserImage = ((ImageView) hasViews.findViewById(R.id.iv_user_image));
        {
            // Each block fetches its view again and attaches a listener only if it exists, so a
            // layout lacking that id simply gets no click handling for it.
            View view = hasViews.findViewById(R.id.ll_earned_award);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The handler is looked up on the fragment at click time; the clicked view
                        // argument is not passed on.
                        MineFragment_.this.ll_earned_award();
                    }

                }
                );
            }
        }
        {
            // Ids and handlers are paired one by one: ll_earned_commission goes to the camelCase
            // method llEarnedCommission, while ll_earned_award above goes to the snake_case
            // ll_earned_award.
            View view = hasViews.findViewById(R.id.ll_earned_commission);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llEarnedCommission();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_my_attention);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.rlMyAttention();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_recommend_successed);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llRecommendSuccessed();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_user_image);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ivUserImage();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_wait_commission);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llWaitCommission();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_grant_commission);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llGrantCommission();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_sell_successed);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llSellSuccessed();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_recommend_emp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ll_recommend_emp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_my_score);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.rlMyScore();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_order_emp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ll_order_emp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_signed_emp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ll_signed_emp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_visited_emp);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ll_visited_emp();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_wait_award);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.ll_wait_award();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_recommend_confirmed);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llRecommendConfirmed();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_sea_house);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llSeaHouse();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_my_setting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.rlMySetting();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_importent_client);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MineFragment_.this.llImportentClient();
                    }

                }
                );
            }
        }
        // Called last, after all fields and listeners in this method are set, so afterViews can
        // rely on any of them.
        afterViews();
    }

    @Override
    public void doBindData() {
        // Posting puts the parent's doBindData on the main queue, so it may be requested from a
        // background thread; the call returns before binding happens, even when the caller is
        // already on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // MineFragment_.super reaches the parent's implementation; a plain doBindData()
                // call here would post again without end.
                MineFragment_.super.doBindData();
            }

        }
        );
    }

    @Override
    public void bindingEmpData() {
        // Same deferral as doBindData, applied to the parent's bindingEmpData.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MineFragment_.super.bindingEmpData();
            }

        }
        );
    }

    @Override
    public void doLoadDataAndBindData() {
        // The Task arguments are an id, a delay in milliseconds and a serial key; here the task
        // has no id, starts without delay and is not queued behind other tasks of a serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // MineFragment_.super again skips this override, which would otherwise
                    // schedule another background task instead of loading.
                    MineFragment_.super.doLoadDataAndBindData();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler on this
                    // worker thread, so a failure is reported the same way as an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * No setters exist on the builder, so args_ stays an empty Bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so builders come only from MineFragment_.builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates MineFragment_ but returns it typed as MineFragment, so callers get the behaviour
         * above without naming this class; each build call passes the same args_ Bundle.
         */
        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
