package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A driving-service coupon; only a field type of CEDJDataBox.
 */
public class CEDJCoupon implements Serializable {
    private static final long serialVersionUID = 3L;
}
