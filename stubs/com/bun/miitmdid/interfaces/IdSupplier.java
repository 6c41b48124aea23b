// Stand-in for the MSA OAID SDK's id source (com.bun.miitmdid.interfaces.IdSupplier).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
