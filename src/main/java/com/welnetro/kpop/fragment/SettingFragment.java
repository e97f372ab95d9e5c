/*
 * Settings screen. A tap on the language row defers to the host's dialog. The push switch starts
 * from the stored preference; on change it stores the new state and subscribes to, or unsubscribes
 * from, a Firebase Messaging topic named from the current language. The version row formats
 * Config.APP_VER into a string resource.
 */
package com.welnetro.kpop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welnetro.kpop.R;
import com.welnetro.kpop.config.Config;
import com.welnetro.kpop.util.UserPrefDataUtil;

/**
 * The setting tab: the language (through the host's dialog), the push notification switch for
 * the topic of the user's language, and the app version.
 */
public class SettingFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.setting_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.showLanguageSettingDialog();
            }
        });
        Switch pushSwitch = (Switch) view.findViewById(R.id.setting_push_switch);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger the subscribe logic.
        pushSwitch.setChecked(UserPrefDataUtil.isPushNotificationSubscribe(getContext()));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored before the topic call, and the topic call's result is
                // never checked.
                UserPrefDataUtil.setPushNotificationSubscribe(getContext(), isChecked);
                // The topic uses the language at toggle time; for example, language "en" gives
                // "kpop_en". A later language change does not move the subscription here.
                String topic = "kpop_" + UserPrefDataUtil.getUserLanguage(getContext());
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                }
            }
        });
        ((TextView) view.findViewById(R.id.setting_app_version)).setText(getString(R.string.setting_app_version, Config.APP_VER));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
