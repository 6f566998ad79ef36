/*
 * Holds one tracked event and stamps it with the client time when it is built. toString appends
 * the event as a pipe-delimited record after the app info record, so the two read as one line.
 */
package com.torbetra.unitylib.tracker.bean;

public class EventInfoBean extends BeanEntity {

    private String clientTime;//客户端时间戳
    private String eventCategory;//事件类型
    private String eventId;//事件标志
    private String eventVar1;//事件参数1
    private String eventVar2;//事件参数2
    private String eventVar3;//事件参数3
    private String eventValue;//事件参数4
    private AppInfoBean mAppInfoBean;
    private String uploadIndex;

    public EventInfoBean(AppInfoBean appInfoBean, String eventCategory, String eventId, String eventVar1,
                         String eventVar2, String eventVar3, String eventValue) {
        super();
        this.mAppInfoBean = appInfoBean;
        this.eventCategory = eventCategory;
        this.eventId = eventId;
        this.eventVar1 = eventVar1;
        this.eventVar2 = eventVar2;
        this.eventVar3 = eventVar3;
        this.eventValue = eventValue;
        // Milliseconds since the epoch as a decimal string, taken once at construction rather than
        // when the record is serialized.
        this.clientTime = System.currentTimeMillis() + "";
    }

    @Override
    public String toString() {

        // Without app info the record starts at the category. Null fields print as the text null,
        // and every field, the last included, ends with a pipe.
        return (mAppInfoBean != null ? mAppInfoBean.toString() : "") + eventCategory + "|" + eventId + "|" +
                eventVar1 + "|" + eventVar2 + "|" + eventVar3 + "|" + eventValue + "|" + clientTime + "|";
    }
}
