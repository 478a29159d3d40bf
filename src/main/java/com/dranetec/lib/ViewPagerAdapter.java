/*
 * Supplies the pages of a pager that shows one card per entry in a user ID list, filling each card
 * from the consumer client's last action for that user and from the map adapter's show and enable
 * switches. instantiateItem inflates a page, builds a ViewHolder and calls updateData, which fans
 * out into the action detail, live info, summary and bottom button sections. getItemPosition
 * repeats that refresh on existing pages when the pager's data set changes. An empty entry in the
 * list yields a placeholder page holding only the share live location button. Tapping a card's
 * detail view expands or collapses its extra section with a height animation and a cross-fading
 * arrow. Pages with a running action and user info shown run a one-second elapsed time tick on one
 * handler shared by all pages.
 */
package com.dranetec.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.dranetec.lib.internal.common.util.HTTextUtils;
import com.dranetec.lib.internal.consumer.ConsumerClient;
import com.dranetec.lib.internal.consumer.utils.ActionUtils;
import com.dranetec.lib.internal.consumer.utils.HTCircleImageView;
import com.dranetec.lib.internal.consumer.utils.HTDownloadImageTask;
import com.dranetec.lib.internal.consumer.view.CircularSeekBar;
import com.dranetec.lib.internal.consumer.view.JumpingBeans;
import com.dranetec.lib.internal.consumer.view.RippleView;
import com.dranetec.lib.internal.consumer.view.WrappingViewPager;
import com.dranetec.lib.models.Action;
import com.dranetec.lib.models.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ViewPagerAdapter extends PagerAdapter {
  private ConsumerClient consumerClient;
  private GoogleMap mMap;
  /**
   * Page source, one page per entry in order; an empty entry stands for the placeholder page with
   * the share button, and getItemPosition checks it with contains to find whether the signed-in
   * user has a page.
   */
  private List<String> userList = new ArrayList<>();
  private Context context;
  private DraneTecMapFragment draneTecMapFragment;
  private DraneTecMapAdapter mapAdapter;
  private MapFragmentCallback mapFragmentCallback;
  /**
   * Expanded state per page position, grown in instantiateItem and toggled by the detail view
   * click; setIsExpanded can only change positions already added here.
   */
  private List<Boolean> isExpanded = new ArrayList<>();
  /**
   * One handler carries the elapsed time ticks of every page; it is created on the thread that
   * builds the adapter, so ticks run on that thread's looper, and destroyItem and
   * stopElapsedTimeTimers remove callbacks from it.
   */
  private Handler elapsedTimeHandler = new Handler();
  /**
   * User IDs whose profile image has already been requested for their page's current view. A
   * page that is built again drops its user's entry.
   */
  private List<String> previousUserIDs = new ArrayList<>();
  private List<View> viewList = new ArrayList<>();
  /**
   * Starts at -1 so the first setPrimaryItem call, whatever its position, counts as a change of
   * page.
   */
  private int mCurrentPosition = -1;
  /**
   * Set by a tap on the placeholder share button or a start sharing button, and cleared only in
   * getItemPosition once the signed-in user's last action is no longer completed, or by resetView;
   * while set, further taps are ignored and existing pages are not refreshed.
   */
  public boolean isStartSharing;
  /**
   * Set by a stop sharing tap and cleared in getItemPosition once the signed-in user's last action
   * is completed, or by resetView; while set, existing pages are left as they are.
   */
  public boolean isStopSharing;
  // interface to communicate with the calling activity / fragment about the live location sharing actions
  private OnShareLiveLocation onShareLiveLocationListener;

  /**
   * Both calls come from this adapter: onShareLiveLocationClick when the placeholder page's share
   * button is tapped, with the first tracked action or null, and onViewUpdated when
   * getItemPosition clears a pending start or stop flag.
   */
  interface OnShareLiveLocation {
    void onShareLiveLocationClick(Action action);

    void onViewUpdated();
  }

  /**
   * The context is read from the fragment once here and later used for inflating pages, loading
   * drawables, converting dp and starting the dialer.
   */
  public ViewPagerAdapter(DraneTecMapFragment draneTecMapFragment, GoogleMap mMap,
      ConsumerClient consumerClient,
      DraneTecMapAdapter mapAdapter, MapFragmentCallback mapFragmentCallback,
      List<String> userList) {
    this.draneTecMapFragment = draneTecMapFragment;
    this.context = draneTecMapFragment.getContext();
    this.mMap = mMap;
    this.consumerClient = consumerClient;
    this.mapAdapter = mapAdapter;
    this.userList = userList;
    this.mapFragmentCallback = mapFragmentCallback;
  }

  public void setOnShareLiveLocationListener(OnShareLiveLocation onShareLiveLocationListener) {
    this.onShareLiveLocationListener = onShareLiveLocationListener;
  }

  public void removeOnShareLiveLocationListener() {
    onShareLiveLocationListener = null;
  }

  /**
   * The position must already be in isExpanded, that is, its page was instantiated, because
   * List.set replaces an entry and never grows the list.
   */
  public void setIsExpanded(int position, boolean isExpand) {
    this.isExpanded.set(position, isExpand);
  }

  public void setMapFragmentCallback(MapFragmentCallback mapFragmentCallback) {
    this.mapFragmentCallback = mapFragmentCallback;
  }

  public void setMapAdapter(DraneTecMapAdapter mapAdapter) {
    this.mapAdapter = mapAdapter;
  }

  @Override public int getCount() {
    return userList.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    // object is from instantiateItem method, its the same object
    return view == object;
  }

  /**
   * Inflates the page without a parent and adds it to the container itself, so the returned view
   * is also the key object that isViewFromObject compares and destroyItem removes.
   */
  @Override public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View itemView = layoutInflater.inflate(R.layout.viewpager_item, null);
    String userID;
    String actionID;
    // List.add with an index accepts at most the current size, so this appends one false entry for
    // a position one past the end and leaves states already stored untouched.
    if (isExpanded.size() <= position) {
      isExpanded.add(position, false);
    }
    // Placeholder branch: with no user, the holder wires only the share button and updateData just
    // makes it visible.
    if (HTTextUtils.isEmpty(userList.get(position))) {
      ViewHolder viewHolder = new ViewHolder(itemView, null);
      // The plain tag is "myview" plus the position, which later code turns back into the position
      // with substring(6); for example "myview3" gives 3.
      itemView.setTag("myview" + position);
      // The holder is stored under the view's id as key so getItemPosition, destroyItem and the
      // click listener can fetch it from the page view alone.
      itemView.setTag(itemView.getId(), viewHolder);
      updateData(null, null, viewHolder);
      container.addView(itemView);
    } else {
      userID = userList.get(position);
      actionID = consumerClient.getLastActionID(userID);
      ViewHolder viewHolder = new ViewHolder(itemView, userID);
      // Dropping the user here makes updateUserInfo request the profile image again for this new
      // view, since the image set on an earlier view of this user does not carry over.
      previousUserIDs.remove(userID);
      itemView.setTag("myview" + position);
      itemView.setTag(itemView.getId(), viewHolder);
      updateData(userID, actionID, viewHolder);
      container.addView(itemView);
    }
    return itemView;
  }

  /**
   * Clears both pending share flags, so the next getItemPosition refreshes pages again and the
   * share buttons accept taps again.
   */
  public void resetView() {
    isStartSharing = false;
    isStopSharing = false;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // Activate the page.
    super.setPrimaryItem(container, position, object);
    // Only a change of primary page triggers a new layout pass; the container must be a
    // WrappingViewPager, otherwise the cast fails.
    if (position != mCurrentPosition) {
      View currentPage = (View) object;
      WrappingViewPager viewPager = (WrappingViewPager) container;
      if (currentPage != null) {
        mCurrentPosition = position;
        viewPager.requestLayout();
      }
    }
  }

  /**
   * The pager calls this for each current page when the data set changes; returning POSITION_NONE
   * makes it destroy the page and call instantiateItem again, while the super value keeps the page
   * after it has been refreshed in place.
   */
  @Override public int getItemPosition(Object object) {
    String actionID;
    View view = (View) object;
    // Only when the signed-in user has a page: a pending start clears once that user's last action
    // is not completed, a pending stop once it is, and the listener hears of each clearing.
    if (userList.contains(DraneTec.getUserId())) {
      actionID = consumerClient.getLastActionID(DraneTec.getUserId());
      if (isStartSharing) {
        if (!consumerClient.isActionCompleted(actionID)) {
          isStartSharing = false;
          if (onShareLiveLocationListener != null) {
            onShareLiveLocationListener.onViewUpdated();
          }
        }
      } else if (isStopSharing) {
        if (consumerClient.isActionCompleted(actionID)) {
          isStopSharing = false;
          if (onShareLiveLocationListener != null) {
            onShareLiveLocationListener.onViewUpdated();
          }
        }
      }
    }
    if (view != null) {
      if (view.getTag() != null) {
        // While a share request is pending, pages are neither refreshed nor rebuilt, so the
        // loading spinner set by the tap stays in view.
        if (!isStartSharing && !isStopSharing) {
          int tag = Integer.valueOf(view.getTag().toString().substring(6));
          ViewHolder viewHolder = (ViewHolder) view.getTag(view.getId());
          // A slot that has become empty turns the page into a placeholder: returning
          // POSITION_NONE has the pager rebuild it with the placeholder holder.
          if (tag < userList.size()) {
            if (HTTextUtils.isEmpty(userList.get(tag))) {
              updateData(null, null, viewHolder);
              return POSITION_NONE;
            }
          }
          // A holder built for a placeholder never looked up the action detail views, so a null
          // progress bar means this page must be rebuilt now that its slot holds a user.
          if (viewHolder.circularProgressBar == null) {
            return POSITION_NONE;
          }
          // Otherwise the page refreshes in place with whatever user now sits at its tag position;
          // a tag past the end of the list is left unchanged.
          if (tag >= 0 && userList.size() > tag) {
            String userID = userList.get(tag);
            actionID = consumerClient.getLastActionID(userID);
            updateData(userID, actionID, viewHolder);
          }
        }
      }
    }
    return super.getItemPosition(object);
  }

  /**
   * Removing the page's pending tick keeps the elapsed time from updating a view that has left the
   * pager.
   */
  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
    ViewHolder viewHolder = (ViewHolder) ((View) object).getTag(((View) object).getId());
    if (viewHolder != null && viewHolder.elapsedTimeRunnable != null) {
      elapsedTimeHandler.removeCallbacks(viewHolder.elapsedTimeRunnable);
    }
  }

  /**
   * Stops every page's elapsed time ticks, when the map screen's view is destroyed.
   */
  public void stopElapsedTimeTimers() {
    elapsedTimeHandler.removeCallbacksAndMessages(null);
  }

  /**
   * With tracked actions present it collapses only a visible layout; with none it calls collapse
   * regardless, and collapse itself ignores a layout that is already gone.
   */
  public void hideLiveViewLayout(String userID, LinearLayout expandedLayout, ImageView arrow) {
    if (expandedLayout != null) {
      if (consumerClient.getActionIDs() != null && consumerClient.getActionIDs().size() > 0) {
        if (expandedLayout.getVisibility() == View.VISIBLE) {
          collapse(expandedLayout, userID, arrow);
        }
      } else {
        collapse(expandedLayout, userID, arrow);
      }
    }
  }

  /**
   * Expanding needs the map adapter and at least one tracked action; otherwise the request falls
   * through to hiding the layout.
   */
  private void showLiveViewLayout(String userID, LinearLayout expandedLayout, ImageView arrow) {
    if (mapAdapter != null && consumerClient != null
        && consumerClient.getActionIDs() != null && consumerClient.getActionIDs().size() > 0) {
      arrow.setVisibility(View.VISIBLE);
      expand(expandedLayout, userID, arrow);
    } else {
      hideLiveViewLayout(userID, expandedLayout, arrow);
    }
  }

  /**
   * The target height is built from fixed dp blocks matching the sections updateData shows.
   * Completed action: 130 dp for the summary, plus either 55 dp on the signed-in user's own page
   * in live sharing mode when the completed place is away from the expected one, or 80 dp for user
   * info. Running action: 120 dp in live sharing mode, else 151 dp if user info is shown, else 0.
   * For example, a completed action with summary in that away case gives 130 + 55 = 185 dp.
   */
  public void expand(final View v, String userID, ImageView arrow) {
    // Does nothing when the layout is already visible, so repeated calls can't restart the
    // animation.
    if (v.getVisibility() != View.VISIBLE) {
      v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      String actionID = consumerClient.getLastActionID(userID);
      final int targetHeight;
      if (consumerClient.isActionCompleted(actionID)) {
        int height = 0;
        if (mapAdapter.showActionSummaryForActionID(draneTecMapFragment, actionID)) {
          height += dpToPixel(130);
        }
        if (mapAdapter.enableLiveLocationSharingView()) {
          if (userID.equalsIgnoreCase(DraneTec.getUserId()) &&
              consumerClient.isExpectedPlaceAndCompletedPlaceAway(actionID)) {
            height += dpToPixel(55);
          }
        } else if (mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
          height += dpToPixel(80);
        }
        targetHeight = height;
      } else {
        if (mapAdapter.enableLiveLocationSharingView()) {
          targetHeight = dpToPixel(120);
        } else {
          int height = 0;
          if (mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
            height += dpToPixel(151);
          }
          targetHeight = height;
        }
      }

      // Starting at 1 pixel before making the layout visible keeps it from appearing at full size
      // before the first frame.
      v.getLayoutParams().height = 1;
      v.setVisibility(View.VISIBLE);
      Animation a = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          // Frames grow the height linearly toward the target; the last frame switches to
          // WRAP_CONTENT, so the final size follows the content rather than the dp estimate.
          v.getLayoutParams().height =
              interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                  : (int) (targetHeight * interpolatedTime);
          v.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
          return true;
        }
      };
      a.setAnimationListener(animationListener);
      // The arrow cross-fades from right-pointing to down-pointing over the same duration as the
      // height change.
      Drawable[] arrowDrawable = new Drawable[] {
          ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_right_black_18dp),
          ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_18dp) };
      TransitionDrawable trans = new TransitionDrawable(arrowDrawable);
      arrow.setImageDrawable(trans);
      // Two milliseconds per dp of height: at density 2.0, 120 dp is 240 px, 240 / 2 = 120, times
      // 2 gives 240 ms. A target of 0 gives a zero-length animation.
      final int duration = ((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density)) * 2;
      a.setDuration(duration);
      trans.setCrossFadeEnabled(true);
      trans.startTransition(duration);
      v.startAnimation(a);
    }
  }

  /**
   * Shared by expand and collapse; after either animation ends it waits 2500 ms and then calls
   * updateMapPadding on the fragment.
   */
  private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // The new Handler binds to the looper of the thread running the listener, where the delayed
      // call then runs.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          draneTecMapFragment.updateMapPadding();
        }
      }, 2500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };

  /**
   * Uses the same dp blocks as expand to pick the starting height and shrinks it linearly to zero.
   * The last frame sets GONE instead of height 0, so the last computed height stays in the layout
   * params until the next expand resets it to 1.
   */
  public void collapse(final View v, String userID, ImageView arrow) {
    // A layout that is already gone is left alone, so callers may collapse without checking first.
    if (v.getVisibility() != View.GONE) {
      String actionID = consumerClient.getLastActionID(userID);
      int height = 0;
      if (consumerClient.isActionCompleted(actionID)) {
        if (mapAdapter.showActionSummaryForActionID(draneTecMapFragment, actionID)) {
          height += dpToPixel(130);
        }
        if (mapAdapter.enableLiveLocationSharingView()) {
          if (userID.equalsIgnoreCase(DraneTec.getUserId()) &&
              consumerClient.isExpectedPlaceAndCompletedPlaceAway(actionID)) {
            height += dpToPixel(55);
          }
        } else if (mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
          height += dpToPixel(80);
        }
      } else {
        if (mapAdapter.enableLiveLocationSharingView()) {
          height += dpToPixel(120);
        } else {
          if (mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
            height += dpToPixel(151);
          }
        }
      }
      final int initialHeight = height;
      Animation a = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          if (interpolatedTime == 1) {
            v.setVisibility(View.GONE);
          } else {
            v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
            v.requestLayout();
          }
        }

        @Override
        public boolean willChangeBounds() {
          return true;
        }
      };

      a.setAnimationListener(animationListener);
      // Reverse of expand: the arrow fades from down-pointing back to right-pointing over the
      // animation's duration.
      Drawable[] arrowDrawable = new Drawable[] {
          ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_18dp),
          ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_right_black_18dp) };
      TransitionDrawable trans = new TransitionDrawable(arrowDrawable);
      arrow.setImageDrawable(trans);
      final int duration = ((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density)) * 2;
      a.setDuration(duration);
      trans.setCrossFadeEnabled(true);
      trans.startTransition(duration);
      v.startAnimation(a);
    }
  }

  /**
   * Converts dp to pixels for the current display and truncates the result; at density 1.5, 55 dp
   * is 82.5 and becomes 82 px.
   */
  public int dpToPixel(int dp) {
    return (int) (TypedValue.applyDimension
        (TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
  }

  /**
   * A null user means a placeholder holder, whose only live view is the sharing button; user pages
   * need the map adapter, and without it the page keeps the layout's defaults.
   */
  private void updateData(String userID, String actionID, ViewHolder view) {
    if (userID == null) {
      if (view.locationSharingButton != null) {
        view.locationSharingButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (mapAdapter != null) {
        updateActionDetail(view, userID, actionID);
        updateExpandedLayout(view, actionID, userID);
        // When neither the summary nor user info would be shown there is nothing to expand, so the
        // card loses its click listener and its arrow.
        if (!mapAdapter.showActionSummaryForActionID(draneTecMapFragment, actionID) &&
            !mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
          view.detailView.setOnClickListener(null);
          view.arrow.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Fills the top row: progress, status text, time and distance. In live sharing mode the status
   * is rewritten: for the signed-in user "On the way" becomes "You are on the way"; for another
   * user named "jane doe" only the first word is used, giving "jane is on the way". A completed
   * action reads as arrived, or as stopped sharing when the completed place is away from the
   * expected one.
   */
  private void updateActionDetail(ViewHolder view, String userID, String actionID) {
    if (mapAdapter.showActionDetailForActionID(draneTecMapFragment, actionID)) {
      view.circularProgressBar.setProgress(consumerClient.getActionProgress(actionID));
      String actionStatus = consumerClient.getActionDisplayStatusText(actionID);
      if (mapAdapter.enableLiveLocationSharingView()) {
        String name = consumerClient.getUser(userID).getName();
        if (!HTTextUtils.isEmpty(name)) {
          // Keeps only the first space-separated word of the name, without changing its case.
          StringTokenizer stringTokenizer = new StringTokenizer(name, " ");
          name = stringTokenizer.nextToken();
        }
        if (userID.equalsIgnoreCase(DraneTec.getUserId())) {
          // Comparisons ignore case; any other status keeps the client's text unless the action is
          // completed.
          if (actionStatus.equalsIgnoreCase("on the way") ||
              actionStatus.equalsIgnoreCase("leaving now") ||
              actionStatus.equalsIgnoreCase("arriving")) {
            actionStatus = "You are " + actionStatus.toLowerCase();
          } else if (actionStatus.equalsIgnoreCase("arrived")) {
            actionStatus = "You've arrived";
          } else {
            if (consumerClient.isActionCompleted(actionID)) {
              if (consumerClient.isExpectedPlaceAndCompletedPlaceAway(actionID)) {
                actionStatus = "Location sharing stopped";
                view.locationSharingStatusIcon.setVisibility(View.VISIBLE);
                view.locationSharingStatusIcon.setImageResource(R.drawable.ic_location_sharing_stopped);
              } else {
                view.locationSharingStatusIcon.setVisibility(View.VISIBLE);
                view.locationSharingStatusIcon.setImageResource(R.drawable.ic_reached);
                actionStatus = "You've arrived";
              }
            }
          }
          // hide cancel loader if any
          view.loadingImage.setVisibility(View.GONE);
          // Clearing the animation also ends the fill-after rotation that a start or stop tap put
          // on the loading image.
          view.loadingImage.clearAnimation();
          // hide call layout
          view.userContactNumberRippleView.setVisibility(View.GONE);
          view.userContactNumberRippleView.setOnClickListener(null);
        } else {
          // For other users the call button depends on showCallButtonForActionID and on the user
          // having a phone number.
          updateUserCallButton(view, userID, actionID);
          // With no name the client's status text is shown unchanged.
          if (!HTTextUtils.isEmpty(name)) {
            if (actionStatus.equalsIgnoreCase("on the way") ||
                actionStatus.equalsIgnoreCase("leaving now") ||
                actionStatus.equalsIgnoreCase("arriving")) {
              actionStatus = name + " is " + actionStatus.toLowerCase();
            } else if (actionStatus.equalsIgnoreCase("arrived")) {
              actionStatus = name + " has arrived";
            } else {
              if (consumerClient.isActionCompleted(actionID)) {
                if (consumerClient.isExpectedPlaceAndCompletedPlaceAway(actionID)) {
                  actionStatus = name + " stopped location sharing";
                } else {
                  actionStatus = name + " has arrived";
                }
              }
            }
          }
          // hide stop sharing icon
          view.locationSharingStatusIcon.setVisibility(View.GONE);
        }
      } else {
        updateUserCallButton(view, userID, actionID);
      }
      view.actionStatusTextView.setText(actionStatus);
      // Completed actions show the total duration and the distance wrapped in parentheses; running
      // actions show "ETA " plus the remaining time and the remaining distance followed by "
      // left". An empty string leaves the previous text in place.
      if (consumerClient.isActionCompleted(actionID)) {
        String timeTaken = consumerClient.getActionDurationString(context, actionID);
        if (!HTTextUtils.isEmpty(timeTaken)) {
          view.timeTextView.setText(timeTaken);
        }
        String distanceTravelled = consumerClient.getActionDistanceString(context, actionID);
        if (!HTTextUtils.isEmpty(distanceTravelled)) {
          view.distanceTextView.setText("( " + distanceTravelled + " )");
        }
      } else {
        String remainingTime = consumerClient.getFormattedETA(context, actionID);
        if (!HTTextUtils.isEmpty(remainingTime)) {
          view.timeTextView.setText("ETA " + remainingTime);
        }
        String remainingDistance = consumerClient.getActionRemainingDistance(context, actionID);
        if (!HTTextUtils.isEmpty(remainingDistance)) {
          view.distanceTextView.setText("( " + remainingDistance + " left )");
        }
      }

      view.actionDetailLayout.setVisibility(View.VISIBLE);
    } else {
      view.actionDetailLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the button only when the map adapter allows it and the user has a phone. The listener
   * reads the phone again at tap time, so a phone that is empty by then opens no dialer but the
   * tap is still reported to the callback.
   */
  private void updateUserCallButton(ViewHolder view, String userID, String actionID) {
    if (mapAdapter.showCallButtonForActionID(draneTecMapFragment, actionID)) {
      final User user = consumerClient.getUser(userID);
      if (!HTTextUtils.isEmpty(user.getPhone())) {
        view.userContactNumberRippleView.setOnRippleCompleteListener(
            new RippleView.OnRippleCompleteListener() {
              @Override
              public void onComplete(RippleView rippleView) {
                if (!HTTextUtils.isEmpty(user.getPhone())) {
                  // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it
                  // does not place the call.
                  Intent intent = new Intent(Intent.ACTION_DIAL);
                  Uri uri = Uri.parse("tel:" + user.getPhone());
                  intent.setData(uri);
                  try {
                    context.startActivity(intent);
                  } catch (ActivityNotFoundException activityException) {
                    // The retry builds the same dial request through the two-argument constructor;
                    // if no app handles that either, a toast asks for a phone application.
                    try {
                      Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                      context.startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException2) {
                      Toast.makeText(context, "Please install a phone application", Toast.LENGTH_SHORT).show();
                    }
                  }
                }
                // Reported after every tap, whether or not a dialer opened, with null as the
                // second argument.
                if (mapFragmentCallback != null) {
                  mapFragmentCallback.onCallButtonClicked(
                      draneTecMapFragment, null);
                }
              }
            });
        view.userContactNumberRippleView.setVisibility(View.VISIBLE);
      } else {
        view.userContactNumberRippleView.setVisibility(View.GONE);
      }
    } else {
      view.userContactNumberRippleView.setVisibility(View.GONE);
    }
  }

  /**
   * Order matters: updateBottomLayout runs last and, in live sharing mode, hides user info and the
   * separate last updated text that updateLiveLayout may have just shown.
   */
  private void updateExpandedLayout(ViewHolder viewHolder, String actionID, String userID) {
    Action action = consumerClient.getAction(actionID);
    updateLiveLayout(viewHolder, actionID, userID);
    updateActionSummaryDetail(viewHolder, action);
    updateBottomLayout(viewHolder, userID, actionID);
  }

  /**
   * With user info allowed, a running action fills speed, elapsed time, distance and battery and
   * restarts the tick, while a completed one stops the tick and hides the extra info. Without it,
   * all user info views are hidden.
   */
  private void updateLiveLayout(ViewHolder view, String actionID, String userID) {
    if (mapAdapter.showUserInfoForActionID(draneTecMapFragment, actionID)) {
      if (!consumerClient.isActionCompleted(actionID)) {
        // updating speed text
        if (consumerClient.getUser(userID) != null &&
            consumerClient.getUser(userID).getLastLocation() != null) {
          // Speed is written only when the user and a last location are known; otherwise the old
          // text stays.
          Float actionSpeed = consumerClient.getUser(userID).getDisplay().getSpeed();
          String distanceUnit = consumerClient.getAction(actionID).getDistanceUnit();
          // Multiplies by 2.24 for "mi" units and by 3.6 otherwise, then rounds: a speed of 10
          // shows "22 mph" or "36 kmph". A null or negative speed shows 0 in the same unit.
          if (actionSpeed != null && actionSpeed >= 0) {
            if (!HTTextUtils.isEmpty(distanceUnit) && distanceUnit.equalsIgnoreCase("mi")) {
              view.speedTextView.setText(
                  String.valueOf(Math.round(actionSpeed * 2.24)) + " mph");
            } else {
              view.speedTextView.setText(String.valueOf(Math.round(actionSpeed * 3.6)) + " kmph");
            }
          } else {
            if (!HTTextUtils.isEmpty(distanceUnit) && distanceUnit.equalsIgnoreCase("mi")) {
              view.speedTextView.setText("0 mph");
            } else {
              view.speedTextView.setText("0 kmph");
            }
          }
        }
        // elapsed time
        if (view.elapsedTimeRunnable != null) {
          // Removing the old runnable first keeps one tick loop per page; each refresh would
          // otherwise add another loop to the shared handler.
          elapsedTimeHandler.removeCallbacks(view.elapsedTimeRunnable);
        }
        startElapsedTimeTimer(view, actionID);
        // distance travelled
        String distanceInString = consumerClient.getActionDistanceString(context, actionID);
        if (!HTTextUtils.isEmpty(distanceInString)) {
          view.distanceTravelledTextView.setText(distanceInString);
        } else {
          // With no distance string, the text is 0 followed by the action display's distance unit.
          view.distanceTravelledTextView.setText("0 " +
              consumerClient.getAction(actionID).getActionDisplay().getDistanceUnit());
        }
        // A null battery level shows "0%".
        Integer batteryLevel = consumerClient.getUser(userID).getDisplay().getBattery();
        if (batteryLevel != null) {
          view.batteryTextView.setText(batteryLevel + "%");
        } else {
          view.batteryTextView.setText("0%");
        }
        view.userExtraInfoLayout.setVisibility(View.VISIBLE);
      } else {
        if (view.elapsedTimeRunnable != null) {
          elapsedTimeHandler.removeCallbacks(view.elapsedTimeRunnable);
        }
        view.userExtraInfoLayout.setVisibility(View.GONE);
      }
      updateUserInfo(view, actionID, userID);
    } else {
      view.userInfoLayout.setVisibility(View.GONE);
      view.userExtraInfoLayout.setVisibility(View.GONE);
      view.userLastUpdatedTimeSeparate.setVisibility(View.GONE);
    }
  }

  /**
   * Ticks once a second on the shared handler, the first tick one second after this call, counting
   * from the action's current duration. A running action adds 1000 ms per tick; a completed one
   * re-reads the stored duration, shows it and stops posting. An empty action ID starts nothing.
   */
  private void startElapsedTimeTimer(final ViewHolder view, final String actionID) {
    if (!HTTextUtils.isEmpty(actionID)) {
      final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
      // Formatting the duration as a UTC time turns milliseconds into an elapsed clock: 3,725,000
      // ms shows as 01:02:05.
      df.setTimeZone(TimeZone.getTimeZone("UTC"));
      // A one-element array lets the anonymous runnable update the count, since locals it captures
      // must be final.
      final long milliSeconds[] = { consumerClient.getAction(actionID).getCurrentDurationInMilliSeconds() };
      view.elapsedTimeRunnable = new Runnable() {
        @Override public void run() {
          if (consumerClient.isActionCompleted(actionID)) {
            milliSeconds[0] = consumerClient.getAction(actionID).getCurrentDurationInMilliSeconds();
          } else {
            // milliSeconds is incremented by a second every second
            milliSeconds[0] += 1000L;
          }
          String elapsedTime = df.format(new Date(milliSeconds[0]));
          if (!HTTextUtils.isEmpty(elapsedTime)) {
            view.elapsedTimeTextView.setText(elapsedTime);
          } else {
            view.elapsedTimeTextView.setText("00:00:00");
          }
          // keep ticking every second until the action is completed
          if (consumerClient.isActionCompleted(actionID)) {
            elapsedTimeHandler.removeCallbacks(this);
          } else {
            elapsedTimeHandler.postDelayed(this, 1000L);
          }
        }
      };
      elapsedTimeHandler.postDelayed(view.elapsedTimeRunnable, 1000);
    }
  }

  /**
   * Name, photo and last updated text are set only when the user has a name; otherwise the page
   * keeps its previous values.
   */
  private void updateUserInfo(ViewHolder view, String actionID, String userID) {
    User user = consumerClient.getUser(userID);
    if (!HTTextUtils.isEmpty(user.getName())) {
      view.userName.setText(toCamelCase(user.getName()));
      // The profile photo is downloaded only the first time a user's page view is filled. Later
      // refreshes of the same view keep the image already set.
      if (!previousUserIDs.contains(userID)) {
        previousUserIDs.add(userID);
        view.userProfileImage.setImageResource(R.drawable.ht_profile_image);
        // Without a photo the default profile image set just above stays.
        if (user.getPhoto() != null)
          new HTDownloadImageTask(view.userProfileImage, context).execute(user.getPhoto());
      }
      // updating last updated time
      if (user.getLastHeartbeatAt() != null && !consumerClient.isActionCompleted(actionID)) {
        // Age of the last heartbeat in whole seconds, shown while the action runs: 150 s gives
        // minutes 2 and "Last updated 2 minutes ago"; 45 s gives minutes 0 and "Last updated 45
        // seconds ago".
        long diff = (new Date().getTime() - user.getLastHeartbeatAt().getTime()) / 1000;
        int minutes = (int) (diff / 60);
        // Live sharing mode hides the user info block and uses the separate text, and only for
        // users in the page list; otherwise the text sits inside the user info block.
        if (mapAdapter.enableLiveLocationSharingView()) {
          if (userList.contains(userID)) {
            view.userInfoLayout.setVisibility(View.GONE);
            view.userLastUpdatedTimeSeparate.setVisibility(View.VISIBLE);
            if (minutes > 0) {
              view.userLastUpdatedTimeSeparate.setText(
                  "Last updated " + minutes + " minutes ago");
            } else {
              view.userLastUpdatedTimeSeparate.setText("Last updated " + diff + " seconds ago");
            }
          }
        } else {
          view.userInfoLayout.setVisibility(View.VISIBLE);
          if (minutes > 0) {
            view.userLastUpdatedTime.setText("Last updated " + minutes + " minutes ago");
          } else {
            view.userLastUpdatedTime.setText("Last updated " + diff + " seconds ago");
          }
        }
      } else {
        // Completed actions, or users with no heartbeat, hide both last updated texts.
        view.userLastUpdatedTimeSeparate.setVisibility(View.GONE);
        view.userLastUpdatedTime.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shown only for completed actions the map adapter allows; each address row is filled only when
   * its address is non-empty, otherwise it keeps its previous text and listener.
   */
  private void updateActionSummaryDetail(final ViewHolder view, Action action) {
    if (consumerClient.isActionCompleted(action.getId()) &&
        mapAdapter.showActionSummaryForActionID(draneTecMapFragment, action.getId())) {
      if (!HTTextUtils.isEmpty(ActionUtils.getCompletedPlaceAddress(action))) {
        view.actionEndAddressTextView.setText(ActionUtils.getCompletedPlaceAddress(action));
        view.actionEndTimeTextView.setText(action.getActionEndTimeDisplayString());
        view.actionEndAddressTextView.setOnClickListener(new View.OnClickListener() {
          // A tag of "close" opens the address to 5 lines with a down arrow and tag "open"; any
          // other tag, including none, closes it to one line with a right arrow and tag "close".
          @Override public void onClick(View view1) {
            if (view.actionEndAddressTextView.getTag() != null &&
                view.actionEndAddressTextView.getTag().equals("close")) {
              view.actionEndAddressTextView.setMaxLines(5);
              view.actionEndAddressTextView.setTag("open");
              view.actionEndAddressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                  R.drawable.ic_keyboard_arrow_down_black_18dp, 0);
            } else {
              view.actionEndAddressTextView.setMaxLines(1);
              view.actionEndAddressTextView.setTag("close");
              view.actionEndAddressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                  R.drawable.ic_keyboard_arrow_right_black_18dp, 0);
            }
          }
        });
      }
      if (!HTTextUtils.isEmpty(ActionUtils.getStartedPlaceAddress(action))) {
        view.actionStartAddressTextView.setText(ActionUtils.getStartedPlaceAddress(action));
        view.actionStartTimeTextView.setText(action.getActionStartTimeDisplayString());
        view.actionStartAddressTextView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view1) {
            if (view.actionStartAddressTextView.getTag() != null &&
                view.actionStartAddressTextView.getTag().equals("close")) {
              view.actionStartAddressTextView.setMaxLines(5);
              view.actionStartAddressTextView.setTag("open");
              view.actionStartAddressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                  R.drawable.ic_keyboard_arrow_down_black_18dp, 0);
            } else {
              view.actionStartAddressTextView.setMaxLines(1);
              view.actionStartAddressTextView.setTag("close");
              view.actionStartAddressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                  R.drawable.ic_keyboard_arrow_right_black_18dp, 0);
            }
          }
        });
      }
      view.actionSummaryLayout.setVisibility(View.VISIBLE);
    } else {
      view.actionSummaryLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Only in live sharing mode: every page hides the bottom bar, the start button and user info,
   * and only the signed-in user's own page may show the bottom bar or start button again.
   */
  private void updateBottomLayout(final ViewHolder viewHolder, final String userID, final String actionID) {
    if (mapAdapter.enableLiveLocationSharingView()) {
      viewHolder.bottomLayout.setVisibility(View.GONE);
      viewHolder.startSharing.setVisibility(View.GONE);
      viewHolder.userInfoLayout.setVisibility(View.GONE);
      if (userList.contains(DraneTec.getUserId()) && userID.equals(DraneTec.getUserId())) {
        viewHolder.userLastUpdatedTimeSeparate.setVisibility(View.GONE);
        if (consumerClient.isActionCompleted(actionID)) {
          // When the signed-in user is the client's only tracked user, the start button stays
          // hidden.
          if (consumerClient.getUserIDs().contains(DraneTec.getUserId()) &&
              consumerClient.getUserIDs().size() == 1) {
            viewHolder.startSharing.setVisibility(View.GONE);
          } else {
            // Start sharing is offered only when the completed place is away from the expected
            // one.
            if (consumerClient.isExpectedPlaceAndCompletedPlaceAway(actionID)) {
              viewHolder.startSharing.setVisibility(View.VISIBLE);
              viewHolder.startSharing.setOnRippleCompleteListener(
                  new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                      // The flag blocks repeated taps until getItemPosition or resetView clears
                      // it; the spinner replaces the status icon only when a callback is set.
                      if (!isStartSharing) {
                        isStartSharing = true;
                        if (mapFragmentCallback != null) {
                          Action action = consumerClient.getAction(actionID);
                          mapFragmentCallback.onLiveLocationShareButtonClicked(action);
                          viewHolder.locationSharingStatusIcon.setVisibility(View.GONE);
                          viewHolder.loadingImage.setVisibility(View.VISIBLE);
                          Animation rotationAnim =
                              AnimationUtils.loadAnimation(context, R.anim.rotate);
                          rotationAnim.setFillAfter(true);
                          viewHolder.loadingImage.startAnimation(rotationAnim);
                        }
                      }
                    }
                  });
            }
          }
        } else {
          // User is yet to complete the location sharing action
          viewHolder.bottomLayout.setVisibility(View.VISIBLE);
          // Running action: the bottom bar shows stop sharing and share link; stop follows the
          // same flag and spinner steps as start, using isStopSharing.
          viewHolder.stopSharing.setOnRippleCompleteListener(
              new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                  if (!isStopSharing) {
                    isStopSharing = true;
                    if (mapFragmentCallback != null) {
                      Action action = consumerClient.getAction(actionID);
                      mapFragmentCallback.onLiveLocationStopButtonClicked(action);
                      viewHolder.locationSharingStatusIcon.setVisibility(View.GONE);
                      viewHolder.loadingImage.setVisibility(View.VISIBLE);
                      Animation rotationAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
                      rotationAnim.setFillAfter(true);
                      viewHolder.loadingImage.startAnimation(rotationAnim);
                    }
                  }
                }
              });
          // Share link has no pending flag; each tap reports the current action to the callback.
          viewHolder.shareLink.setOnRippleCompleteListener(
              new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                  if (mapFragmentCallback != null) {
                    Action action = consumerClient.getAction(actionID);
                    mapFragmentCallback.onShareLinkButtonClicked(action);
                  }
                }
              });
        }
      }
    }
  }

  /**
   * Holds one page's views. A placeholder holder, built with a null user, looks up only the detail
   * view and the share button views; a user holder looks up every section but never the share
   * button, so fields of the other kind stay null.
   */
  public class ViewHolder {
    public LinearLayout detailView;
    public CardView locationSharingButton;
    public RippleView shareButton;
    public RippleView stopSharing;
    public RippleView startSharing;
    public RippleView shareLink;
    public ImageView loadingCreateAction;
    private TextView shareButtonTextView;
    public JumpingBeans jumpingBeans;
    // Live location view
    public RelativeLayout bottomLayout;
    public LinearLayout elapsedTimeLayout;
    public LinearLayout distanceTravelledLayout;
    public LinearLayout batteryLayout;
    public LinearLayout speedLayout;
    public TextView elapsedTimeTextView;
    public TextView distanceTravelledTextView;
    public TextView batteryTextView;
    public TextView speedTextView;
    public HTCircleImageView userProfileImage;
    public TextView userName;
    public TextView userLastUpdatedTime;
    public TextView userLastUpdatedTimeSeparate;
    public ImageView userContactNumber;
    public RippleView userContactNumberRippleView;

    // action summary view
    public RelativeLayout actionSummaryLayout;
    public TextView actionStartTimeTextView;
    public TextView actionStartAddressTextView;
    public TextView actionEndTimeTextView;
    public TextView actionEndAddressTextView;

    // action detail layout
    public RelativeLayout actionDetailLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout userExtraInfoLayout;
    public RelativeLayout userInfoLayout;
    public CircularSeekBar circularProgressBar;
    public TextView timeTextView;
    public TextView distanceTextView;
    public TextView actionStatusTextView;
    public ImageView arrow;
    public LinearLayout expandedLayout;
    public ImageView locationSharingStatusIcon;
    public ImageView loadingImage;
    // This page's elapsed time ticks
    public Runnable elapsedTimeRunnable;


    public ViewHolder(View rowView, String userID) {
      this.initViews(rowView, userID);
    }

    public void initViews(final View view, final String userID) {
      detailView = view.findViewById(R.id.detail_view);
      // Placeholder holder: only the share button and its progress views are wired.
      if (userID == null) {
        locationSharingButton = view.findViewById(R.id.location_sharing_button);
        loadingCreateAction = view.findViewById(R.id.loading_create_action);
        loadingCreateAction.clearAnimation();
        shareButton = view.findViewById(R.id.share_button);
        // A tap while no start is pending passes the first tracked action, or null when there is
        // none, to both the listener and the callback, and swaps the label for the sharing text
        // with animated dots. The label view is looked up just below; the listener reads it only
        // when tapped.
        shareButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
          @Override
          public void onComplete(RippleView rippleView) {
            if (!isStartSharing) {
              Action action = null;
              if (consumerClient.getActionIDs() != null && consumerClient.getActionIDs().size() > 0) {
                action = consumerClient.getAction(consumerClient.getActionIDs().get(0));
              }
              if (onShareLiveLocationListener != null) {
                onShareLiveLocationListener.onShareLiveLocationClick(action);
              }
              // Set here so getItemPosition holds pages still until the signed-in user's action is
              // running.
              isStartSharing = true;
              shareButtonTextView.setText(R.string.sharing_live_location);
              jumpingBeans =
                  JumpingBeans.with(shareButtonTextView).appendJumpingDots().setIsWave(true).setLoopDuration(1000).build();
              if (mapFragmentCallback != null) {
                mapFragmentCallback.onLiveLocationShareButtonClicked(action);
              }
            }
          }
        });
        shareButtonTextView = view.findViewById(R.id.share_button_textView);
      } else {
        expandedLayout = view.findViewById(R.id.expanded_layout);
        // Toggles from the stored state for the page's position rather than from the layout's
        // visibility, and stores the new state.
        detailView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // isExpanded is indexed by the page position, which the page tag carries.
            int tag = Integer.valueOf(view.getTag().toString().substring(6));
            // isExpanded already holds this position, because instantiateItem added it before the
            // holder was built.
            if (isExpanded.get(tag)) {
              hideLiveViewLayout(userID, expandedLayout, arrow);
              isExpanded.set(tag, false);
            } else {
              showLiveViewLayout(userID, expandedLayout, arrow);
              isExpanded.set(tag, true);
            }
          }
        });
        startSharing = view.findViewById(R.id.start_sharing);
        shareLink = view.findViewById(R.id.share_link);
        initActionDetailLayout(view);
        initLiveViewLayout(view);
        initActionSummaryLayout(view);
      }
    }

    /**
     * Views of the top row that updateActionDetail fills.
     */
    public void initActionDetailLayout(View view) {
      actionDetailLayout = view.findViewById(R.id.action_detail_layout);
      progressLayout = view.findViewById(R.id.progress_layout);
      circularProgressBar = view.findViewById(R.id.circle_progress_bar);
      userContactNumber = view.findViewById(R.id.user_contact_number);
      userContactNumberRippleView =
          view.findViewById(R.id.user_contact_number_ripple_view);
      locationSharingStatusIcon = view.findViewById(R.id.location_sharing_status_icon);
      loadingImage = view.findViewById(R.id.loading_image);
      actionStatusTextView = view.findViewById(R.id.action_status);
      timeTextView = view.findViewById(R.id.time);
      distanceTextView = view.findViewById(R.id.distance);
      arrow = view.findViewById(R.id.arrow);
    }

    public void initLiveViewLayout(View view) {
      initUserExtraInfoLayout(view);
      initUserInfoLayout(view);
      initBottomLayout(view);
    }

    /**
     * Views of the live info row that updateLiveLayout and the elapsed time tick fill.
     */
    public void initUserExtraInfoLayout(View view) {
      userExtraInfoLayout = view.findViewById(R.id.user_extra_info_layout);
      elapsedTimeLayout = view.findViewById(R.id.elapsed_time_layout);
      distanceTravelledLayout = view.findViewById(R.id.distance_travelled_layout);
      speedLayout = view.findViewById(R.id.speed_layout);
      batteryLayout = view.findViewById(R.id.battery_layout);
      elapsedTimeTextView = view.findViewById(R.id.elapsed_time);
      distanceTravelledTextView = view.findViewById(R.id.distance_travelled);
      speedTextView = view.findViewById(R.id.speed);
      batteryTextView = view.findViewById(R.id.battery);
    }

    public void initUserInfoLayout(View view) {
      userInfoLayout = view.findViewById(R.id.user_info_layout);
      userProfileImage = view.findViewById(R.id.user_profile_image);
      userName = view.findViewById(R.id.user_name);
      userLastUpdatedTime = view.findViewById(R.id.last_updated_time);
      userLastUpdatedTimeSeparate = view.findViewById(R.id.last_updated_time_separate);
    }

    /**
     * Views of the completed action summary that updateActionSummaryDetail fills.
     */
    public void initActionSummaryLayout(View view) {
      actionSummaryLayout = view.findViewById(R.id.action_summary_layout);
      actionStartAddressTextView = view.findViewById(R.id.action_start_address);
      actionStartTimeTextView = view.findViewById(R.id.action_start_time);
      actionEndAddressTextView = view.findViewById(R.id.action_end_address);
      actionEndTimeTextView = view.findViewById(R.id.action_end_time);
    }

    private void initBottomLayout(View view) {
      bottomLayout = view.findViewById(R.id.bottom_layout);
      shareLink = view.findViewById(R.id.share_link);
      stopSharing = view.findViewById(R.id.stop_sharing);
      startSharing = view.findViewById(R.id.start_sharing);
      userLastUpdatedTimeSeparate = view.findViewById(R.id.last_updated_time_separate);
    }
  }

  /**
   * Empty input comes back as it is; otherwise the text is split on single spaces, empty pieces
   * are dropped and each word is proper-cased and followed by one space, so "jOHN  smith" becomes
   * "John Smith " with a trailing space.
   */
  public static String toCamelCase(String inputString) {
    String result = "";
    if (inputString.length() != 0) {
      String[] temp = inputString.split(" ");
      for (String s : temp) {
        if (!HTTextUtils.isEmpty(s))
          result += toProperCase(s) + " ";
      }
      inputString = result;
    }
    return inputString;
  }

  /**
   * Needs a non-empty string, since substring(0, 1) fails on one; toCamelCase passes only
   * non-empty words. For example "mARY" becomes "Mary".
   */
  public static String toProperCase(String s) {
    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
  }
}
