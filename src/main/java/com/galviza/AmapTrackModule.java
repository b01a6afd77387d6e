/*
 * Exposes the AMap track, location and geofence SDKs to React Native as Promise-based methods,
 * plus a push event for fence transitions. Options come in as a ReadableMap, are turned into model
 * objects by TransformUtils, and most results come back through SDK listener callbacks that settle
 * the Promise. init must run before the tracing calls, because mOption supplies the service id,
 * entity name, intervals and notification text they read. startTrace and stopTrace share state
 * through isStartTrack and mTerminalId. The three SDK clients are created lazily on first use and
 * then reused; the first geofence use also registers the broadcast receiver that emits
 * onPushCallback.
 */
package com.galviza;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.DPoint;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.galviza.model.ClearCacheTrackOption;
import com.galviza.model.CreateFenceOption;
import com.galviza.model.EntityResponse;
import com.galviza.model.FenceOption;
import com.galviza.model.Location;
import com.galviza.model.QueryCacheTrackOption;
import com.galviza.model.QueryEntityTrackOption;
import com.galviza.model.QueryHistoryTrackOption;
import com.galviza.model.QueryTrackDistanceOption;
import com.galviza.model.SdkInitOption;
import com.galviza.model.StartTraceOption;
import com.galviza.model.TrackResponse;
import com.galviza.utils.BiConsumer;
import com.galviza.utils.CollectionsUtils;
import com.galviza.utils.SimpleOnTrackLifecycleListener;
import com.galviza.utils.SimpleOnTrackListener;
import com.galviza.utils.TransformUtils;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = AmapTrackModule.NAME)
public class AmapTrackModule extends ReactContextBaseJavaModule {
    /**
     * Module name returned by getName and used in the annotation; JavaScript finds the module
     * under this key.
     */
    public static final String NAME = "AmapTrack";
    /**
     * Channel id shared by createNotificationChannel and the builder in createNotification, so the
     * foreground notification is posted on the channel that was created.
     */
    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";
    private final static String TAG = "AmapTrackModule";


    private final ReactApplicationContext mContext;

    private AMapTrackClient mAMapTrackClient;
    private AMapLocationClient mAMapLocationClient;
    private GeoFenceClient mGeoFenceClient;

    /**
     * The same action is handed to the fence client's PendingIntent and added to the receiver's
     * filter; onReceive ignores intents carrying any other action.
     */
    private static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";


    /**
     * Event name the JavaScript side subscribes to for fence enter and exit pushes sent by
     * dispatchEvent.
     */
    private static final String EVENT_ON_PUSH_CALLBACK = "onPushCallback";
    /**
     * Set to true only by a successful start callback and back to false only by a successful stop
     * callback; startTrace and stopTrace resolve at once when it already has the state they would
     * produce.
     */
    private boolean isStartTrack;

    /**
     * Filled by init and read by createTraceId, startTrace, stopTrace, makeSureTerminalAdded and
     * createNotification; it stays null until init has run.
     */
    private SdkInitOption mOption;


