package com.zenratix.domain;

/**
 * A picking list of a store: who picks (department and operator), for which workflow, since when,
 * and the channel socket (tvId) that speaks for it.
 */
public class SmStoreAutoLsDO {
    private String id; // 领料单id
    private String tvId; // 出库通道id
    private String depName; // 领料单位
    private String operatorName; // 领料人
    private String workflowId; // 工作流id
    private String stratTime; // 开始时间

    public String getId() {
        return id;
    }

    public String getTvId() {
        return tvId;
    }

    public String getDepName() {
        return depName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public String getStratTime() {
        return stratTime;
    }
}
