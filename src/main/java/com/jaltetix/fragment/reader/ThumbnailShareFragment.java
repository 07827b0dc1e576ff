/*
 * Shows a page picker for a magazine: a header thumbnail for page 0 plus the spread around the
 * selected page, which is one page for single-spread layouts and a left/right pair otherwise. The
 * caller passes the magazine, page and origin through newFragment, and the origin only decides the
 * toolbar title. Tapping an image pops this fragment from the back stack and passes the chosen
 * page index to the BackPressedListener, which ShareFragment uses to start sharing.
 */
package com.jaltetix.fragment.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.UrlParserUtils;

public class ThumbnailShareFragment extends Fragment {
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * Origin code that is compared with MAGAZINE_READER to choose the toolbar title.
     */
    public static final String KEY_DIRECTION_FROM = "key_direction_from";

    @BindView(R.id.header) ImageView headerImageView;
    @BindView(R.id.page_left) ImageView leftImageView;
    @BindView(R.id.anchor) View anchorView;
    @BindView(R.id.page_right) ImageView rightImageView;

    private MagazineMobileFull mMagazineMobileFull;
    private int mSelectedPosition;
    private int mDirectionFrom;
    private Unbinder mUnbinder;
    private OnToolbarChangeListener mOnToolbarChangeListener;
    /**
     * Page indices of the two shown thumbnails, set in onViewCreated and returned by
     * onImageClicked.
     */
    private int mPositionLeft;
    private int mPositionRight;
    /**
     * Image loader created once in onCreate and reused for every thumbnail.
     */
    private RequestManager mGlide;
    /**
     * Kept only in a field and never in the arguments; while it is null, a tap only closes the
     * picker.
     */
    private @Nullable
    BackPressedListener mBackPressListener;


    public static ThumbnailShareFragment newFragment(@NonNull MagazineMobileFull magazineMobileFull,
                                                     int selectedPosition, int directionFrom, BackPressedListener listener) {
        ThumbnailShareFragment fragment = new ThumbnailShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        bundle.putInt(KEY_SELECTED_POSITION, selectedPosition);
        bundle.putInt(KEY_DIRECTION_FROM, directionFrom);
        fragment.setArguments(bundle);
        // The listener is set directly on the instance; only the bundle values are restored with
        // the fragment.
        fragment.setBackPressListener(listener);
        return fragment;
    }

    private void setBackPressListener(BackPressedListener backPressListener) {
        mBackPressListener = backPressListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnToolbarChangeListener)) {
            throw new IllegalArgumentException("Activity " + getActivity().getClass().getSimpleName() + " should implement " + OnToolbarChangeListener.class.getSimpleName());
        }

        mOnToolbarChangeListener = ((OnToolbarChangeListener) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the listener and the image loader survive configuration changes.
        setRetainInstance(true);

        final Bundle bundle = getArguments();
        // All three argument keys are required before any of them is read.
        if (!bundle.containsKey(KEY_MAGAZINE_MOBILE_FULL) || !bundle.containsKey(KEY_SELECTED_POSITION) || !bundle.containsKey(KEY_DIRECTION_FROM)) {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }

        mMagazineMobileFull = bundle.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        mSelectedPosition = bundle.getInt(KEY_SELECTED_POSITION);
        mDirectionFrom = bundle.getInt(KEY_DIRECTION_FROM);
        mGlide = Glide.with(JaltetixApplication.getContext(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumbnail_grid_viewer, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnToolbarChangeListener.onPercentVisibilityChanged(false);

        // Opened from the reader, the picker serves as a page preview; from ShareFragment
        // (MAGAZINE_SHARE) it shows the share title instead.
        if (mDirectionFrom == JaltetixConsts.MAGAZINE_READER) {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_page_preview));
        } else {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_share_from));
        }

        Magazine magazine = mMagazineMobileFull.getMagazine();
        String layoutType = magazine.getLayoutType();
        long lastModified = magazine.getLastModified();
        // Single-spread magazines show one page at a time, so only the left thumbnail is used.
        boolean isSingleSpreaded = layoutType.equals(JaltetixConsts.SINGLE_SPREAD);

        // The left page is the selected page itself for single spreads or odd indices, and the
        // page before it otherwise. For a double spread, selection 4 gives left 3 and right 4, and
        // selection 5 gives left 5 and right 6.
        mPositionLeft = isSingleSpreaded || mSelectedPosition % 2 != 0 ? mSelectedPosition : mSelectedPosition - 1;
        mPositionRight = mPositionLeft + 1;

        // Centres the single left thumbnail and hides the anchor and the right view; the gravity
        // change applies only when the parent uses FrameLayout params.
        if (isSingleSpreaded) {
            ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                leftImageView.setLayoutParams(layoutParams);
            }
            anchorView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }

        // Load header thumbnail
        mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), 0, lastModified))
                .placeholder(R.drawable.placeholder).into(headerImageView);

        // Load left page thumbnail
        mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionLeft, lastModified))
                .placeholder(R.drawable.placeholder).into(leftImageView);

        // Load right page thumbnail
        if (!isSingleSpreaded) {
            // The right page is loaded only for double spreads, where its view stays visible.
            mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionRight, lastModified))
                    .placeholder(R.drawable.placeholder).into(rightImageView);
        }
    }

    @OnClick({R.id.header_image_layout, R.id.page_right, R.id.page_left})
    public void onImageClicked(View view) {
        final int selectedPos;
        switch (view.getId()) {
            // The header always stands for page 0, whatever page was selected.
            case R.id.header_image_layout:
                selectedPos = 0;
                break;

            case R.id.page_left:
                selectedPos = mPositionLeft;
                break;

            case R.id.page_right:
                selectedPos = mPositionRight;
                break;

            default:
                throw new RuntimeException("Unknown view.");
        }

        // Pops itself and then reports the index; for example, page_right with mPositionRight 6
        // makes ShareFragment share its short URL + "/p7".
        getFragmentManager().popBackStack();
        if (mBackPressListener != null) {
            mBackPressListener.onBackPressed(selectedPos);
        }
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the detached fragment from holding on to the activity.
        mOnToolbarChangeListener = null;
    }
}
