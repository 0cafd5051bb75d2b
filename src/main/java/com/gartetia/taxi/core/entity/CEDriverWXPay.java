package com.gartetia.taxi.core.entity;

import java.io.Serializable;

/**
 * A WeChat refund; only a field type of CEDJDataBox.
 */
public class CEDriverWXPay implements Serializable {
    private static final long serialVersionUID = 3L;
}
