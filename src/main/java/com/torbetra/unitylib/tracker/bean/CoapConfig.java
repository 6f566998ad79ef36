/*
 * Serializable holder for an id and an upload-index display flag.
 */
package com.torbetra.unitylib.tracker.bean;

import java.io.Serializable;

public class CoapConfig implements Serializable {

    public long id;
    public String isShowUploadIndex; // 是否显示序号

}
