/*
 * Keeps a process-wide, in-memory cache of video feed items per user and hands them out ten at a
 * time, fetching from the network only when the requested page has not been loaded yet. Both post
 * variants share the same maps: a cached page is sliced out of the stored list and returned
 * through CallBack right away, otherwise a request is sent and its items are appended to the list,
 * with the next offset and a more-pages flag recorded. The supply-detail variant stores everything
 * under the fixed key supply_customer_id instead of a user id. An index of 0 restarts a feed by
 * reopening the more-pages flag and, on success, replacing the cached list.
 */
package com.cyrotec.app.plugin.common.util;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.SupplyItemInSupplyListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UserCardVideoUtil {
    private static final int PAGE_SIZE = 10;
    /**
     * Accumulated feed items per key, in feed order; getAllVideos hands out this live list.
     */
    Map<Long, List<SupplyItemInSupplyListEntity>> videosByUser = new HashMap<>();
    /**
     * Offset of the next page to fetch per key: set to the request index when a fetch starts and
     * to index + PAGE_SIZE when it succeeds, so a stored value above a requested index means that
     * page is already cached.
     */
    Map<Long, Integer> indexByUser = new HashMap<>();
    /**
     * Whether the server reported more pages (next == 1); null counts as true, and false blocks
     * further fetches until a post with index 0.
     */
    Map<Long, Boolean> hasMoreByUser = new HashMap<>();
    /**
     * First-page response per key, saved only when index is 0.
     */
    Map<Long, UserInfoApi.BaseQuotesFeedsResponse> basePagesByUser = new HashMap<>();

    private UserCardVideoUtil() {

    }

    /**
     * The holder class is loaded, and the single instance created, on the first getInstance call.
     */
    private static class SingletonHolder {
        private final static UserCardVideoUtil INSTANCE = new UserCardVideoUtil();
    }

    public static UserCardVideoUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the cached list itself, so callers see later appends; an unknown or null id gets a
     * fresh empty list that is not stored.
     */
    public List<SupplyItemInSupplyListEntity> getAllVideos(Long userId) {
        if (videosByUser == null || userId == null || videosByUser.get(userId) == null) {
            return new ArrayList<>();
        }
        return videosByUser.get(userId);
    }

    public int getCurrentIndex(Long userId) {
        if (indexByUser == null || userId == null || indexByUser.get(userId) == null) {
            return 0;
        }
        return indexByUser.get(userId);
    }

    public UserInfoApi.BaseQuotesFeedsResponse getBasePageInfo(Long userId) {
        if (basePagesByUser != null && userId != null && basePagesByUser.get(userId) != null) {
            return basePagesByUser.get(userId);
        }
        return null;
    }

    /**
     * 若用户已经看完上次浏览的内容，则重新请求
     */
    public void post(final int index, final long userId,
                     final List<SupplyItemInSupplyListEntity> videos, CallBack callBack) {
        // cacheVideos may set the stored offset to index itself, and then this post fails the
        // cache check (stored > index) and goes on to the fetch branch if more pages are allowed.
        cacheVideos(index, userId, videos);
        post(index, userId, callBack);
    }

    /**
     * Replaces the user's cached list only if one already exists and the given list is longer;
     * e.g. 10 cached and 15 given swaps in the 15 items and stores index as the offset, while 15
     * given against 20 cached changes nothing.
     */
    private void cacheVideos(int index, long userId, List<SupplyItemInSupplyListEntity> videos) {
        if (videosByUser == null || videosByUser.get(userId) == null) {
            return;
        }
        if (videos.size() > videosByUser.get(userId).size()) {
            if (!videosByUser.get(userId).isEmpty()) {
                videosByUser.get(userId).clear();
            }
            videosByUser.get(userId).addAll(videos);
            indexByUser.put(userId, index);
        }
    }

    public void post(final int index, final long userId, CallBack callBack) {
        // Index 0 means a restart, so the more-pages flag is reopened before the fetch check
        // below.
        if (index == 0) {
            hasMoreByUser.put(userId, true);
        } else if (indexByUser != null && indexByUser.get(userId) != null && indexByUser.get(userId) > index) {
            if (callBack != null && videosByUser != null) {
                List<SupplyItemInSupplyListEntity> temp = videosByUser.get(userId);
                // Serves the page from cache without a request; e.g. 25 cached items at index 10
                // returns items 10-19 with next 1, and at index 20 returns items 20-24 with next 0
                // because min(30, 25) is not 30. If index is not below the list size, the method
                // returns without calling back.
                if (temp != null && !ListUtil.isEmpty(temp) && index < temp.size()) {
                    UserInfoApi.MainFeedsResponse response = new UserInfoApi.MainFeedsResponse();
                    int end = index + PAGE_SIZE;
                    response.result = temp.subList(index, Math.min(end, temp.size()));
                    response.next = Math.min(end, temp.size()) == end ? 1 : 0;
                    callBack.requestResponse(response);
                }
            }
            return;
        }

        // Fetches only when more pages are allowed; otherwise the call returns with no callback.
        if (hasMoreByUser != null
                && (hasMoreByUser.get(userId) == null || hasMoreByUser.get(userId))) {
            // Recording the requested index before the call lets getCurrentIndex report it while
            // the request is in flight.
            indexByUser.put(userId, index);
            API.fetch(new UserInfoApi.UserCardVideoRequest(index, PAGE_SIZE, userId, "user_card"),
                new APICallback<UserInfoApi.MainFeedsResponse>() {
                    @Override
                    public void completedResponse(IAPIRequest request, IAPIResponse response) {
                        handleResponse(request, (UserInfoApi.MainFeedsResponse) response);
                    }

                    @Override
                    public void handleResponse(IAPIRequest request, UserInfoApi.MainFeedsResponse response) {
                        if (!response.isStatusError()) {
                            if (videosByUser == null) {
                                videosByUser = new HashMap<>();
                            }
                            if (videosByUser.get(userId) == null) {
                                videosByUser.put(userId, new ArrayList<>());
                            }

                            // A first-page response replaces the cached list rather than adding to
                            // it.
                            if (videosByUser != null && videosByUser.get(userId) != null &&
                                    index == 0 && !videosByUser.get(userId).isEmpty()) {
                                videosByUser.get(userId).clear();
                            }
                            if (videosByUser != null && videosByUser.get(userId) != null && response.result != null) {
                                videosByUser.get(userId).addAll(response.result);
                            }

                            if (basePagesByUser != null && index == 0) {
                                basePagesByUser.put(userId, response);
                            }

                            // The callback runs before the more-pages flag and offset are updated,
                            // so a post issued from inside requestResponse still sees the earlier
                            // state.
                            if (callBack != null) {
                                callBack.requestResponse(response);
                            }
                            // E.g. a successful fetch at index 10 leaves the offset at 20, so
                            // later posts for indexes 1 to 19 are served from cache.
                            hasMoreByUser.put(userId, response.next == 1);
                            indexByUser.put(userId, index + PAGE_SIZE);
                        } else if (callBack != null) {
                            callBack.requestFailed();
                        }
                    }

                    @Override
                    public void failedResponse(int code, String msg, Header[] headers) {
                        super.failedResponse(code, msg, headers);
                        if (callBack != null) {
                            callBack.requestFailed();
                        }
                    }
                }, YmtPluginApp.getInstance().getCurrentStagPage());
        }
    }

    /**
     * Fixed map key under which the supply-detail feed is cached, apart from per-user entries.
     */
    public static final long supply_customer_id = -2000;
    /**
     * 设置视频的新列表和视频位置
     */
    public void setCacheIndexAndVideos(int currentIndex, List<SupplyItemInSupplyListEntity> list) {
        // The given list is stored as is, so later fetches for this feed append into, or at index
        // 0 clear, the caller's list object.
        if (indexByUser != null ) {
            indexByUser.put(supply_customer_id, currentIndex);
        }
        if (videosByUser != null) {
            videosByUser.put(supply_customer_id, list);
        }
    }

    /**
     * 若用户已经看完上次浏览的内容，则重新请求
     */
    public void post(final int index, final long supplyid, final long customerId,final CallBack callBack) {
        // Same flow as the user-card post, but keyed by supply_customer_id and requesting the
        // supply_detail source with both supplyid and customerId.
        if (index == 0) {
            hasMoreByUser.put(supply_customer_id, true);
        } else if (indexByUser != null && indexByUser.get(supply_customer_id) != null && indexByUser.get(supply_customer_id) > index) {
            if (callBack != null && videosByUser != null && videosByUser.get(supply_customer_id) != null) {
                List<SupplyItemInSupplyListEntity> temp = videosByUser.get(supply_customer_id);
                if (temp != null && !ListUtil.isEmpty(temp) && index < temp.size()) {
                    UserInfoApi.MainFeedsResponse response = new UserInfoApi.MainFeedsResponse();
                    int end = index + PAGE_SIZE;
                    response.result = temp.subList(index, Math.min(end, temp.size()));
                    response.next = Math.min(end, temp.size()) == end ? 1 : 0;
                    // Unlike the user-card path, a cache hit here also reopens the more-pages
                    // flag.
                    hasMoreByUser.put(supply_customer_id, true);
                    callBack.requestResponse(response);
                }
            }
            return;
        }

        if (hasMoreByUser != null
                && (hasMoreByUser.get(supply_customer_id) == null || hasMoreByUser.get(supply_customer_id))) {
            indexByUser.put(supply_customer_id, index);
            API.fetch(new UserInfoApi.UserCardVideoRequest(index, PAGE_SIZE, supplyid,customerId, "supply_detail"),
                    new APICallback<UserInfoApi.MainFeedsResponse>() {
                        @Override
                        public void completedResponse(IAPIRequest request, IAPIResponse response) {
                            handleResponse(request, (UserInfoApi.MainFeedsResponse) response);
                        }

                        @Override
                        public void handleResponse(IAPIRequest request, UserInfoApi.MainFeedsResponse response) {
                            if (!response.isStatusError()) {
                                if (videosByUser == null) {
                                    videosByUser = new HashMap<>();
                                }
                                if (videosByUser.get(supply_customer_id) == null) {
                                    videosByUser.put(supply_customer_id, new ArrayList<SupplyItemInSupplyListEntity>());
                                }

                                if (videosByUser != null && videosByUser.get(supply_customer_id) != null &&
                                        index == 0 && !videosByUser.get(supply_customer_id).isEmpty()) {
                                    videosByUser.get(supply_customer_id).clear();
                                }
                                if (videosByUser != null && videosByUser.get(supply_customer_id) != null && response.result != null) {
                                    videosByUser.get(supply_customer_id).addAll(response.result);
                                }

                                if (basePagesByUser != null && index == 0) {
                                    basePagesByUser.put(supply_customer_id, response);
                                }

                                if (callBack != null) {
                                    callBack.requestResponse(response);
                                }
                                hasMoreByUser.put(supply_customer_id, response.next == 1);
                                indexByUser.put(supply_customer_id, index + PAGE_SIZE);
                            } else if (callBack != null) {
                                callBack.requestFailed();
                            }
                        }

                        @Override
                        public void failedResponse(int code, String msg, Header[] headers) {
                            super.failedResponse(code, msg, headers);
                            if (callBack != null) {
                                callBack.requestFailed();
                            }
                        }
                    }, YmtPluginApp.getInstance().getCurrentStagPage());
        }
    }

    /**
     * Resets the offset to 0 and swaps in a new empty list only if one existed; the more-pages
     * flag and base page stay as they were.
     */
    public void clear(long userId) {
        indexByUser.put(userId, 0);
        if (videosByUser != null && videosByUser.get(userId) != null) {
            videosByUser.put(userId, new ArrayList<SupplyItemInSupplyListEntity>());
        }
    }

    /**
     * Leaves hasMoreByUser and basePagesByUser untouched, so a false flag still blocks fetches
     * until a post with index 0.
     */
    public void clearAll() {
        indexByUser.clear();
        if (videosByUser != null) {
            videosByUser.clear();
        }
    }

    public interface CallBack {
        void requestFailed();

        void requestResponse(UserInfoApi.MainFeedsResponse response);
    }
}
