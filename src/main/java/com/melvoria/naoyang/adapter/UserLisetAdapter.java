/*
 * Feeds the profile list from the public profiles list. Each row shows the profile's name and a
 * one-line summary that details builds from sex, age, height, weight and the self flag.
 */
package com.melvoria.naoyang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetia.taxi.core.worthentity.Profile;
import com.melvoria.naoyang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：用户档案列表
 */
public class UserLisetAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Callers fill this list directly and then call notifyDataSetChanged.
     */
    public List<Profile> profiles = new ArrayList<Profile>();

    public UserLisetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever the list is reordered or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_user, parent, false);
        }
        Profile profile = profiles.get(position);
        ((TextView) view.findViewById(R.id.user_name)).setText(profile.name);
        ((TextView) view.findViewById(R.id.user_detail)).setText(details(profile));
        return view;
    }

    /** e.g. "男 30岁 175cm 70kg 本人". */
    static String details(Profile profile) {
        // Each part after sex is added with a leading space and skipped when empty. The final trim
        // removes the leading space left when sex adds nothing. Example: sex "2", age empty,
        // height "160", weight "55", is_self "0" gives "女 160cm 55kg".
        StringBuilder s = new StringBuilder();
        // Sex values other than "1" and "2", null included, add nothing.
        s.append("1".equals(profile.sex) ? "男" : "2".equals(profile.sex) ? "女" : "");
        // TextUtils.isEmpty treats null and "" the same, so a missing field adds neither a value
        // nor a unit.
        if (!TextUtils.isEmpty(profile.age)) {
            s.append(' ').append(profile.age).append("岁");
        }
        if (!TextUtils.isEmpty(profile.height)) {
            s.append(' ').append(profile.height).append("cm");
        }
        if (!TextUtils.isEmpty(profile.weight)) {
            s.append(' ').append(profile.weight).append("kg");
        }
        if ("1".equals(profile.is_self)) {
            s.append(" 本人");
        }
        return s.toString().trim();
    }
}
