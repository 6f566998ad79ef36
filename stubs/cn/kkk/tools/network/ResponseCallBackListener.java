// Stand-in for the cn.kkk.tools helper library (no registry serves it): answer of HttpUtils.
package cn.kkk.tools.network;

public interface ResponseCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
