/*
 * Hosts a swipeable gallery of image, video and other pages for one React Native view, and relays
 * user actions back to JS. GalleryView calls inject to hand over the shared PropsModel and an
 * event emitter; LiveData observers then refill the pager, jump to the requested index, set
 * auto-scroll and track fullscreen. Page selection, data and fullscreen changes all feed one
 * ViewData value, whose observer draws the page indicators and the caption. Entering fullscreen
 * launches GalleryActivity for a result and waits for it through a React activity event listener.
 */
package com.renladex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.renladex.R;
import com.renladex.components.ExViewPager;
import com.renladex.model.GallerySource;
import com.renladex.model.PropsModel;
import com.renladex.player.PlayerProvider;
import com.galviza.utils.BiConsumer;
import com.renladex.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * fullscreen 相关属性改变时，通知全屏的代码写这里
 */
public class GalleryFragment extends Fragment implements GalleryViewContext {

  private static final String TAG = "GalleryFragment";

  /**
   * Ties the GalleryActivity result to this fragment's listener; results with other request codes
   * are ignored.
   */
  private static final int REQUEST_CODE_GALLERY_ACTIVITY = 0x6F3F;

  /**
   * --------- 状态 ---------------------
   */
  private final MutableLiveData<ViewData> viewDataLiveData = new MutableLiveData<>(new ViewData());
  /**
   * Non-null only while a fullscreen activity launched from here is waiting for its result;
   * because it is registered with the React context, it must be removed on result or on destroy.
   */
  private BaseActivityEventListener activityEventListener;
  /**
   * /状态
   * --------- 状态 ---------------------
   */


  /**
   * --------- 视图 ---------------------
   */
  private ExViewPager vp;
  private TextView indicatorTV;
  private TextView indicatorFullscreenTV;
  private TextView msgTV;
  /**
   * /视图
   * --------- 视图 ---------------------
   */
  /**
   * 是否是自己创建的 player
   */
  private boolean ownPlayer;
  /**
   * Video pages get this id, so every video in the gallery shares one player from PlayerProvider.
   */
  private int playerId;
  private PropsModel propsModel;
  private BiConsumer<String, ReadableMap> rnEventEmitter;
  /**
   * The adapter reads this list directly, so it is replaced only together with a dataVersion
   * increment and a data-set notification.
   */
  private List<GallerySource> sourceList = Collections.emptyList();
  /**
   * Counts data deliveries. Page ids carry it, so pages made for an older list are not reused.
   */
  private long dataVersion;

  public static GalleryFragment newInstance() {
    return new GalleryFragment();
  }

