// Stand-in for YSDK's friends answer (the SDK cannot be had here).
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public int platform;
    public Vector<PersonInfo> persons;
}
