/*
 * Menu of the eight code types that can be created. onCreateView inflates the tile layout and
 * registers this fragment as the click listener on each tile. onClick maps the tapped tile's id to
 * the matching creation activity, starts it and logs an event through EventTracker. When the
 * fragment is marked visible, setUserVisibleHint logs a page view.
 */
package com.zenlatia.can.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.create.ClipBoardCreateActivity;
import com.zenlatia.can.act.create.ContactsCreateActivity;
import com.zenlatia.can.act.create.EmailCreateActivity;
import com.zenlatia.can.act.create.MessageCreateActivity;
import com.zenlatia.can.act.create.TelCreateActivity;
import com.zenlatia.can.act.create.TextCreateActivity;
import com.zenlatia.can.act.create.WebsiteCreateActivity;
import com.zenlatia.can.act.create.WifiCreateActivity;
import com.zenlatia.can.utils.EventTracker;

@SuppressLint("ValidFragment")
public class CreateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Takes no arguments, so every instance starts the same.
     */
    public static CreateFragment newInstance() {
        return new CreateFragment();
    }

    @Override
    public void onClick(View view) {
        // Each case starts the screen first and then records the event for the same type, and an
        // id that isn't listed does nothing.
        switch (view.getId()) {
            case R.id.rlClipBoard:
                startActivity(new Intent(getActivity(), ClipBoardCreateActivity.class));
                EventTracker.trackCreateClipboard(getActivity());
                break;
            case R.id.rlContacts:
                startActivity(new Intent(getActivity(), ContactsCreateActivity.class));
                EventTracker.trackCreateContact(getActivity());
                break;
            case R.id.rlEmail:
                startActivity(new Intent(getActivity(), EmailCreateActivity.class));
                EventTracker.trackCreateEmail(getActivity());
                break;
            case R.id.rlMessage:
                startActivity(new Intent(getActivity(), MessageCreateActivity.class));
                EventTracker.trackCreateMessage(getActivity());
                break;
            case R.id.rlTel:
                startActivity(new Intent(getActivity(), TelCreateActivity.class));
                EventTracker.trackCreateTel(getActivity());
                break;
            case R.id.rlText:
                startActivity(new Intent(getActivity(), TextCreateActivity.class));
                EventTracker.trackCreateText(getActivity());
                break;
            case R.id.rlWebsite:
                startActivity(new Intent(getActivity(), WebsiteCreateActivity.class));
                EventTracker.trackCreateWebsite(getActivity());
                break;
            case R.id.rlWifi:
                startActivity(new Intent(getActivity(), WifiCreateActivity.class));
                EventTracker.trackCreateWifi(getActivity());
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params of the XML root are not resolved against
        // a parent.
        View view = inflater.inflate(R.layout.fragment_create_layout, null);
        // Each of the eight tiles must be registered here to reach onClick, and a tile with no
        // case in onClick would be clickable but do nothing.
        view.findViewById(R.id.rlClipBoard).setOnClickListener(this);
        view.findViewById(R.id.rlWebsite).setOnClickListener(this);
        view.findViewById(R.id.rlWifi).setOnClickListener(this);
        view.findViewById(R.id.rlText).setOnClickListener(this);
        view.findViewById(R.id.rlContacts).setOnClickListener(this);
        view.findViewById(R.id.rlTel).setOnClickListener(this);
        view.findViewById(R.id.rlEmail).setOnClickListener(this);
        view.findViewById(R.id.rlMessage).setOnClickListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only becoming visible is tracked, and turning invisible logs nothing.
        if (isVisibleToUser) {
            EventTracker.trackCreatePage(getActivity());
        }
    }
}
