// Stand-in for the maker's Alipay library callback (see AliPayCommonConfig).
package com.cysano.alipaycommon.base;

public interface PayCallBack {
    void paySuccess();

    void payFailure(String errorCode);
}
