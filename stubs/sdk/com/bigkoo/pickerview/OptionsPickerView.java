/*
 * A small working replacement of Bigkoo's pickerview, which no registry reached here serves: a
 * dialog listing the options under a title; the user picks one and the listener gets its index.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.utils.OptionBean;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private final List<OptionBean> options = new ArrayList<OptionBean>();
    private String title;
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(List<OptionBean> items) {
        options.clear();
        options.addAll(items);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A cyclic picker wheels round from its last option to its first; a list has no wheel. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).getPickerViewText();
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(which, 0, 0);
                        }
                    }
                }).show();
    }
}
