/*
 * Featured version of a cover page that adds the title and formatted date over the cover. It hands
 * the cover bitmap to the parent `FeaturedCoverFragment` for a blurred background. While attached,
 * it is its own cover-loaded listener, so the blur is requested as soon as Glide delivers the
 * bitmap. On selection it reuses the bitmap already shown in `ivCover`, and the parent blurs only
 * when the position matches its selected page.
 */
package com.jaltetix.fragment.featured;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.interfaces.OnCoverLoadedListener;
import com.jaltetix.utils.DateUtils;

public class FeaturedCoverItemFragment extends CoverItemFragment implements OnCoverLoadedListener {

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvDescription;
    /**
     * A separate field from the base class's private view; it holds the same root, returned by the
     * base `onCreateView`.
     */
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in `onAttach` comes before `onCreateView` starts the image load, so the
        // first load's callback reaches this page.
        addCoverLoadedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The base class loads the image and may update the parent before the text views are set
        // up.
        view = super.onCreateView(inflater, container, savedInstanceState);
        setupMagazineTextInfo();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeCoverLoadedListener();
    }

    @Override
    public void onCoverLoaded(Bitmap bmp) {
        ((FeaturedCoverFragment) getParentFragment()).setCoverBlurredBackground(bmp, currentPagePosition);
    }

    private void setupMagazineTextInfo() {
        view.findViewById(R.id.view_text_info).setVisibility(View.VISIBLE);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        // The title is kept to one line that scrolls, and the description is always hidden on this
        // screen.
        tvTitle.setMovementMethod(new ScrollingMovementMethod());
        tvTitle.setMaxLines(1);
        tvDescription.setVisibility(View.GONE);
        if (featuredMagazineItem != null) {
            inAppPrice = featuredMagazineItem.getInAppPrice();
            String title = featuredMagazineItem.getTitle();
            String date = featuredMagazineItem.getDate();
            tvTitle.setText(title);
            // The raw date string is shown only after `DateUtils.featuredFormatDate` reformats it.
            tvDate.setText(DateUtils.featuredFormatDate(date));
        }
    }

    @Override
    public void setSelectedPagePos(int selectedPagePos) {
        super.setSelectedPagePos(selectedPagePos);
        // The base call refreshes the buttons first; the blur is then redone from the cover
        // already displayed.
        if (view != null) {
            setBlurredBackground(currentPagePosition);
        }
    }

    public void setBlurredBackground(int currentPagePosition) {
        // Without a drawable yet, nothing is sent, and `onCoverLoaded` sends the bitmap once the
        // load finishes. The drawable must be a BitmapDrawable for the cast to work.
        if (ivCover != null && ivCover.getDrawable() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ivCover.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            ((FeaturedCoverFragment) getParentFragment()).setCoverBlurredBackground(bitmap, currentPagePosition);
        }
    }
}
