/*
 * Plain data holder for one stock or requisition line: identifiers, location, quantities, prices,
 * descriptive fields and operator details. Every instance field is a boxed number or a String, so
 * any of them can be null. Apart from two getters that replace null with an empty string,
 * accessors read and write fields directly, with no checks, conversion or derived values. The
 * adapters read it one row at a time: DataAdapter, DataAdapter1 and DataAdapter3 print names, ids
 * and counts, and DataAdapter2 also uses the store name, the packed other-unit string and the
 * model and parameter text.
 */
package com.zenratix.domain;

public class StoreReservelDto {

    private static final long serialVersionUID = 1L;
    private String dtlGhId; // 外借单号
    private String id; // id
    private String equipmentInfoId; // 设备基础信息id(设备信息化码)
    private String equipmentDetailId; // 设备详细信息id(设备编码)
    private String batchId; // 批次号
    private String storeId; // 仓库id
    private Integer distributionId; // 设备分型id
    private String cargoId; // 货位id
    private Double number; // 数量
    private Double inPrice; // 入库单位价格
    private Double outPrice; // 出库单位价格
    private Double noTaxPrice; // 不含税单位价格（元）
    private Double totalPrice; // 总金额
    private Double noTaxTotalPrice; // 不含税总金额
    private Double applyNumber; // 申请数量
    private Double remainNumber; // 剩余数量
    private String workflowId; // 领料单所属的工作流id
    private Integer flag; // 标志位
    private Integer state; // 使用状态
    private String equipmentInfoName; // 材料名称
    private String equipmentInfoModel; // 材料型号
    private String storeName; // 仓库名称
    private String cargoName; // 货位名称
    private String drawingNo; // 制图编号
    private String weight; // 重量(KG)
    private String equipmentKind; // 设备种类
    private String mainParameter; // 主要参数
    private String equParameter; // 设备参数
    private String paraModulId; // 参数类别id
    private Integer mClass; // 类别
    private String manufacturerName; // 制造厂商名称
    private String unitName; // 单位名称
    private String equMaterial; // 材质
    private Integer planType; // 计划跟号
    private String  equClassId; //物资编号
    private String tProjectId; // 项目id
    private String storeTime; // 领（退）料时间
    private String operatorId; // 操作人
    private String operatorName; // 操作人名称
    private String docType; // 验收类型
    private String stateValue; // 状态值
    private String applyOtherDepName;//其他单位物资
    private String planDepartmentName;//计划单位（设代确认单）
    private Double outNum; // 已出库数量

    /**
     * Static accessor for the constant 1L; it does not depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * DataAdapter2 uses this both as the image path suffix and inside the parentheses after the
     * name; a null id yields the text null in both.
     */
    public String getEquipmentInfoId() {
        return equipmentInfoId;
    }

    public void setEquipmentInfoId(String equipmentInfoId) {
        this.equipmentInfoId = equipmentInfoId;
    }

    public String getEquipmentDetailId() {
        return equipmentDetailId;
    }

    public void setEquipmentDetailId(String equipmentDetailId) {
        this.equipmentDetailId = equipmentDetailId;
    }

    /**
     * Displayed by DataAdapter and DataAdapter3; DataAdapter1 leaves the batch out.
     */
    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Integer getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(Integer distributionId) {
        this.distributionId = distributionId;
    }

    public String getCargoId() {
        return cargoId;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }

    /**
     * Boxed, so an absent count stays null instead of 0; String.valueOf in the list adapters
     * prints such a null as the text null.
     */
    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    /**
     * Prices are boxed Doubles and may be null; no getter here defaults them to zero.
     */
    public Double getInPrice() {
        return inPrice;
    }

    public void setInPrice(Double inPrice) {
        this.inPrice = inPrice;
    }

    public Double getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(Double outPrice) {
        this.outPrice = outPrice;
    }