  /**
   * 创建控件的时候使用，传入 PlayerId
   * @param playerId "为0时创建新的 playerId" | "传入其他Fragment的playerId,复用对方播放器"
   */
  public static GalleryFragment newInstance(int playerId, boolean autoPlay) {
    Bundle args = new Bundle();
    args.putInt("playerId", playerId);
    args.putBoolean("initPlay", autoPlay);
    GalleryFragment fragment = new GalleryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      playerId = arguments.getInt("playerId", 0);
    }
    // When no id is passed in, this fragment creates the player id and owns it, and removes it
    // from PlayerProvider on destroy; a borrowed id is left to its owner.
    if (playerId == 0) {
      playerId = PlayerProvider.getInstance().createId();
      ownPlayer= true;
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    if (ownPlayer) {
      PlayerProvider.getInstance().remove(playerId);
    }
    // Drops a listener that is still waiting for a fullscreen result, so the React context does
    // not call back into a destroyed fragment.
    if (activityEventListener != null) {
      Utils.whenReactContext(requireContext(), (context) -> context.removeActivityEventListener(activityEventListener));
      activityEventListener = null;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_gallery, container, false);
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    vp = view.findViewById(R.id.view_pager);
    indicatorTV = view.findViewById(R.id.tv_indicator);
    indicatorFullscreenTV = view.findViewById(R.id.tv_indicator_fullscreen);
    msgTV = view.findViewById(R.id.tv_msg);

    vp.getViewPager().setAdapter(new FragmentStateAdapter(this) {
      @NonNull
      @Override
      public Fragment createFragment(int position) {
        // The page type picks the fragment class: "video" gets a page bound to the shared player,
        // "image" gets an image page, and any other type gets a fallback page.
        GallerySource source = sourceList.get(position);
        BaseFragment frag;
        if ("video".equals(source.type)) {
          frag = VideoFragment.newInstance(playerId);
        } else if ("image".equals(source.type)) {
          frag = new ImageFragment();
        } else {
          frag = new OtherFragment();
        }
        frag.inject(GalleryFragment.this, propsModel);
        frag.setSource(source);
        return frag;
      }

      @Override
      public int getItemCount() {
        return sourceList.size();
      }

      @Override
      public long getItemId(int position) {
        // The data version fills the high 32 bits and the position fills the low ones; for version
        // 2 and position 3, the id is 2 × 2^32 + 3 = 8589934595.
        return (dataVersion << 32) + position;
      }

      @Override
      public boolean containsItem(long itemId) {
        // Reverses getItemId: 8589934595 >> 32 gives version 2, and the (int) cast gives position
        // 3. Once new data raises the version, every old id fails this check, so the pager
        // discards the old page fragments instead of reusing them for the new list.
        return itemId >> 32 == dataVersion && (int) itemId < sourceList.size();
      }
    });
    vp.getViewPager().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        // ViewData is a single shared mutable object, and setting it back is what makes the
        // observer redraw.
        ViewData viewData = viewDataLiveData.getValue();
        viewData.curIdx = position;
        viewDataLiveData.setValue(viewData);

        if (rnEventEmitter != null) {
          WritableMap writableMap = Arguments.createMap();
          writableMap.putInt("toIndex", position);
          rnEventEmitter.accept("onPageChanged", writableMap);
        }
      }
    });

    viewDataLiveData.observe(getViewLifecycleOwner(), viewData -> {
      boolean fullscreen = viewData.fullscreen;
      int curIdx = viewData.curIdx;
      // Shows the one-based position over the total; for example, curIdx 0 of 5 items gives "1/5",
      // and an empty list gives "1/0".
      String indicatorStr = (curIdx + 1) + "/" + viewData.sourceList.size();
      indicatorTV.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
      indicatorTV.setText(indicatorStr);
      indicatorFullscreenTV.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
      indicatorFullscreenTV.setText(indicatorStr);

      String msg = "";
      // Guards against an index past the end, such as before any data arrives, leaving msg empty.
      if (curIdx < viewData.sourceList.size()) {
        msg = viewData.sourceList.get(curIdx).msg;
      }
      if (!TextUtils.isEmpty(msg) && fullscreen) {
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(msg);
      } else {
        msgTV.setVisibility(View.GONE);
      }


    });
  }


  public int getCurrentItem() {
    return vp.getViewPager().getCurrentItem();
  }

  @Override
  public void onItemClick() {
    boolean currentFullscreen = propsModel.fullscreen.getValue();


    // JS hears a press only when the gallery is already fullscreen or auto fullscreen is off;
    // otherwise the press just opens fullscreen. Either way the state is then toggled, and
    // entering fullscreen does nothing while autoFullScreen is false.
    if (currentFullscreen || !propsModel.autoFullScreen.getValue()) {
      if (rnEventEmitter != null) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("index", viewDataLiveData.getValue().curIdx);
        rnEventEmitter.accept("onItemPress", writableMap);
      }
    }

    requestFullscreen(!currentFullscreen);
  }

  @Override
  public void postEvent(String eventName, ReadableMap params) {
    if (rnEventEmitter != null) {
      if ("onSaveImage".equals(eventName)) {
        WritableMap writableMap = Arguments.createMap();
        if (params != null) {
          writableMap.merge(params);
        }
        // Adds the current index to save-image events, replacing any index the page supplied;
        // other events pass through unchanged.
        writableMap.putInt("index", viewDataLiveData.getValue().curIdx);
        params = writableMap;
      }
      rnEventEmitter.accept(eventName, params);
    }
  }

  @Override
  public void requestFullscreen(boolean fullscreen) {
    if (fullscreen) {// 进入全屏,获取当前正在播放的 idx
      if (!propsModel.autoFullScreen.getValue()) return;

      // A second request made before a result arrives reuses the listener that is already waiting.
      if (activityEventListener == null) {
        activityEventListener = new BaseActivityEventListener() {
          @Override
          public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult() called with: " + "activity = [" + activity + "], requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            if (requestCode == REQUEST_CODE_GALLERY_ACTIVITY) {
              // The listener removes itself when its own result arrives, so the next fullscreen
              // request registers a fresh one.
              Utils.whenReactContext(GalleryFragment.this.requireContext(), (context) -> context.removeActivityEventListener(this));
              activityEventListener = null;

              if (resultCode == Activity.RESULT_OK) {
                // retIndex defaults to -1, so a missing extra leaves the current page where it is.
                int retIndex = data.getIntExtra("retIndex", -1);
                Log.d(TAG, "onActivityResult: "+retIndex);
                if (retIndex > -1) {
                  vp.getViewPager().setCurrentItem(retIndex, false);
                }
              }
            }
          }
        };
        Utils.whenReactContext(requireContext(), (context) -> context.addActivityEventListener(activityEventListener));
      }
      Intent intent = new Intent(getContext(), GalleryActivity.class);
      intent.putExtra("playerId", playerId);
      PropsModel.Props props = propsModel.toProps();
      // The activity opens on the page shown now, not on the initialIndex prop.
      props.initialIndex = vp.getViewPager().getCurrentItem();
      intent.putExtra("props", props);
      // Launched through the React context, so the result comes back through the activity event
      // listener above.
      Utils.whenReactContext(requireContext(), (context) -> context.startActivityForResult(intent, REQUEST_CODE_GALLERY_ACTIVITY, null));
    } else {// 退出全屏,判断当前是否是全屏 Activity
      // Leaving fullscreen closes GalleryActivity when this fragment lives in it; in an inline
      // gallery nothing happens.
      FragmentActivity activity = getActivity();
      if (activity instanceof GalleryActivity) {
        activity.finish();
      }
    }
  }

  /**
   * GalleryView calls this right after the fragment's views exist, which the observers need
   * because they touch vp. The observers are bound to this fragment's lifecycle and first fire
   * with the current prop values.
   */
  public void inject(PropsModel propsModel, BiConsumer<String, ReadableMap> rnEventEmitter) {
    this.propsModel = propsModel;
    this.rnEventEmitter = rnEventEmitter;

    propsModel.data.observe(this, new Observer<List<GallerySource>>() {
      boolean first = true;

      @SuppressLint("NotifyDataSetChanged")
      @Override
      public void onChanged(List<GallerySource> gallerySources) {
        sourceList = gallerySources == null ? Collections.emptyList() : gallerySources;
        dataVersion++;
        vp.getViewPager().getAdapter().notifyDataSetChanged();
        // Only the first data delivery jumps to initialIndex; later lists leave the page choice to
        // the pager.
        if (first) {
          vp.getViewPager().setCurrentItem(propsModel.initialIndex.getValue(), false);
          first = false;
        }
        ViewData viewData = viewDataLiveData.getValue();
        viewData.sourceList = sourceList;

        viewDataLiveData.setValue(viewData);
      }
    });

    // Every later change of the initialIndex prop also jumps straight to that page, without
    // animation.
    propsModel.initialIndex.observe(this, (idx) -> vp.getViewPager().setCurrentItem(idx, false));
    propsModel.autoPlaySeconds.observe(this, (sec) -> vp.autoScroll(sec));
    propsModel.fullscreen.observe(this, fullscreen -> {
      ViewData viewData = viewDataLiveData.getValue();
      viewData.fullscreen = fullscreen;
      viewDataLiveData.setValue(viewData);
    });

  }

  /**
   * 视图状态
   */
  private static class ViewData {
    /**
     * 当前全屏状态
     */
    boolean fullscreen;
    /**
     * 播放源列表
     */
    List<GallerySource> sourceList = Collections.emptyList();
    /**
     * 当前显示的 item
     */
    int curIdx;
  }
}
