/*
 * Extends RecomRecommendFragment with dependency setup, view binding, click wiring and thread
 * dispatch. In onCreate this instance's notifier is installed while init_ fills userSP, mApp and
 * netHandler and registers the fragment as a listener. onCreateView keeps the root in
 * contentView_, and onViewCreated then fires the notifier, so onViewChanged binds the widget
 * fields, attaches click handlers and finally calls afterViews. Overrides that touch the UI repost
 * the superclass method to the main looper through handler_, while loading and request overrides
 * run the superclass method on BackgroundExecutor and forward any Throwable to the default
 * uncaught-exception handler.
 */
package com.ixvenor.grandehb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.grandehb.MainApp_;
import com.ixvenor.grandehb.R;
import com.ixvenor.grandehb.model.XcfcCity;
import com.ixvenor.grandehb.net.NetHandler_;
import com.ixvenor.grandehb.sp.UserSP_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecomRecommendFragment_
        extends RecomRecommendFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered in init_ land here because onCreate makes it the
     * current notifier for that call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It stays null until then, and findViewById resolves ids
     * only through it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * calls the posting override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so registerOnViewChangedListener inside init_
        // attaches to it; the previous notifier is put back right after super.onCreate so the swap
        // does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so userSP, mApp and netHandler are already set when the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only this fragment's root; before onCreateView has stored a view the
        // result is null, which is why each click block in onViewChanged checks its view for null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    /**
     * Entry point for creating instances: build() on the returned builder yields a
     * RecomRecommendFragment_ with arguments attached.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the fragment_recom_recommend layout is inflated
        // only when it returns null, with attachToRoot false because the fragment manager attaches
        // the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_recom_recommend, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // UserSP_ and NetHandler_ are created from getActivity(), so onCreate has to run while the
        // fragment is attached to an activity.
        userSP = new UserSP_(getActivity());
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        netHandler = NetHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, by which time contentView_ is set, so the lookups in
        // onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id under contentView_; an id absent from the layout leaves
        // its field null, and a widget of another type makes the cast throw ClassCastException.
        this.txtIntentCity = ((TextView) hasViews.findViewById(R.id.txt_intent_city));
        this.edt_visit_date = ((TextView) hasViews.findViewById(R.id.edt_visit_date));
        this.rlIntentExhibition = ((RelativeLayout) hasViews.findViewById(R.id.rl_intent_exhibition));
        this.rl_visit_address = ((RelativeLayout) hasViews.findViewById(R.id.rl_visit_address));
        this.btnRecommendImmediate = ((Button) hasViews.findViewById(R.id.btn_recommend_immediate));
        this.edt_card_no = ((EditText) hasViews.findViewById(R.id.edt_card_no));
        this.edtManRecommended = ((EditText) hasViews.findViewById(R.id.edt_man_recommended));
        this.txtRemark = ((TextView) hasViews.findViewById(R.id.txt_remark));
        this.txtManRecommended = ((TextView) hasViews.findViewById(R.id.txt_man_recommended));
        this.llSheet = ((LinearLayout) hasViews.findViewById(R.id.ll_sheet));
        this.edtIntentHouses = ((TextView) hasViews.findViewById(R.id.edt_intent_houses));
        this.rl_card_no = ((RelativeLayout) hasViews.findViewById(R.id.rl_card_no));
        this.edtIntentCity = ((EditText) hasViews.findViewById(R.id.edt_intent_city));
        this.edtRemark = ((EditText) hasViews.findViewById(R.id.edt_remark));
        this.txtContactWay = ((TextView) hasViews.findViewById(R.id.txt_contact_way));
        this.ivContactManRecommended = ((ImageView) hasViews.findViewById(R.id.iv_contact_man_recommended));
        this.edt_visit_address = ((TextView) hasViews.findViewById(R.id.edt_visit_address));
        this.edt_visit_area = ((TextView) hasViews.findViewById(R.id.edt_visit_area));
        this.txtIntentHouses = ((TextView) hasViews.findViewById(R.id.txt_intent_houses));
        this.rl_relation = ((RelativeLayout) hasViews.findViewById(R.id.rl_relation));
        this.edt_intent_exhibition = ((TextView) hasViews.findViewById(R.id.edt_intent_exhibition));
        this.visit_date = ((RelativeLayout) hasViews.findViewById(R.id.visit_date));
        this.edt_relation = ((TextView) hasViews.findViewById(R.id.edt_relation));
        this.rlIntentHouseRight = ((RelativeLayout) hasViews.findViewById(R.id.rl_intent_house_right));
        this.edtContactWay = ((EditText) hasViews.findViewById(R.id.edt_contact_way));
        this.txtIntentCityUnit = ((TextView) hasViews.findViewById(R.id.txt_intent_city_unit));
        this.rlIntentExhibitionRight = ((RelativeLayout) hasViews.findViewById(R.id.rl_intent_exhibition_right));
        this.rl_visit_area = ((RelativeLayout) hasViews.findViewById(R.id.rl_visit_area));
        {
            // Each block attaches a listener only when the view exists, and every click forwards
            // to the superclass method of the matching name.
            View view = hasViews.findViewById(R.id.btn_recommend_immediate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.btnRecommendImmediate();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.edt_visit_address);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edt_visit_address();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.edt_visit_area);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edt_visit_area();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_intent_exhibition_right);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.rlIntentExhibitionRight();
                    }
                });
            }
        }
        {
            // This view is used only for its click handler; no field keeps a reference to it.
            View view = hasViews.findViewById(R.id.edt_intent_district);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edtIntentDistrict();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_contact_man_recommended);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.ivContactManRecommended();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.edt_relation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edt_relation();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.edt_visit_date);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edt_visit_date();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.edt_intent_city);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.edtIntentCity();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_intent_house_right);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecomRecommendFragment_.this.rlIntentHouseRight();
                    }
                });
            }
        }
        // Called last so superclass code in afterViews sees every bound field and every click
        // listener already in place.
        afterViews();
    }

    /**
     * Obtained only through builder() because the constructor is private; nothing here adds to
     * args_, so built fragments receive an empty argument Bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public RecomRecommendFragment build() {
            // Each call to build creates a new fragment and attaches args_ as its arguments.
            RecomRecommendFragment_ fragment_ = new RecomRecommendFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

    @Override
    public void setIntentExhibitionLayoutShow(final boolean isShow) {
        // Posts even when already on the main thread, so the superclass body runs on a later loop
        // pass, not before this method returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.setIntentExhibitionLayoutShow(isShow);
            }
        });
    }

    @Override
    public void doBindDataIntentHouse() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.doBindDataIntentHouse();
            }
        });
    }

    @Override
    public void showComfirmDialog(final String clientName, final String clientPhone, final String recomendedBuildingId, final String brokerId, final String recommendMark, final String type, final String exhibitionRoomId) {
        // Parameters are final so the anonymous Runnable can capture them; the dialog is shown on
        // the main thread even when a background task triggers it.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.showComfirmDialog(clientName, clientPhone, recomendedBuildingId, brokerId, recommendMark, type, exhibitionRoomId);
            }
        });
    }

    @Override
    public void doBindDataRecommended() {
        // Binding is deferred to the main thread so a background loader can call this safely after
        // its request finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.doBindDataRecommended();
            }
        });
    }

    @Override
    public void doBindData() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.doBindData();
            }
        });
    }

    @Override
    public void doBindDataIntentExhibition() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.doBindDataIntentExhibition();
            }
        });
    }

    @Override
    public void showAreaDialog(final XcfcCity[] areas) {
        // The areas array is captured by reference and read later when the posted runnable runs on
        // the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.showAreaDialog(areas);
            }
        });
    }

    @Override
    public void addHousesItems() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.addHousesItems();
            }
        });
    }

    @Override
    public void showRelationDialog(final String[] relations) {
        // As with the other dialog overrides, relations is read only when the posted runnable
        // runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.showRelationDialog(relations);
            }
        });
    }

    @Override
    public void showAddressDialog(final XcfcCity[] adds) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                RecomRecommendFragment_.super.showAddressDialog(adds);
            }
        });
    }

    @Override
    public void doLoadDataAndBindDataIntentExhibition(final String buildingId) {
        // Task with an empty id, zero delay and an empty serial key, so it runs as soon as the
        // executor picks it up, in no serial queue and with no id to cancel it by.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.doLoadDataAndBindDataIntentExhibition(buildingId);
                } catch (Throwable e) {
                    // Errors are not swallowed in the worker: they go to the process-wide default
                    // handler on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void doLoadRecommendedRequestEmp(final String employeeNo, final String clientName, final String referralCardId, final String clientPhone, final String relation, final String recommendMark, final String recomendedBuildingId, final String visitDate, final String visiteCompanyId, final String visitePlaceId, final String visitePlaceType) {
        // The id queryDataEmp lets this request be cancelled by id through BackgroundExecutor; the
        // other arguments pass through unchanged to the superclass.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("queryDataEmp", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.doLoadRecommendedRequestEmp(employeeNo, clientName, referralCardId, clientPhone, relation, recommendMark, recomendedBuildingId, visitDate, visiteCompanyId, visitePlaceId, visitePlaceType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void queryDistrict() {
        // Runs the superclass query off the main thread; results that touch views must come back
        // through one of the posting overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.queryDistrict();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getVisitArea() {
        // Same background dispatch as queryDistrict, with no id, delay or serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.getVisitArea();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void doLoadDataAndBindDataIntentHouse() {
        // Loading runs here off the main thread; the matching doBindDataIntentHouse override posts
        // the binding step back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.doLoadDataAndBindDataIntentHouse();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getVisitAddress() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.getVisitAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkRepeatedRecom(final String clientName, final String clientPhone, final String recomendedBuildingId, final String brokerId, final String recommendMark, final String type, final String exhibitionRoomId) {
        // Tagged checkRecom, so a duplicate check in progress can be cancelled by that id; the
        // same seven values reach showComfirmDialog's signature.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("checkRecom", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.checkRepeatedRecom(clientName, clientPhone, recomendedBuildingId, brokerId, recommendMark, type, exhibitionRoomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadNewForHouses() {
        // Background dispatch with no id, so it cannot be cancelled selectively.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.loadNewForHouses();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkIntentExhibitionExites(final String buildingId) {
        // The buildingId string is captured by the task and passed unchanged to the superclass on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.checkIntentExhibitionExites(buildingId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void doLoadRecommendedRequest(final String clientName, final String clientPhone, final String recommendedBuilding, final String brokerId, final String recommendMark, final String fromApp, final String exhibitionRoomId) {
        // Tagged queryData, separate from queryDataEmp used by the employee variant, so the two
        // requests can be cancelled independently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("queryData", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.doLoadRecommendedRequest(clientName, clientPhone, recommendedBuilding, brokerId, recommendMark, fromApp, exhibitionRoomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getRelations() {
        // Fetches relations in the background; showRelationDialog is the posting override that
        // puts a result on screen.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RecomRecommendFragment_.super.getRelations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
