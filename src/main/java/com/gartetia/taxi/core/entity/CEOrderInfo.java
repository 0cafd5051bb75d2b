package com.gartetia.taxi.core.entity;

import com.gartetia.taxi.core.djentity.CECostPrice;
import com.gartetia.taxi.core.djentity.CEDJOrder;
import com.gartetia.taxi.core.djentity.CEDJPartner;

import java.io.Serializable;

/**
 * A taxi order with its price, partner and user; CommandQueryOrder fills each part.
 */
public class CEOrderInfo implements Serializable {
    private static final long serialVersionUID = 3L;
    public CEDJOrder mOrder = new CEDJOrder();
    public CECostPrice mInfo = new CECostPrice();
    public CEDJPartner mPartner = new CEDJPartner();
    public CEUser mUser = new CEUser();
}
