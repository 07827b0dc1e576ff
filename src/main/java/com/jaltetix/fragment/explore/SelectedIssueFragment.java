/*
 * Shows a single magazine issue: its cover, title and description, a Read button and, when the
 * issue can be bought or the magazine subscribed to, a Subscribe button. newFragment places the
 * Magazine parcelable in the arguments, and onCreate throws without it. onCreateView builds the
 * views, loads the cover with Glide and registers a one-time layout listener that sizes the cover
 * to fill the height left by the text and buttons. onResume recomputes the buying state from the
 * bought and subscription ids each time the fragment returns. Reading a password-protected
 * magazine goes through the host's privacy check, and that check's success callback launches the
 * viewer. The host forwards activity results and back presses through IActivityCallbacks.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;

public class SelectedIssueFragment extends Fragment implements View.OnClickListener, IActivityCallbacks, IPrivateMagazineResultListener {

    public static final String TAG = SelectedIssueFragment.class.getCanonicalName();
    public static final String KEY_MAGAZINE = "key_magazine";

    /**
     * Height limit for the description, which scrolls inside its TextView past this many lines.
     */
    public static final int DESCRIPTION_LINES_COUNT = 5;

    private OnToolbarTitleListener  onToolbarTitleListener;

    /**
     * Copied from the magazine in onCreateView; inAppPrice is also passed to the viewer when
     * reading.
     */
    protected String title, date;
    protected double inAppPrice;

    protected Magazine magazine;
    protected ImageView glideView;

    private View layoutButton, ivCover, viewTextInfo;
    private Button btnRead, btnSubscribe;

    /**
     * Both flags are recomputed in onResume and together decide whether Subscribe is shown.
     */
    private boolean mIsIssuePayable;
    private boolean mMagazineSubscribable;
    private View view;

    /**
     * Computed in the global layout callback and applied to the cover's LinearLayout params.
     */
    private int ivCoverWidth;
    private int ivCoverHeight;

    /**
     * Wraps the magazine in the arguments Bundle, which onCreate requires.
     */
    public static SelectedIssueFragment newFragment(Magazine magazine){
        SelectedIssueFragment fr = new SelectedIssueFragment();
        Bundle b = new Bundle();
        b.putParcelable(KEY_MAGAZINE, magazine);
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement OnToolbarTitleListener, or attach fails with
            // ClassCastException.
            this.onToolbarTitleListener = (OnToolbarTitleListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the magazine is read from the arguments only once per instance.
        this.setRetainInstance(true);
        Bundle arguments = getArguments();
        if (arguments == null
                || !arguments.containsKey(KEY_MAGAZINE)) {
            throw new IllegalArgumentException(Magazine.class.getSimpleName()
                    + " expected as input to "
                    + SelectedIssueFragment.class.getSimpleName());
        }

        this.magazine = getArguments().getParcelable(KEY_MAGAZINE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume so that a purchase or subscription made in another activity
        // shows once the user comes back.
        mIsIssuePayable = MagazineUtils.isIssuePayable(
                magazine,
                MagazineResInfo.getInstance().getBoughtIds());

        mMagazineSubscribable = MagazineUtils.isMagazineSubscribable(
                magazine,
                MagazineResInfo.getInstance().getSubscriptionIds());

        setButtonVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because the layout listener reads its final size. With a null parent,
        // the root's XML layout params are not applied.
        view = inflater.inflate(R.layout.issue_header_layout, null);

        TypedValue tv = new TypedValue();

        int actionBarHeight = 0;
        // If the theme has no actionBarSize, the height stays 0 and the image gets no top padding.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        View layoutImage = view.findViewById(R.id.view_image);
        layoutImage.setPadding(0, actionBarHeight, 0, 0);

        String largeCoverUrl = magazine.getFirstPageMr();

        // glideView and ivCover both refer to view_image, so clicks on the cover reach onClick
        // under that id.
        this.glideView = (ImageView) view.findViewById(R.id.view_image);

        View layoutMagazineInfo = view.findViewById(R.id.layout_magazine_info);
        this.layoutButton = view.findViewById(R.id.layout_button);
        layoutMagazineInfo.setVisibility(View.VISIBLE);
        layoutButton.setVisibility(View.VISIBLE);

        this.viewTextInfo = view.findViewById(R.id.view_text_info);

        int padding = (int) getResources().getDimension(R.dimen.redesign_side_padding);
        viewTextInfo.setPadding(padding, padding, padding,
                getResources().getDimensionPixelOffset(R.dimen.top_padding));

        this.ivCover = view.findViewById(R.id.view_image);
        this.btnRead = (Button) view.findViewById(R.id.btn_read);
        this.btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);

        ivCover.setOnClickListener(this);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        glideView.setOnClickListener(this);

        setupMagazineTextInfo();

        Glide.with(getContext(), 1)
                .load(largeCoverUrl)
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(glideView);

        if (magazine != null) {
            this.inAppPrice = magazine.getInAppPrice();
            this.title = magazine.getTitle();
            this.date = magazine.getDate();
        }

        // Puts the magazine title in the host's toolbar. onBackPressed clears it again.
        onToolbarTitleListener.onToolbarTitleChanged(magazine.getTitle());

        // Runs after layout, when sizes are known. The cover gets the full root width and the root
        // height minus the text info and button heights, for example 1800 - 500 - 150 = 1150 px,
        // and the listener then removes itself.
        layoutMagazineInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                int textInfoHeight = viewTextInfo.getHeight();
                int buttonHeight = layoutButton.getHeight();
                ivCoverWidth = viewWidth;
                ivCoverHeight = viewHeight
                                  - textInfoHeight
                                  - buttonHeight;
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams)glideView.getLayoutParams();
                layoutParams.width = ivCoverWidth;
                layoutParams.height = ivCoverHeight;

                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Even with a null listener, Android's View marks the info layout clickable, so taps on it
        // are consumed there.
        layoutMagazineInfo.setOnClickListener(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a FragmentChangeActivity host gets the back icon in its toolbar.
        if (getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
    }

    @Override
    public void onDetach() {
        onToolbarTitleListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the cover and pressing Read both open the magazine.
            case R.id.view_image:
            case R.id.btn_read:
                // read magazine
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clears the toolbar title before popping this fragment. Returning false reports the press
        // as not consumed.
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(null);
        }

        FragmentUtils.pop(getActivity());
        return false;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {

        boolean handled = false;
        // Only these two request codes with a result Intent are handled; any other result returns
        // false.
        if ((requestCode == 1313
                || requestCode == 1414)
                && data != null) {

            handled = true;
            String productType = data.getStringExtra("product_type");
            // A magazineSet purchase hides Subscribe, and a magazine purchase resets the Read
            // label.
            if (productType.equals("magazineSet")) {
                btnSubscribe.setVisibility(View.GONE);
            } else if (productType.equals("magazine")) {
                btnRead.setText(getResources().getString(R.string.read));
            }
        }

        return handled;
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Called after a successful password check, and directly for unprotected magazines, to
        // open the viewer with the magazine's id, layout, price and subscription data.
        MagazineViewerActivity.launch(getContext(), magazine.getId(), magazine.getLayoutType(),
                inAppPrice, magazine.getSubscriptionStatus(), magazine.getLatestIssueState(),
                magazine.getIapSubscriptionPackages(), true);
    }

    private void setButtonVisibility() {

        // Read is always visible with an uppercase label; Subscribe appears when the issue is
        // payable or the magazine is subscribable.
        boolean shouldBuy = mIsIssuePayable || mMagazineSubscribable;

        btnRead.setVisibility(View.VISIBLE);
        btnRead.setText(getString(R.string.read).toUpperCase());

        btnSubscribe.setVisibility(shouldBuy
                ? View.VISIBLE
                : View.GONE);
    }

    private void setupMagazineTextInfo() {

        this.viewTextInfo.setVisibility(View.VISIBLE);
        TextView     tvTitle         = (TextView)viewTextInfo.findViewById(R.id.tv_title);
        TextView     tvDate          = (TextView)viewTextInfo.findViewById(R.id.tv_date);
        // The date view is hidden, so only the title and description are shown.
        tvDate.setVisibility(View.GONE);
        TextView     tvDescription   = (TextView)viewTextInfo.findViewById(R.id.tv_description);

        tvTitle.setGravity(  Gravity.CENTER_HORIZONTAL);
        tvDate.setGravity(   Gravity.CENTER_HORIZONTAL);
        tvDescription.setGravity(Gravity.LEFT);

        if (magazine != null) {
            this.inAppPrice = magazine.getInAppPrice();

            String title = magazine.getTitle();
            String date = magazine.getDate();
            String description = magazine.getDesc();

            tvTitle.setText(title);
            tvDescription.setText(description);
            // The line limit together with ScrollingMovementMethod lets a long description scroll
            // inside its five lines.
            tvDescription.setMaxLines(DESCRIPTION_LINES_COUNT);
            tvDescription.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    public void readMagazine() {
        // For a protected magazine, nothing happens unless the host implements
        // IMagazinePrivacyCheckListener. The host receives this fragment as the result listener
        // for the check.
        if (magazine.isPasswordProtected()) {
            // password protected
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener)getActivity())
                        .checkMagazinePrivacy(this, magazine.getId());
            }
        } else {
            // not password protected: simulating password check success
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void navigateToPayment(){
        // Opens the subscribe screen for this magazine.
        SubscribeActivity.launch(getContext(), magazine, 2, true);
    }
}
