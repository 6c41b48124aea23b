/*
 * Wraps a single body string in a serializable holder.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public  class ExeCmdBodyBean implements Serializable {

    public String body;
}