    public AmapTrackModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Only the context is kept here; every SDK client is built lazily by its getter on first
        // use.
        mContext = reactContext;

    }

    @ReactMethod
    public void init(ReadableMap option, final Promise promise) {
        // Rejects when no Activity is attached; the same guard opens every bridge method below
        // except createTraceId.
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null init失败"));
            return;
        }

        // Must happen before the setInterval call and before any tracing method, since they all
        // read serviceId, entityName or the intervals from this object.
        mOption = TransformUtils.readableMap2Object(option, SdkInitOption.class);
        // The first call to getAMapTrackClient also sets the privacy flags and builds the track
        // client, so init is usually where that client is created.
        getAMapTrackClient().setInterval(mOption.gatherInterval, mOption.packInterval);
        promise.resolve(null);
    }

    @ReactMethod
    public void createTraceId(final Promise promise) {
        // The terminal for mOption.entityName is looked up, or created, first, because the new
        // track has to be attached to a terminal id.
        makeSureTerminalAdded((tid, ex) -> {
            if (ex != null) {
                promise.reject(ex);
                return;
            }
            getAMapTrackClient().addTrack(new AddTrackRequest(mOption.serviceId, tid), new SimpleOnTrackListener() {
                @Override
                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                    super.onAddTrackCallback(addTrackResponse);
                    if (!addTrackResponse.isSuccess()) {
                        // The message joins the SDK error message, code and detail, separated by
                        // spaces.
                        promise.reject(new Exception(addTrackResponse.getErrorMsg() + " " + addTrackResponse.getErrorCode() + " " + addTrackResponse.getErrorDetail()));
                        return;
                    }
                    // The reply reuses the StartTraceOption shape, so JavaScript gets a traceId
                    // key that it can pass straight back to startTrace.
                    StartTraceOption option = new StartTraceOption();
                    option.traceId = addTrackResponse.getTrid();
                    promise.resolve(Arguments.makeNativeMap(TransformUtils.object2map(option)));
                }
            });

        });
    }

    @ReactMethod
    public void startTrace(ReadableMap option, final Promise promise) {
        Log.d(TAG, "startTrace() called with: promise = [" + promise + "]");
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null startTrace失败"));
            return;
        }

        // A second startTrace while tracing is running resolves with null rather than the current
        // traceId, and it issues no SDK call.
        if (isStartTrack) {
            promise.resolve(null);
            return;
        }
        StartTraceOption startOption = TransformUtils.readableMap2Object(option, StartTraceOption.class);
        List<String> permissions = new ArrayList<>();
        // FOREGROUND_SERVICE is requested only on API 28 and above; on older devices the
        // permission array is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.FOREGROUND_SERVICE);
        }
        // The callback does not look at isAllGranted or the denied lists, so terminal setup and
        // startTrack go ahead whether or not the permission was granted.
        PermissionUtils.permission(permissions.toArray(new String[0])).callback(new PermissionUtils.SingleCallback() {
            @Override
            public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                makeSureTerminalAdded((tid, ex) -> {
                    if (ex != null) {
                        Log.e(TAG, "makeSureTerminalAdded: ", ex);
                        promise.reject(ex);
                        return;
                    }
                    // Stored so that stopTrace can build a TrackParam for the same terminal later.
                    mTerminalId = tid;
                    TrackParam trackParam = new TrackParam(mOption.serviceId, mTerminalId);
                    // The traceId comes from the caller, typically the value returned by
                    // createTraceId, and selects the track that gathered points are reported
                    // under.
                    trackParam.setTrackId(startOption.traceId);
                    getAMapTrackClient().startTrack(trackParam, new SimpleOnTrackLifecycleListener() {
                        @Override
                        public void onStartTrackCallback(int status, String msg) {
                            Log.d(TAG, "onStartTrackCallback() called with: status = [" + status + "], msg = [" + msg + "] " + promise);
                            super.onStartTrackCallback(status, msg);

                            // Any of the three status values 2005, 2006 or 2007 counts as started;
                            // every other status rejects with the SDK message.
                            if (status == 2005 || status == 2006 || status == 2007) {
                                isStartTrack = true;

                                // Once tracing starts, the location client is switched to
                                // background mode with the notification built from mOption's title
                                // and text.
                                getAMapLocationClient().enableBackgroundLocation(20212021, createNotification());
                                StartTraceOption result = new StartTraceOption();
                                result.traceId = startOption.traceId;
                                // The result echoes the traceId that was passed in; nothing from
                                // the callback is copied into it.
                                promise.resolve(Arguments.makeNativeMap(TransformUtils.object2map(result)));
                            } else {
                                Log.e(TAG, "onStartTrackCallback: 轨迹上报服务服务启动异常" + msg);
                                promise.reject(new Exception("轨迹上报服务服务启动异常，" + msg));
                            }
                        }
                    });

                });
            }
        }).request();
    }


    @ReactMethod
    public void stopTrace(final Promise promise) {
        Log.d(TAG, "stopTrace() called with: promise = [" + promise + "]");
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null stopTrace失败"));
            return;
        }

        // A stop with no running trace resolves without calling the SDK, so repeated stops are
        // harmless.
        if (!isStartTrack) {
            promise.resolve(null);
            return;
        }

        // Uses mTerminalId as stored by the last successful terminal lookup in startTrace.
        TrackParam trackParam = new TrackParam(mOption.serviceId, mTerminalId);
        getAMapTrackClient().stopTrack(trackParam, new SimpleOnTrackLifecycleListener() {
            @Override
            public void onStopTrackCallback(int status, String msg) {
                Log.d(TAG, "onStopTrackCallback() called with: status = [" + status + "], msg = [" + msg + "] " + promise);
                super.onStopTrackCallback(status, msg);

                // Only status 2014 counts as stopped; only then is isStartTrack cleared and
                // background location disabled, which reverses the enableBackgroundLocation call
                // made in startTrace.
                if (status == 2014) {
                    isStartTrack = false;
                    getAMapLocationClient().disableBackgroundLocation(true);
                    promise.resolve(null);
                } else {
                    Log.e(TAG, "onStopTrackCallback: " + msg);
                    promise.reject(new Exception(msg));
                }

            }
        });
    }

    @ReactMethod
    public void startGather(final Promise promise) {
        Log.d(TAG, "startGather() called with: promise = [" + promise + "]");
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null startGather失败"));
            return;
        }

        // Starts point gathering on the shared track client; isStartTrack is not read or changed
        // here.
        getAMapTrackClient().startGather(new SimpleOnTrackLifecycleListener() {
            @Override
            public void onStartGatherCallback(int status, String msg) {
                Log.d(TAG, "onStartGatherCallback() called with: status = [" + status + "], msg = [" + msg + "] " + promise);
                super.onStartGatherCallback(status, msg);

                // Either 2010 or 2009 is accepted as success; any other status rejects with the
                // SDK message appended.
                if (status == 2010 || status == 2009) {
                    Log.d(TAG, "定位采集开启成功！");
                    promise.resolve(null);
                } else {
                    Log.e(TAG, "定位采集启动异常，" + msg);
                    promise.reject(new Exception("定位采集启动异常，" + msg));
                }

            }
        });
    }

    @ReactMethod
    public void stopGather(final Promise promise) {
        Log.d(TAG, "stopGather() called with: promise = [" + promise + "]");
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null stopGather失败"));
            return;
        }

        getAMapTrackClient().stopGather(new SimpleOnTrackLifecycleListener() {
            @Override
            public void onStopGatherCallback(int status, String msg) {
                Log.d(TAG, "onStopGatherCallback() called with: status = [" + status + "], msg = [" + msg + "] " + promise);
                super.onStopGatherCallback(status, msg);

                // Only status 2013 resolves; any other status rejects with the raw SDK message.
                if (status == 2013) {
                    promise.resolve(null);
                } else {
                    Log.e(TAG, "onStopGatherCallback: " + msg);
                    promise.reject(new Exception(msg));
                }

            }
        });
    }


    @ReactMethod
    public void createFence(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null createFence失败"));
            return;
        }

        // Every location in locationList becomes one circular fence, and all of them share the
        // single radius in fenceOption.
        final CreateFenceOption fenceOption = TransformUtils.readableMap2Object(option, CreateFenceOption.class);

        GeoFenceClient geoFenceClient = getGeoFenceClient();
        final List<Location> successFences = new ArrayList<>();

        // One listener is set before any fence is added. It is called once per addGeoFence and
        // collects the successes in successFences, which is captured from this call.
        geoFenceClient.setGeoFenceListener((fenceList, errorCode, customId) -> {
            if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {//判断围栏是否创建成功
                for (GeoFence fence : fenceList) {
                    Location location = new Location();
                    // The custom id was written as location.id + "" when the fence was added, so
                    // parseInt turns it back into the caller's numeric id.
                    location.id = Integer.parseInt(fence.getCustomId());
                    location.fenceId = fence.getFenceId();
                    successFences.add(location);
                }
                // The promise resolves once the successes match the request count. Example: with
                // three locations, the first two successes only append to the list, and the third
                // brings the size to 3, so the array of {id, fenceId} is resolved.
                if (successFences.size() == fenceOption.locationList.size()) {
                    promise.resolve(TransformUtils.listObject2nativeArray(successFences));
                }
            } else {
                // A failed add rejects with that fence's custom id as the message, that is the
                // caller's location id as text.
                promise.reject(new Exception(customId));
            }
        });

        for (Location location : fenceOption.locationList
        ) {
            // The radius is narrowed to float for the SDK, and the location id is passed as the
            // string customId that the listener reads back.
            geoFenceClient.addGeoFence(new DPoint(location.latitude, location.longitude), (float) fenceOption.radius, location.id + "");
        }

    }

    @ReactMethod
    public void deleteFence(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null deleteFence失败"));
            return;
        }

        final FenceOption fenceOption = TransformUtils.readableMap2Object(option, FenceOption.class);
        final GeoFenceClient geoFenceClient = getGeoFenceClient();

        // A null or empty fenceIds list removes every fence on the client and resolves straight
        // away.
        if (fenceOption.fenceIds == null || fenceOption.fenceIds.isEmpty()) {
            geoFenceClient.removeGeoFence();
            promise.resolve(null);
        } else {
            List<String> unknownFenceIds = new ArrayList<>();
            // Each id is matched against the client's current fences. Matches are removed at once
            // and the rest are collected. Example: with ["a","b"] where only "a" exists, "a" is
            // removed and the call rejects, listing "b".
            for (String fenceId : fenceOption.fenceIds) {
                GeoFence fence = getGeoFence(fenceId);
                if (fence != null) {
                    geoFenceClient.removeGeoFence(fence);
                } else {
                    unknownFenceIds.add(fenceId);
                }
            }
            if (unknownFenceIds.isEmpty()) {
                promise.resolve(null);
            } else {
                // Fences that were found have already been removed when this rejects; the message
                // lists only the unmatched ids, joined with commas.
                promise.reject(new Exception("围栏删除失败: " + CollectionsUtils.join(unknownFenceIds, ",")));
            }

        }
    }

    /**
     * Works synchronously from the client's cached fences and makes no network call; the result
     * order follows getAllGeoFence, not the order of fenceIds.
     */
    @ReactMethod
    public void queryMonitoredStatusByLocation(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null queryMonitoredStatusByLocation失败"));
            return;
        }

        FenceOption fenceOption = TransformUtils.readableMap2Object(option, FenceOption.class);
        GeoFenceClient geoFenceClient = getGeoFenceClient();
        List<GeoFence> allGeoFence = geoFenceClient.getAllGeoFence();
        List<Location> locations = new ArrayList<>();
        for (GeoFence geoFence : allGeoFence
        ) {
            // Ids that match no registered fence are left out of the result instead of being
            // reported as outside.
            if (fenceOption.fenceIds.contains(geoFence.getFenceId())) {
                Location result = new Location();
                result.fenceId = geoFence.getFenceId();
                // A fence counts as inside only when its status equals STATUS_IN; every other
                // status gives false.
                result.inFence = geoFence.getStatus() == GeoFence.STATUS_IN;
                locations.add(result);
            }
        }

        promise.resolve(TransformUtils.listObject2nativeArray(locations));
    }


    @ReactMethod
    public void queryEntityList(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null queryEntityList失败"));
            return;
        }
        final QueryEntityTrackOption entityOption = TransformUtils.readableMap2Object(option, QueryEntityTrackOption.class);
        final AMapTrackClient client = getAMapTrackClient();
        final List<EntityResponse> retList = new ArrayList<>();
        // A one-element array lets the nested anonymous listeners increment a counter shared
        // across all entity lookups.
        final int[] finishCnt = {0};
        // Each entity name starts its own two-step chain: look up the terminal id, then fetch that
        // terminal's latest point. The chains run concurrently.
        for (final String entityName : entityOption.entityNames) {
            QueryTerminalRequest request = new QueryTerminalRequest(entityOption.serviceId, entityName);
            client.queryTerminal(request, new SimpleOnTrackListener() {
                @Override
                public void onQueryTerminalCallback(QueryTerminalResponse response) {
                    super.onQueryTerminalCallback(response);
                    if (response.isSuccess()) {
                        final long tid = response.getTid();
                        LatestPointRequest latestPointRequest = new LatestPointRequest(entityOption.serviceId, tid);
                        client.queryLatestPoint(latestPointRequest, new SimpleOnTrackListener() {
                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                                super.onLatestPointCallback(latestPointResponse);
                                if (latestPointResponse.isSuccess()) {
                                    Point point = latestPointResponse.getLatestPoint().getPoint();
                                    // The count goes up before the time filter, so an entity whose
                                    // point is filtered out still counts toward completion.
                                    finishCnt[0]++;
                                    // activeTime takes precedence over inActiveTime. Both are in
                                    // seconds and compared with point times in milliseconds.
                                    // Example: activeTime 1600000000 gives 1600000000000, so a
                                    // point stamped 1599999999000 is dropped.
                                    if (entityOption.activeTime != 0) {
                                        // only entities whose latest point is at or after activeTime
                                        if (point.getTime() >= entityOption.activeTime * 1000L) {
                                            retList.add(EntityResponse.from(point, entityName));
                                        }
                                    } else if (entityOption.inActiveTime != 0) {
                                        // only entities whose latest point is before inActiveTime
                                        if (point.getTime() < entityOption.inActiveTime * 1000L) {
                                            retList.add(EntityResponse.from(point, entityName));
                                        }
                                    } else {
                                        retList.add(EntityResponse.from(point, entityName));
                                    }

                                    // Resolves once the last latest-point reply arrives; entries
                                    // in points follow the order the replies arrived, not the
                                    // order of entityNames.
                                    if (finishCnt[0] == entityOption.entityNames.size()) {
                                        WritableArray data = TransformUtils.listObject2nativeArray(retList);
                                        WritableMap result = Arguments.createMap();
                                        result.putArray("points", data);
                                        promise.resolve(result);
                                    }


                                } else {
                                    // A failed lookup in any chain rejects the shared promise, and
                                    // the other chains keep running.
                                    promise.reject(new Exception(latestPointResponse.getErrorMsg()));
                                }
                            }
                        });
                    } else {
                        promise.reject(new Exception(response.getErrorMsg()));
                    }

                }
            });
        }
    }

    @ReactMethod
    public void queryHistoryTrack(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null queryHistoryTrack失败"));
            return;
        }
        final QueryHistoryTrackOption trackOption = TransformUtils.readableMap2Object(option, QueryHistoryTrackOption.class);

        // distanceCompensate
        if (trackOption.distanceCompensate() != 0) {
            // Zero turns distance compensation off; any other value must lie between 50 and 10000
            // inclusive, otherwise the call rejects before anything is queried.
            if (trackOption.distanceCompensate() < 50 || trackOption.distanceCompensate() > 10000) {
                promise.reject(new Exception("distanceCompensate must in range 50m ~ 10,000m"));
                return;
            }
        }

        // pageSize
        if (trackOption.pageSize >= 1000) {
            promise.reject(new Exception("pageSize must less than 1000"));
            return;
        }
        // pageIndex
        if (trackOption.pageIndex == 0) {
            promise.reject(new Exception("pageIndex start from 1"));
            return;
        }


        final AMapTrackClient client = getAMapTrackClient();
        // The caller gives an entity name, so its terminal id has to be resolved before the track
        // query can be built.
        client.queryTerminal(new QueryTerminalRequest(trackOption.serviceId, trackOption.entityName), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                super.onQueryTerminalCallback(queryTerminalResponse);
                if (!queryTerminalResponse.isSuccess()) {
                    promise.reject(new Exception(queryTerminalResponse.getErrorMsg()));
                    return;
                }

                long tid = queryTerminalResponse.getTid();
                // Start and end are seconds multiplied by a long literal, so the product is
                // computed in long arithmetic; for example 1700000000 × 1000 is larger than an int
                // can hold. Booleans become 1 or 0. When compensation is off, the flag is 0 and
                // 5000 is passed as the distance; a value of 200 gives flag 1 with 200.
                QueryTrackRequest request = new QueryTrackRequest(
                        trackOption.serviceId,
                        tid,
                        trackOption.traceId,
                        trackOption.startTime * 1000L,
                        trackOption.endTime * 1000L,
                        trackOption.needDenoise() ? 1 : 0,
                        trackOption.needMapMatch() ? 1 : 0,
                        trackOption.threshold(),
                        0,
                        trackOption.distanceCompensate() > 0 ? 1 : 0,
                        trackOption.distanceCompensate() > 0 ? trackOption.distanceCompensate() : 5000,
                        trackOption.isPoints ? 1 : 0,
                        trackOption.pageIndex,
                        trackOption.pageSize
                );

                client.queryTerminalTrack(request, new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {
                        super.onQueryTrackCallback(queryTrackResponse);
                        if (queryTrackResponse.isSuccess()) {
                            List<Track> tracks = queryTrackResponse.getTracks();
                            List<TrackResponse> responses = new ArrayList<>();
                            // Each Track is converted with TrackResponse.from, and the promise
                            // resolves with a plain array, not a wrapping map.
                            for (Track track : tracks
                            ) {
                                responses.add(TrackResponse.from(track));
                            }

                            promise.resolve(TransformUtils.listObject2nativeArray(responses));
                        } else {
                            promise.reject(new Exception(queryTrackResponse.getErrorMsg() + " " + queryTrackResponse.getErrorCode() + " " + queryTrackResponse.getErrorDetail()));
                        }
                    }
                });
            }
        });


    }

    @ReactMethod
    public void queryCacheTrack(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null queryCacheTrack失败"));
            return;
        }

        final QueryCacheTrackOption cacheTrackOption = TransformUtils.readableMap2Object(option, QueryCacheTrackOption.class);
    }


    @ReactMethod
    public void clearCacheTrack(ReadableMap option, final Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null clearCacheTrack失败"));
            return;
        }

        final ClearCacheTrackOption clearCacheTrackOption = TransformUtils.readableMap2Object(option, ClearCacheTrackOption.class);


    }

    @ReactMethod
    public void queryDistance(ReadableMap option, Promise promise) {
        if (mContext == null || mContext.getCurrentActivity() == null) {
            promise.reject(new Exception("reactContext为null queryDistance失败"));
            return;
        }

        final QueryTrackDistanceOption distanceOption = TransformUtils.readableMap2Object(option, QueryTrackDistanceOption.class);
        AMapTrackClient client = getAMapTrackClient();
        // The entity name is resolved to a terminal id first, because DistanceRequest takes a tid.
        client.queryTerminal(new QueryTerminalRequest(distanceOption.serviceId, distanceOption.entityName), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {
                super.onQueryTerminalCallback(response);
                if (!response.isSuccess()) {
                    promise.reject(new Exception(response.getErrorMsg()));
                    return;
                }
                // Times are converted from seconds to milliseconds the same way as in
                // queryHistoryTrack, and traceId limits the distance to that track.
                DistanceRequest distanceRequest = new DistanceRequest(distanceOption.serviceId, response.getTid(), distanceOption.startTime * 1000L, distanceOption.endTime * 1000L, distanceOption.traceId);
                client.queryDistance(distanceRequest, new SimpleOnTrackListener() {
                    @Override
                    public void onDistanceCallback(DistanceResponse distanceResponse) {
                        super.onDistanceCallback(distanceResponse);
                        if (!distanceResponse.isSuccess()) {
                            promise.reject(new Exception(distanceResponse.getErrorMsg()));
                            return;
                        }

                        WritableMap map = Arguments.createMap();
                        // Resolves {distance} with the SDK's value unchanged.
                        map.putDouble("distance", distanceResponse.getDistance());
                        promise.resolve(map);
                    }
                });
            }
        });
    }


    /**
     * Written by startTrace from the terminal lookup and read by stopTrace; it holds 0 until the
     * first successful start.
     */
    private long mTerminalId;

    /**
     * Invokes the callback once on every path: with a terminal id and null, or with null and an
     * exception. A tid greater than zero means the terminal already exists; otherwise one is
     * created for mOption.entityName.
     */
    private void makeSureTerminalAdded(BiConsumer<Long, Exception> callback) {
        AMapTrackClient client = getAMapTrackClient();
        QueryTerminalRequest request = new QueryTerminalRequest(mOption.serviceId, mOption.entityName);
        client.queryTerminal(request, new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {
                super.onQueryTerminalCallback(response);
                if (!response.isSuccess()) {
                    Log.e(TAG, "onQueryTerminalCallback: 请求失败 " + response.getErrorMsg());
                    callback.accept(null, new Exception("请求失败, " + response.getErrorMsg()));
                    return;
                }

                if (response.getTid() > 0) {
                    callback.accept(response.getTid(), null);
                } else {
                    // 创建终端
                    client.addTerminal(new AddTerminalRequest(mOption.entityName, mOption.serviceId), new SimpleOnTrackListener() {
                        @Override
                        public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                            super.onCreateTerminalCallback(addTerminalResponse);
                            if (addTerminalResponse.isSuccess()) {
                                callback.accept(addTerminalResponse.getTid(), null);
                            } else {
                                Log.e(TAG, "请求失败，" + addTerminalResponse.getErrorMsg());
                                callback.accept(null, new Exception("请求失败，" + addTerminalResponse.getErrorMsg()));
                            }
                        }
                    });
                }

            }
        });
    }


    /**
     * The privacy flags are set before construction. If construction throws, the stack trace is
     * printed, the field stays null and null is returned, so the next call tries again.
     */
    private AMapLocationClient getAMapLocationClient() {
        if (mAMapLocationClient == null) {
            try {
                AMapLocationClient.updatePrivacyShow(mContext, true, true);
                AMapLocationClient.updatePrivacyAgree(mContext, true);
                mAMapLocationClient = new AMapLocationClient(mContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mAMapLocationClient;
    }

    private AMapTrackClient getAMapTrackClient() {
        if (mAMapTrackClient == null) {
            // The same privacy flags are set here without a try, since this client can be the
            // first one created, for example by init.
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);
            // Built on the application context, so the client holds no reference to an Activity.
            mAMapTrackClient = new AMapTrackClient(mContext.getApplicationContext());
        }

        return mAMapTrackClient;
    }

    /**
     * The first call creates the client, turns on enter and exit triggers, creates the
     * PendingIntent for GEOFENCE_BROADCAST_ACTION and registers a receiver; later calls return the
     * same client without registering again.
     */
    private GeoFenceClient getGeoFenceClient() {
        if (mGeoFenceClient == null) {
            mGeoFenceClient = new GeoFenceClient(mContext.getApplicationContext());
            mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);
            mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
            BroadcastReceiver geoFenceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (GEOFENCE_BROADCAST_ACTION.equals(action)) {
                        Bundle bundle = intent.getExtras();
                        // Intents with no extras carry no fence data and are ignored.
                        if (bundle == null) {
                            return;
                        }
                        String fenceId = bundle.getString(GeoFence.BUNDLE_KEY_FENCEID);
                        GeoFence fence = bundle.getParcelable(GeoFence.BUNDLE_KEY_FENCE);
                        // Events without a fence object are dropped. inFence uses the same
                        // STATUS_IN rule as queryMonitoredStatusByLocation.
                        if (fence == null) {
                            return;
                        }

                        Location location = new Location();
                        location.fenceId = fenceId;
                        location.inFence = fence.getStatus() == GeoFence.STATUS_IN;

                        // Pushes {fenceId, inFence} to JavaScript; id keeps its default value
                        // because the broadcast supplies only the SDK fence id.
                        dispatchEvent(EVENT_ON_PUSH_CALLBACK, Arguments.makeNativeMap(TransformUtils.object2map(location)));
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            // CONNECTIVITY_ACTION is in the filter as well, but onReceive acts only on the fence
            // action.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(GEOFENCE_BROADCAST_ACTION);
            // Registered as not exported, so only broadcasts from this app, such as the fence
            // client's PendingIntent, reach the receiver.
            ContextCompat.registerReceiver(mContext, geoFenceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return mGeoFenceClient;
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * Linear search over the client's current fences that returns the first fence with an equal
     * id, or null when none match.
     */
    private GeoFence getGeoFence(String fenceId) {
        GeoFenceClient geoFenceClient = getGeoFenceClient();
        List<GeoFence> allGeoFence = geoFenceClient.getAllGeoFence();
        for (GeoFence geoFence : allGeoFence
        ) {
            if (geoFence.getFenceId().equals(fenceId)) {
                return geoFence;
            }
        }

        return null;
    }

    private void dispatchEvent(String eventName, Object param) {
        // Emits through RCTDeviceEventEmitter; the map passed as param is what JavaScript
        // listeners receive.
        if (mContext != null) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, param);
        }
    }


    private Notification createNotification() {
        // The channel has to exist before a notification on CHANNEL_ID_SERVICE_RUNNING can be
        // shown on API 26 and above, so it is created on every build.
        createNotificationChannel();

        return new NotificationCompat.Builder(mContext.getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING)
                .setContentTitle(TextUtils.isEmpty(mOption.notificationTitle) ? "定位" : mOption.notificationTitle)
                .setContentText(TextUtils.isEmpty(mOption.notificationText) ? "定位中" : mOption.notificationText)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(getAppIcon()).build();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "轨迹";
            // Low importance matches the PRIORITY_LOW set on the notification, which keeps the
            // notification quiet on old and new API levels alike.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private int getAppIcon() {
        // Reads the icon resource id from this package's ApplicationInfo. If the package cannot be
        // resolved, the library's own ic_launcher mipmap is used instead.
        PackageManager packageManager = mContext.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            return applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return R.mipmap.ic_launcher;
        }
    }
}
