/*
 * Carries a long version and a list of SingleMessage scan records, exposed through plain getters
 * and setters without checks or copying.
 */
package com.zenratix.domain;

import java.util.List;

// 接收服务器传过来的额数据
public class MessageData {
    private long version; // 版本号
    private List<SingleMessage> sms;

    public List<SingleMessage> getSms() {
        return sms;
    }

    public void setSms(List<SingleMessage> sms) {
        this.sms = sms;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
