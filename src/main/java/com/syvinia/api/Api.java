package com.syvinia.api;

public class Api {
    public interface CallBack {
        void onSuccess(String result, String code, String platformOrderId);

        void onFail(String result, String code);

        void onResponse(String data);
    }
}
