/*
 * Shows one page as a vertical ListView of image blocks and loads those blocks lazily through
 * Glide as the user scrolls. When the DetailManager reports a new detail level, update rebuilds
 * the list from the level's single-page URLs and requests block 0. The shared requestListener
 * fills the matching row, records the block in loadedBlocksIndexes, tells the
 * NextBlockLoadListener and chains block 1. After that, onScrollComplete picks the neighbouring
 * block in the scroll direction, requests it once, and clears images two blocks away so they can
 * be fetched again later.
 */
package com.jaltetix.qozix.tileview.samples;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.SinglePageTileAdapter;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.interfaces.PageImageLoadListener;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.layouts.listeners.NextBlockLoadListener;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SampleBlockManager extends ScalingLayout implements DetailLevelEventListener {

  private DetailManager detailManager;
  private Context context;
  private SinglePageTileAdapter adapter;

  private ArrayList<String> singlePageTileUrls;
  private int currentBlockCount;
  /**
   * Maps a block index to true once Glide has delivered it or failed on it; onScrollComplete
   * writes false when the block's image is cleared, so the block can be requested again.
   */
  private HashMap<Integer, Boolean> loadedBlocksIndexes;
  /**
   * Maps a block index to true once onScrollComplete has asked for it; it is reset to false
   * together with loadedBlocksIndexes when that block's image is cleared.
   */
  private HashMap<Integer, Boolean> requestBlocksIndexes;
  private PageImageLoadListener pageImageLoadListener;
  private NextBlockLoadListener nextBlockLoadListener;

  private boolean isPageMedium;
  /**
   * Block nearest the last scroll offset, as computed in onScrollComplete.
   */
  private int currentPos;
  private ListView lv;
  /**
   * Page position of the current detail level, captured in update and carried by every GlideImage
   * requested from the scroll and error paths.
   */
  private int position;
  private int blockIndex;

  private String magazineId;
  private int previousScrollCompletePointY;

  private final int SCROLL_DOWN = 0; // == view is moving up
  private final int SCROLL_UP = 1; // == view is moving down

  private int scrollDirection;
  private boolean isDownloaded;
  /**
   * Block to fetch next; it keeps its previous value when the scroll is already at the first or
   * last block in the scroll direction.
   */
  private int downPos = 0;
  /**
   * Four one-shot flags, one per quarter of the page reached; initTrackState must fill them before
   * trackScrollEvent reads indexes 0 to 3.
   */
  private LinkedList<Boolean> trackStates = new LinkedList<Boolean>();

  public SampleBlockManager(Context context, DetailManager dm) {
    super(context);
    this.context = context;
    detailManager = dm;
    // Registering here is what makes update run on every detail level change.
    detailManager.addDetailLevelEventListener(this);
    currentBlockCount = 0;
    loadedBlocksIndexes = new HashMap<Integer, Boolean>();
    requestBlocksIndexes = new HashMap<Integer, Boolean>();
    this.isPageMedium = false;
    downPos = 0;
    currentPos = 0;
    initTrackState();
  }

  public void addImageLoadListener(PageImageLoadListener pageImageLoadListener) {
    this.pageImageLoadListener = pageImageLoadListener;
    // Forwarded to the adapter only if update has already built one.
    if (adapter != null) {
      adapter.addImageLoadListener(pageImageLoadListener);
    }
  }

  public void addNextBlockListener(NextBlockLoadListener listener) {
    this.nextBlockLoadListener = listener;
  }

  private void update() {
    // Each rebuild starts again from the first block.
    blockIndex = 0;
    singlePageTileUrls = detailManager.getCurrentDetailLevel().getSinglePageURLs();

    LayoutInflater inflater =
        (LayoutInflater) JaltetixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this as the root attaches the layout directly to this view.
    View sampleView = inflater.inflate(R.layout.single_page_test, this);
    lv = (ListView) sampleView.findViewById(R.id.listView);
    int pageScaledWidth = (int) (detailManager.getWidth() * detailManager.getScale());
    int pageScaledHeight = (int) (detailManager.getHeight() * detailManager.getScale());
    // Height of one full block, used as the list item height and to derive the last block's
    // height.
    int magazineScaledHeight = (int) (detailManager.getMagazineScaleHeight() * detailManager.getScale());
    lv.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth, pageScaledHeight));
    adapter = new SinglePageTileAdapter(context, 0);
    adapter.addUrls(singlePageTileUrls);
    adapter.setPagePosition(detailManager.getCurrentDetailLevel().getPosition1());
    adapter.setItemSizes(pageScaledWidth, magazineScaledHeight, getLastTileHeight());
    magazineId = detailManager.getCurrentDetailLevel().getMagazineId();
    position = detailManager.getCurrentDetailLevel().getPosition1();
    // Only block 0 is requested here; the listener chains block 1 and scrolling requests the rest.
    loadBitmaps(blockIndex);
    lv.setAdapter(adapter);
    // The list takes no clicks or touch input of its own.
    lv.setEnabled(false);
    lv.setClickable(false);
  }

  /**
   * load the block at blockIndex; on the first page of a medium page the "0_1" variant is loaded too
   * 
   * @param blockIndex
   */
  private void loadBitmaps(int blockIndex) {
    // Only the first page (position 0) can take the medium-page branch; every other page loads the
    // single URL for the block.
    int position = detailManager.getCurrentDetailLevel().getPosition1();
    if (position == 0) {
      String path = singlePageTileUrls.get(blockIndex);
      if (isPageMedium) {
        gDisplayImage(new GlideImage(path, blockIndex, position, magazineId));
        // The "0_1" variant is loaded alongside; onResourceReady lets it fill the view only while
        // it is empty, so the "0_3" image replaces it and is never replaced by it.
        String newPath = path.replace("0_3", "0_1");
        gDisplayImage(new GlideImage(newPath, blockIndex, position, magazineId));
      } else {
        gDisplayImage(new GlideImage(singlePageTileUrls.get(blockIndex), blockIndex, position, magazineId));
      }
    } else {
      gDisplayImage(new GlideImage(singlePageTileUrls.get(blockIndex), blockIndex, position, magazineId));
    }
  }

  public void onScrollComplete(Point point) {
    int y = point.y;

    // determine scroll direction
    if (y > previousScrollCompletePointY) {
      // A larger y than last time counts as scrolling down; an equal y counts as up.
      scrollDirection = SCROLL_DOWN;
    } else {
      scrollDirection = SCROLL_UP;
    }

    // get Physical device height
    int height = DeviceMetricsUtils.getDeviceDisplayMetrics().y - DeviceMetricsUtils.getStatusBarHeight();

    float scaledUniqueMagazineHeight = 0;
    int scaleUnique = detailManager.getMagazineHeight();
    // Example: y = 2300 and a magazine height of 1000 give 2.3, which rounds to block 2.
    scaledUniqueMagazineHeight = ((float) y / scaleUnique);

    currentPos = Math.round(scaledUniqueMagazineHeight);

    // according to scroll direction set the downPos
    if (scrollDirection == SCROLL_DOWN) {
      if (currentPos < singlePageTileUrls.size() - 1) {
        downPos = currentPos + 1;
      }
    } else {
      if (currentPos > 0) {
        downPos = currentPos - 1;
      }
    }

    // current block index that need to be loaded
    int blockIndex = downPos;

    // check if should load next block or assume that next block is loaded so call next listener
    if ((!requestBlocksIndexes.containsKey(blockIndex) && !loadedBlocksIndexes
        .containsKey(blockIndex))
        || (requestBlocksIndexes.containsKey(blockIndex)
            && !requestBlocksIndexes.get(blockIndex) && loadedBlocksIndexes
            .containsKey(blockIndex) && !loadedBlocksIndexes.get(blockIndex))) {

      // set scroll complete block as requested
      requestBlocksIndexes.put(blockIndex, true);

      // refresh singlePageTileUrls
      singlePageTileUrls = detailManager.getCurrentDetailLevel().getSinglePageURLs();

      // destroy old views
      // destroy 2 older
      if (currentPos > 1) {
        // set old entry as not loaded so we can reload bitmaps
        int destroyPreviousPosition = currentPos - 2;
        // Both flags go to false, so this block passes the request check again when the user
        // scrolls back.
        loadedBlocksIndexes.put(destroyPreviousPosition, false);
        requestBlocksIndexes.put(destroyPreviousPosition, false);
        destroy(destroyPreviousPosition);
      }
      // destroy 2 forward
      if (currentPos < singlePageTileUrls.size() - 1) {
        // set old entry as not loaded so we can reload bitmaps
        int destroyNextPosition = currentPos + 2;
        // Forward entries are only overwritten if present, so a block never requested stays out of
        // both maps and still qualifies through the first branch of the check.
        if (loadedBlocksIndexes.containsKey(destroyNextPosition)) {
          loadedBlocksIndexes.put(destroyNextPosition, false);
        }
        if (requestBlocksIndexes.containsKey(destroyNextPosition)) {
          requestBlocksIndexes.put(destroyNextPosition, false);
        }
        // ViewGroup.getChildAt gives null for an index outside the visible rows, so destroy clears
        // nothing then.
        destroy(destroyNextPosition);
      }

      // load next
      if (blockIndex < singlePageTileUrls.size()) {
        gDisplayImage(new GlideImage(singlePageTileUrls.get(blockIndex), blockIndex, position,
            magazineId));
      }
    } else {
      // Once the map size equals the URL count, every block has an entry, true or false, and the
      // listener is told the whole page is available.
      if (loadedBlocksIndexes.size() == singlePageTileUrls.size()) {
        if (nextBlockLoadListener != null) {
          nextBlockLoadListener.nextBlockLoaded(singlePageTileUrls.size(), true);
        }
      }
    }

    // Saved last, so the next call compares against this offset.
    previousScrollCompletePointY = point.y;
  }

  /**
   * Every scroll change runs the full onScrollComplete logic, with t as the vertical offset.
   */
  public void onScrollChanged(int l, int t) {
    Point point = new Point(l, t);
    onScrollComplete(point);
  }

  private void gDisplayImage(GlideImage glideImage) {
    // On success the listener returns true, so the listener itself, not a view target, puts the
    // drawable into the row.
    Glide.with(JaltetixApplication.getContext(), 1).load(glideImage).listener(requestListener)
        .into(-1, -1);
  }

  /**
   * Marks which quarter of the page's blocks has been reached.
   *
   * @param blockIndex - current block index being loaded
   * @param totalBlockCount - total number of blocks for page
   * @param issueTitle - current issue title
   * @param pageNumber - current page number
   */

  private void trackScrollEvent(int blockIndex, int totalBlockCount, String issueTitle,
      int pageNumber) {
    // Example: block index 2 of 8 gives 3/8 = 0.375, which sets the first-quarter flag; the last
    // block gives exactly 1.0 and sets the fourth.
    float scrollCount = (blockIndex + 1) / (float) totalBlockCount;

    // Each flag is set at most once, so a later block in the same quarter changes nothing.
    if (scrollCount >= 0.25 && scrollCount < 0.50 && !trackStates.get(0)) {
      trackStates.set(0, true);

    } else if (scrollCount >= 0.50 && scrollCount < 0.75 && !trackStates.get(1)) {
      trackStates.set(1, true);

    } else if (scrollCount >= 0.75 && scrollCount < 1.0f && !trackStates.get(2)) {
      trackStates.set(2, true);

    } else if (scrollCount == 1.0f && !trackStates.get(3)) {
      trackStates.set(3, true);
    }
  }

  /**
   * @param position list child index
   * @param visibility whether the progress views are shown
   */

  private void showHideProgress(int position, boolean visibility) {
    // position is used as a child index of the ListView; a missing child leaves everything
    // unchanged.
    View listItem = lv.getChildAt(position);
    if (listItem != null) {
      ProgressBar progressNextBlock =
          (ProgressBar) listItem.findViewById(R.id.progress_next_block);
      progressNextBlock.setVisibility(visibility ? View.VISIBLE : View.GONE);

      LinearLayout layoutProgress = (LinearLayout) listItem.findViewById(R.id.layout_progress);
      layoutProgress.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * update limitY for the current position that has been loaded
   * 
   * @param position
   */
  private void updateLimitY(int position) {
    if (nextBlockLoadListener != null) {
      // The second argument is true only for the last block of the page.
      if (position == singlePageTileUrls.size() - 1) {
        nextBlockLoadListener.nextBlockLoaded(position, true);
      } else {
        nextBlockLoadListener.nextBlockLoaded(position, false);
      }
    }
  }

  private int getLastTileHeight() {
    int pageScaledHeight = (int) (detailManager.getHeight() * detailManager.getScale());
    int magazineScaledHeight = (int) (detailManager.getMagazineScaleHeight() * detailManager.getScale());
    // Example: a page height of 2500 and a block height of 1000 give two full blocks and a last
    // block of 500; an exact multiple gives 0. The block height must not be 0 here, or the
    // division throws.
    int singleFullTileCount = pageScaledHeight / magazineScaledHeight;
    int lastTileHeight = pageScaledHeight - (magazineScaledHeight * singleFullTileCount);
    return lastTileHeight;
  }

  public void destroy(int position) {
    // unset image
    View listItem = lv.getChildAt(position - lv.getFirstVisiblePosition());
    if (listItem != null) {
      ImageView iv = (ImageView) listItem.findViewById(R.id.iv_block);
      // Only the bitmap is dropped; the caller resets the map flags.
      iv.setImageBitmap(null);
    }
  }

  @Override
  public void onDetailLevelChanged() {
    update();
  }

  @Override
  public void onDetailScaleChanged(double scale) {
    // Passes the new scale on to ScalingLayout.
    setScale(scale);
  }

  private void initTrackState() {
    for (int i = 0; i < 4; i++) {
      trackStates.add(i, false);
    }
  }

  private RequestListener<? super GlideImage, GlideDrawable> requestListener =
      new RequestListener<GlideImage, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, GlideImage model,
            Target<GlideDrawable> target, boolean isFirstResource) {
          // A failed block goes through the same bookkeeping as a loaded one, so the limit updates
          // and the block 1 chain go on without its image.
          String issueTitle = detailManager.getCurrentDetailLevel().getIssueTitle();
          singlePageTileUrls = detailManager.getCurrentDetailLevel().getSinglePageURLs();
          int blockIndex = model.getBlockIndex();
          trackScrollEvent(blockIndex, singlePageTileUrls.size(), issueTitle, position);
          if (blockIndex == 0) {
            if (pageImageLoadListener != null) {
              pageImageLoadListener
                  .onPageLoadCompleted(detailManager.getCurrentDetailLevel().getPosition1());
            }
          }

          // The progress views under the block above are hidden once this block has an outcome.
          if (blockIndex > 0) {
            showHideProgress(blockIndex - 1, false);
          }

          if (blockIndex != singlePageTileUrls.size() - 1) {
            // Progress views show under a block only the first time it is recorded, and never
            // under the last block.
            if (!loadedBlocksIndexes.containsKey(blockIndex)) {
              showHideProgress(blockIndex, true);
            }
          }

          if (blockIndex < singlePageTileUrls.size()) {
            if (!loadedBlocksIndexes.containsKey(blockIndex)) {
              updateLimitY(blockIndex);
            }
            loadedBlocksIndexes.put(blockIndex, true);
          }

          if (blockIndex == 0) {
            if (blockIndex + 1 < singlePageTileUrls.size()) {
              gDisplayImage(new GlideImage(singlePageTileUrls.get(blockIndex + 1),
                  blockIndex + 1, position, magazineId));
            }
          }
          // Returning false leaves the failure to Glide's normal handling.
          return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, GlideImage model,
            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
          int blockIndex = model.getBlockIndex();
          // Unlike onException, this path reads the page position from the current detail level
          // rather than from the field.
          int position = detailManager.getCurrentDetailLevel().getPosition1();
          String issueTitle = detailManager.getCurrentDetailLevel().getIssueTitle();
          singlePageTileUrls = detailManager.getCurrentDetailLevel().getSinglePageURLs();
          trackScrollEvent(blockIndex, singlePageTileUrls.size(), issueTitle, position);
          if (blockIndex == 0) {
            if (pageImageLoadListener != null) {
              pageImageLoadListener
                  .onPageLoadCompleted(detailManager.getCurrentDetailLevel().getPosition1());
            }
          }

          if (blockIndex > 0) {
            showHideProgress(blockIndex - 1, false);
          }

          if (lv != null) {
            // Turns the block index into a visible row; a block scrolled out of view gets no image
            // here.
            View listItem = lv.getChildAt(blockIndex - lv.getFirstVisiblePosition());
            if (listItem != null) {
              // updateLimitY fires only the first time a block is recorded.
              if (!loadedBlocksIndexes.containsKey(blockIndex)) {
                updateLimitY(blockIndex);
              }
              ImageView iv = (ImageView) listItem.findViewById(R.id.iv_block);
              if (position == 0 && isPageMedium) {
                if (model.getImageUrl().contains("0_3")) {
                  iv.setImageDrawable(resource);
                } else if (model.getImageUrl().contains("0_1")) {
                  if (iv.getDrawable() == null) {
                    iv.setImageDrawable(resource);
                  }
                }
              } else {
                iv.setImageDrawable(resource);
              }
            }

            if (blockIndex != singlePageTileUrls.size() - 1) {
              if (!loadedBlocksIndexes.containsKey(blockIndex)) {
                showHideProgress(blockIndex, true);
              }
            }
            // The block is marked loaded even if its row was not visible, so it is not requested
            // again until onScrollComplete resets its flags.
            loadedBlocksIndexes.put(blockIndex, true);
          }

          // Only block 0 chains the next block; later blocks depend on scrolling.
          if (blockIndex == 0) {
            if (blockIndex + 1 < singlePageTileUrls.size()) {
              gDisplayImage(new GlideImage(singlePageTileUrls.get(blockIndex + 1),
                  blockIndex + 1, position, magazineId));
            }
          }

          // Returning true tells Glide this listener has handled the resource.
          return true;
        }
      };

}