    public Double getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(Double noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Stores the value as given; nothing here multiplies count by price, so the caller must supply
     * totals that agree with the other fields.
     */
    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getNoTaxTotalPrice() {
        return noTaxTotalPrice;
    }

    /**
     * Likewise stored as given, independent of noTaxPrice and number.
     */
    public void setNoTaxTotalPrice(Double noTaxTotalPrice) {
        this.noTaxTotalPrice = noTaxTotalPrice;
    }

    public Double getApplyNumber() {
        return applyNumber;
    }

    public void setApplyNumber(Double applyNumber) {
        this.applyNumber = applyNumber;
    }

    /**
     * DataAdapter2 hides its apply label when this returns null, while DataAdapter and
     * DataAdapter3 print the value as it is, including null.
     */
    public Double getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(Double remainNumber) {
        this.remainNumber = remainNumber;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Printed directly by every adapter; DataAdapter2 appends the id in parentheses, so name Pump
     * and id E01 read Pump(E01).
     */
    public String getEquipmentInfoName() {
        return equipmentInfoName;
    }

    public void setEquipmentInfoName(String equipmentInfoName) {
        this.equipmentInfoName = equipmentInfoName;
    }

    /**
     * Returns an empty string for a null model, so concatenation in DataAdapter2 never shows null;
     * the field itself keeps the null.
     */
    public String getEquipmentInfoModel() {
        return equipmentInfoModel==null?"":equipmentInfoModel;
    }

    /**
     * Stores null unchanged; only the getter substitutes the empty string.
     */
    public void setEquipmentInfoModel(String equipmentInfoModel) {
        this.equipmentInfoModel = equipmentInfoModel;
    }

    public String getDrawingNo() {
        return drawingNo;
    }

    public void setDrawingNo(String drawingNo) {
        this.drawingNo = drawingNo;
    }

    /**
     * Weight is text, so numeric checks or sums need parsing by the caller.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getEquipmentKind() {
        return equipmentKind;
    }

    public void setEquipmentKind(String equipmentKind) {
        this.equipmentKind = equipmentKind;
    }

    public String getMainParameter() {
        return mainParameter;
    }

    public void setMainParameter(String mainParameter) {
        this.mainParameter = mainParameter;
    }

    /**
     * Same null-to-empty rule as the model getter, so a row with neither value prints just the two
     * separating spaces.
     */
    public String getEquParameter() {
        return equParameter==null?"":equParameter;
    }

    public void setEquParameter(String equParameter) {
        this.equParameter = equParameter;
    }

    public String getParaModulId() {
        return paraModulId;
    }

    public void setParaModulId(String paraModulId) {
        this.paraModulId = paraModulId;
    }

    /**
     * DataAdapter2 shows the equipment image only when this is non-empty and begins with 设材; null
     * or empty hides it.
     */
    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Shown by DataAdapter, DataAdapter1 and DataAdapter3 as the location column, without any null
     * substitution.
     */
    public String getCargoName() {
        return cargoName;
    }

    public void setCargoName(String cargoName) {
        this.cargoName = cargoName;
    }

    /**
     * Accessor names keep the field name as is after get or set, so mClass and tProjectId give
     * getmClass and gettProjectId.
     */
    public Integer getmClass() {
        return mClass;
    }

    public void setmClass(Integer mClass) {
        this.mClass = mClass;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getEquMaterial() {
        return equMaterial;
    }

    public void setEquMaterial(String equMaterial) {
        this.equMaterial = equMaterial;
    }

    public String gettProjectId() {
        return tProjectId;
    }

    public void settProjectId(String tProjectId) {
        this.tProjectId = tProjectId;
    }

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    /**
     * Returned as the stored text; no date parsing or formatting happens here.
     */
    public String getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(String storeTime) {
        this.storeTime = storeTime;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public String getPlanDepartmentName() {
        return planDepartmentName;
    }

    public void setPlanDepartmentName(String planDepartmentName) {
        this.planDepartmentName = planDepartmentName;
    }

    public String getEquClassId() {
        return equClassId;
    }

    public void setEquClassId(String equClassId) {
        this.equClassId = equClassId;
    }

    public Double getOutNum() {
        return outNum;
    }

    /**
     * Accepts any value, including negatives, which the adapters then show as no outbound
     * quantity.
     */
    public void setOutNum(Double outNum) {
        this.outNum = outNum;
    }

    public String getDtlGhId() {
        return dtlGhId;
    }

    public void setDtlGhId(String dtlGhId) {
        this.dtlGhId = dtlGhId;
    }

    /**
     * Packed text in which records are joined by commas and each record's fields by @, as in
     * B1@A-01@5@10; DataAdapter2 splits it into table rows and skips the table when it is empty.
     */
    public String getApplyOtherDepName() {
        return applyOtherDepName;
    }

    public void setApplyOtherDepName(String applyOtherDepName) {
        this.applyOtherDepName = applyOtherDepName;
    }
}
