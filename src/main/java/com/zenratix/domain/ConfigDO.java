package com.zenratix.domain;

/**
 * A display terminal's store configuration, looked up by the terminal's IP address.
 */
public class ConfigDO {
    private String storeId; // 仓库id
    private String storeName; // 仓库名称
    private Integer accessNum; // 出库通道数
    private String reportUrl; // 报表地址

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public Integer getAccessNum() {
        return accessNum;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
