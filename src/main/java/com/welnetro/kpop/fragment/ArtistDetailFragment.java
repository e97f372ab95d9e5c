/*
 * Shows one tab of an artist's videos in a vertical list and loads them page by page from the
 * server. newInstance packs the artist and tab index into arguments; onCreate unpacks them and
 * logs a tab event through the host activity, which must implement OnFragmentInteractionListener.
 * onCreateView builds the list and shows a saved list if there is one. Otherwise it starts loading
 * only for the artist's default tab; other tabs load when initDataLoad or searchKeyword is called.
 * Each request sends nextKey and the keyword, and the response either replaces the list (first
 * request) or appends to it, with hasNext ending the paging.
 */
package com.welnetro.kpop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnetro.kpop.R;
import com.welnetro.kpop.adapter.VideoListCardViewAdapter;
import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.config.Urls;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.EndlessRecyclerOnScrollListener;
import com.welnetro.kpop.util.JsonConvertUtil;
import com.welnetro.kpop.util.UrlRequestAsyncTask;
import com.welnetro.kpop.util.UrlResponseListener;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ArtistDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArtistDetailFragment extends Fragment {
    private static String TAG = "com.welnetro.kpop.fragment.ArtistDetailFragment";
    /**
     * Tab indexes; each is both the position in TAB_TYPE_NAME and the case that picks an endpoint
     * in requestNextPageList.
     */
    public static final int TAB_HOT = 0;
    public static final int TAB_MV = 1;
    public static final int TAB_LIVE = 2;
    public static final int TAB_DANCE = 3;
    public static final int TAB_COVER = 4;
    public static final int TAB_LYRICS = 5;
    public static final int TAB_KARAOKE = 6;

    /**
     * Analytics item ids by tab index, so their order must match the TAB_ constants; a tab value
     * of 7 or more would throw in onCreate.
     */
    public static String[] TAB_TYPE_NAME = {"HOT", "MV", "LIVE", "DANCE", "COVER", "LYRICS", "KARAOKE"};

    private RecyclerView mVideoRecyclerView;
    private VideoListCardViewAdapter mVideoListCardViewAdapter;
    /**
     * Videos shown so far; saved in onSaveInstanceState and replaced by the first page after each
     * new search.
     */
    private ArrayList<Video> mVideoList = new ArrayList();
    private OnFragmentInteractionListener mListener;
    private int mTabType;
    private Artist mArtist;
    private EndlessRecyclerOnScrollListener mRecyclerScrollListener;
    /**
     * Guards initDataLoad so the initial load runs once per instance; because the instance is
     * retained, it stays false across configuration changes.
     */
    private boolean isFragmentInitRequest = true;

    /**
     * True until a successful response arrives, and tells the response handler to replace the list
     * rather than append; searchKeyword sets it back to true.
     */
    private boolean isFirstRequest = true;
    /**
     * Paging cursor from the last successful response, sent back with the next request; null
     * before the first response and empty right after searchKeyword.
     */
    private String nextKey;
    private String mSearchKeyword;
    /**
     * Cleared when a response carries hasNext "N", after which requestNextPageList returns at
     * once; only searchKeyword sets it back to true.
     */
    private boolean hasNext = true;

    public ArtistDetailFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ArtistDetailFragment.
     */
    public static ArtistDetailFragment newInstance(Artist artist, int tabType) {
        // Artist and tab go into the arguments bundle because arguments survive fragment
        // recreation; putSerializable requires Artist to be Serializable.
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("artist", artist);
        args.putInt("tabType", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mVideoList, nextKey and the paging flags across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
        if (getArguments() != null) {
            mArtist = (Artist) getArguments().getSerializable("artist");
            mTabType = getArguments().getInt("tabType");
        }
        Log.d(TAG, "onAttach: called");
        // The tab event is logged once per creation with the tab name and artist title, for
        // example tab 1 gives item_id "MV"; a host that does not implement the listener fails
        // here.
        if (getContext() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getContext();
            Bundle bundle = new Bundle();
            bundle.putString("item_id", TAB_TYPE_NAME[mTabType]);
            bundle.putString("item_name", mArtist.getTitle());
            bundle.putString("content_type", "TAB");
            mListener.logFirebaseAnalytics(bundle);
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only a non-empty list is saved, so an empty list leaves no key and onCreateView treats
        // the tab as not yet loaded.
        if(mArtist!=null){
            Log.v("---------------->","artist saved!"+mTabType);
            outState.putSerializable("artist",mArtist);
        }
        if(mVideoList!=null && mVideoList.size()>0){
            Log.v("---------------->","videoList saved!"+mTabType);
            outState.putSerializable("videoList", mVideoList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "----------------> onCreate " + mTabType);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        mVideoRecyclerView = (RecyclerView) view.findViewById(R.id.artist_detail_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(layoutManager);
        mVideoListCardViewAdapter = new VideoListCardViewAdapter(getContext());
        mVideoRecyclerView.setAdapter(mVideoListCardViewAdapter);

        // Each load-more callback from the scroll listener asks for the next page; currpage is
        // only logged, because paging goes by nextKey.
        mRecyclerScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currpage) {
                Log.d(TAG, "onLoadMore: currpage - " + currpage);
                requestNextPageList();
            }
        };
        mVideoRecyclerView.addOnScrollListener(mRecyclerScrollListener);

        // A saved list is shown directly with no request, and the saved artist replaces the one
        // taken from the arguments.
        if (savedInstanceState != null) {
            Log.v("---------------->", "restored!" + mTabType);
            // Restore the saved artist and video list.
            mArtist = (Artist) savedInstanceState.getSerializable("artist");
            mVideoList = (ArrayList<Video>) savedInstanceState.getSerializable("videoList");
            if (mVideoList != null && mVideoList.size() > 0) {
                mVideoListCardViewAdapter.setItems(mVideoList);
                mVideoListCardViewAdapter.notifyDataSetChanged();
            }
        }
        // Only the artist's default tab loads by itself: the hot tab if the artist has one,
        // otherwise the MV tab, and never for a quiz artist. For example, a non-quiz artist with
        // isHotTab false loads tab 1 here and leaves tab 0 idle.
        if(mVideoList==null || mVideoList.size()==0) {
            if (!mArtist.isQuizTab() && mArtist.isHotTab() && mTabType == TAB_HOT) {
                initDataLoad();
            } else if (!mArtist.isQuizTab() && !mArtist.isHotTab() && mTabType == TAB_MV) {
                initDataLoad();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: called");
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Requests the first page once per instance; later calls do nothing.
     */
    public void initDataLoad() {
        if (isFragmentInitRequest) {
            Log.d(TAG, "----------------> initDataLoad called");
            isFragmentInitRequest = false;
            requestNextPageList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    public String getmSearchKeyword() {
        return mSearchKeyword;
    }

    /**
     * Restarts paging for a new keyword: resetting hasNext, nextKey and isFirstRequest makes the
     * next response replace the list from the top.
     */
    public void searchKeyword(String mSearchKeyword) {
        hasNext = true;
        nextKey = "";
        isFirstRequest = true;
        this.mSearchKeyword = mSearchKeyword;
        requestNextPageList();
    }

    private void requestNextPageList() {

        // Once the server has reported no more pages, scrolling and initDataLoad send nothing and
        // the progress bar stays hidden.
        if (!hasNext) return;

        if (mListener != null) {
            mListener.showProgressBar();
        }
        UrlResponseListener listener = new UrlResponseListener() {
            @Override
            public void onResponse(Map<String, Object> dataMap) {
                // mListener is null after onDetach, so a response arriving then skips the progress
                // bar.
                if (mListener != null) {
                    mListener.hideProgressBar();
                }
                // Response code "00" marks success; any other code empties the shown list and
                // resets the scroll listener.
                Object code = dataMap.get("rspn_cd");
                if ("00".equals(code)) {
                    if ("N".equals(dataMap.get("hasNext"))) {
                        hasNext = false;
                    }
                    // nextKey is overwritten on every success, the last page included, and is what
                    // the following request sends.
                    nextKey = (String) dataMap.get("nextKey");
                    ArrayList<Video> videoList = JsonConvertUtil.jsonToVideoArray((List)dataMap.get("data"));
                    UserPrefDataUtil.updateFavoriteAdded(getContext(), videoList);
                    // A first page scrolls to the top and resets the scroll listener before
                    // replacing the adapter items, so a new search starts from a clean list.
                    if (isFirstRequest) {
                        mVideoRecyclerView.scrollToPosition(0);
                        mRecyclerScrollListener.resetScroll();
                        mVideoListCardViewAdapter.setItems(videoList);
                        mVideoList = videoList;
                    } else {
                        mVideoList.addAll(videoList);
                        mVideoListCardViewAdapter.getItems().addAll(videoList);
                    }
                    // Cleared only on success, so after a failed first request the next response
                    // also replaces the list.
                    isFirstRequest = false;
                } else {
                    mRecyclerScrollListener.resetScroll();
                    mVideoListCardViewAdapter.setItems(new ArrayList<Video>());
                }
                mVideoListCardViewAdapter.notifyDataSetChanged();
            }
        };

        String baseUrl = Config.SERVER_BASE_URL;
        String url = "";
        // The tab index picks the endpoint; an unknown index sends no request.
        switch(mTabType) {
            case TAB_HOT :
                url = baseUrl + Urls.ARTIST_HOT;
                break;
            case TAB_MV :
                url = baseUrl + Urls.ARTIST_MV;
                break;
            case TAB_LIVE :
                url = baseUrl + Urls.ARTIST_LIVE;
                break;
            case TAB_DANCE :
                url = baseUrl + Urls.ARTIST_DANCE;
                break;
            case TAB_COVER :
                url = baseUrl + Urls.ARTIST_COVER;
                break;
            case TAB_LYRICS :
                url = baseUrl + Urls.ARTIST_LYRICS;
                break;
            case TAB_KARAOKE :
                url = baseUrl + Urls.ARTIST_KARAOKE;
                break;
            default :
                return;
        }
        // The request URL is base + tab path + "/" + artist number, so artist 12 on TAB_MV gives
        // SERVER_BASE_URL + "/artist/mv/12". nextKey and keyword travel as separate params and may
        // be null.
        String path = "/"+mArtist.getArtistNo();
        Map<String, String> params = new HashMap<>();
        params.put("method", "GET");
        params.put("url", url+path);
        params.put("nextKey", nextKey);
        params.put("keyword", mSearchKeyword);
        // The task receives the single params map and reports the parsed response map back through
        // listener.onResponse.
        new UrlRequestAsyncTask(listener).execute(new Map[]{params});
    }
}
