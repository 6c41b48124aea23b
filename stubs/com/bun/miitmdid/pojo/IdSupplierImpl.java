// Stand-in for the MSA OAID SDK's plain id holder (com.bun.miitmdid.pojo.IdSupplierImpl): a new one holds
// no id.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }
}
