/*
 * Starts the app by settling the interface language and then loading the start-up data for the
 * main screen. If no language is stored, a dialog that cannot be cancelled makes the user pick
 * one, saves it, and subscribes to a push-notification topic for that language. The chosen
 * language then sets the locale and is sent to the server with the start-up request. A reply whose
 * code is "00" is turned into artist, playlist, weekly video and editor-pick lists, and these are
 * handed to MainActivity before this screen finishes. Any other reply only shows an error toast,
 * and the splash screen stays open.
 */
package com.welnetro.kpop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.config.Urls;
import com.welnetro.kpop.mo.Artist;
import com.welnetro.kpop.mo.Playlist;
import com.welnetro.kpop.mo.Video;
import com.welnetro.kpop.util.JsonConvertUtil;
import com.welnetro.kpop.util.LocaleHelper;
import com.welnetro.kpop.util.UrlRequestAsyncTask;
import com.welnetro.kpop.util.UrlResponseListener;
import com.welnetro.kpop.util.UserPrefDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    private static String TAG = "com.welnetro.kpop.SplashActivity";

    private ProgressBar mProgressBar;
    /**
     * Kept so the response listener can pick the editor-pick description in the chosen language.
     */
    private String selectedLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mProgressBar = (ProgressBar) findViewById(R.id.splashProgressBar);
        String curLanguage = UserPrefDataUtil.getUserLanguage(SplashActivity.this);

        // An empty stored language means none has been chosen yet.
        if("".equals(curLanguage)) {
            showLangSelectOption();
        } else {
            selectLanguageAndStartActivity(curLanguage);
        }
    }

    private void showLangSelectOption(){
        // The dialog positions map to codes in this order: 0 is en, 1 is zh, 2 is ja and 3 is ko.
        final CharSequence[] items = {"English", "Chinese(中文)", "Japanese(日本語)", "Korean(한국어)"} ;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SplashActivity.this);
        alertBuilder.setTitle("Language Select!")
                .setCancelable(false)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        Toast.makeText(getApplicationContext(), items[position], Toast.LENGTH_SHORT).show();
                        String lang = "";
                        if (position == 0) {//"English"
                            UserPrefDataUtil.setUserLanguage(SplashActivity.this, "en");
                            lang = "en";
                        } else if (position == 1) {//"Chinese(中文)"
                            UserPrefDataUtil.setUserLanguage(SplashActivity.this, "zh");
                            lang = "zh";
                        } else if (position == 2) {//"Japanese(日本語)"
                            UserPrefDataUtil.setUserLanguage(SplashActivity.this, "ja");
                            lang = "ja";
                        } else if (position == 3) {//"Korean(한국어)"
                            UserPrefDataUtil.setUserLanguage(SplashActivity.this, "ko");
                            lang = "ko";
                        }

                        dialog.dismiss();

                        // The topic name joins a prefix and the code, for example "kpop_ja" for
                        // position 2.
                        FirebaseMessaging.getInstance().subscribeToTopic("kpop_" + lang);
                        UserPrefDataUtil.setPushNotificationSubscribe(SplashActivity.this,true);

                        selectLanguageAndStartActivity(lang);
                    }
                });
        alertBuilder.create().show();
    }

    /**
     * Shows the progress bar while the start-up request runs; it stays visible if the request
     * fails.
     */
    private void selectLanguageAndStartActivity(String curLanguage){
        selectedLang = curLanguage;
        mProgressBar.setVisibility(View.VISIBLE);
        LocaleHelper.setLocale(SplashActivity.this, curLanguage);
        loadInitData(curLanguage);
    }
    private void loadInitData(String lang) {
        UrlResponseListener urlResponseListener = new UrlResponseListener() {
            @Override
            public void onResponse(Map<String, Object> _rspnData) {
                Log.d(TAG, "onResponse: " + _rspnData);
                // containsKey guards against a reply without a code; only the code "00" continues
                // to the main screen.
                if (_rspnData != null && _rspnData.containsKey("rspn_cd") && "00".equals(_rspnData.get("rspn_cd"))) {
                    List<Map<String ,String>> artistJsonMapList = (List<Map<String ,String>>) _rspnData.get("artistList");
                    List<Map<String ,String>> playlistJsonMapList = (List<Map<String ,String>>) _rspnData.get("playlistList");
                    List<Map<String ,String>> videoJsonMapList = (List<Map<String ,String>>) _rspnData.get("weeklyVideoList");
                    Map editorPickMap = (Map<String ,String>) _rspnData.get("editorPick");

                    ArrayList<Artist> artistList = JsonConvertUtil.jsonToArtistArray(artistJsonMapList);
                    ArrayList<Playlist> playlistList = JsonConvertUtil.jsonToPlaylistArray(playlistJsonMapList);
                    ArrayList<Video> weeklyTopVideoList = JsonConvertUtil.jsonToVideoArray(videoJsonMapList);
                    Artist editorPickArtist = new Artist();
                    if(editorPickMap.containsKey("artistNo")) {
                        // String.valueOf turns the artist number into text whatever type the JSON
                        // parser gave it.
                        editorPickArtist.setArtistNo(String.valueOf(editorPickMap.get("artistNo")));
                    }
                    editorPickArtist.setTitle((String)editorPickMap.get("title"));
                    editorPickArtist.setEngTitle((String)editorPickMap.get("engTitle"));
                    editorPickArtist.setImage((String)editorPickMap.get("image"));
                    // The description key depends on the language, for example "description_ko"
                    // when Korean was chosen.
                    editorPickArtist.setDescription((String)editorPickMap.get("description_" + selectedLang));
                    // copy the quiz and hot tab flags from the matching artist.
                    if(artistList.contains(editorPickArtist)){
                        editorPickArtist.setQuizTab(artistList.get(artistList.indexOf(editorPickArtist)).isQuizTab());
                        editorPickArtist.setHotTab(artistList.get(artistList.indexOf(editorPickArtist)).isHotTab());
                    }
                    List<Map<String ,String>> editorPickVideosJsonMapList = (List<Map<String ,String>>) editorPickMap.get("videos");
                    ArrayList<Video> editorPickVideoList = JsonConvertUtil.jsonToVideoArray(editorPickVideosJsonMapList);

                    // Each list goes in as a Serializable extra, and finishing here takes the
                    // splash screen off the back stack.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("artistList", artistList);
                    intent.putExtra("playlistList", playlistList);
                    intent.putExtra("weeklyTopVideoList", weeklyTopVideoList);
                    intent.putExtra("editorPickArtist", editorPickArtist);
                    intent.putExtra("editorPickVideoList", editorPickVideoList);

                    startActivity(intent);
                    finish();
                } else {
                    String errorMessage = SplashActivity.this.getResources().getString(R.string.err_data_cannot_load);
                    Toast.makeText(SplashActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "GET");
        params.put("url", Config.SERVER_BASE_URL + Urls.INIT_DATA);
        // The language code goes with the request so that the server can return data for that
        // language.
        params.put("lang", lang);
        new UrlRequestAsyncTask(urlResponseListener).execute(new Map[]{params});
    }
}
