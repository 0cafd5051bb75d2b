/*
 * Part of a small working replacement of Bigkoo's pickerview, which no registry reached here
 * serves: one option of an OptionsPickerView.
 */
package com.bigkoo.pickerview.utils;

public class OptionBean {
    private final String text;

    public OptionBean(String text) {
        this.text = text;
    }

    public String getPickerViewText() {
        return text;
    }
}
