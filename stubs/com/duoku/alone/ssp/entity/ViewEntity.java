/* Stand-in for the DuoKu ad SDK's ad request (the kind of ad and its seat), which cannot be had here; the stand-in ads read none of it. */
package com.duoku.alone.ssp.entity;

public class ViewEntity {
    public void setType(int type) {
    }

    public void setSeatId(int seatId) {
    }
}
